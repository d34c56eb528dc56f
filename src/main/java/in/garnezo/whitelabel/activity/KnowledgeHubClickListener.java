/*
 * Retries loading the knowledge hub: it shows the progress view, hides the no-data text, and asks
 * a new ExamLoader to load the feed for the activity's exam slug.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

import app.presenter.ExamLoader;

class KnowledgeHubClickListener implements View.OnClickListener {
    final KnowledgeHubActivity activity;

    KnowledgeHubClickListener(KnowledgeHubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The views are switched before the load starts, so progress shows while the feed is
        // fetched.
        this.activity.progressView.setVisibility(View.VISIBLE);
        this.activity.noDataText.setVisibility(View.GONE);
        new ExamLoader(this.activity.activity).loadExamFeed(this.activity.examSlug);
    }
}
