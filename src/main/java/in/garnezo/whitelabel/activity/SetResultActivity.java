/*
 * Shows the outcome of a submitted set. onCreate reads the result JSON and the subject array from
 * the extras, and parseResult reads the counts, accuracy and time out of the result.
 * populateResult shows accuracy and time, draws a donut chart of correct, wrong and skipped
 * answers, and asks QuestionSetPresenter for further sets of the same subject. That request is
 * answered in onSubjectSetLoaded, which lays out the returned required_sets two cards per row. The
 * share action builds a result link from the slugs, set counter and attempt id and offers it
 * through a chooser with per-app intents.
 */
package in.garnezo.whitelabel.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import app.callback.QuestionSetListener;
import app.model.Question;
import app.presenter.AppUtils;
import app.presenter.QuestionSetPresenter;
import in.garnezo.rrb.R;
import in.garnezo.whitelabel.views.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetResultActivity extends BaseActivity implements QuestionSetListener {

    private int status;
    private String accuracyPercent;
    private int skippedCount;
    private int wrongCount;
    private String timeTaken;
    private int correctCount;
    /**
     * Attempted plus skipped gives the total printed in the chart centre.
     */
    private int attemptedCount;
    private TextView noDataText;
    private PieChart pieChart;
    private CircularProgressView progressView;
    private LinearLayout contentLayout;
    private JSONObject resultJson;
    SetResultActivity activity;
    private LinearLayout morePracticeLayout;
    String subJsonArray;
    int subNumber;
    String examSlug;
    String examId;
    private String attemptId;
    private String subjectSlug;
    private String subId;
    private int setCounter;
    private String shareChooserText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        setContentView(R.layout.set_result);

        // Runs before the extras are checked, so the content and more-practice sections stay
        // hidden if the screen closes early.
        bindViews();

        Bundle bundle = getIntent().getExtras();

        String resultObjStr = bundle.getString("setResultObj", null);
        examSlug = bundle.getString("examSlug", null);
        examId = bundle.getString("examId", null);
        setCounter = bundle.getInt("setCounter", 0);
        // Defaults to an empty string rather than null, so the share link never gets the text null
        // appended for a missing id.
        attemptId = bundle.getString("attemptId", "");

        if (resultObjStr == null || resultObjStr.isEmpty()) {
            showToast("Please try later");
            finish();
            return;
        }

        try {

            // A parse failure is only printed and leaves resultJson null. parseResult then catches
            // the resulting exception, and the counts keep their zero defaults.
            resultJson = new JSONObject(resultObjStr);

            if(resultJson == null) {
                showToast("Please try later");
                finish();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {

            subJsonArray = bundle.getString("subJSONArr", null);
            // -1 is the default when the extra is absent. An unparsable array or a bad index
            // throws into the catch below.
            subNumber = bundle.getInt("subNumber", -1);

            if (subNumber == -1) {
                showToast("Please try later");
                finish();
                return;
            }

            JSONArray subArray = new JSONArray(subJsonArray);

            JSONObject subject = subArray.getJSONObject(subNumber);

            subjectSlug = subject.getString("slug");
            subId = subject.getString("id");

        } catch (Exception ex) {
            showToast("Please try later");
            finish();
            return;
        }

        String title = "Result";
        // 0 is the default for a missing extra, so the plain title is used in that case; a counter
        // of 4 gives "Set-4 Result".
        if (setCounter != 0)
            title = "Set-" + setCounter + " Result";

        super.setupToolbar(title);

        parseResult();
        populateResult();
    }

    private void bindViews() {

        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        noDataText = (TextView) findViewById(R.id.no_data_text);
        contentLayout = (LinearLayout) findViewById(R.id.llContent);
        morePracticeLayout = (LinearLayout) findViewById(R.id.llMorePracticeContainer);

        noDataText.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        morePracticeLayout.setVisibility(View.GONE);
    }

    /**
     * Makes a new presenter for this request with this activity as listener. The reply arrives in
     * onSubjectSetLoaded.
     */
    private void fetchRequiredSets() {
        QuestionSetPresenter setApi = new QuestionSetPresenter(this);
        setApi.loadSubjectSet(examSlug, examId, subjectSlug, subId);
    }

    private void shareResult() {

        // Joins examSlug and subjectSlug with "--", then adds the fixed level "medium", setCounter
        // and the attempt id as path parts. A null slug would appear in the path as the text null.
        String shareUrl = "https://www.examdeck.example/quick-practice/" + examSlug+ "--" + subjectSlug + "--medium--" + setCounter + "/result/" + attemptId + "/public";

        shareText = shareHtmlText = "I just took an online test on ExamDeck. Try www.examdeck.example to test your exam preparation & check your score too." + " See my score at " + shareUrl;
        shareSubject = "Check my Score on ExamDeck";
        shareChooserText = twitterText = "I just took an online test  on ExamDeck. See my score at " + shareUrl;
        facebookText = "I just took an online test  on ExamDeck. See my score at " + shareUrl;

        // The email intent is the chooser's base target, limited to message/rfc822 handlers. Other
        // apps are added below as extra intents.
        final Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);

        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareHtmlText));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        emailIntent.setType("message/rfc822");

        Intent chooserIntent = Intent.createChooser(emailIntent, shareChooserTitle);

        PackageManager pm = getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        // Lists every activity that accepts a plain-text send; the package names found here decide
        // which per-app intents are offered.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);

        // Per-app share intents offered next to the email chooser
        List intentList = new ArrayList();
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);

            String packageName = ri.activityInfo.packageName;
            // A package containing skype ends the method through shareTextViaChooser. Neither the
            // chooser built here nor any collected intent is then started.
            if (packageName.contains("skype")) {
                shareTextViaChooser();
                return;
            } else if (packageName.contains("android.email")) {
                // Pins the base email intent to the stock email package.
                emailIntent.setPackage(packageName);
            } else if (packageName.contains("twitter") || packageName.contains("facebook") ||
                    packageName.contains("mms") || packageName.contains("android.gm") ||
                    packageName.contains("whatsapp")) {

                // Each matched app gets an explicit intent for its own activity. twitter and
                // facebook get their own text, mms gets the plain text, and gmail gets the HTML
                // text with a subject as an email type.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");

                if (packageName.contains("twitter")) {
                    intent.putExtra(Intent.EXTRA_TEXT, twitterText);
                } else if (packageName.contains("facebook")) {

                    intent.putExtra(Intent.EXTRA_TEXT, facebookText);
                } else if (packageName.contains("mms")) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                } else if (packageName.contains("android.gm")) {
                    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareHtmlText));
                    intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                    intent.setType("message/rfc822");
                }

                // LabeledIntent lets the chooser show the app's own label and icon for this entry.
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        LabeledIntent[] extraIntents = (LabeledIntent[]) intentList.toArray(new LabeledIntent[intentList.size()]);

        // Reassigning these fields does not change the extras already added, which keep the
        // earlier String objects.
        shareText = "";
        facebookText = "";
        twitterText = "";
        shareHtmlText = "";
        shareSubject= "";

        // Adds the collected per-app intents to the chooser's list next to the email targets.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

        startActivity(chooserIntent);
    }

    /**
     * optInt returns 0 for a missing or non-numeric key, so absent fields show as zero instead of
     * failing. total_time_taken is formatted by AppUtils.formatHms before it is shown.
     */
    private void parseResult() {

        try {
            status = resultJson.optInt("status");
            accuracyPercent = "" + resultJson.optInt("accuracy_percent");
            timeTaken = "" + AppUtils.formatHms(resultJson.optInt("total_time_taken"));
            skippedCount = resultJson.optInt("skipped_question_count");
            attemptedCount = resultJson.optInt("attempt_question_count");
            correctCount = resultJson.optInt("correct_answer_count");
            wrongCount = resultJson.optInt("wrong_answer_count");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_set_share, menu);

        MenuItem shareItem = menu.findItem(R.id.action_set_share_btn);
        shareItem.setActionView(R.layout.set_share_btn);
        shareItem.getActionView().setOnClickListener(new SetResultMenuClickListener(this, shareItem));

        return true;
    }

    private void populateResult() {

        progressView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        // The follow-up sets are fetched only when all three identifiers are non-empty. The
        // response arrives in onSubjectSetLoaded.
        if (subjectSlug != null && !subjectSlug.isEmpty() && subId != null && !subId.isEmpty() && examSlug != null && !examSlug.isEmpty()) {
            // Only starts the follow-up request; the cards are built later, when the reply
            // arrives.
            fetchRequiredSets();
        }

        ((MyTextView) findViewById(R.id.tvAccuracy)).setText(accuracyPercent + "%");
        ((MyTextView) findViewById(R.id.tvTime)).setText(timeTaken);

        pieChart = (PieChart) findViewById(R.id.PieChart);

        int pieWidth = AppUtils.getScreenWidth(this);
        // Width and height are equal, so the chart is a square as wide as the screen.
        int pieHeight = pieWidth;

        LinearLayout.LayoutParams pieParams = new LinearLayout.LayoutParams(pieWidth, pieHeight);

        // The chart looked up above is replaced by this new instance, which is appended to
        // contentLayout at the end of the method.
        pieChart = new PieChart(this);
        pieParams.setMargins(10, 80, 5, 0);
        pieParams.gravity = Gravity.CENTER;
        pieChart.setLayoutParams(pieParams);

        // Slice values are shown as percentages of the sum of the three counts.
        pieChart.setUsePercentValues(true);
        pieChart.setDescription("");
        pieChart.setNoDataText(" ");
        pieChart.setNoDataTextDescription("...");
        pieChart.setExtraOffsets(5f, 10f, 5f, 5f);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        pieChart.setHoleRadius(61.0f);
        pieChart.setTransparentCircleRadius(91.0f);

        pieChart.setDrawCenterText(true);

        // With 3 skipped and 7 attempted the centre reads "Total Questions" over 10.
        pieChart.setCenterText("Total Questions \n" + (skippedCount+attemptedCount));
        pieChart.setCenterTextSize(10f);

        // An angle of -90 degrees starts the first slice at the top.
        pieChart.setRotationAngle(-90);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);

        // With touch turned off, the chart cannot be rotated, dragged or tapped.
        pieChart.setTouchEnabled(false);

        // count 3 matches the three slices built in setupPieChart.
        int count = 3;
        float range = 100;
        setupPieChart(count, range);

        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = pieChart.getLegend();
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);
        l.setTextSize(12.0f);

        l.setXEntrySpace(8f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        contentLayout.addView(pieChart);
    }

    /**
     * Builds one entry per outcome, with x indexes 0 to 2 for correct, wrong and skipped. Each
     * entry's label carries its count, such as "Correct 7".
     */
    private void setupPieChart(int count, float range) {

        ArrayList<Entry> valsPie = new ArrayList<Entry>();
        valsPie.add(new Entry(correctCount, 0));
        valsPie.add(new Entry(wrongCount, 1));
        valsPie.add(new Entry(skippedCount, 2));

        ArrayList<String> pieNames = new ArrayList<String>();
        String pieNamesArr[] = {"Correct " + correctCount, "Wrong " + wrongCount, "Skipped " + skippedCount};

        // With count 3 the loop runs for i = 0 to 3, and i % 3 gives 0, 1, 2, 0. The label list
        // therefore holds four names with "Correct" repeated, while the data set has three
        // entries.
        for (int i = 0; i < count + 1; i++)
            pieNames.add(pieNamesArr[i % pieNamesArr.length]);

        PieDataSet dataSet = new PieDataSet(valsPie, "");
        dataSet.setSliceSpace(3f);

        // Colors apply to the slices in entry order: correct, wrong, skipped.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.answered_que_bg));
        colors.add(getResources().getColor(R.color.wrong_answer_bg));
        colors.add(getResources().getColor(R.color.skipped_que_bg));

        dataSet.setColors(colors);
        // Numbers are drawn neither on the slices nor as slice text, so the counts appear only in
        // the legend labels.
        dataSet.setDrawValues(false);

        PieData data = new PieData(pieNames, dataSet);
        data.setValueTextSize(15f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));

        pieChart.setData(data);
        pieChart.setDrawSliceText(false);

        // Clears any highlighted slice before the chart is redrawn.
        pieChart.highlightValues(null);

        pieChart.invalidate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            // There is no break after shareResult, so control leaves the switch and reaches the
            // same super call.
            case R.id.action_set_share_btn:
                if (!AppUtils.isNetworkAvailable(activity)) {
                    showToast("No Network");
                    return super.onOptionsItemSelected(item);
                }
                shareResult();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttemptMarked(JSONObject resultObj) {

    }

    @Override
    public void onSetSubmitted(JSONObject respJSON) {

    }

    @Override
    public void onSubjectSetLoaded(JSONObject resultObj) {

        // A null reply leaves the more-practice section hidden.
        if(resultObj == null)
            return;

        showRequiredSets(resultObj);
    }

    String pendingTitle = null;

    @Override
    public void onQuestionSynced(Question queObj) {

    }

    private void showRequiredSets(JSONObject queSetsResultObj) {

        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        JSONArray requiredSetsArray;

        try {
            // getJSONArray throws if required_sets is missing. The outer catch then prints it, and
            // the section stays hidden.
            requiredSetsArray = queSetsResultObj.getJSONArray("required_sets");

            if (requiredSetsArray == null || requiredSetsArray.length() <= 0)
                return;

            morePracticeLayout.setVisibility(View.VISIBLE);

            LinearLayout llSetContainer = (LinearLayout)findViewById(R.id.llSetContainer);
            // Clears earlier rows, so a second reply does not add duplicate rows.
            llSetContainer.removeAllViews();

            // Each row shows two sets side by side
            for (int i = 0; i < requiredSetsArray.length(); i = i + 2) {

                // Rows start at i = 0, 2, 4 and so on. Five sets make rows for sets 0 and 1, sets
                // 2 and 3, and a lone set 4.
                JSONObject queSetJson1 = null, queSetJson2 = null;
                try {

                    LinearLayout llSetItem = (LinearLayout) inflater.inflate(R.layout.subject_set_item, null);

                    queSetJson1 = requiredSetsArray.getJSONObject(i);
                    // With an odd count the last row has one set: its second card is filled from
                    // the same set and hidden.
                    boolean lone = i + 1 == requiredSetsArray.length();
                    queSetJson2 = lone ? queSetJson1 : requiredSetsArray.getJSONObject(i + 1);

                    // A failure in one row, such as a set without question_ids, is swallowed by
                    // the inner catch. Only that row is skipped, and the loop goes on.
                    JSONArray questionJSONArray1 = queSetJson1.getJSONArray("question_ids");
                    JSONArray questionJSONArray2 = queSetJson2.getJSONArray("question_ids");

                    CardView cardOne = (CardView) llSetItem.findViewById(R.id.cv1);
                    CardView cardTwo = (CardView) llSetItem.findViewById(R.id.cv2);
                    if (lone) {
                        // INVISIBLE rather than GONE keeps the hidden card's layout space in the
                        // row.
                        cardTwo.setVisibility(View.INVISIBLE);
                    }

                    TextView queSetName1 = (MyTextView)llSetItem.findViewById(R.id.tvSetName1);
                    TextView queSetName2 = (MyTextView)llSetItem.findViewById(R.id.tvSetName2);

                    TextView queSetCount1 = (MyTextView)llSetItem.findViewById(R.id.tvQueCount1);
                    TextView queSetCount2 = (MyTextView)llSetItem.findViewById(R.id.tvQueCount2);

                    // optInt yields 0 when set_counter is missing, which gives the name "Set-0".
                    String queSetNameText1 = "Set-" + queSetJson1.optInt("set_counter");
                    String queSetNameText2 = "Set-" + queSetJson2.optInt("set_counter");

                    queSetName1.setText(queSetNameText1);
                    queSetName2.setText(queSetNameText2);

                    queSetCount1.setText(questionJSONArray1.length() + " Questions");
                    queSetCount2.setText(questionJSONArray2.length() + " Questions");

                    // The two cards get different listener classes, each built with this activity
                    // and its own set JSON.
                    cardOne.setOnClickListener(new SetAttemptClickListener(this, queSetJson1));
                    cardTwo.setOnClickListener(new SetAttemptOpenListener(this, queSetJson2));

                    llSetContainer.addView(llSetItem);

                } catch (Exception ex) {

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onQuestionLoaded(Question queObj) {

    }

    @Override
    public void onSetLoaded(JSONObject resultObj) {

    }


}
