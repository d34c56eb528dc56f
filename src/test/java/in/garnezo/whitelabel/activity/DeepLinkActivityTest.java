package in.garnezo.whitelabel.activity;

import static org.junit.Assert.assertEquals;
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
 * Links into the app: goto/t/{slug} opens the test, goto/home the home screen, any other page of
 * the site the web screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {

    /** Opens a link as the browser would and returns the screen the app starts for it. */
    private static Intent follow(Application app, String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        view.setClass(app, DeepLinkActivity.class);
        Activity entry = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
        assertTrue(entry.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void linksOpenTheirScreens() throws Exception {
        Application app = AppHost.start();
        Intent test = follow(app, "https://www.learnova.example/goto/t/ntpc-full-mock-2?utm_source=mail");
        assertEquals(TestDetailActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("ntpc-full-mock-2", test.getStringExtra("test_slug"));

        assertEquals(HomeActivity.class.getName(), follow(app, "learnova://goto/home").getComponent().getClassName());

        Intent web = follow(app, "http://www.learnova.example/news/ntpc-notification");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.learnova.example/news/ntpc-notification", web.getStringExtra("url"));
    }
}
