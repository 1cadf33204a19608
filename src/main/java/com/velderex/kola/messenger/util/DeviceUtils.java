/*
 * Static helpers answering device questions for the messenger's screen and lock-screen logic:
 * stored screen size, whether navigation is on-screen, keyguard state, which app processes are
 * running or in front, whether the active network type is enabled for lock-screen display, dp/px
 * conversion, and soft-button bar height. Most methods read a system service from the given
 * Context and keep no state. The one shared field caches the camera package name found by the
 * first pre-API-23 call to isFastAppOpening. The process checks compare names against the package
 * name from FacebookSdk's application context, so that SDK must be initialized before they run.
 */
package com.velderex.kola.messenger.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.facebook.FacebookSdk;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.List;

public class DeviceUtils {

    /**
     * Both size getters return 0 when nothing has been stored under their LocalPref key.
     */
    public static int getWidthScreen() {
        return LocalPref.getInt("DeviceWithScreen", 0);
    }

    public static int getHeightScreen() {
        return LocalPref.getInt("DeviceHeightScreen", 0);
    }

    /**
     * Treats the navigation bar as virtual only when the device reports neither a permanent menu
     * key nor a hardware back key.
     */
    public static boolean hasVirtualNavigationBar(Context context) {
        boolean hasPermanentMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (hasPermanentMenuKey || hasBackKey) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isScreenLocked(final Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Either keyguard flag being set counts as locked.
        return km.isKeyguardLocked() || km.inKeyguardRestrictedInputMode();
    }

    /**
     * Only the process named as the package name plus ":showwhenlocked" is examined, and
     * importance 150 is accepted alongside foreground, visible and perceptible; returns false when
     * that process is not running.
     */
    public static boolean isAppIsInForceground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            String pname = processInfo.processName;
            if (pname.equals(FacebookSdk.getApplicationContext().getPackageName() + ":showwhenlocked")) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                        || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE
                        || processInfo.importance == 150) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes to the debug log each running process whose name contains the app's package name; it
     * changes nothing.
     */
    public static void checkProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> services = am.getRunningAppProcesses();
        for (int i = 0; i < services.size(); i++) {
            String pkg = services.get(i).processName;
            if (pkg.contains(FacebookSdk.getApplicationContext().getPackageName())) {
                Log.d("__process", pkg);
            }
        }
    }

    public static boolean isFastAppOpening(Context context) {
        try {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // When the keyguard is not restricting input, this returns true at once.
            if (!km.inKeyguardRestrictedInputMode())
                return true;

            // On API 23 and above a restricted keyguard always leads to false; below it, true
            // means a camera app is in the foreground.
            if (Build.VERSION.SDK_INT < 23) {
                // The camera package resolved from an image-capture intent is looked up once and
                // cached; with no resolving activity ".camera" is used, so any package name
                // containing that text matches.
                if (cameraPackageName == null) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
                    if (resolveInfo != null)
                        cameraPackageName = resolveInfo.activityInfo.packageName;
                    else
                        cameraPackageName = ".camera";
                }

                List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
                for (AndroidAppProcess process : processes) {
                    if (process.foreground && process.getPackageName().contains(cameraPackageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }

        // Also reached when any exception is swallowed above.
        return false;
    }

    private static String cameraPackageName;

    /**
     * Returns true for an active Wi-Fi network with PREF_WIFI_SHOW set, or any other active
     * network type with PREF_3G_SHOW set; no active network returns false. Both flags default to
     * true.
     */
    public static boolean isActiveLockScreen(Context context) {
        boolean isShowWifi = LocalPref.getBoolean("PREF_WIFI_SHOW", true);
        boolean isShow3g = LocalPref.getBoolean("PREF_3G_SHOW", true);

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI && isShowWifi) {

            } else {
                return false;
            }

        } else if (isShow3g) {

        } else {
            return false;
        }
        return true;
    }

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // The cast truncates: 3 dp at density 1.5 gives 4.5, returned as 4.
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Also truncates: 5 px at density 2 gives 2.5, returned as 2.
        int dp = (int) (px / displayMetrics.density);
        return dp;
    }

    @SuppressLint("NewApi")
    public static int getSoftButtonsBarHeight(Activity activity) {
        // Height of the screen hidden from the app, such as 1920 real minus 1794 usable giving
        // 126; returns 0 below API 17 or when real height is not larger.
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }
        return 0;
    }
}
