/*
 * Hosts a cocos2d-x game and gives it static entry points that reach the one live activity through
 * base_activity. These cover device info, sharing and links, screenshots, local notifications,
 * privacy consent, Firebase and AdMob ads. Startup runs in order: onCreate stores the instance,
 * prepareInitialize measures the screen and builds the ad overlay views, and doInitialize creates
 * Analytics and starts the consent flow. The consent flow (startUMP, then afterUMP) pushes consent
 * to the ad networks and Firebase and, once ads may be requested, starts the Mobile Ads SDK, whose
 * completion loads every ad format and fetches Remote Config. Most state is static and shared
 * between threads: UI work is posted with runOnUiThread, while two getters block their caller
 * until a callback flips a volatile flag.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.facebook.ads.AdSettings;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.ironsource.mediationsdk.IronSource;
import com.selvonia.common.LocalNotificationReceiver;
import com.selvonia.dogfinger1.R;
import com.unity3d.ads.metadata.MetaData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Nearly every member is static so callers need no instance; members that touch views or the
 * context go through base_activity, which stays null if onCreate returned early.
 */
public class AppActivity extends Cocos2dxActivity {
	// 利用する広告ネットワークの初期化が完了したかどうか
	private static boolean admob_initialize_complete = false;
	/**
	 * Anchored adaptive banner size computed in getScreenInfo from the GL view width in dp;
	 * makeBase hands it to the footer AdView, so getScreenInfo must run first.
	 */
	static private AdSize admob_footer_size = null;
	
	// 各広告の表示範囲のサイズ(px単位)
	static private int footer_ad_width = 0, footer_ad_height = 0, rectangle_ad_width = 0, rectangle_ad_height = 0;
	static private int footer_rectangle_span = 0, footer_lift = 0;	// スペース確保関連
	
	// MRECネイティブを出すエリアの位置とサイズ(px単位)
	static private int native_ad_x = 0, native_ad_y = 0, native_ad_width = 0, native_ad_height = 0;
	
	// ゲーム座標をpixに変換する係数
	static private float cc_to_pix;

	// 各広告の表示枠の RelativeLayout.LayoutParams
	static private RelativeLayout.LayoutParams footer_rect = null, rectangle_rect = null, native_rect = null;
	
	// 各広告ロードが失敗した場合のフラグ
	static private boolean failed_load_footer_ad = false, failed_load_interstitial_ad = false, failed_load_reward_ad = false;
	
	// getAnalyticsInstanceId でコールバックからの取得完了を待つためのフラグ
	private static volatile boolean get_appinstanceid_finished = true;
	
	// UMPのConsentInformationのリクエストを同時に複数起動しないようにしてあるが、そのためのフラグ
	private static boolean start_ump_processing = false;
	
	// 以下admobパラメータ
	static private final String ADMOB_ID_FOOTER = "ca-app-pub-0000000000000000/0000000001";
	static private final String ADMOB_ID_RECTANGLE = "ca-app-pub-0000000000000000/0000000002";
	static private final String ADMOB_ID_INTERSTITIAL = "ca-app-pub-0000000000000000/0000000003";
	static private final String ADMOB_ID_REWARD = "ca-app-pub-0000000000000000/0000000004";
	static private final String ADMOB_ID_NATIVE = "ca-app-pub-0000000000000000/0000000005";
	
	// 広告リクエストに npa / rdp を付けるかどうか
	static private boolean force_non_personalized_ads = false;
	/**
	 * Set by setConsentForAdCCPA for CCPA users without consent; makeAdRequestWithExtras then adds
	 * rdp=1 to each request it builds afterwards.
	 */
	static private boolean force_restricted_data_processing = false;
	
	// インタースティシャル（全画面広告）
	static private InterstitialAd admob_interstitial = null;
	
	// リワード広告
	static private RewardedAd admob_reward = null;
	
	/**
	 * Banner views created in makeBase's posted runnable; until it runs they are null, and the
	 * load functions skip the load or flag a failure instead.
	 */
	static private AdView admob_footer_view = null;
	static private AdView admob_rectangle_view = null;
	/**
	 * Native ad container built in makeBase; loadNativeAd looks up its media, headline and
	 * call-to-action children again to fill in each loaded ad.
	 */
	private NativeAdView admob_native_view = null;
	
	/**
	 * Overlay containers inside baseLayout; the show and hide methods toggle the visibility of
	 * these containers, not of the ad views inside them.
	 */
	private RelativeLayout footer_base = null, rectangle_base = null, native_base = null;
	private RelativeLayout baseLayout = null;
	
	// staticメソッドから使うための自身のインスタンス
	private static AppActivity base_activity = null;
	
	/**
	 * Created lazily on the UI thread in getRemoteConfig; applyRemoteConfig does nothing while it
	 * is null.
	 */
	private FirebaseRemoteConfig mFirebaseRemoteConfig = null;
	/**
	 * Set by doInitialize; setConsentForFirebase and logEventCustom skip their work while it is
	 * null, but getAnalyticsInstanceId dereferences it directly, so doInitialize must come first.
	 */
	private FirebaseAnalytics mFirebaseAnalytics = null;
	
	/**
	 * Keeps afterUMP from stacking a second "consent is necessary" alert; showUMPForm's callback
	 * clears it whether the privacy form showed or failed, so the alert can appear again on the
	 * next afterUMP.
	 */
	private static boolean not_enough_consent_alert_showing = false;
	
	/**
	 * Set only by the launch-time request in onCreate and cleared by the result for that request
	 * code; the request made in getScreenshotSavePath does not set it.
	 */
	private static boolean is_permission_requesting = false;	// ストレージの許可ダイアログを要求中かどうか
	/**
	 * Display density read in onCreate, e.g. 2.75 on a 440 dpi screen; it converts dp to px for
	 * the banner and rectangle sizes and px to sp for native ad text.
	 */
	static private float scaleFactor = 1.0f;
	
	/**
	 * Filled in onCreate from the package info for PACKAGE_ID; stays empty if that package cannot
	 * be found.
	 */
	public static String appVersion = "";
	final static public String PACKAGE_ID = "com.example.dogfinger1";
	
	/**
	 * Remote Config keys whose string values applyRemoteConfig forwards to processRemoteConfig as
	 * commands 1 and 2.
	 */
	private static final String NEW_APP_ID = "new_app_id";
	private static final String NEW_APP_NAME = "new_app_name";
	
	/**
	 * Last id obtained by getAnalyticsInstanceId; kept across calls and returned unchanged when a
	 * fetch fails or one is already waiting.
	 */
	private static String app_instance_id = "";		// getAnalyticsInstanceId用
	/**
	 * Result slot for savePicture, written either from FileProvider or from the media scanner
	 * callback and then returned.
	 */
	private static String content_uri = "";			// savePicture用
	/**
	 * False only while a scan started by savePicture is in flight; volatile because the scanner
	 * callback sets it on another thread while savePicture polls it.
	 */
	private static volatile boolean scan_file_finished = true;
	
	private static boolean is_popup_shown = false;		// 全画面広告や許可ダイアログなどのポップアップが出た可能性があるかどうか
	private static boolean is_popup_shown_keep = false;	// 動画広告やストレージ許可ダイアログの後、明示的にクリアされるまで保持するフラグ
	
	/**
	 * Pixel size of the GL surface view captured by getScreenInfo; makeBase sizes baseLayout and
	 * places every overlay from these values.
	 */
	static private int widthInPixels = 0, heightInPixels = 0;	// getScreenInfo で設定
	
	static final boolean DEBUG = false;
	/**
	 * Request codes passed to requestPermissions; onRequestPermissionsResult reacts only to the
	 * storage code.
	 */
	static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
	static final int MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS = 2;

	/**
	 * Run-once guards: the first getAndSet(true) returns false and lets the guarded step run, and
	 * every later call sees true and skips, so the Remote Config update listener is added once and
	 * MobileAds.initialize is called once per process.
	 */
	static private final AtomicBoolean isAddOnConfigUpdateListenerCalled = new AtomicBoolean(false);
	static private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

