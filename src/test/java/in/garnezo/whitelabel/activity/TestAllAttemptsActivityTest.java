/*
 * Robolectric tests for the screen that lists one test's attempts, built by open with the two
 * extras its callers send. The first test makes two attempts through
 * ExamNewHomeActivityTest.attemptTest, lists them, and opens the first attempt's result. The
 * second test opens an unknown test offline, then checks the error state and that Retry resets the
 * page to 1 before it fails again.
 */
package in.garnezo.whitelabel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import app.model.MediaStats;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.AppHost;
import in.garnezo.whitelabel.views.MyTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One test's attempts (TestAllAttemptsActivity), opened with the extras its callers send
 * ("test_id", "test_name").
 */
@RunWith(RobolectricTestRunner.class)
public class TestAllAttemptsActivityTest {

    /**
     * Builds the screen from the given id and name and waits until the expected text appears, so
     * each caller gets a screen that has finished its first load or error.
     */
    private static TestAllAttemptsActivity open(String testId, String testName, String expected) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestAllAttemptsActivity.class);
        intent.putExtra("test_id", testId);
        intent.putExtra("test_name", testName);
        TestAllAttemptsActivity attempts = Robolectric.buildActivity(TestAllAttemptsActivity.class, intent).setup().get();
        ExamNewHomeActivityTest.await(attempts.getWindow().getDecorView(), expected);
        return attempts;
    }

    @Test
    public void listsEachAttemptAndOpensItsResult() throws Exception {
        ExamNewHomeActivity examHome = (ExamNewHomeActivity) ExamNewHomeActivityTest.examHome();
        // Both calls attempt the same test of the chosen exam, so the list should hold two
        // attempts; only the name from the first call is kept.
        String testName = ExamNewHomeActivityTest.attemptTest(examHome.examId);
        ExamNewHomeActivityTest.attemptTest(examHome.examId);
        // The attempted test's id depends on the exam: "t3" under "e1", "t6" otherwise.
        String testId = examHome.examId.equals("e1") ? "t3" : "t6";

        // "Score : 1" appears only once an attempt card has been bound, so the wait also covers
        // the list load.
        TestAllAttemptsActivity attempts = open(testId, testName, "Score : 1");
        assertEquals(2, ((GridView) attempts.findViewById(R.id.gvAttempts)).getAdapter().getCount());
        assertEquals(View.GONE, attempts.progressView.getVisibility());
        String shown = AppHost.texts(attempts.getWindow().getDecorView());
        assertTrue(shown, shown.contains(testName + " Attempts"));
        assertTrue(shown, shown.contains("Accuracy : 100%"));
        assertTrue(shown, shown.contains("Date : "));

        ExamNewHomeActivityTest.find(attempts.getWindow().getDecorView(), MyTextView.class, "View Result").performClick();
        // The result intent comes from the activity's own shadow, so only an activity started by
        // this screen is checked.
        Intent result = shadowOf(attempts).getNextStartedActivity();
        assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
        // The attempt passed to the result screen is titled with the test's id.
        assertEquals(testId, ((MediaStats) result.getSerializableExtra("attempt_obj")).getTitle());
    }

    @Test
    public void anUnknownTestShowsTheErrorAndRetriesWithoutNetwork() throws Exception {
        AppHost.start();
        Context app = RuntimeEnvironment.getApplication();
        // Switching the network off makes the load fail before any answer about the unknown id can
        // come back.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TestAllAttemptsActivity attempts = open("t-none", "Nothing", "No Network");
        assertEquals("Please try later", attempts.noDataText.getText().toString());
        assertEquals(View.GONE, attempts.progressView.getVisibility());

        // Setting page 4 shows that Retry starts over from page 1.
        attempts.page = 4;
        ExamNewHomeActivityTest.find(attempts.getWindow().getDecorView(), Button.class, "Retry").performClick();
        assertEquals(1, attempts.page);
        assertEquals(View.VISIBLE, attempts.progressView.getVisibility());
        assertEquals(View.GONE, attempts.noDataText.getVisibility());
        ExamNewHomeActivityTest.await(attempts.noDataText, "Please try later");
    }
}
