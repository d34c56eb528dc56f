package in.garnezo.whitelabel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.razorpay.Checkout;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.AppHost;
import in.garnezo.whitelabel.utility.PreferenceStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Taking a test as the app joins its screens: the test's details and the Edge Pass gate, the
 * dashboard with and without sections, answers saved to the server, submit (also while a save is on
 * its way or the network goes), the computed result, abort and resume.
 */
@RunWith(RobolectricTestRunner.class)
public class TestTakingTest {

    /** The first shown view under root whose text is the given one. */
    static View find(View root, String text) {
        // Delegates to AppHost.find, which only matches shown views.
        return AppHost.find(root, text);
    }

    static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * The decor of the latest dialog; this throws if no dialog has been shown yet.
     */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void click(View root, String text) throws Exception {
        View view = find(root, text);
        // On failure, the message holds the view tree the text was searched in.
        assertNotNull(text + " in\n" + AppHost.tree(root), view);
        view.performClick();
        // Lets the work started by the click run before the next step.
        AppHost.idle(1000);
    }

    /** Signs a new Google account in from the home screen's card of the named exam. */
    static Activity examHome(String exam) throws Exception {
        AppHost.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity home = AppHost.follow(HomeActivity.class, 20000);
        AppHost.idle(1500);
        return AppHost.loginWithGoogle(home, exam);
    }

    static TestDetailActivity detail(Activity examHome, String test) throws Exception {
        View card = find(decor(examHome), test);
        // Walks up from the title to the card that holds the select button; if there is no such
        // card, the cast or getParent fails instead of looping.
        while (card.findViewById(R.id.tvSelectTest) == null) {
            card = (View) card.getParent();
        }
        card.findViewById(R.id.tvSelectTest).performClick();
        TestDetailActivity detail = AppHost.follow(TestDetailActivity.class, 10000);
        AppHost.idle(500);
        return detail;
    }

    /**
     * Opens the test from the exam home as a new account: the detail screen asks for the Edge
     * Pass, which is bought (the payment paid by this call), then the test starts.
     */
    static TestDashboardActivity buyAndStart(Activity examHome, String test) throws Exception {
        TextView start = detail(examHome, test).findViewById(R.id.tvBtnStartTest);
        // A new account has no Edge Pass, so the button offers the purchase instead of starting.
        assertEquals("Purchase Edge Pass to attempt this test", start.getText().toString());
        start.performClick();
        // The purchase prompt opens on the exam home, where the buy dialog shows.
        AppHost.follow(ExamNewHomeActivity.class, 10000);
        AppHost.idle(1500);
        click(dialog(), "Buy");
        CartActivity cart = AppHost.follow(CartActivity.class, 10000);
        AppHost.idle(500);
        // A fresh payment id on every call, so purchases in one run never share an id.
        Checkout.setTestPayment("pay_t3_" + System.nanoTime());
        cart.findViewById(R.id.rlPayWithRazorpay).performClick();
        AppHost.follow(PostPurchaseActivity.class, 10000);
        // The detail screen is opened again, now with the pass, and must show START TEST.
        return start(examHome, test);
    }

    static TestDashboardActivity start(Activity examHome, String test) throws Exception {
        TextView start = detail(examHome, test).findViewById(R.id.tvBtnStartTest);
        assertEquals("START TEST", start.getText().toString());
        start.performClick();
        TestDashboardActivity dash = AppHost.follow(TestDashboardActivity.class, 10000);
        AppHost.idle(2500);
        return dash;
    }

    /** Jumps to question n with the question strip and returns its page. */
    static View question(TestDashboardActivity dash, int n, String text) throws Exception {
        // n counts from 1; the strip's children and the pager's pages count from 0.
        dash.questionStrip.getChildAt(n - 1).performClick();
        AppHost.idle(300);
        assertEquals(n - 1, dash.questionPager.getCurrentItem());
        return page(dash.questionPager, text);
    }

