package in.garnezo.whitelabel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import app.adapter.IconAttemptViewHolder;
import app.callback.CatalogListener;
import app.callback.CourseListener;
import app.exam.adapters.ExamHomeTabsAdapter;
import app.exam.adapters.PerformanceAdapter;
import app.model.HomeSection;
import app.model.Catalog;
import app.model.ContactInfo;
import app.model.Lecture;
import app.model.RegionSettings;
import app.model.SchoolRecord;
import app.presenter.AppUtils;
import app.presenter.DashboardPresenter;
import app.presenter.ExamLoader;
import app.presenter.PlansLoader;
import in.garnezo.rrb.R;
import in.garnezo.whitelabel.utility.PreferenceStore;
import in.garnezo.whitelabel.views.SlidingTabLayout;
import ui.material.MaterialDialog;

import java.util.ArrayList;

/**
 * The exam's home: tabs with the exam's home sections, the tests the user bought for it and the
 * tests the user attempted. The exam comes from the "exam_obj" extra, or is loaded by the
 * "exam_id" extra or the stored exam id. With "show_edge_first" the Edge Pass is offered first.
 * Its Attempted tab also shows the performance per test and the growth (every attempt in order).
 */
public class ExamNewHomeActivity extends BaseDrawerActivity implements CatalogListener, CourseListener {
    String examId;
    String examName;
    /** Set by the first back press; a second one within the exit window leaves the screen. */
    boolean backPressedOnce;
    private ContactInfo exam;
    private ExamLoader examLoader;
    private CircularProgressView progressView;
    private TextView noDataText;
    /** The Attempted tab's page, where the performance and growth rows go. */
    private View attemptsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_new_home);
        // Stays false unless the extra says otherwise, so a launch without extras never offers the
        // pass.
        boolean showEdgeFirst = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            exam = (ContactInfo) extras.getSerializable("exam_obj");
            examId = extras.getString("exam_id", null);
            showEdgeFirst = extras.getBoolean("show_edge_first", false);
        }
        // The exam object wins over the id; the stored exam fills what the extras leave out.
        if (exam != null) {
            // When an exam object came, its getCity and getZipCode replace any "exam_id" extra,
            // even a differing one.
            examId = exam.getCity();
            examName = exam.getZipCode();
        }
        PreferenceStore preferenceStore = new PreferenceStore(this, "in.garnezo.device.pref");
        if (examId == null) {
            examId = preferenceStore.getString("in.garnezo.whitelabel.exam.id");
        }
        if (examName == null) {
            examName = preferenceStore.getString("in.garnezo.whitelabel.exam.name");
        }
        // Neither the extras nor the stored preference gave an id, so nothing can load and the
        // screen closes before any view is bound.
        if (examId == null) {
            showToast("Exam not ready");
            finish();
            return;
        }
        // A missing name shows an empty title until onExamLoaded sets the real one.
        super.setupToolbar(examName == null ? "" : examName);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        noDataText = (TextView) findViewById(R.id.no_data_text);
        noDataText.setVisibility(View.GONE);

        examLoader = new ExamLoader(this);
        if (exam == null) {
            // the sections are asked for once onExamLoaded has the exam
            examLoader.loadExamMeta(examId);
        } else {
            // The exam object is already at hand, so its metadata is not asked for again.
            examLoader.loadExamSections(examId, null);
        }
        if (showEdgeFirst) {
            // Runs alongside the exam load; its answer comes to onCoursesLoaded, independent of
            // the tabs.
            new PlansLoader(this).loadPlans();
        }
        AppUtils.trackScreen(this, "Exam Home");
    }

    /**
     * Builds the three tabs. A null or empty section list still gets its tab, which shows the
     * error itself, so the user's tests stay reachable.
     */
    private void setupTabs(ArrayList<HomeSection> sections) {
        // Hidden even for a null or empty list, since each tab reports its own error.
        progressView.setVisibility(View.GONE);
        CharSequence[] titles = {"Home", "My Tests", "Attempted"};
        // The tab count is taken from titles, so titles and pages stay in step.
        ExamHomeTabsAdapter pagerAdapter = new ExamHomeTabsAdapter(this, getSupportFragmentManager(), sections, titles, titles.length, exam);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ExamNewHomePageChangeListener(this, pagerAdapter));
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        slidingTabLayout.setCustomTabColorizer(new ExamNewHomeTabColorProvider(this));
        slidingTabLayout.setViewPager(viewPager);
    }

    @Override
    public void onExamLoaded(ContactInfo contactInfo) {
        if (contactInfo == null) {
            showToast("Exam not ready");
            finish();
            return;
        }
        exam = contactInfo;
        examName = exam.getZipCode();
        // The action bar exists here because onCreate called setupToolbar before any load started.
        getSupportActionBar().setTitle(examName);
        examLoader.loadExamSections(examId, null);
    }

    @Override
    public void onHomeSectionsLoaded(ArrayList<HomeSection> sections) {
        setupTabs(sections);
    }

    @Override
    public void onPackagesLoaded(ArrayList<Catalog> list) {
    }

    @Override
    public void onSectionTestsLoaded(ArrayList<Lecture> list) {
    }

    /**
     * Offers the first Edge Pass plan: buying it goes through the buy-now cart to CartActivity.
     */
    @Override
    public void onCoursesLoaded(ArrayList<RegionSettings> plans) {
        if (plans == null || plans.size() == 0) {
            showToast("Please try later");
            return;
        }
        // Only the first plan is offered; any others are ignored.
        RegionSettings plan = plans.get(0);
        MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("Edge Pass");
        // The getLimit value goes into the price text as it is.
        dialog.setMessage("Purchase Edge Pass for Rs " + plan.getLimit() + " to attempt every test");
        dialog.setNegativeButton("Later", new ExamPopupDismissListener(this, dialog));
        dialog.setPositiveButton("Buy", new ExamNewHomeBuyPlanListener(this, dialog, plan));
        dialog.show();
    }

    /** The performance rows of DashboardPresenter.loadPerformance, one per test; null shows nothing. */
    @Override
    public void onPerformanceLoaded(ArrayList<SchoolRecord> results) {
        if (results == null || results.size() == 0) {
            return;
        }
        // attemptsView is set only by loadDashboard, so this answer must follow that call.
        attemptsView.findViewById(R.id.performance_section).setVisibility(View.VISIBLE);
        RecyclerView recyclerView = (RecyclerView) attemptsView.findViewById(R.id.performanceRecyclerView);
        // With nested scrolling off, the enclosing page does the scrolling instead of the list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PerformanceAdapter(this, results));
    }

    /**
     * The growth graph of DashboardPresenter.loadDashboard, one row per attempt (its test, score and
     * accuracy, its result and the test's attempts); null shows nothing.
     */
    public void onAnalysisLoaded(ArrayList<SchoolRecord> analysis) {
        if (analysis == null || analysis.size() == 0) {
            return;
        }
        attemptsView.findViewById(R.id.growth_section).setVisibility(View.VISIBLE);
        LinearLayout growthList = (LinearLayout) attemptsView.findViewById(R.id.growth_list);
        // loadDashboard runs each time the page is shown, so rows from an earlier answer are
        // cleared first or they would double.
        growthList.removeAllViews();
        for (SchoolRecord attempt : analysis) {
            // Inflated against growthList for its layout params but not attached; addView below
            // attaches it.
            View row = getLayoutInflater().inflate(R.layout.exam_performance_adapter_layout, growthList, false);
            IconAttemptViewHolder holder = new IconAttemptViewHolder(row);
            holder.nameView.setText(attempt.getAddress());
            // A growth row is one attempt, so the subject line of the shared row layout is hidden.
            holder.subjectNameView.setVisibility(View.GONE);
            holder.attemptCountView.setText("Score : " + attempt.getName());
            holder.accuracyView.setText("Accuracy : " + attempt.getTotal() + "%");
            holder.actionView.setOnClickListener(new ExamAttemptsClickListener(this, attempt));
            holder.attemptAgainView.setText("View Result");
            holder.attemptAgainView.setOnClickListener(new ExamResultClickListener(this, attempt));
            growthList.addView(row);
        }
    }

    /**
     * Called by the Attempted tab each time its page is shown, as it reloads its recent attempts:
     * for a logged-in user, asks for the performance per test and the growth to show in that page.
     */
    public void loadDashboard(View attemptsView) {
        this.attemptsView = attemptsView;
        // Logged-out users get neither section; both stay as the layout leaves them.
        if (!AppUtils.isLoggedOut(this)) {
            DashboardPresenter dashboardPresenter = new DashboardPresenter(this);
            dashboardPresenter.loadPerformance(examId, 10);
            dashboardPresenter.loadDashboard(examId);
        }
    }

    /**
     * The exam's recent tests as DashboardPresenter reports them; the attempted-tests tab loads and
     * shows its own, so this screen asks for none and an answer has nothing to fill.
     */
    public void onRecentTestsLoaded(ArrayList<SchoolRecord> tests) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_exam_home, menu);
        MenuItem myTestsItem = menu.findItem(R.id.action_my_tests);
        // With an action view set, taps on it no longer reach onOptionsItemSelected, so it gets
        // its own listener.
        myTestsItem.setActionView(R.layout.my_tests_btn);
        myTestsItem.getActionView().setOnClickListener(new ExamNewHomeMenuItemListener(this, myTestsItem));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_my_tests) {
            // Selection through the menu, rather than a tap on the action view, takes the same
            // path.
            new ExamNewHomeMyTestsListener(this).onClick(item.getActionView());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first press only warns; a second one within two seconds leaves the home.
     */
    @Override
    public void onBackPressed() {
        // Second press inside the window: leave normally.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        backPressedOnce = true;
        showToast("Press back again to exit");
        // Posted on the main looper, so the flag is changed on the same thread that reads it; 2000
        // ms is the two-second window.
        new Handler(Looper.getMainLooper()).postDelayed(new ExamNewHomeUnlockRunnable(this), 2000);
    }
}
