/*
 * Runs the app's request and config code over https against BackendServer, which is started once,
 * and checks whole flows. These are loading settings into a screen, a question-set attempt,
 * session validation and OTP errors. login posts a provider token and saves the returned key and
 * candidate _id as the session that later ApiRequest calls send. Probe keeps each listener answer
 * under its tag. waitFor idles the main looper until a condition holds, so each request helper
 * blocks until its answer has been delivered.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import app.callback.AppSettingsListener;
import app.exam.json.QuestionParser;
import app.model.AccountProfile;
import app.presenter.ConfigLoader;

import backend.BackendServer;

import com.android.volley.VolleyError;

import in.garnezo.whitelabel.utility.PreferenceStore;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own network code (ApiRequest, ConfigLoader, the parsers) against the backend stand-in
 * over https, with the hosts file and trust store that the build passes to the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendRoundTripTest {

    private static final String API = "https://api.learning-app.example";
    private final Context app = RuntimeEnvironment.getApplication();
    private final Probe probe = new Probe();

    /** Settings screen stand-in that keeps what ConfigLoader hands it. */
    public static class SettingsActivity extends Activity implements AppSettingsListener {
        /**
         * The answered flag lets waitFor tell a callback that passed null from no callback yet.
         */
        AccountProfile settings;
        boolean answered;

        @Override
        public void onSettingsLoaded(AccountProfile settings) {
            this.settings = settings;
            answered = true;
        }
    }

    /** Keeps each answer by tag; a Volley error is kept as its text. */
    static class Probe implements ResponseListener {
        final Map<String, Object> answers = new HashMap<>();

        @Override
        public void onResponse(JSONObject json, String tag) {
            answers.put(tag, json);
        }

        @Override
        public void onError(VolleyError error, String tag) {
            // The error is kept as text so that fail in await shows it in its message.
            answers.put(tag, "Volley error: " + error);
        }

        @Override
        public void init() {
        }

        JSONObject await(String tag) {
            waitFor(() -> answers.containsKey(tag));
            // The answer is removed, so a later request under the same tag, such as the second
            // validate call, waits for a new one.
            Object answer = answers.remove(tag);
            if (!(answer instanceof JSONObject)) {
                fail(tag + ": " + answer);
            }
            return (JSONObject) answer;
        }
    }

    static void waitFor(BooleanSupplier done) {
        // Waits up to 750 rounds of 20 ms, about fifteen seconds.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    @Before
    public void startServer() {
        BackendServer.startOnce();
    }

    private void saveSession(String login, String auth) {
        PreferenceStore user = new PreferenceStore(app, "in.garnezo.exam_logo.User");
        user.putString("in.garnezo.exam_logo.login", login);
        user.putString("in.garnezo.exam_logo.auth", auth);
    }

    private JSONObject post(String url, String... pairs) {
        HashMap<String, String> form = new HashMap<>();
        // pairs alternate key and value; an odd count throws on pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        // The URL doubles as the tag, so two posts to one URL must not be in flight at once.
        new ApiRequest(app, probe).postData(url, url, form, null);
        return probe.await(url);
    }

    private JSONObject get(String url) {
        new ApiRequest(app, probe).getData(url, true, url);
        return probe.await(url);
    }

    private void login(String providerToken) throws Exception {
        JSONObject data = post(API + "/candidate/dologin", "provider", "google", "token", providerToken).getJSONObject("data");
        // The token key becomes the stored login and the candidate's _id becomes the stored auth,
        // the pair that later requests send as the session.
        saveSession(data.getJSONObject("token").getString("key"), data.getJSONObject("candidate").getString("_id"));
    }

    @Test
    public void configLoaderHandsParsedSettingsToTheScreen() {
        // setup takes the activity through its start-up lifecycle before ConfigLoader gets it as
        // its listener.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        new ConfigLoader(activity).loadConfig();
        waitFor(() -> activity.answered);
        assertNotNull(activity.settings);
        // The assertion message is the phone text itself, so a failure shows what came back.
        assertTrue(activity.settings.getPhone(), activity.settings.getPhone().contains("\"exam_id\":\"e2\""));
    }

    @Test
    public void questionSetSyncComesBackWithTheServersAnswer() throws Exception {
        login("h3-sets");
        // markattempt opens an attempt and returns its id, which the sync and submit URLs then
        // carry.
        String attemptId = post("https://api.exam-portal.example/v1/question-set/id/qs1/markattempt").getJSONObject("data").getString("id");
        String sync = "https://api.exam-portal.example/v1/question-set/attempt/" + attemptId + "/sync";
        // Answers question q2 with choice 0. The reply carries that question's status, answer
        // flags and solution.
        new ApiRequest(app, probe).postJson(sync, "{\"question\":{\"id\":\"q2\",\"time_taken_in_ms\":1500,\"answer_choice_index\":[0],\"status\":1}}", "sync");
        JSONObject synced = probe.await("sync").getJSONObject("data");
        assertEquals(-1, synced.getInt("status"));
        // parseQuestionLenient reads the synced object and turns its correct-answer flags into the
        // text [0,1,0,0].
        assertEquals("[0,1,0,0]", QuestionParser.parseQuestionLenient(synced).getExplanation());
        assertFalse(synced.getString("solution").isEmpty());

        JSONObject result = post("https://api.exam-portal.example/v1/question-set/attempt/" + attemptId + "/submit").getJSONObject("data");
        // With one question answered, the submit result counts one wrong answer and two skipped.
        assertEquals(1, result.getInt("wrong_answer_count"));
        assertEquals(2, result.getInt("skipped_question_count"));
    }

    @Test
    public void sessionValidateSays4002OnlyForAnUnknownToken() throws Exception {
        String validate = "https://api.testprep.example/v2/candidate/session/validate";
        // This is a session the server never issued, so validate answers in the JSON body with
        // status false and code 4002.
        saveSession("nosuchkey", "nobody");
        JSONObject unknown = get(validate);
        assertFalse(unknown.getBoolean("status"));
        assertEquals(4002, unknown.getJSONObject("error").getInt("code"));

        login("h3-session");
        assertTrue(get(validate).getBoolean("status"));
    }

    @Test
    public void wrongOtpGivesAnErrorMessage() throws Exception {
        // The test logs in first so that the OTP calls carry a session.
        login("h3-otp");
        assertTrue(post(API + "/v1/candidate/mobile/otp/generate", "mobile_no", "9876543210").getBoolean("status"));
        JSONObject verify = post(API + "/v1/candidate/mobile/otp/verify", "mobile_no", "9876543210", "otp", "000000");
        assertFalse(verify.getBoolean("status"));
        assertFalse(verify.getJSONObject("error").getString("message").isEmpty());
    }
}
