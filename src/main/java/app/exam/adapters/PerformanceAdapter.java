/*
 * Binds one RecyclerView row per SchoolRecord test, showing its address as the name, its version
 * as an attempt count and its total as accuracy. Each row gets two listeners that hold the adapter
 * and the record. The attempt-again button opens the test detail screen by id, and the action
 * button opens the list of all attempts.
 */
package app.exam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AttemptViewHolder;
import app.model.SchoolRecord;
import in.garnezo.rrb.R;

import java.util.ArrayList;

public class PerformanceAdapter extends RecyclerView.Adapter<AttemptViewHolder> {

    private ArrayList<SchoolRecord> tests;
    LayoutInflater inflater;
    /**
     * Package-private because both click listeners start their activities from it.
     */
    Context context;

    public PerformanceAdapter(Context context, ArrayList<SchoolRecord> attempts) {
        this.context = context;
        tests = attempts;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(AttemptViewHolder holder, int position) {
        SchoolRecord test = tests.get(position);
         
        holder.subjectNameView.setVisibility(View.GONE);
        holder.nameView.setText(test.getAddress());
        holder.attemptAgainView.setOnClickListener(new TestIdClickListener(this, test));
        // Plural only above one: version 3 reads "3 Attempts", while version 1 reads "1 Attempt".
        if (test.getVersion() > 1)
            holder.attemptCountView.setText((new StringBuilder()).append(test.getVersion()).append(" Attempts").toString());
        else
            holder.attemptCountView.setText((new StringBuilder()).append(test.getVersion()).append(" Attempt").toString());
        // A total of 85 reads "85% Accurate".
        holder.accuracyView.setText((new StringBuilder()).append(test.getTotal()).append("% Accurate").toString());
        holder.actionView.setOnClickListener(new AttemptsClickListener(this, test));
    }

    @Override
    public AttemptViewHolder onCreateViewHolder(ViewGroup parentView, int position) {
        View itemView = inflater.inflate(R.layout.exam_performance_adapter_layout, parentView, false);
        return new AttemptViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return tests.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }
}
