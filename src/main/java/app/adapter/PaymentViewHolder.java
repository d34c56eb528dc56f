/*
 * Caches the four text views of one payment row (name, gateway, amount and date), found once by id
 * so an adapter can fill them on each bind.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.views.MyTextView;

public class PaymentViewHolder extends RecyclerView.ViewHolder {
	public MyTextView nameView;
	public MyTextView dateView;
	public MyTextView amountView;
	public MyTextView paymentGatewayView;
	
	public PaymentViewHolder(View view) {
		super(view);
		nameView = (MyTextView) view.findViewById(R.id.tv_name);
		paymentGatewayView = (MyTextView) view.findViewById(R.id.tv_payment_gateway);
		amountView = (MyTextView) view.findViewById(R.id.tv_amount);
		dateView = (MyTextView) view.findViewById(R.id.tv_date);
	}

}
