package com.selvonia.common;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.selvonia.dogfinger1.R;

/**
 * AppActivity.scheduleLocalNotification sets an alarm that delivers its message here, and this
 * receiver posts it as a notification on the channel that AppActivity creates.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int notification_id = intent.getIntExtra("notification_id", 0);
        String message = intent.getStringExtra("message");
        boolean sound = intent.getBooleanExtra("sound", false);

        // A tap opens the app where it was left.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The notification id doubles as the request code, so each scheduled notification keeps
        // its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes one already made under the same
        // id. Android 12 and later require a mutability flag.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notification_id, launch, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        if (sound) builder.setDefaults(NotificationCompat.DEFAULT_SOUND);

        // A second message with the same id replaces the notification still shown instead of
        // adding one.
        NotificationManagerCompat.from(context).notify(notification_id, builder.build());
    }
}
