package in.garnezo.whitelabel.activity;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

/**
 * Starts SetAttemptActivity from the home screen for the set it was built with. The set JSON and
 * the activity's subjects array are sent as strings, together with subNumber and the exam's
 * getStreet and getCity values, all read when clicked.
 */
class HomeSetAttemptListener implements View.OnClickListener {
    final HomeActivity activity;
    final JSONObject setObject;

    HomeSetAttemptListener(HomeActivity activity, JSONObject setObject) {
        this.activity = activity;
        this.setObject = setObject;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, SetAttemptActivity.class);
        intent.putExtra("setObj", setObject.toString());
        intent.putExtra("subJSONArr", activity.subjects.toString());
        intent.putExtra("subNumber", activity.subNumber);
        intent.putExtra("examSlug", activity.exam.getStreet());
        intent.putExtra("examId", activity.exam.getCity());
        // A set JSON without a numeric set_counter sends 0, since optInt falls back to 0.
        intent.putExtra("setCounter", setObject.optInt("set_counter"));
        activity.context.startActivity(intent);
    }
}
