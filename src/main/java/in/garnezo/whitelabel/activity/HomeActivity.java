/*
 * Drives the exam home from config to screen. The profile comes from the launching intent or from
 * ConfigLoader, which answers in onSettingsLoaded. loadExams then starts one meta load per exam
 * id, and onExamLoaded counts the answers so that showExams runs once. showExams matches the
 * stored exam id to pick the current exam and, when it is verified, asks for its syllabus, which
 * renderQuickPractice turns into subject rows indexed into subjects. examCount, exams and
 * contentLayout are shared state that loadHomeConfig resets before a reload. openExam stores the
 * chosen exam's id, slug and name first, so the next visit picks it again.
 */
package in.garnezo.whitelabel.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.joanzapata.iconify.widget.IconTextView;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.utility.PreferenceStore;
import in.garnezo.whitelabel.views.HomeViewBuilder;
import in.garnezo.whitelabel.views.MyTextView;

import app.callback.AppSettingsListener;
import app.callback.CatalogListener;
import app.model.AccountProfile;
import app.model.HomeSection;
import app.model.Catalog;
import app.model.ContactInfo;
import app.model.Lecture;
import app.presenter.AppUtils;
import app.presenter.ConfigLoader;
import app.presenter.ExamLoader;
import ui.material.MaterialDialog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the exams found in the account profile, loads each one's metadata and shows one entry per
 * exam once every load has reported back. Below them it offers quick practice for the exam chosen
 * last (the one saveExamPrefs stored), and on opening it checks the in-app interstitial and whether
 * this app version may still be used.
 */
public class HomeActivity extends BaseDrawerActivity implements CatalogListener, AppSettingsListener {

    Context context;
    /**
     * Counts every meta answer, null ones included, so it can reach examsJson's length even when
     * some loads fail.
     */
    private int examCount = 0;
    /**
     * Only the non-null exam metas, in the order the answers arrive, not profile order.
     */
    private ArrayList<ContactInfo> exams = new ArrayList<ContactInfo>();
    /**
     * The parsed exam list from the profile; its length is the number of answers onExamLoaded
     * waits for.
     */
    private JSONArray examsJson = new JSONArray();
    CircularProgressView progressView;
    TextView noDataText;
    private LinearLayout contentLayout;
    /**
     * Set from the intent extra or from onSettingsLoaded; getPhone on it carries the exams as a
     * JSON array string.
     */
    private AccountProfile config;
    /** The exam chosen last, its quick-practice subjects and the subject row being opened. */
    ContactInfo exam;
    /**
     * Filled by renderQuickPractice at the same index as each subject row, which is how openSets
     * finds the subject of a row.
     */
    JSONArray subjects = new JSONArray();
    int subNumber;
    String subjectSlug;
    String subjectId;
    LinearLayout setContainer;


    /**
     * Must run before showError or showExams touch the views; when the config has to be fetched,
     * onCreate skips it and onSettingsLoaded calls it.
     */
    private void bindViews() {
        progressView = findViewById(R.id.progress_view);
        noDataText = findViewById(R.id.no_data_text);
        contentLayout = findViewById(R.id.llContent);
        noDataText.setOnClickListener(new HomeHideListener(this));
    }

    /** Loads the home config again from the start (the retry of the no-data message). */
    void loadHomeConfig() {
        // The reset matters because onExamLoaded compares a running count with the exam total:
        // with 3 exams and no reset, a retry's answers would count 4, 5, 6 and never equal 3.
        examCount = 0;
        exams.clear();
        contentLayout.removeAllViews();
        new ConfigLoader(this).loadConfig();
    }

