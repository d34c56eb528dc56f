/*
 * Lists tests as rows of the all_test_item layout with a title, question count, total marks,
 * duration and an optional subject name. Each row's select button opens that test's detail screen
 * through TestObjectClickListener. getView inflates and tags a TestViewHolder for new rows and
 * reads it back from the tag for recycled rows. The showSubject flag, set at construction, chooses
 * between reading the subject from the note and hiding the subject view with the title centered.
 */
package app.exam.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import app.model.Lecture;
import in.garnezo.rrb.R;
import in.garnezo.whitelabel.views.MyTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestListAdapter extends BaseAdapter {

    final Context context;
    private ArrayList<Lecture> tests;
    /**
     * Set only by the constructor's subjects argument.
     */
    private boolean showSubject;

    public TestListAdapter(Context context, ArrayList<Lecture> tests, boolean subjects) {
        this.context = context;
        this.tests = tests;
       this.showSubject=subjects;

    }

    @Override
    public int getCount() {
        return tests.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the Lecture, as getItemId does.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class TestViewHolder {
        private MyTextView titleView, questionCountView, marksView, durationView, selectView,subjectView;
        private RelativeLayout titleLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TestViewHolder holder;
        Lecture test = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        test = tests.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.all_test_item, null);
            holder = new TestViewHolder();
            holder.selectView = (MyTextView) convertView.findViewById(R.id.tvSelectTest);

            holder.titleView = (MyTextView) convertView.findViewById(R.id.tvTitle);
            holder.questionCountView = (MyTextView) convertView.findViewById(R.id.tvQuestionCount);
            holder.marksView = (MyTextView) convertView.findViewById(R.id.tvTotalMarks);
            holder.durationView = (MyTextView) convertView.findViewById(R.id.tvDuration);
            holder.subjectView = (MyTextView) convertView.findViewById(R.id.tvSubjectName);
            holder.titleLayout=(RelativeLayout)convertView.findViewById(R.id.rlTitle);

            convertView.setTag(holder);
        } else {
            holder = (TestViewHolder) convertView.getTag();
            // Emptied on reuse so that, if parsing fails below, the subject does not carry over
            // from another test.
            holder.subjectView.setText("");
        }


        // Marks are read from getCount, questions from getDuration and minutes from getSortOrder;
        // count 200, duration 100 and sort order 120 show "Total marks - 200", "Questions - 100"
        // and "Duration - 120 Mins".
        int marks = test.getCount();
        holder.titleView.setText(test.getDescription());

        holder.questionCountView.setText("Questions - " + test.getDuration());
        holder.marksView.setText("Total marks - " + marks);
        int durationMins=test.getSortOrder();
        holder.durationView.setText("Duration - " + durationMins + " Mins");
        if (showSubject){
            try {
                String note = test.getNote();
                // The note is parsed as a JSON array, and its first object's name is shown;
                // [{"name":"Reasoning"}] shows Reasoning, while an empty array throws and is
                // logged.
                JSONArray subjectArray = new JSONArray(note);
                JSONObject subject = subjectArray.getJSONObject(0);
                holder.subjectView.setText(subject.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            holder.subjectView.setVisibility(View.GONE);
            holder.titleLayout.setGravity(Gravity.CENTER);
            // The minimum height is in pixels and keeps the centered title row from collapsing
            // once the subject is hidden.
            holder.titleLayout.setMinimumHeight(150);
        }


        // A new listener per bind makes the button open the test at this position, even in a
        // recycled row.
        holder.selectView.setOnClickListener(new TestObjectClickListener(this,test));

        return convertView;
    }

    /**
     * Changes the list only; notifyDataSetChanged must follow for the rows to update.
     */
    public void setTests(ArrayList<Lecture> tests) {
        this.tests = tests;
    }
}
