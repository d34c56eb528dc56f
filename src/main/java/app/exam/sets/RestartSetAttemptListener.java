/*
 * On click, opens SetAttemptActivity for one set. The set and the fragment's subjects array go as
 * JSON strings, along with the fragment's current subNumber, two exam values read from static
 * fragment state and the set's counter.
 */
package app.exam.sets;

import android.content.Intent;
import android.view.View;

import in.garnezo.whitelabel.activity.SetAttemptActivity;

import org.json.JSONObject;

class RestartSetAttemptListener implements View.OnClickListener {
    final ExamSectionsFragment fragment;
    final JSONObject setObject;

    RestartSetAttemptListener(ExamSectionsFragment fragment, JSONObject setObject){
        this.fragment = fragment;
        this.setObject = setObject;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(ExamSectionsFragment.context, SetAttemptActivity.class);
        i.putExtra("setObj", setObject.toString());
        // subjectsArray is read when the click happens, so it must be non-null by then.
        i.putExtra("subJSONArr", fragment.subjectsArray.toString());
        i.putExtra("subNumber", fragment.subNumber);
        i.putExtra("examSlug", ExamSectionsFragment.examData.getStreet());
        i.putExtra("examId", ExamSectionsFragment.examData.getCity());
        // optInt gives 0 when "set_counter" is missing or not numeric.
        i.putExtra("setCounter", setObject.optInt("set_counter"));
        ExamSectionsFragment.context.startActivity(i);
    }
}