    private void loadExams() {
        // A null string goes straight to the error; malformed JSON or an entry without exam_id
        // lands in the catch below.
        String examsData = config.getPhone();
        if (examsData == null) {
            showError();
            return;
        }
        try {
            examsJson = new JSONArray(examsData);
            for (int i = 0; i < examsJson.length(); i++) {
                JSONObject examData = examsJson.getJSONObject(i);
                String examId = examData.getString("exam_id");
                if (examId != null) {
                    // Each load answers later through onExamLoaded, in whatever order the answers
                    // come back.
                    new ExamLoader(this).loadExamMeta(examId);
                }
            }
            // With no exams no load calls back, so the (empty) list is shown here.
            if (examsJson.length() == 0) {
                showExams();
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            showError();
        }
    }

    private void showExams() {
        // When every meta load answers null the list is empty and the retry message shows instead.
        if (exams == null || exams.size() == 0) {
            showError();
        }
        else {
            progressView.setVisibility(View.GONE);
            for (int i = 0; i < exams.size(); i++) {
                LinearLayout examView = new HomeViewBuilder (context).createMultiExamView(exams.get(i));
                if (examView != null) {
                    contentLayout.addView(examView);
                }
                // Picks the exam whose getCity matches the id stored by saveExamPrefs; if several
                // match, the last one wins.
                if (exams.get(i).getCity() != null && exams.get(i).getCity().equals(new PreferenceStore(context, "in.garnezo.device.pref").getString("in.garnezo.whitelabel.exam.id"))) {
                    exam = exams.get(i);
                }
            }
            // Only a verified current exam gets quick practice; its getStreet value, the one saved
            // as the slug, selects the syllabus.
            if (exam != null && exam.isVerified()) {
                new ExamLoader(this).loadExamSyllabus(exam.getStreet());
            }
        }
    }

    private void showError() {
        AppUtils.isNetworkAvailable(context);
        progressView.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText("Please try later");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Change Activity Transition
        overridePendingTransition(R.anim.enter, R.anim.exit);

        setContentView(R.layout.activity_multi_exam_home);
        super.setupToolbar(getResources().getString(R.string.app_name));

        context = this;
        // Both checks start before the config is known and answer later through showInterstitialAd
        // and showRunningTestDialog, which each return early once the activity is finishing.
        ExamLoader lifecycleLoader = new ExamLoader(this);
        lifecycleLoader.loadInAppInterstitial();
        lifecycleLoader.checkAppAccess();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            config = (AccountProfile) extras.getSerializable("config_obj");
        }

        // Without a config from the launching intent, views stay unbound until onSettingsLoaded
        // arrives.
        if (config == null) {
            new ConfigLoader(this).loadConfig();
        }
        else {
            bindViews();
            loadExams();
        }
    }

    @Override
    public void onExamLoaded(ContactInfo examDetail) {
        // Example: three exam ids where one load returns null: the count reaches 3, exams holds 2,
        // and two entries are shown.
        examCount ++;
        if (examDetail != null) {
            exams.add(examDetail);
        }
        // Equality with the JSON length triggers showExams; loadExams shows an empty array itself.
        if (examCount == examsJson.length()) {
            showExams();
        }
    }

    public void saveExamPrefs(ContactInfo exam) {
        PreferenceStore preferenceStore = new PreferenceStore(context, "in.garnezo.device.pref");
        // Each key is removed before being written again; the id comes from getCity, which
        // showExams later matches, the slug from getStreet and the name from getZipCode.
        if (preferenceStore.getString("in.garnezo.whitelabel.exam.id") != null) {
            preferenceStore.remove("in.garnezo.whitelabel.exam.id");
        }
        preferenceStore.putString("in.garnezo.whitelabel.exam.id", exam.getCity());

        if (preferenceStore.getString("in.garnezo.whitelabel.exam.slug") != null) {
            preferenceStore.remove("in.garnezo.whitelabel.exam.slug");
        }
        new PreferenceStore(context, "in.garnezo.device.pref")
                .putString("in.garnezo.whitelabel.exam.slug", exam.getStreet());

        if (preferenceStore.getString("in.garnezo.whitelabel.exam.name") != null) {
            preferenceStore.remove("in.garnezo.whitelabel.exam.name");
        }
        new PreferenceStore(context, "in.garnezo.device.pref")
                .putString("in.garnezo.whitelabel.exam.name", exam.getZipCode());
    }

