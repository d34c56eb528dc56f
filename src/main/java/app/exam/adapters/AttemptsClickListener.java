/*
 * Opens the all-attempts screen for one test row of PerformanceAdapter, passing the record's
 * region as test_id and its address as test_name.
 */
package app.exam.adapters;

import android.content.Intent;
import android.view.View;

import app.model.SchoolRecord;
import in.garnezo.whitelabel.activity.TestAllAttemptsActivity;

class AttemptsClickListener
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        // Reads the host adapter's context at click time, so the screen starts from the context
        // the adapter was built with.
        Intent intent = new Intent(host.context, TestAllAttemptsActivity.class);
        intent.putExtra("test_id", test.getRegion());
        intent.putExtra("test_name", test.getAddress());
        host.context.startActivity(intent);
    }

    final SchoolRecord test;
    final PerformanceAdapter host;

    AttemptsClickListener(PerformanceAdapter host, SchoolRecord test)
    {
        this.host = host;
        this.test = test;
    }
}
