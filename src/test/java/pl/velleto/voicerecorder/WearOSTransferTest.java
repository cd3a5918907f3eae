/*
 * Drives the phone app's Wear OS file transfer end to end under Robolectric. SimulatedWatch acts
 * as the paired watch, and its TransferPeer speaks the packet protocol on a background thread
 * while PhoneHost runs the app. Each test gets a fresh host, watch and temporary watch directory
 * from setUp, and the looping tests call setUp and PhoneHost.finish once per pass. The watch is
 * paired before MainActivity starts, and a channel is opened only after the phone has registered a
 * channel callback. Each wait is a PhoneHost.runUntil with a condition and a limit whose result is
 * asserted, often followed by a short runFor so the app can show its outcome.
 */
package pl.velleto.voicerecorder;

import static org.junit.Assert.*;

import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.google.android.gms.wearable.SimulatedWatch;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.velleto.voicerecorder.data.FileItem;
import pl.velleto.voicerecorder.enums.ECmd;
import pl.velleto.voicerecorder.frags.HomeFragment;
import pl.velleto.voicerecorder.interfaces.IFileTransferHandler;

@RunWith(RobolectricTestRunner.class)
public class WearOSTransferTest {
    private SimulatedWatch watch;
    /**
     * Holds the files the watch sends, and also receives whatever the phone sends, because
     * openChannel passes it to the peer as its folder for received files.
     */
    private File watchDir;

    @Before
    public void setUp() throws Exception {
        // Also called again by the looping tests, so each pass gets a new watch and a new
        // temporary folder.
        PhoneHost.prepare();
        watch = new SimulatedWatch("watch-1", "Test Watch");
        watchDir = Files.createTempDirectory("watch").toFile();
    }

    @After
    public void tearDown() {
        PhoneHost.finish();
    }

    /**
     * A fixed seed gives the same bytes on every run, and mkdirs lets a test put two files of one
     * name in different subfolders.
     */
    static File recording(File dir, String name, int size, long seed) throws Exception {
        byte[] bytes = new byte[size];
        new Random(seed).nextBytes(bytes);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private MainActivity startListening() {
        // Pairing adds the watch to the connected nodes before the activity looks for them;
        // without it the phone shows the not-found error and never listens.
        watch.pair(RuntimeEnvironment.getApplication());
        MainActivity activity = PhoneHost.startMainActivity();
        // openChannel throws IllegalStateException until the phone's engine has registered a
        // channel callback, so this wait is needed first.
        assertTrue(PhoneHost.runUntil(SimulatedWatch::isPhoneListening, 5000));
        return activity;
    }

    private TransferPeer send(File... files) throws Exception {
        // closeWhenDone is true, so the peer sends CLOSEC after the last file unless the phone
        // aborted.
        TransferPeer peer = watch.openChannel(watchDir).start(files, true);
        assertTrue(PhoneHost.runUntil(() -> finished(peer), 20000));
        // Gives the phone's main thread time to handle the closed connection before the dialog and
        // file list are checked.
        PhoneHost.runFor(500);
        return peer;
    }

    static boolean finished(TransferPeer peer) {
        try {
            // A zero wait only polls the latch, so runUntil keeps driving the app between checks;
            // an interrupt counts as finished so the loop ends.
            return peer.awaitFinished(0);
        } catch (InterruptedException e) {
            return true;
        }
    }

    @Test
    public void receivesRecordingsFromTheWatchAndListensAgainAfterItCloses() throws Exception {
        MainActivity activity = startListening();
        File first = recording(watchDir, "first.m4a", 40000, 1);
        File second = recording(watchDir, "second.m4a", 3000, 2);

        send(first, second);

        for (File sent : new File[]{first, second})
            assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(new File(PhoneHost.recordingsDir(), sent.getName()).toPath()));
        List<FileItem> items = activity.getFilesManager().getAllFilesAsList();
        // The later of the two received files is expected first in the list.
        assertEquals("second.m4a", items.get(0).getName());
        assertEquals("first.m4a", items.get(1).getName());
        assertEquals("Transfer complete: 2 file(s)", PhoneHost.dialogText());

        // The second channel can be opened only once the phone listens again after the first peer
        // closed; otherwise openChannel throws.
        PhoneHost.runFor(1000);
        File third = recording(watchDir, "third.m4a", 10000, 3);
        TransferPeer peer = watch.openChannel(watchDir);
        // Each data packet longer than this goes out in two writes. With full 4096-byte bodies,
        // 10000 bytes go as 4096, 4096 and 1808, all above 1000, so every packet reaches the phone
        // in two reads that it must join.
        peer.splitAt = FileTransferBase.HEADER_SIZE + 1000;
        peer.start(new File[]{third}, true);
        assertTrue(PhoneHost.runUntil(() -> finished(peer), 20000));
        PhoneHost.runFor(500);
        assertArrayEquals(Files.readAllBytes(third.toPath()), Files.readAllBytes(new File(PhoneHost.recordingsDir(), "third.m4a").toPath()));
        // Three counts the two earlier files plus this one.
        assertEquals(3, activity.getFilesManager().getFilesCount());
    }

