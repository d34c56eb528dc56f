package in.garnezo.whitelabel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import in.garnezo.whitelabel.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Links into the app: goto/t/{slug} opens the test, goto/e and goto/home the home screen, any
 * other page of the site the web screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {

    /** Opens a link as the browser would and returns the screen the app starts for it. */
    private static Intent follow(Application app, String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks that the manifest routes this browsable link to DeepLinkActivity. Without this,
        // setClass below would hide a broken intent filter.
        assertEquals(DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // Start it explicitly so Robolectric builds exactly this activity, since resolution was
        // already checked above.
        view.setClass(app, DeepLinkActivity.class);
        Activity entry = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
        // The entry screen only dispatches: it must close once it has started the target screen.
        assertTrue(entry.isFinishing());
        // getNextStartedActivity takes the intent off the queue, so each call sees only the screen
        // its own link started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void linksOpenTheirScreens() throws Exception {
        Application app = AppHost.start();
        // The query string must not end up in the slug checked below.
        Intent test = follow(app, "https://www.learnova.example/goto/t/ntpc-full-mock-2?utm_source=mail");
        assertEquals(TestDetailActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("ntpc-full-mock-2", test.getStringExtra("test_slug"));

        // The app's own scheme routes the same way as https.
        assertEquals(HomeActivity.class.getName(), follow(app, "learnova://goto/home").getComponent().getClassName());

        // Plain http also reaches the web screen, and the url extra is the whole link unchanged.
        Intent web = follow(app, "http://www.learnova.example/news/ntpc-notification");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.learnova.example/news/ntpc-notification", web.getStringExtra("url"));
    }

    @Test
    public void incompleteLinksOpenNoBrokenScreen() throws Exception {
        Application app = AppHost.start();
        // goto/t with no slug: the test screen gets none (and says the test is not ready).
        Intent test = follow(app, "learnova://goto/t");
        assertEquals(TestDetailActivity.class.getName(), test.getComponent().getClassName());
        assertNull(test.getStringExtra("test_slug"));
        assertEquals(HomeActivity.class.getName(), follow(app, "https://www.learnova.example/goto/e").getComponent().getClassName());
        // A bare goto is a page of the site.
        assertEquals(WebActivity.class.getName(), follow(app, "https://www.learnova.example/goto").getComponent().getClassName());

        // Started with no link at all: it closes and opens nothing.
        Activity entry = Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        assertTrue(entry.isFinishing());
        // The queue is empty here because each follow above already took its own intent off it.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
