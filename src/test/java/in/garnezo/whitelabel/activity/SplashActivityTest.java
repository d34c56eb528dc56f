package in.garnezo.whitelabel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.presenter.AppUtils;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.AppHost;
import in.garnezo.whitelabel.utility.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The splash screen's branches: a push notification's extras open their screen, a saved session
 * is checked with the server before home opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Starts the splash as a tapped push notification would and returns the screen it opens. */
    private static Intent push(Application app, String from, String... extras) throws Exception {
        // Extras come as key, value pairs; an odd count makes extras[i + 1] throw.
        Intent intent = new Intent(app, SplashActivity.class).putExtra("from", from);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Clears the starts queued by earlier calls, so the returned intent is the one this splash
        // started.
        shadowOf(app).clearNextStartedActivities();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Runs the main looper long enough for the splash to start its next screen.
        AppHost.idle(2500);
        // Back from the opened screen does not return to the splash.
        assertTrue(splash.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushExtrasOpenTheirScreen() throws Exception {
        Application app = AppHost.start();
        // The "from" extra must equal this resource for the push to be honoured; any other sender
        // goes home, as the last checks show.
        String sender = app.getString(R.string.FIREBASE_NOTIFICATION_SENDER_ID);

        Intent test = push(app, sender, "type", "test", "slug", "ntpc-full-mock-2");
        assertEquals(TestDetailActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("ntpc-full-mock-2", test.getStringExtra("test_slug"));

        // Any app can send these extras, so the page opens in the browser, not the app's web view.
        Intent web = push(app, sender, "type", "web", "url", "http://www.learnova.example/news");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.learnova.example/news", web.getStringExtra("url"));
        assertFalse(web.getBooleanExtra("open_web_view", true));

        Intent store = push(app, sender, "type", "PLAY_STORE", "url", "https://play.example/app");
        assertEquals(WebActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("https://play.example/app", store.getStringExtra("url"));

        Intent result = push(app, sender, "type", "test_result", "attempt_id", "a1", "test_name", "Mock 1");
        assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("a1", result.getStringExtra("attempt_id"));
        assertEquals("Mock 1", result.getStringExtra("test_name"));

        Intent solution = push(app, sender, "type", "test_solution", "attempt_id", "a2", "test_id", "t1",
                "test_total_questions", "12");
        assertEquals(TestSolutionActivity.class.getName(), solution.getComponent().getClassName());
        assertEquals("a2", solution.getStringExtra("attempt_id"));
        assertEquals("t1", solution.getStringExtra("test_id"));
        // The extra was sent as the string "12" but arrives as an int, so the splash converts it
        // before passing it on.
        assertEquals(12, solution.getIntExtra("test_total_questions", 0));

        // Another sender, or a type the app does not know, shows the splash and goes home.
        assertEquals(HomeActivity.class.getName(), push(app, "999", "type", "test", "slug", "x").getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), push(app, sender, "type", "coupon").getComponent().getClassName());
    }

    @Test
    public void savedSessionIsCheckedBeforeHome() throws Exception {
        Application app = AppHost.start();
        // A first splash run, then a Google sign-in, leaves a saved session for the next splash to
        // check.
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = AppHost.follow(HomeActivity.class, 20000);
        AppHost.idle(1500);
        AppHost.loginWithGoogle(home);

        // A session the server accepts: home, still signed in.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.follow(HomeActivity.class, 20000);
        assertFalse(AppUtils.isLoggedOut(app));

        // A session the server no longer knows (4002): logout, then home signed out.
        new PreferenceStore(app, "in.garnezo.exam_logo.User").putString("in.garnezo.exam_logo.login", "kexpired");
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The logout screen opens first, and only then home.
        AppHost.follow(LogoutActivity.class, 20000);
        AppHost.follow(HomeActivity.class, 20000);
        assertTrue(AppUtils.isLoggedOut(app));
    }
}