	/**
	 * Implemented in native code; the flag they keep lets registerRemoteNotification ask for the
	 * notification permission only once.
	 */
	static public native boolean isNotificationPermissionRequested();
	static public native void requestedNotificationPermission();
	
	/**
	 * Consent answers from native code; setConsentForAdCCPA and setConsentForFirebase consult
	 * hasConsent only when isCCPAUser is true.
	 */
	public static native boolean hasConsent();
	
	public static native boolean isCCPAUser();
	
	/**
	 * Native callbacks: finishMovieAd when a rewarded ad grants its reward, interstitialAdShown
	 * when an interstitial covers the screen, and processRemoteConfig with a command number and a
	 * fetched string.
	 */
	static public native void finishMovieAd();
	
	static public native void interstitialAdShown();
	static public native void processRemoteConfig(int cmd, String data);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setEnableVirtualButton(true);
		super.onCreate(savedInstanceState);
		
		// When this activity is not the task root, everything below is skipped, including setting
		// base_activity, so the static entry points would not reach this instance.
		if (!isTaskRoot()) return;
		
		// From Android 9, the window is kept out of display cutout areas so the GL view and ad
		// overlays are never placed under a notch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
			getWindow().setAttributes(attributes);
		}
		
		PackageManager packageManager = getContext().getPackageManager();
		try {
			// A missing package leaves appVersion empty; the exception is swallowed.
			appVersion = packageManager.getPackageInfo(PACKAGE_ID, PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		base_activity = this;
		
		int sdk = Build.VERSION.SDK_INT;
		// On Android 6 to 9 the storage permission is requested at launch unless it is already
		// granted or the system reports that a rationale should be shown, which happens after an
		// earlier denial. From Android 10, screenshots go to app storage and need no permission.
		if (sdk >= Build.VERSION_CODES.M && sdk < Build.VERSION_CODES.Q
				&& ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
				&& !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
			is_permission_requesting = true;
			ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		scaleFactor = metrics.density;
		
		// ローカル通知用のチャンネル
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel is silent (no sound or vibration) but has lights and public lock-screen
			// visibility; creating it again on later launches with the same id leaves the existing
			// channel in place.
			NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.default_notification_channel_id), "default", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setSound(null, null);
			channel.enableVibration(false);
			channel.enableLights(true);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			NotificationManager manager = getSystemService(NotificationManager.class);
			if (manager != null) manager.createNotificationChannel(channel);
		}
	}
	
	/**
	 * Empty until onCreate has read the package info.
	 */
	public static String getAppVersion() {
		return appVersion;
	}
	
	public static float getOsVersion() {
		// Keeps only the major and minor parts: "4.4.2" becomes 4.4 and "13" becomes 13.0. The dot
		// is quoted because split takes a regex and a bare dot would match every character.
		String[] parts = Build.VERSION.RELEASE.split(Pattern.quote("."));
		if (parts.length >= 2) return Float.parseFloat(parts[0] + "." + parts[1]);
		if (parts.length == 1) return Float.parseFloat(parts[0]);
		return 1.0f;
	}
	
	public static String getOsVersionStr() {
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * Manufacturer and model joined by one space.
	 */
	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
	
	public static String getUserCountry() {
		// Uses the configuration's primary locale, so it reports the region of the language
		// setting (e.g. "US" for en_US), not the network or SIM country.
		return getContext().getResources().getConfiguration().locale.getCountry();
	}
	
	/**
	 * The default zone id, for example "Europe/Paris".
	 */
	public static String getUserTimeZone() {
		return TimeZone.getDefault().getID();
	}
	
	/**
	 * The intent is built on the calling thread and launched on the UI thread; with image_uri the
	 * stream is sent as a JPEG, otherwise the share is plain text, and the text also titles the
	 * chooser.
	 */
	public static void commonShare(final String text, final String image_uri) {
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (image_uri != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image_uri));
			intent.setType("image/jpeg");
		} else {
			intent.setType("text/plain");
		}
		
		base_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent chooser = Intent.createChooser(intent, text);
				// The chooser starts only when some app can handle the share intent; with no match
				// the call does nothing.
				if (intent.resolveActivity(base_activity.getPackageManager()) != null) {
					base_activity.startActivity(chooser);
				}
			}
		});
	}
	
	/**
	 * The new-task flag is set and any exception from startActivity is caught, so a URL no app can
	 * open is ignored.
	 */
	public static void toWebsite(String url) {
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		base_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					base_activity.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
	}
	
	public static void toApp(String package_name) {
		// getLaunchIntentForPackage is documented to return null for a package that is missing or
		// has no launcher activity; whatever startActivity then throws is caught below, so nothing
		// opens.
		final Intent intent = base_activity.getPackageManager().getLaunchIntentForPackage(package_name);
		
		base_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					base_activity.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
	}
	
	public static void toStore(String package_name) {
		// Example: toStore("com.foo") called from package com.bar opens
		// ...details?id=com.foo&referrer=utm_source%3Dcom.bar, where %3D is an encoded "=" so the
		// referrer value reads utm_source=com.bar.
		String store_url = "https://play.google.com/store/apps/details?id=" + package_name + "&referrer=utm_source%3D" + base_activity.getPackageName();
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(store_url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		base_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					base_activity.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * getApplicationInfo throws for an unknown package, which leaves installed false.
	 */
	public static boolean isAlreadyInstalled(String package_name) {
		boolean installed = false;
		try {
			base_activity.getPackageManager().getApplicationInfo(package_name, PackageManager.GET_META_DATA);
			installed = true;
		} catch (Exception e) {
		}
		return installed;
	}
	
	/**
	 * A bare mailto: target with EXTRA_EMAIL limits the chooser to mail apps; each null argument
	 * just omits its extra, and the subject also titles the chooser.
	 */
	public static void composeMail(String address, final String subject, String body) {
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:"));
		if (address != null) intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
		if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (body != null) intent.putExtra(Intent.EXTRA_TEXT, body);
		
		base_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent chooser = Intent.createChooser(intent, subject);
				if (intent.resolveActivity(base_activity.getPackageManager()) != null) {
					base_activity.startActivity(chooser);
				}
			}
		});
	}
	
	/**
	 * True only while the launch-time storage request from onCreate is pending.
	 */
	public static boolean isPermissionRequesting() {
		return is_permission_requesting;
	}
	
	/**
	 * From Android 13, asks once for notification permission: it is skipped when granted or when
	 * native code says it was already requested, and the native flag is set before asking so a
	 * denied prompt is not repeated. is_popup_shown tells existPopupAd that a system dialog may
	 * have covered the game.
	 */
	public static void registerRemoteNotification() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
				&& ContextCompat.checkSelfPermission(base_activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED
				&& !isNotificationPermissionRequested()) {
			is_popup_shown = true;
			requestedNotificationPermission();
			ActivityCompat.requestPermissions(base_activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the storage result clears is_permission_requesting; the notification result needs
		// no handling here.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
			is_permission_requesting = false;
		}
	}
	
	public static boolean hasWriteExternalStoragePermission() {
		int sdk = Build.VERSION.SDK_INT;
		// Below Android 6 the permission is granted at install and from Android 10 screenshots use
		// app-specific storage, so only versions 6 to 9 need the runtime check.
		return sdk < Build.VERSION_CODES.M || sdk >= Build.VERSION_CODES.Q
				|| ContextCompat.checkSelfPermission(base_activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
	}
	
	public static String getScreenshotSavePath() {
		// The request does not wait for an answer: the path is returned at once, and writing to a
		// public folder works only once the user grants access. is_popup_shown_keep stays set
		// until clearIsPopupShownKeep.
		if (!hasWriteExternalStoragePermission()) {
			is_popup_shown_keep = true;
			ActivityCompat.requestPermissions(base_activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
		}
		
		// Android 10以降はアプリ専用領域に保存する
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// From Android 10 the name is fixed as screenshot.jpg in the app's external Pictures
			// folder (or its external files root), so each save replaces the previous file.
			File dir = null;
			if (base_activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) != null) {
				dir = base_activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			} else if (base_activity.getExternalFilesDir(null) != null) {
				dir = base_activity.getExternalFilesDir(null);
			}
			if (dir != null) return dir.toString() + "/screenshot.jpg";
			return "/screenshot.jpg";
		}
		
		File public_dir;
		// Before Android 10 the file goes under Pictures/studio.example, falling back to DCIM, and
		// is named screenshot_ plus a yyyyMMdd_HHmmss stamp, so saves in different seconds get
		// separate files.
		if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) != null) {
			public_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		} else if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) != null) {
			public_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		} else {
			public_dir = null;
		}
		
		if (public_dir != null) {
			File save_dir = new File(public_dir, "studio.example");
			if (!save_dir.exists()) save_dir.mkdirs();
			if (save_dir.exists()) {
				String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				return save_dir.toString() + "/screenshot_" + timestamp + ".jpg";
			}
		}
		
		// If that folder cannot be created, the path falls back to app-specific external storage,
		// then internal files, and finally a bare root path.
		if (base_activity.getExternalFilesDir(null) != null) {
			return base_activity.getExternalFilesDir(null).toString() + "/screenshot.jpg";
		}
		if (base_activity.getFilesDir() != null) {
			return base_activity.getFilesDir().toString() + "/screenshot.jpg";
		}
		return "/screenshot.jpg";
	}
	
	public static String savePicture(String path) {
		// Returns a content URI string for a saved image, suitable as commonShare's image_uri.
		// From Android 10 FileProvider builds it synchronously; getUriForFile throws
		// IllegalArgumentException if the file is outside the paths the provider exposes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			File file = new File(path);
			content_uri = FileProvider.getUriForFile(base_activity, "com.example.dogfinger1.provider", file).toString();
		} else {
			// A scan already in flight makes this return null at once instead of starting a second
			// one.
			if (!scan_file_finished) return null;
			
			scan_file_finished = false;
			// The scanner callback runs on another thread; it records the media store URI, or ""
			// when the scan produced none, and then releases the polling loop below.
			MediaScannerConnection.scanFile(base_activity, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(String scanned_path, Uri uri) {
					if (uri != null) content_uri = uri.toString();
					else content_uri = "";
					
					scan_file_finished = true;
				}
			});
			
			// スキャン完了まで待つ
			while (!scan_file_finished) SystemClock.sleep(1);
		}
		
		return content_uri;
	}
	
	/**
	 * The delay is truncated to whole seconds (90.9 becomes 90) and added to wall-clock time for
	 * an RTC_WAKEUP alarm that broadcasts to the receiver. Scheduling again with the same
	 * notification_id replaces the pending alarm, since the matching PendingIntent is reused.
	 */
	public static void scheduleLocalNotification(String message, float delay_sec, boolean sound, int repeat, int notification_id) {
		PendingIntent pendingIntent = getPendingIntent(message, sound, notification_id);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, (int) delay_sec);
		((AlarmManager) base_activity.getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}
	
	public static void unscheduleAllLocalNotification() {
		// Cancels ids 0 to 3 only; alarms scheduled under other ids remain. PendingIntent matching
		// ignores extras, so the null message here still matches the scheduled intent.
		for (int i = 0; i < 4; i++) {
			PendingIntent pendingIntent = getPendingIntent(null, false, i);
			((AlarmManager) base_activity.getSystemService(ALARM_SERVICE)).cancel(pendingIntent);
		}
	}
	
	/**
	 * The notification id doubles as the request code, so each id has its own PendingIntent, and
	 * FLAG_UPDATE_CURRENT overwrites the extras of an existing one. FLAG_IMMUTABLE is added from
	 * Android 6, where it exists; Android 12 and later reject PendingIntents without a mutability
	 * flag.
	 */
	private static PendingIntent getPendingIntent(String message, boolean sound, int notification_id) {
		Intent intent = new Intent(base_activity.getApplicationContext(), LocalNotificationReceiver.class);
		intent.putExtra("notification_id", notification_id);
		intent.putExtra("message", message);
		intent.putExtra("sound", sound);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return PendingIntent.getBroadcast(base_activity, notification_id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return PendingIntent.getBroadcast(base_activity, notification_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public static void exitApp() {
		// Finishing leads to onDestroy, which also ends the process.
		base_activity.finish();
	}
	
	/**
	 * Must run before any ad load: getScreenInfo reads the GL surface view's current size, which
	 * is zero before layout, and makeBase then builds the overlays on the UI thread from those
	 * values.
	 */
	public static void prepareInitialize() {
		base_activity.getScreenInfo();
		base_activity.makeBase();
	}
	
	public static void doInitialize() {
		// Analytics is created before the consent flow so that setConsentForFirebase, reached from
		// afterUMP, has an instance to configure.
		base_activity.mFirebaseAnalytics = FirebaseAnalytics.getInstance(base_activity);
		startUMP();
	}
	
	public static void startUMP() {
		// Blocks overlapping requests: each ad load made before the SDK is ready calls startUMP,
		// and only the first starts a consent update until afterUMP clears the flag.
		if (start_ump_processing) return;
		
		start_ump_processing = true;
		showUMPConsentResultLog();
		
		// On a successful update the form is loaded and shown if the status needs it; a form error
		// and an update error both fall through to afterUMP, which then works from whatever
		// consent is already stored.
		ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
		UserMessagingPlatform.getConsentInformation(base_activity).requestConsentInfoUpdate(base_activity, params,
			() -> {
				is_popup_shown = true;
				UserMessagingPlatform.loadAndShowConsentFormIfRequired(base_activity, (FormError formError) -> afterUMP());
			},
			(FormError requestConsentError) -> afterUMP());
	}
	
	/**
	 * If ads cannot be requested nothing further runs, so the ad SDK stays uninitialized and later
	 * load calls restart the consent flow. Otherwise consent is pushed to the ad networks and
	 * Firebase, and the SDK starts when consent is not required or the TCF strings hold enough
	 * GDPR consent. If not, a non-cancelable alert sends the user to the privacy options form,
	 * whose success re-enters afterUMP.
	 */
	public static void afterUMP() {
		start_ump_processing = false;
		showUMPConsentResultLog();
		
		ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(base_activity);
		if (!consentInformation.canRequestAds()) return;
		
		setConsentForAdGDPR();
		setConsentForFirebase();
		
		if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
			startGoogleMobileAdsSDK();
		} else if (hasEnoughGDPRConsent()) {
			startGoogleMobileAdsSDK();
		} else if (!not_enough_consent_alert_showing) {
			// 同意が足りない場合は同意フォームを出し直す
			not_enough_consent_alert_showing = true;
			
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(base_activity);
			alertDialogBuilder.setMessage("Consent is necessary to play the game.\n\nPlease refer to the Privacy Policy in the store for more details.");
			alertDialogBuilder.setCancelable(false);
			
			alertDialogBuilder.setPositiveButton(
				"OK",
				new DialogInterface.OnClickListener(){
					public void onClick(final DialogInterface dialog, final int id){
						dialog.cancel();
						showUMPForm();
					}
				}
			);
			
			base_activity.runOnUiThread(new Runnable(){
				@Override
				public void run(){
					alertDialogBuilder.create().show();
				}
			});
		}
	}
	
	static public void showUMPConsentResultLog() {
	}
	
	// Copy text to the shared buffer.
	static public void copyText(final String text, final String message) {
		// The clipboard write and the alert are both run on the UI thread in that order, so the
		// text is copied before the dialog appears; the dialog cannot be cancelled and closes only
		// through OK.
		base_activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				// To access the shared buffer.
				ClipboardManager clipboard = (ClipboardManager)base_activity.getSystemService(CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("text label", text);
				clipboard.setPrimaryClip(clip);
			}
		});
		
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(base_activity);
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setCancelable(false);
		
		alertDialogBuilder.setPositiveButton(
			"OK",
			new DialogInterface.OnClickListener(){
				public void onClick(final DialogInterface dialog, final int id){
					dialog.cancel();
				}
			}
		);
		
		base_activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				alertDialogBuilder.create().show();
			}
		});
	}
	
	/**
	 * Logs one value from the default preferences: a missing key logs "NULL" or -1, and a key
	 * stored with the other type makes the getter throw, which is caught and logged.
	 */
	static public void showContentByKey(String content_key, boolean is_str) {
		try {
			if (is_str) Log.i("AppActivity", content_key + ": " + PreferenceManager.getDefaultSharedPreferences(base_activity).getString(content_key, "NULL"));
			else Log.i("AppActivity", content_key + ": " + PreferenceManager.getDefaultSharedPreferences(base_activity).getInt(content_key, -1));
		} catch(Exception ex) {
			Log.i("AppActivity", "showContentByKey Exception");
		}
	}
	
	/**
	 * Checks that every listed 1-based position in the TCF bit string under content_key is '1'.
	 * Example: indices {2, 7, 9, 10} need at least 10 characters with '1' at charAt 1, 6, 8 and 9,
	 * so "0100001011" passes and "01000010" fails on length. An empty index list, a largest index
	 * below 1, or a missing key gives false.
	 */
	static public boolean isIABTCFTrue(String content_key, int[] indices) {
		final int ary_len = indices.length;
		if (ary_len <= 0) return false;
		
		int max_idx = 0;
		
		for (int i = 0; i < ary_len; ++i) {
			int current_idx = indices[i];
			if (max_idx < current_idx) max_idx = current_idx;
		}
		
		// 1始まりのはずなのでこれ対応
		if (max_idx <= 0) return false;
		
		String consent_string = PreferenceManager.getDefaultSharedPreferences(base_activity).getString(content_key, "");
		
		// 値がない、または指定の位置まで届いていない場合は同意なし扱い
		if (consent_string.isEmpty() || consent_string.length() < max_idx) return false;
		
		boolean ret = true;
		
		for (int i = 0; i < ary_len; ++i) {
			if (consent_string.charAt(indices[i] - 1) != '1') {
				ret = false;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Reads the additional-consent string, shaped "version~id.id.id". Example: "2~1.35.41" splits
	 * on "~" into "2" and "1.35.41", whose dot-separated ids include "35", so containATPID(35) is
	 * true. An empty string or one with no "~" part gives false.
	 */
	static public boolean containATPID(int id) {
		String addtl_consent = PreferenceManager.getDefaultSharedPreferences(base_activity).getString("IABTCF_AddtlConsent", "");
		if (addtl_consent.isEmpty()) return false;
		
		// 「~」の後ろが「.」区切りの ATP ID のリスト
		String[] super_divide = addtl_consent.split("~");
		if (super_divide.length > 1) {
			String[] divide = super_divide[1].split("\\.");
			
			return Arrays.asList(divide).contains(String.valueOf(id));
		}
		
		return false;
	}
	
	/**
	 * All four must hold: position 755 set in both the vendor consent and vendor
	 * legitimate-interest strings, purpose 1 consented, and purposes 2, 7, 9 and 10 under
	 * legitimate interest; any missing key counts as no consent.
	 */
	static public boolean hasEnoughGoogleAdConsent() {
		boolean vendor_consent = isIABTCFTrue("IABTCF_VendorConsents", new int[]{755});
		boolean vendor_legitimate_interests = isIABTCFTrue("IABTCF_VendorLegitimateInterests", new int[]{755});
		boolean purpose_consent = isIABTCFTrue("IABTCF_PurposeConsents", new int[]{1});
		boolean purpose_legitimate_interests = isIABTCFTrue("IABTCF_PurposeLegitimateInterests", new int[]{2, 7, 9, 10});
		
		return (vendor_consent && vendor_legitimate_interests && purpose_consent && purpose_legitimate_interests);
	}
	
	/**
	 * Purposes 3 and 4 must both be consented; the result feeds only the AD_PERSONALIZATION signal
	 * in setConsentForFirebase.
	 */
	static public boolean hasAdPersonalizeConsent() {
		return isIABTCFTrue("IABTCF_PurposeConsents", new int[]{3, 4});
	}
	
	/**
	 * Uses the publisher's own strings rather than vendor ones: publisher purpose 1 consent plus
	 * purposes 8, 9 and 10 under legitimate interest.
	 */
	static public boolean hasAnalyticsConsent() {
		boolean purpose_consent = isIABTCFTrue("IABTCF_PublisherConsent", new int[]{1});
		boolean purpose_legitimate_interests = isIABTCFTrue("IABTCF_PublisherLegitimateInterests", new int[]{8, 9, 10});
		
		return (purpose_consent && purpose_legitimate_interests);
	}
	
	/**
	 * The gate afterUMP uses to start ads when consent is required; the ad and analytics checks
	 * must both pass.
	 */
	static public boolean hasEnoughGDPRConsent() {
		return (hasEnoughGoogleAdConsent() && hasAnalyticsConsent());
	}
	
	/**
	 * A network's GDPR consent here is whether its id appears in the additional-consent list;
	 * setConsentForAdGDPR passes the results on.
	 */
	static public boolean hasGDPRConsentApplovin() {
		return containATPID(1301);
	}
	
	static public boolean hasGDPRConsentIronsource() {
		return containATPID(2878);
	}
	
	static public boolean hasGDPRConsentUnityAds() {
		return containATPID(3234);
	}
	
	public static void startGoogleMobileAdsSDK() {
		// getAndSet keeps initialization to a single call even when afterUMP runs again after a
		// re-shown form.
		if (isMobileAdsInitializeCalled.getAndSet(true)) return;
		
		MobileAds.initialize(base_activity, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				for (String adapter_class : initializationStatus.getAdapterStatusMap().keySet()) {
				}
				
				// This flag opens the first round of loads and the Remote Config fetch; until it
				// is set, each load function restarts the consent flow instead of loading.
				if (!admob_initialize_complete) {
					admob_initialize_complete = true;
					
					loadFooterAd();
					loadRectangleAd();
					loadInterstitialAd();
					loadRewardAd();
					loadNativeAd();

					getRemoteConfig();
				}
			}
		});
	}
	
	/**
	 * True when the consent SDK reports that a privacy options entry point is required, meaning
	 * the player must be able to reopen showUMPForm.
	 */
	static public boolean shouldShowUMPButton() {
		ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(base_activity);
		
		return (consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED);
	}
	
	public static void showUMPForm() {
		// A form error shows a connection alert and leaves the consent flow where it was; success
		// clears the alert guard and re-runs afterUMP so the new choices are applied and ads can
		// start.
		base_activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				is_popup_shown = true;
				
				UserMessagingPlatform.showPrivacyOptionsForm(base_activity, (FormError formError) -> {
					if (formError != null) {
						// フォームを表示できなかった場合はアラートを出す
						not_enough_consent_alert_showing = false;
						is_popup_shown = true;
						
						final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(base_activity);
						alertDialogBuilder.setMessage("Failed to show the consent form.\nPlease make sure you are connected to the internet.");
						alertDialogBuilder.setCancelable(false);
						
						alertDialogBuilder.setPositiveButton(
							"OK",
							new DialogInterface.OnClickListener(){
								public void onClick(final DialogInterface dialog, final int id){
									dialog.cancel();
								}
							}
						);
						
						base_activity.runOnUiThread(new Runnable(){
							@Override
							public void run(){
								alertDialogBuilder.create().show();
							}
						});
					}
					else {
						not_enough_consent_alert_showing = false;
						
						afterUMP();
					}
				});
			}
		});
	}
	
	public static void setConsentForAdGDPR() {
		ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(base_activity);
		
		// The three mediation networks are told only when consent was obtained through the form;
		// with any other status they keep their own defaults.
		if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
			/* Applovin */AppLovinPrivacySettings.setHasUserConsent(hasGDPRConsentApplovin(), base_activity);
			/* Ironsource */IronSource.setConsent(hasGDPRConsentIronsource());
			/* UnityAds */MetaData unity_consent = new MetaData(base_activity);
			unity_consent.set("gdpr.consent", hasGDPRConsentUnityAds());
			unity_consent.commit();
		}
	}
	
	/**
	 * With consent, removes gad_rdp from the activity's own preferences file, clears the Facebook
	 * data processing options and allows sale on the other networks. Without it, stores gad_rdp=1,
	 * passes "LDU" with the arguments 1 and 1000, and marks do-not-sell. Nothing changes for users
	 * not under CCPA.
	 */
	public static void setConsentForAdCCPA() {
		if (isCCPAUser()) {
			if (hasConsent()) {
				force_restricted_data_processing = false;
				
				// Remove rdp key
				SharedPreferences.Editor cleaner = base_activity.getPreferences(MODE_PRIVATE).edit();
				cleaner.remove("gad_rdp");
				cleaner.apply();
				
				AdSettings.setDataProcessingOptions(new String[]{});
				
				/* Applovin */AppLovinPrivacySettings.setDoNotSell(false, base_activity);
				/* Ironsource */IronSource.setMetaData("do_not_sell", "false");
				/* UnityAds */MetaData unity_consent = new MetaData(base_activity);
				unity_consent.set("privacy.consent", true);
				unity_consent.commit();
			} else {
				force_restricted_data_processing = true;
				
				SharedPreferences.Editor editor = base_activity.getPreferences(MODE_PRIVATE).edit();
				editor.putInt("gad_rdp", 1);
				editor.apply();
				
				AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 1, 1000);
				
				/* Applovin */AppLovinPrivacySettings.setDoNotSell(true, base_activity);
				/* Ironsource */IronSource.setMetaData("do_not_sell", "true");
				/* UnityAds */MetaData unity_consent = new MetaData(base_activity);
				unity_consent.set("privacy.consent", false);
				unity_consent.commit();
			}
		}
	}
	
	// 分析用プログラムに同意を設定
	public static void setConsentForFirebase() {
		// The three signals start granted and are narrowed only when the status is OBTAINED, so
		// any other status, such as NOT_REQUIRED, reports everything granted unless the CCPA rule
		// below applies.
		boolean current_gdpr_analytics_consent = true;
		boolean current_admob_storage_consent = true;
		boolean current_admob_personalize_consent = true;
		
		ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(base_activity);
		if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
			current_gdpr_analytics_consent = hasAnalyticsConsent();
			current_admob_storage_consent = hasEnoughGoogleAdConsent();
			current_admob_personalize_consent = hasAdPersonalizeConsent();
		}
		
		// CCPA対象で同意がない場合はパーソナライズなし
		if (isCCPAUser() && !hasConsent()) current_admob_personalize_consent = false;
		
		if (base_activity.mFirebaseAnalytics != null) {
			// AD_USER_DATA follows the ad-storage check, and AD_PERSONALIZATION is granted only
			// when ad storage and personalization both pass; for example, ad storage true with
			// purpose 4 missing gives DENIED.
			Map< ConsentType, ConsentStatus > consent_map = new EnumMap<>(ConsentType.class);
			consent_map.put(ConsentType.ANALYTICS_STORAGE, current_gdpr_analytics_consent ? ConsentStatus.GRANTED : ConsentStatus.DENIED);
			consent_map.put(ConsentType.AD_STORAGE, current_admob_storage_consent ? ConsentStatus.GRANTED : ConsentStatus.DENIED);
			consent_map.put(ConsentType.AD_USER_DATA, current_admob_storage_consent ? ConsentStatus.GRANTED : ConsentStatus.DENIED);
			consent_map.put(ConsentType.AD_PERSONALIZATION, (current_admob_storage_consent && current_admob_personalize_consent) ? ConsentStatus.GRANTED : ConsentStatus.DENIED);
			base_activity.mFirebaseAnalytics.setConsent(consent_map);
			
			/* Firebase */FirebaseMessaging.getInstance().setAutoInitEnabled(current_gdpr_analytics_consent);
			/* Crashlytics */FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(current_gdpr_analytics_consent);
			/* Analytics */base_activity.mFirebaseAnalytics.setAnalyticsCollectionEnabled(current_gdpr_analytics_consent);
		}
	}
	
	/**
	 * Marks the user as not age-restricted and not child-directed for the three mediation
	 * networks, and sets Unity's over-age flag to true.
	 */
	public static void setConsentForCOPPATrue() {
		/* Applovin */AppLovinPrivacySettings.setIsAgeRestrictedUser(false, base_activity);
		/* Ironsource */IronSource.setMetaData("is_child_directed", "false");
		/* UnityAds */MetaData unity_consent = new MetaData(base_activity);
		unity_consent.set("privacy.useroveragelimit", true);
		unity_consent.commit();
	}
	
	public static void logEventCustom(final String text) {
		// The event has no parameters and is dropped when onCreate returned early or doInitialize
		// has not run.
		AppActivity instance = AppActivity.base_activity;
		if ( instance != null && instance.mFirebaseAnalytics != null ){
			instance.mFirebaseAnalytics.logEvent(text, null);
		}
	}
	
	static public String getAnalyticsInstanceId() {
		// Blocks the caller until the Analytics instance id arrives, then caches it. A call made
		// while another fetch is still waiting does not wait; it returns the cached value, which
		// is "" before the first success.
		if (get_appinstanceid_finished) {
			get_appinstanceid_finished = false;
			
			// Passing Runnable::run as the executor makes the listener run on the thread that
			// completes the task instead of being posted to the main thread, so the wait below can
			// end even when the caller is the main thread.
			base_activity.mFirebaseAnalytics.getAppInstanceId()
				.addOnCompleteListener(Runnable::run, new OnCompleteListener<String>() {
					@Override
					public void onComplete(@NonNull Task<String> task) {
						if (task.isSuccessful()) app_instance_id = task.getResult();
						
						get_appinstanceid_finished = true;
					}
				}
			);
			
			// コールバックで取得が完了するまで待つ
			while(!get_appinstanceid_finished) SystemClock.sleep(1);
		}
		
		return app_instance_id;
	}
	
	static public void getRemoteConfig() {
		// Called here from the Mobile Ads completion callback. The update listener, added once,
		// activates pushed values and reapplies them whether or not activation succeeded;
		// fetchAndActivate applies values only on success, so a failed fetch sends nothing to
		// native code.
		base_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (base_activity.mFirebaseRemoteConfig == null) base_activity.mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
				
				// 値が更新された場合も反映する
				if (!isAddOnConfigUpdateListenerCalled.getAndSet(true)) {
					base_activity.mFirebaseRemoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
						@Override
						public void onUpdate(@NonNull ConfigUpdate configUpdate) {
							base_activity.mFirebaseRemoteConfig.activate().addOnCompleteListener(new OnCompleteListener() {
								@Override
								public void onComplete(@NonNull Task task) {
									applyRemoteConfig();
								}
							});
						}
						
						@Override
						public void onError(@NonNull FirebaseRemoteConfigException error) {
							
						}
					});
				}
				
				base_activity.mFirebaseRemoteConfig.fetchAndActivate()
					.addOnCompleteListener(base_activity, new OnCompleteListener<Boolean>() {
						@Override
						public void onComplete(@NonNull Task<Boolean> task) {
							if (task.isSuccessful()) {
								applyRemoteConfig();
							}
						}
					});
				}
			});
	}
	
	static public void applyRemoteConfig() {
		// Both keys are forwarded whether or not they changed; a key absent from Remote Config
		// yields the library's default empty string.
		FirebaseRemoteConfig config = base_activity.mFirebaseRemoteConfig;
		if (config != null) {
			processRemoteConfig(1, config.getString(NEW_APP_ID));
			processRemoteConfig(2, config.getString(NEW_APP_NAME));
		}
	}
	
	static public void loadFooterAd(){
		// The failure flag is cleared before the load is posted and set again by the footer
		// listener on failure, or here when the view does not exist yet; retryLoadFooterAd reloads
		// only while it is set.
		if (!admob_initialize_complete) { startUMP(); return; }
		
		failed_load_footer_ad = false;
		
		base_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (admob_footer_view != null) admob_footer_view.loadAd(makeAdRequestWithExtras());
				else failed_load_footer_ad = true;
			}
		});
	}
	
	static public void showFooterAd() {
		base_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Acts only on an INVISIBLE container. The footer container starts VISIBLE in
				// makeBase, so a loaded banner appears without this call unless hideFooterAd ran
				// first.
				if (base_activity.footer_base != null && base_activity.footer_base.getVisibility() == View.INVISIBLE) {
					base_activity.footer_base.setVisibility(View.VISIBLE);
					
					// ダミーのViewを追加・削除して再レイアウトさせる
					View dummy_view = new View(base_activity);
					base_activity.footer_base.addView(dummy_view);
					base_activity.footer_base.removeView(dummy_view);
				}
			}
		});
	}
	
	static public void hideFooterAd(){
		base_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hiding keeps the loaded banner in its view, so showing again needs no reload.
				if (base_activity.footer_base != null) base_activity.footer_base.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	static public void retryLoadFooterAd() {
		base_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The flag is read on the UI thread, after any load posts or listener callbacks
				// queued before this runnable.
				if (failed_load_footer_ad) {
					loadFooterAd();
				}
			}
		});
	}
	
	static public void loadRectangleAd(){
		// The rectangle keeps no failure flag because its listener ignores errors, so a failed
		// load is retried only by calling this again.
		if (!admob_initialize_complete) { startUMP(); return; }
		
		base_activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if (admob_rectangle_view != null) admob_rectangle_view.loadAd(makeAdRequestWithExtras());
			}
		});
	}
	
	static public void showRectangleAd(){
		base_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The rectangle container starts INVISIBLE, so nothing appears until this runs,
				// even after a successful load.
				if (base_activity.rectangle_base != null && base_activity.rectangle_base.getVisibility() == View.INVISIBLE) {
					base_activity.rectangle_base.setVisibility(View.VISIBLE);
					
					// ダミーのViewを追加・削除して再レイアウトさせる
					View dummy_view = new View(base_activity);
					base_activity.rectangle_base.addView(dummy_view);
					base_activity.rectangle_base.removeView(dummy_view);
				}
			}
		});
	}
	
	static public void hideRectangleAd(){
		base_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (base_activity.rectangle_base != null) base_activity.rectangle_base.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	static public boolean isRectangleAdShown() {
		// Reads visibility on the calling thread, so a show or hide still queued on the UI thread
		// is not reflected yet.
		return (base_activity.rectangle_base != null && base_activity.rectangle_base.getVisibility() == View.VISIBLE);
	}
	
	static public void loadInterstitialAd(){
		// Drops the old ad and failure flag first, so showInterstitialAd finds nothing to show
		// until this load succeeds. Once an ad is shown, its dismissal or a failure to show starts
		// the next load.
		if (!admob_initialize_complete) { startUMP(); return; }
		
		failed_load_interstitial_ad = false;
		admob_interstitial = null;
		
		base_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InterstitialAd.load(base_activity, ADMOB_ID_INTERSTITIAL, makeAdRequestWithExtras(), new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd inter_ad) {
						admob_interstitial = inter_ad;
						admob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdShowedFullScreenContent() {
								// Tells native code the interstitial has covered the screen.
								interstitialAdShown();
							}
							
							@Override
							public void onAdFailedToShowFullScreenContent(@NonNull AdError ad_err) { loadInterstitialAd(); }
							
							@Override
							public void onAdDismissedFullScreenContent() { loadInterstitialAd(); }
						});
					}
					
					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError load_ad_err) {
						admob_interstitial = null;
						failed_load_interstitial_ad = true;
					}
				});
			}
		});
	}
	
	static public void showInterstitialAd(){
		base_activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				// With no ad held, a reload starts only if the last load failed; a load still
				// running is left alone and the call does nothing.
				if (admob_interstitial != null){
					is_popup_shown = true;
					
					admob_interstitial.show(base_activity);
				}
				else if (failed_load_interstitial_ad)loadInterstitialAd();
			}
		});
	}
	
	static public void loadRewardAd(){
		// Same cycle as the interstitial: clear the slot, load, and load again after the ad is
		// dismissed or fails to show.
		if (!admob_initialize_complete) { startUMP(); return; }
		
		failed_load_reward_ad = false;
		admob_reward = null;
		
		base_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RewardedAd.load(base_activity, ADMOB_ID_REWARD, makeAdRequestWithExtras(), new RewardedAdLoadCallback(){
					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError load_ad_err){
						admob_reward = null;
						failed_load_reward_ad = true;
					}
					
					@Override
					public void onAdLoaded(@NonNull RewardedAd reward_ad){
						admob_reward = reward_ad;
						
						admob_reward.setFullScreenContentCallback(new FullScreenContentCallback(){
							@Override
							public void onAdShowedFullScreenContent(){
							}
							
							@Override
							public void onAdFailedToShowFullScreenContent(@NonNull AdError ad_err){
								loadRewardAd();
							}
							
							@Override
							public void onAdDismissedFullScreenContent(){
								loadRewardAd();
							}
						});
					}
				});
			}
		});
	}
	
	static public void showRewardAd(){
		base_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (admob_reward != null) {
					// is_popup_shown_keep stays set after the video until clearIsPopupShownKeep.
					// finishMovieAd fires only when the reward is earned, so closing the video
					// early sends nothing to native code.
					is_popup_shown_keep = true;
					
					admob_reward.show(base_activity, new OnUserEarnedRewardListener(){
						@Override
						public void onUserEarnedReward(@NonNull RewardItem rewardItem){
							finishMovieAd();
						}
					});
				}
				else if (failed_load_reward_ad) loadRewardAd();
			}
		});
	}
	
	static public boolean canShowRewardAd() {
		// True only while a loaded ad is held; the reference is cleared when the next load starts
		// after dismissal.
		return (admob_reward != null);
	}
	
	static public void retryLoadRewardAd() {
		base_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reloads only after a recorded failure; a successful or running load is left
				// alone.
				if (failed_load_reward_ad) {
					loadRewardAd();
				}
			}
		});
	}
	
	// 画面サイズから各広告の表示位置とサイズを求める
	public void getScreenInfo() {
		// The banner size depends on the width in dp, e.g. 1080 px at density 2.75 gives 392 dp.
		// The rectangle is the 300x250 dp medium rectangle in pixels, 825x687 at the same density.
		Cocos2dxGLSurfaceView glSurfaceView = getGLSurfaceView();
		widthInPixels = glSurfaceView.getWidth();
		heightInPixels = glSurfaceView.getHeight();
		
		admob_footer_size = AdSize.getPortraitAnchoredAdaptiveBannerAdSize(base_activity, (int)(widthInPixels / scaleFactor));
		footer_ad_width = admob_footer_size.getWidthInPixels(base_activity);
		footer_ad_height = admob_footer_size.getHeightInPixels(base_activity);
		rectangle_ad_width = (int)(scaleFactor * 300.0);
		rectangle_ad_height = (int)(scaleFactor * 250.0);
		
		footer_rect = new RelativeLayout.LayoutParams(footer_ad_width, footer_ad_height);
		footer_rect.leftMargin = 0;
		footer_rect.topMargin = 0;
		rectangle_rect = new RelativeLayout.LayoutParams(rectangle_ad_width, rectangle_ad_height);
		rectangle_rect.leftMargin = 0;
		rectangle_rect.topMargin = 0;
		
		// Each band compares height/width with a design height over 640: 1252, 1194, 1136, 1066
		// and 960 are 640 times 1.95625, 1.865625, 1.775, 1.665625 and 1.5. Screens taller than a
		// band's ratio fit the 640 width and get top and bottom margins (margin_y); screens inside
		// a band fit its design height and get side margins. Example: 1080x2400 has aspect 2.22,
		// so cc_to_pix = 1.6875 and margin_y = (2400 - 2112.75) / 2 = 143.6.
		float aspect = (float)heightInPixels / widthInPixels;
		float height = heightInPixels;
		float width = widthInPixels;
		float margin_y = 0.0f;	// 上下の余白
		float margin_x;			// 左右の余白
		
		// 縦横比ごとに基準となるデザインサイズを選ぶ
		if (aspect > 1.95625f) {
			cc_to_pix = width / 640.0f;
			margin_y = (height - width * 1.95625f) * 0.5f;
			margin_x = 0.0f;
		} else if (aspect >= 1.9f) {
			cc_to_pix = height / 1252.0f;
			margin_x = (width - height / 1.95625f) * 0.5f;
		} else if (aspect > 1.865625f) {
			cc_to_pix = width / 640.0f;
			margin_y = (height - width * 1.865625f) * 0.5f;
			margin_x = 0.0f;
		} else if (aspect >= 1.8f) {
			cc_to_pix = height / 1194.0f;
			margin_x = (width - height / 1.865625f) * 0.5f;
		} else if (aspect > 1.775f) {
			cc_to_pix = width / 640.0f;
			margin_y = (height - width * 1.775f) * 0.5f;
			margin_x = 0.0f;
		} else if (aspect >= 1.7f) {
			cc_to_pix = height / 1136.0f;
			margin_x = (width - height / 1.775f) * 0.5f;
		} else if (aspect > 1.665625f) {
			cc_to_pix = width / 640.0f;
			margin_y = (height - width * 1.665625f) * 0.5f;
			margin_x = 0.0f;
		} else if (aspect >= 1.6f) {
			// Example: 1200x1920 has aspect exactly 1.6, so cc_to_pix = 1920 / 1066 ≈ 1.801 and
			// margin_x = (1200 - 1152.7) / 2 ≈ 23.6.
			cc_to_pix = height / 1066.0f;
			margin_x = (width - height / 1.665625f) * 0.5f;
		} else if (aspect > 1.5f) {
			cc_to_pix = width / 640.0f;
			margin_y = (height - width * 1.5f) * 0.5f;
			margin_x = 0.0f;
		} else {
			cc_to_pix = height / 960.0f;
			margin_x = (width - height / 1.5f) * 0.5f;
		}
		
		// The gap between footer and rectangle is 359 design units, 605 px when cc_to_pix is
		// 1.6875. The footer is lifted only when the bottom margin is taller than the banner,
		// moving its top edge up to the bottom of the design area; otherwise footer_lift keeps its
		// earlier value, 0 on the first call.
		footer_rectangle_span = (int)(359.0f * cc_to_pix);
		if (margin_y > footer_ad_height) footer_lift = (int)(margin_y - footer_ad_height);
		
		// The native area is 580x300 design units, starts 30 units in from the design area's left
		// edge, and its top lies 750 units above the top of the possibly lifted footer.
		native_ad_x = (int)(margin_x + 30.0f * cc_to_pix);
		native_ad_y = (int)(height - footer_ad_height - footer_lift - 750.0f * cc_to_pix);
		native_ad_width = (int)(580.0f * cc_to_pix);
		native_ad_height = (int)(cc_to_pix * 300.0f);
		native_rect = new RelativeLayout.LayoutParams(native_ad_width, native_ad_height);
		native_rect.leftMargin = 0;
		native_rect.topMargin = 0;
	}
	
	public void makeBase() {
		
		base_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs later on the UI thread, so it may not be finished when prepareInitialize
				// returns, and loads arriving before it find null ad views. baseLayout covers the
				// GL view's pixel size on top of the content.
				baseLayout = new RelativeLayout( base_activity );
				final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( widthInPixels, heightInPixels );
				addContentView( baseLayout, lp );

				{
					footer_base = new RelativeLayout( base_activity );
					footer_base.setBackgroundColor( Color.argb( 255, 0, 0, 0 ) );
					final RelativeLayout.LayoutParams footer_base_lp = new RelativeLayout.LayoutParams( footer_ad_width, footer_ad_height );
					// Footer is centered horizontally and sits on the bottom edge minus
					// footer_lift; its black background shows while no banner is loaded.
					footer_base_lp.leftMargin = (int)(( widthInPixels - footer_ad_width ) * 0.5);
					footer_base_lp.topMargin = heightInPixels - footer_ad_height - footer_lift;
					baseLayout.addView( footer_base, footer_base_lp );
				}

				{
					rectangle_base = new RelativeLayout( base_activity );
					final RelativeLayout.LayoutParams rectangle_base_lp = new RelativeLayout.LayoutParams( rectangle_ad_width, rectangle_ad_height );
					rectangle_base_lp.leftMargin = (int)(( widthInPixels - rectangle_ad_width ) * 0.5);
					// The rectangle's bottom edge lies footer_rectangle_span above the footer's
					// top; with cc_to_pix 1.6875 and no lift that gap is 605 px.
					rectangle_base_lp.topMargin = heightInPixels - footer_ad_height - footer_lift - footer_rectangle_span - rectangle_ad_height;
					rectangle_base.setVisibility( View.INVISIBLE );
					baseLayout.addView( rectangle_base, rectangle_base_lp );
				}

				{
					native_base = new RelativeLayout( base_activity );
					native_base.setBackgroundColor( Color.argb( 255, 255, 255, 255 ) );
					final RelativeLayout.LayoutParams native_base_lp = new RelativeLayout.LayoutParams( native_ad_width, native_ad_height );
					native_base_lp.leftMargin = native_ad_x;
					native_base_lp.topMargin = native_ad_y;
					native_base.setVisibility( View.INVISIBLE );
					baseLayout.addView( native_base, native_base_lp );
				}

				{	// admob view
					// The footer listener keeps failed_load_footer_ad in step with the latest load
					// result so retryLoadFooterAd knows when to reload.
					admob_footer_view = new AdView( base_activity );
					admob_footer_view.setAdUnitId( ADMOB_ID_FOOTER );
					admob_footer_view.setAdSize( admob_footer_size );
					admob_footer_view.setAdListener( new AdListener(){
						@Override
						public void onAdClicked(){
							// Code to be executed when the user clicks on an ad.
						}

						@Override
						public void onAdClosed(){
							// Code to be executed when the user is about to return
							// to the app after tapping on an ad.
						}

						@Override
						public void onAdFailedToLoad( LoadAdError adError ){
							failed_load_footer_ad = true;
							// Code to be executed when an ad request fails.
						}

						@Override
						public void onAdLoaded(){
							failed_load_footer_ad = false;
							// Code to be executed when an ad finishes loading.
						}

						@Override
						public void onAdOpened(){
							// Code to be executed when an ad opens an overlay that
							// covers the screen.
						}
					} );
					footer_base.addView( admob_footer_view, footer_rect );
				}

				{
					// Every rectangle listener callback is empty, so its load results are not
					// tracked anywhere.
					admob_rectangle_view = new AdView( base_activity );
					admob_rectangle_view.setAdUnitId( ADMOB_ID_RECTANGLE );
					admob_rectangle_view.setAdSize( AdSize.MEDIUM_RECTANGLE );		// Define the 300 x 250 dp banner ad size.
					admob_rectangle_view.setAdListener( new AdListener(){
						@Override
						public void onAdClicked(){
							// Code to be executed when the user clicks on an ad.
						}

						@Override
						public void onAdClosed(){
							// Code to be executed when the user is about to return
							// to the app after tapping on an ad.
						}

						@Override
						public void onAdFailedToLoad( LoadAdError adError ){
							// Code to be executed when an ad request fails.
						}

						@Override
						public void onAdLoaded(){
							// Code to be executed when an ad finishes loading.
						}

						@Override
						public void onAdOpened(){
							// Code to be executed when an ad opens an overlay that
							// covers the screen.
						}
					} );
					rectangle_base.addView( admob_rectangle_view, rectangle_rect );
				}

				{
					// Children use design units times cc_to_pix inside native_rect: media 350x250
					// at (10, 40), headline 200x160 and button 200x80 on the right at x 370, and
					// an "Ad" badge 72x36 at the corner that is always visible. Registering them
					// with setMediaView, setHeadlineView and setCallToActionView lets loadNativeAd
					// fetch them back.
					admob_native_view = new NativeAdView( base_activity );
					admob_native_view.setBackgroundColor( Color.argb( 255, 255, 255, 255 ) );

					// To align contents.
					final RelativeLayout relativeLayout_admob = new RelativeLayout( base_activity );
					admob_native_view.addView( relativeLayout_admob, native_rect );
					final MediaView mediaView = new MediaView( base_activity );
					mediaView.setBackgroundColor(Color.argb(255, 0, 0, 0));
					final RelativeLayout.LayoutParams lp_media = new RelativeLayout.LayoutParams( (int)( cc_to_pix * 350.0f ), (int)( cc_to_pix * 250.0f ) );
					lp_media.leftMargin = (int)( cc_to_pix * 10.0f );
					lp_media.topMargin = (int)( cc_to_pix * 40.0f );
					// Media, headline and button start INVISIBLE and become visible only in
					// loadNativeAd.
					mediaView.setVisibility( View.INVISIBLE );
					relativeLayout_admob.addView( mediaView, lp_media );
					admob_native_view.setMediaView( mediaView );

					final TextView textView_title = new TextView( base_activity );
					textView_title.setBackgroundColor( Color.argb( 255, 255, 255, 255 ) );
					// setTextSize takes sp, so the pixel size 28 x cc_to_pix is divided by
					// density: 28 x 1.6875 = 47.25 px becomes about 17.2 sp at density 2.75,
					// assuming the default font scale.
					textView_title.setTextSize( 28.0f / scaleFactor * cc_to_pix );
					textView_title.setTextColor( Color.argb( 255, 0, 0, 0 ) );
					textView_title.setIncludeFontPadding( false );
					textView_title.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
					final RelativeLayout.LayoutParams lp_title = new RelativeLayout.LayoutParams( (int)( cc_to_pix * 200.0f ), (int)( cc_to_pix * 160.0f ) );
					lp_title.leftMargin = (int)( cc_to_pix * 370.0f );
					lp_title.topMargin = (int)( cc_to_pix * 40.0f );
					textView_title.setVisibility( View.INVISIBLE );
					relativeLayout_admob.addView( textView_title, lp_title );
					admob_native_view.setHeadlineView( textView_title );

					final TextView button_install = new TextView( base_activity );
					button_install.setBackgroundColor( Color.argb( 255, 200, 200, 200 ) );
					button_install.setTextSize( 24.0f / scaleFactor * cc_to_pix );
					button_install.setTextColor( Color.argb( 255, 0, 0, 0 ) );
					button_install.setIncludeFontPadding( false );
					button_install.setGravity( Gravity.CENTER );
					final RelativeLayout.LayoutParams lp_install = new RelativeLayout.LayoutParams( (int)( cc_to_pix * 200.0f ), (int)( cc_to_pix * 80.0f ) );
					lp_install.leftMargin = (int)( cc_to_pix * 370.0f );
					lp_install.topMargin = (int)( cc_to_pix * 210.0f );
					button_install.setVisibility( View.INVISIBLE );
					relativeLayout_admob.addView( button_install, lp_install );
					admob_native_view.setCallToActionView( button_install );

					final TextView textView_ad = new TextView( base_activity );
					textView_ad.setBackgroundColor( Color.argb( 255, 255, 127, 0 ) );
					textView_ad.setTextSize( 34.0f / scaleFactor * cc_to_pix );
					textView_ad.setTextColor( Color.argb( 255, 255, 255, 255 ) );
					textView_ad.setText( "Ad" );
					textView_ad.setIncludeFontPadding( false );
					textView_ad.setGravity( Gravity.CENTER );
					final RelativeLayout.LayoutParams lp_ad = new RelativeLayout.LayoutParams( (int)( cc_to_pix * 72.0f ), (int)( cc_to_pix * 36.0f ) );
					lp_ad.leftMargin = (int)( cc_to_pix * 0.0f );
					lp_ad.topMargin = (int)( cc_to_pix * 0.0f );
					relativeLayout_admob.addView( textView_ad, lp_ad );

					native_base.addView( admob_native_view, native_rect );
				}
			}
		});
	}
	
	public static AdRequest makeAdRequestWithExtras() {
		// Network extras are added only when a flag is set, npa as the string "1" and rdp as the
		// int 1; with both flags false a plain request is returned.
		if (force_non_personalized_ads || force_restricted_data_processing) {
			Bundle extras = new Bundle();
			
			if (force_non_personalized_ads) extras.putString("npa", "1");
			if (force_restricted_data_processing) extras.putInt("rdp", 1);
			
			return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}
		
		return new AdRequest.Builder().build();
	}
	
	public static void loadNativeAd() {
		// Each success fills the existing views in place, so a later load replaces the shown ad;
		// failures are only logged and nothing retries. Making the container visible is left to
		// showNativeAd.
		if (!admob_initialize_complete) { startUMP(); return; }
		
		base_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdLoader.Builder builder = new AdLoader.Builder(base_activity, ADMOB_ID_NATIVE);
				builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
					@Override
					public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
						MediaView mediaView = base_activity.admob_native_view.getMediaView();
						if (mediaView != null) {
							MediaContent mediaContent = nativeAd.getMediaContent();
							if (mediaContent != null) mediaView.setMediaContent(mediaContent);
							mediaView.setVisibility(View.VISIBLE);
						}
						
						TextView headlineView = (TextView) base_activity.admob_native_view.getHeadlineView();
						if (headlineView != null) headlineView.setText(nativeAd.getHeadline());
						base_activity.admob_native_view.getHeadlineView().setVisibility(View.VISIBLE);
						
						View callToActionView = base_activity.admob_native_view.getCallToActionView();
						if (callToActionView != null) {
							// A missing call-to-action hides the button rather than keeping text
							// from an earlier ad.
							if (nativeAd.getCallToAction() == null) {
								callToActionView.setVisibility(View.INVISIBLE);
							} else {
								callToActionView.setVisibility(View.VISIBLE);
								((TextView) callToActionView).setText(nativeAd.getCallToAction());
							}
						}
						
						// setNativeAd comes after the asset views are filled, binding this ad to
						// the container.
						base_activity.admob_native_view.setNativeAd(nativeAd);
					}
				});
				builder.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError adError) {
						Log.i("AppActivity", "admob_native onAdFailedToLoad. ERROR_CODE:" + adError.getCode());
					}
				}).build().loadAd(makeAdRequestWithExtras());
			}
		});
	}
	
	public static void showNativeAd(){
		base_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The native container starts INVISIBLE; before the first load this shows just the
				// white box with the "Ad" badge.
				if (base_activity.native_base != null && base_activity.native_base.getVisibility() == View.INVISIBLE) {
					base_activity.native_base.setVisibility(View.VISIBLE);
					
					// ダミーのViewを追加・削除して再レイアウトさせる
					View dummy_view = new View(base_activity);
					base_activity.native_base.addView(dummy_view);
					base_activity.native_base.removeView(dummy_view);
				}
			}
		});
	}
	
	public static void hideNativeAd() {
		base_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hiding leaves the loaded ad in place, so showing again needs no reload.
				if (base_activity.native_base != null) base_activity.native_base.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	public static float getScaleFactor() {
		return scaleFactor;
	}
	
	/**
	 * Pixel height computed in getScreenInfo; 0 before it runs.
	 */
	public static float getFooterAdHeight() {
		return footer_ad_height;
	}
	
	public static boolean existPopupAd() {
		// Read-and-clear: is_popup_shown is reset on every call, so one dialog is reported once,
		// while is_popup_shown_keep keeps reporting true until clearIsPopupShownKeep.
		boolean ret = (is_popup_shown || is_popup_shown_keep);
		is_popup_shown = false;
		
		return ret;
	}
	
	public static void clearIsPopupShownKeep() { is_popup_shown_keep = false; }
	
	@Override
	public void onResume() {
		super.onResume();
		// Forwards the activity lifecycle to IronSource; onPause does the same below.
		IronSource.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		IronSource.onPause(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ending the process after destroy resets every static field here, so the next launch
		// starts with fresh flags and a new base_activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
