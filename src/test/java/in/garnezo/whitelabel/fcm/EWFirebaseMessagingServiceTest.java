/*
 * The push service is run under Robolectric and its notification is checked from the outside.
 * receive builds a data-only message from alternating key/value strings, hands it to a newly
 * created service, and reads back the notification posted under id 0 with no tag. opens pulls out
 * the intent that the notification's content PendingIntent was built with, so a test can check
 * which activity a tap starts and which extras it carries. Two test messages in a row also show
 * that a later post under id 0 carries its own slug.
 */
package in.garnezo.whitelabel.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.activity.HomeActivity;
import in.garnezo.whitelabel.activity.TestDetailActivity;
import in.garnezo.whitelabel.activity.TestSolutionActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push service turns a data message into a notification whose tap opens the screen of its type.
 */
@RunWith(RobolectricTestRunner.class)
public class EWFirebaseMessagingServiceTest {

    /** Hands the service a data message and returns the notification it shows. */
    private static Notification receive(String... pairs) {
        Map<String, String> data = new HashMap<>();
        // pairs must come in key/value order and have an even count, since an odd count makes
        // pairs[i + 1] throw; for example ("type", "test", "slug", "x") gives {type=test, slug=x}.
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        // Each call gets its own service, created through Robolectric so its onCreate runs. The
        // notification manager read below is the application's, though, so it is shared by every
        // call in one test.
        EWFirebaseMessagingService service = Robolectric.buildService(EWFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("000000000001").setData(data).build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // If the service posted under another id or with a tag, this returns null and the first
        // assertion on the result throws.
        return shadowOf(manager).getNotification(0);
    }

    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void messageBecomesANotificationOpeningItsScreen() {
        // The title and body travel as data keys, not as a notification payload.
        Notification test = receive("type", "test", "slug", "ntpc-full-mock-2",
                "pinpoint.notification.title", "New mock", "pinpoint.notification.body", "NTPC Full Mock 2 is live");
        assertEquals("New mock", shadowOf(test).getContentTitle().toString());
        assertEquals("NTPC Full Mock 2 is live", shadowOf(test).getContentText().toString());
        // Its channel exists, or the system drops it.
        assertNotNull(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)
                .getNotificationChannel(test.getChannelId()));
        assertEquals(TestDetailActivity.class.getName(), opens(test).getComponent().getClassName());
        assertEquals("ntpc-full-mock-2", opens(test).getStringExtra("test_slug"));
        // The next test message opens its own test, not the one before.
        assertEquals("group-d-full-mock-1", opens(receive("type", "test", "slug", "group-d-full-mock-1")).getStringExtra("test_slug"));

        // The count is sent as the string "12". getIntExtra only returns 12 if the service stored
        // it as an int, because an extra of another type gives the default 0.
        Intent solution = opens(receive("type", "test_solution", "attempt_id", "a9", "test_id", "t1", "test_total_questions", "12"));
        assertEquals(TestSolutionActivity.class.getName(), solution.getComponent().getClassName());
        assertEquals("a9", solution.getStringExtra("attempt_id"));
        assertEquals(12, solution.getIntExtra("test_total_questions", 0));

        // No type: the tap opens home.
        Notification plain = receive("pinpoint.notification.title", "Hello", "pinpoint.notification.body", "News");
        // With no "type" key, the tap falls back to the home screen.
        assertEquals(HomeActivity.class.getName(), opens(plain).getComponent().getClassName());
        assertEquals(R.drawable.applogo, plain.getSmallIcon().getResId());
    }
}
