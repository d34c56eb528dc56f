/*
 * Robolectric test of the solution screen for an attempt built with TestTakingTest's helpers. It
 * buys Group D Full Mock 2, answers question 1 right and question 2 wrong, submits, and opens the
 * solutions from the result. It then checks the tick and cross marks on both pages, tap versus
 * drag on the zoom screen, the dashboard jump, rating, the report and improve dialogs, and the
 * dashboard after a second screen and a partial solution response. marked turns each page's marks
 * into a string of option indices, which keeps the assertions short.
 */
package in.garnezo.whitelabel.activity;

import static in.garnezo.whitelabel.activity.TestTakingTest.choose;
import static in.garnezo.whitelabel.activity.TestTakingTest.click;
import static in.garnezo.whitelabel.activity.TestTakingTest.dialog;
import static in.garnezo.whitelabel.activity.TestTakingTest.page;
import static in.garnezo.whitelabel.activity.TestTakingTest.question;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.cardview.widget.CardView;

import app.presenter.TestApi;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The solutions of a submitted attempt, opened from its result: right and wrong marks, the zoom
 * screen, the question dashboard, rating a question, flagging a wrong answer and improving an
 * answer.
 */
@RunWith(RobolectricTestRunner.class)
public class TestSolutionActivityTest {

    /** Which options of a solution page carry the tick (R.id.rlCorrect) or the cross (R.id.rlWrong). */
    private static String marked(View page, int mark) {
        // Appends the index of every option whose mark view is visible. A tick on the third option
        // alone gives "2", and no visible mark gives "".
        StringBuilder out = new StringBuilder();
        ViewGroup options = page.findViewById(R.id.llAnswerContainer);
        for (int i = 0; i < options.getChildCount(); i++) {
            out.append(options.getChildAt(i).findViewById(mark).getVisibility() == View.VISIBLE ? i : "");
        }
        return out.toString();
    }

    @Test
    public void solutionsShowMarksAndTakeFeedback() throws Exception {
        Activity examHome = TestTakingTest.examHome("RRB Group D");
        TestDashboardActivity dash = TestTakingTest.buyAndStart(examHome, "Group D Full Mock 2");
        // Option 2 is the right answer to this question; option 0 of the next one is wrong,
        // because the solution page later puts its tick on option 1.
        choose(question(dash, 1, "vitamin is made"), 2);
        choose(question(dash, 2, "Odisha"), 0);
        TestResultActivity result = TestTakingTest.submit(dash);
        result.findViewById(R.id.tvViewSolution).performClick();
        TestSolutionActivity solution = AppHost.follow(TestSolutionActivity.class, 10000);
        // The idle lets the solutions load before the pages are searched.
        AppHost.idle(2500);

        View right = page(solution.viewPager, "vitamin is made");
        // A right choice shows only its tick; no option carries a cross.
        assertEquals("2", marked(right, R.id.rlCorrect));
        assertEquals("", marked(right, R.id.rlWrong));
        // a drag on the question or the solution only scrolls it; a tap opens the zoom screen
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clearing first means only a screen started by the gestures below can be read back.
        app.clearNextStartedActivities();
        // With 80 as the second argument the gesture is the drag, and with 0 it is the tap.
        QuickPracticeTest.gesture(right.findViewById(R.id.wv_question), 80);
        QuickPracticeTest.gesture(right.findViewById(R.id.wv_solution), 80);
        assertNull(app.getNextStartedActivity());
        QuickPracticeTest.gesture(right.findViewById(R.id.wv_question), 0);
        assertEquals(ZoomImageActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        solution.findViewById(R.id.fab).performClick();
        AppHost.idle(1500);
        // Tapping cell "2" moves the pager to index 1, and the number label follows.
        click(dialog(), "2");
        assertEquals(1, solution.viewPager.getCurrentItem());
        assertEquals("2", TestTakingTest.text(solution, R.id.tv_question_number));
        View wrong = page(solution.viewPager, "Odisha");
        assertEquals("1", marked(wrong, R.id.rlCorrect));
        // The chosen wrong option 0 gets the cross, and the right option 1 gets the tick.
        assertEquals("0", marked(wrong, R.id.rlWrong));

        solution.findViewById(R.id.ivRating).performClick();
        assertEquals(View.VISIBLE, solution.findViewById(R.id.llRating).getVisibility());
        solution.findViewById(R.id.rlAverage).performClick();
        // The idle lets the rating request come back before the toast and the hidden card are
        // checked.
        AppHost.idle(1500);
        assertEquals("Thanks for sharing feedback", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, solution.findViewById(R.id.llRating).getVisibility());

        // report: the dialog offers the options; the proposed one and a comment reach the server
        assertTrue(solution.markWrongItem.isVisible());
        // The report is opened by clicking the menu item's action view, not by selecting the item.
        solution.markWrongItem.getActionView().performClick();
        AppHost.idle(500);
        View report = dialog();
        ViewGroup proposals = report.findViewById(R.id.llAnswerContainer);
        proposals.getChildAt(2).findViewById(R.id.cvAns).performClick();
        int proposed = solution.getResources().getColor(R.color.question_rating_color);
        // The proposed option takes the rating colour, while an option that was not tapped stays
        // white.
        assertEquals(proposed, ((CardView) proposals.getChildAt(2).findViewById(R.id.cvAns)).getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.WHITE, ((CardView) proposals.getChildAt(1).findViewById(R.id.cvAns)).getCardBackgroundColor().getDefaultColor());
        ((EditText) report.findViewById(R.id.suggestionEditText)).setText("Puri is not the capital");
        click(report, "Send");
        assertEquals("Thanks for submitting suggestion", ShadowToast.getTextOfLatestToast());

        // improve: an empty answer is refused, a written one is sent
        wrong.findViewById(R.id.tv_improveAnswer).performClick();
        AppHost.idle(300);
        View improve = dialog();
        click(improve, "Send");
        // Sending with an empty text only shows the toast and leaves the dialog open.
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) improve.findViewById(R.id.improveAnswerEditText)).setText("Bhubaneswar, since 1948");
        click(improve, "Send");
        assertEquals("Thanks for sharing answer", ShadowToast.getTextOfLatestToast());
        // After a successful send, the dialog is dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // another solution screen with another count: this one's dashboard keeps its own 3 cells
        Robolectric.buildActivity(TestSolutionActivity.class, new Intent(solution.getIntent()).putExtra("test_total_questions", 5)).setup();
        AppHost.idle(2500);
        solution.findViewById(R.id.fab).performClick();
        AppHost.idle(1500);
        assertTrue(AppHost.find(dialog(), "3") != null && AppHost.find(dialog(), "4") == null);
        // The dashboard is dismissed so the next dialog() returns the dialog opened after the
        // response below.
        ShadowDialog.getLatestDialog().dismiss();

        // an attempt's answers without one of the test's questions (q19) still give the dashboard
        new TestApi(solution).onResponse(new JSONObject("{status:true,data:[{id:'q17',status:1},{id:'q18',status:-1},{id:'q99',status:0}]}"),
                "load.attempt.solution.volley.tag");
        solution.findViewById(R.id.fab).performClick();
        AppHost.idle(1500);
        // Cell 3 still appears, so building the dashboard copes with a missing question and an
        // unknown one.
        assertTrue(AppHost.find(dialog(), "3") != null);
    }
}
