package in.garnezo.whitelabel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.utility.PreferenceStore;
import in.garnezo.whitelabel.views.HomeViewBuilder;

import app.callback.AppSettingsListener;
import app.callback.CatalogListener;
import app.model.AccountProfile;
import app.model.Bundle2;
import app.model.Catalog;
import app.model.ContactInfo;
import app.model.Lecture;
import app.presenter.AppUtils;
import app.presenter.ConfigLoader;
import app.presenter.ExamLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the exams found in the account profile, loads each one's metadata and shows one entry per
 * exam once every load has reported back.
 */
public class HomeMultiExamActivity extends Activity implements CatalogListener, AppSettingsListener {

    private Context context;
    /**
     * Counts every onExamLoaded callback, including null results, so the list is shown even when
     * some exams fail to load.
     */
    private int examCount = 0;
    private ArrayList<ContactInfo> exams = new ArrayList<ContactInfo>();
    private JSONArray examsJson = new JSONArray();
    private CircularProgressView progressView;
    private TextView noDataText;
    private LinearLayout contentLayout;
    private AccountProfile config;


    private void bindViews() {
        progressView = findViewById(R.id.progress_view);
        noDataText = findViewById(R.id.no_data_text);
        contentLayout = findViewById(R.id.llContent);
    }

    private void loadExams() {
        // The exam list is read as a JSON array of objects, each carrying an "exam_id".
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
                // getString throws on a missing key rather than returning null, so a bad entry
                // ends the loop through the catch block.
                if (examId != null) {
                    new ExamLoader(this).loadExamMeta(examId);
                }
            }

        }
        catch (JSONException ex) {
            ex.printStackTrace();
            // Exams already requested before the bad entry still call back, but examCount can then
            // never reach examsJson.length.
            showError();
        }
    }

    private void showExams() {
        // Also reached when every exam load returned null, because examCount still reaches the
        // array length.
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

        context = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            config = (AccountProfile) extras.getSerializable("config_obj");
        }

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
        examCount ++;
        if (examDetail != null) {
            exams.add(examDetail);
        }
        // Equality with the JSON length is the only trigger for showExams; an empty array never
        // triggers it, so the progress view stays visible.
        if (examCount == examsJson.length()) {
            showExams();
        }
    }

    public void saveExamPrefs(ContactInfo exam) {
        PreferenceStore preferenceStore = new PreferenceStore(context, "in.garnezo.device.pref");
        // Each key is removed before it is written again, so a stale value never survives under
        // the new exam.
        if (preferenceStore.getString("in.garnezo.whitelabel.exam.id") != null) {
            preferenceStore.remove("in.garnezo.whitelabel.exam.id");
        }
        preferenceStore.putString("in.garnezo.whitelabel.exam.id", exam.getId());

        if (preferenceStore.getString("in.garnezo.whitelabel.exam.slug") != null) {
            preferenceStore.remove("in.garnezo.whitelabel.exam.slug");
        }
        new PreferenceStore(context, "in.garnezo.device.pref")
                .putString("in.garnezo.whitelabel.exam.slug", exam.getSlug());

        if (preferenceStore.getString("in.garnezo.whitelabel.exam.name") != null) {
            preferenceStore.remove("in.garnezo.whitelabel.exam.name");
        }
        new PreferenceStore(context, "in.garnezo.device.pref")
                .putString("in.garnezo.whitelabel.exam.name", exam.getName());
    }

    @Override
    public void onSettingsLoaded(AccountProfile config) {
        // Both branches call bindViews because onCreate skipped it when the config had to be
        // loaded.
        if (config == null) {
            // Views are not bound yet when the config had to be loaded
            bindViews();
            showError();
        }
        else {
            this.config = config;
            bindViews();
            loadExams();
        }
    }

    public void openExam (ContactInfo exam) {
        saveExamPrefs(exam);

        Intent intent;
        // Logged-out users are sent to login with the exam attached; this activity finishes on
        // either path.
        if (AppUtils.isLoggedOut(context)) {
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra("exam_obj", exam);
            context.startActivity(intent);
        }

        else {
            intent = new Intent(context, ExamNewHomeActivity.class);
            intent.putExtra("exam_obj", exam);
            // CLEAR_TOP drops any activities stacked above an existing exam home instead of adding
            // a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
        finish();
    }

    @Override
    public void onHighlightsLoaded(ArrayList<Catalog> highlights) {

    }

    @Override
    public void onCategoriesLoaded(ArrayList<Bundle2> categories) {

    }

    @Override
    public void onSubjectsLoaded(ArrayList<Lecture> subjects) {

    }

}
