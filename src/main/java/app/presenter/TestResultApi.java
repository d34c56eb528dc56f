package app.presenter;

import android.app.Activity;

import com.android.volley.VolleyError;

import app.callback.TestResultCallback;
import app.exam.json.TestResultParser;
import app.network.ApiRequest;
import app.network.ResponseListener;

import org.json.JSONObject;

/**
 * Loads the computed result of one test attempt for a screen that implements TestResultCallback:
 * onLoadingStarted while the request is on its way, then onTestResultLoaded with the result, or with null
 * when it failed.
 */
public class TestResultApi implements ResponseListener {

    private final Activity activity;
    private final ApiRequest volleyHelper;

    public TestResultApi(Activity activity) {
        this.activity = activity;
        volleyHelper = new ApiRequest(activity, this);
    }

    public void loadTestResult(String attemptId) {
        // The base address here must match TestApi's, since the two are written separately.
        String url = "https://api.exam-portal.example/v1/candidate/test/attempt/" + attemptId + "/result";
        volleyHelper.getData(url, true, "load.test.result.volley.tag");
    }

    /**
     * A false status or a null response leaves the parser without a result, which reports null.
     */
    @Override
    public void onResponse(JSONObject response, String tag) {
        // A new parser for each answer, so no result carries over from an earlier call.
        TestResultParser parser = new TestResultParser(activity);
        parser.loadTestResult(response);
        ((TestResultCallback) activity).onTestResultLoaded(parser.getTestResult());
    }

    /**
     * Errors skip the parser and report null directly, as a false status does.
     */
    @Override
    public void onError(VolleyError error, String tag) {
        ((TestResultCallback) activity).onTestResultLoaded(null);
    }

    /**
     * The activity must implement TestResultCallback; this method and both result paths cast to
     * it.
     */
    @Override
    public void init() {
        ((TestResultCallback) activity).onLoadingStarted();
    }
}
