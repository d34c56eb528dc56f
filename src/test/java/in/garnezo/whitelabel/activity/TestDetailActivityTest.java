/*
 * Robolectric tests that open the detail, result and solution screens straight from intent extras,
 * as a link or a push would, without going through the exam home. A signed-out user sees a test
 * loaded by its slug and is sent to login on start. Unknown slugs and attempt ids end in "Please
 * try later", shown as a view or, for solutions, as a toast.
 */
package in.garnezo.whitelabel.activity;

import static in.garnezo.whitelabel.activity.TestTakingTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Screens of the test area opened from a link or a notification (a slug or an attempt id in the
 * intent, as the slider, deep links and pushes send them), and their answers to unknown ids.
 */
@RunWith(RobolectricTestRunner.class)
public class TestDetailActivityTest {

    /**
     * Starts the app host, then copies the extras onto the intent. The extras must come as key,
     * value pairs, because each key at an even index takes the next entry as its value.
     */
    private static <T extends Activity> T open(Class<T> type, String... extras) throws Exception {
        Application app = AppHost.start();
        Intent intent = new Intent(app, type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Two seconds of idle let the screen's request finish before the caller reads any view.
        AppHost.idle(2000);
        return activity;
    }

    @Test
    public void slugLoadsTheTestAndStartAsksASignedOutUserToLogIn() throws Exception {
        TestDetailActivity detail = open(TestDetailActivity.class, "test_slug", "group-d-full-mock-2");
        assertEquals("Group D Full Mock 2", detail.getSupportActionBar().getTitle().toString());
        assertEquals("3", text(detail, R.id.tvTotalQuestion));
        // The marks field is shown with a leading space, so the expected value keeps it.
        assertEquals(" 3", text(detail, R.id.tvTotalMarks));
        assertEquals("8 Mins", text(detail, R.id.tvDuration));
        assertEquals("START TEST", text(detail, R.id.tvBtnStartTest));
        detail.findViewById(R.id.tvBtnStartTest).performClick();
        // AppHost.start() signs no one in, so starting the test asks for login and opens
        // LoginActivity.
        assertEquals("Please login to continue", ShadowToast.getTextOfLatestToast());
        AppHost.follow(LoginActivity.class, 5000);
    }

    @Test
    public void unknownTestOrAttemptSaysTryLater() throws Exception {
        TestDetailActivity detail = open(TestDetailActivity.class, "test_slug", "no-such-test");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.no_data_text).getVisibility());
        assertEquals("Please try later", text(detail, R.id.no_data_text));

        TestResultActivity result = open(TestResultActivity.class, "attempt_id", "a-unknown", "test_id", "t6");
        assertEquals("Please try later", text(result, R.id.no_data_text));
        // The result content stays hidden when the attempt is unknown, so only the message is
        // visible.
        assertEquals(View.GONE, result.findViewById(R.id.llContent).getVisibility());

        // The question count goes in as an int extra, not a string; setClass ties the intent to
        // the solution screen.
        Intent solution = new Intent().putExtra("attempt_id", "a-unknown").putExtra("test_id", "t6").putExtra("test_total_questions", 3);
        Robolectric.buildActivity(TestSolutionActivity.class, solution.setClass(AppHost.start(), TestSolutionActivity.class)).setup();
        AppHost.idle(2000);
        assertEquals("Please try later", ShadowToast.getTextOfLatestToast());
    }
}
