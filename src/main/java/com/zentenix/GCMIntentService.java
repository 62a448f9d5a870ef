/*
 * Handles push messages from Google Cloud Messaging for this app. When registration succeeds,
 * onRegistered stores the registration id and hands it to ServerUtilities. onUnregistered notifies
 * the server only if the device is still marked as registered there. onMessage reads the "message"
 * extra and passes it to generateNotification, which posts a status-bar notification that opens
 * MainActivity and then calls playTone. Deleted-message and error callbacks only write to the log.
 */
package com.zentenix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.zentenix.activities.MainActivity;
import com.zentenix.gcm.ServerUtilities;
import com.zentenix.utils.LogService;
import com.zentenix.utils.PersistentUtil;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    @SuppressWarnings("hiding")
    private static final String TAG = "GCMIntentService";

    public GCMIntentService() {
        // The base class receives this sender id string, and GCM registration is done against it.
        super("YOUR_GCM_SENDER_ID");
    }

    /**
     * Method called on device registered
     */
    @Override
    protected void onRegistered(Context context, String registrationId) {
        LogService.log(TAG, "***********Device registered: regId = " + registrationId);
        // PersistentUtil.setString takes the value first and the key last, so the id is stored
        // under "push_notification_reg_id".
        PersistentUtil.setString(context.getApplicationContext(), registrationId, "push_notification_reg_id");
        ServerUtilities.register(context, registrationId);
    }

    /**
     * Method called on device un-registered
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        LogService.log(TAG, "Device unregistered");
        // GCMRegistrar keeps its own flag recording whether the server registration completed. If
        // that flag is not set, there is nothing to remove on the server, so the callback is only
        // logged.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            ServerUtilities.unregister(context, registrationId);
        } else {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    /**
     * Method called on Receiving a new message
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        LogService.log(TAG, "Received message  :" + intent.getExtras());
        if (intent != null && intent.getExtras() != null) {
            try {

                // If the push carries no "message" extra, this is null and the notification is
                // posted with no body text.
                String message = intent.getExtras().getString("message");
                // The running state of MainActivity is only logged here. A notification is
                // generated whether or not the activity is in the foreground.
                LogService.log("ON_MESSAGE", "Activity is running : " + MainActivity.activityIsRunning);
                generateNotification(context, message);

            } catch (Exception e) {
                LogService.err(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Method called on receiving a deleted message
     */
    @Override
    protected void onDeletedMessages(Context context, int total) {
        LogService.log(TAG, "Received deleted messages notification");
    }

    /**
     * Method called on Error
     */
    @Override
    public void onError(Context context, String errorId) {
        LogService.log(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        LogService.log(TAG, "Received recoverable error: " + errorId);
        // The flag from the base class is returned unchanged. The GCM library uses it to decide
        // whether to retry.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Create a notification to inform the user that server has sent a message.
     */
    private void generateNotification(Context context, String message) {
        String title = "ZenteNix";

        Intent resultIntent = new Intent(context, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP together, an existing MainActivity instance is brought
        // forward and receives the intent, instead of a second copy being stacked on top.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // This builds a back stack from the parent activity declared for MainActivity, so pressing
        // Back after opening from the notification moves through that parent.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent = stackBuilder
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context);
        mBuilder.setContentTitle(title).setContentText(message);

        mBuilder.setSmallIcon(R.drawable.ic_notification);

        mBuilder.setContentIntent(resultPendingIntent);

        Notification notification = mBuilder.build();
        // Auto-cancel removes the notification as soon as the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is always 1, so each new message replaces the previous notification instead of
        // adding another one.
        notificationManager.notify(1, notification);

        playTone(context);
    }

    /**
     * Plays the default notification sound and vibrates for 300 ms. Any exception on this path is
     * logged and swallowed, so a missing sound or vibrator never disrupts message handling.
     */
    private void playTone(Context ctx) {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(ctx, notification);
            Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);


            // Sound and vibration are triggered together and only when the ringtone reports that
            // it is not already playing.
            if (!r.isPlaying()) {
                r.play();
                v.vibrate(300);
            }
        } catch (Exception e) {
            LogService.err(TAG, e.getMessage(), e);
        }

    }

}