    @Test
    public void noWatchFoundShowsTheErrorDialog() {
        // No watch is paired here, so the connected node list is empty.
        PhoneHost.startMainActivity();
        assertTrue(PhoneHost.runUntil(() -> PhoneHost.dialogText() != null, 5000));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.filetransfer_we_sending_file_error_notfounddevice), PhoneHost.dialogText());
        assertFalse(SimulatedWatch.isPhoneListening());
    }

    @Test
    public void cancelAbortsTheTransferAndThePolicyDecidesWhetherItIsListed() throws Exception {
        // The same cancel is run under both database policies; the expected count below is 1 for
        // the start policy and 0 for the end policy.
        for (int policy : new int[]{Consts.ADD_FILE_TO_DATABASE_AT_FILE_TRANSFER_END, Consts.ADD_FILE_TO_DATABASE_AT_FILE_TRANSFER_START}) {
            setUp();
            MyApplication.getAppSettings().app.SetAddingFileToDBPolicyIndex(policy);
            MainActivity activity = startListening();
            // The policy goes into the name, so the two passes write different files.
            File big = recording(watchDir, "long" + policy + ".m4a", 400000, 4);
            TransferPeer peer = watch.openChannel(watchDir);
            // 400000 bytes in 4096-byte bodies is 98 chunks, so a 20 ms pause per chunk keeps the
            // transfer running for about two seconds, long enough to press Cancel.
            peer.chunkDelayMillis = 20;
            peer.start(new File[]{big}, true);
            Button cancel = activity.findViewById(R.id.btnCancelId);
            assertTrue(PhoneHost.runUntil(() -> cancel.isShown() && "Cancel".contentEquals(cancel.getText()), 10000));
            cancel.performClick();
            // The peer sets its aborted flag when the phone sends ABORT, which it then confirms.
            assertTrue(PhoneHost.runUntil(peer::wasAborted, 10000));
            PhoneHost.runFor(300);

            assertTrue(peer.receivedCommands.contains(ECmd.CMD_ABORT));
            assertEquals("File transfer aborted", PhoneHost.toastText());
            assertEquals(policy == Consts.ADD_FILE_TO_DATABASE_AT_FILE_TRANSFER_START ? 1 : 0, activity.getFilesManager().getFilesCount());
            PhoneHost.finish();
        }
    }

    @Test
    public void sendFilesDeliversThemToTheConnectedWatch() throws Exception {
        MainActivity activity = startListening();
        // No files and no CLOSEC, so after HELLO the peer only receives what the phone sends until
        // the phone or close() ends the connection.
        TransferPeer peer = watch.openChannel(watchDir).start(new File[0], false);
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The engine is a private field of HomeFragment, so it is fetched by reflection.
        IFileTransferHandler engine = (IFileTransferHandler) PhoneHost.getField(home, "fileTransferEngine");
        assertTrue(PhoneHost.runUntil(engine::isConnected, 5000));
        File dir = Files.createTempDirectory("phone").toFile();
        File a = recording(dir, "a.m4a", 20000, 5);
        File b = recording(dir, "b.m4a", 700, 6);

        engine.sendFiles(new String[]{a.getPath(), b.getPath()});

        assertTrue(PhoneHost.runUntil(engine::isFileTransferCompleted, 10000));
        for (File sent : new File[]{a, b})
            assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(new File(watchDir, sent.getName()).toPath()));

        // Ten-byte files keep this long batch fast; the dialog must count all 127 and the last
        // one, many126, must arrive.
        String[] many = new String[127];
        for (int i = 0; i < many.length; i++)
            many[i] = recording(dir, "many" + i + ".m4a", 10, i).getPath();
        engine.sendFiles(many);
        assertTrue(PhoneHost.runUntil(() -> "Transfer complete: 127 file(s)".equals(PhoneHost.dialogText()), 20000));
        assertTrue(new File(watchDir, "many126.m4a").exists());
        // Sends CLOSEC so the peer's receive loop and thread end.
        peer.close();
    }

    @Test
    public void aFileOfTheSameNameIsOverwrittenOrSavedWithThePrefixPerSetting() throws Exception {
        // Both values of the overwrite setting are tried, each on a fresh setup.
        for (boolean overwrite : new boolean[]{true, false}) {
            setUp();
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("key_settings_overwrite_files", overwrite).commit();
            startListening();
            String name = "same" + overwrite + ".m4a";
            File older = recording(new File(watchDir, "a"), name, 500, 7);
            // Two files share one name from subfolders a and b; the 500-byte one is sent first,
            // then the 900-byte one.
            File newer = recording(new File(watchDir, "b"), name, 900, 8);

            send(older, newer);

            File same = new File(PhoneHost.recordingsDir(), name);
            File prefixed = new File(PhoneHost.recordingsDir(), "1_" + name);
            // With overwrite the second file replaces the first (900 bytes); without it the first
            // keeps the name (500 bytes) and the second is saved as 1_ plus the name.
            assertEquals(overwrite ? 900 : 500, same.length());
            assertEquals(!overwrite, prefixed.exists());
            PhoneHost.finish();
        }
    }

    @Test
    public void watchLinksOpenOnTheWatch() throws Exception {
        MainActivity activity = startListening();
        ((com.google.android.material.tabs.TabLayout) activity.findViewById(R.id.tabLayoutId)).getTabAt(2).select();
        PhoneHost.runFor(500);

        activity.findViewById(R.id.btnUpgradeLicense).performClick();
        // The watch's companion receiver records the data Uri of each remote intent and answers
        // RESULT_OK.
        assertTrue(PhoneHost.runUntil(() -> watch.openedOnWatch.size() == 1, 5000));
        Uri licence = watch.openedOnWatch.get(0);
        assertEquals("licencedapp", licence.getScheme());
        assertEquals("normal", licence.getQueryParameter("mode"));
        // The lic parameter is Base64 text that, once decrypted with the LicenseHandler password,
        // must read n.
        String packed = new String(pl.velleto.voicerecorder.license.Base64Coder.decode(licence.getQueryParameter("lic")), "UTF-8");
        assertEquals("n", pl.velleto.voicerecorder.license.Crypto.decrypt(packed, pl.velleto.voicerecorder.license.LicenseHandler.CRYPTO_PASSWORD));
        assertTrue(PhoneHost.runUntil(() -> "Continue on the watch".equals(PhoneHost.dialogText()), 5000));

        activity.findViewById(R.id.btnInstallWatchApp).performClick();
        assertTrue(PhoneHost.runUntil(() -> watch.openedOnWatch.size() == 2, 5000));
        assertEquals("market://details?id=com.example.voicerecorder", watch.openedOnWatch.get(1).toString());
        PhoneHost.runFor(300);
    }
}
