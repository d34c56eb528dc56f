/*
 * Runs a timed test screen. It gets or resumes an attempt for the test passed in the intent, loads
 * question keys and questions through testApi, and shows them in a ViewPager with a numbered
 * strip, while tracking which questions were seen, attempted and bookmarked. loadTest asks testApi
 * for either saved answers or a new attempt, and startup goes on in the ExamListener callbacks
 * this class implements. fetchQuestions picks the section route or the question-id route by
 * isFree, and the first loaded question or list calls beginTest, which starts the countdown and
 * builds the pager. Answers gather in answerMap and are sent in batches by submitAnswers, one save
 * at a time, with submit and abort waiting on that save through onAnswersSaved. The current
 * question, seen list and bookmark list are written to preferences on pause and read back on
 * resume, until a submit or abort clears them.
 */
package in.garnezo.whitelabel.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.joanzapata.iconify.widget.IconTextView;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.utility.PreferenceStore;
import in.garnezo.whitelabel.views.MyTextView;

import app.callback.ExamListener;
import app.exam.adapters.QuestionPagerAdapter;
import app.exam.json.ExamListParser;
import app.model.Lecture;
import app.model.Question;
import app.model.QuizResult;
import app.model.Unit;
import app.presenter.AppUtils;
import app.presenter.DashboardPresenter;
import app.presenter.TestApi;
import ui.material.MaterialDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * testApi is built with this activity, which implements ExamListener, and the callback methods
 * below move each loading step on; View.OnClickListener serves the numbered strip labels.
 */
public class TestDashboardActivity extends FragmentActivity implements View.OnClickListener, ExamListener {

    /**
     * Default overwritten in initState with testData.getDuration(); being static, it is shared by
     * every instance of this activity.
     */
    private static int totalQuestions = 10;
    /**
     * Static, so it outlives the activity; initState replaces it with one null per question and
     * onQuestionsLoaded swaps in the server list. Positions are 0-based while question numbers
     * elsewhere are 1-based.
     */
    public static ArrayList<Question> questionList;
    /**
     * Chosen option per question number; a put replaces the earlier value, so only one option per
     * question is held. Static, emptied in onDestroy and recreated in initState.
     */
    public static HashMap<Integer, Integer> chosenAnswers;
    private TestDashboardActivity selfActivity;
    /**
     * Values written by the lifecycle overrides and returned by currentState().
     */
    public enum ActivityState {
        CREATED, RESUMED, STARTED, PAUSED, STOPPED, DESTROYED
    }

    /**
     * Created with the activity; onPause unregisters it and tolerates the case where it was never
     * registered.
     */
    BroadcastReceiver batteryReceiver = new BatteryLevelReceiver(this);
    /**
     * Question codes in presentation order; reorderQuestions rebuilds questionList to follow this
     * order, and loadQuestion uses the same 0-based index to find a question's code.
     */
    private ArrayList<String> questionKeys;
    /**
     * Unsent answers keyed by question code in insertion order; saveAnswer adds to it,
     * submitAnswers sends and empties it.
     */
    private LinkedHashMap<String, QuizResult> answerMap;
    /**
     * 0-based indices still to be fetched one at a time; filled by fillPendingQuestions and
     * drained by onQuestionLoaded.
     */
    private List<Integer> pendingQuestions;
    /**
     * Indices loaded while the pager was not refreshed; updatePager adds to it and empties it on
     * the next refresh.
     */
    private List<Integer> staleQuestions;
    /**
     * currentQuestion is 1-based and set to 1 when the session starts; dashboardIndex is the next
     * number the grid loader places.
     */
    int currentQuestion, dashboardIndex = 1;
    /**
     * Running cell number for the section dashboard, carried on from one section to the next.
     */
    private int sectionQuestionIndex;
    /**
     * Together with index 1, the only index for which updatePager refreshes the adapter at once.
     */
    int lastPageIndex;
    /**
     * Server id of the attempt, used when saving answers, submitting, aborting and opening the
     * result screen; null until a resume id or an attempt response supplies it.
     */
    private String attemptId;

    private RelativeLayout testActionBar;
    ViewPager questionPager;
    Dialog infoDialog, submitDialog, gridDashboardDialog;
    ProgressBar testProgress;
    MyTextView questionNumberText, timerText;
    private CircularProgressView progressView;
    private TextView noDataText;
    /**
     * The test countdown, stopped through cancelTimer.
     */
    private CountDownTimer testTimer;
    LinearLayout questionStrip;
    private HorizontalScrollView questionStripScroll;
    private TableLayout dashboardTable;
    /**
     * These three lists hold 1-based question numbers; markSeen, markAttempted and the bookmark
     * toggle check contains before adding, so each number appears at most once.
     */
    ArrayList<Integer> seenQuestions;
    ArrayList<Integer> attemptedQuestions;
    ArrayList<Integer> bookmarkedQuestions;
    private RelativeLayout bookmarkContainer;
    private CoordinatorLayout coordinatorLayout;
    private boolean isLoadingQuestion;
    boolean allowSectionCompletion;
    /**
     * Taken from the intent, then overwritten by parseAttemptResponse when a new start reports an
     * existing attempt; decides how the time left is computed and whether saved progress is
     * restored.
     */
    private boolean isResumingTest;
    /**
     * Guards in submitTest and abortTest against a second request; the matching callbacks reset
     * them.
     */
    private boolean isSubmitting;
    private boolean isAborting;

    private QuestionPagerAdapter pagerAdapter;
    private String userId;
    private String examId;
    private String examName;
    private String resumeTestId;
    private int questionCount;
    private int attemptCounter = 0;
    private String pendingMessage = null;
    private boolean isLoadingPage = false;
    private int pendingIndex = 0;
    /**
     * Attempt id handed in for a resumed test; loadTest and onAttemptAnswersLoaded copy it into
     * attemptId.
     */
    private String resumeAttemptId;

    private ActivityState lifecycleState;
    Context context;
    /**
     * The test being taken, from the intent or parsed in onDetailsLoaded; getDuration is used as
     * the question count and getSortOrder as the time limit in minutes.
     */
    private Lecture testData;
    TextView bookmarkIcon;
    private FloatingActionButton dashboardFab;
    private CountDownTimer autoSaveTimer;
    private ArrayList<Unit> sections;
    private LayoutInflater layoutInflater;
    /**
     * Cells per row in the section dashboard, set to 4 each time it opens.
     */
    private int columnsPerRow;
    private ScrollView sectionScroll;
    private ScrollView gridScroll;
    private LinearLayout sectionContainer;
    private RelativeLayout gridFooter;
    private Spinner filterSpinner;
    /**
     * Dashboard filter flags: a cell is shown when the flag for its status is on. Every dashboard
     * opening resets all four to true.
     */
    boolean showAttempted;
    boolean showSkipped;
    boolean showUnseen;
    boolean showBookmarked;
    /**
     * Remaining test time in milliseconds, computed in startTestSession and given to both timers.
     */
    long timeLeftMillis;
    /**
     * When true, showTestInfoDialog reads getSortOrder as milliseconds instead of minutes.
     */
    private boolean durationInMillis;
    /**
     * Read in onAnswersSaved: when set, a finished save is followed by submit or abort instead of
     * applying the server's answers.
     */
    boolean submitPending = false;
    boolean abortPending = false;
    /**
     * Set once the battery snackbar has been shown.
     */
    boolean batteryWarningShown;
    /**
     * Entries of the dashboard filter spinner, in this order.
     */
    String[] filterOptions = {"All Questions", "Attempted", "Skipped", "Bookmarked", "Unseen"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        selfActivity = this;
        context = this;
        setContentView(R.layout.test_dashboard);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setVisibility(View.GONE);
        // Full screen, and the screen kept on for the whole test.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        lifecycleState = ActivityState.CREATED;
        // testApi has to exist before either branch below, since both end in a testApi request.
        testApi = new TestApi(this);
        final Intent initialIntent = getIntent();
        Bundle bundle = initialIntent.getExtras();
        testData = (Lecture) bundle.getSerializable("test_obj");
        isResumingTest = bundle.getBoolean("resume_test", false);
        // A resumed test needs both ids. The test is fetched again by id, and loadTest runs from
        // onDetailsLoaded once the details are parsed.
        if (isResumingTest) {
            resumeTestId = bundle.getString("resume_test_id", null);
            resumeAttemptId = bundle.getString("resume_attempt_id", null);
            // Start and end times come from the caller on this path; for a new attempt
            // parseAttemptResponse fills them.
            startTime = bundle.getString("start_time", null);
            endTime = bundle.getString("end_time", null);
            if (resumeTestId == null || resumeAttemptId == null) {
                showToast("Please try later");
                finish();
            }
            testApi.loadTestDetails(resumeTestId);
        } else {
            loadTest();
        }
    }

