/*
 * Starts the app as its launcher would and checks the visible text of what it reaches. home()
 * starts the host, launches SplashActivity and follows the started activities until HomeActivity
 * is up, waiting up to 20 seconds. It then idles so the exam list can load. The second test goes
 * on to a Google login from the first exam card.
 */
package in.garnezo.whitelabel;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import in.garnezo.whitelabel.activity.HomeActivity;
import in.garnezo.whitelabel.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app as its launcher starts it: splash, the home screen's exam list, and an exam's home after
 * a Google login.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static Activity home() throws Exception {
        AppHost.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity home = AppHost.follow(HomeActivity.class, 20000);
        AppHost.idle(1500);
        return home;
    }

    @Test
    public void homeListsTheSeedExams() throws Exception {
        // texts() collects only visible text views, so hidden entries do not count.
        String shown = AppHost.texts(home().getWindow().getDecorView());
        assertTrue(shown, shown.contains("RRB NTPC"));
        assertTrue(shown, shown.contains("RRB Group D"));
    }

    @Test
    public void loggedInExamOpensItsHomeSections() throws Exception {
        Activity examHome = AppHost.loginWithGoogle(home());
        String shown = AppHost.texts(examHome.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Featured mocks"));
        // Either mock name is accepted, because the exam home belongs to whichever exam the first
        // card shows.
        assertTrue(shown, shown.contains("Group D Full Mock 1") || shown.contains("NTPC Full Mock 1"));
        assertTrue(shown, shown.contains("Quick Practice"));
    }
}
