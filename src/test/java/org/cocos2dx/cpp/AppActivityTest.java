package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.view.View;

import com.selvonia.dogfinger1.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.TimeZone;

/**
 * Launch, device info, exit, ad layout, pause and resume. The footer lift
 * is static and only set when there is room, as the game lays out once per process: the short
 * screen is laid out before the tall one.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppActivityTest {
    @Test
    public void launchReadsVersionAndCreatesChannel() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertNotNull(activity.getGLSurfaceView());
        assertEquals("1.0.0", AppActivity.getAppVersion());
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // LocalNotificationReceiver posts on the channel with this id, so the channel has to exist
        // once setup is done.
        assertNotNull(manager.getNotificationChannel(activity.getString(R.string.default_notification_channel_id)));
    }

    @Test
    public void deviceInfoComesFromTheDevice() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // The Build values change after setup, so the getters must read them on each call; the
        // switch to 13 at the end checks that again. It also shows that "8.1.0" gives 8.1 and "13"
        // gives 13.0.
        ShadowBuild.setVersionRelease("8.1.0");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Phone 1");
        // The qualifier adds Japanese language with region JP to the current configuration; the
        // country is read from that region.
        RuntimeEnvironment.setQualifiers("+ja-rJP");
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals(8.1f, AppActivity.getOsVersion(), 0.0001f);
        assertEquals("8.1.0", AppActivity.getOsVersionStr());
        assertEquals("Acme Phone 1", AppActivity.getDeviceName());
        assertEquals("JP", AppActivity.getUserCountry());
        assertEquals("Asia/Tokyo", AppActivity.getUserTimeZone());
        ShadowBuild.setVersionRelease("13");
        assertEquals(13.0f, AppActivity.getOsVersion(), 0.0001f);
    }

    @Test
    public void exitFinishesAndDestroyKillsTheProcess() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // exitApp only finishes the activity; the process is killed later, once the activity is
        // destroyed.
        AppActivity.exitApp();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void pauseAndResumeReachIronSource() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // last reads only the newest IronSource line, so these two asserts check the order: setup
        // ends with onResume and pause follows it.
        assertEquals("onResume", last("IronSource"));
        controller.pause();
        assertEquals("onPause", last("IronSource"));
    }

    @Test
    public void adAreasOnAShortScreen() throws Exception {
        // 320x470 px, aspect 1.47: the height sets the scale (470 / 960) and the sides are letterboxed.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GameThread.run(AppActivity::prepareInitialize);
        // The scale factor is 1.0 here and the footer is 50 px tall with no lift. Its top at 420
        // puts it flush with the bottom of the 470 px screen.
        assertEquals(1.0f, AppActivity.getScaleFactor(), 0f);
        assertEquals(50f, AppActivity.getFooterAdHeight(), 0f);
        assertArea(activity, "footer_base", 0, 420, 320, 50, View.VISIBLE);
        assertArea(activity, "rectangle_base", 10, -5, 300, 250, View.INVISIBLE);
        assertArea(activity, "native_base", 18, 52, 283, 146, View.INVISIBLE);
    }

    @Test
    @Config(qualifiers = "w320dp-h800dp-xhdpi")
    public void adAreasOnATallScreen() throws Exception {
        // 640x1600 px, aspect 2.5: the width sets the scale (1.0) and the footer is lifted onto the
        // bottom letterbox, (1600 - 1252) / 2 - 100 = 74 px.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GameThread.run(AppActivity::prepareInitialize);
        // The scale factor is 2.0 here, which doubles the footer to 100 px. Its top at 1426 is
        // 1600 minus the 74 px lift minus its own 100 px height.
        assertEquals(2.0f, AppActivity.getScaleFactor(), 0f);
        assertEquals(100f, AppActivity.getFooterAdHeight(), 0f);
        assertArea(activity, "footer_base", 0, 1426, 640, 100, View.VISIBLE);
        assertArea(activity, "rectangle_base", 20, 567, 600, 500, View.INVISIBLE);
        assertArea(activity, "native_base", 30, 676, 580, 300, View.INVISIBLE);
    }

    /**
     * Returns null when nothing was logged under the tag; otherwise it returns the message of the
     * newest item.
     */
    static String last(String tag) {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /**
     * getDeclaredField finds only fields declared on AppActivity itself. A wrong name throws
     * NoSuchFieldException and a value that is not a View throws ClassCastException.
     */
    static View field(AppActivity activity, String name) throws Exception {
        java.lang.reflect.Field field = AppActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (View) field.get(activity);
    }

    /**
     * Joining the five values into one string shows every mismatch in a single failure, with the
     * field name as the message.
     */
    private static void assertArea(AppActivity activity, String name, int x, int y, int width, int height, int visibility) throws Exception {
        View area = field(activity, name);
        assertEquals(name, x + "," + y + " " + width + "x" + height + " " + visibility,
                area.getLeft() + "," + area.getTop() + " " + area.getWidth() + "x" + area.getHeight() + " " + area.getVisibility());
    }
}