    /**
     * Queues indices 1 through size − 1; index 0 is not queued. For example, 5 keys give the queue
     * [1, 2, 3, 4].
     */
    private void fillPendingQuestions() {
        for (int i = 1; i < questionKeys.size(); i++) {
            pendingQuestions.add(i);
        }
    }

    /**
     * False until storeLoadedQuestion stores the first question, which then starts the session.
     */
    private boolean firstQuestionLoaded;

    /**
     * Writes the current question number and JSON arrays of the seen and bookmarked numbers under
     * fixed keys in the test meta preferences, removing each key before writing it again. onPause
     * calls it unless progress was cleared.
     */
    private void saveResumeState() {
        PreferenceStore preferenceStore = new PreferenceStore(context, "in.garnezo.test.meta.pref");
        if (preferenceStore.contains("resume_test_que_number")) {
            preferenceStore.remove("resume_test_que_number");
        }
        preferenceStore.putInt("resume_test_que_number", currentQuestion);
        if (preferenceStore.contains("question_seen_list_pref_name")) {
            preferenceStore.remove("question_seen_list_pref_name");
        }
        // Gson writes the list as a JSON array such as [1,2,5], which restoreSeenQuestions reads
        // back.
        preferenceStore.putString("question_seen_list_pref_name", new Gson().toJson(seenQuestions));

        if (preferenceStore.contains("question_bookmark_list_pref_name")) {
            preferenceStore.remove("question_bookmark_list_pref_name");
        }
        preferenceStore.putString("question_bookmark_list_pref_name", new Gson().toJson(bookmarkedQuestions));
    }

