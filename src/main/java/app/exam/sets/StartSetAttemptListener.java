/*
 * On click, starts a set attempt by opening SetAttemptActivity with the set and subjects as JSON
 * strings. It also passes the fragment's current subNumber, exam values from static fragment data
 * and the set's counter, the same extras as the restart listener.
 */
package app.exam.sets;

import android.content.Intent;
import android.view.View;

import in.garnezo.whitelabel.activity.SetAttemptActivity;

import org.json.JSONObject;

class StartSetAttemptListener implements View.OnClickListener {
    final ExamSectionsFragment fragment;
    final JSONObject setObject;

    StartSetAttemptListener(ExamSectionsFragment fragment, JSONObject setObject){
        this.fragment = fragment;
        this.setObject = setObject;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(ExamSectionsFragment.context, SetAttemptActivity.class);
        i.putExtra("setObj", setObject.toString());
        i.putExtra("subJSONArr", fragment.subjectsArray.toString());
        i.putExtra("subNumber", fragment.subNumber);
        i.putExtra("examSlug", ExamSectionsFragment.examData.getStreet());
        i.putExtra("examId", ExamSectionsFragment.examData.getCity());
        i.putExtra("setCounter", setObject.optInt("set_counter"));
        // The launch uses the static fragment context rather than the clicked view, so that
        // context must be set before any click.
        ExamSectionsFragment.context.startActivity(i);
    }
}
