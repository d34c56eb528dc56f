/*
 * Lists tests as rows of the my_test_item layout, each with a title, question count, total marks,
 * duration and an optional subject name. Each row also has a select button that opens that test's
 * detail screen through TestObjectTapListener. getView builds a MyTestViewHolder when it inflates
 * a row and reads it back from the row's tag when the row is reused. The showSubject flag, fixed
 * at construction, decides whether the subject is parsed from the test's note or the subject view
 * is hidden and the title centered.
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

public class MyTestsAdapter extends BaseAdapter {

    final Context context;
    private ArrayList<Lecture> tests;
    /**
     * Set once from the constructor's subjects argument; no method here changes it.
     */
    private boolean showSubject;


    public MyTestsAdapter(Context context, ArrayList<Lecture> tests, boolean subjects) {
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
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class MyTestViewHolder{
        private MyTextView titleView, questionCountView, marksView, durationView, selectView,subjectView;
        private RelativeLayout titleLayout;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyTestViewHolder holder;
        Lecture test = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        test = tests.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_test_item, null);
            holder =new MyTestViewHolder();

            holder.selectView = (MyTextView) convertView.findViewById(R.id.tvSelectTest);

            holder.titleView = (MyTextView) convertView.findViewById(R.id.tvTitle);
            holder.questionCountView = (MyTextView) convertView.findViewById(R.id.tvQuestionCount);
            holder.marksView = (MyTextView) convertView.findViewById(R.id.tvTotalMarks);
            holder.durationView = (MyTextView) convertView.findViewById(R.id.tvDuration);
            holder.subjectView = (MyTextView) convertView.findViewById(R.id.tvSubjectName);
            holder.titleLayout=(RelativeLayout)convertView.findViewById(R.id.rlTitle);

            convertView.setTag(holder);
        } else {
            holder = (MyTestViewHolder) convertView.getTag();
            // Cleared on reuse so that, if the note fails to parse below, the row does not keep
            // the previous test's subject.
            holder.subjectView.setText("");
        }

        // getCount feeds total marks, getDuration the question count and getSortOrder the minutes;
        // count 100, duration 50 and sort order 60 read "Total marks - 100", "Questions - 50" and
        // "Duration - 60 Mins".
        int marks = test.getCount();
        holder.titleView.setText(test.getDescription());

        holder.questionCountView.setText("Questions - " + test.getDuration());
        holder.marksView.setText("Total marks - " + marks);


        int durationMins = test.getSortOrder();
        holder.durationView.setText("Duration - " + durationMins + " Mins");

        if (showSubject){
            try {
                // The note must be a JSON array whose first object has a name, so
                // [{"name":"Physics"}] shows Physics; an empty array or a missing name throws, is
                // caught, and leaves the subject blank.
                String note = test.getNote();
                JSONArray subjectArray = new JSONArray(note);
                JSONObject subject = subjectArray.getJSONObject(0);
                holder.subjectView.setText(subject.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            holder.subjectView.setVisibility(View.GONE);
            holder.titleLayout.setGravity(Gravity.CENTER);
            // setMinimumHeight takes pixels; this gives the centered title room once the subject
            // line is gone.
            holder.titleLayout.setMinimumHeight(150);
        }


        // A fresh listener is bound on each call, tying the button to the test now at this
        // position.
        holder.selectView.setOnClickListener(new TestObjectTapListener(this,test));
        
        return convertView;
    }

    /**
     * Replaces the list only; call notifyDataSetChanged afterward so the rows redraw.
     */
    public void setTests(ArrayList<Lecture> tests) {
        this.tests = tests;
    }



}
