/*
 * Fetches the subscription plans and parses a successful reply off the main thread with
 * CourseParser. It hands the RegionSettings list to the activity, which every callback casts to
 * CourseListener. A false or missing status, an exception while checking it, and a network error
 * for this tag all report null.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.VolleyError;

import app.callback.CourseListener;
import app.exam.json.CourseParser;
import app.model.RegionSettings;
import app.network.ApiRequest;
import app.network.ResponseListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlansLoader implements ResponseListener {

    private final ApiRequest request;
    private Context context;
    private Activity activity;

    public PlansLoader(Activity activity) {
        context = activity;
        this.activity = activity;
        request = new ApiRequest(context, this);
    }

    public void loadPlans() {
        request.getData("https://api.exams.example/v2/subscription/plans", false, "edge.plans.volley.tag");
    }

    @Override
    public void onResponse(JSONObject jsonObject, String dataTag) {
        if (dataTag.equalsIgnoreCase("edge.plans.volley.tag")) {
            try {

                if (jsonObject != null && jsonObject.has("status") && jsonObject.getBoolean("status")) {
                    // A new task starts for each successful reply and keeps its own reference to
                    // the JSON.
                    new PlansParseTask(jsonObject).execute();
                } else {
                    ((CourseListener) activity).onCoursesLoaded(null);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                ((CourseListener) activity).onCoursesLoaded(null);
            } catch (Exception e) {
                e.printStackTrace();
                ((CourseListener) activity).onCoursesLoaded(null);
            }
        }
    }

    @Override
    public void onError(VolleyError volleyError, String dataTag) {
        if (dataTag.equalsIgnoreCase("edge.plans.volley.tag")) {
            ((CourseListener) activity).onCoursesLoaded(null);
        }
    }

    @Override
    public void init() {

    }

    private class PlansParseTask extends AsyncTask<String, Integer, Boolean> {

        private final JSONObject json;
        private ArrayList<RegionSettings> plans;

        PlansParseTask(JSONObject json) {
            this.json = json;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            CourseParser parser = new CourseParser(context);
            parser.loadCourses(json);
            plans = parser.getCourses();
            // Returns true only for a non-empty list, but onPostExecute ignores this result.
            return !(plans == null || plans.size() <= 0);
        }

        /**
         * Passes plans as parsed, so the listener can receive null or an empty list.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            ((CourseListener) activity).onCoursesLoaded(plans);
        }
    }
}