    /** The pager's page whose question holds the given text. */
    static View page(ViewPager pager, String text) {
        // The pager only holds the current page and its neighbours, so the question must be shown
        // or adjacent.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Matches on the HTML last loaded into the question's web view.
            ShadowWebView.LoadDataWithBaseURL html = shadowOf((WebView) page.findViewById(R.id.wv_question)).getLastLoadDataWithBaseURL();
            if (html != null && html.data.contains(text)) {
                return page;
            }
        }
        throw new AssertionError("No page shows " + text);
    }

    static CardView option(View page, int index) {
        return ((ViewGroup) ((ViewGroup) page.findViewById(R.id.llAnswerContainer)).getChildAt(index)).findViewById(R.id.cvAns);
    }

    static void choose(View page, int... options) throws Exception {
        for (int index : options) {
            option(page, index).performClick();
            // each tap saves the answers; a tap during a save would only be sent with the next one
            for (int i = 0; i < 100 && (boolean) ReflectionHelpers.getField(page.getContext(), "isSyncing"); i++) {
                AppHost.idle(100);
            }
        }
    }

    static boolean chosen(View page, int index) {
        // An option counts as chosen when its card has the chosen-answer background colour.
        return option(page, index).getCardBackgroundColor().getDefaultColor() == page.getResources().getColor(R.color.correct_answer_background);
    }

    /** Submits through the submit dialog and returns the result screen. */
    static TestResultActivity submit(TestDashboardActivity dash, String... counts) throws Exception {
        dash.findViewById(R.id.tvSubmitTest).performClick();
        String review = AppHost.texts(dialog());
        for (String count : counts) {
            // Each count must appear in the submit dialog's review text.
            assertTrue(review, review.contains(count));
        }
        click(dialog(), "SUBMIT TEST");
        TestResultActivity result = AppHost.follow(TestResultActivity.class, 10000);
        AppHost.idle(2000);
        return result;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sectionedTestIsScoredWithNegativeMarksAndRated() throws Exception {
        Activity examHome = examHome("RRB Group D");
        TestDashboardActivity dash = buyAndStart(examHome, "Group D Full Mock 1");
        assertEquals(4, dash.questionStrip.getChildCount());
        assertEquals("1", text(dash, R.id.tv_question_number));
        // q13 single (right: 1), q14 multiple (right: 0 and 2), q15 answered wrong, q16 skipped
        View q1 = question(dash, 1, "SI unit of force");
        // On this single-choice question the second tap replaces the first, so only option 1 stays
        // chosen.
        choose(q1, 0, 1);
        assertTrue(chosen(q1, 1));
        assertFalse(chosen(q1, 0));
        View q2 = question(dash, 2, "noble gases");
        choose(q2, 0, 2);
        assertTrue(chosen(q2, 0) && chosen(q2, 2));
        choose(question(dash, 3, "LCM"), 0);
        question(dash, 4, "profit percent");
        dash.findViewById(R.id.ivBookmark).performClick();
        assertEquals("bookmarked", ShadowToast.getTextOfLatestToast());

        // the section dashboard lists both sections and jumps to the tapped question
        dash.findViewById(R.id.fab).performClick();
        AppHost.idle(1500);
        String sections = AppHost.texts(dialog());
        assertTrue(sections, sections.contains("General Science") && sections.contains("Mathematics"));
        click(dialog(), "2");
        assertEquals(1, dash.questionPager.getCurrentItem());

        TestResultActivity result = submit(dash, "0 Questions Unseen", "3 Questions Answered", "1 Questions Skipped",
                "1 Question Bookmarked", "4 Total Questions");
        // 2 right x 3 marks - 1 wrong x 1 mark; accuracy 2 of 3 attempted
        assertEquals("5", text(result, R.id.tvScore));
        // 2 of 3 is 66.67%, shown as 66%, so the accuracy is cut, not rounded.
        assertEquals("66%", text(result, R.id.tvAccuracy));
        PieChart chart = null;
        ViewGroup content = result.findViewById(R.id.llContent);
        for (int i = 0; i < content.getChildCount(); i++) {
            chart = content.getChildAt(i) instanceof PieChart ? (PieChart) content.getChildAt(i) : chart;
        }
        List<Float> slices = new ArrayList<>();
        for (Entry e : chart.getData().getDataSet().getEntries()) {
            slices.add(e.getVal());
        }
        // Correct, wrong and skipped slices in that order: 2, 1 and 1.
        assertEquals("[2.0, 1.0, 1.0]", slices.toString());
        assertEquals("Correct 2", chart.getData().getXVals().get(0));
        // Drawing into a 400 x 400 bitmap makes any error in the chart's rendering fail the test.
        chart.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));

        // the rating card slides in; rating it reaches the server
        assertEquals(View.VISIBLE, result.findViewById(R.id.llRating).getVisibility());
        result.findViewById(R.id.rlDifficult).performClick();
        AppHost.idle(1500);
        assertEquals("Thanks for sharing feedback", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, result.findViewById(R.id.llRating).getVisibility());

        // its solutions: the section dashboard, and both right options of q14 without a cross
        result.findViewById(R.id.tvViewSolution).performClick();
        TestSolutionActivity solution = AppHost.follow(TestSolutionActivity.class, 10000);
        AppHost.idle(2500);
        solution.findViewById(R.id.fab).performClick();
        AppHost.idle(1500);
        sections = AppHost.texts(dialog());
        assertTrue(sections, sections.contains("General Science") && sections.contains("Mathematics"));
        click(dialog(), "2");
        View multiple = page(solution.viewPager, "noble gases");
        ViewGroup options = multiple.findViewById(R.id.llAnswerContainer);
        // Options 0 and 2 are q14's right ones, so only the even indices carry a tick.
        for (int i = 0; i < 4; i++) {
            assertEquals(i % 2 == 0, options.getChildAt(i).findViewById(R.id.rlCorrect).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, options.getChildAt(i).findViewById(R.id.rlWrong).getVisibility());
        }
    }

    @Test
    public void testWithoutSectionsUsesTheGridAndNoNegativeMarks() throws Exception {
        Activity examHome = examHome("RRB Group D");
        TestDashboardActivity dash = buyAndStart(examHome, "Group D Full Mock 2");
        assertEquals(3, dash.questionStrip.getChildCount());
        // q17 right (2), q18 wrong (0), q19 chosen then taken back; q17 is answered after a visit
        // to q18 (whose page builds q19's), and its time counts from when it was shown again
        question(dash, 2, "Odisha");
        // The 1.5 s spent here must not count toward q17, which the bound of 1000 ms below checks.
        AppHost.idle(1500);
        choose(question(dash, 1, "vitamin is made"), 2);
        // Posting an empty list to the answers endpoint returns what the server holds for the
        // attempt.
        JSONObject saved = ExamNewHomeActivityTest.post(ExamNewHomeActivityTest.API + "/v1/candidate/test/attempt/"
                + ReflectionHelpers.getField(dash, "attemptId") + "/answers", "{\"questions\":[]}");
        long time = saved.getJSONArray("questions").getJSONObject(0).getLong("time_taken_in_ms");
        assertTrue("time taken " + time, time < 1000);
        choose(question(dash, 2, "Odisha"), 0);
        View q3 = question(dash, 3, "workers");
        // A second tap on the same option takes the answer back.
        choose(q3, 1, 1);
        assertFalse(chosen(q3, 1));

        dash.findViewById(R.id.ivTestInfo).performClick();
        String info = AppHost.texts(dialog());
        assertTrue(info, info.contains("Group D Full Mock 2") && info.contains(" 8 Mins") && info.contains(" 3"));
        dialog().findViewById(R.id.ivCloseDashboard).performClick();

        // the grid: filtered to the answered questions it hides 3; a tapped cell is jumped to
        dash.findViewById(R.id.fab).performClick();
        AppHost.idle(1500);
        ((Spinner) dialog().findViewById(R.id.question_dashboard_spinner)).setSelection(1);
        AppHost.idle(1500);
        assertTrue(find(dialog(), "2") != null && find(dialog(), "3") == null);
        click(dialog(), "1");
        assertEquals(0, dash.questionPager.getCurrentItem());

        // when the 8 minutes run out the test is submitted by itself
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(8));
        assertEquals("Time Up", text(dash, R.id.tv_time_ticker));
        TestResultActivity result = AppHost.follow(TestResultActivity.class, 10000);
        AppHost.idle(2000);
        assertEquals("1", text(result, R.id.tvScore));
        // q17 right and q18 wrong with no negative marks gives 1; 1 right of 2 attempted gives
        // 50%.
        assertEquals("50%", text(result, R.id.tvAccuracy));
    }

    @Test
    public void abortEndsTheAttemptAndTheNextStartIsANewOne() throws Exception {
        Activity examHome = examHome("RRB Group D");
        // The battery broadcast is sticky and sent before the dashboard opens, so the dashboard
        // reads 15%.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 15));
        TestDashboardActivity dash = buyAndStart(examHome, "Group D Science Sectional");
        String shown = AppHost.texts(decor(dash));
        assertTrue(shown, shown.contains("You are left with 15% battery"));
        choose(question(dash, 1, "SI unit of force"), 1);
        dash.onBackPressed();
        AppHost.idle(300);
        // Answering No to the back prompt keeps the attempt open.
        click(dialog(), "No");
        assertFalse(dash.isFinishing());
        dash.findViewById(R.id.ivAbortTest).performClick();
        AppHost.idle(300);
        click(dialog(), "Abort");
        AppHost.idle(1000);
        assertTrue(dash.isFinishing());
        // the closing screen pauses; the resume keys the abort cleared are not written again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dash);
        assertFalse(new PreferenceStore(dash, "in.garnezo.test.meta.pref").contains("resume_test_que_number"));

        // a new attempt has the test's full 5 minutes on its clock
        dash = start(examHome, "Group D Science Sectional");
        // A new attempt of this 5-minute test shows 00:04:5x within its first seconds.
        assertTrue(text(dash, R.id.tv_time_ticker), text(dash, R.id.tv_time_ticker).startsWith("00:04:5"));
    }

    @Test
    public void onlyATapOnTheQuestionPictureOpensTheZoomScreen() throws Exception {
        TestDashboardActivity dash = buyAndStart(examHome("RRB NTPC"), "NTPC Maths Sectional");
        View picture = question(dash, 1, "120 m long").findViewById(R.id.wv_question);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();
        QuickPracticeTest.gesture(picture, 80);
        assertNull(app.getNextStartedActivity());
        QuickPracticeTest.gesture(picture, 0);
        assertEquals(ZoomImageActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dashboardWithoutItsTestClosesWithoutCrashing() throws Exception {
        AppHost.start();
        // Only the exam id is given, with no test, so the dashboard has nothing to show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestDashboardActivity.class).putExtra("exam_id", "e2");
        TestDashboardActivity dash = Robolectric.buildActivity(TestDashboardActivity.class, intent).setup().get();
        assertTrue(dash.isFinishing());
        assertEquals("Please try later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answersGivenDuringASaveCountAndASubmitThatLosesTheNetworkCanBeRepeated() throws Exception {
        Activity examHome = examHome("RRB Group D");
        TestDashboardActivity dash = buyAndStart(examHome, "Group D Full Mock 2");
        // the second tap and the submit come before the first tap's save returns
        View q1 = question(dash, 1, "vitamin is made");
        // No waits between these taps, so the second tap and the submit come while the first save
        // is still out.
        option(q1, 0).performClick();
        option(q1, 2).performClick();
        dash.findViewById(R.id.tvSubmitTest).performClick();
        click(dialog(), "SUBMIT TEST");
        TestResultActivity result = AppHost.follow(TestResultActivity.class, 10000);
        AppHost.idle(2000);
        // A score of 1 shows the second tap, the right option 2, was counted.
        assertEquals("1", text(result, R.id.tvScore));

        // the network goes while the last save is on its way: the screen stays with its answers
        dash = start(examHome, "Group D Full Mock 2");
        choose(question(dash, 1, "vitamin is made"), 2);
        dash.findViewById(R.id.tvSubmitTest).performClick();
        ConnectivityManager network = (ConnectivityManager) dash.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // performClick without the idle in click, so the network can drop before the submit's
        // request runs.
        find(dialog(), "SUBMIT TEST").performClick();
        shadowOf(network).setActiveNetworkInfo(null);
        AppHost.idle(2000);
        assertFalse(dash.isFinishing());
        assertEquals("No Network", ShadowToast.getTextOfLatestToast());
        // The network comes back as it was, and the same screen can submit again.
        shadowOf(network).setActiveNetworkInfo(connected);
        assertEquals("1", text(submit(dash, "1 Questions Answered"), R.id.tvScore));
    }

    /**
     * A resumed attempt of the 8-minute test counts down from its end time less a minute, so at
     * most 7 minutes (a new attempt would show 7:5x); the run's real seconds are taken off too.
     */
    private static boolean resumedClock(String clock) {
        // The clock is zero-padded HH:MM:SS, so string order equals time order; the range is above
        // 4:00 and at most 7:00.
        return clock.compareTo("00:07:00") <= 0 && clock.compareTo("00:04:00") > 0;
    }

    @Test
    public void unfinishedAttemptResumesWithItsTimerAndSavedAnswers() throws Exception {
        Activity examHome = examHome("RRB Group D");
        TestDashboardActivity first = buyAndStart(examHome, "Group D Full Mock 2");
        choose(question(first, 1, "vitamin is made"), 2);
        // Finishing without submitting leaves the attempt unfinished on the server.
        first.finish();

        // started again from its details, the server resumes it: the clock runs from its end time
        TestDashboardActivity again = start(examHome, "Group D Full Mock 2");
        String clock = text(again, R.id.tv_time_ticker);
        assertTrue(clock, resumedClock(clock));
        again.finish();

        // resumed with the attempt's ids, the saved answer comes back
        String attemptId = ReflectionHelpers.getField(first, "attemptId");
        // The attempt id and start and end times are read by name from the first screen, for test
        // t6.
        new ResumeTestClickListener((BaseDrawerActivity) examHome, "t6", attemptId, ReflectionHelpers.getField(first, "startTime"),
                ReflectionHelpers.getField(first, "endTime"), null).onClick(null);
        TestDashboardActivity resumed = AppHost.follow(TestDashboardActivity.class, 10000);
        AppHost.idle(2500);
        assertTrue(text(resumed, R.id.tv_time_ticker), resumedClock(text(resumed, R.id.tv_time_ticker)));
        assertTrue(chosen(page(resumed.questionPager, "vitamin is made"), 2));
        // The resumed attempt still has the test's 3 questions and the one saved answer.
        TestResultActivity result = submit(resumed, "1 Questions Answered", "3 Total Questions");
        assertEquals("1", text(result, R.id.tvScore));
    }
}
