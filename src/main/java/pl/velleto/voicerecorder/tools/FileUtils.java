package pl.velleto.voicerecorder.tools;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Storage and file-type helpers.
 */
public class FileUtils {

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The MIME type for the file's extension, or null when the extension is unknown.
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A name without a dot gives no type. A trailing dot gives an empty extension, which the
        // map does not know either.
        if (dot < 0)
            return null;
        // Lowercased because the map is keyed by lowercase extensions, so "A.M4A" still resolves.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
    }

    /**
     * Bytes in the largest unit that keeps the number at 1 or more, e.g. 1536 gives "1.5 KB".
     */
    public static String formatStorageSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // Stops at TB, so larger values stay in TB: 2^50 bytes gives "1,024 TB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // One optional decimal with grouping, with separators following the default locale:
        // 1048576 gives "1 MB".
        return new DecimalFormat("#,##0.#").format(value) + " " + units[unit];
    }
}
