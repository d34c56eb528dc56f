/*
 * Opens the test detail screen for one row of PurchasedTestsAdapter. It passes the whole Lecture
 * under test_obj along with a purchased_test flag set to true.
 */
package app.exam.adapters;

import android.content.Intent;
import android.view.View;

import app.model.Lecture;
import in.garnezo.whitelabel.activity.TestDetailActivity;

class PurchasedTestClickListener implements View.OnClickListener {
    final Lecture test;
    final PurchasedTestsAdapter adapter;

    PurchasedTestClickListener(PurchasedTestsAdapter adapter, Lecture test)
    {
        this.adapter = adapter;
        this.test = test;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(adapter.context, TestDetailActivity.class);
        // The Lecture goes in whole as an extra, so its type must be Parcelable or Serializable
        // for this putExtra call.
        intent.putExtra("test_obj", test);
        intent.putExtra("purchased_test", true);
        adapter.context.startActivity(intent);
    }
}
