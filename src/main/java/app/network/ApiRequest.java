/*
 * Queues JSON requests on the shared RequestManager queue and routes each result to one
 * ResponseListener, keyed by a caller-chosen identifier. The constructor stores the listener and
 * context and calls init on the listener at once. The request methods then pick a request class
 * and a listener pair, set caching, tag and retry policy, and queue the request under its URL. The
 * listener classes reach back through the callback and context fields, so those two fields are
 * shared by every request an instance sends.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {

    /**
     * Read by listeners such as PostErrorListener, which forward each result or error here
     * together with its tag.
     */
    ResponseListener callback;
    Context context;

    public ApiRequest(Context context, ResponseListener observer){

        this.callback = observer;
        this.context = context;
        // init runs once per ApiRequest, before any request can be queued.
        this.callback.init();
    }

    public void getData(String url, Boolean shouldCache, String identifier_string){

        Request<JSONObject> request = new StringBodyRequest(this, Request.Method.GET, url, null, new BroadcastResponseListener(this, identifier_string), new SubmitErrorListener(this, identifier_string));

        request.setShouldCache(shouldCache);
        // The identifier doubles as the Volley tag, so a caller can cancel every request with that
        // identifier through the queue's cancelAll.
        request.setTag(identifier_string);
        // A 20000 ms socket timeout, zero retries and a backoff multiplier of 1.0, so a request
        // that times out goes straight to the error listener instead of being resent.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        RequestManager.getInstance(context).addToRequestQueue(request, url);
    }

    public void refreshData(String url, Boolean shouldCache, String identifier_string){
        Log.d("req fresh data  --- ", url);

        // Remove from persisted cache as well
        RequestManager.getInstance(context).getCachedString(url, context, Request.Method.GET);
        // Drops the cached entry so the request below goes to the network. Volley 1.2.1 caches a
        // GET under its URL alone.
        RequestManager.getInstance(context.getApplicationContext()).getRequestQueue().getCache().remove(url);

        Request<JSONObject> request = new AuthRequest(this, Request.Method.GET, url, null, new EventBroadcastListener(this, identifier_string), new FetchErrorListener(this, identifier_string));

        request.setShouldCache(true);
        request.setTag(identifier_string);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        RequestManager.getInstance(context).addToRequestQueue(request, url);
    }

    public void postData(String url, String identifier_string, HashMap<String, String> formDataPair, HashMap<String, String> headerDataPair) {
        Log.d("req post data  --- ", url);
        Request<JSONObject> request;
        // A null header map picks JsonAuthRequest with the Post listeners. Otherwise
        // HeaderAuthRequest sends the headers, with the HeaderPost listener.
        if (headerDataPair == null) {
            request = new JsonAuthRequest(context, Request.Method.POST, url, formDataPair, new PostResponseListener(this, identifier_string), new PostErrorListener(this, identifier_string));
        }
        else {
            request = new HeaderAuthRequest(this, context, Request.Method.POST, url, formDataPair, new HeaderPostResponseListener(this, identifier_string), new RequestErrorListener(this, identifier_string), headerDataPair);
        }
        // POST responses are not cached, whichever request class was chosen above.
        request.setShouldCache(false);
        request.setTag(identifier_string);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        RequestManager.getInstance(context).addToRequestQueue(request, url);
    }

    public void postJson(String url, String jsonString, String identifier_string) {
        Log.d("req post data  --- ", url);
        JSONObject json;
        // If jsonString does not parse, nothing is queued and the listener's onError runs.
        try {
            json = new JSONObject(jsonString);
            Request<JSONObject> customJsonRequest = new JsonBodyRequest(this, Request.Method.POST, url, json, new PinpointResponseListener(this, identifier_string), new ReportErrorListener(this, identifier_string));
            customJsonRequest.setShouldCache(false);
            customJsonRequest.setTag(identifier_string);
            customJsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            RequestManager.getInstance(context).addToRequestQueue(customJsonRequest, url);
        } catch (JSONException e) {
            e.printStackTrace();
            // The parse error reaches the caller wrapped as a VolleyError, through the same
            // onError path as a network failure, with the same identifier.
            callback.onError(new VolleyError(e), identifier_string);
        }

    }
}
