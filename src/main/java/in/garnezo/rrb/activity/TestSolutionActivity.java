/*
 * Shows the solutions of one test attempt as swipeable question pages, fetched page by page
 * through TestDashboardPresenter. onCreate checks the session token and the attempt id from the
 * intent, then requests the first page. Each page comes back in onQuestionsLoaded through the
 * QuestionCallback interface: the first non-empty page starts the pager, and later pages are
 * appended to the shared questions list. Selecting the last loaded question asks for the next
 * page, and the loading flag keeps at most one request pending. A dashboard dialog lists every
 * loaded question number, colored by its status, and jumps to the one tapped.
 */
package in.garnezo.rrb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.joanzapata.iconify.widget.IconTextView;

import in.garnezo.rrb.R;
import in.garnezo.rrb.adapters.QuestionPagerAdapter2;
import in.garnezo.rrb.listeners.QuestionCallback;
import in.garnezo.rrb.models.Question;
import in.garnezo.rrb.utils.Analytics;
import in.garnezo.rrb.utils.SessionHelper;
import in.garnezo.rrb.utils.TestDashboardPresenter;
import in.garnezo.rrb.views.MyTextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class TestSolutionActivity extends BaseActivity implements QuestionCallback {


    private CircularProgressView progressView;

    Dialog dashboardDialog;
    MyTextView questionNumberView;
    ArrayList<Question> questions;
    ViewPager viewPager;
    /**
     * One-based number of the selected question, always the pager position plus one; it is also
     * shown in the header.
     */
    int currentQuestion;
    /**
     * Counts the pages requested so far. Starting at 0 makes the first loadNextQuestion ask for
     * page 1.
     */
    int pageNumber=0;
    /**
     * Replaced in onCreate by the intent's test_total_questions extra and sent with every page
     * request; Bundle.getInt gives 0 when that key is missing.
     */
    private static int totalQuestions = 100;


    private String attemptId;
    /**
     * Stays false until the first non-empty page arrives, and decides whether a response starts
     * the pager or is appended to it.
     */
    private boolean questionsLoaded;
    private String token;
    private TestSolutionActivity activity;
    private Context context;
    private TestDashboardPresenter testLoader;
    /**
     * Set when a page is requested and cleared when its response arrives.
     */
    boolean loading;
    private RelativeLayout footerLayout;
    private RelativeLayout dashboardIconLayout;
    private RelativeLayout dashboardLayout;
    private MyTextView testNameView;
    private QuestionPagerAdapter2 adapter ;


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.test_soultion );
        super.setToolbarTitle( "Test Solution" );
        activity = this;
        context = this;
        token = SessionHelper.getToken( context );
        // Without a session this screen closes once the login screen is started.
        if (token == null) {
            showMessage( "Please login to continue" );
            startActivity( new Intent( context,LoginActivity.class ) );
            finish();
            return;
        }
        Bundle bundle = getIntent().getExtras();
        attemptId = bundle.getString( "attempt_id" );
        totalQuestions = bundle.getInt( "test_total_questions" );
        // finish() does not stop onCreate, so a null attempt id returns here before views are set
        // up and a load is requested.
        if (attemptId == null) {
            showMessage( "Solution not ready" );
            finish();
            return;
        }
        initViews();
        testLoader = new TestDashboardPresenter( this );
        questions= new ArrayList<>(  );
        loadNextQuestion();
        Analytics.trackScreen( context,"Test Solution" );
    }



    /**
     * Increments pageNumber before the request, so successive calls ask for pages 1, 2, 3 and so
     * on; each result arrives later in onQuestionsLoaded.
     */
    final void loadNextQuestion() {
        loading = true;
        pageNumber++;
        testLoader.loadQuestions( attemptId,pageNumber,totalQuestions );
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vpPager1);
        footerLayout = (RelativeLayout)findViewById( R.id.rlFooter );
        dashboardIconLayout= (RelativeLayout)findViewById( R.id.rlDashboardIcon );
        dashboardLayout = (RelativeLayout) findViewById( R.id.rlDashboard );
        testNameView = (MyTextView)findViewById( R.id.tv_testName );
        questionNumberView = (MyTextView)findViewById( R.id.tv_question_number );
        progressView =(CircularProgressView)findViewById( R.id.progress_view );
        // Until the first page arrives, the spinner shows and the footer and dashboard icon stay
        // hidden. onQuestionsLoaded hides the spinner and startTest shows the footer.
        progressView.setVisibility( View.VISIBLE );
        dashboardIconLayout.setVisibility( View.GONE );
        footerLayout.setVisibility( View.GONE );
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected( int position ) {
                // Example: position 0 is question 1.
                int questionNumber = position + 1;
                currentQuestion = questionNumber;
                questionNumberView.setText(
                        "" + questionNumber);

                // Example: with 10 questions loaded, position 9 gives question 10, which equals
                // the list size, so the next page is requested; any earlier position raises the
                // offscreen limit instead.
                if (currentQuestion != questions.size()) {

                    // ViewPager keeps this many pages alive on each side of the current one, so
                    // the limit grows with the question reached, for example 5 at question 5.
                    viewPager.setOffscreenPageLimit(questionNumber);
                }
                else {

                    // loading is cleared by onQuestionsLoaded, so a page is requested only when
                    // none is already in flight.
                    if (!loading) {
                        loadNextQuestion();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged( int state ) {

            }
        });
    }



    /**
     * Runs once, on the first non-empty page. It resets the header to question 1, shows the footer
     * navigation and binds a new adapter over the questions list, which later pages extend through
     * refreshQuestions.
     */
    private void startTest() {
        currentQuestion = 1;
        footerLayout.setVisibility( View.VISIBLE );
        questionNumberView.setText(
                "" + currentQuestion);
        adapter = new QuestionPagerAdapter2( getSupportFragmentManager(),questions );
        viewPager.setAdapter( adapter );


    }

    /**
     * Used when the first response is null or empty. The pager is left without an adapter, so no
     * page selection can trigger another load.
     */
    private void onSolutionNotReady() {
        showMessage( "solution not ready" );
        progressView.setVisibility( View.GONE );
    }

    /**
     * Needs the adapter created by startTest. It hands the adapter the grown list and notifies it
     * so the pager can reach the new pages.
     */
    private void refreshQuestions() {
        adapter.setQuestions( questions);
        adapter.notifyDataSetChanged();

    }

    /**
     * Takes a View so it can serve as a click handler. ViewPager clamps the index, so on the last
     * page this leaves the page unchanged.
     */
    public void MoveNext(View view) {
            viewPager.setCurrentItem( viewPager.getCurrentItem() + 1);

    }

    /**
     * Likewise clamped by ViewPager, so on the first page this does nothing.
     */
    public void MovePrevious( View view ) {
            viewPager.setCurrentItem( viewPager.getCurrentItem() - 1 );


    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        boolean handled;
        // The toolbar's home arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        }
        else {
            handled = super.onOptionsItemSelected( item );
        }
        return handled;
    }

    public void showDashBoard( View view ) {
        // A new dialog is built only when none is showing, so repeated taps while it is open do
        // nothing.
        if (dashboardDialog == null || !dashboardDialog.isShowing()) {
            Analytics.trackEvent( context,"Test Solution Dashboard","shown","Test Solution",0 );
            dashboardDialog = new Dialog( this );
            dashboardDialog.getWindow().getAttributes().windowAnimations = R.style.DialogSlideAnim;
            // Android requires window features to be requested before content is added, so this
            // must come before setContentView.
            dashboardDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
            dashboardDialog.setContentView( R.layout.solution_question_dashboard );
            dashboardDialog.getWindow().setBackgroundDrawable(new ColorDrawable( Color.WHITE ));

            TableLayout table = (TableLayout)dashboardDialog.findViewById( R.id.tlQuestions );
            IconTextView closeButton = (IconTextView)dashboardDialog.findViewById( R.id.ivCloseDashboard );

            // four question numbers per row
            int numberOfRows = (int)Math.ceil(questions.size()/4f);
            int number = 1;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            // Example: 10 loaded questions give ceil(2.5) = 3 rows, and the last row holds only 9
            // and 10.
            for (int i = 1; i <= numberOfRows; i++) {
                TableRow row = new TableRow( this );
                TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams( TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT );
                // Margins are in pixels, in the order left, top, right, bottom.
                rowParams.setMargins( 8,16,8,16 );
                row.setLayoutParams( rowParams );
                // Runs four times per row; the size check below leaves the last row short instead
                // of reading past the list.
                for (int j=1;j<=4f;j++) {
                    if (number <= questions.size()) {
                        // Counts by the loaded list, not by the total from the intent, since the
                        // status comes from the list and later pages may not be loaded yet.
                        int questionStatus = questions.get(number - 1).getStatus();
                        MyTextView textView = (MyTextView)inflater.inflate( R.layout.dashboard_question_item,null,false );
                        textView.setText( ""+number );
                        // Status 0 is skipped, 1 is correct and -1 is wrong; any other value keeps
                        // the item layout's own text color.
                        if (questionStatus ==0) {
                            textView.setTextColor(getResources()
                                    .getColor( R.color.skipped_que_bg ));
                        }
                        else if (questionStatus==1){
                            textView.setTextColor( getResources().getColor( R.color.correct_answer_background ) );
                        }
                        else if (questionStatus==-1) {
                            textView.setTextColor( getResources().getColor( R.color.wrong_answer_bg ) );
                        }
                        number++;
                        // number was already incremented, so cellNumber steps back to this cell's
                        // number and the click subtracts one to get its zero-based page.
                        final int cellNumber = number - 1;
                        textView.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick( View view ) {
                                // The dialog is cancelled before the jump, so the chosen page is
                                // visible once it closes.
                                dashboardDialog.cancel();
                                viewPager.setCurrentItem( cellNumber -1);
                            }
                        } );
                        row.addView( textView );
                    }

                }
                table.addView( row );
            }
            closeButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    // Cancelling leaves the dialog not showing, so the next showDashBoard call
                    // builds a fresh one with the questions loaded by then.
                    dashboardDialog.cancel();
                }
            } );
            dashboardDialog.show();
        }
    }

    @Override
    public void onQuestionsLoaded( ArrayList<Question> questions ) {
        // Cleared for every response, even a null or empty one, so a later selection of the last
        // question can request again.
        loading =false;
        progressView.setVisibility( View.GONE );
        // Only the first response can end in "solution not ready". Once questionsLoaded is true,
        // an empty page simply adds nothing.
        if (!questionsLoaded && (questions == null || questions.size()==0)) {
            onSolutionNotReady();
        }
        else {
            if (questionsLoaded) {
                // A failed later page may come back null; it adds nothing.
                if (questions != null) {
                    this.questions.addAll( questions);
                }
                refreshQuestions();
            }
            else {
                questionsLoaded = true;
                // The received list becomes the one shared with the adapter and the dashboard.
                this.questions =questions;
                startTest();
            }


        }


    }

    /**
     * The remaining QuestionCallback methods are empty, so those events are ignored on this
     * screen.
     */
    @Override
    public void onQuestionsUpdated( ArrayList<Question> questions ) {

    }

    @Override
    public void onJsonResponseF( JSONObject response ) {

    }

    @Override
    public void onJsonResponseA( JSONObject response ) {

    }

    @Override
    public void onJsonResponseB( JSONObject response ) {

    }

    @Override
    public void onJsonResponseC( JSONObject response ) {

    }

    @Override
    public void onJsonResponseD( JSONObject response ) {

    }

    @Override
    public void onJsonResponseE( JSONObject response ) {

    }
}
