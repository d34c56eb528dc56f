package app.exam.adapters;

import static in.garnezo.whitelabel.activity.QuickPracticeTest.choose;
import static in.garnezo.whitelabel.activity.QuickPracticeTest.examHome;
import static in.garnezo.whitelabel.activity.QuickPracticeTest.openSet;
import static in.garnezo.whitelabel.activity.QuickPracticeTest.result;
import static in.garnezo.whitelabel.activity.QuickPracticeTest.tap;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.github.mikephil.charting.charts.PieChart;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.AppHost;
import in.garnezo.whitelabel.activity.SetAttemptActivity;
import in.garnezo.whitelabel.activity.SetResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The option taps of a set's question pages: what each tap sends to the backend stand-in.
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
        AppHost.idle(300);
        // Option 1 alone does not answer question 2; the choice of question 1 must not go along.
        choose(attempt, 0);
        assertEquals("[0]", SetAttemptActivity.questionList.get(1).getQuestion());

        SetResultActivity result = result(attempt);
        ViewGroup content = result.findViewById(R.id.llContent);
        PieChart chart = (PieChart) content.getChildAt(content.getChildCount() - 1);
        assertEquals("[Correct 0, Wrong 2, Skipped 1, Correct 0]", chart.getData().getXVals().toString());
    }
}
