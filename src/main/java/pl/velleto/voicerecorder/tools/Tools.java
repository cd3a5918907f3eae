/*
 * Collects one-call helpers that start other apps' activities for files and store pages, plus the
 * media scanner and completion vibration. Files go out as content URIs from the app's FileProvider
 * with read permission granted, so the receiving app can open them without file access of its own.
 */
package pl.velleto.voicerecorder.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

import pl.velleto.voicerecorder.BuildConfig;
import pl.velleto.voicerecorder.MyApplication;

/**
 * Helpers that hand files and pages to other apps, plus the media scanner and vibration.
 */
public class Tools {

    /**
     * FileProvider.getUriForFile accepts a file only when a provider is registered under this
     * authority.
     */
    public static final String FILE_PROVIDER_AUTHORITY = BuildConfig.APPLICATION_ID + ".fileprovider";

    public static boolean isDebugBuild() {
        return BuildConfig.DEBUG;
    }

    public static void openAppPageInPlayStore(Context context, String packageName) {
        try {
            // The market: scheme opens the store app. ActivityNotFoundException means no app
            // handles it, and the same page is then opened as a web URL.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            Utils.openWebURL("https://play.google.com/store/apps/details?id=" + packageName, context);
        }
    }

    public static Uri getUriForFile(Context context, File file) {
        // FileProvider throws IllegalArgumentException for a file outside the paths it is
        // configured to share.
        return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
    }

    public static void openFileBySystemApp(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The type is null when getMimeType does not know the extension.
        intent.setDataAndType(getUriForFile(context, file), FileUtils.getMimeType(file));
        // Without this grant the viewer cannot read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static void shareFileBySystemApp(Context context, String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(FileUtils.getMimeType(file));
        intent.putExtra(Intent.EXTRA_STREAM, getUriForFile(context, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title shows the system chooser with its default heading.
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void shareMultipleFileBySystemApp(Context context, ArrayList<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files)
            uris.add(getUriForFile(context, file));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("audio/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void startMediaScanner(Context context, String filePath) {
        // Lets media apps list the file; no MIME type is given and no completion callback is used.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }

    /**
     * Vibrates once when the settings allow it.
     */
    public static void vibrateToNotifyOperationCompleted(Context context) {
        // The setting is checked first, so nothing is looked up when vibration is off.
        if (!MyApplication.getAppSettings().prefs.read_vibrateOnCompletion())
            return;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
    }
}
