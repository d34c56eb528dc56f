package in.garnezo.whitelabel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.presenter.AppUtils;
import app.presenter.QuestionSetPresenter;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.PieChart;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.AppHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Quick practice sets as the user reaches them: the subject rows of an exam's home and of the home
 * screen, a set attempt (answers synced with the backend stand-in, solutions, submit) and the
 * server-computed result, and set screens opened with incomplete extras or an odd number of sets. The
 * helpers are also used by the presenter and adapter tests of this area.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickPracticeTest {

    /** Signs in with a new account from the home screen and returns the home of the named exam. */
    public static Activity examHome(String exam) throws Exception {
        AppHost.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity home = AppHost.follow(HomeActivity.class, 20000);
        // The exam list arrives from the server after the home screen is shown.
        waitFor("exam list", () -> find(home, exam) != null);
        return signIn(home, exam);
    }

    /**
     * Opens the named exam of the home screen and signs in with Google, a new account each call, as
     * AppHost.loginWithGoogle does for whichever exam card comes first.
     */
    public static Activity signIn(Activity home, String exam) throws Exception {
        return AppHost.loginWithGoogle(home, exam);
    }

    /** Runs the main looper until the condition holds, at most 15 s. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 75 ms give the 15 s limit. The check after the loop reports what was
        // waited for.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            AppHost.idle(75);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The first shown view of the screen with exactly this text, or null. */
    public static View find(Activity screen, String text) {
        // The decor view covers the whole window, the action bar included.
        return AppHost.find(screen.getWindow().getDecorView(), text);
    }

    /** Clicks the shown text, or the nearest parent that takes its clicks. */
    public static void tap(Activity screen, String text) {
        View view = find(screen, text);
        // On failure, every text on the screen is listed.
        assertNotNull(text + " is not shown in\n" + AppHost.texts(screen.getWindow().getDecorView()), view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Expands a subject row, taps one of its set cards and waits for the attempt's questions. */
    public static SetAttemptActivity openSet(Activity screen, String subject, String set) throws Exception {
        waitFor(subject + " row", () -> find(screen, subject) != null);
        // Tapping a subject expands its row; its sets load afterwards, hence the second wait.
        tap(screen, subject);
        waitFor(set + " card", () -> find(screen, set) != null);
        tap(screen, set);
        SetAttemptActivity attempt = AppHost.follow(SetAttemptActivity.class, 10000);
        // rlAction turns visible only once the questions have loaded.
        waitFor("questions shown", () -> attempt.findViewById(R.id.rlAction).getVisibility() == View.VISIBLE);
        // Lets the pager lay out its pages before callers look for them.
        AppHost.idle(300);
        return attempt;
    }

    /** The pager's page of the question shown (pages are told apart by their question). */
    public static View page(SetAttemptActivity attempt) {
        ViewPager pager = attempt.findViewById(R.id.vpPager);
        // questionList is static and holds the questions of the latest set screen. A question's
        // getType value is the HTML its WebView loads, so it identifies the page.
        String question = SetAttemptActivity.questionList.get(pager.getCurrentItem()).getType();
        // The pager keeps neighbouring pages as children in no fixed order, so the current item is
        // no child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            WebView shown = pager.getChildAt(i).findViewById(R.id.wv_question);
            if (shown != null && question.equals(shadowOf(shown).getLastLoadDataWithBaseURL().data)) {
                return pager.getChildAt(i);
            }
        }
        // Reported from 1, as the screen numbers questions.
        throw new AssertionError("no page for question " + (pager.getCurrentItem() + 1));
    }

    /** Taps an option of the question shown and waits until the synced solution is shown. */
    public static void choose(SetAttemptActivity attempt, int option) throws InterruptedException {
        option(attempt, option).findViewById(R.id.cvAns).performClick();
        // The solution shows only after the server has answered the sync.
        waitFor("solution after sync", () -> page(attempt).findViewById(R.id.rlAnswer).getVisibility() == View.VISIBLE);
    }

    /** One option tile of the page shown. */
    public static View option(SetAttemptActivity attempt, int option) {
        return ((ViewGroup) page(attempt).findViewById(R.id.llAnswerContainer)).getChildAt(option);
    }

    /** "Correct", "Wrong" or "" as the option's tile marks it. */
    private static String mark(SetAttemptActivity attempt, int option) {
        View tile = option(attempt, option);
        // Correct wins if both marks are shown.
        return tile.findViewById(R.id.rlCorrect).getVisibility() == View.VISIBLE ? "Correct"
                : tile.findViewById(R.id.rlWrong).getVisibility() == View.VISIBLE ? "Wrong" : "";
    }

    /** A finger put down on the view, moved down by the distance (0: a tap) and lifted. */
    public static void gesture(View view, float moved) {
        // All three events share the down time; the move comes 50 ms and the lift 100 ms after it.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // With no move event, down and up at one point make a tap.
        if (moved != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 50 + moved, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 50 + moved, 0));
    }

    /** Taps SUBMIT; the "questions left" dialog, when shown, is returned. */
    public static AlertDialog submit(SetAttemptActivity attempt) throws InterruptedException {
        tap(attempt, "SUBMIT");
        // Lets the dialog open before it is read.
        AppHost.idle(200);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Submits through the dialog's "Generate Score" and follows to the result. */
    public static SetResultActivity result(SetAttemptActivity attempt) throws Exception {
        // The positive button is "Generate Score".
        submit(attempt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return AppHost.follow(SetResultActivity.class, 10000);
    }

    @Test
    public void examHomeSubjectOpensItsSetsAndTheAttemptPagesThroughQuestions() throws Exception {
        Activity examHome = examHome("RRB NTPC");
        waitFor("quick practice", () -> find(examHome, "Mathematics") != null);
        tap(examHome, "Mathematics");
        waitFor("sets of Mathematics", () -> find(examHome, "Set-2") != null);
        // A set card's label counts its questions.
        assertNotNull(find(examHome, "3 Questions"));
        // The restart card of the pair opens the second set with its own counter.
        tap(examHome, "Set-2");
        // getNextStartedActivity takes the intent off the queue, so later checks see only newer
        // starts.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("qs2", new JSONObject(restart.getStringExtra("setObj")).getString("id"));
        // The second card has counter 2. subNumber 0 is the position of the first subject.
        assertEquals(2, restart.getIntExtra("setCounter", 0));
        assertEquals(0, restart.getIntExtra("subNumber", -1));
        // Collapsing hides the sets; the next expand loads them again.
        tap(examHome, "Mathematics");
        // Collapsing removes the set cards from the screen.
        assertEquals(null, find(examHome, "Set-1"));

        SetAttemptActivity attempt = openSet(examHome, "Mathematics", "Set-1");
        assertEquals("Mathematics", attempt.getSupportActionBar().getTitle());
        assertEquals(3, SetAttemptActivity.questionList.size());
        assertEquals("1", ((TextView) attempt.findViewById(R.id.tvQueNumber)).getText().toString());
        assertTrue(shadowOf((WebView) page(attempt).findViewById(R.id.wv_question)).getLastLoadDataWithBaseURL().data.contains("120 m long"));
        assertEquals(4, ((ViewGroup) page(attempt).findViewById(R.id.llAnswerContainer)).getChildCount());
        // A drag on the question only scrolls it; a tap on it opens the zoom screen.
        gesture(page(attempt).findViewById(R.id.wv_question), 80);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        gesture(page(attempt).findViewById(R.id.wv_question), 0);
        assertEquals(ZoomImageActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The question's picture opens in the zoom screen, loaded from the server.
        page(attempt).findViewById(R.id.ivZoom).performClick();
        ZoomImageActivity zoom = AppHost.follow(ZoomImageActivity.class, 5000);
        assertTrue(zoom.getIntent().getStringArrayListExtra("img_list").get(0).endsWith("/img/figure1.png"));
        // The picture loads from its URL after the screen opens.
        waitFor("zoomed picture", () -> ((ImageView) zoom.findViewById(R.id.wvImage)).getDrawable() != null);
        // Two steps from question 1 lead to question 3.
        tap(attempt, "Next");
        tap(attempt, "Next");
        assertEquals("3", ((TextView) attempt.findViewById(R.id.tvQueNumber)).getText().toString());
        tap(attempt, "Previous");
        AppHost.idle(300);
        assertEquals("2", ((TextView) attempt.findViewById(R.id.tvQueNumber)).getText().toString());
        assertTrue(shadowOf((WebView) page(attempt).findViewById(R.id.wv_question)).getLastLoadDataWithBaseURL().data.contains("15% of 240"));
    }

    @Test
    public void choosingAnOptionShowsTheServersSolutionAndLocksTheOptions() throws Exception {
        SetAttemptActivity attempt = openSet(examHome("RRB NTPC"), "Mathematics", "Set-1");
        assertEquals(View.GONE, page(attempt).findViewById(R.id.rlAnswer).getVisibility());
        // Question 1 is right with option 2 (index 1); the user picks option 1.
        choose(attempt, 0);
        assertEquals("Wrong", mark(attempt, 0));
        assertEquals("Correct", mark(attempt, 1));
        assertEquals("", mark(attempt, 2));
        String solution = shadowOf((WebView) page(attempt).findViewById(R.id.wv_solution)).getLastLoadDataWithBaseURL().data;
        assertTrue(solution, solution.contains("72 km/h"));
        // Answered options are locked: another tap changes nothing.
        option(attempt, 2).findViewById(R.id.cvAns).performClick();
        AppHost.idle(500);
        assertEquals("", mark(attempt, 2));
        // Keyed by question number from 1, valued by option index: question 1 keeps option 1
        // (index 0) despite the second tap.
        assertEquals(Integer.valueOf(0), SetAttemptActivity.questionAttempts.get(1));
        // The next question has no solution until it is answered.
        tap(attempt, "Next");
        AppHost.idle(300);
        assertEquals(View.GONE, page(attempt).findViewById(R.id.rlAnswer).getVisibility());
        // Moving on before the server replies: the reply still belongs to question 2.
        option(attempt, 1).findViewById(R.id.cvAns).performClick();
        tap(attempt, "Next");
        // The reply lands in question 2 by its code, and the order is unchanged: question 3's page
        // still shows no solution.
        waitFor("solution of question 2", () -> !SetAttemptActivity.questionList.get(1).getStatus().isEmpty());
        assertEquals("q2", SetAttemptActivity.questionList.get(1).getCode());
        assertEquals("q11", SetAttemptActivity.questionList.get(2).getCode());
        assertEquals(View.GONE, page(attempt).findViewById(R.id.rlAnswer).getVisibility());
        tap(attempt, "Previous");
        AppHost.idle(300);
        // Back on question 2, its chosen option 2 is marked right and option 1 is left unmarked.
        assertEquals("Correct", mark(attempt, 1));
        assertEquals("", mark(attempt, 0));
    }

    @Test
    public void submitAsksAboutQuestionsLeftThenShowsTheServerComputedResult() throws Exception {
        SetAttemptActivity attempt = openSet(examHome("RRB NTPC"), "Mathematics", "Set-1");
        // Time on the page is measured over the idle span only, so the server's figure must be at
        // least this.
        long shown = System.currentTimeMillis();
        AppHost.idle(1500);
        long onPage = System.currentTimeMillis() - shown;
        // Option 2 is right for question 1: 1 answered, 2 left.
        choose(attempt, 1);
        AlertDialog left = submit(attempt);
        assertEquals("2 questions left !", shadowOf(left).getTitle().toString());
        // "Attempt" goes back to the questions.
        left.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(300);
        // "Attempt" starts no activity.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);

        SetResultActivity result = result(attempt);
        assertEquals("Preparing result for this set...", ShadowToast.getTextOfLatestToast());
        JSONObject figures = new JSONObject(result.getIntent().getStringExtra("setResultObj"));
        // The time on the page (shown a little before the pages were looked at) is sent once, in
        // milliseconds.
        long time = figures.getLong("total_time_taken");
        // A second of slack covers the time before and after the measured span. A figure sent
        // twice would run over it.
        assertTrue("time taken " + time + " for " + onPage, time >= onPage && time < onPage + 1000);
        assertEquals("Set-1 Result", result.getSupportActionBar().getTitle());
        // Accuracy counts answered questions only: 1 right of 1 gives 100%, the 2 skipped aside.
        assertEquals("100%", ((TextView) result.findViewById(R.id.tvAccuracy)).getText().toString());
        assertEquals(AppUtils.formatHms(time), ((TextView) result.findViewById(R.id.tvTime)).getText().toString());
        ViewGroup content = result.findViewById(R.id.llContent);
        // The pie chart is the last child of the content.
        PieChart chart = (PieChart) content.getChildAt(content.getChildCount() - 1);
        assertEquals("[Correct 1, Wrong 0, Skipped 2, Correct 1]", chart.getData().getXVals().toString());
    }

    @Test
    public void resultOffersTheSubjectsSetsAndSharesItsPublicLink() throws Exception {
        SetAttemptActivity attempt = openSet(examHome("RRB NTPC"), "Mathematics", "Set-1");
        // Nothing answered: all 3 left, and the result shows 0%.
        assertEquals("3 questions left !", shadowOf(submit(attempt)).getTitle().toString());
        SetResultActivity result = result(attempt);
        waitFor("more sets", () -> find(result, "Set-2") != null);
        assertEquals("0%", ((TextView) result.findViewById(R.id.tvAccuracy)).getText().toString());

        tap(result, "SHARE");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        String attemptId = result.getIntent().getStringExtra("attemptId");
        // The public link is made of the set's path and this attempt's id.
        assertTrue(shared, shared.contains("/quick-practice/rrb-ntpc--mathematics--medium--1/result/" + attemptId + "/public"));

        tap(result, "Set-1");
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("qs1", new JSONObject(again.getStringExtra("setObj")).getString("id"));
        // The exam slug goes along with the set.
        assertEquals("rrb-ntpc", again.getStringExtra("examSlug"));
        tap(result, "Set-2");
        SetAttemptActivity next = AppHost.follow(SetAttemptActivity.class, 10000);
        waitFor("questions of set 2", () -> next.findViewById(R.id.rlAction).getVisibility() == View.VISIBLE);
        assertEquals(2, SetAttemptActivity.questionList.size());
        // Opened from the result, the second set keeps its counter 2.
        assertEquals(2, next.getIntent().getIntExtra("setCounter", 0));
    }

    @Test
    public void theZoomScreenKeepsOnlyThePagesNearTheOneShown() throws Exception {
        AppHost.start();
        // Four copies of one URL: the pages differ only by position.
        ArrayList<String> images = new ArrayList<>(Collections.nCopies(4, "https://cache.appconfig.example/img/figure1.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoomImageActivity.class).putStringArrayListExtra("img_list", images);
        ViewPager pager = Robolectric.buildActivity(ZoomImageActivity.class, intent).setup().get().findViewById(R.id.vpZoomImages);
        for (int i = 1; i < 4; i++) {
            // Without smooth scrolling each page change is done at once.
            pager.setCurrentItem(i, false);
            AppHost.idle(100);
        }
        // The pager's default of one page kept on each side: on the last page, index 3, only pages
        // 2 and 3 remain.
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void setOpenedWithoutItsSubjectClosesWithoutCrashing() throws Exception {
        AppHost.start();
        // As in a new process: no set screen has made the shared answers map yet.
        SetAttemptActivity.questionAttempts = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetAttemptActivity.class)
                .putExtra("setObj", "{\"id\":\"qs1\",\"subject_name\":\"Mathematics\"}");
        ActivityController<SetAttemptActivity> screen = Robolectric.buildActivity(SetAttemptActivity.class, intent).setup();
        assertTrue(screen.get().isFinishing());
        // The rest of the lifecycle must not crash either.
        screen.pause().stop().destroy();
    }

    @Test
    public void anOddLastSetIsShownAloneAndOpens() throws Exception {
        AppHost.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetResultActivity.class)
                .putExtra("setResultObj", "{\"accuracy_percent\":50}")
                .putExtra("subJSONArr", "[{\"id\":\"s1\",\"slug\":\"mathematics\"}]")
                .putExtra("subNumber", 0).putExtra("setCounter", 1);
        // The screen is built from extras alone; its sets are then handed in through the
        // presenter.
        SetResultActivity result = Robolectric.buildActivity(SetResultActivity.class, intent).setup().get();
        // The subject's sets as the server answers them (the stand-in's subjects have pairs).
        new QuestionSetPresenter(result).onResponse(new JSONObject("{status:true,data:{required_sets:["
                + "{id:'qs1',set_counter:1,question_ids:['q1']},{id:'qs2',set_counter:2,question_ids:['q2']},"
                + "{id:'qs9',set_counter:3,question_ids:['q1','q2']}]}}"), "load.subject.set.volley.tag");
        assertNotNull(find(result, "2 Questions"));
        tap(result, "Set-3");
        Intent third = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("qs9", new JSONObject(third.getStringExtra("setObj")).getString("id"));
    }

    @Test
    public void homeQuickPracticeAsksForLoginThenOpensTheSubjectsSets() throws Exception {
        AppHost.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity home = AppHost.follow(HomeActivity.class, 20000);
        waitFor("exam list", () -> find(home, "RRB NTPC") != null);
        // Opening an exam makes it the home screen's quick-practice exam; the app starts again
        // signed out.
        tap(home, "RRB NTPC");
        // The login screen opening shows the exam was chosen. The splash is run again to start
        // signed out.
        AppHost.follow(LoginActivity.class, 10000);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity again = AppHost.follow(HomeActivity.class, 20000);
        waitFor("quick practice on home", () -> find(again, "Reasoning") != null);
        tap(again, "Mathematics");
        // Signed out, a subject row shows a toast and opens login with the exam along.
        assertEquals("Please login to continue", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNotNull(login.getSerializableExtra("exam_obj"));

        // Signed in, the drawer's Home shows the same rows and they open the sets.
        Activity examHome = signIn(again, "RRB NTPC");
        ((ListView) examHome.findViewById(R.id.nav_list)).performItemClick(null, 0, 0);
        Activity signedIn = AppHost.follow(HomeActivity.class, 10000);
        waitFor("quick practice on home", () -> find(signedIn, "Reasoning") != null);
        SetAttemptActivity attempt = openSet(signedIn, "Reasoning", "Set-2");
        assertEquals("Reasoning", attempt.getSupportActionBar().getTitle());
        assertEquals(2, SetAttemptActivity.questionList.size());
        // Reasoning is the subject at index 1.
        assertEquals(1, attempt.getIntent().getIntExtra("subNumber", -1));
        assertEquals("qs4", new JSONObject(attempt.getIntent().getStringExtra("setObj")).getString("id"));
        // The home's set cards still open sets while an attempt is on top.
        tap(signedIn, "Set-1");
        Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("qs3", new JSONObject(first.getStringExtra("setObj")).getString("id"));
        assertEquals(1, first.getIntExtra("setCounter", 0));
    }
}
