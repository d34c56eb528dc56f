/*
 * Shows the solutions of a finished test attempt in a ViewPager, with a question dashboard,
 * difficulty rating and a dialog for flagging a wrong answer key. onCreate reads the attempt and
 * test ids from the intent and asks TestApi for test details, and the ExamListener callbacks then
 * chain: the details decide whether ids come from sections or from a flat list, the ids are
 * collected in questionIds, the attempt's solutions are fetched and reordered to match, and
 * showSolutions installs the pager adapter. questionIds, questions and questionStatus are shared
 * by the dashboards, rating and flag actions, which index them with the 1-based questionPosition.
 * Dashboard dialogs are built by AsyncTasks that hand views to the UI thread through
 * publishProgress.
 */
package in.garnezo.whitelabel.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.joanzapata.iconify.widget.IconTextView;

import app.exam.adapters.SolutionPagerAdapter;
import app.callback.ExamListener;
import app.model.Question;
import app.model.Unit;
import app.presenter.AppUtils;
import app.presenter.DashboardPresenter;
import app.presenter.TestApi;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.views.DialogHelper;
import in.garnezo.whitelabel.views.MyTextView;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ExamListener for the TestApi instances it creates; several callbacks that do not
 * concern viewing solutions have empty bodies here.
 */
public class TestSolutionActivity extends BaseDrawerActivity implements ExamListener {
    /**
     * Shared by every instance of this screen and overwritten in onCreate from the intent. It sets
     * the size of the placeholder question list and the page size of the attempt request.
     */
    private static int totalQuestions = 100;
    private Context context;
    private TestSolutionActivity activity;
    /**
     * Starts as totalQuestions nulls from initFields, is replaced by the attempt's list in
     * onSolutionsLoaded and reordered, and handleQuestionLoaded writes single questions into it by
     * page index.
     */
    private ArrayList<Question> questions;
    /**
     * Question codes in test order, appended by addQuestionIds; the index here is the pager order,
     * and dashboard number n reads index n - 1.
     */
    private ArrayList<String> questionIds;
    /**
     * Maps a question code to the page value of its solution, read as the dashboard status: 0, 1
     * and -1 get the skipped, attempted and wrong backgrounds, and 2 means the attempt had no
     * entry.
     */
    private LinkedHashMap<String, Integer> questionStatus;
    private CoordinatorLayout coordinatorLayout;
    private String testId;
    private boolean hasSection;
    private ArrayList<Unit> sections;
    private String testName;
    private String examName;
    private String examId;
    private String attemptId;
    private TestApi api;
    private String userId;
    private LayoutInflater inflater;
    private LinearLayout ratingLayout;
    /**
     * False until handleQuestionLoaded first shows the solutions; after that, single-question
     * loads refresh a page instead of rebuilding the screen.
     */
    private boolean loaded;
    /**
     * Set to 4 by both dashboard tasks in onPreExecute, before buildSection reads it.
     */
    private int columns;
    private SolutionPagerAdapter adapter;
    private FloatingActionButton fab;
    private IconTextView ratingIcon;
    private RelativeLayout easyLayout, averageLayout, difficultLayout;
    MyTextView questionNumberText;
    private CircularProgressView progressView;
    private boolean loading;
    private ScrollView sectionScroll;
    Dialog dashboardDialog;
    /**
     * suggestionSent is set by markAnswerWrong and cleared in onSuggestionResponse, so repeat
     * flags are dropped while one request is outstanding.
     */
    private boolean loadingQuestion, suggestionSent;
    /**
     * pendingUpdates holds page indices refreshed while not visible; pendingLoads holds page
     * numbers that onQuestionLoaded removes when their question arrives.
     */
    private List<Integer> pendingLoads, pendingUpdates;
    ViewPager viewPager;
    private FirebaseAnalytics analytics;
    boolean sharedFlag;
    /**
     * Lets onCreateOptionsMenu keep the mark-wrong item hidden when the menu is created before
     * showSolutions has run.
     */
    private boolean solutionReady = false;
    MenuItem markWrongItem;
    private Menu menu;
    private RelativeLayout ratingContainer;
    private Question currentQuestion;
    /**
     * Rebuilt on each opening of the flag dialog; flagDetails collects the correct options as
     * index/value objects.
     */
    JSONArray options, correctAnswers, flagDetails;
    private JSONArray wrongAnswers;
    /**
     * questionPosition is the 1-based current question; visiblePosition is compared with a page
     * index in refreshQuestion; questionIndex is the last correct option index found in the flag
     * dialog.
     */
    int offset = 0, visiblePosition, questionPosition, questionIndex;
    String plainText;

