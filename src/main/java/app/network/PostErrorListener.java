/*
 * Passes a failed request's VolleyError to the owning ApiRequest's callback, together with the
 * identifier the request was queued under.
 */
package app.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PostErrorListener implements Response.ErrorListener {
    final ApiRequest manager;
    final String tag;

    PostErrorListener(ApiRequest manager, String tag){
        this.manager = manager;
        this.tag = tag;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        manager.callback.onError(error, tag);
    }
}
