package in.garnezo.whitelabel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.activity.ExamNewHomeActivity;
import in.garnezo.whitelabel.activity.LoginActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Plays the host's part for the app under Robolectric: starts the backend stand-in, runs the main
 * looper while the backend answers, and starts each activity the app asks for.
 */
public final class AppHost {

    /**
     * Static helpers only.
     */
    private AppHost() {
    }

    /** Starts the backend stand-in and grants what the app would ask the user for. */
    public static Application start() {
        BackendServer.startOnce();
        // Spinners animate forever; with the frame clock paused, idling ends.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // The app reads phone state; granting it up front means no permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A device has an Android id; Robolectric's has none until one is set.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        return app;
    }

    /** Runs the main looper for about the given time while the network answers. */
    public static void idle(long millis) throws InterruptedException {
        // Each round advances the main looper by 25 ms and sleeps 20 ms of real time so network
        // threads can answer. A time of zero or less runs no round.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper until the app starts an activity, then starts it. Returns null when the
     * app starts none within the time given.
     */
    public static Activity next(long millis) throws Exception {
        // Intents with no component, such as shares, are consumed and skipped. The found activity
        // is fully set up, then given 200 ms for its first requests.
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                idle(200);
                return activity;
            }
            idle(50);
        }
        return null;
    }

    /** Follows the started activities until one of the given type is up. */
    public static <T extends Activity> T follow(Class<T> type, long millis) throws Exception {
        // Each call to next gets only the time left. Activities of other types are set up and
        // passed by. When time runs out, the method throws instead of returning null.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Activity activity = next(end - System.currentTimeMillis());
            if (type.isInstance(activity)) {
                return type.cast(activity);
            }
        }
        throw new AssertionError("The app did not reach " + type.getSimpleName());
    }

    /** The shown texts of a view tree, one string. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        walk(view, "", out, false);
        return out.toString();
    }

    /** The view tree with class, id name, text and visibility, one view a line. */
    public static String tree(View view) {
        StringBuilder out = new StringBuilder();
        walk(view, "", out, true);
        return out.toString();
    }

    private static void walk(View view, String indent, StringBuilder out, boolean full) {
        // texts drops hidden subtrees whole; tree keeps them and marks GONE or INVISIBLE.
        if (!full && view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (full) {
            // Views without an id get no name, and idName gives "" for ids that resources cannot
            // name.
            String id = view.getId() > 0 ? idName(view) : "";
            String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE";
            out.append(indent).append(view.getClass().getSimpleName()).append(id.isEmpty() ? "" : " #" + id)
                    .append(text == null || text.length() == 0 ? "" : " \"" + text + "\"").append(shown).append('\n');
        } else if (text != null && text.length() > 0) {
            out.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), indent + "  ", out, full);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }

    /** The first shown text view under root with exactly this text, or null. */
    public static View find(View root, String text) {
        // A hidden parent hides its children too; the search is depth first and returns the first
        // match.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match exactly, not as a substring.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Signs in from the home screen's first exam card; see the method below. */
    public static Activity loginWithGoogle(Activity home) throws Exception {
        return loginWithGoogle(home, null);
    }

    /**
     * Opens the named exam of the home screen (the first card when null) and signs in with Google on
     * the login screen, answering the sign-in as the Google app would (a new account each call);
     * returns the exam home the app opens.
     */
    public static Activity loginWithGoogle(Activity home, String exam) throws Exception {
        // The named text must lie inside an R.id.cv card; the loop climbs parents until it reaches
        // one.
        View card = exam == null ? home.findViewById(R.id.cv) : find(home.getWindow().getDecorView(), exam);
        while (card.getId() != R.id.cv) {
            card = (View) card.getParent();
        }
        card.performClick();
        LoginActivity login = follow(LoginActivity.class, 10000);
        login.findViewById(R.id.btn_login_gmail).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // The nanoTime suffix makes a new account on each call.
        GoogleSignIn.setNextAccount(new GoogleSignInAccount("google-account-" + System.nanoTime()));
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        Activity examHome = follow(ExamNewHomeActivity.class, 20000);
        // Gives the exam home 3 s for its sections to load.
        idle(3000);
        return examHome;
    }
}
