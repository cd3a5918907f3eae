/*
 * Base fragment holding the context, activity and files-manager references its subclasses use,
 * plus wake and Wi-Fi lock helpers and a prompt involving a connected watch. context and activity
 * are filled in onViewCreated, so subclasses must call super.onViewCreated before using them or
 * getHostActivity. The locks are created by initWakeLock and stay null until then, which lockWifi
 * and unlockWifi allow for.
 */
package pl.velleto.voicerecorder.frags;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import pl.velleto.voicerecorder.FilesManager;
import pl.velleto.voicerecorder.MainActivity;
import pl.velleto.voicerecorder.R;
import pl.velleto.voicerecorder.interfaces.IRemoteActivityResult;
import pl.velleto.voicerecorder.tools.Dialogs;
import pl.velleto.voicerecorder.tools.L;

public class RootFragment extends Fragment {
    /**
     * Arguments key under which the newInstance methods store the fragment name.
     */
    public static final String FRAGMENT_ARGS_KEY_NAME = "frag_name";

    protected Context context;
    protected Activity activity;
    protected FilesManager filesManager;
    protected PowerManager.WakeLock wakeLock;
    protected WifiManager.WifiLock wifiLock;
    protected View rootView;
    protected boolean isViewCreated;
    protected String fragmentName;

    public String getFragmentName() { return fragmentName; }

    /**
     * Casts the stored activity, so it returns null before onViewCreated and throws
     * ClassCastException if the host is not MainActivity.
     */
    public MainActivity getHostActivity() { return ((MainActivity) activity); }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        context = getContext();
        activity = getActivity();
        isViewCreated = true;
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void onPermissionsGranted() {}

    /**
     * Creates a full high-performance Wi-Fi lock and a partial wake lock without acquiring either;
     * a failure is logged and leaves any lock not yet created null.
     */
    public void initWakeLock(Context context) {
        try {
            wifiLock = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "voice_recorder:wifiLock");
            PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService (Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock (PowerManager.PARTIAL_WAKE_LOCK, "voice_recorder:wakeLock");
        } catch (Exception ex) {
            L.e(fragmentName, "initWakeLock error: " + ex.getMessage());
        }
    }

    /**
     * Acquires the wake lock, then the Wi-Fi lock, skipping any that was not created; errors are
     * logged, not thrown.
     */
    public void lockWifi() {
        L.d(fragmentName, "WIFI-lock()");
        try {
            if (wakeLock != null)
                wakeLock.acquire();
            if (wifiLock != null)
                wifiLock.acquire();
        } catch (Exception e) {
            L.e(fragmentName, "Error getting Lock: " + e.getMessage());
        }
    }

    /**
     * Releases only locks currently held, so calling it without a prior lockWifi does nothing.
     */
    public void unlockWifi() {
        L.d(fragmentName, "WIFI-unlock()");
        try {
            if (wakeLock != null && wakeLock.isHeld())
                wakeLock.release();
            if (wifiLock != null && wifiLock.isHeld())
                wifiLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a watch connected, asks the host to start a phone activity with request code 100 for
     * the watch node; a result code of 0 shows the continue-on-watch dialog, posted to the UI
     * thread whichever thread delivers the callback. Without a watch it only asks the user to
     * connect the devices.
     */
    public void promptToInstallWatchApp() {
        if (getHostActivity().isPhoneConnectedToWatch()) {
            getHostActivity().startPhoneActivity(context, 100, "market://details?id=com.example.voicerecorder", getHostActivity().getWatchNode().getId(), new IRemoteActivityResult() {
                @Override
                public void onRemoteActivityCallback(int requestCode, int resultCode, String resultMessage) {
                    if (resultCode == 0) {
                        getHostActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialogs.showCustomInfoDialog(context, RootFragment.this.getString(R.string.continue_on_watch));
                            }
                        });
                    }
                }
            });
        } else {
            Dialogs.showCustomInfoDialog(context, getString(R.string.licenseview_connect_watch_and_phone));
        }
    }
}