    /**
     * Must run after the intent has set totalQuestions, because the placeholder list is sized from
     * it; for example 25 gives a list of 25 nulls that handleQuestionLoaded can set by index.
     */
    private void initFields() {
        questionIds = new ArrayList<>();
        pendingLoads = new ArrayList<>();
        pendingUpdates = new ArrayList<>();
        loaded = false;
        questions = new ArrayList<>(TestSolutionActivity.totalQuestions);
        for (int i = 0; i < TestSolutionActivity.totalQuestions; i++) {
            questions.add(i, null);
        }
        questionStatus = new LinkedHashMap<>();
        analytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Puts the screen in its loading state, with the spinner shown and the dashboard button,
     * rating icon and rating container hidden until showSolutions reveals them, and attaches
     * helper listeners that each take this activity.
     */
    private void bindViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        viewPager = findViewById(R.id.vpPager1);
        questionNumberText = findViewById(R.id.tv_question_number);
        ratingLayout = findViewById(R.id.llRating);
        progressView = findViewById(R.id.progress_view);
        progressView.setVisibility(View.VISIBLE);
        fab = findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        ratingIcon = findViewById(R.id.ivRating);
        ratingIcon.setVisibility(View.GONE);
        easyLayout = findViewById(R.id.rlEasy);
        averageLayout = findViewById(R.id.rlAverage);
        difficultLayout = findViewById(R.id.rlDifficult);
        ratingContainer = findViewById(R.id.rl_rating);
        ratingContainer.setVisibility(View.GONE);

        viewPager.addOnPageChangeListener(new TestSolutionPageChangeListener(this));

        fab.setOnClickListener(new TestSolutionDashboardClickListener(this));

        ratingIcon.setOnClickListener(new TestSolutionRatingClickListener(this));
    }

    /**
     * Called from onDetailsLoaded after hasSection has been replaced by the server value; the
     * reply arrives in onSectionsLoaded or onQuestionIdsLoaded.
     */
    private void loadQuestions() {
        if (hasSection) {
            loadSectionsByTest();
        } else {
            loadAllQuestions();
        }
    }

    private void loadAllQuestions() {
        api.loadTestQuestionIds(testId);
    }

    private void loadSectionsByTest() {
        api.loadTestSections(testId);
    }

    private void fetchAttempt() {
        // Requests the attempt from page 1, with a page size of totalQuestions. The result arrives
        // in onSolutionsLoaded.
        api.loadAttemptSolution(attemptId, 1, TestSolutionActivity.totalQuestions);
    }

    /**
     * Logs one analytics event named after the exam, and is skipped when the exam name or id is
     * missing or the build is debuggable; the names pass through sanitizeEventName before use.
     */
    private void logSolutionView() {
        if (examName == null || examId == null || AppUtils.isDebuggable(context)) return;
        // Gets the instance again when the field has not been set yet.
        if (analytics == null) analytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, examId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, AppUtils.sanitizeEventName(examName));
        bundle.putString("test_id", testId);
        bundle.putString("test_name", AppUtils.sanitizeEventName(testName));

