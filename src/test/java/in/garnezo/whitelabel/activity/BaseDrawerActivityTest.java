/*
 * Walks the navigation drawer of a signed-in exam home, then a signed-out home screen. open() taps
 * a drawer position, follows the started activities to the expected screen within ten seconds and
 * idles. The positions used are 0 home, 1 about, 2 about exam, 3 knowledge hub, 4 profile, 5
 * purchases, 6 terms and 7 logout. The expected texts depend on the exam the login opened, which
 * is read back from the device preferences.
 */
package in.garnezo.whitelabel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.presenter.AppUtils;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.AppHost;
import in.garnezo.whitelabel.utility.PreferenceStore;

import java.time.Duration;
import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The navigation drawer and the pages it opens, for a signed-in user whose exam is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDrawerActivityTest {

    /** Taps the drawer entry at the given position and returns the screen it opens. */
    private static <T extends Activity> T open(BaseDrawerActivity from, int position, Class<T> type) throws Exception {
        ((ListView) from.findViewById(R.id.nav_list)).performItemClick(null, position, position);
        // follow() fails with an AssertionError if the screen does not open within ten seconds.
        T screen = AppHost.follow(type, 10000);
        AppHost.idle(1500);
        return screen;
    }

    private static String shown(Activity screen) {
        return AppHost.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void drawerOpensEachPage() throws Exception {
        Application app = AppHost.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = AppHost.follow(HomeActivity.class, 20000);
        AppHost.idle(1500);
        BaseDrawerActivity examHome = (BaseDrawerActivity) AppHost.loginWithGoogle(home);
        PreferenceStore device = new PreferenceStore(app, "in.garnezo.device.pref");
        // The login opens the first exam card, so the test reads which exam was saved. "e1"
        // selects the NTPC texts, and any other id selects Group D.
        boolean ntpc = "e1".equals(device.getString("in.garnezo.whitelabel.exam.id"));
        String examName = device.getString("in.garnezo.whitelabel.exam.name");

        AboutActivity about = open(examHome, 1, AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.tvcontent)).getText().toString().endsWith("- 1.0"));

        AboutExamActivity aboutExam = open(examHome, 2, AboutExamActivity.class);
        String tabs = shown(aboutExam);
        for (String tab : new String[] {"Introduction", "Syllabus", "Pattern", "Important Dates", "FAQ"}) {
            assertTrue(tabs, tabs.contains(tab));
        }
        WebView page = aboutExam.findViewById(R.id.tv_info);
        // The exam info comes from the HTML passed to loadDataWithBaseURL, not from a loaded URL.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains(examName + " recruits"));

        KnowledgeHubActivity hub = open(examHome, 3, KnowledgeHubActivity.class);
        String feed = shown(hub);
        assertTrue(feed, feed.contains(ntpc ? "NTPC notification out" : "Group D exam dates"));
        assertTrue(feed, !feed.contains(ntpc ? "Group D exam dates" : "NTPC notification out"));
        // An item without a picture is listed too.
        assertTrue(feed, feed.contains(ntpc ? "NTPC admit cards" : "Group D syllabus"));
        // The first item's age, from its date (01 Mar or 11 Apr 2024, India time).
        long days = Duration.between(Instant.parse(ntpc ? "2024-03-01T00:00:00Z" : "2024-04-11T00:00:00Z"), Instant.now()).toDays();
        // The expected age is whole days since the item's date divided by 30, with a trailing
        // space. For example, 400 days gives 400 / 30 = 13, so "13 months ".
        assertEquals(days / 30 + " months ", ((TextView) hub.findViewById(R.id.tvDate)).getText().toString());
        // Tapping an item shares its own link.
        ViewGroup items = hub.findViewById(R.id.llTitles);
        // The slugs are in list order and must match the first two items.
        String[] links = ntpc ? new String[] {"ntpc-notification", "ntpc-admit-card"} : new String[] {"group-d-dates", "group-d-syllabus"};
        for (int i = 0; i < 2; i++) {
            items.getChildAt(i).findViewById(R.id.cv).performClick();
            // Each tap starts a share intent whose EXTRA_TEXT is that item's news link.
            Intent share = shadowOf(app).getNextStartedActivity();
            assertEquals("https://www.learnova.example/news/" + links[i], share.getStringExtra(Intent.EXTRA_TEXT));
        }

        String profile = shown(open(examHome, 4, UserProfileActivity.class));
        assertTrue(profile, profile.contains("Google user") && profile.contains("Verify your mobile number"));

        open(examHome, 5, MyPurchasesActivity.class);

        TermsActivity terms = open(examHome, 6, TermsActivity.class);
        // The terms page loads the URL held in the terms_of_use string resource.
        assertEquals(app.getString(R.string.terms_of_use), shadowOf((WebView) terms.findViewById(R.id.webView1)).getLastLoadedUrl());

        open(examHome, 0, HomeActivity.class);

        open(examHome, 7, LogoutActivity.class);
        // Logging out returns to the home screen and clears the session.
        HomeActivity signedOut = AppHost.follow(HomeActivity.class, 10000);
        assertTrue(AppUtils.isLoggedOut(app));
        // Signed out, the drawer's header offers the login.
        assertEquals("Login", ((TextView) signedOut.findViewById(R.id.nav_name)).getText().toString());
        // Tapping the signed-out header must open the login screen.
        signedOut.findViewById(R.id.nav_header).performClick();
        AppHost.follow(LoginActivity.class, 5000);
    }

    @Test
    public void signedOutPagesWithoutAnExamClose() throws Exception {
        AppHost.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = AppHost.follow(HomeActivity.class, 20000);
        // With no saved exam, the about-exam and knowledge hub pages finish at once, and the first
        // shows "Exam not ready".
        assertTrue(open(home, 2, AboutExamActivity.class).isFinishing());
        assertEquals("Exam not ready", ShadowToast.getTextOfLatestToast());
        assertTrue(open(home, 3, KnowledgeHubActivity.class).isFinishing());
        // Signed out, the profile page only shows the retry toast.
        open(home, 4, UserProfileActivity.class);
        assertEquals("Please try later", ShadowToast.getTextOfLatestToast());
    }
}
