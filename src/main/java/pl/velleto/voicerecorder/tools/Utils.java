/*
 * Supplies text formatting and the app and device facts sent to the remote device: app name,
 * package, version code, model, manufacturer and a phone or tablet class. The facts come from
 * BuildConfig, Build and the screen configuration, not from the network.
 */
package pl.velleto.voicerecorder.tools;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

import pl.velleto.voicerecorder.BuildConfig;
import pl.velleto.voicerecorder.R;

/**
 * Formatting helpers and the facts about this device and app that are sent to the remote device.
 */
public class Utils {

    /**
     * Milliseconds as hours, minutes and seconds, e.g. 3725000 gives "01:02:05".
     */
    public static String durationToHHMMSS(long milliseconds) {
        // Milliseconds are truncated, so 1999 gives "00:00:01".
        long seconds = milliseconds / 1000;
        // Hours do not wrap at 24: 90000000 ms gives "25:00:00". Locale.US keeps the digits ASCII
        // on every device locale.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    public static void openWebURL(String url, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static String getAppInfo_Name(Context context) {
        return context.getString(R.string.app_name);
    }

    public static String getAppInfo_PackageName() {
        return BuildConfig.APPLICATION_ID;
    }

    public static int getAppInfo_VersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getDeviceShortInfo(Context context) {
        return Build.MODEL;
    }

    public static String getDeviceTypeName(Context context) {
        // Keeps only the screen-size bits of screenLayout.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and xlarge count as tablet. Small, normal and an undefined size (0) count as
        // phone.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    public static String getManufacturerName() {
        return Build.MANUFACTURER;
    }
}
