package app.exam.sets;

import android.content.Intent;
import android.view.View;

import app.model.SchoolRecord;

import in.garnezo.whitelabel.activity.TestResultActivity;

/**
 * Opens the result screen for one attempt. The record's email holds the attempt id and its address
 * holds the test name. result must be set before a click.
 */
class ResultClickListener implements View.OnClickListener {
    SchoolRecord result;

    @Override
    public void onClick(View view) {
        String attemptId = result.getEmail();
        String testName = result.getAddress();

        Intent intent = new Intent(view.getContext(), TestResultActivity.class);
        intent.putExtra("attempt_id", attemptId);
        intent.putExtra("test_name", testName);
        view.getContext().startActivity(intent);
    }
}
