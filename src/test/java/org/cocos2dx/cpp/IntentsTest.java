/*
 * Checks the intents and dialogs AppActivity produces for the game: a screenshot served through a
 * content provider, share and mail choosers, links to sites, other apps and the store, clipboard
 * copy and the logging of stored consent values. Before a test expects an intent to resolve,
 * installHandler registers an activity and intent filter under a package name. Started activities
 * are read back from the shadow one at a time; getNextStartedActivity returns null when nothing
 * was started.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.AppActivityTest.last;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Share, links, mail, screenshots, copy text and the debug log. */
@RunWith(RobolectricTestRunner.class)
public class IntentsTest {
    private AppActivity activity;
    private ShadowActivity shadow;

    /**
     * A new activity and shadow for every test, so no started activities carry over between tests.
     */
    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    private void installHandler(String packageName, IntentFilter filter) {
        // The class name is the package plus ".Main", which linksOpenSitesAppsAndTheStore expects
        // as the launched component.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static IntentFilter filter(String action, String category) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        return filter;
    }

    /**
     * Takes the next started activity, requires it to be a chooser, and returns the intent wrapped
     * inside it.
     */
    private Intent chosen() {
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    @Test
    public void screenshotPathGivesAContentUri() throws Exception {
        assertTrue(AppActivity.hasWriteExternalStoragePermission());
        // The path is screenshot.jpg in the app's external Pictures directory. Four bytes are
        // written there so the provider's size column can be checked.
        String path = GameThread.call(AppActivity::getScreenshotSavePath);
        assertEquals(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "screenshot.jpg").toString(), path);
        Files.write(new File(path).toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));

        // savePicture returns a content URI under the app's provider authority rather than a file
        // path. Querying that URI gives the file name and the 4-byte size.
        String uri = GameThread.call(() -> AppActivity.savePicture(path));
        assertTrue(uri, uri.startsWith("content://com.example.dogfinger1.provider/"));
        try (Cursor file = activity.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("screenshot.jpg", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(4, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void shareStartsAChooser() throws Exception {
        GameThread.run(() -> AppActivity.commonShare("text", null));
        // With no app able to take ACTION_SEND, share starts nothing, not even a chooser.
        assertNull(shadow.getNextStartedActivity());

        IntentFilter send = filter(Intent.ACTION_SEND, Intent.CATEGORY_DEFAULT);
        send.addDataType("*/*");
        installHandler("com.other.share", send);
        GameThread.run(() -> AppActivity.commonShare("text", null));
        Intent text = chosen();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        // Without an image the share is plain text. With a content URI it becomes image/jpeg and
        // carries the URI as EXTRA_STREAM.
        assertEquals("text/plain", text.getType());
        assertEquals("text", text.getStringExtra(Intent.EXTRA_TEXT));

        GameThread.run(() -> AppActivity.commonShare("text", "content://com.example.dogfinger1.provider/external_files/Pictures/screenshot.jpg"));
        Intent image = chosen();
        assertEquals("image/jpeg", image.getType());
        assertEquals("content://com.example.dogfinger1.provider/external_files/Pictures/screenshot.jpg", image.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).toString());
    }

    @Test
    public void linksOpenSitesAppsAndTheStore() throws Exception {
        GameThread.run(() -> AppActivity.toWebsite("https://example.com/"));
        Intent site = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://example.com/", site.getDataString());

        GameThread.run(() -> AppActivity.toStore("com.other.game"));
        // The store link carries the app's own package as a URL-encoded utm_source referrer.
        assertEquals("https://play.google.com/store/apps/details?id=com.other.game&referrer=utm_source%3Dcom.example.dogfinger1",
                shadow.getNextStartedActivity().getDataString());

        assertFalse(AppActivity.isAlreadyInstalled("com.other.game"));
        GameThread.run(() -> AppActivity.toApp("com.other.game"));
        // toApp launches only an installed package; until a launcher filter is registered, nothing
        // starts.
        assertNull(shadow.getNextStartedActivity());

        installHandler("com.other.game", filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER));
        assertTrue(AppActivity.isAlreadyInstalled("com.other.game"));
        GameThread.run(() -> AppActivity.toApp("com.other.game"));
        assertEquals("com.other.game.Main", shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mailIsComposedInAChooser() throws Exception {
        IntentFilter mail = filter(Intent.ACTION_SENDTO, Intent.CATEGORY_DEFAULT);
        mail.addDataScheme("mailto");
        installHandler("com.other.mail", mail);
        GameThread.run(() -> AppActivity.composeMail("support@example.com", "Hello", "Body"));
        Intent intent = chosen();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        // The address travels in EXTRA_EMAIL while the mailto URI stays bare.
        assertEquals("mailto:", intent.getDataString());
        assertArrayEquals(new String[]{"support@example.com"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", intent.getStringExtra(Intent.EXTRA_TEXT));

        GameThread.run(() -> AppActivity.composeMail(null, null, "Body"));
        intent = chosen();
        // A null address or subject leaves its extra out rather than storing an empty value.
        assertFalse(intent.hasExtra(Intent.EXTRA_EMAIL));
        assertFalse(intent.hasExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void copiedTextIsOnTheClipboardWithAnOkDialog() throws Exception {
        GameThread.run(() -> AppActivity.copyText("ABC-123", "Copied!"));
        assertEquals("ABC-123", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Copied!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The empty GameThread run idles the main looper after the click, so the dismissal has
        // taken effect before the check.
        GameThread.run(() -> {});
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storedConsentValuesAreLogged() {
        // One string and one int are stored, so the string lookup and the int lookup are both
        // covered.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_TCString", "CQ1234").putInt("IABTCF_gdprApplies", 1).commit();
        AppActivity.showContentByKey("IABTCF_TCString", true);
        assertEquals("IABTCF_TCString: CQ1234", last("AppActivity"));
        AppActivity.showContentByKey("IABTCF_gdprApplies", false);
        assertEquals("IABTCF_gdprApplies: 1", last("AppActivity"));
        // A missing key logs NULL when read as a string and -1 when read as an int.
        AppActivity.showContentByKey("IABTCF_Missing", true);
        assertEquals("IABTCF_Missing: NULL", last("AppActivity"));
        AppActivity.showContentByKey("IABTCF_Missing", false);
        assertEquals("IABTCF_Missing: -1", last("AppActivity"));
    }
}