    @Override
    public void onSettingsLoaded(AccountProfile config) {
        if (config == null) {
            // Views are not bound yet when the config had to be loaded
            bindViews();
            showError();
        }
        else {
            // Kept so the exams JSON can be read from it in loadExams.
            this.config = config;
            bindViews();
            loadExams();
        }
    }

    public void openExam (ContactInfo exam) {
        // Saved first so the chosen exam is the one matched on the next home load, even when login
        // comes in between.
        saveExamPrefs(exam);

        Intent intent;
        // Logged out, the exam rides along to LoginActivity; logged in, ExamNewHomeActivity opens
        // with CLEAR_TOP, so an existing instance lower in the back stack is reused with the
        // activities above it cleared.
        if (AppUtils.isLoggedOut(context)) {
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra("exam_obj", exam);
            context.startActivity(intent);
        }

        else {
            intent = new Intent(context, ExamNewHomeActivity.class);
            intent.putExtra("exam_obj", exam);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
        // Home closes in both branches.
        finish();
    }

    /**
     * Interface callbacks this screen has no use for; they are left empty.
     */
    @Override
    public void onPackagesLoaded(ArrayList<Catalog> packages) {

    }

    @Override
    public void onHomeSectionsLoaded(ArrayList<HomeSection> sections) {

    }

    @Override
    public void onSectionTestsLoaded(ArrayList<Lecture> tests) {

    }

    /** Quick practice needs a login: the exam goes along so login continues with it. */
    void requireLogin() {
        showToast("Please login to continue");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("exam_obj", exam);
        context.startActivity(intent);
    }

    /**
     * Loads the practice sets of the subject in the given row into setContainer. The subject is
     * looked up by its row, so the slug and id arguments are not needed.
     */
    void openSets(int index, String slug, String id) {
        try {
            // Index into subjects as filled by renderQuickPractice; an out-of-range index or a
            // missing key is only logged.
            JSONObject subject = subjects.getJSONObject(index);
            new ExamLoader(this).loadSubjectSets(exam, subject.getString("slug"), subject.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Adds one expandable row per subject of the syllabus answer under the exam list. */
    public void renderQuickPractice(JSONObject json) {
        // Without a true status and a data object nothing is added, and the exam list stays as it
        // was.
        if (json == null || !json.optBoolean("status") || json.optJSONObject("data") == null) {
            return;
        }
        JSONObject data = json.optJSONObject("data");
        LayoutInflater inflater = getLayoutInflater();
        View quickPracticeView = inflater.inflate(R.layout.quick_practice_container, null);
        LinearLayout quickPracticeContainer = quickPracticeView.findViewById(R.id.llQuickPracticeContainer);
        // Reset so the indexes match only the rows built in this call.
        subjects = new JSONArray();
        int count = 0;
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            try {
                JSONObject subject = data.getJSONObject(keys.next()).getJSONObject("subject");
                // Put at count before the row is built: if a later read throws, count stays and
                // the next subject overwrites this slot, so indexes keep matching rows. E.g. keys
                // A, B, C with B lacking "name": A sits at 0, B is written at 1 then dropped, C
                // replaces it at 1 and its row is row 1.
                subjects.put(count, subject);
                RelativeLayout subjectView = (RelativeLayout) inflater.inflate(R.layout.exam_subject_item, null);
                ((MyTextView) subjectView.findViewById(R.id.tvSubName)).setText(subject.getString("name"));
                LinearLayout subSetContainer = (LinearLayout) subjectView.findViewById(R.id.llSubSetContainer);
                IconTextView expandArrow = subjectView.findViewById(R.id.itvShowSets);
                // These fields end up holding the last subject's values; each row's own subject is
                // found through its index.
                subjectSlug = subject.getString("slug");
                subjectId = subject.getString("id");
                // count, not the data key, identifies the row from here on.
                subjectView.findViewById(R.id.rlSubject).setOnClickListener(new HomeSectionToggleListener(this, count, subSetContainer, expandArrow));
                quickPracticeContainer.addView(subjectView);
                count++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The quick practice block lands after every exam entry, since showExams added those
        // before asking for the syllabus.
        contentLayout.addView(quickPracticeView);
    }

    /**
     * Shows the sets of the opened subject in pairs: the even one starts a set, the next one
     * restarts it.
     */
    public void renderRequiredSets(JSONObject data) {
        // A null answer and an empty or missing required_sets both show the toast and leave
        // setContainer as it was.
        JSONArray requiredSets = data == null ? null : data.optJSONArray("required_sets");
        if (requiredSets == null || requiredSets.length() == 0) {
            showToast("No sets available for practice");
            return;
        }
        // Cleared first so opening the subject again replaces its rows instead of adding more.
        setContainer.removeAllViews();
        // Steps by two, one row per pair. Example with 5 sets: rows hold (0,1), (2,3) and (4,4),
        // the last with its second card hidden.
        for (int k = 0; k < requiredSets.length(); k = k + 2) {
            try {
                JSONObject requiredSet = requiredSets.getJSONObject(k);
                // A last set without a partner fills the restart card too, which is hidden.
                boolean lone = k + 1 == requiredSets.length();
                JSONObject restartSet = lone ? requiredSet : requiredSets.getJSONObject(k + 1);
                LinearLayout setRow = (LinearLayout) getLayoutInflater().inflate(R.layout.subject_set_item, null);
                if (lone) {
                    // INVISIBLE, unlike GONE, keeps the card's space in the row.
                    setRow.findViewById(R.id.cv2).setVisibility(View.INVISIBLE);
                }
                ((MyTextView) setRow.findViewById(R.id.tvSetName1)).setText("Set-" + requiredSet.optInt("set_counter"));
                ((MyTextView) setRow.findViewById(R.id.tvSetName2)).setText("Set-" + restartSet.optInt("set_counter"));
                ((MyTextView) setRow.findViewById(R.id.tvQueCount1)).setText(requiredSet.getJSONArray("question_ids").length() + " Questions");
                ((MyTextView) setRow.findViewById(R.id.tvQueCount2)).setText(restartSet.getJSONArray("question_ids").length() + " Questions");
                ((CardView) setRow.findViewById(R.id.cv1)).setOnClickListener(new HomeSetAttemptListener(this, requiredSet));
                ((CardView) setRow.findViewById(R.id.cv2)).setOnClickListener(new HomeAttemptOpenListener(this, restartSet));
                setContainer.addView(setRow);
            } catch (JSONException e) {
                // A broken pair is only logged and skips that row; later pairs still render.
                e.printStackTrace();
            }
        }
    }

    /** Shows the in-app interstitial, if there is one; its Open button goes where its type says. */
    public void showInterstitialAd(JSONObject json) {
        // has("type") is the sign that an interstitial exists; isFinishing keeps the dialog off an
        // activity that is closing.
        if (json == null || !json.has("type") || isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(json.optString("title"))
                .setMessage(json.optString("message"))
                .setPositiveButton("Open", null)
                .setNegativeButton("Close", null)
                .create();
        dialog.show();
        // getButton returns the button only after show, hence this order; a listener set this way
        // does not close the dialog by itself, so the dialog is passed along for the listener to
        // dismiss.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new HomeNavigationClickListener(this, json.optString("type"), json.optString("value"), json, dialog));
        // Logged only once the dialog is actually on screen.
        AppUtils.trackEvent(context, "interstitial:shown", json.optString("value"), "HomeActivity", 0);
    }

    /** Answer of the app-access check: a blocked app version gets a message that stays until closed. */
    public void showRunningTestDialog(JSONObject json) {
        // Nothing shows unless blocked is true.
        if (json == null || !json.optBoolean("blocked") || isFinishing()) {
            return;
        }
        MaterialDialog dialog = new MaterialDialog(context);
        dialog.setTitle(json.optString("title"));
        dialog.setMessage(json.optString("message"));
        // Back and outside taps do not close it; only the Close button does.
        dialog.setCancelable(false);
        dialog.setPositiveButton("Close", new HomeDialogDismissClickListener(this, dialog));
        dialog.show();
    }

}
