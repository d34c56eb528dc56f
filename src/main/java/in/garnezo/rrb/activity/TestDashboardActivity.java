/*
 * Runs one timed test session. onCreate reads the login token and the TestItem from the intent,
 * then asks TestDashboardPresenter for questions, and the QuestionCallback methods carry the flow
 * from there. The first non-empty batch creates an attempt on the server; once an attempt id is
 * parsed, the timer and question pager start, and later batches are appended with the pager
 * rebuilt. Answers collect in answerMap keyed by question id and go out in bulk through
 * sendAnswers. The saved-answers callback either merges returned choices into the questions or,
 * when submit or abort was requested, moves on to submit or abort, which lead to the result or
 * home screen.
 */
package in.garnezo.rrb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.joanzapata.iconify.widget.IconTextView;

import ui.dialog.confirm.ConfirmDialogBuilder;
import in.garnezo.rrb.R;
import in.garnezo.rrb.adapter.QuestionPagerAdapter;
import in.garnezo.rrb.model.Question;
import in.garnezo.rrb.model.QuestionAnswer;
import in.garnezo.rrb.model.TestItem;
import in.garnezo.rrb.util.Analytics;
import in.garnezo.rrb.util.SessionHelper;
import in.garnezo.rrb.util.TestDashboardPresenter;
import in.garnezo.rrb.callback.QuestionCallback;
import in.garnezo.rrb.views.MyTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestDashboardActivity extends FragmentActivity implements QuestionCallback {

    /**
     * 1-based number of the current question; startTest sets it to 1 and saveAnswer stamps it onto
     * every answer it stores.
     */
    int questionNumber;
    /**
     * Countdown length: the test duration in minutes times 60,000, so a 30-minute test gives
     * 1,800,000 ms.
     */
    int timeLimitMs;
    Context context;
    private Toast toast;
    ViewPager questionPager;
    ArrayList<Question> questions;
    /**
     * Pager page that rebuildPager returns to after a new batch of questions is appended.
     */
    int resumeIndex;
    Dialog reviewDialog, dashboardDialog;
    /**
     * 1-based numbers of questions already shown; answered ones stay in it, which is why the
     * review dialog subtracts the answered count to get the skipped count.
     */
    ArrayList<Integer> skippedQuestions;
    ArrayList<Integer> answeredQuestions;
    private LayoutInflater inflater;
    MyTextView timerText, questionNumberText;
    CircularProgressView progressView;
    private String sessionToken;
    /**
     * Read by onAnswersSaved to decide whether a finished save is followed by submitting or
     * aborting the attempt.
     */
    boolean submitRequested = false, abortRequested = false;
    private TestItem test;
    private QuestionPagerAdapter pagerAdapter;
    private CountDownTimer timer;
    /**
     * Pending answers keyed by question id in insertion order; created in bindViews and emptied
     * after each send.
     */
    private LinkedHashMap<String, QuestionAnswer> answerMap;
    private RelativeLayout actionLayout, footerLayout, dashboardLayout, dashboardIconLayout;
    /**
     * Static, so the value is shared by every instance; initData overwrites it from the test
     * before the first fetch.
     */
    private static int totalQuestions = 10;
    private MyTextView testNameText;
    private CircularProgressView loadingView;
    /**
     * questionsLoaded decides whether a batch starts an attempt or is appended; submitting is true
     * while a save is outstanding.
     */
    private boolean questionsLoaded, submitting;
    private TestDashboardPresenter presenter;
    private TestDashboardActivity self;
    /**
     * Incremented before each fetch, so the first request passes 1 and the second passes 2.
     */
    private int fetchCount = 0;
    /**
     * Server id of this attempt, needed for saving, submitting, aborting and fetching the result.
     */
    private String attemptId;
    boolean loading = false;
    /**
     * Question number to chosen option. Static, so every instance shares it; initData replaces it
     * and onDestroy clears it.
     */
    public static HashMap<Integer, Integer> answerChoices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        self = this;
        context = this;

        setContentView(R.layout.test_dashboard);
        initData();
        // initData finishes the screen without a session or a test; nothing more may run then.
        if (isFinishing()) {
            return;
        }
        bindViews();
        // Only the question request starts here; the attempt and the timer follow from
        // onQuestionsLoaded.
        fetchQuestions();
        Analytics.trackScreen(context, "Test Dashboard");
    }

    private void initData() {
        sessionToken = SessionHelper.getToken(context);
        // finish() does not return from this method. Execution carries on with a null token, and a
        // null test returns before getDuration below; onCreate then stops on isFinishing().
        if (sessionToken == null) {
            showToast("Please login to continue");
            finish();
        }

        // Requires the intent to carry extras; getExtras() returns null without them and this line
        // would then throw.
        test = (TestItem) getIntent().getExtras().getSerializable("test_obj");
        if (test == null) {
            showToast("Test not ready");
            finish();
            return;
        }
        // For example a 20-minute duration gives 1,200,000 ms.
        timeLimitMs = 60 * 1000 * test.getDuration();
        totalQuestions = test.getTotalQuestions();

        if (answerMap != null && !answerMap.isEmpty())
            answerMap.clear();

        presenter = new TestDashboardPresenter(this);
        questions = new ArrayList<Question>();
        questionsLoaded = false;
        submitting = false;
        // A new map replaces the static one, so choices left by an earlier instance are dropped.
        answerChoices = new HashMap<Integer, Integer>();
        skippedQuestions = new ArrayList<Integer>();
        answeredQuestions = new ArrayList<Integer>();

    }

    /**
     * Hides the test controls until startTest shows them, and keeps the loading spinner visible
     * until the first batch arrives.
     */
    private void bindViews() {
        actionLayout = (RelativeLayout) findViewById(R.id.rlTestAction);
        progressView = (CircularProgressView) findViewById(R.id.pb_test_progress);
        timerText = (MyTextView) findViewById(R.id.tv_time_ticker);
        questionPager = (ViewPager) findViewById(R.id.vpPager);
        footerLayout = (RelativeLayout) findViewById(R.id.rlFooter);
        dashboardIconLayout = (RelativeLayout) findViewById(R.id.rlDashboardIcon);
        dashboardLayout = (RelativeLayout) findViewById(R.id.rlDashboard);
        testNameText = (MyTextView) findViewById(R.id.tv_testName);
        questionNumberText = (MyTextView) findViewById(R.id.tv_question_number);
        loadingView = (CircularProgressView) findViewById(R.id.progress_view);

        loadingView.setVisibility(View.VISIBLE);
        // answerMap exists only from here on, so saveAnswer must not run before bindViews.
        answerMap = new LinkedHashMap<String, QuestionAnswer>();
        actionLayout.setVisibility(View.GONE);
        dashboardIconLayout.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
        // The progress view works on a 0 to 100 scale.
        progressView.setMaxProgress(100);

        questionPager.addOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * loading stays true until onQuestionsLoaded resets it.
     */
    final void fetchQuestions() {
        loading = true;
        this.fetchCount++;
        presenter.fetchQuestions(test.getId(), fetchCount, totalQuestions);
    }

    /**
     * Reads data._id from the create-attempt response. getJSONObject and getString throw
     * JSONException when a key is missing, so the catch covers those cases and attemptId keeps its
     * earlier value.
     */
    private void parseAttemptId(JSONObject responseJson) {
        try {
            if (!responseJson.has("data")) {
                showToast("Test not ready");
            }

            JSONObject dataJson = responseJson.getJSONObject("data");
            if (dataJson == null)  {
                showToast("Test not ready");
            }

            this.attemptId = dataJson.getString("_id");
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
            showToast("Test not ready");
        }
    }

    private void createAttempt() {
        presenter.createAttempt(test.getId());

    }

    /**
     * If the network is down, the second toast replaces the first one's text, because showToast
     * reuses a toast that is still on screen.
     */
    private void showLoadError() {
        showToast("Test not ready");
        if (!Analytics.isNetworkAvailable(context)) {
            showToast("No Network");
        }
    }

    /**
     * Needs at least one loaded question, since it reads questions.get(0). It stores a blank
     * answer for the first question and marks question 1 as seen.
     */
    private void startTest() {
        questionNumber = 1;
        actionLayout.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
        testNameText.setText(test.getName());
        questionNumberText.setText(questionNumber + "");
        startTimer();
        pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), this.questions);
        questionPager.setAdapter(pagerAdapter);
        createAnswer(questions.get(0));
        markSkipped(1);
    }

    /**
     * The timer counts down over timeLimitMs with a tick every 1000 ms.
     */
    private void startTimer() {
        progressView.setVisibility(View.VISIBLE);
        timer = new DashboardTimer(this, timeLimitMs, 1000);
        timer.start();
    }

    /**
     * Shows the in-layout dashboard panel and raises it above its siblings.
     */
    public void openDashBoard(View v) {
        dashboardLayout.setVisibility(View.VISIBLE);
        dashboardLayout.bringToFront();
    }

    private void submitTest() {
        presenter.submitAttempt(attemptId);
    }

    private void abortTest() {
        presenter.abortAttempt(attemptId);
    }

    private void fetchResult() {
        presenter.requestResult(attemptId);
    }
    public void showSubmitTestDialog(View v) {
        // Builds a new dialog only when none is showing, so repeated taps do not stack dialogs.
        if (reviewDialog == null || !reviewDialog.isShowing()) {
            Analytics.trackEvent(context, "Test Review pop up shown", "shown",
                    "Test Dashboard", 0);
            reviewDialog = new Dialog(self);
            reviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            reviewDialog.setContentView(R.layout.test_review);

            reviewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            MyTextView unseenText = (MyTextView) reviewDialog.findViewById(R.id.tvUnseenQues);
            MyTextView answeredText = (MyTextView) reviewDialog.findViewById(R.id.tvAnsweredQues);
            MyTextView skippedText = (MyTextView) reviewDialog.findViewById(R.id.tvSkippedQues);
            MyTextView totalText = (MyTextView) reviewDialog.findViewById(R.id.tvTotalQues);
            MyTextView selectTestView = (MyTextView) reviewDialog.findViewById(R.id.tvSelectTest);
            IconTextView closeView = (IconTextView) reviewDialog.findViewById(R.id.ivCloseDashboard);

            // With 10 questions, seen {1,2,3,4} and answered {2,3}: unseen 10-4=6, answered 2,
            // skipped 4-2=2.
            int totalCount = test.getTotalQuestions();
            int unseenCount = totalCount - skippedQuestions.size();
            int answeredCount = this.answeredQuestions.size();
            int skippedCount = this.skippedQuestions.size() - answeredCount;

            unseenText.setText(unseenCount + " Questions Unseen");
            answeredText.setText(answeredCount + " Questions Answered");
            skippedText.setText(skippedCount + " Questions Skipped");
            totalText.setText(totalCount + " Total Questions");

            selectTestView.setOnClickListener(new ReviewDialogListener(this));
            closeView.setOnClickListener(new CloseReviewListener(this));
            reviewDialog.show();
        }
    }

    public void showAbortTestDialog(View view) {
        Analytics.trackEvent(context, "Test Abort pop up shown", "shown", "Test Dashboard", 0);
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
        builder.setTitle("Abort Test");
        builder.setMessage("Do you want to abort this test ?");
        builder.setNegativeButton("No", new AbortCancelListener(this, builder));
        builder.setPositiveButton("Abort", new AbortConfirmListener(this));
        builder.show();
    }

    /**
     * Reuses a toast still on screen by changing its text, so quick successive messages replace
     * each other instead of queueing.
     */
    public void showToast(String text) {
        if (toast == null || toast.getView() == null
                || !toast.getView().isShown()) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.setText(text);
        }
    }

    /**
     * A fresh answer has status 0, a time of 1000 ms and no choices.
     */
    private void createAnswer(Question question) {
        QuestionAnswer answer = new QuestionAnswer();
        answer.setQuestionId(question.getId());
        answer.setQuestion(question);
        answer.setTimeTaken(1000L);
        answer.setStatus(0);
        answer.setAnswerChoices(new ArrayList<Integer>());

        saveAnswer(answer);
    }

    /**
     * Removing before putting moves the entry to the end of the LinkedHashMap; a plain put on an
     * existing key would keep its old position. The answer is stamped with the current
     * questionNumber.
     */
    public void saveAnswer(QuestionAnswer answer) {
        String key = answer.getQuestionId();
        answer.setQuestionNumber(questionNumber);

        if (answerMap.containsKey(key)) {
            answerMap.remove(key);
        }

        answerMap.put(answer.getQuestionId(), answer);
    }

    private void clearAnswers() {
        answerMap.clear();
    }

    /**
     * Three cases: an empty or null batch shows an error; the first non-empty batch becomes the
     * question list and creates an attempt; any later batch is appended.
     */
    @Override
    public void onQuestionsLoaded(ArrayList<Question> questions) {
        this.loading = false;
        loadingView.setVisibility(View.GONE);
        if (questions == null || questions.size() == 0)
            showLoadError();
        else if (questionsLoaded == true) {
            this.questions.addAll(questions);
            rebuildPager();
        } else {
            this.questionsLoaded = true;
            this.questions = questions;
            createAttempt();
        }
    }

    /**
     * Builds a new adapter over the whole list, then returns to resumeIndex.
     */
    private void rebuildPager() {
        questionPager.removeAllViews();
        questionPager.setAdapter(null);
        pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(),
                this.questions);
        questionPager.setAdapter(pagerAdapter);
        questionPager.setCurrentItem(resumeIndex);

    }

    /**
     * ViewPager keeps the requested index within its page range, so pressing next on the last page
     * leaves it there.
     */
    public void MoveNext(View view) {
        questionPager.setCurrentItem(questionPager.getCurrentItem() + 1);
    }

    public void MovePrevious(View view) {
        questionPager.setCurrentItem(questionPager.getCurrentItem() - 1);
    }

    public void showDashBoard(View view) {
        if (dashboardDialog == null || !dashboardDialog.isShowing()) {
            Analytics.trackEvent(context, "Test Dashboard", "shown", "Test Dashboard", 0);
            dashboardDialog = new Dialog(this);
            dashboardDialog.getWindow().getAttributes().windowAnimations = R.style.DialogSlideAnim;
            dashboardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dashboardDialog.setContentView(R.layout.test_question_dashboard);
            dashboardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            TableLayout questionTable = (TableLayout) dashboardDialog.findViewById(R.id.tlQuestions);
            IconTextView closeView = (IconTextView) dashboardDialog.findViewById(R.id.ivCloseDashboard);

            // four question numbers per row
            int rowCount = (int) Math.ceil(test.getTotalQuestions() / 4.0f);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Example: 10 questions give ceil(2.5) = 3 rows holding 4, 4 and 2 numbers.
            int questionNo = 1;
            for (int row = 1; row <= rowCount; row++) {
                TableRow tableRow = new TableRow(this);
                TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(8, 16, 8, 16);
                tableRow.setLayoutParams(params);
                for (int col = 1; col <= 4.0f && questionNo <= test.getTotalQuestions(); col++) {
                    MyTextView numberView = (MyTextView) inflater.inflate(R.layout.dashboard_question_item, null, false);
                    numberView.setText(questionNo + "");
                    // Answered is checked first, so an answered question, which is also in the
                    // seen list, gets the answered colour.
                    if (answeredQuestions.contains(questionNo)) {
                        numberView.setTextColor(getResources().getColor(R.color.answered_que_bg));
                    } else if (skippedQuestions.contains(questionNo)) {
                        numberView.setTextColor(getResources().getColor(R.color.skipped_que_bg));
                    }
                    questionNo++;
                    numberView.setOnClickListener(new QuestionClickListener(this, questionNo));
                    tableRow.addView(numberView);
                }
                questionTable.addView(tableRow);
            }
            closeView.setOnClickListener(new CloseDashboardListener(this));
            dashboardDialog.show();
        }
    }

    @Override
    public void onQuestionsUpdated(ArrayList<Question> questions) {

    }

    /**
     * With no network the toast reads "Test not ready.No Network".
     */
    @Override
    public void onAttemptCreated(JSONObject json) {
        if (json == null) {
            showToast("Test not ready."
                    + (!Analytics.isNetworkAvailable(context) ? "No Network" : ""));
        } else {
            // The attempt id is parsed first; without one the test is not started, as saves and
            // submit need it.
            parseAttemptId(json);
            if (attemptId != null) {
                startTest();
            }
        }
    }

    /**
     * Returned choices are merged only for a plain save. If both flags are set, submit is chosen
     * over abort.
     */
    @Override
    public void onAnswersSaved(JSONObject json) {
        submitting = false;

        if (submitRequested == false && abortRequested == false && json != null) {
            parseQuestions(json);
        }

        if (submitRequested == true) {
            submitTest();
        } else if (abortRequested) {
            abortTest();
        }
    }

    /**
     * Each returned entry updates the question at its 1-based order, so order 3 updates questions
     * index 2.
     */
    private void parseQuestions(JSONObject json) {
        if (!json.has("data"))
            return;

        try {
            JSONObject dataObject = json.getJSONObject("data");
            if (dataObject == null || !dataObject.has("questions"))
                return;

            JSONArray responseQuestions = dataObject.getJSONArray("questions");
            if (responseQuestions == null || responseQuestions.length() == 0)
                return;

            for (int i = 0; i < responseQuestions.length(); i++) {
                // The inner catch skips just the bad entry, and the loop goes on with the rest.
                try {
                    JSONObject questionJson = responseQuestions.getJSONObject(i);
                    int order = questionJson.getInt("order") - 1;
                    long time_taken_in_ms = questionJson.getLong("time_taken_in_ms");
                    JSONArray answerIndexes = questionJson.getJSONArray("answer_choice_index");
                    List<Integer> answerChoiceIndex = new ArrayList<Integer>();

                    for (int j = 0; j < answerIndexes.length(); j++) {
                        // Each element must be one that org.json returns as an Integer, or the
                        // cast fails.
                        Integer index = (Integer) answerIndexes.get(j);
                        answerChoiceIndex.add(index);
                    }

                    Question question = this.questions.get(order);
                    if (question != null) {
                        question.setAnswerChoices(answerChoiceIndex);
                        question.setTimeTaken(time_taken_in_ms);

                        this.questions.set(order, question);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A successful submit asks for the result, and onResultReady then opens the result screen.
     */
    @Override
    public void onTestSubmitted(JSONObject json) {
        if (json == null)
            showToast("Test could not be submitted");
        else
            fetchResult();
    }

    @Override
    public void onTestAborted(JSONObject json) {
        if (json == null)
            showToast("Test could not be aborted");
        else
            openHome();
    }

    /**
     * finish removes the test screen, so back from home does not return to it.
     */
    private void openHome() {
        startActivity(new Intent(context, HomeActivity.class));
        finish();
    }

    /**
     * attempt_id is the extra that TestResultActivity requires; it finishes itself without one.
     */
    private void openResult() {
        Intent intent = new Intent(context, TestResultActivity.class);
        intent.putExtra("attempt_id", attemptId);
        context.startActivity(intent);
        finish();
    }

    /**
     * The response is not read; the result screen fetches the result again by attemptId.
     */
    @Override
    public void onResultReady(JSONObject json) {
        openResult();
    }

    @Override
    public void onResponse(JSONObject json) {

    }

    /**
     * Indexes are 1-based question numbers, and duplicates are ignored.
     */
    public void markAnswered(int index){
        if(!answeredQuestions.contains(index)) {
            answeredQuestions.add(index);
        }
    }

    public void markSkipped(int index) {
        if (!skippedQuestions.contains(index)) {
            skippedQuestions.add(index);
        }
    }

    public void unmarkAnswered(int index) {
        if (answeredQuestions.contains(index)) {
            // Integer.valueOf makes this remove by value; remove(int) would remove by list
            // position.
            answeredQuestions.remove(Integer.valueOf(index));
        }
    }

    /**
     * One choice per question: a later call replaces the earlier one.
     */
    public void recordChoice(int que, int choice) {
        answerChoices.put(que, choice);
    }

    public void removeChoice(int que) {
        if (answerChoices.containsKey(que)) {
            answerChoices.remove(que);
        }
    }

    public void sendAnswers() {
        // Without network only a toast is shown; the save is still attempted.
        if(!Analytics.isNetworkAvailable(context)) {
            showToast("No Network");
        }

        // While a save is outstanding, further calls send nothing, and new answers wait in
        // answerMap for the next send.
        if(!submitting) {
            submitting = true;
            // The presenter gets the same map object, not a copy. clearAnswers on the next line
            // empties the map that was just handed to it.
            presenter.saveAnswers(answerMap, attemptId);
            clearAnswers();
        }
    }

    /**
     * timer is set only in startTest, so this needs the test to have started.
     */
    final void cancelTimer() {
        timer.cancel();
    }

    /**
     * Back never closes the screen directly; it opens the abort confirmation, and the new View is
     * only there to satisfy the method's parameter.
     */
    @Override
    public void onBackPressed() {
        showAbortTestDialog(new View(context));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels a pending toast so it does not show over the next screen.
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still null when initData returned early on the first instance.
        if (answerChoices != null) {
            answerChoices.clear();
        }
    }
}
