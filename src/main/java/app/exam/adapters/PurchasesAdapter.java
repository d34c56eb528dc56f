/*
 * Shows one RecyclerView row per purchase object in a JSON array, filling a title, date, amount
 * and payment gateway from the purchase's cart snapshot. onBindViewHolder reads the purchase-level
 * gateway and creation date, then walks the snapshot's items. Each item writes into the same four
 * views, so the row ends with the values of the last item that parsed. Missing fields fall back to
 * a space, an empty date or a zero price.
 */
package app.exam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PaymentViewHolder;
import app.presenter.AppUtils;
import in.garnezo.rrb.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchasesAdapter extends RecyclerView.Adapter<PaymentViewHolder> {


    private Context context;
    private LayoutInflater inflater;
    private JSONArray items;

    public PurchasesAdapter(Context context, JSONArray items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }


    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        try {
            int price;
            String date;
            String title;
            String source;
            JSONObject itemObject = items.getJSONObject(position);
            // A purchase without cart_snap_shot or its items array throws here; the outer catch
            // skips it, and the row's views keep their earlier text.
            JSONObject cartSnapshot = itemObject.getJSONObject("cart_snap_shot");
            JSONArray cartItems=cartSnapshot.getJSONArray("items");

            // A single space stands in when payment_gateway is absent.
            source=itemObject.has("payment_gateway")? itemObject.getString("payment_gateway"):" ";
            date=itemObject.has("created_on")?itemObject.getString("created_on"):null;
            
            for(int i=0;i<cartItems.length();i++){
                try {
                    JSONObject cartItem = cartItems.getJSONObject(i);
                    title=cartItem.has("item_title")? cartItem.getString("item_title"):" ";
                    String addedDate=cartItem.has("added_on")?cartItem.getString("added_on"):null;
                    String finalDate="";
                    // The item's added_on takes precedence over the purchase's created_on; with
                    // neither, the date stays empty.
                    if(addedDate!=null){
                        finalDate= AppUtils.formatIstDate(addedDate);
                    }else if(date!=null){
                        finalDate=AppUtils.formatIstDate(date);
                    }
                    // getInt throws when the value can't be read as an int, and the inner catch
                    // then skips only this item.
                    price=cartItem.has("item_net_amount")?cartItem.getInt("item_net_amount"):0;
                    holder.nameView.setText(title);
                    holder.dateView.setText(finalDate);
                    holder.amountView.setText(""+price);
                    holder.paymentGatewayView.setText(source);                    
                }catch(JSONException je){
                    je.printStackTrace();
                }
                
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parentView, int position) {
        View itemView = inflater.inflate(R.layout.my_purchases_adapter_layout, parentView, false);
        return new PaymentViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.length();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are reused only for the same position.
        return position;
    }


}
