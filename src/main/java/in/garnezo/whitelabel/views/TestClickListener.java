/*
 * Opens TestDetailActivity for the tapped test, passing the Lecture object and save_test false.
 */
package in.garnezo.whitelabel.views;

import android.content.Intent;
import android.view.View;

import app.model.Lecture;

import in.garnezo.whitelabel.activity.TestDetailActivity;

class TestClickListener implements View.OnClickListener {
    final HomeViewBuilder owner;
    final Lecture test;

    TestClickListener(HomeViewBuilder owner, Lecture test) {
        this.owner = owner;
        this.test = test;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, TestDetailActivity.class);
        // This putExtra overload compiles only because Lecture is Serializable or Parcelable, so
        // the object goes to the activity in serialized form.
        intent.putExtra("test_obj", this.test);
        intent.putExtra("save_test", false);
        owner.context.startActivity(intent);
    }
}
