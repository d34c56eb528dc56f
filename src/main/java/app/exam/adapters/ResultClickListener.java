/*
 * On a tap, starts TestResultActivity for one attempt from the adapter's context. The record's
 * getEmail is passed as "attempt_id" and getAddress as "test_name".
 */
package app.exam.adapters;

import android.content.Intent;
import android.view.View;

import in.garnezo.whitelabel.activity.TestResultActivity;

import app.model.SchoolRecord;

class ResultClickListener implements View.OnClickListener {
    final ResultAdapter adapter;
    final SchoolRecord result;

    ResultClickListener(ResultAdapter adapter, SchoolRecord result) {
        this.adapter = adapter;
        this.result = result;
    }

    @Override
    public void onClick(final View v) {
        String attemptId = result.getEmail();
        String testName = result.getAddress();
        Intent resultIntent = new Intent(adapter.context, TestResultActivity.class);
        resultIntent.putExtra("attempt_id", attemptId);
        resultIntent.putExtra("test_name", testName);

        adapter.context.startActivity(resultIntent);
    }
}
