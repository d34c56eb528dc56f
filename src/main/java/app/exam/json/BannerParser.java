/*
 * Builds ContentItem banners from a JSON array, calling parseBanner on each element and keeping
 * the array's order. An exception while reading the array ends the loop but keeps the banners
 * already added.
 */
package app.exam.json;

import app.model.ContentItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerParser {

    public static ArrayList<ContentItem> parseBanners(JSONArray data) {
        ArrayList<ContentItem> banners = new ArrayList<>();
        try {

            for (int i = 0; i < data.length(); i++) {
                ContentItem banner = parseBanner(data.getJSONObject(i));
                if (banner != null) {
                    banners.add(banner);
                }
            }

        } catch (Exception jsone) {
            jsone.printStackTrace();
        }
        return banners;
    }

    /**
     * medium_url (stored as label) and target_type (stored as kind) must both be present for
     * target_value to be read. If either is missing, the banner is still returned with fewer
     * fields set. target_value is read once as text into content and once as an object into extra.
     * On Android, getString turns a non-string value into text, so an object target fills both
     * fields.
     */
    private static ContentItem parseBanner(JSONObject value) {
        ContentItem banner = new ContentItem();
        try {
            String mediumUrl = value.getString("medium_url");
            banner.setLabel(mediumUrl);

            String targetType = value.getString("target_type");
            banner.setKind(targetType);
            try {

                String targetValue = value.getString("target_value");
                banner.setContent(targetValue);

            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
            try {
                JSONObject targetValue = value.getJSONObject("target_value");
                banner.setExtra(targetValue);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }

        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }


        return banner;
    }

}
