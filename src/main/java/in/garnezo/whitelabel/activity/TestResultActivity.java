/*
 * Shows the result of one test attempt: accuracy, time, score and a pie chart of correct, wrong
 * and skipped answers. It then offers a difficulty rating, sharing, solutions and a companion-app
 * install. The data either arrives as a MediaStats object in the intent, read at once by
 * readAttemptFields, or is fetched by attempt id through TestResultApi, whose SchoolRecord reaches
 * onTestResultLoaded and is read by readResultFields. Both paths fill the same fields, which
 * showResult and setupChart then draw, so the fields must be set before showResult runs. A rating
 * goes out through TestApi and its reply is handled in onRatingResponse, while a SharedPreferences
 * flag per test id decides whether the rating prompt appears.
 */
package in.garnezo.whitelabel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.joanzapata.iconify.widget.IconTextView;

import in.garnezo.whitelabel.utility.PreferenceStore;
import in.garnezo.whitelabel.views.MyTextView;

import app.callback.TestResultCallback;
import app.model.MediaStats;
import app.model.SchoolRecord;
import app.presenter.AppUtils;
import app.presenter.TestApi;
import app.presenter.TestResultApi;

import java.util.ArrayList;

public class TestResultActivity extends BaseDrawerActivity implements TestResultCallback {


    private String testName;
    String examId;

    String examName;
    private String testId;

    /**
     * Shown in the chart centre and passed to the solution screen; both read paths compute it as
     * the sum of two source values.
     */
    private int totalQuestions;
    private String accuracy;
    /**
     * Only the value 1 reveals the view-solution link in showResult; any other value leaves it as
     * the layout has it.
     */
    private int showSolution;
    private String timeTaken;
    private String score;
    private String rankText;
    private int correctCount, wrongCount, skippedCount;
    private TextView viewSolutionText;
    private LinearLayout contentLayout;
    private TextView noDataText;
    /**
     * Required on the fetch path, where onCreate finishes without it; it also ends the share link
     * and is sent with ratings and solution requests.
     */
    String attemptId = null;

    LinearLayout ratingCard, eduInstallCard;
    private RelativeLayout easyCard, averageCard, difficultCard;
    Context context;
    private PieChart pieChart;

    private FirebaseAnalytics analytics;

    private boolean feedbackPending = false;

    /**
     * Set when a rating request is sent and cleared in onRatingResponse, so taps on the cards
     * while a request is pending are ignored.
     */
    private boolean ratingInProgress = false;

    private String resultKey = null;
    /**
     * Name of the SharedPreferences file that stores, keyed by test id, whether the rating prompt
     * should still be shown.
     */
    private static final String RATE_PREF_LIST = "in.garnezo.app.test.rate";

