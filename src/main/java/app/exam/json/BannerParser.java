package app.exam.json;

import app.model.ContentItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerParser {

    public static ArrayList<ContentItem> parseBanners(JSONArray data) {
        ArrayList<ContentItem> news = new ArrayList<>();
        try {

            for (int i = 0; i < data.length(); i++) {
                ContentItem summary = parseBanner(data.getJSONObject(i));
                if (summary != null) {
                    news.add(summary);
                }
            }

        } catch (Exception jsone) {
            jsone.printStackTrace();
        }
        return news;
    }

    /**
     * Same rules as slider parsing. target_value is stored as content when it is a string and as
     * extra when it is an object.
     */
    private static ContentItem parseBanner(JSONObject value) {
        ContentItem entry = new ContentItem();
        try {
            String id = value.getString("medium_url");
            entry.setLabel(id);

            String value1 = value.getString("target_type");
            entry.setKind(value1);
            try {

                String action = value.getString("target_value");
                entry.setContent(action);

            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
            try {
                JSONObject action = value.getJSONObject("target_value");
                entry.setExtra(action);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }

        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }


        return entry;
    }

}
