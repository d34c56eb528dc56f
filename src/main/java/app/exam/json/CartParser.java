/*
 * Reads a cart response into a SectionGroup that holds the totals and a list of ItemEntry lines.
 * loadCart checks the status flag and passes the data object to parseCart, keeping the result for
 * getCart. parseCart can also be called directly on JSON that is already unwrapped. Every key is
 * optional: has checks skip absent keys, and a bad value is logged without stopping the other
 * fields.
 */
package app.exam.json;

import android.content.Context;

import app.model.ItemEntry;
import app.model.SectionGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartParser {
    private Context context;
    /**
     * Stays null until loadCart succeeds. A later load with a false status or a bad body keeps the
     * earlier cart.
     */
    private SectionGroup cart;

    public CartParser(Context context) {
        this.context = context;
    }

    /**
     * Cart totals go into SectionGroup fields: id as title, total_amount as count,
     * total_net_amount as score, total_discount as max score and allowed_ew_credit as rank. getInt
     * also accepts numeric strings, and it truncates a decimal, so 99.5 becomes 99.
     */
    public static SectionGroup parseCart(JSONObject value) {
        SectionGroup cart = null;
        try {
            cart = new SectionGroup();
            try {
                if (value.has("id")) {
                    String id = value.getString("id");
                    cart.setTitle(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (value.has("total_amount")) {
                    int amount = value.getInt("total_amount");
                    cart.setCount(amount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (value.has("total_net_amount")) {
                    int netAmount = value.getInt("total_net_amount");
                    cart.setScore(netAmount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (value.has("total_discount")) {
                    int discount = value.getInt("total_discount");
                    cart.setMaxScore(discount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (value.has("items")) {
                    JSONArray items = value.getJSONArray("items");
                    cart.setItems(parseItems(items));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (value.has("allowed_ew_credit")) {
                    int credit = value.getInt("allowed_ew_credit");
                    cart.setRank(credit);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception jsone) {
            jsone.printStackTrace();
        }
        return cart;
    }

    /**
     * All item keys share one try block, unlike parseCart, so the first bad value skips every
     * later key of that item, yet the entry is still returned. Fields map as item_key to label,
     * item_type to subtitle, item_id to description, item_title to image url, item_amount to
     * width, item_discount to height and item_net_amount to length.
     */
    private static ItemEntry parseCartItem(JSONObject value) {
        ItemEntry entry = new ItemEntry();
        try {

            if (value.has("item_key")) {
                String itemKey = value.getString("item_key");
                entry.setLabel(itemKey);
            }
            if (value.has("item_type")) {
                String itemType = value.getString("item_type");
                entry.setSubtitle(itemType);
            }
            if (value.has("item_id")) {
                String itemId = value.getString("item_id");
                entry.setDescription(itemId);
            }
            if (value.has("item_title")) {
                String itemTitle = value.getString("item_title");
                entry.setImageUrl(itemTitle);
            }
            if (value.has("item_amount")) {
                int amount = value.getInt("item_amount");
                entry.setWidth(amount);
            }
            if (value.has("item_discount")) {
                int discount = value.getInt("item_discount");
                entry.setHeight(discount);
            }
            if (value.has("item_net_amount")) {
                int netAmount = value.getInt("item_net_amount");
                entry.setLength(netAmount);
            }
        } catch (Exception jsone) {
            jsone.printStackTrace();
        }
        return entry;
    }

    public void loadCart(JSONObject value) {
        try {
            boolean success = value.getBoolean("status");
            if (!success) {
                return;
            }
            JSONObject data = value.getJSONObject("data");
            cart = parseCart(data);
        } catch (Exception jsone) {
            jsone.printStackTrace();
        }

    }

    /**
     * Items keep the array's order. An element that is not an object throws and ends the loop,
     * leaving only the items parsed before it.
     */
    private static ArrayList<ItemEntry> parseItems(JSONArray value) {
        ArrayList<ItemEntry> items = new ArrayList<>();
        try {
            for (int i = 0; i < value.length(); i++) {
                ItemEntry item = parseCartItem(value
                        .getJSONObject(i));
                if (item != null) {
                    items.add(item);
                }
            }
        } catch (Exception jsone) {
            jsone.printStackTrace();
        }
        return items;
    }

    public SectionGroup getCart() {
        return cart;
    }
}
