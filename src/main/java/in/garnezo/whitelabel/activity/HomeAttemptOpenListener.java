/*
 * Starts SetAttemptActivity for one question set from the home screen. The set JSON and the
 * activity's subjects array travel as strings, along with the current subNumber and the exam's
 * getStreet and getCity values as examSlug and examId.
 */
package in.garnezo.whitelabel.activity;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

class HomeAttemptOpenListener implements View.OnClickListener {
    final HomeActivity activity;
    final JSONObject setObject;

    HomeAttemptOpenListener(HomeActivity activity, JSONObject setObject) {
        this.activity = activity;
        this.setObject = setObject;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, SetAttemptActivity.class);
        intent.putExtra("setObj", setObject.toString());
        intent.putExtra("subJSONArr", activity.subjects.toString());
        // subNumber is read at click time, so it reflects the section most recently toggled by
        // HomeSectionToggleListener.
        intent.putExtra("subNumber", activity.subNumber);
        intent.putExtra("examSlug", activity.exam.getStreet());
        intent.putExtra("examId", activity.exam.getCity());
        // optInt yields 0 when set_counter is missing or not numeric, so the attempt screen then
        // gets 0.
        intent.putExtra("setCounter", setObject.optInt("set_counter"));
        activity.context.startActivity(intent);
    }
}
