package in.garnezo.whitelabel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The exam home's performance per test and growth rows (DashboardPresenter) in its Attempted tab,
 * and the screens they open: all attempts, a result, and the test again by its id.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamPerformanceTest {

    @Test
    public void attemptedTabShowsPerformanceAndGrowthAndOpensTheirScreens() throws Exception {
        ExamNewHomeActivity examHome = (ExamNewHomeActivity) ExamNewHomeActivityTest.examHome();
        // Two attempts of the same test give one performance row counting both, and two growth
        // rows.
        String testName = ExamNewHomeActivityTest.attemptTest(examHome.examId);
        ExamNewHomeActivityTest.attemptTest(examHome.examId);
        // The test each exam's attemptTest uses.
        String testId = examHome.examId.equals("e1") ? "t3" : "t6";

        // one performance row for the test with both attempts, one growth row per attempt
        String shown = ExamNewHomeActivityTest.tab(examHome, 2, "2 Attempts");
        View page = ExamNewHomeActivityTest.page(examHome, 2);
        View performance = page.findViewById(R.id.performanceRecyclerView);
        // The growth rows may arrive after the performance rows, so wait for them before reading
        // either.
        ExamNewHomeActivityTest.await(page, "Growth");
        String performanceShown = AppHost.texts(performance);
        // Name, count and accuracy appear in that order, one per line.
        assertTrue(shown, performanceShown.contains(testName + "\n2 Attempts\n100% Accurate"));
        // The name appears only once, so both attempts share a single performance row.
        assertEquals(performanceShown, performanceShown.indexOf(testName), performanceShown.lastIndexOf(testName));
        View growth = page.findViewById(R.id.growth_list);
        // One growth row per attempt.
        assertEquals(2, ((ViewGroup) growth).getChildCount());
        assertTrue(AppHost.texts(growth), AppHost.texts(growth).contains(testName + "\nScore : 1\nAccuracy : 100%"));

        Intent result = ExamNewHomeActivityTest.clickToStart(growth, "View Result");
        assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(testName, result.getStringExtra("test_name"));
        assertTrue(result.getStringExtra("attempt_id").startsWith("a"));
        // The growth row's All Attempts sends the test's id, the same id checked for Attempt Again
        // below.
        Intent growthAttempts = ExamNewHomeActivityTest.clickToStart(growth, "All Attempts");
        assertEquals(testId, growthAttempts.getStringExtra("test_id"));

        // all attempts of the test, from its performance row
        Intent allAttempts = ExamNewHomeActivityTest.clickToStart(performance, "All Attempts");
        // The started intent is only recorded, so the screen is built from it here.
        TestAllAttemptsActivity attempts = Robolectric.buildActivity(TestAllAttemptsActivity.class, allAttempts).setup().get();
        ExamNewHomeActivityTest.await(attempts.getWindow().getDecorView(), testName + " Attempts");
        ExamNewHomeActivityTest.await(attempts.getWindow().getDecorView(), "Accuracy : 100%");
        // Both attempts of the test appear in the grid.
        assertEquals(2, ((GridView) attempts.findViewById(R.id.gvAttempts)).getAdapter().getCount());

        // attempt again: the test detail loads the test by the id it is sent
        Intent again = ExamNewHomeActivityTest.clickToStart(performance, "Attempt Again");
        assertEquals(testId, again.getStringExtra("test_id"));
        TestDetailActivity detail = Robolectric.buildActivity(TestDetailActivity.class, again).setup().get();
        ExamNewHomeActivityTest.await(detail.getWindow().getDecorView(), testName);
        assertEquals(testName, detail.getSupportActionBar().getTitle().toString());
        // The content is shown, so the test was found by the id alone.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlContent).getVisibility());
    }
}