    /**
     * Hides the card at once, then plays the slide-down animation on it.
     */
    private void hideRatingCard() {
        ratingCard.setVisibility(View.GONE);
        Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), in.garnezo.rrb.R.anim.slide_down);
        ratingCard.startAnimation(slide);
    }

    private CircularProgressView progressView;
    private LayoutInflater layoutInflater;
    private MediaStats attempt;

    /**
     * Looks up the views once; the empty-state text and the content stay hidden until showError or
     * showResult reveals one of them.
     */
    private void bindViews() {

        progressView = (CircularProgressView) findViewById(in.garnezo.rrb.R.id.progress_view);
        noDataText = (TextView) findViewById(in.garnezo.rrb.R.id.no_data_text);
        viewSolutionText = (TextView) findViewById(in.garnezo.rrb.R.id.tvViewSolution);
        contentLayout = (LinearLayout) findViewById(in.garnezo.rrb.R.id.llContent);
        ratingCard = (LinearLayout) findViewById(in.garnezo.rrb.R.id.llRating);
        eduInstallCard = (LinearLayout) findViewById(in.garnezo.rrb.R.id.llEduInstall);
        easyCard = (RelativeLayout) findViewById(in.garnezo.rrb.R.id.rlEasy);
        averageCard = (RelativeLayout) findViewById(in.garnezo.rrb.R.id.rlAverage);
        difficultCard = (RelativeLayout) findViewById(in.garnezo.rrb.R.id.rlDifficult);
        noDataText.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        analytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * The API gets this activity as its callback target, and the loaded record comes back through
     * onTestResultLoaded.
     */
    private void loadAttempt() {
        TestResultApi resultApi = new TestResultApi(this);
        resultApi.loadTestResult(attemptId);
    }

    /**
     * Logs a result-view analytics event only when both examName and examId are known and the
     * build is not debuggable.
     */
    private void logResultView() {
        if (examName != null && examId != null) {
            if (AppUtils.isDebuggable(context)) {
                return;
            }
            // The instance is normally set in bindViews; this fetches it again if the field is
            // still null.
            if (analytics == null) {
                analytics = FirebaseAnalytics.getInstance(this);
            }
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, examId);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, AppUtils.sanitizeEventName(examName));
            bundle.putString("test_id", testId);
            bundle.putString("test_name", AppUtils.sanitizeEventName(testName));
            // The event name is the sanitised exam name with the suffix _RESULT_VIEW, so each exam
            // gets its own event name.
            String eventName = AppUtils.sanitizeEventName(examName + "_" + "RESULT_VIEW");
            analytics.logEvent(eventName, bundle);
        }
    }


    /**
     * Stores false under the test id so that shouldShowRating returns false for this test from
     * then on; commit writes synchronously.
     */
    final void markRatingShown() {
        android.content.SharedPreferences pref = context.getSharedPreferences(RATE_PREF_LIST, Context.MODE_PRIVATE);
        pref.edit().putBoolean(testId, false).commit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras must be present, because both branches below read from this bundle.
        final Bundle intentBundle = getIntent().getExtras();
        attempt = (MediaStats) intentBundle.getSerializable("attempt_obj");
        context = this;
        setContentView(in.garnezo.rrb.R.layout.test_result);
        bindViews();

        // examName starts as the value stored in device preferences; the fetch branch below
        // overwrites it with the intent extra, even when that extra is null.
        PreferenceStore preferenceStore = new PreferenceStore(context, "in.garnezo.device.pref");
        examName = preferenceStore.getString("in.garnezo.whitelabel.exam.name");

        // A passed attempt is drawn at once, with no network call, and neither the rating prompt
        // nor the install prompt is scheduled.
        if (attempt != null) {
            testName = attempt.getSubtitle();
            attemptId = attempt.getUrl();
            readAttemptFields();
            showResult();
        } else {
            testName = intentBundle.getString("test_name");
            attemptId = intentBundle.getString("attempt_id");
            examId = intentBundle.getString("exam_id");
            examName = intentBundle.getString("exam_name");
            testId = intentBundle.getString("test_id");
            // Without an attempt id nothing can be fetched, so the screen closes after the toast,
            // and the return skips toolbar and banner setup.
            if (attemptId == null) {
                showToast("Please try later");
                finish();
                return;
            }
            loadAttempt();
        }

        // A non-empty test name gives an upper-cased title, e.g. "mock 3" becomes "MOCK 3 Result";
        // a null or empty name gives just "Result".
        String title = testName;
        if (title != null && !title.isEmpty() && !testName.equalsIgnoreCase("")) {
            title = testName.toUpperCase() + " Result";
        } else {
            title = "Result";
        }
        super.setupToolbar(title);
        RelativeLayout adLayout = (RelativeLayout) findViewById(in.garnezo.rrb.R.id.adLayout);
        super.showBannerAd(adLayout);
    }

    /**
     * The toolbar home button acts as back; every other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the MediaStats values into the display fields. skippedCount and totalQuestions both
     * use getSeconds, so the total is skipped plus getViews, e.g. 5 and 20 give 25.
     */
    private void readAttemptFields() {
        testId = attempt.getTitle();
        totalQuestions = attempt.getSeconds() + attempt.getViews();
        accuracy =  attempt.getScore() + "";
        showSolution = attempt.getRank();
        timeTaken = AppUtils.formatHms(attempt.getTimestamp()) + "";
        score = attempt.getAuthor();
        rankText = attempt.getLikes() + "";
        correctCount = attempt.getMinutes();
        wrongCount = attempt.getPosition();
        skippedCount = attempt.getSeconds();
    }

    /**
     * Draws the filled fields: it logs and tracks the screen, swaps the progress view for the
     * content, fills the three text views and appends a newly built pie chart to the content
     * layout. Each call appends one more chart.
     */
    private void showResult() {
        logResultView();
        String pageTitle = "Test Result : ";
        if (examName != null) {
            pageTitle = pageTitle + examName;
        }
        AppUtils.trackScreen(context, pageTitle);
        progressView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        if (showSolution == 1) {
            viewSolutionText.setVisibility(View.VISIBLE);
        }
        MyTextView tvAccuracy = (MyTextView) findViewById(in.garnezo.rrb.R.id.tvAccuracy);
        tvAccuracy.setText(accuracy + "%");
        MyTextView tvTime = (MyTextView) findViewById(in.garnezo.rrb.R.id.tvTime);
        tvTime.setText(timeTaken);
        MyTextView tvScore = (MyTextView) findViewById(in.garnezo.rrb.R.id.tvScore);
        tvScore.setText(score);
        pieChart = (PieChart) findViewById(in.garnezo.rrb.R.id.PieChart);


        // The chart is square, with both sides equal to the screen width.
        int screenWidth = AppUtils.getScreenWidth(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        pieChart = new PieChart(this);
        layoutParams.setMargins(10, 100, 5, 0);
        layoutParams.gravity = Gravity.CENTER;
        pieChart.setLayoutParams(layoutParams);

        // Slices are scaled as percentages of the three counts, but setupChart hides the values,
        // so the counts appear only in the legend labels.
        pieChart.setUsePercentValues(true);
        pieChart.setDescription("");
        pieChart.setNoDataText(" ");
        pieChart.setNoDataTextDescription("...");

        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // The transparent circle at 61 sits just outside the hole at 58, leaving a thin
        // translucent band around the total-questions text in the middle.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(true);
        pieChart.setCenterText("Total Questions \n" + totalQuestions);
        pieChart.setCenterTextSize(14f);
        pieChart.setRotationAngle(-90);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);
        // Touch is turned off, so the chart cannot be tapped or rotated.
        pieChart.setTouchEnabled(false);
        // setupChart fills the data from the three counts before animateY plays it in over 1400
        // ms.
        setupChart(3, 100);

        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);


        com.github.mikephil.charting.components.Legend l = pieChart.getLegend();
        l.setPosition(com.github.mikephil.charting.components.Legend.LegendPosition.ABOVE_CHART_CENTER);
        l.setTextSize(15f);
        l.setXEntrySpace(10f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        contentLayout.addView(pieChart);
    }


    /**
     * Returns true unless markRatingShown has stored false for this test id, so a test with no
     * stored entry defaults to true.
     */
    private Boolean shouldShowRating() {
        android.content.SharedPreferences pref = context.getSharedPreferences(RATE_PREF_LIST, Context.MODE_PRIVATE);
        return pref.getBoolean(testId, true);
    }

    /**
     * Posts AppInstallBannerTask with a 2000 ms delay on a Handler bound to the calling thread's
     * looper.
     */
    private void scheduleInstallPrompt() {
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new AppInstallBannerTask(this), 2000);
    }

    /**
     * Posts TestRatingRevealTask with a 1000 ms delay on a Handler bound to the calling thread's
     * looper.
     */
    private void scheduleRatingPrompt() {
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new TestRatingRevealTask(this), 1000);
    }

    private void showError(String error) {
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText(error);
    }

    /**
     * Click handler for the three difficulty cards. It colours the tapped card's label and icon,
     * tracks the event and sends the rating text with the attempt id. The guard drops further taps
     * until onRatingResponse clears ratingInProgress.
     */
    public void doRate(View view) {
        if (ratingInProgress) {
            return;
        }
        MyTextView tvEasy = (MyTextView) findViewById(in.garnezo.rrb.R.id.tvEasy);
        MyTextView tvAverage = (MyTextView) findViewById(in.garnezo.rrb.R.id.tvAverage);
        MyTextView tvDifficult = (MyTextView) findViewById(in.garnezo.rrb.R.id.tvDifficult);
        IconTextView ivEasy = (IconTextView) findViewById(in.garnezo.rrb.R.id.ivEasy);
        IconTextView ivAverage = (IconTextView) findViewById(in.garnezo.rrb.R.id.ivAverage);
        IconTextView ivDifficult = (IconTextView) findViewById(in.garnezo.rrb.R.id.ivDifficult);
        String ratingText = "";
        if (view == easyCard) {
            tvEasy.setTextColor(getResources().getColor(in.garnezo.rrb.R.color.test_card_icon_color));
            ivEasy.setTextColor(getResources().getColor(in.garnezo.rrb.R.color.colorPrimary));
            ratingText = "easy";
        } else if (view == averageCard) {
            tvAverage.setTextColor(getResources().getColor(in.garnezo.rrb.R.color.test_card_icon_color));
            ivAverage.setTextColor(getResources().getColor(in.garnezo.rrb.R.color.colorPrimary));
            ratingText = "average";
        } else if (view == difficultCard) {
            tvDifficult.setTextColor(getResources().getColor(in.garnezo.rrb.R.color.test_card_icon_color));
            ivDifficult.setTextColor(getResources().getColor(in.garnezo.rrb.R.color.colorPrimary));
            ratingText = "difficult";
        }
        String eventAction = "Test Rating Submitted : " + ratingText;
        AppUtils.trackEvent(context, eventAction, "clicked", "TestResultActivity", 0);
        TestApi api = new TestApi(this);
        ratingInProgress = true;
        api.rateTest(attemptId, ratingText);
    }

    /**
     * Opens the companion app's store page with a referrer built from this app's short name; %3D
     * is the percent-encoded equals sign, so the referrer reads utm_source=<short name> App.
     */
    public void installEdu(View view) {
        String refName = context.getResources().getString(in.garnezo.rrb.R.string.app_short_name);
        String referrer = "utm_source%3D" + refName + " App";
        AppUtils.trackEvent(context, "Acmelearn Promotion Test Result", "clicked", "TestResultActivity", 0);
        // The market scheme needs an app that can handle it; when none can,
        // ActivityNotFoundException leads to the web store page with the same referrer.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=in.garnezo.app"
                    + "&referrer=" + referrer)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    android.net.Uri.parse("https://play.google.com/store/apps/details?id=in.garnezo.app"
                            + "&referrer=" + referrer)));
        }
    }

    /**
     * Fills the inherited share, subject, Twitter and Facebook text fields with the exam name and
     * a result link ending in the attempt id, then calls showShareChooser.
     */
    public void shareResult(View view) {
        final String verificationLink = "https://www.acmelearn.example/goto/result/" + attemptId;
        shareText = shareHtmlText = "I just took a free online test for " + examName + " on Acmelearn. "
                + "Try www.acmelearn.example to test your exam preparation & check your score too. See my score at " + verificationLink;
        shareSubject = "Check my Score in " + examName + " on Acmelearn";
        twitterText = "I just took a free online test for " + examName + " on Acmelearn. See my score at " + verificationLink;
        facebookText = "I just took a free online test for " + examName + " on Acmelearn. See my score at " + verificationLink;
        String eventAction = "Test result share : " + examName;
        AppUtils.trackEvent(context, eventAction, "closed", "Home", 0);
        showShareChooser();
    }


    /**
     * Opens the solutions for this attempt only when a network is available, passing the test id,
     * the attempt id and the total question count.
     */
    public void viewSolution(View view) {

        if (!AppUtils.isNetworkAvailable(context)) {
            showToast("No Network");
            return;
        }

        Intent intent = new Intent(context, TestSolutionActivity.class);
        intent.putExtra("test_id", testId);
        intent.putExtra("attempt_id", attemptId);
        intent.putExtra("test_total_questions", totalQuestions);
        startActivity(intent);
    }


    /**
     * Copies the fetched record into the same fields that readAttemptFields fills. totalQuestions
     * is getSize plus getOrder, and skippedCount is getSize, e.g. 4 and 26 give 30. The score
     * value is cast to long and formatted as the time text.
     */
    private void readResultFields(SchoolRecord attempt) {
        testId = attempt.getRegion();
        totalQuestions = attempt.getSize() + attempt.getOrder();
        accuracy = attempt.getTotal() + "";
        showSolution = attempt.getPages();
        timeTaken = AppUtils.formatHms((long) attempt.getScore()) + "";
        score = attempt.getName();
        rankText = attempt.getIndex() + "";
        correctCount = attempt.getGrade();
        wrongCount = attempt.getQuantity();
        skippedCount = attempt.getSize();
    }


    @Override
    public void onTestResultLoaded(SchoolRecord attempt) {
        progressView.setVisibility(View.GONE);
        if (attempt == null) {
            showError("Please try later");
            return;
        }

        readResultFields(attempt);
        showResult();
        resultKey = attempt.getNote();
        // At most one prompt is scheduled: the rating prompt if this test has no stored false
        // flag, otherwise the install prompt when the companion package is not installed.
        if (shouldShowRating()) { //if test is not rated show rating up
            scheduleRatingPrompt();
        } else if (!AppUtils.isPackageInstalled(context, "in.garnezo.app")) { //if the companion app is not installed
            scheduleInstallPrompt();
        }
    }

    @Override
    public void onLoadingStarted() {
        progressView.setVisibility(View.VISIBLE);
    }


    /**
     * Builds three slices in the order correct, wrong, skipped, with colours in the same order.
     * Each label carries its count, e.g. "Wrong 7", and labels are picked with i % 3, so they
     * cycle through the three texts.
     */
    private void setupChart(int slices, float number) {
        ArrayList<Entry> yVals = new ArrayList<>();

        // The second Entry argument is the x index that ties each value to its label and colour
        // position.
        yVals.add(new Entry(correctCount, 0));
        yVals.add(new Entry(wrongCount, 1));
        yVals.add(new Entry(skippedCount, 2));

        ArrayList<String> xVals = new ArrayList<>();

        String[] xLabels = new String[]{"Correct " + correctCount, "Wrong " + wrongCount, "Skipped " + skippedCount};

        for (int i = 0; i < slices + 1; i++) {
            xVals.add(xLabels[i % xLabels.length]);
        }

        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSliceSpace(3f);
        ArrayList<Integer> colors = new ArrayList<>();

        colors.add(getResources().getColor(in.garnezo.rrb.R.color.answered_que_bg));
        colors.add(getResources().getColor(in.garnezo.rrb.R.color.wrong_answer_bg));
        colors.add(getResources().getColor(in.garnezo.rrb.R.color.skipped_que_bg));
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);

        PieData data = new PieData(xVals, dataSet);
        data.setValueTextSize(15f);
        data.setValueTextColor(Color.BLACK);
        Typeface normalTypeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        data.setValueTypeface(normalTypeface);
        pieChart.setData(data);
        pieChart.setDrawSliceText(false);
        // Clears any highlighted slice and redraws the chart with the new data.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * Handles the reply to the rating sent by doRate. The flag is cleared first so a failed
     * submission can be retried. Only a response whose status is true hides the rating card and
     * thanks the user; a null response, a missing status or false shows the retry toast.
     */
    public void onRatingResponse(org.json.JSONObject response) {
        ratingInProgress = false;

        try {
            if (response == null || !response.has("status") || !response.getBoolean("status")) {
                showToast("Please try later");
                return;
            }
            hideRatingCard();
            showToast("Thanks for sharing feedback");

            return;

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
