/*
 * Shows a test's question count, maximum marks, duration, description and instructions from the
 * TestItem in the intent, and opens the timed test screen on request. Starting needs a login token
 * and a network connection: without a token the user is sent to login, and without network only a
 * message is shown.
 */
package in.garnezo.rrb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;

import in.garnezo.rrb.R;
import in.garnezo.rrb.model.TestItem;
import in.garnezo.rrb.util.Analytics;
import in.garnezo.rrb.util.SessionHelper;
import in.garnezo.rrb.views.MyTextView;

public class TestDetailActivity extends BaseActivity {

    private Context context;
    private TestItem test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.enter, R.anim.exit);
        context = this;
        setContentView(R.layout.test_detail);
        test = (TestItem) getIntent().getExtras().getSerializable("test_obj");
        // finish() does not stop onCreate, so a null test returns here before test.getName() below.
        if (test == null) {
            showMessage("Test not ready");
            finish();
            return;
        }

        super.setToolbarTitle(test.getName());
        bindDetails();
        Analytics.trackScreen(context, "Test Detail");
    }

    private void bindDetails() {
        // Maximum marks are marks per question times questions, so 2 marks over 50 questions gives
        // 100.
        int maxMarks = test.getMarksPerQuestion() * test.getTotalQuestions();
        MyTextView questionText = (MyTextView) findViewById(R.id.tvTotalQuestion);
        ((MyTextView) findViewById(R.id.tvTotalMarks)).setText(" " + maxMarks);
        ((MyTextView) findViewById(R.id.tvDuration)).setText(" " + test.getDuration() + " Mins");
        ((MyTextView) findViewById(R.id.tvTestDescription)).setText(Html.fromHtml(test.getDescription()));
        ((MyTextView) findViewById(R.id.tvTestInstruction)).setText(Html.fromHtml(test.getInstructions()));

        questionText.setText(" " + test.getTotalQuestions());
    }

    public void startTest(View view) {
        if (SessionHelper.getToken(context) == null)
            showLoginPrompt();
        else
            openTest();
    }

    private void showLoginPrompt() {
        showMessage("Please login to continue");
        startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * The TestItem is passed on as "test_obj", the extra TestDashboardActivity reads. finish
     * removes this screen, so leaving the test does not come back here.
     */
    private void openTest() {
        boolean isConnected = Analytics.isNetworkAvailable(context);

        if (isConnected) {
            Intent intent = new Intent(context, TestDashboardActivity.class);
            intent.putExtra("test_obj", test);
            startActivity(intent);
            finish();
        } else {
            showMessage("No Network");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

}
