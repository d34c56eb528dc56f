/*
 * Binds SchoolRecord attempts to RecyclerView rows. Each row shows a title from getAddress, a
 * score from getName, an accuracy percentage from getTotal and the first subject's name. It then
 * shows either an Aborted badge or a View Result button that opens the result screen through
 * ResultClickListener.
 */
package app.exam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import in.garnezo.rrb.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.IconAttemptViewHolder;
import app.model.SchoolRecord;

public class ResultAdapter extends RecyclerView.Adapter<IconAttemptViewHolder> {
    Context context;
    private LayoutInflater inflater;
    private ArrayList<SchoolRecord> results;

    public ResultAdapter(Context context, ArrayList<SchoolRecord> results) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.results = results;
    }

    @Override
    public void onBindViewHolder(IconAttemptViewHolder holder, int position) {
        SchoolRecord result = results.get(position);

        holder.attemptAgainView.setVisibility(View.GONE);

        holder.nameView.setTextColor(context.getResources().getColor(R.color.Black));
        holder.nameView.setText(result.getAddress());

        holder.attemptCountView.setText("Score : " + result.getName());
        holder.accuracyView.setText("Accuracy : " + result.getTotal() + "%");
        holder.attemptIcon.setText("{fa-trophy}");

        // Reads "name" from the first object in getOptions. An empty array or a missing key throws
        // JSONException, which is caught here and leaves the subject text unchanged.
        try {
            JSONArray subjects = result.getOptions();
            JSONObject subject;
            subject = subjects.getJSONObject(0);
            String subjectName = subject.getString("name");
            holder.subjectNameView.setText(subjectName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A getPages value of -1 marks an aborted attempt. Its button is restyled and gets no
        // click listener, so only other attempts can open a result.
        if (result.getPages() == -1) {
            holder.actionView.setText("Aborted");
            holder.actionView.setBackground(context.getResources().getDrawable(R.drawable.aborted_exam_btn_shape));
            holder.actionView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.actionView.setText("View Result");
            holder.actionView.setOnClickListener(new ResultClickListener(this, result));
        }
    }

    @Override
    public IconAttemptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.exam_performance_adapter_layout, parent, false);
        return new IconAttemptViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only at the same position. Row
        // styling, such as the Aborted badge, therefore never carries over to another row.
        return position;
    }
}
