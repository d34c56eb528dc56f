package app.exam.adapters;

import static in.garnezo.whitelabel.activity.QuickPracticeTest.choose;
import static in.garnezo.whitelabel.activity.QuickPracticeTest.examHome;
import static in.garnezo.whitelabel.activity.QuickPracticeTest.openSet;
import static in.garnezo.whitelabel.activity.QuickPracticeTest.option;
import static in.garnezo.whitelabel.activity.QuickPracticeTest.result;
import static in.garnezo.whitelabel.activity.QuickPracticeTest.submit;
import static in.garnezo.whitelabel.activity.QuickPracticeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.PieChart;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.AppHost;
import in.garnezo.whitelabel.activity.SetAttemptActivity;
import in.garnezo.whitelabel.activity.SetResultActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The option taps of a set's question pages: what each tap sends to the backend stand-in, the time
 * it carries and a second tap that takes the answer back.
 */
@RunWith(RobolectricTestRunner.class)
public class SetQuestionPagerAdapterTest {

    @Test
    public void aMultipleAnswerQuestionSendsOnlyTheOptionsTappedOnItsOwnPage() throws Exception {
        // General Science Set-1: question 1 is right with option 2, question 2 (multiple answers)
        // with options 1 and 3 together.
        SetAttemptActivity attempt = openSet(examHome("RRB Group D"), "General Science", "Set-1");
        choose(attempt, 2);
        tap(attempt, "Next");
        // Lets the page change settle before the next choice.
        AppHost.idle(300);
        // Option 1 alone does not answer question 2; the choice of question 1 must not go along.
        choose(attempt, 0);
        // Question 2 sits at index 1. Only its own choice, [0], is recorded there.
        assertEquals("[0]", SetAttemptActivity.questionList.get(1).getQuestion());

        SetResultActivity result = result(attempt);
        ViewGroup content = result.findViewById(R.id.llContent);
        PieChart chart = (PieChart) content.getChildAt(content.getChildCount() - 1);
        // The chart labels carry the counts: none correct, two wrong and one skipped.
        assertEquals("[Correct 0, Wrong 2, Skipped 1, Correct 0]", chart.getData().getXVals().toString());
    }

    @Test
    public void anAnswerCarriesTheTimeOnItsOwnPage() throws Exception {
        SetAttemptActivity attempt = openSet(examHome("RRB NTPC"), "Mathematics", "Set-1");
        // Question 2 builds question 3's page; back on question 1, its time counts from then.
        tap(attempt, "Next");
        // The 1.5 s spent here must not be counted on question 1's answer.
        AppHost.idle(1500);
        tap(attempt, "Previous");
        AppHost.idle(300);
        choose(attempt, 1);
        long time = new JSONObject(result(attempt).getIntent().getStringExtra("setResultObj")).getLong("total_time_taken");
        // A time under one second shows that the clock restarts on returning to question 1, not
        // when its page was built.
        assertTrue("time taken " + time, time < 1000);
    }

    @Test
    public void aSecondTapOnTheChosenOptionLeavesTheQuestionUnanswered() throws Exception {
        SetAttemptActivity attempt = openSet(examHome("RRB NTPC"), "Mathematics", "Set-1");
        View tile = option(attempt, 1).findViewById(R.id.cvAns);
        // The first tap selects the option and the second tap on the same tile clears it.
        tile.performClick();
        tile.performClick();
        AppHost.idle(1000);
        // All three questions still count as unanswered in the submit dialog's title.
        assertEquals("3 questions left !", shadowOf(submit(attempt)).getTitle().toString());
    }
}
