/*
 * Opens the test result screen for one attempt when the view is clicked, passing the whole
 * MediaStats object as the "attempt_obj" extra; the context comes from the AttemptsAdapter that
 * created the listener.
 */
package app.exam.adapters;

import android.content.Intent;
import android.view.View;

import app.model.MediaStats;

import in.garnezo.whitelabel.activity.TestResultActivity;

class ResultAttemptClickListener implements View.OnClickListener {
    final MediaStats attempt;

    ResultAttemptClickListener(AttemptsAdapter resultAdapter, MediaStats attempt) {
        this.resultAdapter = resultAdapter;
        this.attempt = attempt;
    }

    final AttemptsAdapter resultAdapter;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(resultAdapter.context, TestResultActivity.class);
        intent.putExtra("attempt_obj", attempt);
        resultAdapter.context.startActivity(intent);
    }
}