    /**
     * Merges saved bookmark numbers into bookmarkedQuestions without duplicates. A missing or
     * empty entry changes nothing, and a parse failure is printed and ignored.
     */
    private void restoreBookmarks() {
        PreferenceStore preferenceStore = new PreferenceStore(TestDashboardActivity.this.context, "in.garnezo.test.meta.pref");
        String jsonStr = preferenceStore.getString("question_bookmark_list_pref_name");
        if (!(jsonStr == null || jsonStr.isEmpty())) {
            try {
                Type type = new TestBookmarkListTypeToken(TestDashboardActivity.this).getType();
                ArrayList bookmarkedIds = new Gson().fromJson(jsonStr, type);
                if (!(bookmarkedIds == null || bookmarkedIds.size() == 0)) {
                    for (int i = 0; i < bookmarkedIds.size(); i++) {
                        int id = (Integer) bookmarkedIds.get(i);
                        if (!bookmarkedQuestions.contains(id)) {
                            bookmarkedQuestions.add(id);
                            // The icon reflects only the question on screen, so it is coloured
                            // only when a restored number equals currentQuestion.
                            if (id == currentQuestion) {
                                bookmarkIcon.setTextColor(TestDashboardActivity.this.context.getResources().getColor(R.color.bookmark_color));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the saved seen list and passes each number to markSeen, which ignores numbers already
     * present; saved [1,3] with 1 already seen adds only 3.
     */
    private void restoreSeenQuestions() {
        PreferenceStore preferenceStore = new PreferenceStore(TestDashboardActivity.this.context, "in.garnezo.test.meta.pref");
        String jsonStr = preferenceStore.getString("question_seen_list_pref_name");
        Log.d("skipped que setting", String.valueOf(jsonStr));
        if (!(jsonStr == null || jsonStr.isEmpty())) {
            try {
                Type type = new TestSeenListTypeToken(TestDashboardActivity.this).getType();
                ArrayList seenIds = new Gson().fromJson(jsonStr, type);
                if (!(seenIds == null || seenIds.size() == 0)) {
                    for (int i = 0; i < seenIds.size(); i++) {
                        int id = ((Integer) seenIds.get(i)).intValue();
                        markSeen(id);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the spinner, shows the retry text and a toast, and adds a second toast when offline;
     * the activity stays open.
     */
    private void showLoadError() {
        progressView.setVisibility(View.GONE);
        showToast("Please try later");
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText("Please try later");
        if (!AppUtils.isNetworkAvailable(context)) {
            showToast("No Network");
        }
    }

    /**
     * Builds the per-section dashboard dialog and returns at once if a dashboard is already
     * showing, so repeated taps don't stack dialogs. The cells are built by SectionStripLoader
     * after show(), so the dialog first appears with its spinner.
     */
    private void showSectionDashboard() {
        if (gridDashboardDialog != null && gridDashboardDialog.isShowing()) {
            return;
        }
        AppUtils.trackEvent(context, "Test Dashboard", "shown", "Test Dashboard", 0);
        gridDashboardDialog = new Dialog(context);
        gridDashboardDialog.getWindow().getAttributes().windowAnimations = R.style.DialogSlideAnim;
        gridDashboardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gridDashboardDialog.setContentView(R.layout.test_question_section_dashboard);
        gridDashboardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sectionContainer = (LinearLayout) gridDashboardDialog.findViewById(R.id.rlQuestions);
        sectionScroll = (ScrollView) gridDashboardDialog.findViewById(R.id.svSectionDashboard);
        IconTextView cancelBtn = (IconTextView) gridDashboardDialog.findViewById(R.id.ivCloseDashboard);
        gridFooter = (RelativeLayout) gridDashboardDialog.findViewById(R.id.rlFooter);
        sectionProgress = (CircularProgressView) gridDashboardDialog.findViewById(R.id.progress_view);
        ArrayAdapter<String> filterAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, filterOptions);
        filterSpinner = (Spinner) gridDashboardDialog.findViewById(R.id.question_dashboard_spinner);
        filterSpinner.setAdapter(filterAdapter);
        showAttempted = true;
        showSkipped = true;
        showBookmarked = true;
        showUnseen = true;
        filterSpinner.setOnItemSelectedListener(new TestDashboardTypeSpinnerListener(this));
        // The section loader's row count divides by 4.0, which matches this width.
        columnsPerRow = 4;
        sectionQuestionIndex = 1;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gridDashboardDialog.show();
        cancelBtn.setOnClickListener(new TestDashboardDismissListener(this));
        // executeOnExecutor with the thread pool runs the task in parallel instead of queuing it
        // behind other AsyncTasks on the default serial executor.
        stripLoader = new SectionStripLoader();
        stripLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Works like showSectionDashboard but builds one table numbered from 1 to the question count,
     * using GridDashboardLoader. Both methods share gridDashboardDialog, so neither opens while
     * the other is showing.
     */
    private void showGridDashboard() {
        if (gridDashboardDialog != null && gridDashboardDialog.isShowing()) {
            return;
        }
        AppUtils.trackEvent(context, "Test Dashboard", "shown", "Test Dashboard", 0);
        gridDashboardDialog = new Dialog(context);
        gridDashboardDialog.getWindow().getAttributes().windowAnimations = R.style.DialogSlideAnim;
        gridDashboardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gridDashboardDialog.setContentView(R.layout.test_question_dashboard);
        gridDashboardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dashboardTable = (TableLayout) gridDashboardDialog.findViewById(R.id.tlQuestions);
        IconTextView cancelBtn = (IconTextView) gridDashboardDialog.findViewById(R.id.ivCloseDashboard);
        gridScroll = (ScrollView) gridDashboardDialog.findViewById(R.id.svQuestionDashboard);
        ArrayAdapter<String> filterAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, filterOptions);
        filterSpinner = (Spinner) gridDashboardDialog.findViewById(R.id.question_dashboard_spinner);
        filterSpinner.setAdapter(filterAdapter);
        showAttempted = true;
        showSkipped = true;
        showBookmarked = true;
        showUnseen = true;
        filterSpinner.setOnItemSelectedListener(new TestDashboardFilterSpinnerListener(this));
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cancelBtn.setOnClickListener(new TestDashboardCloseListener(this));
        gridDashboardDialog.show();
        // The loader's onPreExecute clears dashboardTable, so the table lookup above has to come
        // before execution.
        gridLoader = new GridDashboardLoader();
        gridLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs over the remaining test time with a 300000 ms (five minute) interval; onPause cancels
     * it.
     */
    private void startAutoSaveTimer() {
        autoSaveTimer = new BatteryReceiverRegistrationTimer(this, timeLeftMillis, 300000L);
        autoSaveTimer.start();
    }

    private CircularProgressView sectionProgress;

    /**
     * Attempt start and end as strings, from the intent or the attempt response; endTime sets a
     * resumed test's remaining time.
     */
    private String startTime;
    private String endTime;
    private TestApi testApi;
    private boolean savedOffline;

    /**
     * Entry point of the session, reached from storeLoadedQuestion on the first question and from
     * onQuestionsLoaded.
     */
    private void beginTest() {
        startTestSession();
    }

    /**
     * Builds the strip, logs start analytics, shows the test controls, computes the time left,
     * starts both timers, attaches the pager adapter and marks question 1 seen. It must run after
     * questionList is filled, because the strip and the adapter are both sized from it.
     */
    private void startTestSession() {
        buildQuestionStrip();
        Log.d("questionList after 2", questionList.toString());
        String screen = "";
        if (examName != null) {
            screen = "Test Dashboard : " + examName;
        } else {
            screen = "Test Dashboard : ";
        }
        AppUtils.trackScreen(context, screen);
        String event = "";
        if (examName == null) {
            event = "Test Started";
        } else {
            event = "Test Started : " + examName;
        }
        AppUtils.trackEvent(context, event, " ", "Test Dashboard", 0);
        logAttemptEvent();
        progressView.setVisibility(View.GONE);

        // Question numbers are 1-based: pager page 0 shows question 1.
        currentQuestion = 1;
        testActionBar.setVisibility(View.VISIBLE);
        dashboardFab.setVisibility(View.VISIBLE);
        questionNumberText.setText("" + currentQuestion);
        bookmarkContainer.setVisibility(View.VISIBLE);
        // A resumed attempt keeps to the server's end time less one minute, so an end 30 minutes
        // away leaves 1,740,000 ms. A new attempt reads getSortOrder as minutes, so 45 gives
        // 2,700,000 ms.
        if (isResumingTest) {
            timeLeftMillis = AppUtils.parseExamDate(AppUtils.formatIstDateTime(endTime)) - System.currentTimeMillis() - 60000L;
        } else {
            timeLeftMillis = testData.getSortOrder()*60*1000;
        }
        startCountdown();
        startAutoSaveTimer();
        // The adapter gets the list now; questions loaded later reach it through updatePager.
        pagerAdapter = new QuestionPagerAdapter(context, questionList);
        questionPager.setAdapter(pagerAdapter);
        markSeen(1);
        // Records in the device preferences that a test has been attempted.
        new PreferenceStore(getApplicationContext(), "in.garnezo.device.pref").putBoolean("in.garnezo.app.test.attempted", true);
        if (isResumingTest) {
            PreferenceStore preferenceStore = new PreferenceStore(context, "in.garnezo.test.meta.pref");
            // The saved number is 1-based, so question 5 maps to page 4; a value of 1 or less
            // leaves the pager on its first page.
            int resumeIndex = preferenceStore.getInt("resume_test_que_number");
            if (resumeIndex > 1) {
                questionPager.setCurrentItem(resumeIndex - 1);
            }
            restoreSeenQuestions();
            restoreBookmarks();
        }
    }

    /**
     * Shows the progress bar and starts a countdown over timeLeftMillis with a one-second step;
     * cancelTimer stops it.
     */
    private void startCountdown() {
        testProgress.setVisibility(View.VISIBLE);
        testTimer = new TestCountdownTimer(this, timeLeftMillis, 1000L);
        testTimer.start();
    }

    /**
     * The flag stops a second submit while one is in flight. When offline, nothing is sent and the
     * screen stays open with its answers, so the test can be submitted again.
     */
    private void submitTest() {
        if (isSubmitting) {
            return;
        }
        if (!AppUtils.isNetworkAvailable(context)) {
            String event = "";
            if (examName == null) {
                event = "Test Submitted Offline";
            } else {
                event = "Test Submitted Offline : " + examName;
            }
            AppUtils.trackEvent(context, event, " ", "Test Dashboard", 0);
            showToast("No Network");
            return;
        }
        // The flag is set only after the network check passes, and onAttemptSubmitted resets it.
        isSubmitting = true;
        showToast("Submitting Test...");
        testApi.submitAttempt(attemptId);
    }

    /**
     * Questions returned with a resumed attempt's saved answers; reorderQuestions merges them into
     * questionList.
     */
    private ArrayList<Question> serverQuestions;

    /**
     * For each saved server question, finds the local question with the same code, ignoring case.
     * It marks that 1-based number attempted and seen, records each choice from the JSON array in
     * the server question's getQuestion text, then puts the server copy into the local slot.
     * Because chosenAnswers keeps one option per question, choices [0,2] leave only 2. Text that
     * is not a JSON array records no choice.
     */
    private void mergeServerAnswers() {
        for (int i = 0; i < serverQuestions.size(); i++) {
            String code = serverQuestions.get(i).getCode();
            Question serverQuestion = serverQuestions.get(i);
            for (int j = 0; j < questionList.size(); j++) {
                if (code.equalsIgnoreCase(questionList.get(j).getCode())) {
                    int qn = j + 1;
                    markAttempted(qn);
                    markSeen(qn);
                    String selected = serverQuestion.getQuestion();
                    try {
                        JSONArray choices = new JSONArray(selected);
                        for (int k = 0; k < choices.length(); k++) {
                            saveAnswerChoice(qn, choices.getInt(k));
                        }
                    } catch (JSONException e) {
                    }
                    questionList.set(j, serverQuestion);
                }
            }
        }
    }

    /**
     * Toggles the bookmark of the current question and recolours the icon. The boxed Integer makes
     * remove match by value, whereas remove(int) would remove by position.
     */
    public void bookmarkQuestion(View view) {

        if (bookmarkedQuestions.contains(new Integer(currentQuestion))) {
            bookmarkedQuestions.remove(new Integer(currentQuestion));
            showToast("bookmark removed");
            bookmarkIcon.setTextColor(context.getResources().getColor(R.color.test_card_icon_color));
        } else {
            bookmarkedQuestions.add(new Integer(currentQuestion));
            showToast("bookmarked");
            bookmarkIcon.setTextColor(context.getResources().getColor(R.color.bookmark_color));
        }
    }

    @Override
    public  void onBackPressed() {
        // Back asks for confirmation through the abort dialog instead of leaving; the new View
        // only fills the parameter.
        showAbortTestDialog(new View(context));
    }

    @Override
    public void onClick(View v) {
        // Strip labels register this activity as their listener in buildQuestionStrip, and their
        // clicks are passed on to onStripClick.
        onStripClick(v);
    }

    //Dialogs
    //abort test dialog
    public void showAbortTestDialog(View view) {
        // This method only shows the confirmation; what No and Abort do is up to the two listener
        // objects, which are given the dialog.
        AppUtils.trackEvent(context, "Test Abort pop up", "shown", "Test Dashboard", 0);
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("Abort Test");
        String message = "Do you want to abort this test ?";
        dialog.setMessage(message);
        dialog.setNegativeButton("No", new TestAbortNegativeListener(this, dialog));
        dialog.setPositiveButton("Abort", new TestAbortPositiveListener(this, dialog));
        dialog.show();
    }

    //submit test dialog
    public void showSubmitTestDialog(View view) {

        // Shows counts for review before submitting and returns early if the dialog is already up.
        // With 20 questions, 12 seen, 8 attempted and 3 bookmarked it reports 8 unseen, 8
        // answered, 4 skipped and 3 bookmarked.
        if (submitDialog != null && submitDialog.isShowing()) {
            return;
        }
        AppUtils.trackEvent(context, "Test Submit pop up", "shown", "Test Dashboard", 0);
        submitDialog = new Dialog(selfActivity);
        submitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        submitDialog.setContentView(R.layout.test_review);
        submitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        MyTextView tvUnseen = (MyTextView) submitDialog.findViewById(R.id.tvUnseenQues);
        MyTextView tvAttempted = (MyTextView) submitDialog.findViewById(R.id.tvAnsweredQues);
        MyTextView tvSkipped = (MyTextView) submitDialog.findViewById(R.id.tvSkippedQues);
        MyTextView tvBookmarked = (MyTextView) submitDialog.findViewById(R.id.tvBookmarkQues);
        MyTextView tvTotal = (MyTextView) submitDialog.findViewById(R.id.tvTotalQues);
        MyTextView submitBtn = (MyTextView) submitDialog.findViewById(R.id.tvSelectTest);
        TextView closepopup = (IconTextView) submitDialog.findViewById(R.id.ivCloseDashboard);
        // Summary calculation
        int totalQuestions = testData.getDuration();
        // This local shadows the static totalQuestions; getDuration serves as the question count
        // here too.
        int unseen = totalQuestions - seenQuestions.size();
        int attempted = attemptedQuestions.size();
        // Skipped means seen but not answered; the count holds when every attempted number is also
        // in seenQuestions.
        int skipped = seenQuestions.size() - attempted;
        int bookmarked = bookmarkedQuestions.size();
        tvUnseen.setText(unseen + " Questions Unseen");
        tvAttempted.setText(attempted + " Questions Answered");
        tvSkipped.setText(skipped + " Questions Skipped");
        tvBookmarked.setText(bookmarked + " Question Bookmarked");
        tvTotal.setText(totalQuestions + " Total Questions");
        tvBookmarked.setBackgroundResource(R.drawable.bookmarked_question_background);
        submitBtn.setOnClickListener(new TestSubmitClickListener(this));
        closepopup.setOnClickListener(new TestSubmitPopupCloseListener(this));
        submitDialog.show();
    }

    //test info dialog
    public void showTestInfoDialog(View view) {
        // Fills the info dialog from testData: maximum marks as getLevel times getDuration (2 and
        // 25 give 50), the duration in minutes, and the instruction HTML from getSubtitle loaded
        // into a WebView.
        if (infoDialog != null && infoDialog.isShowing()) {
            return;
        }
        AppUtils.trackEvent(context, "Test Info Dialog", "shown", "Test Dashboard", 0);
        infoDialog = new Dialog(this);
        infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogSlideAnim;
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(R.layout.test_info_dialog);
        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int maxMarks = testData.getLevel() * testData.getDuration();

        MyTextView totalQuestion = (MyTextView) infoDialog.findViewById(R.id.tvTotalQuestion);
        MyTextView testName = (MyTextView) infoDialog.findViewById(R.id.tvTestName);
        MyTextView totalMarks = (MyTextView) infoDialog.findViewById(R.id.tvTotalMarks);
        MyTextView duration = (MyTextView) infoDialog.findViewById(R.id.tvDuration);
        WebView instructionsWeb = (WebView) infoDialog.findViewById(R.id.tvTestInstruction);
        IconTextView cancelBtn = (IconTextView) infoDialog.findViewById(R.id.ivCloseDashboard);
        testName.setText(testData.getDescription());
        totalMarks.setText(" " + maxMarks);
        long minutes = 0;
        // With durationInMillis set, 2,700,000 becomes 45 minutes; otherwise getSortOrder is shown
        // as it is.
        if (durationInMillis) {
            minutes = testData.getSortOrder() / 1000 / 60;
        } else {
            minutes = testData.getSortOrder();
        }
        duration.setText(" " + minutes + " Mins");
        String instructions = testData.getSubtitle();
        instructionsWeb.loadData(instructions, "text/html", "utf-8");
        totalQuestion.setText(" " + testData.getDuration());
        cancelBtn.setOnClickListener(new TestInstructionCloseListener(this));
        infoDialog.show();
    }

    private void loadOnlineQuestions() {
        // Requests the question list for the test id (getTitle); used by fetchQuestions when
        // isFree is false.
        testApi.loadQuestionList(testData.getTitle());
    }

    private void openResult() {
        launchResultScreen();
    }

    private void launchResultScreen() {
        // Passes the attempt, exam and test ids and names to the result screen, then finishes so
        // that back does not return to the finished test.
        Intent intent = new Intent(context, TestResultActivity.class);
        intent.putExtra("attempt_id", attemptId);
        intent.putExtra("exam_id", examId);
        intent.putExtra("exam_name", examName);
        intent.putExtra("test_id", testData.getTitle());
        intent.putExtra("test_name", testData.getDescription());
        intent.putExtra("show_interstitial", true);
        context.startActivity(intent);
        finish();
    }

    private Toast toast;

    private void loadOfflineQuestions() {
        // Requests the section list for the test id; used by fetchQuestions when isFree is true.
        testApi.loadSectionList(testData.getTitle());
    }

    private FirebaseAnalytics analytics;

    private void logAbortEvent() {
        // Logs only when both exam id and name are known and the build is not debuggable. The
        // event name is the exam name plus _ABORT, and each name goes through sanitizeEventName
        // first.
        if (examName != null && examId != null) {
            if (!AppUtils.isDebuggable(context)) {
                if (analytics == null) {
                    analytics = FirebaseAnalytics.getInstance(this);
                }
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, examId);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, AppUtils.sanitizeEventName(examName));
                bundle.putString("test_id", testData.getTitle());
                bundle.putString("test_name", AppUtils.sanitizeEventName(testData.getDescription()));
                analytics.logEvent(AppUtils.sanitizeEventName(examName + "_ABORT"), bundle);
            }
        }
    }

    private void logAttemptEvent() {
        // Same conditions and fields as logAbortEvent, with the _ATTEMPT suffix.
        if (examName != null && examId != null) {
            if (!AppUtils.isDebuggable(context)) {
                if (analytics == null) {
                    analytics = FirebaseAnalytics.getInstance(this);
                }
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, examId);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, AppUtils.sanitizeEventName(examName));
                bundle.putString("test_id", testData.getTitle());
                bundle.putString("test_name", AppUtils.sanitizeEventName(testData.getDescription()));
                analytics.logEvent(AppUtils.sanitizeEventName(examName + "_ATTEMPT"), bundle);
            }
        }
    }

    private void logSubmitEvent() {
        // Unlike the abort and attempt events, this one has no debuggable check, so it is logged
        // in every build.
        if (examName != null && examId != null) {
            if (analytics == null) {
                analytics = FirebaseAnalytics.getInstance(this);
            }
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, examId);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, AppUtils.sanitizeEventName(examName));
            bundle.putString("test_id", testData.getTitle());
            bundle.putString("test_name", AppUtils.sanitizeEventName(testData.getDescription()));
            analytics.logEvent(AppUtils.sanitizeEventName(examName + "_SUBMIT"), bundle);
        }
    }

    /**
     * Merges saved server answers first, then rebuilds questionList in questionKeys order by
     * mapping each code to its question. For example, keys [B, A] and list [A, B] give [B, A]. A
     * key with no matching question leaves null in its slot, and when two questions share a code
     * the later one is kept.
     */
    private void reorderQuestions() {
        if (serverQuestions != null && serverQuestions.size() > 0) {
            mergeServerAnswers();
        }
        LinkedHashMap<String, Question> questionMap = new LinkedHashMap<>();
        for (int i = 0; i < questionList.size(); i++) {
            questionMap.put(questionList.get(i).getCode(), questionList.get(i));
        }
        questionList.clear();
        for (int i = 0; i < questionKeys.size(); i++) {
            String key = questionKeys.get(i);
            questionList.add(i, questionMap.get(key));
        }
    }

    /**
     * Reads id, new_attempt, start_time and end_time from the response's data object. Missing data
     * or a JSON error shows a toast and finishes the activity.
     */
    private void parseAttemptResponse(JSONObject response) {
        JSONObject attemptData = null;
        try {
            if (response == null || !response.has("data")) {
                showToast("Please try later");
                finish();
                return;
            }
            attemptData = response.getJSONObject("data");
            if (attemptData == null) {
                showToast("Please try later");
                finish();
            }
            attemptId = attemptData.getString("id");
            // new_attempt false makes the test a resume, so its time left comes from end_time and
            // saved progress is restored.
            isResumingTest = !attemptData.getBoolean("new_attempt");
            startTime = attemptData.getString("start_time");
            endTime = attemptData.getString("end_time");
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("Please try later");
            finish();
        }
    }

    /**
     * Appends each non-null code in list order; a question without a code gets no key and so no
     * slot after reordering.
     */
    private void collectQuestionKeys(ArrayList<Question> questions) {
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getCode() != null) {
                questionKeys.add(questions.get(i).getCode());
            }
        }
    }

    /**
     * Builds the keys and the fetch queue; if no question has a code it shows the load error and
     * queues nothing.
     */
    private void setupQuestions(ArrayList<Question> questions) {
        collectQuestionKeys(questions);
        if (questionKeys == null || questionKeys.size() == 0) {
            showLoadError();
            return;
        }
        fillPendingQuestions();
    }

    /**
     * Prevents a second abort request while one is in flight; onAttemptAborted clears the flag.
     */
    private void abortTest() {
        // Checked before anything else so a repeated tap sends nothing.
        if (isAborting) {
            return;
        }
        isAborting = true;
        showToast("Aborting Test...");
        testApi.abortAttempt(attemptId);
    }

    //build horizontal question strip
    private void buildQuestionStrip() {
        // Adds a white numbered label for each question, 1 to n, so label k sits at child k − 1;
        // markAttempted and onStripClick rely on that mapping.
        for (int i = 1; i <= questionList.size(); i++) {
            final TextView questionView = new TextView(this);
            questionView.setId(8000 + 6 + i);
            questionView.setText(i + "");
            questionView.setTextColor(Color.WHITE);
            questionView.setTextSize(18);
            questionView.setPadding(20, 20, 20, 20);
            questionView.setOnClickListener(this);
            questionStrip.addView(questionView);
        }
        questionStripScroll.setVisibility(View.VISIBLE);
    }

    private void clearSavedProgress() {
        // Removes the three resume keys and sets progressCleared, so onPause does not write them
        // back; called when a submit or abort completes.
        PreferenceStore preferenceStore = new PreferenceStore(context, "in.garnezo.test.meta.pref");
        Log.d("skipped que ", "removing finally");
        preferenceStore.remove("question_seen_list_pref_name");
        preferenceStore.remove("question_bookmark_list_pref_name");
        preferenceStore.remove("resume_test_que_number");
        progressCleared = true;
    }

    private boolean progressCleared;

    final void cancelTimer() {
        // Does nothing until startCountdown has created the timer.
        if (testTimer != null) {
            testTimer.cancel();
        }
    }

    private void clearAnswerMap() {
        answerMap.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (toast != null) {
            toast.cancel();
        }
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it lets the rest of onPause run.
            context.unregisterReceiver(batteryReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // The auto-save timer stops while the screen is paused.
        if (autoSaveTimer != null) {
            autoSaveTimer.cancel();
        }
        lifecycleState = ActivityState.PAUSED;
        // A submitted or aborted test has no progress to resume, so the cleared keys stay cleared.
        if (!progressCleared) {
            saveResumeState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // chosenAnswers is static, so it is emptied here instead of keeping this test's options
        // after the activity is gone.
        if (chosenAnswers != null) {
            chosenAnswers.clear();
        }
        lifecycleState = ActivityState.DESTROYED;
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleState = ActivityState.STARTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleState = ActivityState.RESUMED;
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleState = ActivityState.STOPPED;
    }

    private void bindViews() {
        // Looks up the main views and sets the loading state: spinner shown, and the test bar, FAB
        // and no-data text hidden until startTestSession or showLoadError changes them. It also
        // creates answerMap, so it must run before any saveAnswer.
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        testActionBar = (RelativeLayout) findViewById(R.id.rlTestAction);
        testProgress = (ProgressBar) findViewById(R.id.pb_test_progress);
        timerText = (MyTextView) findViewById(R.id.tv_time_ticker);
        questionPager = (ViewPager) findViewById(R.id.vpPager);
        questionNumberText = (MyTextView) findViewById(R.id.tv_question_number);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        bookmarkContainer = (RelativeLayout) findViewById(R.id.rlBookmark);
        bookmarkIcon = (TextView) findViewById(R.id.ivBookmark);
        dashboardFab = (FloatingActionButton) findViewById(R.id.fab);
        dashboardFab.setVisibility(View.GONE);
        noDataText = (TextView) findViewById(R.id.no_data_text);
        progressView.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        answerMap = new LinkedHashMap<>();
        testActionBar.setVisibility(View.GONE);
        testProgress.setMax(100);
        questionPager.addOnPageChangeListener(new TestDashboardPageListener(this));
        dashboardFab.setOnClickListener(new TestDashboardOpenListener(this));
        questionStrip = (LinearLayout) findViewById(R.id.horizontalScrollViewItemContainer);
        questionStripScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
    }

    /**
     * Starts loading once testData is known. A resume with an attempt id requests the saved
     * answers; otherwise a new attempt is started for the test id. initState runs before
     * bindViews.
     */
    private void loadTest() {

        if (testData == null) {
            showToast("Please try later");
            finish();
            return;
        }
        // For a new test resumeAttemptId is null, so attemptId stays null until
        // parseAttemptResponse sets it.
        attemptId = resumeAttemptId;
        initState();
        bindViews();
        if (isResumingTest && resumeAttemptId != null) {
            testApi.loadAttemptAnswers(resumeAttemptId);
        } else {
            testApi.startAttempt(testData.getTitle());
        }
    }

    private void initState() {
        // Resets all per-test state. Without a login token it opens the login screen and finishes.
        userId = DashboardPresenter.getLoginToken(context);
        if (userId == null) {
            showToast("Please login to continue");
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        if (testData == null || testData.getTitle() == null) {
            showToast("Please try later");
            finish();
        }
        // Sets both the instance count and the static totalQuestions from getDuration.
        questionCount = totalQuestions = testData.getDuration();
        if (answerMap != null && !answerMap.isEmpty()) {
            answerMap.clear();
        }
        questionList = new ArrayList<>(questionCount);
        pendingQuestions = new ArrayList<>();
        staleQuestions = new ArrayList<>();
        firstQuestionLoaded = false;
        isSyncing = false;
        chosenAnswers = new HashMap<>();
        seenQuestions = new ArrayList<>();
        attemptedQuestions = new ArrayList<>();
        bookmarkedQuestions = new ArrayList<>();
        questionKeys = new ArrayList<>();
        // One null per question, so loadQuestion can treat a null slot as not yet loaded and set
        // can write to any index below the count.
        for (int i = 0; i < questionCount; i++) {
            questionList.add(i, null);
        }
        examId = testData.getTeacher();
        examName = testData.getLanguage();
        analytics = FirebaseAnalytics.getInstance(this);
        showUnseen = true;
        showBookmarked = true;
        showSkipped = true;
        showAttempted = true;
    }

    private boolean isSyncing;

    private void fetchQuestions() {
        // isFree picks the section route; otherwise the question-list route is used.
        if (testData.isFree()) {
            loadOfflineQuestions();
        } else {
            loadOnlineQuestions();
        }
    }

    @Override
    public void onQuestionsLoaded(ArrayList<Question> questions) {
        // A null or empty list shows the load error. Otherwise the list becomes questionList, is
        // put in key order with server answers merged, and the session starts.
        if (questions == null || questions.size() == 0) {
            showLoadError();
            return;
        }
        questionList = questions;
        reorderQuestions();
        beginTest();
    }

    @Override
    public void onSolutionsLoaded(ArrayList<Question> questions) {

    }

    @Override
    public void onAttemptAnswersLoaded(ArrayList<Question> questions) {
        // Saved answers are kept only when there are some; mergeServerAnswers applies them after
        // the questions arrive.
        if (questions != null && questions.size() > 0) {
            serverQuestions = questions;
        }
        attemptId = resumeAttemptId;
        fetchQuestions();
    }

    @Override
    public void onAttemptAborted(JSONObject response) {
        // Resets the abort guard, clears saved progress, logs the abort and closes the screen.
        isAborting = false;
        Log.d("skipped que ", "removing on test abort");
        clearSavedProgress();
        String event = "";
        if (examName == null) {
            event = "Test Aborted";
        } else {
            event = "Test Aborted : " + examName;
        }
        AppUtils.trackEvent(context, event, " ", "Test Dashboard", 0);
        logAbortEvent();
        finish();
    }

    @Override
    public void onSectionsLoaded(ArrayList<Unit> result) {
        // Flattens every section's quizzes into one list in section order, builds keys and the
        // queue from it, then requests questions 1 to questionCount using getAuthor.
        if (result == null || result.size() == 0) {
            progressView.setVisibility(View.GONE);
            showLoadError();
            return;
        }
        sections = result;
        ArrayList<Question> questions = new ArrayList<>();
        for (int i = 0; i < sections.size(); i++) {
            ArrayList<Question> sectionQuestions = sections.get(i).getQuizzes();
            if (sectionQuestions != null && sectionQuestions.size() > 0) {
                questions.addAll(sectionQuestions);
            }
        }
        setupQuestions(questions);
        testApi.loadQuestions(testData.getAuthor(), 1, questionCount);
    }

    protected ActivityState currentState() {
        return lifecycleState;
    }

    public void openDashboard() {
        // sections is filled only on the isFree path, which is also the only case that opens the
        // section dashboard.
        if (testData.isFree()) {
            showSectionDashboard();
        } else {
            showGridDashboard();
        }
    }

    public void submitAnswers() {
        // Offline, nothing is sent and answerMap is left as it is.
        if (!AppUtils.isNetworkAvailable(context)) {
            showToast("No Network");
            return;
        }
        // isSyncing, reset in onAnswersSaved, keeps one save at a time; answers added while a save
        // is pending stay in answerMap for a later call.
        if (!isSyncing) {
            isSyncing = true;
            LinkedHashMap<String, QuizResult> saveMap = answerMap;
            testApi.saveAnswers(saveMap, attemptId);
            // Emptying after the request means the next call sends only answers added after this
            // point.
            clearAnswerMap();
        }
    }

    void showBatteryWarning(int batteryLevel) {
        // Shows an indefinite snackbar with the level, so 15 reads "You are left with 15%
        // battery…"; the text may use up to four lines.
        CoordinatorLayout layout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        TestDashboardEmptyClickListener dismissListener = new TestDashboardEmptyClickListener(this);
        Snackbar snackbar = Snackbar.make(layout,
                "You are left with " + batteryLevel + "% battery. Please connect your device to the charger.", Snackbar.LENGTH_INDEFINITE);
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(4);
        snackbar.setAction("Ok", dismissListener);
        snackbar.setActionTextColor(getResources().getColor(R.color.correct_answer_background));
        snackbar.show();
        batteryWarningShown = true;
    }

    // Only the first page or the last page index refreshes the pager at once; other loaded pages are remembered.
    private void updatePager(int index) {
        if (index != 1 && index != lastPageIndex) {
            if (!staleQuestions.contains(new Integer(index))) {
                staleQuestions.add(index);
            }
        } else {
            // A refresh hands the whole list to the adapter, which covers every stale index, so
            // the list is emptied.
            pagerAdapter.setQuestions(questionList);
            pagerAdapter.notifyDataSetChanged();
            questionPager.invalidate();
            staleQuestions.clear();
        }
    }

    /**
     * The boxed Integer makes remove match the number instead of a position.
     */
    public void unmarkAttempted(int qn) {
        if (attemptedQuestions.contains(qn)) {
            attemptedQuestions.remove(new Integer(qn));
        }
    }

    public void showToast(String message) {
        // While a toast is visible its text is replaced, so rapid messages do not queue up.
        // Otherwise a new short toast is made and kept so onPause can cancel it.
        if (toast != null && toast.getView() != null && toast.getView().isShown()) {
            toast.setText(message);
            return;
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showMessageSnackbar(String message) {
        // An indefinite snackbar with an OK action.
        TestDashboardMessageOkListener dismissListener = new TestDashboardMessageOkListener(this);
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("OK", dismissListener);
        snackbar.setActionTextColor(getResources().getColor(R.color.correct_answer_background));
        snackbar.show();
    }

    public void clearAnswerChoice(int question) {
        // Integer.valueOf makes remove take the key as an object.
        if (chosenAnswers.containsKey(question)) {
            chosenAnswers.remove(Integer.valueOf(question));
        }
    }

    @Override
    public void onAnswersSaved(JSONObject response) {
        // Reset first, so the submitAnswers call below is able to send again.
        isSyncing = false;
        // Server answers are applied only while the user keeps working. When a submit or abort is
        // waiting, it runs instead, and it runs only after the save has returned, so the last
        // answers reach the server first; answers given while this save was on its way are saved
        // before the submit.
        if (!submitPending && !abortPending && response != null) {
            applyServerAnswers(response);
        }
        // Each pass through here that finds answers left sends them with submitAnswers; submitTest
        // runs on the pass that finds answerMap empty.
        if (submitPending && !answerMap.isEmpty()) {
            submitAnswers();
        } else if (submitPending) {
            submitTest();
        } else if (abortPending) {
            abortTest();
        }
    }

    /**
     * Clears the page-loading flag and hides the spinner in every case. A null before the first
     * question shows the load error. The first stored question starts the session through
     * beginTest, and later ones go to updatePager.
     */
    private void storeLoadedQuestion(int index, Question question) {
        isLoadingPage = false;
        progressView.setVisibility(View.GONE);
        if (!firstQuestionLoaded && question == null) {
            showLoadError();
            return;
        }
        questionList.set(index, question);
        if (firstQuestionLoaded) {
            updatePager(index);
        } else {
            firstQuestionLoaded = true;
            beginTest();
        }
    }

    /**
     * Requests the question at a 0-based index by its code, unless that slot is already filled.
     */
    public void loadQuestion(int index) {
        if (questionList.get(index) != null) {
            return;
        }
        isLoadingQuestion = true;
        String questionKey = questionKeys.get(index);
        testApi.loadQuestion(index, questionKey, testData.getTitle());
    }

    @Override
    public void onQuestionLoaded(int index, Question question) {
        isLoadingQuestion = false;
        if (question != null) {
            // The boxed Integer removes by value, not by position.
            if (pendingQuestions.contains(new Integer(index))) {
                pendingQuestions.remove(new Integer(index));
            }
            if (pendingQuestions.size() != 0) {
                int nextIndex = pendingQuestions.get(0).intValue();
                Log.d("loadque calltoload>>", "" + nextIndex);
                loadQuestion(nextIndex);
            }
            storeLoadedQuestion(index, question);
        } else if (!AppUtils.isNetworkAvailable(context)) {
            showToast("No Network");
        }
    }

    @Override
    public void onResultReady(JSONObject response) {
        // Any response opens the result screen.
        openResult();
    }

    /**
     * Copies answers and time taken from the save response into questions that are already loaded.
     * order is 1-based, so order 3 writes index 2. A null slot is skipped, and an entry with a
     * malformed field is printed and skipped without stopping the others.
     */
    private void applyServerAnswers(JSONObject response) {
        if (!response.has("data")) {
            return;
        }
        try {
            JSONObject data = response.getJSONObject("data");
            if (data != null && data.has("questions")) {
                JSONArray questions = data.getJSONArray("questions");
                if (questions != null && questions.length() != 0) {
                    for (int i = 0; i < questions.length(); i++) {
                        try {
                            JSONObject questionJson = questions.getJSONObject(i);
                            int index = questionJson.getInt("order") - 1;
                            long timeTaken = questionJson.getLong("time_taken_in_ms");
                            JSONArray choices = questionJson.getJSONArray("answer_choice_index");
                            List<Integer> answers = new ArrayList<>();
                            for (int j = 0; j < choices.length(); j++) {
                                answers.add((Integer) choices.get(j));
                            }
                            Question question = questionList.get(index);
                            if (question != null) {
                                question.setAnswers(answers);
                                question.setTimestamp(timeTaken);
                                questionList.set(index, question);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttemptSubmitted(JSONObject response) {
        Log.d("skipped que ", "removing on test submit");
        clearSavedProgress();
        isSubmitting = false;
        logSubmitEvent();
        if (response == null) {
            showToast("Test could not be submitted");
            finish();
        } else {
            String event = "";
            if (examName == null) {
                event = "Test Submitted";
            } else {
                event = "Test Submitted : " + examName;
            }
            AppUtils.trackEvent(context, event, " ", "Test Dashboard", 0);
            openResult();
        }
    }

    @Override
    public void onQuestionIdsLoaded(ArrayList<Question> questions) {
        if (questions == null || questions.size() == 0) {
            progressView.setVisibility(View.GONE);
            showLoadError();
            return;
        }
        setupQuestions(questions);
        testApi.loadQuestions(testData.getAuthor(), 1, questionCount);
    }

    SectionStripLoader stripLoader;

    /**
     * Builds one view per section in doInBackground and passes each to onProgressUpdate, which
     * adds it on the UI thread, hides the spinner and shows the footer. onPreExecute resets the
     * numbering and empties the container, so each opening starts again at 1.
     */
    class SectionStripLoader extends AsyncTask<String, View, Boolean> {
        final TestDashboardActivity activity = TestDashboardActivity.this;

        @Override
        protected Boolean doInBackground(String... params) {

            for (int i = 0; i < sections.size(); i++) {
                LinearLayout view = buildSectionView(sections.get(i));
                publishProgress(view);
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            sectionQuestionIndex = 1;
            sectionContainer.removeAllViews();
        }

        @Override
        protected void onProgressUpdate(View... values) {
            View row = values[0];
            if (row != null) {
                sectionContainer.addView(row);
            }
            sectionProgress.setVisibility(View.GONE);
            gridFooter.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }

        /**
         * Lays out a section's getLevel cells in rows of columnsPerRow, numbered on from the
         * previous section: sections of 6 and 5 give cells 1–6 and then 7–11, each section in two
         * rows. Each cell is styled as attempted, skipped or unseen, checked in that order, and
         * made visible only when that status's filter is on. A bookmark adds a coloured stroke and
         * shows the cell when bookmarks are on. A section with no visible cell is hidden.
         */
        private LinearLayout buildSectionView(Unit section) {
            LinearLayout sectionLayout = (LinearLayout) layoutInflater.inflate(R.layout.test_question_section_dashboard_item, null, false);
            MyTextView sectionName = (MyTextView) sectionLayout.findViewById(R.id.tvSectionName);
            // dashboardTable is pointed at this section's own table, replacing the earlier
            // reference.
            dashboardTable = (TableLayout) sectionLayout.findViewById(R.id.tlQuestions);
            // ceil of count over four, so 6 gives 2 rows and 4 gives 1.
            int rows = (int) Math.ceil(section.getLevel() / 4.0F);
            sectionName.setText(section.getCode());
            int i = 1;
            int visibleCount = 0;
            for (int row = 1; row <= rows; row++) {
                TableRow tableRow = new TableRow(TestDashboardActivity.this.context);
                tableRow.removeAllViews();
                TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(8, 16, 8, 16);
                tableRow.setLayoutParams(params);
                for (int j = 1; j <= columnsPerRow && i <= section.getLevel(); j++) {
                    RelativeLayout container = (RelativeLayout) layoutInflater.inflate(R.layout.dashboard_question_item, null, false);
                    RelativeLayout questionContainer = (RelativeLayout) container.findViewById(R.id.rl_question_container);
                    MyTextView questionNumber = (MyTextView) container.findViewById(R.id.tv_question_name);
                    questionNumber.setText(sectionQuestionIndex + "");
                    if (attemptedQuestions.contains(new Integer(sectionQuestionIndex))) {
                        questionNumber.setBackgroundResource(R.drawable.attempted_question_border);
                        if (showAttempted) {
                            questionContainer.setVisibility(View.VISIBLE);
                            questionNumber.setVisibility(View.VISIBLE);
                            visibleCount++;
                        }
                    } else if (seenQuestions.contains(new Integer(sectionQuestionIndex))) {
                        questionNumber.setBackgroundResource(R.drawable.skipped_question_background);
                        if (showSkipped) {
                            questionContainer.setVisibility(View.VISIBLE);
                            questionNumber.setVisibility(View.VISIBLE);
                            visibleCount++;
                        }
                    } else {
                        questionNumber.setBackgroundResource(R.drawable.unseen_question_border);
                        if (showUnseen) {
                            questionContainer.setVisibility(View.VISIBLE);
                            questionNumber.setVisibility(View.VISIBLE);
                            visibleCount++;
                        }
                    }
                    if (bookmarkedQuestions.contains(new Integer(sectionQuestionIndex))) {
                        // mutate gives this cell its own drawable state, so recolouring it leaves
                        // other uses of the resource unchanged; an unseen bookmark keeps the
                        // drawable's own fill.
                        LayerDrawable ld = (LayerDrawable) ContextCompat.getDrawable(TestDashboardActivity.this.context, R.drawable.bookmarked_question_background).mutate();
                        GradientDrawable ld_shape = (GradientDrawable) (ld.findDrawableByLayerId(R.id.shape));
                        if (attemptedQuestions.contains(new Integer(sectionQuestionIndex))) {
                            ld_shape.setColor(ContextCompat.getColor(TestDashboardActivity.this.context, R.color.answered_que_bg));
                        } else if (seenQuestions.contains(new Integer(sectionQuestionIndex))) {
                            ld_shape.setColor(ContextCompat.getColor(TestDashboardActivity.this.context, R.color.skipped_que_bg));
                        }
                        ld_shape.setStroke(2, ContextCompat.getColor(TestDashboardActivity.this.context, R.color.bookmark_color));
                        questionNumber.setBackground(ld);
                        if (showBookmarked) {
                            questionContainer.setVisibility(View.VISIBLE);
                            questionNumber.setVisibility(View.VISIBLE);
                            visibleCount++;
                        }
                    }
                    i++;
                    sectionQuestionIndex++;
                    // sectionQuestionIndex has already moved past this cell, so comparing with
                    // currentQuestion + 1 picks the current question's cell: with currentQuestion
                    // 7, cell 7 matches when the index becomes 8. The scroll target grows by 20 px
                    // per question.
                    if (sectionQuestionIndex == (currentQuestion + 1)) {
                        questionNumber.setTextColor(TestDashboardActivity.this.context.getResources().getColor(R.color.colorPrimary));
                        questionNumber.setTypeface(null, Typeface.BOLD);
                        scrollSectionDelayed(sectionScroll, currentQuestion * 20);
                    }
                    final int finalSectionQuestionIndex = sectionQuestionIndex;
                    if (questionNumber.getVisibility() != View.VISIBLE) {
                        RelativeLayout.LayoutParams rP = (RelativeLayout.LayoutParams) questionNumber.getLayoutParams();
                        rP.setMargins(0, 0, 0, 0);
                        questionNumber.setLayoutParams(rP);
                    }
                    // The listener gets the incremented index, one past the label, so cell 7
                    // passes 8.
                    questionNumber.setOnClickListener(new SecondaryTabSelectClickListener(this, finalSectionQuestionIndex));
                    tableRow.addView(container);
                }
                dashboardTable.addView(tableRow);
            }
            if (visibleCount == 0) {
                sectionLayout.setVisibility(View.GONE);
            }
            return sectionLayout;
        }
    }

    GridDashboardLoader gridLoader;

    /**
     * Builds its rows in the background and adds each one on the UI thread; onPreExecute resets
     * numbering to 1 and clears the table.
     */
    class GridDashboardLoader extends AsyncTask<String, View, Boolean> {
        final TestDashboardActivity activity = TestDashboardActivity.this;

        @Override
        protected Boolean doInBackground(String... params) {
            // Four cells per row, so 10 keys give 3 rows.
            int rows = (int) Math.ceil(questionKeys.size() / (float) 4);
            for (int i = 1; i <= rows; i++) {
                TableRow tableRow = buildGridRow();
                publishProgress(tableRow);
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(View... values) {
            View row = values[0];
            if (row != null) {
                dashboardTable.addView(row);
            }
        }

        @Override
        protected void onPreExecute() {
            dashboardIndex = 1;
            dashboardTable.removeAllViews();
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }

        /**
         * Fills up to four cells numbered from dashboardIndex and stops once the number passes
         * getDuration, so with 10 questions the third row holds 9 and 10. Styling and filtering
         * follow buildSectionView, and a row with no visible cell is hidden.
         */
        private TableRow buildGridRow() {
            TableRow tableRow = new TableRow(TestDashboardActivity.this.context);
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 16, 8, 16);
            tableRow.setLayoutParams(params);
            int visibleCount = 0;
            for (int j = 1; j <= 4; j++) {
                if (dashboardIndex > testData.getDuration()) {
                    break;
                }
                RelativeLayout container = (RelativeLayout) layoutInflater.inflate(R.layout.dashboard_question_item, null, false);
                RelativeLayout questionContainer = (RelativeLayout) container.findViewById(R.id.rl_question_container);
                MyTextView questionNumber = (MyTextView) container.findViewById(R.id.tv_question_name);
                questionNumber.setText(dashboardIndex + "");
                if (attemptedQuestions.contains(new Integer(dashboardIndex))) {
                    questionNumber.setBackgroundResource(R.drawable.attempted_question_border);
                    if (showAttempted) {
                        questionContainer.setVisibility(View.VISIBLE);
                        questionNumber.setVisibility(View.VISIBLE);
                        visibleCount++;
                    }
                } else if (seenQuestions.contains(new Integer(dashboardIndex))) {
                    questionNumber.setBackgroundResource(R.drawable.skipped_question_background);
                    if (showSkipped) {
                        questionContainer.setVisibility(View.VISIBLE);
                        questionNumber.setVisibility(View.VISIBLE);
                        visibleCount++;
                    }
                } else {
                    questionNumber.setBackgroundResource(R.drawable.unseen_question_border);
                    if (showUnseen) {
                        questionContainer.setVisibility(View.VISIBLE);
                        questionNumber.setVisibility(View.VISIBLE);
                        container.setVisibility(View.VISIBLE);
                        visibleCount++;
                    }
                }
                Log.d("que number", new Integer(dashboardIndex) + "");
                if (bookmarkedQuestions.contains(new Integer(dashboardIndex))) {
                    LayerDrawable ld = (LayerDrawable) ContextCompat.getDrawable(TestDashboardActivity.this.context, R.drawable.bookmarked_question_background).mutate();
                    GradientDrawable ld_shape = (GradientDrawable) (ld.findDrawableByLayerId(R.id.shape));
                    if (attemptedQuestions.contains(new Integer(dashboardIndex))) {
                        ld_shape.setColor(ContextCompat.getColor(TestDashboardActivity.this.context, R.color.answered_que_bg));
                    } else if (seenQuestions.contains(new Integer(dashboardIndex))) {
                        ld_shape.setColor(ContextCompat.getColor(TestDashboardActivity.this.context, R.color.skipped_que_bg));
                    }
                    ld_shape.setStroke(2, ContextCompat.getColor(TestDashboardActivity.this.context, R.color.bookmark_color));
                    questionNumber.setBackground(ld);
                    if (showBookmarked) {
                        questionContainer.setVisibility(View.VISIBLE);
                        questionNumber.setVisibility(View.VISIBLE);
                        visibleCount++;
                    }
                }
                dashboardIndex++;
                final int finalDashboardIndex = dashboardIndex;
                // With currentQuestion 3, cell 3 is highlighted when dashboardIndex becomes 4, and
                // that same value goes to the cell's click listener.
                if (finalDashboardIndex == (currentQuestion + 1)) {
                    questionNumber.setTextColor(TestDashboardActivity.this.context.getResources().getColor(R.color.colorPrimary));
                    questionNumber.setTypeface(null, Typeface.BOLD);
                    scrollSectionDelayed(gridScroll, currentQuestion * 20);
                }
                if (questionNumber.getVisibility() != View.VISIBLE) {
                    RelativeLayout.LayoutParams rP = (RelativeLayout.LayoutParams) questionNumber.getLayoutParams();
                    rP.setMargins(0, 0, 0, 0);
                    questionNumber.setLayoutParams(rP);
                }
                questionNumber.setOnClickListener(new PrimaryTabSelectClickListener(this, finalDashboardIndex));
                tableRow.addView(container);
            }
            if (visibleCount == 0) {
                tableRow.setVisibility(View.GONE);
            }
            return tableRow;
        }
    }

    @Override
    public void onDetailsLoaded(JSONObject result) {
        if (result == null) {
            showToast("Please try later");
            finish();
            return;
        }
        JSONObject data = null;
        try {
            data = result.getJSONObject("data");
            this.testData = ExamListParser.parseExam(data);
            loadTest();
        } catch (JSONException e) {
            showToast("Please try later");
            finish();
        }
    }

    @Override
    public void onAttemptStarted(JSONObject response) {
        if (response == null) {
            String error = "Please try later.";
            if (!AppUtils.isNetworkAvailable(context)) {
                error += "No Network";
            }
            showToast(error);
            finish();
        }
        parseAttemptResponse(response);
        if (attemptId == null || startTime == null || endTime == null) {
            finish();
            return;
        }
        fetchQuestions();
    }

    private void scrollSectionDelayed(final ScrollView section, int scrollIndex) {

        // Queues the scroll on the ScrollView to run 500 ms later instead of scrolling at once.
        section.postDelayed(new TestDashboardScrollRunnable(this, section, scrollIndex), 500L);
    }

    /**
     * Records the number once and colours strip label qn, which is child qn − 1. Before the strip
     * exists, as when mergeServerAnswers runs, getChildAt returns null and only the list changes.
     */
    public void markAttempted(final int qn) {
        if (!attemptedQuestions.contains(qn)) {
            attemptedQuestions.add(qn);
        }
        TextView stripItem = (TextView) questionStrip.getChildAt(qn - 1);
        if (stripItem != null) {
            stripItem.setTextColor(context.getResources().getColor(R.color.answered_que_bg));
        }
    }

    public void saveAnswerChoice(int question, int option) {
        // One option per question: a later call replaces the earlier one.
        chosenAnswers.put(question, option);
    }

    /**
     * Adds the number only if it is not already there, so repeated calls leave one entry.
     */
    public void markSeen(int qn) {
        if (!seenQuestions.contains(qn)) {
            seenQuestions.add(qn);
        }
    }

    /** Answered Questions **/
    public void saveAnswer(QuizResult result) {

        // Queues a result by question code and stores currentQuestion on it through setAttempts; a
        // null result is ignored.
        if (result == null) {
            return;
        }
        final String questionCode = result.getName();
        result.setAttempts(currentQuestion);
        // Removing first moves a re-answered question to the end of the LinkedHashMap, since a put
        // on an existing key would keep its old position.
        if (answerMap.containsKey(questionCode)) {
            answerMap.remove(questionCode);
        }
        answerMap.put(result.getName(), result);
    }

    /**
     * Centres the tapped label, using the pager width as the screen width: a label at 1000 px, 60
     * px wide, on a 1080 px pager scrolls to 1000 − 540 + 30 = 490.
     */
    void scrollStripToView(View view) {
        int screenWidth = questionPager.getWidth();
        int questionWidth = view.getWidth();
        int scrollX = view.getLeft() - (screenWidth / 2) + (questionWidth / 2);
        questionStripScroll.smoothScrollTo(scrollX, 0);
    }

    /**
     * Finds the clicked label's child index and shows that page, child i being question i + 1;
     * returns whether a strip label was hit.
     */
    private boolean onStripClick(View v) {
        for (int i = 0; i < questionStrip.getChildCount(); i++) {
            final View child = questionStrip.getChildAt(i);
            if (child instanceof TextView && child.equals(v)) {
                AppUtils.trackEvent(context, "Question-Strip:Testboard", "clicked", "testboard", 0);

                questionPager.setCurrentItem(i, true);
                scrollStripToView(child);
                return true;
            }
        }
        return false;
    }
}
