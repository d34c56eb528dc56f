package app.exam.json;

import android.content.Context;

import app.model.ItemEntry;
import app.model.SectionGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartParser {
    private Context context;
    private SectionGroup cart;

    public CartParser(Context context) {
        this.context = context;
    }

    /**
     * Each field is optional and parsed independently. A missing or non-integer value leaves that
     * setter uncalled. The result is non-null unless construction itself throws.
     */
    public static SectionGroup parseCart(JSONObject value) {
        SectionGroup payment = null;
        try {
            payment = new SectionGroup();
            try {
                if (value.has("id")) {
                    String id = value.getString("id");
                    payment.setTitle(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (value.has("total_amount")) {
                    int amount = value.getInt("total_amount");
                    payment.setCount(amount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (value.has("total_net_amount")) {
                    int amount = value.getInt("total_net_amount");
                    payment.setScore(amount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (value.has("total_discount")) {
                    int discount = value.getInt("total_discount");
                    payment.setMaxScore(discount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (value.has("items")) {
                    JSONArray items = value.getJSONArray("items");
                    payment.setItems(parseItems(items));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (value.has("allowed_ew_credit")) {
                    int points = value.getInt("allowed_ew_credit");
                    payment.setRank(points);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception jsone) {
            jsone.printStackTrace();
        }
        return payment;
    }

    /**
     * Only keys that are present are applied. The first bad value aborts the rest, because all
     * fields share one try.
     */
    private static ItemEntry parseCartItem(JSONObject value) {
        ItemEntry entry = new ItemEntry();
        try {

            if (value.has("item_key")) {
                String code = value.getString("item_key");
                entry.setLabel(code);
            }
            if (value.has("item_type")) {
                String title = value.getString("item_type");
                entry.setSubtitle(title);
            }
            if (value.has("item_id")) {
                String description = value.getString("item_id");
                entry.setDescription(description);
            }
            if (value.has("item_title")) {
                String groupCode = value.getString("item_title");
                entry.setImageUrl(groupCode);
            }
            if (value.has("item_amount")) {
                int sequence = value.getInt("item_amount");
                entry.setWidth(sequence);
            }
            if (value.has("item_discount")) {
                int duration = value.getInt("item_discount");
                entry.setHeight(duration);
            }
            if (value.has("item_net_amount")) {
                int maxMarks = value.getInt("item_net_amount");
                entry.setLength(maxMarks);
            }
        } catch (Exception jsone) {
            jsone.printStackTrace();
        }
        return entry;
    }

    /**
     * Leaves cart unchanged (null on a fresh parser) when the status is false or parsing fails.
     */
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
     * An exception on one element stops the loop. Items parsed before it are still returned.
     */
    private static ArrayList<ItemEntry> parseItems(JSONArray value) {
        ArrayList<ItemEntry> tests = new ArrayList<>();
        try {
            for (int i = 0; i < value.length(); i++) {
                ItemEntry section = parseCartItem(value
                        .getJSONObject(i));
                if (section != null) {
                    tests.add(section);
                }
            }
        } catch (Exception jsone) {
            jsone.printStackTrace();
        }
        return tests;
    }

    public SectionGroup getCart() {
        return cart;
    }
}
