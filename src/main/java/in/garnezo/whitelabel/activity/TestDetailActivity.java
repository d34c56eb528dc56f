/*
 * Shows a test's marks, duration, question count and HTML instructions, and lets the user start
 * it. The test comes from a serialized Lecture extra if one is present. Otherwise it is fetched
 * through TestApi by slug or by id, and the JSON comes back through onDetailsLoaded. Both paths
 * pass through readTestFields and showTestDetails. Starting the test checks login first and then
 * subscription or purchase, and only then opens the dashboard with the test. Of the ExamListener
 * callbacks, only onDetailsLoaded does anything.
 */
package in.garnezo.whitelabel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.IndexableBuilder;
import com.google.firebase.appindexing.builders.Indexables;
import com.google.firebase.appindexing.builders.NoteDigitalDocumentBuilder;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.views.MyTextView;

import app.callback.ExamListener;
import app.exam.json.ExamListParser;
import app.exam.json.UserProfile;
import app.model.Lecture;
import app.model.Question;
import app.model.Unit;
import app.presenter.AppUtils;
import app.presenter.DashboardPresenter;
import app.presenter.TestApi;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TestDetailActivity extends BaseDrawerActivity implements ExamListener {

    private MyTextView startTestButton;
    /**
     * Set from the intent, or from parsed JSON once loading finishes. readTestFields and indexTest
     * both read it.
     */
    private Lecture test;
    private String testSlug;
    private Context context;
    private String totalQuestions;
    private int totalMarks;
    private String duration;
    private String instructions;
    private RelativeLayout contentLayout;
    private CoordinatorLayout coordinatorLayout;
    private CircularProgressView progressView;
    private TextView noDataText;
    /**
     * Read from the "purchased_test" extra. When true, a user without an active subscription may
     * still start the test.
     */
    private boolean purchased = false;

    private void promptLogin() {
        // The login screen opens on top and this screen stays, so the user can return to it after
        // signing in.
        showToast("Please login to continue");
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    private void indexTest() {
        // Indexing is skipped when any of the four fields it uses is null.
        if (test.getLanguage() == null || test.getDescription() == null || test.getThumbnail() == null || test.getAuthor() == null) {
            return;
        }
        IndexableBuilder<?> linkBuilder = Indexables.noteDigitalDocumentBuilder();
        // For example, language "English" and description "Mock 1" give the name "English (Mock
        // 1)".
        linkBuilder.setName(test.getLanguage() + " (" + test.getDescription() + ")");
        // The cast holds because the builder above comes from noteDigitalDocumentBuilder.
        NoteDigitalDocumentBuilder noteBuilder = (NoteDigitalDocumentBuilder) linkBuilder;
        // Html.fromHtml turns the thumbnail markup into plain text for the indexed text.
        noteBuilder.setText(String.valueOf(Html.fromHtml(test.getThumbnail())));
        String testUrl = "https://www.testprep.example/goto/t/" + test.getAuthor();
        noteBuilder.setUrl(testUrl);
        Indexable indexable = noteBuilder.build();
        FirebaseAppIndex.getInstance(this).update(indexable);
    }

    private void bindViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        noDataText = (TextView) findViewById(R.id.no_data_text);
        noDataText.setVisibility(View.GONE);
        startTestButton = (MyTextView) findViewById(R.id.tvBtnStartTest);
    }

    private void showTestDetails() {
        progressView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        MyTextView totalQuestionLabel = (MyTextView) findViewById(R.id.tvTotalQuestion);
        MyTextView totalMarkLabel = (MyTextView) findViewById(R.id.tvTotalMarks);
        MyTextView durationLabel = (MyTextView) findViewById(R.id.tvDuration);

        WebView tvTestInstruction = (WebView) findViewById(R.id.tvTestInstruction);
        // The instructions are HTML, so a WebView renders them rather than a text label.
        tvTestInstruction.loadData(instructions, "text/html", "utf-8");

        totalMarkLabel.setText(" " + totalMarks);
        durationLabel.setText(duration + " Mins");
        totalQuestionLabel.setText(totalQuestions);

        UserProfile profile = currentUser;
        // A null profile leaves the button text unchanged. startTest repeats this same check
        // before letting the user in.
        if (profile != null && !profile.getHasActiveSubscription() && !purchased) {
            startTestButton.setText("Purchase Edge Pass to attempt this test");
        }

        indexTest();
    }

    private void readTestFields() {
        // Marks are level times duration, so level 2 and duration 50 give 100.
        totalMarks = test.getLevel() * test.getDuration();
        duration =  "" + test.getSortOrder();
        instructions = test.getSubtitle();
        // The question count is the duration value as a string, so 50 becomes "50".
        totalQuestions = test.getDuration() + "";
    }

    private void showError() {
        progressView.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText("Please try later");
    }

    @Override
    public void onDetailsLoaded(JSONObject details) {
        if (details == null) {
            showError();
        } else {

            try {
                // The test must sit under "data". A missing key throws JSONException, and the
                // catch shows the error text.
                JSONObject dataObj = details.getJSONObject("data");
                test = ExamListParser.parseExam(dataObj);
                // The title is filled in only now, because this path started with an empty toolbar
                // title.
                getSupportActionBar().setTitle(test.getDescription());
                readTestFields();
                showTestDetails();
            } catch (JSONException e) {
                showError();
            }
        }
    }

    public void startTest(View v) {
        // Login is checked first, so a user who is not logged in never reaches the subscription
        // check.
        String loginToken = DashboardPresenter.getLoginToken(this.context);
        if (loginToken == null) {
            promptLogin();
        } else {
            UserProfile profile = currentUser;
            // Non-subscribers who have not bought this test go to the home screen with
            // show_edge_first set, and this screen closes.
            if (profile != null && !profile.getHasActiveSubscription() && !purchased) {
                Intent intent = new Intent(context, ExamNewHomeActivity.class);
                intent.putExtra("show_edge_first", true);
                this.context.startActivity(intent);
                finish();
                return;
            }
            openDashboard();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void openDashboard() {
        // When offline, only a toast is shown and the user stays on this screen.
        boolean isNetworkAvailable = AppUtils.isNetworkAvailable(context);
        if (isNetworkAvailable) {
            Intent intent = new Intent(context, TestDashboardActivity.class);
            // The test goes on under the same "test_obj" key that this screen reads in onCreate.
            intent.putExtra("test_obj", test);
            startActivity(intent);
            finish();
        } else {
            showToast("No Network");
        }
    }

    /**
     * Method called on Activity Load
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.enter, R.anim.exit);

        context = this;

        setContentView(R.layout.test_detail);

        Bundle b = getIntent().getExtras();
        // A passed Lecture takes priority. The slug is tried next, then the id, and with none of
        // them the screen closes.
        test = (Lecture) b.getSerializable("test_obj");
        testSlug = b.getString("test_slug", null);
        String testId = b.getString("test_id", null);
        purchased = b.getBoolean("purchased_test", false);

        AppUtils.trackScreen(context, "Test Detail");

        bindViews();
        if (test != null) {
            super.setupToolbar(test.getDescription());
            readTestFields();
            showTestDetails();
        } else if (testSlug != null) {
            super.setupToolbar("");
            // The request gets this activity as its ExamListener, so the details come back through
            // onDetailsLoaded.
            new TestApi(this).loadTestBySlug(testSlug);
        } else if (testId != null) {
            super.setupToolbar("");
            new TestApi(this).loadTestById(testId);
        } else {
            showToast("Test not ready");
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onQuestionIdsLoaded(ArrayList<Question> questions) {

    }

    @Override
    public void onResultReady(JSONObject response) {

    }

    @Override
    public void onAttemptStarted(JSONObject attempt) {

    }

    @Override
    public void onQuestionsLoaded(ArrayList<Question> questions) {

    }

    @Override
    public void onAttemptAnswersLoaded(ArrayList<Question> questions) {

    }

    @Override
    public void onAttemptSubmitted(JSONObject response) {

    }

    @Override
    public void onAttemptAborted(JSONObject response) {

    }

    @Override
    public void onSectionsLoaded(ArrayList<Unit> sections) {

    }

    @Override
    public void onQuestionLoaded(int index, Question question) {

    }

    @Override
    public void onSolutionsLoaded(ArrayList<Question> questions) {

    }

    @Override
    public void onAnswersSaved(JSONObject response) {

    }
}
