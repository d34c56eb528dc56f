/*
 * Opens the test detail screen from a PerformanceAdapter row, passing only the record's region as
 * test_id. The adapter's context starts the activity at click time.
 */
package app.exam.adapters;

import android.content.Intent;
import android.view.View;

import app.model.SchoolRecord;
import in.garnezo.whitelabel.activity.TestDetailActivity;

class TestIdClickListener
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(host.context, TestDetailActivity.class);
        // No test object is sent, so the detail screen receives only this id.
        intent.putExtra("test_id", test.getRegion());
        host.context.startActivity(intent);
    }

    final SchoolRecord test;
    final PerformanceAdapter host;

    TestIdClickListener(PerformanceAdapter host, SchoolRecord test)
    {
        this.host = host;
        this.test = test;
    }
}
