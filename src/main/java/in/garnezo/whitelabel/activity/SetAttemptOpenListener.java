/*
 * On click, launches SetAttemptActivity for one set from the result screen. The set object is
 * serialized to a string, and the subject array, subNumber, examSlug and examId come from
 * SetResultActivity's fields as they stand at click time.
 */
package in.garnezo.whitelabel.activity;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

class SetAttemptOpenListener implements View.OnClickListener {
    final SetResultActivity activity;
    final JSONObject setObject;

    SetAttemptOpenListener(SetResultActivity activity, JSONObject setObject) {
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
        // A set object lacking a numeric set_counter passes 0, per optInt's default.
        intent.putExtra("setCounter",setObject.optInt("set_counter"));
        activity.activityRef.startActivity(intent);
    }
}