        String eventName = AppUtils.sanitizeEventName(examName + "_SOLUTION_VIEW");
        analytics.logEvent(eventName, bundle);
    }

    // Puts the loaded questions back into the order of the question ids
    private void reorderQuestions() {
        // Both maps are keyed by question code, so a duplicate code keeps the values of its last
        // question.
        LinkedHashMap<String, Integer> questionStatusMap = new LinkedHashMap<>();
        LinkedHashMap<String, Question> questionsMap = new LinkedHashMap<>();

        // A size mismatch shows the error toast and returns, so showSolutions is never reached for
        // this load.
        if (questionIds.size() != questions.size()) {
            showLoadError();
            return;
        }
        for (int i = 0; i < questions.size(); i++) {
            questionStatusMap.put(questions.get(i).getCode(), questions.get(i).getPage());
            questionsMap.put(questions.get(i).getCode(), questions.get(i));
        }
        questions.clear();
        // The list is rebuilt in questionIds order. For example, ids [q2, q1] with loaded [q1, q2]
        // give questions [q2, q1]. An id with no loaded question gets a null question and status
        // 2, which no dashboard colours.
        for (int i = 0; i < questionIds.size(); i++) {
            String id = questionIds.get(i);
            Integer status = questionStatusMap.get(id);
            questionStatus.put(id, status == null ? 2 : status);
            questions.add(i, questionsMap.get(id));
        }
        // Reached only after both maps and questionStatus are filled, so the adapter receives the
        // reordered list.
        showSolutions();
    }

    /**
     * Ends the loading state with a toast; the dashboard button, rating and mark-wrong controls
     * stay hidden.
     */
    private void showLoadError() {
        showToast("Please try later");
        progressView.setVisibility(View.GONE);
    }

    /**
     * Returns without work while a dashboard dialog is already showing, so repeated taps do not
     * stack dialogs.
     */
    private void showSectionDashboard() {
        if (dashboardDialog != null && dashboardDialog.isShowing()) return;
        AppUtils.trackEvent(context, "Test Solution Dashboard", "shown", "Test Dashboard", 0);
        SectionDashboardTask task = new SectionDashboardTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showQuestionDashboard() {
        if (dashboardDialog != null && dashboardDialog.isShowing()) return;
        AppUtils.trackEvent(context, "Test Solution Dashboard", "shown", "Test Solution", 0);
        QuestionDashboardTask task = new QuestionDashboardTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds one block per section in doInBackground and adds each block in onProgressUpdate;
     * numbering runs on across sections through questionCounter, so the first cell of a section
     * continues from the last cell of the one before.
     */
    class SectionDashboardTask extends AsyncTask<String, View, Boolean> {
        final TestSolutionActivity outer = TestSolutionActivity.this;
        private CircularProgressView progressView;
        private RelativeLayout footer;
        private int questionCounter;
        private LinearLayout questionsLayout;

        private SectionDashboardTask() {
        }

        @Override
        protected Boolean doInBackground(String... unused) {
            // One publishProgress per section, in the same order onSectionsLoaded used to fill
            // questionIds, so cell numbers line up with questionIds indices.
            for (int i = 0; i < sections.size(); i++) {
                publishProgress(buildSection(sections.get(i)));
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground: creates and shows the dialog and sets
            // columns and inflater, which buildSection reads.
            dashboardDialog = new Dialog(context);
            dashboardDialog.getWindow().getAttributes().windowAnimations = R.style.DialogSlideAnim;
            dashboardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dashboardDialog.setContentView(R.layout.solution_section_dashboard);

            dashboardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            questionsLayout = dashboardDialog.findViewById(R.id.rlQuestions);
            sectionScroll = dashboardDialog.findViewById(R.id.svSectionDashboard);
            TextView closeIcon = dashboardDialog.findViewById(R.id.ivCloseDashboard);
            footer = dashboardDialog.findViewById(R.id.rlFooter);
            progressView = dashboardDialog.findViewById(R.id.progress_view);
            columns = 4;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Starts at 1 once per task and is not reset between sections.
            questionCounter = 1;

            dashboardDialog.show();

            closeIcon.setOnClickListener(new DismissSolutionPopupListener(this));
        }

        @Override
        protected void onPostExecute(Boolean success) {

        }

        @Override
        protected void onProgressUpdate(View... newViews) {
            View view = newViews[0];
            if (view != null) {
                questionsLayout.addView(view);
            }

            // The spinner is hidden and the footer shown as soon as the first section block
            // arrives.
            progressView.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
        }

        /**
         * Uses section.getLevel() as the number of cells in the section and fills a table of up to
         * columns cells per row.
         */
        private LinearLayout buildSection(Unit section) {
            LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.test_question_section_dashboard_item, null, false);
            TextView title = headerView.findViewById(R.id.tvSectionName);
            TableLayout tableLayout = headerView.findViewById(R.id.tlQuestions);

            title.setText(section.getCode());

            // Rows are ceil(level / columns); with level 10 and 4 columns that is 3 rows of 4, 4
            // and 2 cells.
            int rows = (int) Math.ceil(section.getLevel() / (float) columns);
            int x = 1;
            for (int row = 1; row <= rows; row++) {
                RelativeLayout questionItem;
                TableRow tableRow = new TableRow(context);
                tableRow.removeAllViews();
                TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(8, 16, 8, 16);
                tableRow.setLayoutParams(params);

                // x counts cells within this section and stops at level, so the last row can be
                // short.
                for (int col = 1; col <= columns && x <= section.getLevel(); col++) {
                    questionItem = (RelativeLayout) inflater.inflate(R.layout.dashboard_question_item, null, false);
                    TextView questionNumber = questionItem.findViewById(R.id.tv_question_name);
                    RelativeLayout questionContainer = questionItem.findViewById(R.id.rl_question_container);
                    questionContainer.setVisibility(View.VISIBLE);
                    questionNumber.setText("" + questionCounter);
                    // Unboxes the stored status. reorderQuestions stores one for every id.
                    int status = questionStatus.get(questionIds.get(questionCounter - 1));

                    if (status == 0) {
                        questionNumber.setBackgroundResource(R.drawable.skipped_question_background);
                    } else if (status == 1) {
                        questionNumber.setBackgroundResource(R.drawable.attempted_question_border);
                    } else if (status == -1) {
                        questionNumber.setBackgroundResource(R.drawable.wrong_question_background);
                    }
                    x += 1;
                    questionCounter += 1;

                    // Because the counter has already advanced, this fires on the cell just before
                    // the current question; the scroll target is questionPosition * 30, for
                    // example question 12 gives y = 360.
                    if (questionCounter == questionPosition) {
                        Log.d("scroll", questionCounter + ">>>" + questionPosition);
                        scrollToQuestion(sectionScroll, questionPosition * 30);

                    }

                    questionNumber.setVisibility(View.VISIBLE);

                    // questionCounter was incremented above, so the cell labelled n passes n + 1
                    // to the listener.
                    final int questionNum = questionCounter;

                    questionNumber.setOnClickListener(new JumpAndDismissSolutionListener(this, questionNum));

                    tableRow.addView(questionItem);
                }
                tableLayout.addView(tableRow);
            }
            return headerView;
        }
    }

    /**
     * Flat dashboard used when the test has no sections: each publishProgress delivers a complete
     * row of up to four cells into one table.
     */
    class QuestionDashboardTask extends AsyncTask<String, View, Boolean> {
        final TestSolutionActivity outer = TestSolutionActivity.this;
        /**
         * 1-based number of the next cell, shared by every buildRow call of this task.
         */
        int nextQuestion = 1;
        private TableLayout questionTable;

        private QuestionDashboardTask() {
        }

        @Override
        protected Boolean doInBackground(String... unused) {
            // Four cells per row, one per loaded id. For example, 10 questions give ceil(2.5) = 3
            // rows.
            int rows = (int) Math.ceil(questionIds.size() / (float) 4);
            for (int row = 1; row <= rows; row++) {
                publishProgress(buildRow());
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            dashboardDialog = new Dialog(context);
            dashboardDialog.getWindow().getAttributes().windowAnimations = R.style.DialogSlideAnim;
            dashboardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dashboardDialog.setContentView(R.layout.solution_question_dashboard);

            dashboardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            questionTable = dashboardDialog.findViewById(R.id.tlQuestions);
            TextView closeIcon = dashboardDialog.findViewById(R.id.ivCloseDashboard);
            // Set for consistency with the section dashboard; buildRow uses a literal 4.
            columns = 4;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            closeIcon.setOnClickListener(new DismissTestPopupListener(this));

            dashboardDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean success) {

        }

        @Override
        protected void onProgressUpdate(View... newViews) {
            View view = newViews[0];
            if (view != null) {
                questionTable.addView(view);
            }
        }

        private TableRow buildRow() {
            TableRow row = new TableRow(context);
            RelativeLayout questionItem;
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 16, 8, 16);
            row.setLayoutParams(params);
            // nextQuestion runs across rows and stops at the last id, so the final row may have
            // fewer than 4 cells.
            for (int col = 1; col <= 4 && nextQuestion <= questionIds.size(); col++) {
                // nextQuestion is 1-based, so the id is read at nextQuestion - 1.
                int status = questionStatus.get(questionIds.get(nextQuestion - 1));
                questionItem = (RelativeLayout) inflater.inflate(R.layout.dashboard_question_item, null, false);
                TextView questionNumber = questionItem.findViewById(R.id.tv_question_name);
                RelativeLayout questionContainer = questionItem.findViewById(R.id.rl_question_container);
                questionContainer.setVisibility(View.VISIBLE);
                questionNumber.setText("" + nextQuestion);

                if (status == 0) {
                    questionNumber.setBackgroundResource(R.drawable.skipped_question_background);
                } else if (status == 1) {
                    questionNumber.setBackgroundResource(R.drawable.attempted_question_border);
                } else if (status == -1) {
                    questionNumber.setBackgroundResource(R.drawable.wrong_question_background);
                }
                nextQuestion += 1;
                // Taken after the increment, so the cell labelled n passes n + 1 to
                // JumpAndDismissPopupListener.
                final int questionNum = nextQuestion;

                questionNumber.setVisibility(View.VISIBLE);

                questionNumber.setOnClickListener(new JumpAndDismissPopupListener(this, questionNum));
                row.addView(questionItem);
            }
            return row;
        }
    }

    /**
     * Builds the flag dialog for the current question: the question text, one card per option
     * marked correct or previously flagged, and hands flagDetails with the suggestion field to
     * DialogHelper.showJsonDialog.
     */
    private void showRaiseFlagDialog() {
        final EditText suggestionEditText;
        DialogHelper dialog = new DialogHelper();
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View mConfirmDialogView = inflater.inflate(R.layout.raise_flag_dialog, null);
        final MathView mvQuestion = mConfirmDialogView.findViewById(R.id.mv_question);
        final WebView wvQuestion = mConfirmDialogView.findViewById(R.id.wv_question);
        suggestionEditText = mConfirmDialogView.findViewById(R.id.suggestionEditText);
        final LinearLayout answerContainer = mConfirmDialogView.findViewById(R.id.llAnswerContainer);

        // questionPosition is 1-based, hence the - 1 when indexing questions.
        currentQuestion = questions.get(questionPosition - 1);
        // The displayed text comes from getType() and the option count from getCount().
        String questionText = currentQuestion.getType();
        int totalOptions = currentQuestion.getCount();

        options = new JSONArray();
        correctAnswers = new JSONArray();
        wrongAnswers = new JSONArray();
        flagDetails = new JSONArray();

        options = currentQuestion.getOptions();
        try {
            // correctAnswers is parsed from the explanation string; on failure the empty array
            // above remains, getInt then throws for each option, and that option's correct marker
            // is left as the layout set it.
            correctAnswers = new JSONArray(currentQuestion.getExplanation());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // wrongAnswers is parsed from the question string; on failure the empty array above
            // remains and no option is greyed.
            wrongAnswers = new JSONArray(currentQuestion.getQuestion());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isAttempted;

        // isRequired selects MathView rendering; otherwise the text is loaded as HTML into the
        // WebView.
        if (currentQuestion.isRequired()) {
            mvQuestion.setVisibility(View.VISIBLE);
            wvQuestion.setVisibility(View.GONE);
            mvQuestion.setText(questionText);
        } else {
            mvQuestion.setVisibility(View.GONE);
            wvQuestion.setVisibility(View.VISIBLE);
            wvQuestion.loadDataWithBaseURL("", questionText, "text/html", "UTF-8", "");
        }

        for (int j = 0; j < totalOptions; j++) {
            isAttempted = false;
            final LinearLayout answerView = (LinearLayout) inflater.inflate(R.layout.answer_card_view, null);
            CardView answerCard = answerView.findViewById(R.id.cvAns);
            MathView answerTextView = answerView.findViewById(R.id.tv_ans);
            RelativeLayout correctAnswerStatus = answerView.findViewById(R.id.rlCorrect);
            RelativeLayout wrongAnswerStatus = answerView.findViewById(R.id.rlWrong);
            wrongAnswerStatus.setVisibility(View.GONE);

            try {
                // correctAnswers is a per-option flag array: a 1 at index j marks option j, so
                // [0,1,0,0] marks the second option.
                if (correctAnswers != null && correctAnswers.getInt(j) == 1) {
                    correctAnswerStatus.setVisibility(View.VISIBLE);
                    answerCard.setCardBackgroundColor(context.getResources().getColor(R.color.question_rating_color));
                    isAttempted = true;
                    questionIndex = j;
                    // Html.fromHtml strips markup so flagDetails stores plain option text; with
                    // several correct options questionIndex ends at the last one.
                    plainText = Html.fromHtml(options.get(j).toString()).toString().trim();
                    flagDetails.put(new JSONObject().put("index", String.valueOf(questionIndex)).put("value", plainText)).toString();
                } else {
                    correctAnswerStatus.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if (wrongAnswers != null) {
                    // wrongAnswers holds option indices rather than flags; [2] greys option 2, and
                    // disables it and shows the wrong marker only if it is not also correct.
                    for (int i = 0; i < wrongAnswers.length(); i++) {
                        if (wrongAnswers.getInt(i) == j) {
                            answerCard.setCardBackgroundColor(context.getResources().getColor(R.color.disable_btn_color));
                            if (!isAttempted) {
                                wrongAnswerStatus.setVisibility(View.VISIBLE);
                                answerCard.setEnabled(false);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // With an empty options array the card keeps no text; an index past the end throws
                // and is caught here.
                if (options.length() > 0) {
                    answerTextView.setText(options.get(j).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            answerCard.setOnClickListener(new TestSolutionOptionClickListener(this, j, answerContainer));

            // Adding at position j keeps the cards in option order.
            answerContainer.addView(answerView, j);
        }

        dialog.showJsonDialog(context, "Subject : " + examName + " - " + testName, mConfirmDialogView, suggestionEditText, flagDetails);
    }

    final void showRatingLayout() {
        ratingLayout.setVisibility(View.VISIBLE);
        ratingLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
    }

    /**
     * Ends the loading state: resets questionPosition to 1, reveals the dashboard button, rating
     * controls and mark-wrong item, titles the bar, and installs a new SolutionPagerAdapter over
     * questions and questionIds.
     */
    private void showSolutions() {
        logSolutionView();
        progressView.setVisibility(View.GONE);
        questionPosition = 1;
        fab.setVisibility(View.VISIBLE);
        ratingContainer.setVisibility(View.VISIBLE);
        ratingIcon.setVisibility(View.VISIBLE);
        // Recorded so that a menu created later keeps the mark-wrong item visible.
        solutionReady = true;
        markWrongItem.setVisible(true);
        String title = "Solution";
        if (testName != null) {
            title = testName + " Solution";
        }
        getSupportActionBar().setTitle(title);

        questionNumberText.setText("" + questionPosition);
        adapter = new SolutionPagerAdapter(context, questions, questionIds);
        viewPager.setAdapter(adapter);

    }

    public void hideRatingLayout() {
        if (ratingLayout.getVisibility() == View.VISIBLE) {
            ratingLayout.setVisibility(View.GONE);
            ratingLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
        }
    }

    public void showDashboard() {
        if (hasSection) {
            showSectionDashboard();
        } else {
            showQuestionDashboard();
        }
    }

    /**
     * Highlights the tapped difficulty and sends it for the current question; v is matched by
     * identity against the three rating layouts, and a view matching none sends an empty level.
     */
    public void doRate(View v) {
        TextView easyText, averageText, difficultText;
        IconTextView easyIcon, averageIcon, difficultIcon;
        String level = "";

        easyText = findViewById(R.id.tvEasy);
        averageText = findViewById(R.id.tvAverage);
        difficultText = findViewById(R.id.tvDifficult);
        easyIcon = findViewById(R.id.ivEasy);
        averageIcon = findViewById(R.id.ivAverage);
        difficultIcon = findViewById(R.id.ivDifficult);

        if (v == easyLayout) {
            easyText.setTextColor(getResources().getColor(R.color.test_card_icon_color));
            easyIcon.setTextColor(getResources().getColor(R.color.colorPrimary));
            level = "easy";
        } else if (v == averageLayout) {
            averageText.setTextColor(getResources().getColor(R.color.test_card_icon_color));
            averageIcon.setTextColor(getResources().getColor(R.color.colorPrimary));
            level = "medium";
        } else if (v == difficultLayout) {
            difficultText.setTextColor(getResources().getColor(R.color.test_card_icon_color));
            difficultIcon.setTextColor(getResources().getColor(R.color.colorPrimary));
            level = "hard";
        }
        TestApi testApi;
        testApi = new TestApi(this);
        String questionId = questionIds.get(questionPosition - 1);

        // The highlight above stays even when the network check stops the request here.
        if (!AppUtils.isNetworkAvailable(context)) {
            showToast("No Network");
            return;
        }
        testApi.rateQuestion(questionId, attemptId, level);


    }

    /**
     * A visible rating panel is closed by the first back press instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (ratingLayout.getVisibility() == View.VISIBLE) {
            ratingLayout.setVisibility(View.GONE);
            ratingLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Expects extras with attempt_id, test_id, test_total_questions and has_section; testId and
     * hasSection are replaced later by onDetailsLoaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_soultion);
        super.setupToolbar(" ");

        activity = this;
        context = this;

        userId = DashboardPresenter.getLoginToken(context);

        // Starting the login screen does not return from this method; setup below still runs.
        if (userId == null) {
            showToast("Please login to continue");
            startActivity(new Intent(context, LoginActivity.class));
        }

        Bundle bundle = getIntent().getExtras();
        attemptId = bundle.getString("attempt_id");
        // Bundle.getInt gives 0 for a missing extra, which leaves the placeholder list empty and
        // requests a page size of 0.
        TestSolutionActivity.totalQuestions = bundle.getInt("test_total_questions");
        hasSection = bundle.getBoolean("has_section");
        testId = bundle.getString("test_id");

        // Missing ids finish the activity before anything is loaded.
        if (attemptId == null || testId == null) {
            showToast("Please try later");
            finish();
            return;
        }
        // bindViews comes first and initFields second, after totalQuestions has been read from the
        // intent.
        bindViews();

        initFields();

        api = new TestApi(this);
        // Loading chain: onDetailsLoaded, then loadQuestions, then onQuestionIdsLoaded or
        // onSectionsLoaded, then fetchAttempt, then onSolutionsLoaded, then reorderQuestions, and
        // finally showSolutions.
        api.loadTestById(testId);

        RelativeLayout layout = findViewById(R.id.adLayout);

        showBannerAd(layout);


    }

    /**
     * May run before or after showSolutions; solutionReady decides whether the item starts hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_mark_wrong_answer, menu);

        markWrongItem = this.menu.findItem(R.id.action_mark_wrong_answer);
        markWrongItem.setActionView(R.layout.mark_wrong_answer);
        // The custom action view takes the item's clicks, so they go to
        // TestSolutionMenuClickListener.
        markWrongItem.getActionView().setOnClickListener(new TestSolutionMenuClickListener(this));

        if (!solutionReady) {
            markWrongItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar home button behaves like back, including closing the rating panel.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_mark_wrong_answer) {
            showRaiseFlagDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only questions with a code are recorded, in their order; a question without one is left out.
     */
    private void addQuestionIds(ArrayList<Question> questions) {
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getCode() != null) {
                questionIds.add(questions.get(i).getCode());
            }
        }
    }

    /**
     * Flat-test step of the loading chain: records the codes, then requests the attempt.
     */
    @Override
    public void onQuestionIdsLoaded(ArrayList<Question> questions) {
        if (questions == null || questions.size() == 0) {
            progressView.setVisibility(View.GONE);
            showLoadError();
            return;
        }
        addQuestionIds(questions);
        // Every question may lack a code, leaving questionIds empty even though the list was not.
        if (questionIds == null || questionIds.size() == 0) {
            showLoadError();
            return;
        }
        fetchAttempt();
    }

    @Override
    public void onSectionsLoaded(ArrayList<Unit> units) {
        if (units == null || units.size() == 0) {
            progressView.setVisibility(View.GONE);
            showLoadError();
            return;
        }
        // Kept for the section dashboard; questions are concatenated in section order so
        // questionIds follows the same order as the dashboard blocks.
        sections = units;
        ArrayList<Question> questions = new ArrayList<>();
        for (int i = 0; i < sections.size(); i++) {
            ArrayList<Question> sectionQuestions = sections.get(i).getQuizzes();
            if (sectionQuestions != null && sectionQuestions.size() > 0) {
                questions.addAll(sectionQuestions);
            }
        }
        addQuestionIds(questions);
        if (questionIds == null || questionIds.size() == 0) {
            showLoadError();
            return;
        }
        fetchAttempt();
    }

    @Override
    public void onSolutionsLoaded(ArrayList<Question> questions) {
        if (questions == null || questions.size() == 0) {
            showLoadError();
            return;
        }
        // Replaces the placeholder list entirely; reorderQuestions then compares its size with
        // questionIds.
        this.questions = questions;
        reorderQuestions();
    }

    public void onSuggestionResponse(JSONObject response) {
        Log.v("response", response + ">>");
        try {
            // Cleared before the status check, so another flag can be sent whether this one
            // succeeded or not.
            suggestionSent = false;
            if (response == null || !response.has("status") || !response.getBoolean("status")) {
                showToast("Please try later.");
                return;
            }
            showToast("Thanks for submitting suggestion");
        } catch (JSONException e) {
            showToast("Please try later.");
        } catch (Exception e) {
            showToast("Please try later.");
        }
    }

    @Override
    public void onAttemptAnswersLoaded(ArrayList<Question> questions) {

    }

    @Override
    public void onAttemptSubmitted(JSONObject response) {

    }

    @Override
    public void onResultReady(JSONObject response) {

    }

    @Override
    public void onAnswersSaved(JSONObject response) {

    }

    @Override
    public void onAttemptAborted(JSONObject response) {

    }

    @Override
    public void onAttemptStarted(JSONObject attempt) {

    }

    @Override
    public void onQuestionsLoaded(ArrayList<Question> questions) {

    }

    /**
     * Single-question path: before the first load a null question stops with an error; otherwise
     * the question is stored at its page and either the screen is shown for the first time or that
     * page is refreshed.
     */
    private void handleQuestionLoaded(int page, Question question) {
        loading = false;
        progressView.setVisibility(View.GONE);
        if (!loaded && question == null) {
            showLoadError();
            return;
        }
        questions.set(page, question);
        if (loaded) {
            refreshQuestion(page);
        } else {
            loaded = true;
            showSolutions();
        }
    }

    // Refreshes the visible page at once; other pages are queued for later
    private void refreshQuestion(int pos) {
        adapter.setSolutions(questions);
        if (pos == visiblePosition) {
            adapter.notifyDataSetChanged();
            viewPager.invalidate();
        } else if (!pendingUpdates.contains(new Integer(pos))) {
            pendingUpdates.add(pos);

        }
        Log.d("loadque adptrupdtelst>>", pendingUpdates.toString());


    }

    /**
     * Sends the message for the question at the 1-based questionPosition, after a network check.
     */
    public void sendImprovedAnswer(String message) {
        TestApi testApi;
        testApi = new TestApi(this);
        String questionId = questionIds.get(questionPosition - 1);

        if (!AppUtils.isNetworkAvailable(context)) {
            showToast("No Network");
            return;
        }
        testApi.improveAnswer(questionId, attemptId, testId, message);
    }

    public void onFeedbackResponse(JSONObject response) {
        try {
            if (response == null || !response.has("status") || !response.getBoolean("status")) {
                showToast("Please try later");
                return;
            }
            // A successful response also closes the rating panel if it is visible.
            hideRatingLayout();
            showToast("Thanks for sharing feedback");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onImprovedAnswerResponse(JSONObject response) {
        try {
            if (response == null || !response.has("status") || !response.getBoolean("status")) {
                showToast("Please try later");
                return;
            }
            showToast("Thanks for sharing answer");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onQuestionLoaded(int page, Question question) {
        Log.d("loadque queloaded>>", page + "");
        loadingQuestion = false;
        // Boxing page makes remove take the Object overload, so it removes the value and not the
        // element at index page.
        if (pendingLoads.contains(new Integer(page))) {
            pendingLoads.remove(new Integer(page));
        }
        Log.d("loadque afterload>>", pendingLoads.toString());
        handleQuestionLoaded(page, question);
    }

    /**
     * Replaces testId and hasSection from the intent with the server values, then starts the
     * question load; a missing key in data throws and falls through to the load error.
     */
    @Override
    public void onDetailsLoaded(JSONObject response) {
        if (response == null) {
            showLoadError();
            return;
        }
        try {
            JSONObject data = response.getJSONObject("data");
            testId = data.getString("id");
            hasSection = data.getBoolean("has_section");
            testName = data.getString("name");
            examName = data.getString("exam_name");
            examId = data.getString("exam_id");
            loadQuestions();
            String screenName = "Test Solution : " + examName;
            AppUtils.trackScreen(context, screenName);
            return;
        } catch (JSONException e) {

        }
        showLoadError();
    }

    public void markAnswerWrong(String comment, JSONArray indexArray) {
        // Drops the call while an earlier flag is still waiting for onSuggestionResponse.
        if (suggestionSent) return;
        suggestionSent = true;
        String questionId = this.questionIds.get(questionPosition - 1);
        api.markAnswerWrong(comment, testId, questionId, attemptId, indexArray);
    }

    /**
     * Posts the scroll with a 1000 ms delay on the ScrollView's own handler.
     */
    private void scrollToQuestion(ScrollView scrollView, int y) {
        scrollView.postDelayed(new TestDashboardScrollRunnable(this, scrollView, y), 1000);
    }

    public boolean redirectToHome() {
        return true;
    }

}
