/*
 * Tests the licence tab, the billing connection and the hidden HarmonyOS unlock under Robolectric.
 * Screens are driven through MainActivity and PhoneHost, and watches are stood in for by
 * SimulatedWatch, paired before the step that looks for them. Results are read from view state,
 * dialog and toast text, static flags on MainActivity, and private fields read by reflection.
 */
package pl.velleto.voicerecorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.wearable.SimulatedWatch;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
    private Context context;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        PhoneHost.prepare();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        PhoneHost.finish();
    }

    /**
     * Selects each tab in turn with 20 ms between them, so each selection is handled before the
     * next.
     */
    private void selectTabs(int... positions) {
        TabLayout tabs = activity.findViewById(R.id.tabLayoutId);
        for (int position : positions) {
            tabs.getTabAt(position).select();
            PhoneHost.runFor(20);
        }
    }

    @Test
    public void licenseTabPromptsToBuyAndRefreshFindsTheWatch() {
        activity = PhoneHost.startMainActivity();
        // Position 2 is the licence tab.
        selectTabs(2);
        PhoneHost.runFor(300);
        assertEquals("Buy the premium licence for Voice Recorder on the watch", ((TextView) activity.findViewById(R.id.txtPurchaseInfo)).getText().toString());
        View upgrade = activity.findViewById(R.id.btnUpgradeLicense);
        View install = activity.findViewById(R.id.btnInstallWatchApp);
        // With no watch paired, neither button may respond to clicks, and a hint to connect the
        // watch is shown instead.
        assertFalse(upgrade.isClickable() || install.isClickable());
        assertTrue(activity.findViewById(R.id.txtConnectWatchAndPhone).isShown());

        // With no store available, buying changes nothing: the licence stays unbought and the
        // purchase details stay hidden.
        activity.findViewById(R.id.btnBuyLicense).performClick();
        PhoneHost.runFor(100);
        assertFalse(MainActivity.isBoughtWatchPremiumLicense());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutPurchaseDetails).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_info);
        assertEquals(context.getString(R.string.license_view_info), PhoneHost.dialogText());

        // Pairing a watch and choosing refresh must make both buttons usable and hide the connect
        // hint.
        new SimulatedWatch("watch-1", "Test Watch").pair(context);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertTrue(PhoneHost.runUntil(() -> upgrade.isClickable() && install.isClickable(), 5000));
        assertFalse(activity.findViewById(R.id.txtConnectWatchAndPhone).isShown());
    }

    @Test
    public void billingWithoutAStoreLeavesTheAppFreeAndRetriesWithGrowingDelay() throws Exception {
        // The controller is kept so the test can drive pause, resume and destroy itself.
        org.robolectric.android.controller.ActivityController<MainActivity> controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        PhoneHost.runFor(300);
        // A pause and resume cycle must still leave billing unconnected and the app free.
        controller.pause().resume();
        PhoneHost.runFor(300);
        assertFalse(activity.isIAPConnected());
        assertFalse(MainActivity.isBoughtWatchPremiumLicense());

        Method retry = MainActivity.class.getDeclaredMethod("retryBillingClientConnection");
        retry.setAccessible(true);
        // Each retry multiplies the delay by 4 up to a 900000 ms limit: 256000 * 4 = 1024000
        // exceeds it, so the fifth and sixth retries both wait 900000.
        long[] delays = {4000, 16000, 64000, 256000, 900000, 900000};
        for (long delay : delays) {
            retry.invoke(activity);
            // reconnectMilliseconds is private and is read by reflection after each call.
            assertEquals(delay, PhoneHost.getField(activity, "reconnectMilliseconds"));
        }
        assertFalse(MainActivity.isBoughtWatchPremiumLicense());
        controller.pause().stop().destroy();
    }

    @Test
    public void secretCodeUnlocksHarmonyOSWatchesThatAreOtherwiseRefused() throws Exception {
        SimulatedWatch watch = new SimulatedWatch("watch-h", "Harmony Watch");
        // A watch that reports harmonyos as its system.
        watch.systemName = "harmonyos";
        watch.pair(context);
        activity = PhoneHost.startMainActivity();
        // Waits until the phone accepts watch connections before any transfer starts.
        assertTrue(PhoneHost.runUntil(SimulatedWatch::isPhoneListening, 5000));
        File dir = new File(context.getCacheDir(), "h");
        File recording = WearOSTransferTest.recording(dir, "h.m4a", 1000, 1);

        // This tab sequence differs from the one below only in its last two taps and must not
        // unlock.
        selectTabs(1, 0, 2, 1, 0, 2, 1, 2, 0);
        assertFalse(MainActivity.UNLOCKED_FUNCTION__HUAWEI_WATCH_TRANSFER_ENABLED);
        // The locked phone refuses the transfer: the peer ends, a dialog about the Harmony OS
        // watch is shown, and no file is saved.
        TransferPeer refused = watch.openChannel(dir).start(new File[]{recording}, true);
        assertTrue(PhoneHost.runUntil(() -> WearOSTransferTest.finished(refused), 10000));
        PhoneHost.runFor(300);
        assertTrue(PhoneHost.dialogText().startsWith("Found Harmony OS powered watch"));
        assertFalse(new File(PhoneHost.recordingsDir(), "h.m4a").exists());
        PhoneHost.finish();

        // A fresh PhoneHost run; the watch is paired again before the app starts.
        setUp();
        watch.pair(context);
        activity = PhoneHost.startMainActivity();
        assertTrue(PhoneHost.runUntil(SimulatedWatch::isPhoneListening, 5000));
        // This sequence must set the unlock flag and show the welcome toast.
        selectTabs(1, 0, 2, 1, 0, 2, 1, 0, 2);
        assertTrue(MainActivity.UNLOCKED_FUNCTION__HUAWEI_WATCH_TRANSFER_ENABLED);
        assertEquals("HarmonyOS watch welcome!", PhoneHost.toastText());
        // The same recording from the same watch is now accepted and saved in the recordings
        // folder.
        TransferPeer accepted = watch.openChannel(dir).start(new File[]{recording}, true);
        assertTrue(PhoneHost.runUntil(() -> WearOSTransferTest.finished(accepted), 10000));
        PhoneHost.runFor(300);
        assertTrue(new File(PhoneHost.recordingsDir(), "h.m4a").exists());
    }
}
