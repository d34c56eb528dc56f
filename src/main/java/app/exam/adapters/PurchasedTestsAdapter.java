/*
 * Lists purchased tests as rows of the all_test_item layout, showing each test's title, question
 * count, total marks, duration and, optionally, its subject. The row's select button opens the
 * test's detail screen through PurchasedTestClickListener, which marks the test as purchased.
 * getView creates a PurchasedTestViewHolder for each new row and reads it from the row's tag on
 * reuse. The showSubject flag, set once in the constructor, picks between parsing the subject from
 * the note and hiding the subject line with a centered title.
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

public class PurchasedTestsAdapter extends BaseAdapter {

    final Context context;
    private ArrayList<Lecture> tests;
    /**
     * Fixed at construction from the subjects argument; nothing here changes it.
     */
    private boolean showSubject;

    public PurchasedTestsAdapter(Context context, ArrayList<Lecture> tests, boolean subjects) {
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
        // Returns the index, as getItemId does, not the Lecture at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class PurchasedTestViewHolder {
        private MyTextView titleView, questionCountView, marksView, durationView, selectView,subjectView;
        private RelativeLayout titleLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PurchasedTestViewHolder holder;
        Lecture test = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        test = tests.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.all_test_item, null);
            holder = new PurchasedTestViewHolder();
            holder.selectView = (MyTextView) convertView.findViewById(R.id.tvSelectTest);

            holder.titleView = (MyTextView) convertView.findViewById(R.id.tvTitle);
            holder.questionCountView = (MyTextView) convertView.findViewById(R.id.tvQuestionCount);
            holder.marksView = (MyTextView) convertView.findViewById(R.id.tvTotalMarks);
            holder.durationView = (MyTextView) convertView.findViewById(R.id.tvDuration);
            holder.subjectView = (MyTextView) convertView.findViewById(R.id.tvSubjectName);
            holder.titleLayout=(RelativeLayout)convertView.findViewById(R.id.rlTitle);

            convertView.setTag(holder);
        } else {
            holder = (PurchasedTestViewHolder) convertView.getTag();
            // Blanked on reuse so a failed parse below leaves the subject empty rather than
            // showing the earlier test's subject.
            holder.subjectView.setText("");
        }


        // Marks come from getCount, questions from getDuration and minutes from getSortOrder;
        // count 40, duration 20 and sort order 30 show "Total marks - 40", "Questions - 20" and
        // "Duration - 30 Mins".
        int marks = test.getCount();
        holder.titleView.setText(test.getDescription());

        holder.questionCountView.setText("Questions - " + test.getDuration());
        holder.marksView.setText("Total marks - " + marks);
        int durationMins=test.getSortOrder();
        holder.durationView.setText("Duration - " + durationMins + " Mins");
        if (showSubject){
            try {
                // Only the first element's name is shown; a note of
                // [{"name":"History"},{"name":"Civics"}] shows History, and a parse failure is
                // logged and skipped.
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
            // Measured in pixels; it keeps a centered title row visible without the subject line.
            holder.titleLayout.setMinimumHeight(150);
        }


        // Rebound on each call, so the button always opens the test now shown in this row.
        holder.selectView.setOnClickListener(new PurchasedTestClickListener(this,test));
        return convertView;
    }

    /**
     * Swaps the backing list without redrawing; the caller must follow with notifyDataSetChanged.
     */
    public void setTests(ArrayList<Lecture> tests) {
        this.tests = tests;
    }
}
