/*
 * Holds the six text views of one attempt row so a RecyclerView adapter can bind data without
 * repeated lookups. Each view is found once by id when the holder is built.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.views.MyTextView;

public class AttemptViewHolder extends RecyclerView.ViewHolder {

	public MyTextView nameView;
	public MyTextView attemptAgainView;
	public MyTextView attemptCountView;
	public MyTextView accuracyView;
	public MyTextView actionView;
	public MyTextView subjectNameView;
	
	/**
	 * Each cast expects the inflated layout to hold a MyTextView under that id. When an id is not
	 * in the layout, findViewById gives null and the field stays null.
	 */
	public AttemptViewHolder(View view) {
		super(view);
		
		actionView = (MyTextView) view.findViewById(R.id.tv_action);
		accuracyView = (MyTextView) view.findViewById(R.id.tv_accuracy);
		attemptCountView = (MyTextView) view.findViewById(R.id.tv_attempt_count);
		nameView = (MyTextView) view.findViewById(R.id.tv_name);
		attemptAgainView = (MyTextView) view.findViewById(R.id.tv_attempt_again);
		subjectNameView = (MyTextView) view.findViewById(R.id.tv_subjectName);
	}

}
