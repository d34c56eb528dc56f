/*
 * Shows an exam feed screen: onCreate reads the saved exam slug, closes the screen if none is
 * stored, and otherwise shows a spinner and asks ExamLoader to load the feed for that slug. The
 * feed list is handed to showHubItems, which appends the view built by HomeViewBuilder or falls
 * back to showMessage. showMessage swaps the spinner for a text and, when the device is offline,
 * adds a snackbar with a Retry action.
 */
package in.garnezo.whitelabel.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.utility.PreferenceStore;
import in.garnezo.whitelabel.views.HomeViewBuilder;

import app.model.MediaLink;
import app.presenter.AppUtils;
import app.presenter.ExamLoader;

import java.util.ArrayList;

public class KnowledgeHubActivity extends BaseDrawerActivity {
    /**
     * Holds this activity for use as a context; it is set near the start of onCreate, so it is
     * null before then.
     */
    KnowledgeHubActivity self;
    private LinearLayout contentLayout;
    private HomeViewBuilder hubViewBuilder;
    private FirebaseAnalytics analytics;
    private CoordinatorLayout coordinatorLayout;
    String examSlug;
    CircularProgressView progressView;
    TextView noDataText;

    private void initViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        contentLayout = (LinearLayout) findViewById(R.id.llContent);

        progressView = findViewById(R.id.progress_view);
        noDataText = findViewById(R.id.no_data_text);
        noDataText.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        analytics = FirebaseAnalytics.getInstance(this);
        // self is assigned in onCreate before initViews runs, so the builder never receives
        // null.
        hubViewBuilder = new HomeViewBuilder(self);
    }

    private void showNetworkError() {
        KnowledgeHubClickListener knowledgeHubClickListener = new KnowledgeHubClickListener(this);
        // The snackbar stays visible until the user acts or it is replaced.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "No Network", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Retry" ,knowledgeHubClickListener);
        snackbar.setActionTextColor(getResources().getColor(R.color.correct_answer_background));
        snackbar.show();
    }

    private void showMessage(String message) {
        progressView.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText(message);
        // Only an offline device gets the snackbar; an empty feed while online shows just the
        // text.
        if (!AppUtils.isNetworkAvailable(self)) {
            showNetworkError();
        }
    }

    public void showHubItems(ArrayList<MediaLink> feedItems) {
        // A null list and an empty list are both treated as no data.
        if (feedItems == null || feedItems.size() == 0) {
            showMessage("Please try later");
        }
        else {
            progressView.setVisibility(View.GONE);
            LinearLayout feedView = hubViewBuilder.createExamFeedView(feedItems);
            // When the builder returns null nothing is added, and since the spinner is already
            // hidden the content area stays blank.
            if (feedView != null) {
                // Each call appends one more view, and views added by earlier calls stay in place.
                contentLayout.addView(feedView);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowledge_hub);
        self = this;
        super.setupToolbar(getResources().getString(R.string.app_name));
        // The slug comes from a named preference store, and a null result leads to the close
        // below.
        PreferenceStore preferenceStore = new PreferenceStore(self, "in.garnezo.device.pref");
        this.examSlug = preferenceStore.getString("in.garnezo.whitelabel.exam.slug");
        // finish only schedules the close, so it returns before the steps that need the slug.
        if (this.examSlug == null) {
            finish();
            return;
        }
        // Tracking, view setup and loading run only once a slug is known.
        AppUtils.trackScreen(self, "KnowledgeHub");
        initViews();
        new ExamLoader(self).loadExamFeed(examSlug);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home button acts the same as the back key.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
