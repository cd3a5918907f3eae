/*
 * Runs the IP transfer engine end to end under Robolectric. Each test starts MainActivity through
 * PhoneHost, switches to the IP tool engine, and drives a TransferPeer in the same process that
 * connects to the phone's server on port 60010. Checks read toast, dialog and action bar text,
 * compare file bytes between peerDir and the recordings folder, and probe the port with a plain
 * Socket, where ConnectException means nothing is listening. Settings are written before the step
 * that reads them. Tests that loop over cases call setUp and PhoneHost.finish for each case
 * themselves.
 */
package pl.velleto.voicerecorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.Button;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import pl.velleto.voicerecorder.enums.ECmd;
import pl.velleto.voicerecorder.frags.HomeFragment;
import pl.velleto.voicerecorder.interfaces.IFileTransferHandler;
import pl.velleto.voicerecorder.tools.Tools;

@RunWith(RobolectricTestRunner.class)
public class IPTransferTest {
    private Context context;
    /**
     * A new temporary folder on every setUp. It holds the files the peer sends and receives the
     * files the phone sends.
     */
    private File peerDir;

    @Before
    public void setUp() throws Exception {
        PhoneHost.prepare();
        context = RuntimeEnvironment.getApplication();
        peerDir = Files.createTempDirectory("peer").toFile();
    }

