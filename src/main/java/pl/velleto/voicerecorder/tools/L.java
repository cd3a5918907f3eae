/*
 * Logging facade over android.util.Log that adds a tag prefix and checks constant switches for
 * general and purchase logging. Each log call also passes its entry to writeLog. init opens a
 * writer on a log file in external storage once.
 */
package pl.velleto.voicerecorder.tools;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class L {

	/**
	 * Prepended to the tag by i, e, w and d.
	 */
	static final String PREFIX = "[abg]:";
	static final boolean LOG_ENABLED = true;
	static final boolean LOG_TO_FILE = false;
	static final boolean PURCHASE_LOG_ENABLED = true;
	private static OutputStreamWriter writer;
	private static SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

	/**
	 * Returns early once a writer exists. Any exception leaves writer null, so a later call tries
	 * again. FileOutputStream without append truncates an existing file.
	 */
	public static void init(Context context) {
		if (writer != null) {
			return;
		}

		try {
			File file = null;
			String targetDir = Environment.getExternalStorageDirectory() + File.separator;
			String targetFile = targetDir + "abg_applog.txt";

			file = new File(targetFile);
			if (!file.exists()) {
				file.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(file);
			writer = new OutputStreamWriter(fos);

		} catch (Exception ex) {
		}
	}

	// writing log entries to the file is disabled
	private static void writeLog(String tag, String msg) {
	}

	/**
	 * Logs under the raw tag and ignores LOG_ENABLED. Each value gets at least 3 integer and 6
	 * fraction digits in the default locale, and non-negative values get a leading space to line
	 * up with minus signs. Example: {1.5, -2} gives "[ 001.500000,-002.000000]".
	 */
	public static void iv(String tag, double[] data) {
		if (data == null) {
			return;
		}

		DecimalFormat df = new DecimalFormat();
		df.setMinimumIntegerDigits(3);
		df.setMinimumFractionDigits(6);

		String msg = "[";
		for (int i = 0; i < data.length; i++) {
			double v = data[i];
			if (v >= 0) {
				msg += " ";
			}

			String s = df.format(v);
			msg += s + ",";
		}

		// Drops the trailing comma; an empty array has none and prints "[]".
		msg = (data.length > 0 ? msg.substring(0, msg.length() - 1) : msg) + "]";
		Log.i(tag, msg);

		writeLog(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (LOG_ENABLED) {
			Log.i(PREFIX + tag, msg);

			writeLog(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (LOG_ENABLED) {
			Log.e(PREFIX + tag, msg);

			writeLog(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (LOG_ENABLED) {
			Log.w(PREFIX + tag, msg);

			writeLog(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (LOG_ENABLED) {
			Log.d(PREFIX + tag, msg);

			writeLog(tag, msg);
		}
	}

	/**
	 * Sends the raw tag to Log and the prefixed tag to writeLog, the reverse of i, e, w and d.
	 */
	public static void p(String tag, String msg) {
		if (PURCHASE_LOG_ENABLED) {
			Log.d(tag, msg);

			writeLog(PREFIX + tag, msg);
		}
	}

	/**
	 * Reports only the general switch, not PURCHASE_LOG_ENABLED.
	 */
	public static boolean enabled() {

		return LOG_ENABLED;
	}

}
