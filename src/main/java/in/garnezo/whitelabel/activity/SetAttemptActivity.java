/*
 * Runs one attempt at a question set. onCreate reads the set and subject JSON from the intent
 * extras and asks QuestionSetPresenter to mark an attempt. onAttemptMarked keeps the attempt id
 * and starts loading, and onQuestionLoaded fetches the questions one at a time until every id is
 * loaded, then shows them in a ViewPager. saveAnswer copies answers onto the matching Question,
 * submitAnswer sends one answer at a time, and onQuestionSynced writes the server's Question back
 * into questionList. The submit menu item either warns about unanswered questions or submits the
 * set, and onSetSubmitted opens SetResultActivity with the response and the subject extras.
 */
package in.garnezo.whitelabel.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.callback.QuestionSetListener;
import app.exam.adapters.SetQuestionPagerAdapter;
import app.model.Question;
import app.model.QuizResult;
import app.presenter.AppUtils;
import app.presenter.QuestionSetPresenter;
import in.garnezo.rrb.R;
import in.garnezo.whitelabel.views.MyTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetAttemptActivity extends BaseActivity implements QuestionSetListener{

    /**
     * Static list that is handed to SetQuestionPagerAdapter. onCreate replaces it with ten null
     * slots, and loadQuestions clears it before the loaded questions are appended.
     */
    public static ArrayList<Question> questionList;
    /**
     * Latest QuizResult per question name, kept in insertion order. onQuestionSynced empties it
     * after every sync.
     */
    private LinkedHashMap<String, QuizResult> answersById;
    /**
     * Index of the next question to fetch and the slot onQuestionLoaded writes to. It also equals
     * the number of questions loaded so far.
     */
    private int questionIndex;
    private ViewPager viewPager;
    /**
     * True while a syncSet request is waiting for its reply in onQuestionSynced.
     */
    private boolean submitting;
    MyTextView queNumberText;

    private void clearAnswers() {
        answersById.clear();
    }

    /**
     * The answer-tracking methods below use these collections without null checks. onCreate
     * therefore runs this before the attempt is requested.
     */
    private void initViews() {
        answeredIds = new ArrayList<Object>();
        questionAttempts = new HashMap<>();
        queNumberText = (MyTextView)findViewById(R.id.tvQueNumber);
        viewPager = (ViewPager)findViewById(R.id.vpPager);
        submitting = false;
        answersById = new LinkedHashMap<String, QuizResult>();
        viewPager.addOnPageChangeListener(new AttemptPageListener(this));
    }

    private void loadQuestions() {
        try {
            questionIndex = 0;
            // This drops the ten null slots from onCreate, so onQuestionLoaded can append
            // loaded questions from index zero.
            questionList.clear();

            // getJSONArray throws when question_ids is missing, and the catch below then closes
            // the screen.
            questionIds = setJson.getJSONArray("question_ids");
            // Only the first question is requested here; each onQuestionLoaded call requests the
            // next one.
            fetchQuestion(questionIndex);

        } catch (Exception je) {
            showToast("Please try later");
            finish();
        }
    }

    /**
     * The reply arrives in onAttemptMarked, whose returned id is needed before any question can be
     * loaded.
     */
    private void fetchSetDetails() {
        attemptApi.markAttempt(setId);
    }

    /**
     * Reuses the adapter when one exists and hands it the updated list. Both branches move to page
     * currentQuestion - 1, because pages count from zero while currentQuestion counts from one;
     * currentQuestion 4 shows page 3.
     */
    private void refreshPager() {
        if (pagerAdapter == null) {
            pagerAdapter = new SetQuestionPagerAdapter(activity, questionList);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentQuestion - 1);
        } else {
            pagerAdapter.setQuestions(questionList);
            pagerAdapter.notifyDataSetChanged();
            viewPager.invalidate();
            viewPager.setCurrentItem(currentQuestion - 1);
        }
    }

    private void showQuestions() {

        (findViewById(R.id.progress_view)).setVisibility(View.GONE);
        (findViewById(R.id.rlAction)).setVisibility(View.VISIBLE);
        // Starts at 1 to match the one-based numbering used by saveAnswer and
        // onQuestionSynced.
        currentQuestion = 1;
        queNumberText.setText(""+currentQuestion);

        // Reached from onQuestionLoaded only after questionIndex has passed the number of question
        // ids.
        pagerAdapter = new SetQuestionPagerAdapter(activity, questionList);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Checks connectivity first, so no submit request is made offline. The server's reply arrives
     * in onSetSubmitted.
     */
    final void generateResult() {

        if (!AppUtils.isNetworkAvailable(activity)) {
            showToast("No Network");
            return;
        }

        showToast("Preparing result for this set...");
        attemptApi.submitSet(attemptId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.set_attempt);

        activity = this;

        Bundle bundle = getIntent().getExtras();
        setObj = bundle.getString("setObj", null);
        examSlug = bundle.getString("examSlug", null);
        examId = bundle.getString("examId", null);
        setCounter = bundle.getInt("setCounter", 0);

        if (setObj == null || setObj.isEmpty()) {
            showToast("Please try later");
            finish();
        }

        try {

            setJson = new JSONObject(setObj);
            if (setJson == null) {
                showToast("Please try later");
                finish();
            }

            Log.d(" set obj >> ", setJson.getString("id"));

            setId = setJson.getString("id");
            if (setId == null || setId.isEmpty()) {
                showToast("Please try later");
                finish();
                return;
            }

            try {

                // subNumber indexes the subject array passed in subJSONArr, and -1 is the default
                // when that extra is absent. An unparsable array or an out-of-range index makes
                // the JSON calls throw, which also closes the screen.
                subJsonArray = bundle.getString("subJSONArr", null);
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

            } catch(Exception ex) {
                showToast("Please try later");
                finish();
                return;
            }

            // The presenter reports back through this activity's QuestionSetListener methods.
            attemptApi = new QuestionSetPresenter(this);
            super.setupToolbar(setJson.getString("subject_name"));

            // Placeholder slots, replaced once the questions are loaded
            questionList = new ArrayList<>(10);
            for(int i=0;i<10;i++) {
                questionList.add(i, null);
            }

            initViews();
            // Starts the chain markAttempt, onAttemptMarked, loadQuestions, fetchQuestion,
            // onQuestionLoaded.
            fetchSetDetails();

        } catch (Exception ex) {
            showToast("Please try later");
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_set, menu);

        MenuItem setSubmitItem = menu.findItem(R.id.action_set_submit);
        setSubmitItem.setActionView(R.layout.set_submit_btn);
        // A custom action view does not route its clicks to onOptionsItemSelected, so a listener
        // is set on the view itself.
        setSubmitItem.getActionView().setOnClickListener(new MenuItemClickListener(this, setSubmitItem));

        return true;
    }

    private String setObj;
    private QuestionSetPresenter attemptApi;
    private ArrayList<Object> answeredIds;
    private SetQuestionPagerAdapter pagerAdapter;
    public static HashMap<Integer, Integer> questionAttempts;
    SetAttemptActivity activity;
    private int setCounter;
    private String subJsonArray;
    private int subNumber;
    private String examSlug;
    private String examId;
    private String subjectSlug;
    private String subId;

    @Override
    public void onAttemptMarked(JSONObject resultObj) {

        if (resultObj == null) {
            showToast("Please try later");
            finish();
            return;
        }

        try {

            // getString throws if the reply has no id. The screen then closes, because questions
            // cannot be loaded without an attempt.
            attemptId = resultObj.getString("id");
            loadQuestions();

        } catch (Exception je) {
            showToast("Please try later");
            finish();
        }
    }

    @Override
    public void onSetSubmitted(JSONObject respJSON) {

        if (respJSON == null) {
            showToast("Please try later");
            return;
        }

        // Passes on the subject array, its index and the attempt id, so the result screen can look
        // up the same subject and build its share link.
        Intent resIntent = new Intent(activity, SetResultActivity.class);
        resIntent.putExtra("setResultObj", respJSON.toString());
        resIntent.putExtra("subJSONArr", subJsonArray);
        resIntent.putExtra("subNumber", subNumber);
        resIntent.putExtra("examSlug", examSlug);
        resIntent.putExtra("examId", examId);
        resIntent.putExtra("setCounter", setCounter);
        resIntent.putExtra("attemptId", attemptId);
        activity.startActivity(resIntent);

        finish();
    }

    @Override
    public void onSubjectSetLoaded(JSONObject resultObj) {

    }

    /**
     * Stamps the result with currentQuestion, so the answer is tied to whichever page is current
     * when this runs. It then reads the number back with getAttempts and subtracts one to index
     * questionList; on question 3 the answers go into slot 2. A null slot or an out-of-range index
     * is printed and ignored.
     */
    public void saveAnswer(QuizResult resObj) {

        if (resObj == null)
            return;

        String resName = resObj.getName();
        resObj.setAttempts(currentQuestion);


        // put on an existing key of a LinkedHashMap keeps the old position. Removing first moves a
        // re-answered question to the end of the order.
        if (answersById.containsKey(resName))
            answersById.remove(resName);

        answersById.put(resObj.getName(), resObj);

        try {
            int queIndex = resObj.getAttempts() - 1;
            long timeStamp = resObj.getTimestamp();
            List<Integer> answerIndexes = resObj.getScores();

            Question question = questionList.get(queIndex);
            question.setAnswers(answerIndexes);
            question.setTimestamp(timeStamp);

            questionList.set(queIndex, question);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An index past the end of questionIds raises a JSONException that is ignored, and nothing is
     * requested.
     */
    private void fetchQuestion(int queNo) {

        if (questionIds != null && questionIds.length() > 0) {

            try {
                String queId = questionIds.getString(queNo);
                attemptApi.loadQuestion(setId, queId);
            } catch (JSONException e) {

            }
        }
    }

    private void showUnattemptedDialog(int unattemptedCount) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        String titleStr = unattemptedCount + " questions left !";

        builder.setTitle(titleStr);
        builder.setMessage("You have not attempted " + unattemptedCount + " questions yet." + "Please attempt remaining questions.");

        builder.setNegativeButton("Attempt", new SetAttemptNoOpListener(this));
        builder.setPositiveButton("Generate Score", new SetAttemptGenerateScoreListener(this));
        builder.show();
    }

    public void clearQuestionAttempt(int queNum) {

        if (questionAttempts.containsKey(queNum))
            questionAttempts.remove(queNum);
    }

    /**
     * contains autoboxes qIndex, so each index is stored at most once. answeredIds.size()
     * therefore counts distinct answered questions.
     */
    public void markAnswered(int qIndex) {

        if (!answeredIds.contains(qIndex)) {
            answeredIds.add(qIndex);
        }
    }

    public void markUnanswered(int qIndex) {

        if (answeredIds.contains(qIndex)) {
            // Boxing to Integer selects remove(Object); remove(int) would delete by position
            // instead of by value.
            answeredIds.remove(new Integer(qIndex));
        }
    }

    /**
     * Keyed by question number, so a later call for the same number overwrites the earlier attempt
     * number.
     */
    public void recordAttempt(int qNo, int attemptNo) {
        questionAttempts.put(qNo, attemptNo);
    }

    public void gotoNext(View v) {
        // ViewPager clamps the requested item to the adapter's range, so on the last page this
        // stays put; gotoPrev behaves the same way on the first page.
        viewPager.setCurrentItem((viewPager.getCurrentItem() + 1), true);
    }

    public void gotoPrev(View v) {
        viewPager.setCurrentItem((viewPager.getCurrentItem() - 1), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_set_submit:
                // Unanswered is the list size minus the distinct answered indexes. With 10
                // questions and 7 marked this gives 3 and shows the dialog; with 0 the set is
                // submitted directly.
                int unAnswered = questionList.size() - answeredIds.size();

                if (unAnswered > 0)
                    showUnattemptedDialog(unAnswered);
                else
                    generateResult();

                return super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only one sync request runs at a time. The flag is reset in onQuestionSynced. If building
     * the JSON throws after the flag is set, it stays set and later calls are refused.
     */
    public void submitAnswer(QuizResult queObj) {

        try {

            if (submitting) {
                showToast("Please try again");
                return;
            }
            submitting = true;

            // getDuration fills the status field, and getScores is sent as the answer_choice_index
            // array.
            JSONObject queAttemptJSON = new JSONObject();
            queAttemptJSON.put("id", queObj.getName());
            queAttemptJSON.put("time_taken_in_ms", queObj.getTimestamp());
            queAttemptJSON.put("answer_choice_index",  new JSONArray(queObj.getScores()));
            queAttemptJSON.put("status", queObj.getDuration());

            // The reply comes to onQuestionSynced, which clears the submitting flag.
            attemptApi.syncSet(queAttemptJSON, attemptId);

        } catch (Exception je) {
            showToast("Please try again");
        }
    }

    int currentQuestion;
    private JSONArray questionIds;
    private String attemptId;
    private JSONObject setJson;
    private String setId = null;

    @Override
    public void onQuestionSynced(Question queObj) {

        // Cleared first, so even a null reply lets the next submitAnswer through.
        submitting = false;
        // Every stored answer is dropped after each sync, whatever the reply holds.
        clearAnswers();

        if (queObj == null) {
            refreshPager();
            return;
        }

        // Guards the fallback index currentQuestion - 1 before it is used.
        if (currentQuestion < 1 || currentQuestion > questionList.size()) {
            refreshPager();
            return;
        }

        int queIndex = currentQuestion - 1;
        // The reply goes to the question it answers: the user may have moved on before it came.
        for (int i = 0; i < questionIds.length(); i++) {
            // The loop does not stop at a match, so a repeated id goes to its last position. When
            // nothing matches, the reply goes to the current page.
            if (questionIds.optString(i).equals(queObj.getCode())) {
                queIndex = i;
            }
        }

        questionList.set(queIndex, queObj);
        refreshPager();
    }

    @Override
    public void onQuestionLoaded(Question queObj) {
        // After the clear in loadQuestions, questionIndex always equals the list size here, so
        // this add appends.
        questionList.add(questionIndex, queObj);
        // The test below holds once questionIndex equals the number of ids. With three ids, the
        // third load makes questionIndex 3 and 3 + 1 > 3 shows the pager; after the first two
        // loads, fetching continues at index 1 and then 2.
        questionIndex = questionIndex + 1;

        // Questions are fetched one by one; show them once all are loaded
        if (questionIndex + 1 > questionIds.length())
            showQuestions();
        else
            fetchQuestion(questionIndex);
    }

    @Override
    public void onSetLoaded(JSONObject resultObj) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is static, so it is cleared here to keep attempts from carrying over into the
        // next set. It does not exist yet when the screen closed before initViews ran.
        if (questionAttempts != null) {
            questionAttempts.clear();
        }
    }
}
