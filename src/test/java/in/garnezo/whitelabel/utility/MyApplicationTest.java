package in.garnezo.whitelabel.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * MyApplication's start updates the endpoint's attributes and registers the pinpoint receiver in
 * code, so the implicit broadcast the network listeners send reaches it and its events reach
 * Pinpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void theAppsPinpointBroadcastIsRecordedThroughTheReceiverItRegisters() {
        // Robolectric has already created the application and run its start, so the attribute
        // update and the receiver registration happened before this line.
        Application app = RuntimeEnvironment.getApplication();
        // The start gave the endpoint its "App Package" attribute.
        assertEquals(1, ShadowLog.getLogsForTag("EWApplication >>").size());
        Intent intent = new Intent("android.EWLogAWSPinpointEventReceiver");
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(intent);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof EWLogAWSPinpointEventReceiver);

        intent.putExtra("pinpoint_event_data_string",
                "[{\"name\":\"TEST_VIEW\",\"attributes\":{\"test_id\":\"t1\"}},{\"attributes\":{}}]");
        app.sendBroadcast(intent);
        // The broadcast is delivered on the main looper, and idle() runs it before the log is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> submitted = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Pinpoint")) {
            submitted.add(item.msg);
        }
        assertEquals("one event; the one without a name is skipped", 1, submitted.size());
        // The submitted batch is logged as "submit [NAME{attributes}]".
        assertEquals("submit [TEST_VIEW{test_id=t1}]", submitted.get(0));
    }
}
