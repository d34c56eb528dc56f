/*
 * Ends a user's session: logout() posts a logout request carrying an auth header built from stored
 * login values and the device id, and only when the server answers with status true does
 * logoutAll() sign out of Facebook login, clear WebView cookies, drop the cached profile and wipe
 * the stored user preferences. The Activity must implement BooleanCallback and receives the
 * server's status, or false on a network error.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import app.callback.BooleanCallback;
import app.network.ApiRequest;
import app.network.ResponseListener;

import in.garnezo.whitelabel.utility.PreferenceStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutPresenter implements ResponseListener {
    private final ApiRequest volleyHelper;
    private final Context context;
    private final Activity activity;

    public LogoutPresenter(Activity activity) {
        this.context = activity;
        this.activity = activity;
        volleyHelper = new ApiRequest(this.context, this);
    }

    private void clearCookies() {

        // The sync manager is created before the cookie manager is used, as older platform
        // versions require; after removeAllCookie the later two removals find nothing more to
        // remove.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeExpiredCookie();
        cookieManager.removeSessionCookie();
    }

    private void logoutFromServer() {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        PreferenceStore preferenceStore = new PreferenceStore(context, "in.garnezo.exam_logo.User");
        String login = preferenceStore.getString("in.garnezo.exam_logo.login");
        String auth = preferenceStore.getString("in.garnezo.exam_logo.auth");
        PreferenceStore store = new PreferenceStore(context, "in.garnezo.device.pref");
        String deviceId = store.getString("in.garnezo.app.device_reference_id");

        if (null != login) {
            // The header is login and auth joined by "-", e.g. login "u1" and auth "k9" give
            // "u1-k9"; it is added only when login is non-null, and a null auth would be written
            // as "null".
            headers.put("ew-auth-token", login + "-" + auth);
        }
        try {
            // The device id may be null if it was never stored; it is sent as it is.
            params.put("device_object_id", deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        volleyHelper.postData("https://api.exam-portal.example/candidate/logout", "destroy.session.volley.tag", params, headers);
    }

    private void logOutFacebook() {
        // The SDK is initialized before LoginManager is used.
        FacebookSdk.sdkInitialize(context);
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onResponse(JSONObject response, String tag) {
        // Starts as false, so a missing response or a missing status key reports false.
        Boolean status = false;
        try {
            if (tag.equalsIgnoreCase("destroy.session.volley.tag")) {
                if (null != response) {
                    if (response.has("status")) {
                        status = response.getBoolean("status");
                        if (status) {
                            // Local sign-out happens only when the server confirms; on false the
                            // stored credentials stay in place.
                            logoutAll();
                        }
                    }
                }
                ((BooleanCallback) activity).onResult(status);
            }
        } catch (JSONException e) {
            // A status that cannot be read as a boolean reports false.
            e.printStackTrace();
            ((BooleanCallback) activity).onResult(status);
        }
    }

    @Override
    public void onError(VolleyError error, String tag) {
        if (tag.equalsIgnoreCase("destroy.session.volley.tag")) {
            ((BooleanCallback) activity).onResult(false);
        }
    }

    @Override
    public void init() {

    }

    /**
     * Nothing is sent to the server: the local session keyed by the stored auth value is cleared.
     */
    public void clearLocalSession() {
        PreferenceStore preferenceStore = new PreferenceStore(context, "in.garnezo.exam_logo.User");
        String auth = preferenceStore.getString("in.garnezo.exam_logo.auth");
        LocalSessionStore store = new LocalSessionStore(context);
        store.clearSession(auth);
    }

    public void logout() {
        logoutFromServer();
    }

    /**
     * The steps run in order: Facebook sign-out, cookies, cached profile, then the user
     * preferences, which removes the stored login and auth last.
     */
    public void logoutAll() {
        logOutFacebook();
        clearCookies();
        DashboardPresenter.clearProfile();
        PreferenceStore preferenceStore = new PreferenceStore(context, "in.garnezo.exam_logo.User");
        preferenceStore.clear();
    }
}
