/*
 * Makes a start-up run that prints results rather than asserting them. It builds the activity,
 * runs the two start-up calls on a GameThread, and prints the version, where each ad area landed
 * and the text of any dialog still showing. Setting ShadowLog.stream first sends every log line of
 * the start to the output too.
 */
package org.cocos2dx.cpp;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android and the game would, and prints what it shows. Run alone: mvn -q test -Dtest=AppStart */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GameThread.run(() -> {
            AppActivity.prepareInitialize();
            AppActivity.doInitialize();
        });
        System.out.println("App version: " + AppActivity.getAppVersion());
        print(activity, "footer", "footer_base");
        print(activity, "rectangle", "rectangle_base");
        print(activity, "native", "native_base");
        // getLatestDialog returns null when no dialog was created, hence the check before its
        // message is read.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
    }

    /**
     * Reads the private view the same way AppActivityTest.field does, and prints hidden for any
     * visibility other than VISIBLE.
     */
    private static void print(AppActivity activity, String name, String field) throws Exception {
        java.lang.reflect.Field f = AppActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        View area = (View) f.get(activity);
        System.out.println(name + " area: x=" + area.getLeft() + " y=" + area.getTop() + " size=" + area.getWidth() + "x" + area.getHeight()
                + (area.getVisibility() == View.VISIBLE ? " visible" : " hidden"));
    }
}
