/*
 * Drives presenters straight through their response and error callbacks, and checks what each one
 * hands to a recording activity. One test instead runs the whole Google login on LoginActivity and
 * checks how it ends. Before each test, start() brings up the app host. The tests that need a
 * signed-in user create a real session and attempt through post() and login() before asking a
 * presenter for anything. Screen records each callback under its own key, and take() runs the main
 * looper until that key shows up. UnknownApp changes only the package name the presenter reads
 * from the application context.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.provider.Settings;

import app.callback.AttemptsListener;
import app.callback.AppSettingsListener;
import app.callback.BooleanCallback;
import app.callback.CourseListener;
import app.model.AccountProfile;
import app.model.MediaStats;
import app.model.RegionSettings;
import app.network.ApiRequest;
import app.network.ResponseListener;

import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.AppHost;
import in.garnezo.whitelabel.activity.LoginActivity;
import in.garnezo.whitelabel.utility.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The presenters' answers and failure paths: logout, the exam's recent attempts, plans, the config
 * of an app the backend does not know, and a device registration that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenterPathsTest {

    /**
     * Name of the preference file that holds the session. The key under "login" stores the session
     * key, and the key under "auth" stores the candidate id. login() writes these entries, and the
     * logout test seeds and reads them.
     */
    private static final String USER = "in.garnezo.exam_logo.User";
    private Application app;

    /** Keeps what the presenters hand their screen. */
    public static class Screen extends Activity
            implements AttemptsListener, CourseListener, AppSettingsListener, BooleanCallback {
        /**
         * One entry per callback kind, keyed by the names keep() uses. A later call of the same
         * kind overwrites the earlier value until take() removes it.
         */
        final Map<String, Object> got = new ConcurrentHashMap<>();

        /**
         * "loaded" and "updated" are kept apart so a test can tell which of the two attempt
         * callbacks fired.
         */
        @Override
        public void onTestAttemptsLoaded(ArrayList<MediaStats> items) {
            keep("loaded", items);
        }

        @Override
        public void onRecentAttemptsLoaded(ArrayList<MediaStats> items) {
            keep("updated", items);
        }

        @Override
        public void onEmpty() {
            keep("empty", true);
        }

        @Override
        public void onCoursesLoaded(ArrayList<RegionSettings> courses) {
            keep("plans", courses);
        }

        @Override
        public void onSettingsLoaded(AccountProfile settings) {
            keep("config", settings);
        }

        @Override
        public void onResult(Boolean valid) {
            keep("logout", valid);
        }

        private void keep(String key, Object value) {
            // ConcurrentHashMap rejects null values with a NullPointerException, so a null from a
            // presenter is stored as the string "null". That is why the tests compare against
            // "null" rather than using assertNull.
            got.put(key, value == null ? "null" : value);
        }

        Object take(String key) throws InterruptedException {
            // Waits at most 400 rounds of idle(25), about ten seconds, and stops as soon as the
            // key is present.
            for (int i = 0; i < 400 && !got.containsKey(key); i++) {
                AppHost.idle(25);
            }
            assertTrue("no " + key, got.containsKey(key));
            // Removing the entry makes a second take of the same key wait for a fresh callback.
            // The logout test depends on this after each presenter call.
            return got.remove(key);
        }
    }

    /** A white-label build under a package the backend has no config for. */
    public static class UnknownApp extends Screen {
        @Override
        public Context getApplicationContext() {
            // Wraps the real application context so every other lookup still reaches the app. Only
            // the package name seen through getApplicationContext changes.
            return new ContextWrapper(super.getApplicationContext()) {
                @Override
                public String getPackageName() {
                    return "in.garnezo.unknown";
                }
            };
        }
    }

    @Before
    public void start() {
        app = AppHost.start();
    }

    private JSONObject post(String url, String... pairs) throws InterruptedException {
        Map<String, JSONObject> answer = new ConcurrentHashMap<>();
        HashMap<String, String> form = new HashMap<>();
        // Pairs come as key, value, key, value. With an odd count, the last pairs[i + 1] reads
        // past the end of the array.
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        new ApiRequest(app, new ResponseListener() {
            @Override
            public void onResponse(JSONObject json, String tag) {
                answer.put(tag, json);
            }

            @Override
            public void onError(VolleyError error, String tag) {
                // An error is stored as an empty object, so the loop below ends either way. A
                // caller that then reads "data" from it gets a JSONException.
                answer.put(tag, new JSONObject());
            }

            @Override
            public void init() {
            }
        }).postData(url, "t5", form, null);
        for (int i = 0; i < 400 && answer.isEmpty(); i++) {
            AppHost.idle(25);
        }
        // Returns null when neither callback arrives within about ten seconds.
        return answer.get("t5");
    }

    /** Logs a new account in as LoginActivity does and stores its session. */
    private void login() throws Exception {
        // The nanoTime suffix makes the token differ on every call, so each login creates a new
        // account.
        JSONObject data = post("https://api.learning-app.example/candidate/dologin", "provider", "google",
                "token", "t5-" + System.nanoTime()).getJSONObject("data");
        PreferenceStore user = new PreferenceStore(app, USER);
        user.putString("in.garnezo.exam_logo.login", data.getJSONObject("token").getString("key"));
        user.putString("in.garnezo.exam_logo.auth", data.getJSONObject("candidate").getString("_id"));
    }

    @Test
    public void logoutWipesTheLocalSessionOnlyWhenTheServerConfirms() throws Exception {
        PreferenceStore user = new PreferenceStore(app, USER);
        // Seeds a known session ("k1", "c1") so the test can see whether a failed logout leaves it
        // untouched.
        user.putString("in.garnezo.exam_logo.login", "k1");
        user.putString("in.garnezo.exam_logo.auth", "c1");
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        LogoutPresenter presenter = new LogoutPresenter(screen);
        // The presenter is called directly with the tag its request would carry. A status false
        // answer is reported as false.
        presenter.onResponse(new JSONObject("{status:false,error:{code:5000,message:'down'}}"), "destroy.session.volley.tag");
        assertEquals(false, screen.take("logout"));
        // A network error is reported the same way as a refusal.
        presenter.onError(new VolleyError("timeout"), "destroy.session.volley.tag");
        assertEquals(false, screen.take("logout"));
        assertEquals("a refused logout keeps the session", "k1", user.getString("in.garnezo.exam_logo.login"));
        // Only a status true answer makes the presenter report true and clear the session that
        // AppUtils.isLoggedOut checks.
        presenter.onResponse(new JSONObject("{status:true,data:{}}"), "destroy.session.volley.tag");
        assertEquals(true, screen.take("logout"));
        assertTrue(AppUtils.isLoggedOut(app));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recentAttemptsArriveAsTheExamsListOrNull() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // No session is stored yet, so the server refuses. The presenter passes null, which keep()
        // records as "null".
        new ExamAttemptsPresenter(screen).loadRecentExamAttempts("e1");
        assertEquals("signed out, the server refuses", "null", screen.take("updated"));
        login();
        // Creates one attempt on test t1 for the new account. The recent list should then hold
        // exactly that attempt, with its id returned by getUrl.
        String attemptId = post("https://api.exam-portal.example/v1/candidate/test/id/t1/attempt").getJSONObject("data").getString("id");
        new ExamAttemptsPresenter(screen).loadRecentExamAttempts("e1");
        ArrayList<MediaStats> recent = (ArrayList<MediaStats>) screen.take("updated");
        assertEquals(1, recent.size());
        assertEquals(attemptId, recent.get(0).getUrl());
        // The recent-attempts request must answer only through onRecentAttemptsLoaded, never
        // through the list or empty callbacks.
        assertFalse(screen.got.containsKey("loaded") || screen.got.containsKey("empty"));
    }

    @Test
    public void plansFailuresReachTheScreenAsNull() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        PlansLoader loader = new PlansLoader(screen);
        // Both failure forms, a status false answer and a network error, must reach the screen as
        // null plans.
        loader.onResponse(new JSONObject("{status:false,error:{code:5000,message:'down'}}"), "edge.plans.volley.tag");
        assertEquals("null", screen.take("plans"));
        loader.onError(new VolleyError("timeout"), "edge.plans.volley.tag");
        assertEquals("null", screen.take("plans"));
    }

    @Test
    public void configOfAnAppTheBackendDoesNotKnowIsNull() throws Exception {
        // The backend has no config for this package name, so loadConfig must answer with null
        // rather than fail.
        Screen screen = Robolectric.buildActivity(UnknownApp.class).setup().get();
        new ConfigLoader(screen).loadConfig();
        assertEquals("null", screen.take("config"));
    }

    @Test
    public void failedDeviceRegistrationEndsTheLoginSignedOut() throws Exception {
        // A device that reports no Android id cannot be registered.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // The Android id is cleared before the login screen starts, overriding the one
        // AppHost.start sets.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_gmail).performClick();
        // Takes the sign-in intent the Gmail button started. The next lines answer it with
        // RESULT_OK and a new account, as Google's sign-in activity would.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        GoogleSignIn.setNextAccount(new GoogleSignInAccount("t5-device-" + System.nanoTime()));
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        // Waits up to about ten seconds for the failure toast.
        for (int i = 0; i < 400 && !"Please try later".equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppHost.idle(25);
        }
        assertEquals("Please try later", ShadowToast.getTextOfLatestToast());
        // Drains every activity the app started. None of them may be the exam home.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse("no exam home opens", started.getComponent() != null
                    && started.getComponent().getClassName().endsWith("ExamNewHomeActivity"));
        }
        // After the failed registration, no device reference id is stored, the first-run flag
        // stays false and no session key is written.
        PreferenceStore device = new PreferenceStore(app, "in.garnezo.device.pref");
        assertNull(device.getString("in.garnezo.app.device_reference_id"));
        assertFalse(device.getBoolean("in.garnezo.app.first.run"));
        assertNull(new PreferenceStore(app, USER).getString("in.garnezo.exam_logo.login"));
    }
}
