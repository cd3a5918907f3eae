/*
 * Static helpers that query the system about storage mount state and byte sizes, network
 * connectivity, resolvable intents, carrier codes, OS version and Wi-Fi state. Each call fetches
 * its system service again and keeps no state between calls. The exception is getMCCandMNC, an
 * instance method, which needs a Device object.
 */
package pl.velleto.voicerecorder.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.List;

public class Device {

	// check if the sdcard is present
	public static boolean isSdPresent() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static File sdDirectory() {
		return Environment.getExternalStorageDirectory();
	}

	// check network status - if any type available
	public static boolean haveInternet(Context context) {
		// getActiveNetworkInfo is null when there is no active network, and that case counts as
		// offline.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}
		return true;
	}

	// check if connected to Wifi
	public static boolean connectedToWIFI(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}

		// Only the active (default) network is inspected, so the result reflects the connection
		// currently in use.
		return info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	// check if roaming
	public static boolean isRoaming(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}
		return info.isRoaming();
	}

	/**
	 * Bytes = available blocks × block size, multiplied as long. Example: 1,000,000 blocks × 4096
	 * = 4,096,000,000, which is past the int range.
	 */
	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	// get total internal memory
	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	// get available external memory size
	public static long getAvailableExternalMemorySize() {
		// -1 stands for unmounted storage, so callers must test for it before treating the result
		// as a byte count.
		if (isSdPresent()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			return -1;
		}
	}

	// get total external memory size
	public static long getTotalExternalMemorySize() {
		if (isSdPresent()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		} else {
			return -1;
		}
	}

	/**
	 * Check for intent availability
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		Intent intent = new Intent(action);
		int flags = PackageManager.MATCH_DEFAULT_ONLY;
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, flags);
		// MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
		// ones an implicit startActivity with this action can reach.
		return list.size() > 0;

	}

	// get mcc and mnc
	public String[] getMCCandMNC(Context context) {
		// The operator string is the three-digit MCC followed by the MNC. For example, "12345"
		// splits into "123" and "45". A null or shorter string leaves both entries empty.
		String networkOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
		String[] mccAndMnc = { "", "" };
		if (networkOperator != null && networkOperator.length() >= 3) {
			mccAndMnc[0] = networkOperator.substring(0, 3);
			mccAndMnc[1] = networkOperator.substring(3);
		}
		return mccAndMnc;
	}

	// Android OS version
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getWifiIPAddress(Context context) {
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		if (manager != null) {
			WifiInfo wifiInfo = manager.getConnectionInfo();
			if (wifiInfo != null) {
				int ipAddress = wifiInfo.getIpAddress();
				return getWifiIPAddressAsString(ipAddress);
			}
		}

		// Returned when the Wi-Fi service or its connection info is unavailable.
		return "no data";
	}

	public static boolean isWifiEnabled(Context context) {
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (manager != null) {
			return manager.isWifiEnabled();
		}
		return false;
	}

	/**
	 * The int holds the address with its first octet in the lowest byte, and each octet is masked
	 * to 0–255, so negative ints format correctly. Example: 0x0100A8C0 gives 192.168.0.1.
	 */
	public static String getWifiIPAddressAsString(int ipAddress) {

		return String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));

	}

}
