/*
 * Checks AppActivity's local notification scheduling and its notification and storage permission
 * requests under Robolectric. Each test sets up a fresh AppActivity and calls its static methods
 * inside GameThread.run. It then reads the outcome through shadows of the alarm manager,
 * notification manager and activity. The alarm test fires the alarm and idles the main looper
 * before it reads the posted notification.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Looper;

import com.selvonia.dogfinger1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

/** The notification permission, and local notifications from alarm to notification. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private static ShadowAlarmManager alarms(AppActivity activity) {
        return shadowOf(activity.getSystemService(AlarmManager.class));
    }

    @Test
    public void scheduledNotificationIsPostedWhenTheAlarmFires() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        long before = ShadowSystem.currentTimeMillis();
        // Both calls use id 1, and the test expects only one alarm afterwards; the text of the
        // fired notification shows that this alarm is the second call's.
        GameThread.run(() -> AppActivity.scheduleLocalNotification("Later", 60f, false, 0, 1));
        GameThread.run(() -> AppActivity.scheduleLocalNotification("Come back", 2.9f, true, 0, 1));
        long after = ShadowSystem.currentTimeMillis();

        assertEquals(1, alarms(activity).getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(activity).getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The test expects the trigger time 2000 ms after the call, so the 2.9 s delay counts as 2
        // whole seconds; the clock is read before and after the calls because it may move between
        // them.
        assertTrue(alarm.getTriggerAtMs() >= before + 2000 && alarm.getTriggerAtMs() <= after + 2000);

        alarms(activity).fireAlarm(alarm);
        // Runs the work that the fired alarm queued on the main looper, so the notification is
        // posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
        assertNotNull(notification);
        assertEquals(activity.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals(activity.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        // Masks out every flag but auto-cancel, so other flags set on the notification can't break
        // the check.
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(AppActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void unschedulingCancelsIdsZeroToThree() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GameThread.run(() -> {
            for (int id = 0; id <= 4; id++) AppActivity.scheduleLocalNotification("Come back", 60f, false, 0, id);
            AppActivity.unscheduleAllLocalNotification();
        });
        assertEquals(1, alarms(activity).getScheduledAlarms().size());
        // Ids 0 to 4 are scheduled, and each alarm's PendingIntent carries its id as request code,
        // so the single alarm left, code 4, shows that unscheduling reaches only ids 0 to 3.
        assertEquals(4, shadowOf(alarms(activity).getScheduledAlarms().get(0).operation).getRequestCode());
    }

    @Test
    public void notificationPermissionIsAskedOnce() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        shadowOf(activity.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        GameThread.run(AppActivity::registerRemoteNotification);
        // With the permission already granted, registering must neither request it nor set the
        // requested flag.
        assertNull(shadow.getLastRequestedPermission());
        assertFalse(ShadowAppActivity.notificationPermissionRequested);

        shadowOf(activity.getApplication()).denyPermissions("android.permission.POST_NOTIFICATIONS");
        AppActivity.existPopupAd();
        GameThread.run(AppActivity::registerRemoteNotification);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", request.requestedPermissions[0]);
        assertTrue(ShadowAppActivity.notificationPermissionRequested);
        // While the request is pending, existPopupAd is expected to report true.
        assertTrue(AppActivity.existPopupAd());
        GameThread.run(AppActivity::registerRemoteNotification);
        // A third call makes no new request, because the last request is still the same object.
        assertSame(request, shadow.getLastRequestedPermission());
    }

    @Test
    public void storageRequestResultClearsTheRequestingFlag() {
        // Below API 29 the storage permission is asked for at launch.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            assertTrue(AppActivity.isPermissionRequesting());
            // Request code 2 is the notification request, so its result (0 means granted) leaves
            // the flag set; only the result for code 1, storage, clears it.
            activity.onRequestPermissionsResult(2, new String[]{"android.permission.POST_NOTIFICATIONS"}, new int[]{0});
            assertTrue(AppActivity.isPermissionRequesting());
            activity.onRequestPermissionsResult(1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{0});
            assertFalse(AppActivity.isPermissionRequesting());
        } finally {
            // Set back in finally, so a failed assertion still leaves later tests at 35 rather
            // than 28.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
