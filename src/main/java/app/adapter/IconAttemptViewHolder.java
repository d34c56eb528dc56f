/*
 * Holds the views of an attempt row that shows an icon as well as the same six text views as the
 * plain attempt holder. All are looked up once by id in the constructor so the adapter can bind
 * them.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.joanzapata.iconify.widget.IconTextView;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.views.MyTextView;

public class IconAttemptViewHolder extends RecyclerView.ViewHolder {

	public MyTextView nameView;
	public MyTextView attemptAgainView;
	public MyTextView attemptCountView;
	public MyTextView accuracyView;
	public MyTextView actionView;
	public IconTextView attemptIcon;
	public MyTextView subjectNameView;

	
	public IconAttemptViewHolder(View view) {
		super(view);
		
		actionView = (MyTextView) view.findViewById(R.id.tv_action);
		accuracyView = (MyTextView) view.findViewById(R.id.tv_accuracy);
		attemptCountView = (MyTextView) view.findViewById(R.id.tv_attempt_count);
		nameView = (MyTextView) view.findViewById(R.id.tv_name);
		attemptAgainView = (MyTextView) view.findViewById(R.id.tv_attempt_again);
		// The icon is cast to IconTextView, so the layout's ivAttempt view must be of that type or
		// the cast throws ClassCastException.
		attemptIcon = (IconTextView) view.findViewById(R.id.ivAttempt);
        this.subjectNameView = (MyTextView)view.findViewById(R.id.tv_subjectName);

	}

}
