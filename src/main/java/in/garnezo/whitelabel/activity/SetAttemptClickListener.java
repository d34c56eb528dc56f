/*
 * Starts SetAttemptActivity from SetResultActivity for the set it was built with. Extras are the
 * set JSON as a string, the result activity's subJsonArray, subNumber, examSlug and examId fields
 * read at click time, and the set's set_counter.
 */
package in.garnezo.whitelabel.activity;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

class SetAttemptClickListener implements View.OnClickListener {
    final SetResultActivity activity;
    final JSONObject setObject;

    SetAttemptClickListener(SetResultActivity activity, JSONObject setObject) {
        this.activity = activity;
        this.setObject = setObject;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.activityRef, SetAttemptActivity.class);
        intent.putExtra("setObj", setObject.toString());
        intent.putExtra("subJSONArr", activity.subJsonArray);
        intent.putExtra("subNumber", activity.subNumber);
        intent.putExtra("examSlug", activity.examSlug);
        intent.putExtra("examId", activity.examId);
        // optInt gives 0 when set_counter is absent or not a number.
        intent.putExtra("setCounter", setObject.optInt("set_counter"));
        activity.activityRef.startActivity(intent);
    }
}