    @After
    public void tearDown() {
        PhoneHost.finish();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Starts the app and selects the "IP tool" engine once the Wear OS engine has started.
     */
    private MainActivity startWithIPTool() {
        MainActivity activity = PhoneHost.startMainActivity();
        // The 1500 ms of simulated time lets the Wear OS engine finish starting before the IP tool
        // is picked. The 300 ms after the click passes before the caller goes on.
        PhoneHost.runFor(1500);
        activity.findViewById(R.id.readIPToolId).performClick();
        PhoneHost.runFor(300);
        return activity;
    }

    private static HomeFragment home(MainActivity activity) {
        // Assumes the home fragment is the first fragment the activity holds.
        return (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private TransferPeer connect(File... files) throws Exception {
        return TransferPeer.connectToIPServer(context, 60010, peerDir).start(files, true);
    }

    private static void waitFor(TransferPeer peer) {
        // Waits up to 20000 ms for the peer to end, then 500 ms more so the app can react to the
        // closed connection before the next assertion.
        assertTrue(PhoneHost.runUntil(() -> WearOSTransferTest.finished(peer), 20000));
        PhoneHost.runFor(500);
    }

    @Test
    public void receivesFilesFromThePeerAndRestartsTheServerAfterItCloses() throws Exception {
        MainActivity activity = startWithIPTool();
        // This toast is how the test learns the server is listening on the default port.
        assertTrue(PhoneHost.runUntil(() -> "Server for MFT IP Tool started on port 60010".equals(PhoneHost.toastText()), 5000));
        assertEquals("My IP: 127.0.0.1", activity.getSupportActionBar().getTitle().toString());
        File first = WearOSTransferTest.recording(peerDir, "one.m4a", 60000, 11);
        File second = WearOSTransferTest.recording(peerDir, "two.m4a", 1000, 12);

        TransferPeer peer = TransferPeer.connectToIPServer(context, 60010, peerDir).start(new File[]{first, second}, false);
        // The completion dialog reports how many files arrived in one connection.
        assertTrue(PhoneHost.runUntil(() -> "Transfer complete: 2 file(s)".equals(PhoneHost.dialogText()), 10000));

        for (File sent : new File[]{first, second})
            assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(new File(PhoneHost.recordingsDir(), sent.getName()).toPath()));
        // Both received files are also registered with the files manager.
        assertEquals(2, activity.getFilesManager().getFilesCount());

        // After a finished transfer the cancel button carries the "Open last file" label and opens
        // the most recent file.
        Button openLast = activity.findViewById(R.id.btnCancelId);
        assertEquals("Open last file", openLast.getText().toString());
        openLast.performClick();
        // The view intent must carry a content URI from the app's FileProvider that points to
        // two.m4a, the second and last file sent.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals(Tools.FILE_PROVIDER_AUTHORITY, view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("two.m4a"));

        // Closing the peer ends the connection. With automatic restart left at its default, the
        // server must come back on the same port for the next peer.
        peer.close();
        waitFor(peer);
        PhoneHost.runFor(500);
        File third = WearOSTransferTest.recording(peerDir, "three.m4a", 10000, 13);
        TransferPeer splitting = TransferPeer.connectToIPServer(context, 60010, peerDir);
        // The third transfer goes to the restarted server with splitAt and chunkDelayMillis set,
        // and must still arrive byte for byte.
        splitting.splitAt = FileTransferBase.HEADER_SIZE + 1000;
        splitting.chunkDelayMillis = 30;
        waitFor(splitting.start(new File[]{third}, true));
        assertArrayEquals(Files.readAllBytes(third.toPath()), Files.readAllBytes(new File(PhoneHost.recordingsDir(), "three.m4a").toPath()));
    }

    @Test
    public void aBadPortAtAutoRestartShowsItsDialogAndLeavesTheServerClosed() throws Exception {
        startWithIPTool();
        PhoneHost.runFor(300);
        // Written after the server started, so the bad port is read only at the automatic restart
        // that follows the peer closing.
        prefs().edit().putString("key_settings_ip_port", "sixty").commit();
        // A peer with no files connects and ends, which triggers the restart.
        waitFor(connect());
        PhoneHost.runFor(1000);
        // The message is formatted with 65535 and the default 60010.
        assertEquals(context.getString(R.string.ipport_wrong_info, 65535, 60010), PhoneHost.dialogText());
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", 60010).close());
    }

    @Test
    public void closingTheAppDuringTheRestartPauseLeavesNoServer() throws Exception {
        startWithIPTool();
        PhoneHost.runFor(300);
        connect();
        // The "IP server closed" toast marks the pause before the restart. Finishing the app
        // during it must leave the port closed after another 500 ms.
        assertTrue(PhoneHost.runUntil(() -> "IP server closed".equals(PhoneHost.toastText()), 5000));
        PhoneHost.finish();
        PhoneHost.runFor(500);
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", 60010).close());
    }

    @Test
    public void withoutAutoRestartTheServerStaysClosedAfterThePeerCloses() throws Exception {
        // Written before the app starts, so the engine reads automatic restart as off from the
        // start.
        prefs().edit().putBoolean("key_settings_auto_restart_ipserver", false).commit();
        startWithIPTool();
        PhoneHost.runFor(300);
        waitFor(connect());
        PhoneHost.runFor(1000);
        assertEquals("IP server closed", PhoneHost.toastText());
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", 60010).close());
    }

    @Test
    public void badPortOrNetworkStopsTheServerWithADialog() throws Exception {
        String portError = context.getString(R.string.ipport_wrong_info, 65535, 60010);
        // Each case is the setting changed, the value used, and the dialog expected. The
        // non-number, 1023 and 65536 all give the same port message.
        String[][] cases = {
                {"port", "sixty", portError}, {"port", "1023", portError}, {"port", "65536", portError},
                {"wifi", "off", context.getString(R.string.iptool_wifi_not_enabled, "MFT IP Tool")},
                {"address", "0.0.0.0", context.getString(R.string.iptool_wrong_ip_address, "0.0.0.0")}};
        for (String[] c : cases) {
            // Gives each case a fresh PhoneHost and peer folder; the case ends with finish below.
            setUp();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (c[0].equals("port"))
                prefs().edit().putString("key_settings_ip_port", c[1]).commit();
            else if (c[0].equals("wifi"))
                wifi.setWifiEnabled(false);
            else {
                WifiInfo info = ShadowWifiInfo.newInstance();
                shadowOf(info).setInetAddress(InetAddress.getByName(c[1]));
                shadowOf(wifi).setConnectionInfo(info);
            }
            startWithIPTool();
            // c[1] is the assertion message, so a failure names the case that broke.
            assertEquals(c[1], c[2], PhoneHost.dialogText());
            assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", 60010).close());
            PhoneHost.finish();
        }
    }

    @Test
    public void sendFilesDeliversThemToThePeer() throws Exception {
        MainActivity activity = startWithIPTool();
        PhoneHost.runFor(300);
        // An empty file list keeps the peer connected without sending, so it can act as the
        // receiver.
        TransferPeer peer = TransferPeer.connectToIPServer(context, 60010, peerDir).start(new File[0], false);
        // fileTransferEngine is private and is read by reflection.
        IFileTransferHandler engine = (IFileTransferHandler) PhoneHost.getField(home(activity), "fileTransferEngine");
        // sendFiles is called only once the engine reports a connection.
        assertTrue(PhoneHost.runUntil(engine::isConnected, 5000));
        File dir = Files.createTempDirectory("phone").toFile();
        File a = WearOSTransferTest.recording(dir, "a.m4a", 50000, 14);
        File b = WearOSTransferTest.recording(dir, "b.m4a", 100, 15);

        engine.sendFiles(new String[]{a.getPath(), b.getPath()});

        assertTrue(PhoneHost.runUntil(engine::isFileTransferCompleted, 10000));
        for (File sent : new File[]{a, b})
            assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(new File(peerDir, sent.getName()).toPath()));
        peer.close();
        waitFor(peer);
    }

    @Test
    public void cancelAbortsAndScreenAndWifiLocksFollowTheirSettings() throws Exception {
        // Runs once with both settings on and once with both off.
        for (boolean on : new boolean[]{true, false}) {
            setUp();
            // The screen and Wi-Fi settings are given the same value, so each lock must follow it.
            prefs().edit().putBoolean("key_settings_keepscreenon4filetransfer", on).putBoolean("key_settings_enable_wifilock", on).commit();
            MainActivity activity = startWithIPTool();
            PhoneHost.runFor(300);
            // The private wifiLock and wakeLock fields are read by reflection; each must be held
            // exactly when its setting is on.
            assertEquals(on, ((WifiManager.WifiLock) PhoneHost.getField(home(activity), "wifiLock")).isHeld());
            assertEquals(on, ((PowerManager.WakeLock) PhoneHost.getField(home(activity), "wakeLock")).isHeld());
            TransferPeer peer = TransferPeer.connectToIPServer(context, 60010, peerDir);
            // The delayed peer keeps the transfer running long enough for Cancel to appear and be
            // clicked.
            peer.chunkDelayMillis = 20;
            peer.start(new File[]{WearOSTransferTest.recording(peerDir, "slow.m4a", 400000, 16)}, true);
            Button cancel = activity.findViewById(R.id.btnCancelId);
            assertTrue(PhoneHost.runUntil(() -> cancel.isShown() && "Cancel".contentEquals(cancel.getText()), 10000));
            int flags = activity.getWindow().getAttributes().flags;
            // FLAG_KEEP_SCREEN_ON must be set during the transfer only when the setting is on.
            assertEquals(on, (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

            cancel.performClick();
            // The click must reach the peer as an abort; receivedCommands later confirms CMD_ABORT
            // was sent.
            assertTrue(PhoneHost.runUntil(peer::wasAborted, 5000));
            assertTrue(PhoneHost.runUntil(() -> "File transfer aborted".equals(PhoneHost.toastText()), 3000));
            peer.close();
            waitFor(peer);

            assertTrue(peer.wasAborted());
            assertTrue(peer.receivedCommands.contains(ECmd.CMD_ABORT));
            PhoneHost.finish();
        }
    }

    @Test
    public void homeDetailsShowInfoConnectionAndPath() throws Exception {
        MainActivity activity = startWithIPTool();
        // The info button shows the engine description formatted with the tool's name.
        activity.findViewById(R.id.btnInfoId).performClick();
        assertEquals(context.getString(R.string.transfer_engines_info, "MFT IP Tool"), PhoneHost.dialogText());
        activity.findViewById(R.id.imgWatchAnimId).performClick();
        // Before any peer connects, the animation image shows the not-connected text.
        assertEquals("Not connected", PhoneHost.dialogText());

        TransferPeer peer = TransferPeer.connectToIPServer(context, 60010, peerDir).start(new File[]{WearOSTransferTest.recording(peerDir, "p.m4a", 10, 17)}, false);
        assertTrue(PhoneHost.runUntil(() -> "Transfer complete: 1 file(s)".equals(PhoneHost.dialogText()), 10000));
        activity.findViewById(R.id.imgWatchAnimId).performClick();
        // After a transfer the same image shows who the phone is connected to.
        assertEquals("Connected to MFT IP Tool (MFT IP Tool)", PhoneHost.dialogText());
        activity.findViewById(R.id.txtProgressFileNameId).performClick();
        // Clicking the file name shows the full path where the last file was saved.
        assertEquals("File saved in:\n" + new File(PhoneHost.recordingsDir(), "p.m4a").getPath(), PhoneHost.dialogText());
        peer.close();
        waitFor(peer);
    }
}
