/*
 * Shows the questions of a set attempt as ViewPager pages. instantiateItem builds each page: the
 * question body, a solution panel when solution text exists, and one card per option. Each card is
 * marked from the SetAttemptActivity's questionAttempts map and the answer key, and wired to an
 * AnswerClickListener. Those listeners share this adapter's selectedAnswers, selectedPosition and
 * networkWarned, and they call buildAnswer and submitAnswer. Both of those need the timer that
 * setPrimaryItem starts for the visible page. The context must be a SetAttemptActivity.
 */
package app.exam.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.joanzapata.iconify.widget.IconTextView;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.activity.SetAttemptActivity;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.model.Question;
import app.model.QuizResult;
import app.presenter.AppUtils;
import app.presenter.ElapsedTimer;

public class SetQuestionPagerAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    private ArrayList<Question> questions;
    private ElapsedTimer timer;
    /** The visible page the timer was started for. */
    private Object timedPage;
    final Context context;
    /**
     * Option indexes chosen on page selectedPosition. AnswerClickListener clears the list when a
     * tap lands on another page, and each built answer uses it as its scores.
     */
    List<Integer> selectedAnswers;
    /** Position of the page whose options selectedAnswers holds. */
    int selectedPosition = -1;
    boolean networkWarned;
    /**
     * These view fields are reassigned for every page built. ViewPager also builds the neighbours
     * of the visible page, so they hold the views of the last page built, which may not be the
     * visible one.
     */
    private MathView answerView;
    private RelativeLayout solutionContainer;
    private MathView solutionMathView;

    private WebView solutionWebView;

    public SetQuestionPagerAdapter(Context context, ArrayList<Question> questions) {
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

    public void setQuestions(ArrayList<Question> questions) {
        this.questions = questions;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.fragment_set_question, null);
        CircularProgressView progressBar = view.findViewById(R.id.progress_view);
        progressBar.setVisibility(View.GONE);

        final Question question = questions.get(position);

        // A null question gets a bare page.
        if (question == null) {
            return view;
        }

        progressBar.setVisibility(View.GONE);

        MathView questionView = view.findViewById(R.id.mv_question);
        WebView questionWebView = view.findViewById(R.id.wv_question);
        IconTextView zoomQuestionIcon = view.findViewById(R.id.ivZoom);
        solutionContainer = view.findViewById(R.id.rlAnswer);
        solutionMathView = view.findViewById(R.id.mv_solution);
        solutionWebView = view.findViewById(R.id.wv_solution);
        IconTextView zoomSolutionIcon = view.findViewById(R.id.ivZoomQuestion);

        LinearLayout answerContainer = view.findViewById(R.id.llAnswerContainer);

        JSONArray options = new JSONArray();
        // The question body comes from getType. isRequired chooses a MathView for it; otherwise it
        // is loaded into a WebView as HTML.
        String questionText = question.getType();

        if (options.length() == 0) {
            options = question.getOptions();
        }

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

        // Solution text comes from getStatus. Non-empty text opens the solution panel and also
        // makes AnswerClickListener ignore taps on this page.
        String solutionText = question.getStatus();
        String solutionImgUrl = AppUtils.extractFirstImageUrl(solutionText);

        final ArrayList imageUrls = new ArrayList();
        if (solutionImgUrl != null) {
            Log.d("img_src_in_sol", solutionImgUrl);
            AppUtils.extractImageUrls(solutionText);
        }

        if (solutionText != null && !solutionText.isEmpty()) {
            solutionContainer.setVisibility(View.VISIBLE);
            // isMultiple chooses the MathView for the solution; otherwise a WebView shows it as
            // HTML.
            if (question.isMultiple()) {
                solutionWebView.setVisibility(View.GONE);
                solutionMathView.setVisibility(View.VISIBLE);
                solutionMathView.setText(solutionText);

            } else {
                solutionMathView.setVisibility(View.GONE);
                solutionWebView.setVisibility(View.VISIBLE);
                solutionWebView.loadDataWithBaseURL("", solutionText, "text/html", "UTF-8", "");
            }
        } else {
            solutionContainer.setVisibility(View.GONE);
        }

        String questionType = question.getName();
        JSONArray answerChoices = new JSONArray();

        try {
            JSONArray correctAnswers;
            correctAnswers = new JSONArray(question.getHint());

        } catch (JSONException e) {
            e.printStackTrace();

        }
        // getCount alone sets how many option cards are built, whatever the length of options.
        int answerCount = question.getCount();

        JSONArray explanationAnswer = new JSONArray();


        // getExplanation holds a JSON array with one entry per option, where 1 marks a correct
        // option. A null or unparsable value leaves the array empty.
        JSONArray answerKey = new JSONArray();
        if (question != null) {
            try {
                String explanation = question.getExplanation();
                if (explanation != null) {
                    answerKey = new JSONArray(explanation);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


        for (int i = 0; i < answerCount; ++i) {

            Boolean isCorrect = false;


            boolean isChosenAnswer = false;
            // The cast fails unless the context is a SetAttemptActivity. Keys are 1-based question
            // numbers and values are the chosen option index.
            final HashMap questionAttempts = ((SetAttemptActivity) context).questionAttempts;

            int questionNumber = position + 1;
            if (questionAttempts.containsKey(questionNumber)) {
                if ((int) questionAttempts.get(questionNumber) == i) {
                    isChosenAnswer = true;
                }
            }

            final LinearLayout answerTile = (LinearLayout) inflater.inflate(R.layout.set_answer_mathview_card, null);
            final CardView cvAnswer = answerTile.findViewById(R.id.cvAns);
            answerView = answerTile.findViewById(R.id.tv_ans);
            RelativeLayout correctAnsRelativeLayout = answerTile.findViewById(R.id.rlCorrect);
            RelativeLayout wrongAnswerRelativeLayout = answerTile.findViewById(R.id.rlWrong);
            wrongAnswerRelativeLayout.setVisibility(View.GONE);
            // A chosen card is greyed and shows a badge from the answer key. Example: with key [0,
            // 1, 0] and option 0 chosen, card 0 shows the wrong badge and card 1 the correct
            // badge. With an empty key, getInt throws and is caught, and the chosen card keeps the
            // highlight colour with no badge.
            if (isChosenAnswer) {
                cvAnswer.setCardBackgroundColor(context.getResources().getColor(R.color.correct_answer_background));
                try {
                    if (answerKey.getInt(i) == 1) {
                        cvAnswer.setCardBackgroundColor(context.getResources().getColor(R.color.disable_btn_color));

                        correctAnsRelativeLayout.setVisibility(View.VISIBLE);
                        wrongAnswerRelativeLayout.setVisibility(View.GONE);
                    } else {
                        wrongAnswerRelativeLayout.setVisibility(View.VISIBLE);
                        correctAnsRelativeLayout.setVisibility(View.GONE);
                        cvAnswer.setCardBackgroundColor(context.getResources().getColor(R.color.disable_btn_color));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                isCorrect = false;
            }


            try {
                // This runs for every option, so the correct badge follows the key alone. The
                // right option is marked even when another one was chosen, and an empty key hides
                // every correct badge.
                if (answerKey.length() > 0 && answerKey.getInt(i) == 1) {
                    correctAnsRelativeLayout.setVisibility(View.VISIBLE);
                } else {
                    correctAnsRelativeLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // With empty options every card stays blank. An index past the end throws and is
                // caught.
                if (options.length() > 0) {
                    answerView.setText(options.get(i).toString());

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();


            }
            // solutionText is passed so the listener can refuse taps while a solution is shown.
            cvAnswer.setOnClickListener(new AnswerClickListener(this, solutionText, questionType,
                    answerCount, answerContainer, cvAnswer, questionAttempts, position, i, question));

            // This runs inside the option loop, so with zero options the question's zoom controls
            // are never wired.
            if (imgSrc != null) {
                final ArrayList questionImageUrls = AppUtils.extractImageUrls(questionText);
                zoomQuestionIcon.setVisibility(View.VISIBLE);
                zoomQuestionIcon.setOnClickListener(new ZoomIconClickListener(this, questionImageUrls));
                questionView.setOnClickListener(new MathViewClickListener(this, questionImageUrls));
                questionWebView.setOnTouchListener(new SolutionWebViewTouchListener(this, questionImageUrls));
            }

            // Adding at index i makes child j of answerContainer option j. AnswerClickListener
            // relies on that order when it resets the cards.
            answerContainer.addView(answerTile, i);

        }

        ((ViewPager) container).addView(view, 0);

        return view;
    }

    /**
     * Builds the answer without saving it. The time is the visible page's elapsed milliseconds
     * plus the question's stored time, for example 8000 + 2000 = 10000. The duration is 1 when any
     * option is selected, otherwise 0.
     */
    QuizResult buildAnswer(Question question) {
        QuizResult answer = new QuizResult();
        answer.setName(question.getCode());
        answer.setResult(question);
        answer.setTimestamp(timer.getElapsedMillis() + question.getTimestamp());
        answer.setScores(selectedAnswers);
        int duration = selectedAnswers.size() == 0 ? 0 : 1;
        answer.setDuration(duration);
        return answer;
    }

    /**
     * Sends the result through saveAnswer. timer must be set, so a page must have been shown
     * first.
     */
    void submitAnswer(Question question) {
        // Computes the same fields as buildAnswer, read at call time, so a later call reports more
        // elapsed time.
        QuizResult answer = new QuizResult();
        answer.setName(question.getCode());
        answer.setResult(question);
        answer.setTimestamp(timer.getElapsedMillis() + question.getTimestamp());
        answer.setScores(selectedAnswers);
        int duration = selectedAnswers.size() == 0 ? 0 : 1;
        answer.setDuration(duration);

        ((SetAttemptActivity) context).saveAnswer(answer);
    }

    /**
     * The one timer is restarted when another page (or a rebuilt one) becomes the visible page,
     * not when a neighbouring page is built.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager calls setPrimaryItem on layout passes for the same page, so this identity
        // check keeps those calls from resetting the timer.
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
        // notifyDataSetChanged destroys and rebuilds every page, which re-reads questionAttempts
        // and the answer key.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
