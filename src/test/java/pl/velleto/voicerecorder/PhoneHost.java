/*
 * Shared helpers for the Robolectric tests. prepare must run before an activity is started, and
 * finish after it, because the app's singleton, the FileProvider's cache and the wearable lists
 * are static and outlive one test. runFor and runUntil move the main looper and real time forward
 * together. The remaining methods read the latest dialog or toast and reach private fields by
 * reflection.
 */
package pl.velleto.voicerecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The phone that the app runs on in Robolectric: external storage mounted, Wi-Fi on with the
 * address 127.0.0.1, and a clean start of the app's shared state for each run.
 */
public final class PhoneHost {
    /**
     * Holds the activity of the last start so that finish can take it through its lifecycle.
     */
    private static ActivityController<MainActivity> controller;

    public static void prepare() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);
        // Clears the files manager singleton, the FileProvider's cache of paths and the lists of
        // connected watches and channel callbacks, so that nothing from one test leaks into the
        // next.
        setStatic(FilesManager.class, "instance", null);
        ((java.util.Map<?, ?>) getStatic(androidx.core.content.FileProvider.class, "sCache")).clear();
        for (String list : new String[]{"connectedNodes", "channelCallbacks"})
            ((List<?>) getStatic(Class.forName("com.google.android.gms.wearable.Wearable"), list)).clear();
    }

    public static File recordingsDir() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "VoiceRecorder");
    }

    public static MainActivity startMainActivity() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Closes the activity of the last start, so that its engines free their ports and listeners.
     */
    public static void finish() {
        // The controller is set to null afterwards, so a second call, for example from tearDown
        // after a test already called finish, does nothing.
        if (controller != null)
            controller.pause().stop().destroy();
        controller = null;
        runFor(400);
    }

    /**
     * Runs the main looper alongside real time, so that background threads and delayed posts both
     * move on.
     */
    public static void runFor(long millis) {
        // Each step advances the looper by 10 ms and sleeps for 10 ms, so runFor(50) gives about
        // five steps.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
            step();
    }

    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked before each step, so a condition that already holds returns
        // true without moving time; it returns false once the deadline has passed with the
        // condition still false.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            step();
        }
        return true;
    }

    private static void step() {
        // Idling with a duration also runs delayed posts that become due, which plain idle would
        // leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The message of the custom dialog shown last, or null when none is showing.
     */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
            return null;
        TextView message = dialog.findViewById(R.id.customInfoDlgMessage);
        return message != null ? message.getText().toString() : null;
    }

    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null)
            return null;
        View view = toast.getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.infoTxt)).getText().toString();
    }

    /**
     * Reads a private static field; the class must declare the field itself.
     */
    static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static Object getField(Object owner, String name) throws Exception {
        // Walks from the object's class up through its superclasses and returns the first field
        // with that name, so inherited private fields are found too.
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // When the class has no superclass left to try, the NoSuchFieldException is passed
                // on.
                if (type.getSuperclass() == null)
                    throw e;
            }
        }
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
