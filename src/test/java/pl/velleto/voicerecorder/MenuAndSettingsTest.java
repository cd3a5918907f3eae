/*
 * Robolectric tests for the options menu, the settings screen and the "more apps" screen. The
 * first test pairs a simulated watch and starts a slow transfer, to show that settings are blocked
 * while a file is being received. The settings test checks that each preference holds what
 * AppSettings reads, that changes reach it, and that the two saving-policy boxes work as a pair.
 * The last test checks the delayed "more apps" button and the screen it opens, first without a
 * watch and then with one.
 */
package pl.velleto.voicerecorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.wearable.SimulatedWatch;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuAndSettingsTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        PhoneHost.prepare();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        PhoneHost.finish();
    }

    @Test
    public void homeMenuOpensSettingsAndAboutButNotDuringATransfer() throws Exception {
        // The watch is paired before the activity starts, so the activity's engine finds it and
        // starts listening.
        SimulatedWatch watch = new SimulatedWatch("watch-1", "Test Watch");
        watch.pair(context);
        MainActivity activity = PhoneHost.startMainActivity();
        assertTrue(PhoneHost.runUntil(SimulatedWatch::isPhoneListening, 5000));

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // Nothing is in transfer yet, so Settings opens; the started intent is taken off the queue
        // here, which lets the later null check mean that no new activity started.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_about);
        // The About text also contains the OS release, so it is built from Build.VERSION.RELEASE
        // rather than written out.
        assertEquals("Voice Recorder Companion\nVersion 1.0.27_and15\nCopyright © Velleto\nAll rights reserved\n"
                + "support@velleto.example\n*** FREE ***\nOS ver. " + Build.VERSION.RELEASE + "\n", PhoneHost.dialogText());

        TransferPeer peer = watch.openChannel(new File(context.getCacheDir(), "w"));
        // A 20 ms delay per chunk spreads the 200000-byte file over many steps, so the transfer is
        // still running when the menu is clicked.
        peer.chunkDelayMillis = 20;
        peer.start(new File[]{WearOSTransferTest.recording(context.getCacheDir(), "slow.m4a", 200000, 1)}, true);
        View cancel = activity.findViewById(R.id.btnCancelId);
        // The cancel button being shown is the sign that the phone is receiving.
        assertTrue(PhoneHost.runUntil(cancel::isShown, 5000));
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Not available while a file is being transferred", PhoneHost.toastText());
        // The transfer is allowed to finish and settle before teardown closes the activity and its
        // channel.
        assertTrue(PhoneHost.runUntil(() -> WearOSTransferTest.finished(peer), 20000));
        PhoneHost.runFor(300);
    }

    @Test
    public void settingsScreenHoldsWhatTheAppReads() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivity.SettingsFragment screen = (SettingsActivity.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        AppSettings app = MyApplication.getAppSettings();

        // The values and the keys are parallel arrays: the value at index i is what the app reads
        // for the key at index i.
        boolean[] appReads = {app.prefs.read_vibrateOnCompletion(), app.prefs.read_deleteOrphanedFiles(), app.prefs.read_keepScreenOnWhileFileTransmitted(),
                app.prefs.read_overwriteFiles(), app.prefs.read_autoRestartIPServer(), app.prefs.read_enableWifiLock(), app.prefs.read_enableMoreAppsAdvert()};
        String[] keys = {"key_settings_vibrate_at_file_completion", "key_settings_delete_orphaned_files", "key_settings_keepscreenon4filetransfer",
                "key_settings_overwrite_files", "key_settings_auto_restart_ipserver", "key_settings_enable_wifilock", "key_settings_show_moreapps_advert"};
        for (int i = 0; i < keys.length; i++) {
            CheckBoxPreference box = screen.findPreference(keys[i]);
            assertEquals(keys[i], appReads[i], box.isChecked());
        }
        ((CheckBoxPreference) screen.findPreference("key_settings_overwrite_files")).setChecked(false);
        // Unchecking the box on the screen must change what the app reads at once.
        assertFalse(app.prefs.read_overwriteFiles());
        EditTextPreference port = screen.findPreference("key_settings_ip_port");
        assertEquals("60010", port.getText());
        port.setText("60123");
        // The port is stored as text ("60010", then "60123") and read back by the app as an int.
        assertEquals(60123, app.prefs.read_ipPortAsInteger());
        assertEquals("My IP: 127.0.0.1", screen.findPreference("key_settings_myip_address").getTitle().toString());

        CheckBoxPreference start = screen.findPreference("key_settings_saving_file_polity_start");
        CheckBoxPreference end = screen.findPreference("key_settings_saving_file_polity_end");
        // The start and end boxes act as a pair: End is checked by default; checking Start
        // unchecks End and gives index 0, and checking End gives index 1.
        assertTrue(end.isChecked() && !start.isChecked());
        start.getOnPreferenceChangeListener().onPreferenceChange(start, true);
        assertTrue(start.isChecked() && !end.isChecked());
        assertEquals(0, app.app.GetAddingFileToDBPolicyIndex());
        end.getOnPreferenceChangeListener().onPreferenceChange(end, true);
        assertTrue(end.isChecked() && !start.isChecked());
        assertEquals(1, app.app.GetAddingFileToDBPolicyIndex());
        // Unchecking Start does not switch to the other policy; the index stays at 1.
        start.getOnPreferenceChangeListener().onPreferenceChange(start, false);
        assertEquals(1, app.app.GetAddingFileToDBPolicyIndex());

        String[][] links = {{"key_support_faqhelp", "http://apps-maker.example/vrfaqh/"},
                {"key_support_privacypolicy", "http://apps-maker.example/apps/privacy-policy/voicerecordercompanion-privacy-policy.html"}};
        // Each support link must start a VIEW intent for its own address.
        for (String[] link : links) {
            Preference preference = screen.findPreference(link[0]);
            preference.getOnPreferenceClickListener().onPreferenceClick(preference);
            Intent browser = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(link[1], browser.getDataString());
        }
        Preference moreApps = screen.findPreference("key_advert_start_more_apps");
        moreApps.getOnPreferenceClickListener().onPreferenceClick(moreApps);
        assertEquals(MoreAppsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreAppsShowsTheAppAndOpensItInTheStoreOrOnTheWatch() {
        MainActivity main = PhoneHost.startMainActivity();
        // Thirty-one seconds of looper time pass before the check, and the "more apps" button is
        // expected to show by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        View button = main.findViewById(R.id.btnMoreAppsId);
        assertTrue(button.isShown());
        button.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The screen is built from the intent the button started, so any extras it carries are
        // used.
        MoreAppsActivity moreApps = Robolectric.buildActivity(MoreAppsActivity.class, intent).setup().get();
        PhoneHost.runFor(300);

        assertEquals("Compass Navigation", ((TextView) moreApps.findViewById(R.id.txtAppNameId)).getText().toString());
        assertEquals(context.getString(R.string.app_advert_cn_desc), ((TextView) moreApps.findViewById(R.id.txtAppDescriptionId)).getText().toString());
        RecyclerView shots = moreApps.findViewById(R.id.listviewId);
        // Four screenshots in the list, with one item decoration.
        assertEquals(4, shots.getAdapter().getItemCount());
        assertEquals(1, shots.getItemDecorationCount());
        View onWatch = moreApps.findViewById(R.id.btnShowAppInPlayStoreOnWatchId);
        // With no watch paired, the button for opening the app on the watch is not clickable.
        assertFalse(onWatch.isClickable());

        moreApps.findViewById(R.id.btnShowInPlayStoreId).performClick();
        assertEquals("market://details?id=pl.velleto.compassnavigation", shadowOf(moreApps).getNextStartedActivity().getDataString());

        SimulatedWatch watch = new SimulatedWatch("watch-2", "Test Watch");
        watch.pair(context);
        // Pairing happens after the screen is open, so the screen must notice the new watch on its
        // own; the 5 s idle and the wait give it time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(PhoneHost.runUntil(onWatch::isClickable, 5000));
        onWatch.performClick();
        // The simulated watch records each URI it was asked to open, and exactly one is expected.
        assertTrue(PhoneHost.runUntil(() -> watch.openedOnWatch.size() == 1, 5000));
        assertEquals("market://details?id=pl.velleto.compassnavigation", watch.openedOnWatch.get(0).toString());
        assertTrue(PhoneHost.runUntil(() -> "Continue on the watch".equals(PhoneHost.dialogText()), 5000));
    }
}
