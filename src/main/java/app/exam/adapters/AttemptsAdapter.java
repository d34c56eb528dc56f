/*
 * Feeds a list view with one row per MediaStats attempt, showing its name, date, score and
 * accuracy, plus a select button bound to that attempt. getView inflates a row and caches its
 * views in an AttemptHolder stored as the row's tag on first use. On every call it reads that
 * holder back and refills every field from the attempt at that position, so a recycled row shows
 * only current values. setAttempts can swap the whole list.
 */
package app.exam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.MediaStats;
import app.presenter.AppUtils;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.views.MyTextView;

import java.util.ArrayList;

public class AttemptsAdapter extends BaseAdapter {

    final Context context;
    private final LayoutInflater inflater;
    /**
     * Not final, so setAttempts can replace it; getCount reads its size on every call.
     */
    private ArrayList<MediaStats> attempts;


    public AttemptsAdapter(Context context, ArrayList<MediaStats> attempts) {
        this.context = context;
        this.attempts = attempts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return attempts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, as getItemId does, so callers must look the attempt up in the
        // list on their own.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's views so findViewById runs only when a row is inflated; reached later
     * through the row's tag.
     */
    public static class AttemptHolder {
        private TextView nameView,dateView,scoreView,accuracyView;
        private MyTextView selectView;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MediaStats attempt = null;
        if (convertView == null) {
            AttemptHolder holder;
            convertView = inflater.inflate(R.layout.all_attempts_item, null);
            holder = new AttemptHolder();
            holder.nameView=(TextView)convertView.findViewById(R.id.tv_name);
            holder.dateView=(TextView)convertView.findViewById(R.id.tv_date);
            holder.scoreView=(TextView)convertView.findViewById(R.id.tv_score);
            holder.accuracyView=(TextView)convertView.findViewById(R.id.tv_accuracy);

            holder.selectView = (MyTextView) convertView.findViewById(R.id.tvSelectTest);
            holder.selectView.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        }

        // Runs for new and recycled rows alike, because the tag was set when the row was first
        // inflated.
        AttemptHolder holder = (AttemptHolder) convertView.getTag();

        attempt = attempts.get(position);

        String name=attempt.getSubtitle();
        holder.nameView.setText(name);

        String date= AppUtils.formatIstDateTime(attempt.getTag());
        // When the tag can't be formatted the date view is cleared, so a recycled row does not
        // keep another attempt's date.
        if(date!=null) {
            holder.dateView.setText("Date : " + date);
        } else {
            holder.dateView.setText("");
        }
        // The author field fills the score label and the score field fills accuracy, so a score of
        // 72 shows as "Accuracy : 72%".
        holder.scoreView.setText("Score : "+attempt.getAuthor());
        holder.accuracyView.setText("Accuracy : "+attempt.getScore()+"%");

        // A new listener is bound on each call, so a recycled button acts on the attempt now shown
        // in the row.
        holder.selectView.setOnClickListener(new ResultAttemptClickListener(this,attempt));

        return convertView;
    }
    /**
     * Replaces the backing list only; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setAttempts(ArrayList<MediaStats> attempts) {
        this.attempts = attempts;
    }
}
