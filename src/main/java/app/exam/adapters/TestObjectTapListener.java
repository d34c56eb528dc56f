/*
 * Opens the test detail screen for one row of MyTestsAdapter, putting the whole Lecture under
 * test_obj and starting it from the adapter's context.
 */
package app.exam.adapters;

import android.content.Intent;
import android.view.View;

import app.model.Lecture;
import in.garnezo.whitelabel.activity.TestDetailActivity;

class TestObjectTapListener implements View.OnClickListener {
    final Lecture test;
    final MyTestsAdapter adapter;

    TestObjectTapListener(MyTestsAdapter adapter, Lecture test)
    {
        this.adapter = adapter;
        this.test = test;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(adapter.context, TestDetailActivity.class);
        // This putExtra overload requires Lecture to be Parcelable or Serializable.
        intent.putExtra("test_obj", test);
        adapter.context.startActivity(intent);
    }
}
