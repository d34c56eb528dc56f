/*
 * Builds one ViewPager page per question, showing the question, its solution and one option card
 * per answer marked correct, chosen or wrong. It wires these views to listeners that zoom images,
 * hide the rating panel or open the improve-answer dialog. Each listener reads this adapter's
 * context, which must be a TestSolutionActivity, and some use its shared DialogHelper. The page
 * count comes from items but content comes from solutions, so solutions must hold at least as many
 * entries.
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
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.joanzapata.iconify.widget.IconTextView;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.activity.TestSolutionActivity;
import in.garnezo.whitelabel.views.DialogHelper;
import in.garnezo.whitelabel.views.MyTextView;

import app.model.Question;
import app.presenter.AppUtils;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SolutionPagerAdapter extends PagerAdapter {
    final Context context;

    /**
     * Shared by every page; ImproveAnswerClickListener reads it directly, so it is
     * package-visible.
     */
    DialogHelper answerDialog;
    private ArrayList<Question> solutions;
    private final ArrayList<String> items;
    private final LayoutInflater inflater;
    /**
     * Holds the question of the page built most recently, not the one on screen, since ViewPager
     * also builds neighbouring pages.
     */
    private Question currentSolution;


    public SolutionPagerAdapter(Context context, ArrayList<Question> solutions, ArrayList<String> items) {
        this.solutions = solutions;
        this.items = items;
        this.context = context;
        answerDialog = new DialogHelper();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return items.size();
    }
    public void setSolutions(ArrayList<Question> solutions){
        this.solutions = solutions;
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int i) {
        View view = this.inflater.inflate(R.layout.fragment_solution, null);
        CircularProgressView progressView = (CircularProgressView)view.findViewById(R.id.progress_view);
        Question item = solutions.get(i);
        if (item == null) {
            return view;
        }
        this.currentSolution = item;
        MathView mvQuestion = view.findViewById(R.id.mv_question);
        WebView wvQuestion = view.findViewById(R.id.wv_question);
        MathView mvSolution = view.findViewById(R.id.mv_solution);
        WebView wvSolution = view.findViewById(R.id.wv_solution);
        TextView ivZoomQuestion = (IconTextView) view.findViewById(R.id.ivZoomQuestion);
        LinearLayout llContainer = view.findViewById(R.id.ll_container);
        TextView tvImproveAnswer = (MyTextView) view.findViewById(R.id.tv_improveAnswer);

        String question = currentSolution.getType();
        // isRequired picks the question renderer: true uses the MathView, false loads the text as
        // HTML into the WebView, and the unused view is hidden.
        if(currentSolution.isRequired()){
            mvQuestion.setVisibility(View.VISIBLE);
            wvQuestion.setVisibility(View.GONE);
            mvQuestion.setText(question);
        }
        else{
            mvQuestion.setVisibility(View.GONE);
            wvQuestion.setVisibility(View.VISIBLE);
            wvQuestion.loadDataWithBaseURL("", question, "text/html", "UTF-8", "");
        }


        String solutionText = currentSolution.getStatus();

        // The first URL serves only as a presence test; the full list is extracted only when one
        // exists, otherwise the list stays empty.
        String imgSrcSolution = AppUtils.extractFirstImageUrl(solutionText);
        String imgSrcQuestion = AppUtils.extractFirstImageUrl(question);
        ArrayList<String> imageUrlsSolution = new ArrayList<>();
        if (imgSrcSolution != null) {
            Log.d("img_src_in_sol", imgSrcSolution);
            imageUrlsSolution = AppUtils.extractImageUrls(solutionText);

        }
        ArrayList<String> imageUrlsQuestion = new ArrayList<>();
        if (imgSrcQuestion != null) {
            imageUrlsQuestion = AppUtils.extractImageUrls(question);

        }
        // isMultiple picks the solution renderer the same way isRequired does for the question.
        if (currentSolution.isMultiple()) {
                wvSolution.setVisibility(View.GONE);
                mvSolution.setVisibility(View.VISIBLE);
                mvSolution.setText(solutionText);
        } else {
                mvSolution.setVisibility(View.GONE);
                wvSolution.setVisibility(View.VISIBLE);
                wvSolution.loadDataWithBaseURL("", solutionText, "text/html", "UTF-8", "");
        }


        LinearLayout llAnswerContainer = view.findViewById(R.id.llAnswerContainer);
        int count = currentSolution.getCount();
        currentSolution.getPage();

        JSONArray correct = new JSONArray();
        JSONArray wrongArray = new JSONArray();
        JSONArray optionsArray = currentSolution.getOptions();


        // The getExplanation text is parsed as one flag per option, 1 marking a correct one; if it
        // fails to parse, the array stays empty.
        String correctJson = currentSolution.getExplanation();
        try {
            correct = new JSONArray(correctJson);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The getQuestion text is parsed as the chosen option indices; on failure it stays empty
        // and no card is greyed.
        String chosenJson = currentSolution.getQuestion();
        try {
            wrongArray = new JSONArray(chosenJson);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: flags [0,1,0,0] and chosen [2] with count 4 mark card 1 correct and grey card 2
        // with its wrong marker; choosing [1] instead greys card 1 but shows only its correct
        // marker.
        for (int j = 0; j < count; j++) {
            LinearLayout ansLayout = (LinearLayout) inflater.inflate(R.layout.answer_card_view, null);
            CardView answerCard = ansLayout.findViewById(R.id.cvAns);
            MathView tvAns = ansLayout.findViewById(R.id.tv_ans);
            RelativeLayout rlCorrect = ansLayout.findViewById(R.id.rlCorrect);
            RelativeLayout rlWrong = ansLayout.findViewById(R.id.rlWrong);
            boolean correctVal = false;

            // The wrong marker is hidden first and shown only for a chosen option that is not
            // correct, so the correct check must run before the chosen loop.
            rlWrong.setVisibility(View.GONE);

            try {
                // A missing index throws JSONException, leaving the correct marker as the layout
                // sets it.
                int val = correct.getInt(j);
                if (val == 1) {
                    rlCorrect.setVisibility(View.VISIBLE);
                    correctVal = true;
                } else {
                    rlCorrect.setVisibility(View.GONE);
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

            try {
                for (int k = 0; k < wrongArray.length(); k++) {
                    int val = wrongArray.getInt(k);
                    if (val == j) {
                        answerCard.setCardBackgroundColor(context.getResources().getColor(R.color.disable_btn_color));
                        if (!correctVal) {
                            rlWrong.setVisibility(View.VISIBLE);
                        }
                        continue;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // An empty options array leaves the card text blank; an index past its end throws
                // and is caught the same way.
                if (optionsArray.length() > 0) {
                    tvAns.setText(optionsArray.get(j).toString());
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

            llAnswerContainer.addView(ansLayout, j);
        }

        // Listeners are attached when the solution holds an image or redirectToHome returns true;
        // in the second case the URL list may be empty.
        if (imgSrcSolution != null || ((TestSolutionActivity) context).redirectToHome()) {
            mvSolution.setOnClickListener(new SolutionImageClickListener(this, imageUrlsSolution));


            wvSolution.setOnTouchListener(new SolutionImageTouchListener(this, imageUrlsSolution));
        }

        if (imgSrcQuestion != null || ((TestSolutionActivity) context).redirectToHome()) {
            // The zoom icon is shown only when the question has an image, though its listener is
            // set either way.
            if(imgSrcQuestion != null)
                ivZoomQuestion.setVisibility(View.VISIBLE);

            ivZoomQuestion.setOnClickListener(new AnswerImageClickListener(this, imageUrlsQuestion));


            mvQuestion.setOnClickListener(new QuestionImageClickListener(this, imageUrlsQuestion));


            wvQuestion.setOnTouchListener(new QuestionImageTouchListener(this, imageUrlsQuestion));
        }

        llContainer.setOnClickListener(new HideRatingClickListener(this));

        tvImproveAnswer.setOnClickListener(new ImproveAnswerClickListener(this));


        ((ViewPager) viewGroup).addView(view, 0);

        // The page view itself is the key object, matching the identity check in isViewFromObject.
        return view;
    }


    @Override
    public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        ((ViewPager) viewGroup).removeView((View) obj);
        System.gc();
    }


    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and rebuild every page on
        // notifyDataSetChanged, so a list passed to setSolutions shows up.
        return POSITION_NONE;
    }


    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

}
