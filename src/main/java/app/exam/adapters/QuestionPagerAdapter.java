/*
 * Shows a list of questions as ViewPager pages. Each page holds the question text, one card per
 * option and, when the text contains images, zoom controls. Chosen options are read from the
 * chosenAnswers map of the hosting TestDashboardActivity, so the context must be that activity. A
 * single ElapsedTimer, restarted in setPrimaryItem when the visible page changes, measures time on
 * the current page. recordAnswer adds that time to the question's stored time and saves the result
 * through the activity.
 */
package app.exam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.joanzapata.iconify.widget.IconTextView;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.activity.TestDashboardActivity;

import io.github.kexanie.library.MathView;

import app.model.Question;
import app.model.QuizResult;
import app.presenter.AppUtils;
import app.presenter.ElapsedTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class QuestionPagerAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    private ArrayList<Question> questions;
    private ElapsedTimer timer;
    /** The visible page the timer was started for. */
    private Object timedPage;
    /**
     * Cast to TestDashboardActivity here. ZoomTouchListener also uses it to start the zoom screen.
     */
    final Context context;
    /**
     * Option indexes currently chosen. recordAnswer sends this list as the scores, and its size
     * sets the duration flag.
     */
    List<Integer> selectedAnswers;
    boolean networkWarned;

    public QuestionPagerAdapter(Context context, ArrayList<Question> questions) {
        this.questions = questions;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedAnswers = new ArrayList<>();
    }

    private void releaseTimer() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    /**
     * Only swaps the list. The ViewPager sees the new count after notifyDataSetChanged, and
     * because getItemPosition returns POSITION_NONE, every page is then rebuilt.
     */
    public void setQuestions(ArrayList<Question> questions) {
        this.questions = questions;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.fragment_question, null);
        CircularProgressView progressBar = view.findViewById(R.id.progress_view);
        progressBar.setVisibility(View.GONE);

        // A null entry gets a bare page with no options.
        final Question question = questions.get(position);

        if (question == null) {
            return view;
        }

        progressBar.setVisibility(View.GONE);

        MathView questionView = view.findViewById(R.id.mv_question);
        WebView questionWebView = view.findViewById(R.id.wv_question);
        IconTextView zoomQuestionIcon = view.findViewById(R.id.ivZoom);
        LinearLayout answerContainer = view.findViewById(R.id.llAnswerContainer);

        JSONArray options = new JSONArray();
        // The question body comes from getType and may hold HTML. isRequired chooses a MathView
        // for it; otherwise a WebView loads it as HTML.
        String questionText = question.getType();

        if (options.length() == 0) {
            options = question.getOptions();
        }

        // Null when the text has no image. A non-null value turns on the zoom controls inside the
        // loop below.
        String imgSrc = AppUtils.extractFirstImageUrl(questionText);

        if (question.isRequired()) {
            questionView.setVisibility(View.VISIBLE);
            questionWebView.setVisibility(View.GONE);
            questionView.setText(questionText);
        } else {
            questionView.setVisibility(View.GONE);
            questionWebView.setVisibility(View.VISIBLE);
            questionWebView.loadDataWithBaseURL("", questionText, "text/html", "UTF-8", "");
        }


        int answerCount = question.getCount();
        String questionType = question.getName();
        JSONArray answerChoices = new JSONArray();

        try {
            // getHint must hold JSON array text. If parsing fails the array stays empty, every
            // getBoolean below throws and is caught, and isCorrect stays false.
            answerChoices = new JSONArray(question.getHint());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < answerCount; ++i) {

            Boolean isCorrect = false;

            try {
                if (answerChoices.getBoolean(i)) {
                    isCorrect = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            boolean isChosenAnswer = false;
            // The cast fails unless the context is a TestDashboardActivity. Keys are 1-based
            // question numbers, so page 0 is question 1.
            final HashMap chosenAnswers = ((TestDashboardActivity) context).chosenAnswers;

            int questionNumber = position + 1;
            if (chosenAnswers.containsKey(questionNumber)) {
                // Example: at position 4 with a map entry 5 → 2, only option 2 counts as chosen
                // and gets the highlight colour.
                if ((int) chosenAnswers.get(questionNumber) == i) {
                    isChosenAnswer = true;
                }
            }

            final LinearLayout answerTile = (LinearLayout) inflater.inflate(R.layout.answer_mathview_card, null);
            final CardView cvAnswer = answerTile.findViewById(R.id.cvAns);
            final MathView tvContent = answerTile.findViewById(R.id.tv_ans);
            try {
                // An index past the end of options throws JSONException, which is caught here and
                // leaves that card blank.
                tvContent.setText(options.get(i).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (isChosenAnswer) {
                cvAnswer.setCardBackgroundColor(context.getResources().getColor(R.color.correct_answer_background));
                isCorrect = false;
            }

            cvAnswer.setOnClickListener(new OptionClickListener(
                   this, questionType, answerCount, answerContainer, cvAnswer, chosenAnswers, position, i, question));

            // This runs inside the option loop, so every option re-registers the same listeners. A
            // question with zero options never gets its zoom controls wired.
            if (imgSrc != null) {
                final ArrayList imageUrls = AppUtils.extractImageUrls(questionText);
                zoomQuestionIcon.setVisibility(View.VISIBLE);
                zoomQuestionIcon.setOnClickListener(new ZoomImageClickListener(this, imageUrls));
                questionView.setOnClickListener(new ZoomImageTapListener(this, imageUrls));
                questionWebView.setOnTouchListener(new ZoomTouchListener(this, imageUrls));
            }

            // Adding at index i keeps the tiles in option order, so child j of answerContainer is
            // option j.
            answerContainer.addView(answerTile, i);
        }

        ((ViewPager) container).addView(view, 0);

        return view;
    }

    /**
     * Needs timer, which exists only after setPrimaryItem has run for a page.
     */
    void recordAnswer(Question question) {
        QuizResult answer = new QuizResult();
        answer.setName(question.getCode());
        answer.setResult(question);
        // Elapsed milliseconds on this page plus time already stored on the question. For example,
        // 12000 ms with 3000 stored gives 15000.
        answer.setTimestamp(timer.getElapsedMillis() + question.getTimestamp());
        answer.setScores(selectedAnswers);
        // The duration is a flag: 1 if any option is selected, otherwise 0. For example, [1, 3]
        // gives 1 and [] gives 0.
        int duration = selectedAnswers.size() == 0 ? 0 : 1;
        answer.setDuration(duration);

        ((TestDashboardActivity) context).saveAnswer(answer);
    }

    /**
     * Only one timer exists. ViewPager also builds the pages next to the visible one, so the timer
     * is restarted here, when another page (or a rebuilt one) becomes the visible page.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object != timedPage) {
            timedPage = object;
            releaseTimer();
            timer = new ElapsedTimer();
            timer.start();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
        // This is only a hint to the runtime; removing the view is what detaches the page.
        System.gc();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged destroys and rebuilds all of them.
        // The rebuilt page is a new object, which makes setPrimaryItem restart the timer.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
