/*
 * Requests the white-label settings for the running app's package and parses a successful reply
 * off the main thread with AppSettingsParser. It hands the resulting AccountProfile, or null, to
 * the activity given to the constructor. That activity must implement AppSettingsListener, since
 * every callback casts it. A false or missing status, an exception while checking it, and a
 * network error for this tag all report null.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.VolleyError;

import app.callback.AppSettingsListener;
import app.exam.json.AppSettingsParser;
import app.model.AccountProfile;
import app.network.ApiRequest;
import app.network.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader implements ResponseListener {

    private final Context context;
    private Activity activity;
    private ApiRequest request;

    public ConfigLoader(Activity activity) {
        context = activity;
        this.activity = activity;
        // Replies come back to this object, so onResponse and onError see every tag sent through
        // this request.
        request = new ApiRequest(context, this);
    }

    public void loadConfig() {
        // The application context's package name selects which app's settings are fetched.
        String url = "https://api.exams.example/v1/whitelabel/config?app_package=" + context.getApplicationContext().getPackageName();
        request.getData(url, true, "load.config.volley.tag");
    }

    @Override
    public void onResponse(JSONObject jsonObject, String dataTag) {

        if (dataTag.equalsIgnoreCase("load.config.volley.tag")) {
            try {

                if (jsonObject != null && jsonObject.has("status") && jsonObject.getBoolean("status")) {
                    parseConfig(jsonObject);
                } else {
                    ((AppSettingsListener) activity).onSettingsLoaded(null);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                ((AppSettingsListener) activity).onSettingsLoaded(null);
            } catch (Exception e) {
                e.printStackTrace();
                ((AppSettingsListener) activity).onSettingsLoaded(null);
            }
        }

    }

    private void parseConfig(JSONObject jsonObject) {
        // A new task is made for each reply, since an AsyncTask instance can run only once.
        new ConfigParseTask(jsonObject).execute();
    }

    @Override
    public void onError(VolleyError volleyError, String dataTag) {
        if (dataTag.equalsIgnoreCase("load.config.volley.tag")) {
            ((AppSettingsListener) activity).onSettingsLoaded(null);
        }
    }

    @Override
    public void init() {

    }

    private class ConfigParseTask extends AsyncTask<String, Integer, Boolean> {

        private AccountProfile config;
        private JSONObject json;

        public ConfigParseTask(JSONObject json) {
            this.json = json;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            AppSettingsParser parser = new AppSettingsParser(context);
            // Runs on a background thread. config stays null when the parser returns null.
            config = parser.parseSettings(json);
            return (config != null);
        }

        /**
         * Runs on the main thread and passes config whether or not parsing succeeded, so the
         * listener must handle null.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            ((AppSettingsListener) activity).onSettingsLoaded(config);
        }
    }
}
