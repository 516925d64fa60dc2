/*
 * Handles push messages and token refreshes. Each incoming message is shown as a notification that
 * opens Home, and a message carrying any data payload also enqueues one MyWorker run. New tokens
 * are stored as gsm_id in the private "referrer" preferences file, which InstallReferrerReceiver
 * also writes.
 */
package com.lorlelix.skweb.Utlis;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.prefs.SharedPrefsStore;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorlelix.skweb.Activity.Home;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // The message field is only logged; the notification text comes from the notification
        // payload instead.
        String msg = remoteMessage.getData().get("message");

        Log.d("msg", "onMessageReceived: " + msg);

        Intent intent = new Intent(this, Home.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP brings an existing Home to the front instead of stacking another one. Newer
        // Android releases require FLAG_IMMUTABLE or FLAG_MUTABLE, and FLAG_ONE_SHOT lets the
        // intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE| PendingIntent.FLAG_ONE_SHOT);

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String channelId = "Default";
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(2131755027)
                        .setContentTitle(notification != null ? notification.getTitle() : null)
                        .setContentText(notification != null ? notification.getBody() : null)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; creating a channel with an id that already exists just
        // updates it, so this can run on every message.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        // The id is 0 every time, so a newer message replaces any notification still shown.
        manager.notify(0, builder.build());

        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            scheduleWorker();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void scheduleWorker() {
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class).build();

        WorkManager.getInstance(this)
                .beginWith(work)
                .enqueue();
    }

    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);
        saveGsmId(token);
    }

    private void saveGsmId(String id) {
        SharedPrefsStore prefs = new SharedPrefsStore(
                getApplicationContext(),
                "referrer",
                Context.MODE_PRIVATE
        );
        prefs.put("gsm_id", id);
    }
}
