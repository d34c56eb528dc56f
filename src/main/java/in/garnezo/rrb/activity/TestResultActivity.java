/*
 * Shows the result of a finished attempt whose id comes in the intent. onCreate fetches the result
 * through TestResultPresenter, and the callbacks onLoadingStarted and onResultLoaded drive the
 * spinner and the display. The display fills accuracy, time and score and adds a pie chart of
 * correct, wrong and skipped counts. When the result allows solutions, a button opens the solution
 * screen with the test id, attempt id and question count taken from the result.
 */
package in.garnezo.rrb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import in.garnezo.rrb.R;
import in.garnezo.rrb.model.TestResultModel;
import in.garnezo.rrb.util.Analytics;
import in.garnezo.rrb.util.TestResultPresenter;
import in.garnezo.rrb.callback.TestResultCallback;
import in.garnezo.rrb.views.MyTextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TestResultActivity extends BaseActivity implements TestResultCallback {

    private Context context;
    private PieChart pieChart;
    private CircularProgressView progressView;
    private TextView noDataText, solutionButton;
    /**
     * Skipped plus attempted counts, passed on to the solution screen.
     */
    private int totalQuestions;
    private LayoutInflater inflater;
    /**
     * Set from the loaded result and needed by viewSolution.
     */
    private String testId;
    /**
     * Required; onCreate finishes the screen without it.
     */
    String attemptId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        attemptId = bundle.getString("attempt_id");
        String testName = bundle.getString("test_name");
        context = this;

        // finish() does not stop onCreate, so a null attempt id returns here before the fetch.
        if (attemptId == null) {
            showMessage("Test result not found");
            finish();
            return;
        }

        setContentView(R.layout.test_result);
        String title = "Test Result";
        // The test_name extra is optional; TestDashboardActivity sends only attempt_id, so the
        // default title is used then. With "maths" the title is "MATHS Result".
        if (testName != null && !testName.isEmpty() && !testName.equalsIgnoreCase("")) {
            title = testName.toUpperCase() + " Result";
        }

        super.setToolbarTitle(title);
        inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bindViews();
        fetchResult();
        Analytics.trackScreen(context, "Test Result");
    }

    private void bindViews() {
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        noDataText = (TextView) findViewById(R.id.no_data_text);
        solutionButton = (TextView) findViewById(R.id.tvViewSolution);

        noDataText.setVisibility(View.GONE);
        solutionButton.setVisibility(View.GONE);
    }

    private void fetchResult() {
        TestResultPresenter presenter = new TestResultPresenter(this);
        presenter.fetchResult(attemptId);
    }

    @Override
    public void onLoadingStarted() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResultLoaded(TestResultModel result) {
        progressView.setVisibility(View.GONE);
        if (result == null) {
            showError("Some server error");
        } else {
            testId = result.getTestId();
            // For example, 3 skipped and 7 attempted give 10.
            totalQuestions = result.getSkippedCount() + result.getAttemptedCount();
            showResult(result);
        }
    }

    /**
     * Formats as hours, minutes and seconds, with hours taken modulo 24. The millisecond remainder
     * is passed but not printed, because the pattern has three fields. Example: 3,725,000 ms gives
     * 01:02:05.
     */
    private static String formatDuration(long millis) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis) % 24,
                TimeUnit.MILLISECONDS.toMinutes(millis) % 60,
                TimeUnit.MILLISECONDS.toSeconds(millis) % 60,
                millis % 1000);
    }

    private void showResult(TestResultModel result) {
        // The solution button appears only when the solution status is 1.
        if (result.getSolutionStatus() == 1) {
            solutionButton.setVisibility(View.VISIBLE);
        }

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llContent);
        ((MyTextView) findViewById(R.id.tvAccuracy)).setText(result.getAccuracy() + "");
        ((MyTextView) findViewById(R.id.tvTime)).setText(formatDuration((long) result.getTimeTaken()) + "");
        ((MyTextView) findViewById(R.id.tvScore)).setText(result.getScore() + "");
        pieChart = (PieChart) findViewById(R.id.PieChart);

        // The chart is built in code at 530 by 530 pixels and appended to llContent at the end of
        // this method.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(530, 530);
        pieChart = new PieChart(this);

        params.setMargins(10, 100, 5, 0);
        pieChart.setLayoutParams(params);
        // Slices are drawn as percentages of correct plus wrong plus skipped.
        pieChart.setUsePercentValues(true);
        pieChart.setDescription("");
        pieChart.setNoDataText("Description that you want");
        pieChart.setNoDataTextDescription("...");
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText("TOTAL: \n" + result.getTotal());
        pieChart.setCenterTextSize(15);
        pieChart.setRotationAngle(0);

        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);

        setupChart(3, 100, result);
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend legend = pieChart.getLegend();
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        legend.setTextSize(15);
        legend.setXEntrySpace(10);
        legend.setYEntrySpace(0);
        legend.setYOffset(0);

        linearLayout.addView(pieChart);
    }

    /**
     * Entries, labels and colours share the order correct, wrong, skipped, so slice i gets label i
     * and colour i.
     */
    private void setupChart(int count, float range, TestResultModel result) {
        ArrayList<Entry> entries = new ArrayList<Entry>();
        entries.add(new Entry(result.getCorrectCount(), 0));
        entries.add(new Entry(result.getWrongCount(), 1));
        entries.add(new Entry(result.getSkippedCount(), 2));

        ArrayList<String> xVals = new ArrayList<String>();
        String[] resultText = new String[]{
                "Correct " + result.getCorrectCount(),
                "Wrong " + result.getWrongCount(),
                "Skipped " + result.getSkippedCount(),
        };

        // With count 3 the loop runs for i = 0 to 3; i % 3 gives 0,1,2,0, so the labels are
        // Correct, Wrong, Skipped, Correct for the three entries.
        for (int i = 0; i < count + 1; i++) {
            xVals.add(resultText[i % resultText.length]);
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(3);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.answered_que_bg));
        colors.add(getResources().getColor(R.color.wrong_answer_bg));
        colors.add(getResources().getColor(R.color.skipped_que_bg));

        dataSet.setColors(colors);
        dataSet.setDrawValues(false);

        PieData data = new PieData(xVals, dataSet);
        data.setValueTextSize(15);
        data.setValueTextColor(Color.BLACK);

        pieChart.setData(data);
        pieChart.setDrawSliceText(false);
        // Passing null clears any highlighted slice before redrawing.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    private void showError(String error) {
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText(error);
    }

    public void viewSolution(View view) {
        // Without network the solution screen is not opened and only a message is shown.
        if (!Analytics.isNetworkAvailable(context)) {
            showMessage("No Network");
        } else {
            Intent intent = new Intent(context, TestSolutionActivity.class);
            intent.putExtra("test_id", testId);
            intent.putExtra("attempt_id", attemptId);
            intent.putExtra("test_total_questions", totalQuestions);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }
}
