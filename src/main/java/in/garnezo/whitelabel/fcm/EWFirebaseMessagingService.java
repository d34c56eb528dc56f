/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification whose tap opens
 * a screen chosen by the data payload's "type" key. onMessageReceived hands the message to
 * showNotification. That method starts from HomeActivity and switches the target activity and its
 * extras by type. It takes the text from the notification part or, for data-only messages, from
 * payload keys. It then wraps the intent in a one-shot pending intent and creates the channel
 * before posting.
 */
package in.garnezo.whitelabel.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import in.garnezo.rrb.R;

import in.garnezo.whitelabel.activity.HomeActivity;
import in.garnezo.whitelabel.activity.TestDetailActivity;
import in.garnezo.whitelabel.activity.TestResultActivity;
import in.garnezo.whitelabel.activity.TestSolutionActivity;
import in.garnezo.whitelabel.activity.WebActivity;

import java.util.Map;

public class EWFirebaseMessagingService extends FirebaseMessagingService {
    private static final String NOTIFICATION_CHANNEL_ID = "notifications";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Firebase calls this for data messages and for any message that arrives while the app is
        // in the foreground. Notification messages that arrive in the background are shown by the
        // system and do not come through here.
        Log.d("FirebaseMessaging", "From: " + remoteMessage.getFrom());
        showNotification(remoteMessage);
    }

    private void showNotification(RemoteMessage remoteMessage) {

        // Fallback target, used when the payload is absent, has no type, or has a type that none
        // of the branches below matches.
        Intent intent = new Intent(this, HomeActivity.class);

        // Title defaults to the app name. Only a message with a notification part keeps it,
        // because the data-only branch replaces it with the payload title.
        String title = getResources().getString(R.string.app_name);
        String body = "";
        String testSlug = "";
        String url = "";
        String testName = "";
        String attemptId = null;
        String type = "";
        // Stays 0 when the count key is missing or not numeric.
        int totalQuestions = 0;
        String testId = null;
        Map<String, String> dataPayload = null;

        if (remoteMessage != null) {
            dataPayload = remoteMessage.getData();

            if (dataPayload != null) {
                type = dataPayload.get("type");
                url = dataPayload.get("url");
                testSlug = dataPayload.get("slug");
                testName = dataPayload.get("test_name");

                try {
                    attemptId = dataPayload.get("attempt_id");
                    testId = dataPayload.get("test_id");
                    // parseInt throws NumberFormatException on a missing (null) or non-numeric
                    // value. The catch then leaves totalQuestions at 0, while attemptId and
                    // testId, read first, keep their values.
                    totalQuestions = Integer.parseInt(dataPayload.get("test_total_questions"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dataPayload == null || type == null) {

                } else {
                    // Matching ignores case, so "Test" and "TEST" both open the test detail
                    // screen. "play_store" goes to the same web screen as "web", with the payload
                    // url.
                    if (type.equalsIgnoreCase("test")) {
                        intent = new Intent(EWFirebaseMessagingService.this, TestDetailActivity.class);
                        intent.putExtra("test_slug", testSlug);
                    } else if (type.equalsIgnoreCase("web")) {
                        intent = new Intent(EWFirebaseMessagingService.this, WebActivity.class);
                        intent.putExtra("url", url);
                    } else if (type.equalsIgnoreCase("test_result")) {
                        intent = new Intent(EWFirebaseMessagingService.this, TestResultActivity.class);
                        intent.putExtra("test_name", testName);
                        intent.putExtra("attempt_id", attemptId);
                    } else if (type.equalsIgnoreCase("test_solution")) {
                        intent = new Intent(EWFirebaseMessagingService.this, TestSolutionActivity.class);
                        intent.putExtra("attempt_id", attemptId);
                        intent.putExtra("test_id", testId);
                        intent.putExtra("test_total_questions", totalQuestions);
                    } else if (type.equalsIgnoreCase("play_store")) {
                        intent = new Intent(EWFirebaseMessagingService.this, WebActivity.class);
                        intent.putExtra("url", url);
                    }
                }
            }
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            if (notification != null) {
                // When a notification part is present, its body is used and the title stays the
                // app name.
                body = notification.getBody();
            } else if (dataPayload != null){
                // Data-only messages carry the title and body in the payload
                try {
                    title = dataPayload.get("pinpoint.notification.title");
                    body = dataPayload.get("pinpoint.notification.body");
                } catch (Exception ignored) {}
            }
        }

        // If the target activity is already in the task, the activities above it are finished and
        // it is brought forward rather than stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and FLAG_ONE_SHOT: the pending intent can be used only once, so a second
        // tap on the same notification does nothing. FLAG_UPDATE_CURRENT gives it this message's
        // extras rather than an earlier message's. FLAG_IMMUTABLE is required from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(EWFirebaseMessagingService.this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int notificationIcon;
        // API 21 and up uses the drawable icon; older versions use the mipmap one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            notificationIcon = R.drawable.applogo;
        else
            notificationIcon = R.mipmap.applogo;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(notificationIcon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification without a channel is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // Fixed id 0, so each message replaces the notification still on screen rather than adding
        // another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
