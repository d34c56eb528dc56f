/*
 * Turns a settings response into an AccountProfile. parseSettings checks the status flag, takes
 * the data object and hands it to buildSettings, which copies each known key into a profile field.
 * Each key is read in its own try block, so a missing or mistyped key leaves only that field
 * unset. A false or missing status, or a missing data object, yields null.
 */
package app.exam.json;

import android.content.Context;

import app.model.AccountProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSettingsParser {
    private Context context;

    public AppSettingsParser(Context context) {
        this.context = context;
    }

    /**
     * Keys go to profile fields as follows: ga_id to token, fb_app_id to nickname,
     * google_client_id to email, about_txt to avatar url, exams to phone and theme to address.
     */
    private AccountProfile buildSettings(JSONObject item) {
        AccountProfile settings = null;
        try {

            settings = new AccountProfile();

            try {
                String text = item.getString("ga_id");
                settings.setToken(text);
            } catch (JSONException jsone) {
            }

            try {
                String text = item.getString("fb_app_id");
                settings.setNickname(text);
            } catch (JSONException jsone) {
            }

            try {
                String text = item.getString("google_client_id");
                settings.setEmail(text);
            } catch (JSONException jsone) {
            }
            try {
                String text = item.getString("about_txt");
                settings.setAvatarUrl(text);
            } catch (JSONException jsone) {
            }
            try {
                // The exams array is stored as its JSON text, so an array [1,2] becomes the string
                // "[1,2]".
                JSONArray exams = item.getJSONArray("exams");
                settings.setPhone(exams.toString());
            } catch (JSONException jsone) {
            }
            try {
                String text = item.getString("theme");
                settings.setAddress(text);
            } catch (JSONException jsone) {
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return settings;
    }

    public AccountProfile parseSettings(JSONObject item) {
        AccountProfile settings = null;
        try {
            // getBoolean throws when status is absent, and the catch then returns null as well.
            boolean success = item.getBoolean("status");
            if (!success) {
                return settings;
            }
            JSONObject data = item.getJSONObject("data");
            settings = buildSettings(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return settings;
    }
}
