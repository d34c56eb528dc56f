/*
 * Builds a scrolling page of exam sections one at a time, in list order, from a static section
 * list. showNextSection reads the section at sectionIndex and picks a handler by its subtitle.
 * Banners and galleries are drawn at once; the other handlers start a tagged request, and
 * onResponse or onError routes the result, often through an AsyncTask parser, to an add method.
 * Every handler path either advances sectionIndex and calls showNextSection again, or starts a
 * request whose callback does so. newInstance must run first, because it fills the static context,
 * sections, exam record, inflater and view builder that every instance shares. A launch counter in
 * shared preferences decides whether a rate-app view goes before the seventh section, and the
 * quick-practice section lists syllabus subjects whose question sets are fetched when one is
 * expanded.
 */
package app.exam.sets;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.joanzapata.iconify.widget.IconTextView;

import app.exam.json.ExamListParser;
import app.exam.json.ExamCourseParser;
import app.exam.json.ProductParser;
import app.model.HomeSection;
import app.model.Catalog;
import app.model.ContactInfo;
import app.model.Course;
import app.model.Lecture;
import app.network.ApiRequest;
import app.network.ResponseListener;
import app.presenter.AppUtils;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.views.HomeViewBuilder;
import in.garnezo.whitelabel.views.MyTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamSectionsFragment extends Fragment implements ResponseListener, PageListener {

    /**
     * Exam record set by newInstance. Its street value goes into the syllabus request, and its
     * street and city values go into the question-set request.
     */
    static ContactInfo examData;
    /**
     * Static and replaced by each newInstance call, so every instance draws from the list given
     * most recently.
     */
    private static ArrayList<HomeSection> sections = new ArrayList<>();
    /**
     * Set only by newInstance. onCreateView returns no view while it is null.
     */
    static Context context;
    /**
     * Created by newInstance. The add methods recreate it if it is null.
     */
    private static HomeViewBuilder viewBuilder;
    private static LayoutInflater inflater;
    /**
     * progressView and noDataText are static, so onCreateView and loadPage rebind them to this
     * instance's root view before drawing.
     */
    private static CircularProgressView progressView;
    /**
     * Set once showNextSection runs past the last section.
     */
    private static boolean finished = false;
    private static TextView noDataText;
    /**
     * Overwritten for each subject in buildSubjectsView, so they end up holding the last subject's
     * values. addSubjectSets reads the slug and id from subjectsArray instead.
     */
    String subjectSlug,subjectId;
    /** Row of the subject last expanded, sent with its sets as "subNumber". */
    int subNumber;
    /**
     * Syllabus subjects in row order. The index matches the position handed to
     * ExpandToggleListener, so a row maps back to its subject.
     */
    JSONArray subjectsArray;
    /**
     * addPracticeSetRows clears and fills this container, so it must point at the expanded
     * subject's set container before the sets response arrives.
     */
    LinearLayout setsContainer;
    /**
     * Index of the section being drawn. onCreateView and loadPage reset it to 0.
     */
    private int sectionIndex = 0;
    private LinearLayout container;
    /**
     * The section whose request is outstanding. The add methods pass it to the view builder, so it
     * must stay unchanged until that response is handled.
     */
    private HomeSection currentSection;

    /**
     * Last successful test response. LoadTestsTask reads it on its background thread.
     */
    private JSONObject testsResponse;
    /**
     * Last successful package response, read by LoadPackagesTask.
     */
    private JSONObject packagesResponse;

    /**
     * Set by addAdBanner and never cleared, so each instance adds the rate view at most once, even
     * across loadPage rebuilds.
     */
    private boolean adShown = false;
    /**
     * Set to true before the mock-test, exam-package and collection-package requests.
     */
    private boolean awaitingResponse = false;

    /**
     * Assigned by recordLaunch. saveFirstHitDate and saveLaunchTimes write through it, so they
     * depend on recordLaunch having run first.
     */
    private SharedPreferences prefs;

    int x=0;

    /**
     * Kept so loadPage can redraw into the same view rather than inflating again.
     */
    private View rootView;

    private LinearLayout quickPracticeContainer;
    private View quickPracticeView;

    /**
     * Stores the current time in milliseconds. commit writes synchronously, so shouldShowRating
     * can read the value in the same pass.
     */
    private void saveFirstHitDate() {
        Date firstHit = new Date();
        prefs.edit().putLong("KEY_FIRST_HIT_DATE", firstHit.getTime()).commit();
    }

    /**
     * Draws sections by recursion. Each synchronously drawn or skipped section adds a stack frame,
     * and the chain pauses whenever a handler waits on a network callback.
     */
    private void showNextSection() {
        progressView.setVisibility(View.GONE);
        // An empty or null list shows the error text instead of any section.
        if(sections == null || sections.size() == 0) {
            showError();
            return;
        }
        if(sectionIndex >= (sections.size())) {
            finished = true;
            return;
        }
        currentSection = sections.get(sectionIndex);
        // Null entries are skipped without drawing anything.
        if(currentSection == null) {
            sectionIndex++;
            showNextSection();
            return;
        }
        // With seven or more sections, the rate view goes right before index 6. The recursive call
        // then sees adShown set, so section 6 itself is drawn below the rate view. For example,
        // sections 0 to 5 are drawn, then the rate view, then section 6.
        if((sectionIndex == 6) && !adShown && shouldShowRating()) {
            addAdBanner();
            showNextSection();
            return;
        }
        // Subtitles are matched ignoring case. An unmatched subtitle reaches the final branch and
        // the section is skipped.
        String rowType = currentSection.getSubtitle();
        if(rowType.equalsIgnoreCase("full-banner")) {
            addFullBanner(currentSection);
        } else if(rowType.equalsIgnoreCase("featured-single-banner")) {
            addFeaturedSingleBanner(currentSection);
        } else if(rowType.equalsIgnoreCase("featured-banner-gallery")) {
            addFeaturedGallery(currentSection);
        } else if(rowType.equalsIgnoreCase("exam-package-list")) {
            loadExamPackages(currentSection);
        } else if(rowType.equalsIgnoreCase("featured-banner-gallery")) {
            addFeaturedGallery(currentSection);
        } else if(rowType.equalsIgnoreCase("featured-test-list") || rowType.equalsIgnoreCase("exam-test-list") || rowType.equalsIgnoreCase("exam-paid-test-list")) {
            loadCollectionTests(currentSection);
        } else if(rowType.equalsIgnoreCase("exam-recommended-test-list")) {
            loadRecommendedTests(currentSection);
        } else if(rowType.equalsIgnoreCase("collection-package-gallery")) {
            loadCollectionPackages(currentSection);
        }  else if(rowType.equalsIgnoreCase("national-mock-test")) {
            loadMockTests(currentSection);
        } else if(rowType.equalsIgnoreCase("quick-practice-set")) {
            loadQuickPractice(currentSection);
        } else {
            sectionIndex++;
            showNextSection();
        }
    }

    /**
     * Does not advance sectionIndex, so the caller's recursive call draws the section that was
     * waiting.
     */
    private void addAdBanner() {
        adShown = true;
        LinearLayout adbanner = viewBuilder.createRateAppView();
        if(adbanner != null) {
            container.addView(adbanner);
        }
    }

    /**
     * Called from each onCreateView. It adds one to the stored launch count (for example, 4
     * becomes 5) and records the first-hit date the first time.
     */
    private void recordLaunch() {
        prefs = context.getSharedPreferences("erd_rating", Context.MODE_PRIVATE);
        int launchTimes = prefs.getInt("KEY_LAUNCH_TIMES", 0);
        long firstHitDate = prefs.getLong("KEY_FIRST_HIT_DATE", -1);
        // -1 is the default, meaning no date has been stored yet.
        if(firstHitDate == -1) {
            saveFirstHitDate();
        }
        launchTimes++;
        saveLaunchTimes(launchTimes);
    }

    /**
     * Returns false once the user has opted out or already rated. Otherwise it returns true when
     * more days than configured have passed since the first hit, or more launches than configured
     * have been counted.
     */
    private Boolean shouldShowRating() {
        SharedPreferences prefs = context.getSharedPreferences("erd_rating", Context.MODE_PRIVATE);
        Boolean neverReminder = prefs.getBoolean("KEY_NEVER_REMINDER", false);
        if(neverReminder) return false;
        Boolean wasRated = prefs.getBoolean("KEY_WAS_RATED", false);
        if(wasRated) return false;

        int launchTimes = prefs.getInt("KEY_LAUNCH_TIMES", 0);
        long firstHitDate = prefs.getLong("KEY_FIRST_HIT_DATE", 0);
        Date now = new Date();
        long nowTime = now.getTime();

        int maxLaunchTime = context.getResources().getInteger(R.integer.erd_launch_times);
        int maxDaysAfter = context.getResources().getInteger(R.integer.erd_max_days_after);

        // Both tests are strict. With a limit of 5, a count of 6 triggers the prompt, while a
        // count of 5 leaves the result to the day test.
        if((daysBetween(firstHitDate, nowTime) > maxDaysAfter) || (launchTimes > maxLaunchTime)) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the sections with one message, chosen by whether a network is available.
     */
    private void showError() {
        progressView.setVisibility(View.GONE);
        String msg = "Please try later";
        if(!AppUtils.isNetworkAvailable(context)) {
            msg = "No Network";
        }
        noDataText.setText(msg);
        noDataText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // newInstance has not set the static context in this process, so no view is built.
        if(context == null) {
            return null;
        }
        recordLaunch();
        // Uses the static inflater from newInstance rather than the parameter, and inflates
        // without a parent.
        rootView = ExamSectionsFragment.inflater.inflate(R.layout.exam_sections_container, null);
        progressView = rootView.findViewById(R.id.progress_view);
        noDataText = rootView.findViewById(R.id.no_data_text);
        noDataText.setVisibility(View.GONE);
        this.container = rootView.findViewById(R.id.llContainer1);
        // Old views are removed and the index is reset, so a re-created view draws the whole list
        // from the first section.
        this.container.removeAllViews();
        sectionIndex = 0;
        showNextSection();
        return rootView;
    }

    /**
     * Only checks that the config names a quick-practice-set type with an id. The request itself
     * is built from the exam record's street value. getString throws when a key is missing, and
     * that case skips the section.
     */
    private void loadQuickPractice(HomeSection section) {
        progressView.setVisibility(View.GONE);
        JSONObject config = section.getConfig();
        if(config == null) {
            sectionIndex++;
            showNextSection();
            return;
        }
        try {
            String sectionType = config.getString("type");
            String sectionId = config.getString("id");
            if(sectionType == null || sectionType.isEmpty() || sectionId == null || sectionId.isEmpty() || !sectionType.equalsIgnoreCase("quick-practice-set")) {
                sectionIndex++;
                showNextSection();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sectionIndex++;
            showNextSection();
            return;
        }
        // The response comes back under the syllabus tag and goes to addSyllabus.
        String url = "https://api.exam-portal.example/v1/exam/slug/"+examData.getStreet()+"/syllabus";
        ApiRequest request = new ApiRequest(context, this);
        // This is sent with refreshData, unlike the test and package requests, which use getData.
        request.refreshData(url, true, "exam.syllabus.volley.tag");

    }

    /**
     * Accepts any non-empty type. The config id goes into the request path, and the response is
     * handled with the tests tag group.
     */
    private void loadRecommendedTests(HomeSection section) {
        progressView.setVisibility(View.GONE);
        JSONObject config = section.getConfig();
        if(config == null) {
            sectionIndex++;
            showNextSection();
            return;
        }
        String sectionId;
        try {
            String sectionType = config.getString("type");
            sectionId = config.getString("id");
            if(sectionType == null || sectionType.isEmpty() || sectionId == null || sectionId.isEmpty()) {
                sectionIndex++;
                showNextSection();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sectionIndex++;
            showNextSection();
            return;
        }
        ApiRequest request = new ApiRequest(context, this);
        String url = "https://api.exam-portal.example/v1/candidate/exam/" + sectionId + "/test/recommended";
        request.getData(url, true, "load.recommended.tests.volley.tag");

    }

    /**
     * Unlike the other loaders, this one does not hide the progress view itself. addTests hides it
     * when the response is handled.
     */
    private void loadCollectionTests(HomeSection section) {
        JSONObject config = section.getConfig();
        if(config == null) {
            sectionIndex++;
            showNextSection();
            return;
        }
        String sectionId;
        try {
            String sectionType = config.getString("type");
            sectionId = config.getString("id");
            if(sectionType == null || sectionType.isEmpty() || sectionId == null || sectionId.isEmpty()) {
                sectionIndex++;
                showNextSection();
                return;
            }
            if(!sectionType.equalsIgnoreCase("collection-test-list")) {
                sectionIndex++;
                showNextSection();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sectionIndex++;
            showNextSection();
            return;
        }
        ApiRequest request = new ApiRequest(context, this);
        // Asks for the collection's tests with record=10.
        String url = "https://api.exam-portal.example/v1/testcollection/id/"+sectionId+"/tests?record=10";
        request.getData(url, true, "load.exam.tests.volley.tag");

    }

    /**
     * Synchronous write, called only from recordLaunch after the count has been increased.
     */
    private void saveLaunchTimes(int launchTimes) {
        prefs.edit().putInt("KEY_LAUNCH_TIMES", Math.min(launchTimes, Integer.MAX_VALUE)).commit();
    }

    /**
     * Besides type and id, needs a status value, which becomes part of the request path. A missing
     * status throws JSONException and skips the section.
     */
    private void loadMockTests(HomeSection section) {
        progressView.setVisibility(View.GONE);
        JSONObject config = section.getConfig();
        if(config == null) {
            sectionIndex++;
            showNextSection();
            return;
        }
        String sectionId;
        String status;
        try {
            String sectionType = config.getString("type");
            sectionId = config.getString("id");
            status = config.getString("status");
            if(sectionType == null || sectionType.isEmpty() || sectionId == null || sectionId.isEmpty() || !sectionType.equalsIgnoreCase("national-mock-test")) {
                sectionIndex++;
                showNextSection();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sectionIndex++;
            showNextSection();
            return;
        }
        ApiRequest request = new ApiRequest(context, this);
        String url = "https://api.exam-portal.example/v1/test/national-mock/" + status + "?exam_id=" + sectionId;
        awaitingResponse = true;
        // This response is parsed into courses by LoadPracticeSetsTask, not into tests.
        request.getData(url, true, "load.national.mock.tests.volley.tag");

    }

    /**
     * Drawn synchronously. If the builder returns null, nothing is added but the chain still moves
     * on.
     */
    private void addFullBanner(HomeSection section) {
        progressView.setVisibility(View.GONE);
        if(viewBuilder == null) {
            viewBuilder = new HomeViewBuilder(context);
        }
        LinearLayout fullbanner = viewBuilder.createBannerView(section);
        if(fullbanner != null) {
            container.addView(fullbanner);
        }
        sectionIndex++;
        showNextSection();
    }

    /**
     * Fills the static state shared by every instance, so it must run before the fragment creates
     * its view. The arguments bundle it attaches is empty.
     */
    public static Fragment newInstance(Context context, ArrayList<HomeSection> sections, ContactInfo exam) {
        ExamSectionsFragment.context = context;
        ExamSectionsFragment.sections = sections;
        ExamSectionsFragment.examData = exam;
        ExamSectionsFragment.inflater = (LayoutInflater) ExamSectionsFragment.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Bundle args = new Bundle();
        ExamSectionsFragment fragment = new ExamSectionsFragment();
        viewBuilder = new HomeViewBuilder(context);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Draws the gallery with the builder's recommended-exams view, then moves on.
     */
    private void addFeaturedGallery(HomeSection section) {
        progressView.setVisibility(View.GONE);
        if(viewBuilder == null) {
            viewBuilder = new HomeViewBuilder(context);
        }
        RelativeLayout gallery = viewBuilder.createRecommendedExamsView(section);
        if(gallery != null) {
            container.addView(gallery);
        }
        sectionIndex++;
        showNextSection();
    }

    /**
     * The type must be exam-package-list. The response is stored and parsed by LoadPackagesTask,
     * then drawn by addPackages.
     */
    private void loadExamPackages(HomeSection section) {
        progressView.setVisibility(View.GONE);
        JSONObject config = section.getConfig();
        if(config == null) {
            sectionIndex++;
            showNextSection();
            return;
        }
        String sectionId;
        try {
            String sectionType = config.getString("type");
            sectionId = config.getString("id");
            if(sectionType == null || sectionType.isEmpty() || sectionId == null || sectionId.isEmpty() || !sectionType.equalsIgnoreCase("exam-package-list")) {
                sectionIndex++;
                showNextSection();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sectionIndex++;
            showNextSection();
            return;
        }
        ApiRequest request = new ApiRequest(context, this);
        String url = "https://api.exam-portal.example/v1/exam/id/" + sectionId + "/package";
        awaitingResponse = true;
        request.getData(url, true, "load.exam.packages.volley.tag");

    }

    /**
     * Rebuilds the page on request: it reuses the existing root view, clears the container and
     * draws the sections again from the first.
     */
    @Override
    public void loadPage(int position) {

        // Inflates only when there is no earlier root view. The views are then looked up again,
        // because the statics may have been rebound by another instance.
        if(rootView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.exam_sections_container, null);
        }
        progressView = rootView.findViewById(R.id.progress_view);
        noDataText = rootView.findViewById(R.id.no_data_text);
        noDataText.setVisibility(View.GONE);

        this.container = rootView.findViewById(R.id.llContainer1);
        this.container.removeAllViews();
        sectionIndex = 0;
        showNextSection();
    }

    /**
     * Advances past the current section after a failed package request.
     */
    public void onSectionFailed() {
        progressView.setVisibility(View.GONE);
        sectionIndex++;
        showNextSection();
    }

    /**
     * A missing response skips the section. Otherwise parsing runs off the main thread, and the
     * result comes back to addTests on the main thread.
     */
    private void loadTestsAsync() {
        if(testsResponse == null) {
            addTests(null);
            return;
        }
        new LoadTestsTask().execute();
    }

    /**
     * Draws courses with the mock-test list view. A null or empty list skips the section.
     */
    private void addPracticeSets(ArrayList<Course> courses) {
        progressView.setVisibility(View.GONE);
        if(courses == null || courses.size() == 0) {
            sectionIndex++;
            showNextSection();
            return;
        }
        if(viewBuilder == null) {
            viewBuilder = new HomeViewBuilder(context);
        }
        LinearLayout pracSetsLayout = viewBuilder.createMockTestListView(currentSection, courses);
        if(pracSetsLayout != null) {
            container.addView(pracSetsLayout);
        }
        sectionIndex++;
        showNextSection();
    }

    /**
     * Public and shared by several tags. Null or empty input skips the section without drawing.
     */
    public void addTests(ArrayList<Lecture> tests) {
        progressView.setVisibility(View.GONE);
        if(tests == null || tests.size() == 0) {
            sectionIndex++;
            showNextSection();
            return;
        }
        if(viewBuilder == null) {
            viewBuilder = new HomeViewBuilder(context);
        }
        LinearLayout packageLayout = viewBuilder.createTestListView(currentSection, tests);
        if(packageLayout != null) {
            container.addView(packageLayout);
        }
        sectionIndex++;
        showNextSection();
    }

    /**
     * Whole days by integer division, rounded down. For example, 47 hours apart gives 1.
     */
    private long daysBetween(long firstHit, long nowTime) {
        return (nowTime - firstHit) / ( 24 * 60 * 60 * 1000);
    }

    /**
     * Draws exam packages as a list. Collection packages go to addCollections instead.
     */
    public void addPackages(ArrayList<Catalog> packages) {
        progressView.setVisibility(View.GONE);
        if(packages == null || packages.size() == 0) {
            sectionIndex++;
            showNextSection();
            return;
        }
        if(viewBuilder == null) {
            viewBuilder = new HomeViewBuilder(context);
        }
        LinearLayout packageLayout = viewBuilder.createPackageListView(currentSection, packages);
        if(packageLayout != null) {
            container.addView(packageLayout);
        }
        sectionIndex++;
        showNextSection();
    }

    /**
     * The type must be collection-package-gallery. The response is parsed by LoadPackagesTask and
     * drawn by addCollections.
     */
    private void loadCollectionPackages(HomeSection section) {
        progressView.setVisibility(View.GONE);
        JSONObject config = section.getConfig();
        if(config == null) {
            sectionIndex++;
            showNextSection();
            return;
        }
        String sectionId;
        try {
            String sectionType = config.getString("type");
            sectionId = config.getString("id");
            if(sectionType == null || sectionType.isEmpty() || sectionId == null || sectionId.isEmpty() || !sectionType.equalsIgnoreCase("collection-package-gallery")) {
                sectionIndex++;
                showNextSection();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sectionIndex++;
            showNextSection();
            return;
        }
        ApiRequest request = new ApiRequest(context, this);
        String url = "https://api.exam-portal.example/v2/collection/id/" + sectionId + "/packages";
        awaitingResponse = true;
        request.getData(url, true, "load.collection.packages.volley.tag");
    }

    /**
     * Null input skips the section. Otherwise the subject list is added, even when it has no rows,
     * and the chain moves on.
     */
    private void addSyllabus(JSONObject response) {
        if(response == null) {
            sectionIndex++;
            showNextSection();
            return;
        }

        View quickPractice = buildSubjectsView(response);

        if (quickPractice != null) {

            container.addView(quickPractice);
        }

        sectionIndex++;
        showNextSection();
    }

    /**
     * Null input skips the section through addPracticeSets. Otherwise the courses are parsed on a
     * background thread.
     */
    private void loadPracticeSets(JSONObject response) {
        if(response == null) {
            addPracticeSets(null);
            return;
        }
        new LoadPracticeSetsTask(response).execute();

    }

    /**
     * Outside the section chain: runs when the question sets for an expanded subject arrive. With
     * null input, getJSONArray throws, the outer catch prints it, and nothing changes.
     */
    private void addPracticeSetRows(JSONObject setsObj) {
        JSONArray reqQuesSets;
        try {
             reqQuesSets = setsObj.getJSONArray("required_sets");
            //check if the length is 0
            if(reqQuesSets==null || reqQuesSets.length()<=0){
                // The existing rows are left as they are and only a toast is shown.
                Toast.makeText(context,"No sets available for practice",Toast.LENGTH_SHORT).show();
                return;
            }
            // Cleared so rows from an earlier response are not kept.
            setsContainer.removeAllViews();

            // Sets come in pairs: the even index is a fresh attempt and the next index is a
            // restart. With an odd count the last set has no partner: its restart card is filled
            // from the same set and hidden.
            for(int k=0; k<reqQuesSets.length();k=k+2){
                try {
                    LinearLayout setRow=(LinearLayout)inflater.inflate(R.layout.subject_set_item,null);

                    JSONObject requiredSet= reqQuesSets.getJSONObject(k);
                    // For example, with 5 sets k takes 0, 2 and 4. At k = 4 there is no index 5,
                    // so the set is lone.
                    boolean lone = k + 1 == reqQuesSets.length();
                    JSONObject restartreqSet= lone ? requiredSet : reqQuesSets.getJSONObject(k+1);
                    JSONArray reqQuesIds= requiredSet.getJSONArray("question_ids");
                    JSONArray restartreqQuesIds= restartreqSet.getJSONArray("question_ids");

                    CardView setRowLayout = setRow.findViewById(R.id.cv1);
                    CardView restartSetRowLayout = setRow.findViewById(R.id.cv2);
                    if (lone) {
                        restartSetRowLayout.setVisibility(View.INVISIBLE);
                    }
                    MyTextView setTextView= setRow.findViewById(R.id.tvSetName1);
                    MyTextView restartSetTextView= setRow.findViewById(R.id.tvSetName2);
                    MyTextView questionCount= setRow.findViewById(R.id.tvQueCount1);
                    MyTextView restartQuestionCount= setRow.findViewById(R.id.tvQueCount2);

                    //set the cardview item
                    String setText= "Set-"+requiredSet.optInt("set_counter");
                    String restartSetText= "Set-"+restartreqSet.optInt("set_counter");
                    setTextView.setText(setText);
                    restartSetTextView.setText(restartSetText);
                    questionCount.setText(reqQuesIds.length()+" Questions");
                    restartQuestionCount.setText(restartreqQuesIds.length()+" Questions");

                    //set the click listener for each setRow
                    setRowLayout.setOnClickListener(new StartSetAttemptListener(this,requiredSet));

                    restartSetRowLayout.setOnClickListener(new RestartSetAttemptListener(this,restartreqSet));


                    setsContainer.addView(setRow);
                } catch (Exception ignored) {
                    // a pair of sets that cannot be shown is skipped
                }

            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Drawn synchronously, then the chain moves on.
     */
    private void addFeaturedSingleBanner(HomeSection section) {
        progressView.setVisibility(View.GONE);
        if(viewBuilder == null) {
            viewBuilder = new HomeViewBuilder(context);
        }
        LinearLayout singleBanner = viewBuilder.createSingleBannerView(section);
        if(singleBanner != null) {
            container.addView(singleBanner);
        }
        sectionIndex++;
        showNextSection();
    }

    /**
     * Draws collection packages as a gallery. Null or empty input skips the section.
     */
    public void addCollections(ArrayList<Catalog> collections) {
        progressView.setVisibility(View.GONE);
        if(collections == null || collections.size() == 0) {
            sectionIndex++;
            showNextSection();
            return;
        }
        if(viewBuilder == null) {
            viewBuilder = new HomeViewBuilder(context);
        }
        LinearLayout collectionLayout = viewBuilder.createPackageGalleryView(currentSection, collections);
        if(collectionLayout != null) {
            container.addView(collectionLayout);
        }
        sectionIndex++;
        showNextSection();
    }

    /**
     * The tag is passed on so that LoadPackagesTask sends the result to addCollections or
     * addPackages. A missing response skips the section through addPackages.
     */
    private void loadPackagesAsync(String tag) {
        if(packagesResponse == null) {
            addPackages(null);
            return;
        }
        new LoadPackagesTask(tag).execute();
    }

    /**
     * Builds one row per key of the syllabus data object. Each value must hold a subject object
     * with name, slug and id.
     */
    private View buildSubjectsView(JSONObject response) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //Inflate the Quick practice container -> container that will contain rows of subjects
        quickPracticeView = inflater.inflate(R.layout.quick_practice_container, null);
        //Get the quickPractice linear layout
         quickPracticeContainer = quickPracticeView.findViewById(R.id.llQuickPracticeContainer);
         //Remove all this already added subjects  --removing if anything exist
        quickPracticeContainer.removeAllViews();
        Iterator<String> keys = response.keys();
        int count = 0;
        subjectsArray = new JSONArray();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                JSONObject arrJson = response.getJSONObject(key);
               JSONObject subject = arrJson.getJSONObject("subject");
               // Stored at count before the other fields are read. If a later read throws, count
               // stays the same, so the next subject overwrites this slot, and subjectsArray stays
               // aligned with the rows that were added.
               subjectsArray.put(count, subject);
                //getting the subject name
                String subject_name=subject.getString("name");
                Log.d(" sub name >> ", subject_name );
               //inflate each of subject
                RelativeLayout subjectView = (RelativeLayout)inflater.inflate(R.layout.exam_subject_item, null);
                //finding the rlSubject view of the subject row
                View toggleView = subjectView.findViewById(R.id.rlSubject);
                //finding the subject name view
                MyTextView subjectName=(MyTextView) subjectView.findViewById(R.id.tvSubName);
                //finding the subject set container
                LinearLayout subSetContainer=(LinearLayout)subjectView.findViewById(R.id.llSubSetContainer);
                //finding the arrow button
                IconTextView expandArrow= subjectView.findViewById(R.id.itvShowSets);
                //set the subject name
                subjectName.setText(subject_name);

                // Reading slug and id here means a subject missing either one throws before its
                // row is added.
                subjectSlug=subject.getString("slug");
                subjectId=subject.getString("id");

                //click listener on the subject row
                toggleView.setOnClickListener(new ExpandToggleListener(this,count,subSetContainer,expandArrow));

                quickPracticeContainer.addView(subjectView);
                count++;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Returns the whole container view, which has no rows if every subject failed.
        return quickPracticeView;
    }

    /**
     * Looks up the subject by position in subjectsArray and builds the question-set request from
     * the exam's street and city values and the subject's slug and id, each Uri-encoded. A bad
     * position is printed and no request is sent.
     */
    void addSubjectSets(int subjectPosition,String sub_sub_url, String subject_id) {

        try {
            JSONObject subject = subjectsArray.getJSONObject(subjectPosition);
            String subjectSlug = subject.getString("slug");
            String subjectId_= subject.getString("id");
            String set_url="https://api.exam-portal.example/v1/candidate/question-set/requirement-code/"
                    +Uri.encode(examData.getStreet())+"--"+Uri.encode(subjectSlug)+"/medium?exam="+ Uri.encode(examData.getCity())+"&subject="+Uri.encode(subjectId_);
            ApiRequest request = new ApiRequest(context, this);
            request.refreshData(set_url, true, "exam.sets.volley.tag");
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Response tags say which section handler started the request, so each tag must match the one
     * passed to getData or refreshData.
     */
    @Override
    public void onResponse(JSONObject response, String tag) {
        // A false or missing status fails the section. Otherwise the response is kept for
        // LoadPackagesTask.
        if(tag.equalsIgnoreCase("load.exam.packages.volley.tag") || tag.equalsIgnoreCase("load.collection.packages.volley.tag")) {
            try {
                if(response == null || !response.has("status") || !response.getBoolean("status")) {
                    onSectionFailed();
                    return;
                }
                packagesResponse = response;
                loadPackagesAsync(tag);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            }
            onSectionFailed();
            return;
        }
        // Failures here go to addTests(null), which skips the section the same way.
        if(tag.equalsIgnoreCase("load.exam.tests.volley.tag") || tag.equalsIgnoreCase("load.recommended.tests.volley.tag")) {
            try {
                if(response == null || !response.has("status") || !response.getBoolean("status")) {
                    addTests(null);
                    return;
                }
                testsResponse = response;
                loadTestsAsync();
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            }
            addTests(null);
            return;
        }
        // A good mock-test response is parsed into courses. A failure goes to addTests(null),
        // which advances the chain the same way.
        if(tag.equalsIgnoreCase("load.national.mock.tests.volley.tag")) {
            try {
                if(response == null || !response.has("status") || !response.getBoolean("status")) {
                    addTests(null);
                    return;
                }
                loadPracticeSets(response);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            }
            addTests(null);
            return;
        }
        // The data object is passed on. A missing data key throws, and the catch moves the chain
        // on with null.
        if(tag.equalsIgnoreCase("exam.syllabus.volley.tag")) {
            try {
                if(response == null || !response.has("status") || !response.getBoolean("status")) {
                    addSyllabus(null);
                    return;
                }
                JSONObject syllabus = response.getJSONObject("data");
                addSyllabus(syllabus);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            addSyllabus(null);
            return;
        }
        // The sets data is passed to addPracticeSetRows. A failure passes null, which leaves the
        // rows unchanged.
        if(tag.equalsIgnoreCase("exam.sets.volley.tag")) {
            try {
                if(response == null || !response.has("status") || !response.getBoolean("status")) {
                    addPracticeSetRows(null);
                    return;
                }
                JSONObject data = response.getJSONObject("data");
                addPracticeSetRows(data);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            addPracticeSetRows(null);
            return;
        }
    }

    /**
     * Each tag fails the way a false status does, so the section chain goes on after an error.
     */
    @Override
    public void onError(VolleyError error, String tag) {
        if(tag.equalsIgnoreCase("load.exam.packages.volley.tag") || tag.equalsIgnoreCase("load.exam.tests.volley.tag")
                || tag.equalsIgnoreCase("load.recommended.tests.volley.tag")) {
            onSectionFailed();
            return;
        }
        if(tag.equalsIgnoreCase("load.collection.packages.volley.tag")) {
            // Null collections skip the section the same way onSectionFailed does.
            addCollections(null);
            return;
        }
        if(tag.equalsIgnoreCase("load.national.mock.tests.volley.tag")) {
            // Null goes through addPracticeSets(null), which skips the mock-test section.
            loadPracticeSets(null);
            return;
        }
        if(tag.equalsIgnoreCase("exam.syllabus.volley.tag")) {
            addSyllabus(null);
            return;
        }
        if(tag.equalsIgnoreCase("exam.sets.volley.tag")) {
            addPracticeSetRows(null);
        }

    }

    @Override
    public void init() {

    }

    /**
     * Runs ExamListParser over testsResponse off the main thread. onPostExecute then hands the
     * list, which may be null or empty, to addTests.
     */
    private class LoadTestsTask extends AsyncTask<String, Integer, Boolean> {

        private ArrayList<Lecture> tests;

        public LoadTestsTask() {
        }

        @Override
        protected Boolean doInBackground(String... url) {
            ExamListParser examParser = new ExamListParser(context);
            examParser.loadExams(testsResponse);
            tests = examParser.getExams();
            // Both paths return true. The result is not used.
            if(tests != null && tests.size() > 0) {
                return true;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            addTests(tests);
        }
    }

    /**
     * Parses packagesResponse with ProductParser in the background. The stored tag picks which add
     * method draws the result.
     */
    private class LoadPackagesTask extends AsyncTask<String, Integer, Boolean> {

        private ArrayList<Catalog> packages;
        private final String tag;

        public LoadPackagesTask(String tag) {
            this.tag = tag;
        }

        @Override
        protected Boolean doInBackground(String... url) {
            ProductParser productParser = new ProductParser(context);
            productParser.loadProducts(packagesResponse);
            packages = productParser.getProducts();
            if(packages != null && packages.size() > 0) {
                return true;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only the collection-package tag leads to the gallery view. Every other tag is drawn
            // as an exam package list.
            if(tag.equalsIgnoreCase("load.collection.packages.volley.tag")) {
                addCollections(packages);
            } else {
                addPackages(packages);
            }
        }
    }
    /**
     * Takes its response in the constructor rather than from a field, then parses it with
     * ExamCourseParser for addPracticeSets.
     */
    private class LoadPracticeSetsTask extends AsyncTask<String, Integer, Boolean> {

        private ArrayList<Course> courses;
        private final JSONObject response;

        public LoadPracticeSetsTask(JSONObject response) {
            this.response=response;
        }

        @Override
        protected Boolean doInBackground(String... url) {
            ExamCourseParser examParser = new ExamCourseParser(context);
            examParser.loadExams(this.response);
            courses = examParser.getExams();
            if(courses != null && courses.size() > 0) {
                return true;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            addPracticeSets(courses);

        }
    }
}
