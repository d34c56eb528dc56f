/*
 * Opens the test detail screen for one row of TestListAdapter, passing the whole Lecture under
 * test_obj and using the adapter's context to start it.
 */
package app.exam.adapters;

import android.content.Intent;
import android.view.View;

import app.model.Lecture;
import in.garnezo.whitelabel.activity.TestDetailActivity;

class TestObjectClickListener implements View.OnClickListener {
    final Lecture test;
    final TestListAdapter adapter;

    TestObjectClickListener(TestListAdapter adapter, Lecture test)
    {
        this.adapter = adapter;
       this.test = test;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(adapter.context, TestDetailActivity.class);
        // Requires Lecture to be Parcelable or Serializable, since it is placed in the intent
        // whole.
        intent.putExtra("test_obj", test);
        adapter.context.startActivity(intent);
    }
}
