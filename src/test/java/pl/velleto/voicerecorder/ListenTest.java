/*
 * Robolectric tests for the Listen tab. Each test seeds three recordings on disk and in the files
 * database, registers a playback duration for each, starts the main activity and switches to the
 * Listen tab. The tests then drive the rows, the player bar, the row pop-up menu, multi-select and
 * the options menu. They check the list, the player state, the dialogs, the share intents, and
 * which files remain on disk and in the database. Private fields of the fragment, adapter and
 * pop-up are reached through PhoneHost's reflection helpers.
 */
package pl.velleto.voicerecorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import pl.velleto.voicerecorder.data.FileItem;
import pl.velleto.voicerecorder.data.FilesDB;
import pl.velleto.voicerecorder.frags.ListenFragment;
import pl.velleto.voicerecorder.popup.Popup;
import pl.velleto.voicerecorder.tools.Dialogs;
import pl.velleto.voicerecorder.tools.Tools;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ListenTest {
    private Context context;
    private MainActivity activity;
    private ListView list;
    /**
     * Filled in creation order, so index 0 is beta, 1 is alpha and 2 is gamma; the tests use these
     * indexes for the on-disk files whatever order the list shows.
     */
    private final List<File> files = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        PhoneHost.prepare();
        context = RuntimeEnvironment.getApplication();
        FilesDB db = new FilesDB(context);
        // The names and sizes are set apart from the dates so each sort order gives a different
        // first item: the largest file is beta, the first by name is alpha, and the newest is
        // gamma.
        String[] names = {"beta.m4a", "alpha.m4a", "gamma.m4a"};
        int[] sizes = {3000, 1000, 2000};
        for (int i = 0; i < names.length; i++) {
            File file = WearOSTransferTest.recording(PhoneHost.recordingsDir(), names[i], sizes[i], i);
            files.add(file);
            // The dates are 1000 * (i + 1), so beta gets 1000, alpha 2000 and gamma 3000; newest
            // first, the rows read gamma, alpha, beta.
            db.addFileItem(new FileItem(file.getPath(), sizes[i], 1000L * (i + 1)));
            // The shadow player can only prepare a path that has registered media info; the
            // durations come out as 60000, 120000 and 180000 ms for beta, alpha and gamma.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000 * (i + 1), 0));
        }
        db.close();
        activity = PhoneHost.startMainActivity();
        // Home's engine starts a second later and, with no watch, shows its dialog: let it pass
        // first, so that it does not replace a dialog of the test.
        String noWatch = context.getString(R.string.filetransfer_we_sending_file_error_notfounddevice);
        assertTrue(PhoneHost.runUntil(() -> noWatch.equals(PhoneHost.dialogText()), 5000));
        Dialogs.hideDialog();
        ((TabLayout) activity.findViewById(R.id.tabLayoutId)).getTabAt(1).select();
        // Selecting tab 1 and running 300 ms lets the Listen fragment build its rows before the
        // list view is looked up.
        PhoneHost.runFor(300);
        list = activity.findViewById(R.id.listview);
    }

    @After
    public void tearDown() {
        PhoneHost.finish();
    }

    /**
     * Relies on the fragment manager listing the Listen fragment second, matching the tab order.
     */
    private ListenFragment listen() {
        return (ListenFragment) activity.getSupportFragmentManager().getFragments().get(1);
    }

    private String rowText(int position, int id) {
        // getChildAt counts visible children, so a position matches a child only while every row
        // fits, which the configured screen size gives for three rows.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private TextView playerName() {
        return activity.findViewById(R.id.layoutPlayerId).findViewById(R.id.txtFilenameId);
    }

    private MediaPlayer player() throws Exception {
        // The player is a private field of the fragment, read by reflection so tests can ask it
        // whether it is playing and where it is.
        return (MediaPlayer) PhoneHost.getField(listen(), "mPlayer");
    }

    private void tapRow(int position) {
        // The 50 ms run lets anything the click posted to the main looper finish before the test
        // asserts.
        list.performItemClick(list.getChildAt(position), position, position);
        PhoneHost.runFor(50);
    }

    private void answerConfirm(boolean yes) {
        // Works on whichever dialog was shown last, so it must be called right after the action
        // that opens the confirmation.
        View button = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(yes ? R.id.btnDlgOK : R.id.btnDlgCancel);
        button.performClick();
        PhoneHost.runFor(50);
    }

    private Intent sharedIntent() {
        // Takes the next started activity off Robolectric's queue, so each share must be read once
        // and in order; the real send intent sits inside the chooser as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void listShowsRecordingsNewestFirstWithDateAndSize() {
        assertEquals(3, list.getCount());
        assertEquals("gamma.m4a", rowText(0, R.id.txtFilenameId));
        assertEquals("alpha.m4a", rowText(1, R.id.txtFilenameId));
        assertEquals("beta.m4a", rowText(2, R.id.txtFilenameId));
        // Gamma is 2000 bytes, which the row shows as "2 KB".
        assertEquals("2 KB", rowText(0, R.id.txtFileSizeId));
        // The expected date comes from the same formatter, given gamma's stored date of 3000, so
        // the test does not depend on locale or time zone.
        assertEquals(new FileItem("x", 0, 3000).getFormattedFileDate(), rowText(0, R.id.txtFileDateId));
        assertEquals(View.GONE, activity.findViewById(R.id.txtEmptyListId).getVisibility());
    }

    @Test
    public void tapPlaysAndThePlayerButtonsSeekAndFocusLossControlIt() throws Exception {
        tapRow(0);
        assertTrue(player().isPlaying());
        assertEquals("gamma.m4a", playerName().getText().toString());
        // Gamma's registered duration of 180000 ms is shown as 00:03:00.
        assertEquals("00:03:00", ((TextView) activity.findViewById(R.id.txtMaxTimeId)).getText().toString());

        ImageButton play = activity.findViewById(R.id.btnPlayId);
        play.performClick();
        assertFalse(player().isPlaying());
        play.performClick();
        assertTrue(player().isPlaying());

        // Prev from the first row wraps to the last (beta); then Next twice goes back to gamma and
        // on to alpha.
        activity.findViewById(R.id.btnPrevId).performClick();
        assertEquals("beta.m4a", playerName().getText().toString());
        activity.findViewById(R.id.btnNextId).performClick();
        assertEquals("gamma.m4a", playerName().getText().toString());
        activity.findViewById(R.id.btnNextId).performClick();
        assertEquals("alpha.m4a", playerName().getText().toString());

        SeekBar seek = activity.findViewById(R.id.pbAudioCurrentTimeId);
        // The seek bar's maximum follows the current file, alpha, whose duration is 120000 ms.
        assertEquals(120000, seek.getMax());
        seek.setProgress(30000);
        // Fires the stop-tracking callback the way the end of a drag to 30000 ms would; the
        // position and the 00:00:30 label are expected to follow it.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        PhoneHost.runFor(50);
        assertTrue(player().getCurrentPosition() >= 30000);
        assertEquals("00:00:30", ((TextView) activity.findViewById(R.id.txtCurrentTimeId)).getText().toString());

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The listener of the last focus request is the one the player registered when it started.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // A transient loss pauses and a gain resumes; a duck followed by a gain leaves playback
        // running; a permanent loss pauses with no gain after it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player().isPlaying());
    }

    @Test
    public void nextAfterDeletingARowAboveTheLastOneWrapsToTheFirst() throws Exception {
        // Plays beta, the last row, then deletes gamma at row 0, so beta is still last in the
        // two-row list alpha, beta and Next must wrap to alpha.
        tapRow(2);
        list.getChildAt(0).findViewById(R.id.imMoreId).performClick();
        clickPopupItem(2);
        answerConfirm(true);
        assertEquals(2, list.getCount());
        activity.findViewById(R.id.btnNextId).performClick();
        assertEquals("alpha.m4a", playerName().getText().toString());
        assertTrue(player().isPlaying());
    }

    @Test
    public void rowMenuShowsInfoSharesAndDeletesAfterConfirmation() throws Exception {
        list.getChildAt(0).findViewById(R.id.imMoreId).performClick();
        clickPopupItem(0);
        String details = PhoneHost.dialogText();
        // Row 0 is gamma, which is files.get(2), and its 2000 bytes appear as "2 KB (2000 bytes)".
        assertTrue(details, details.startsWith("File: " + files.get(2).getPath()) && details.contains("2 KB (2000 bytes)"));

        list.getChildAt(0).findViewById(R.id.imMoreId).performClick();
        clickPopupItem(1);
        Intent send = sharedIntent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension("m4a"), send.getType());
        assertNotNull(send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file is given as a content URI built by the app's FileProvider under its
        // recordings path, not as a file path.
        assertEquals("content://" + Tools.FILE_PROVIDER_AUTHORITY + "/recordings/VoiceRecorder/gamma.m4a", uri.toString());

        list.getChildAt(0).findViewById(R.id.imMoreId).performClick();
        clickPopupItem(2);
        // Cancelling the confirmation must leave both the row and the file in place.
        answerConfirm(false);
        assertEquals(3, list.getCount());
        assertTrue(files.get(2).exists());

        list.getChildAt(0).findViewById(R.id.imMoreId).performClick();
        clickPopupItem(2);
        answerConfirm(true);
        assertEquals(2, list.getCount());
        assertFalse(files.get(2).exists());
        // A fresh database helper shows that the row was removed from the database as well as from
        // the adapter.
        assertEquals(2, new FilesDB(context).getAllFileItems().size());
    }

    private void clickPopupItem(int index) throws Exception {
        // The pop-up and its item container are private, so they are reached by reflection; as
        // used here, item 0 shows info, 1 shares and 2 deletes.
        Object adapter = list.getAdapter();
        Popup popup = (Popup) PhoneHost.getField(adapter, "mainMenuPopup");
        LinearLayout items = (LinearLayout) PhoneHost.getField(popup, "mainView");
        items.getChildAt(index).findViewById(R.id.popupItemMainId).performClick();
        PhoneHost.runFor(50);
    }

    @Test
    public void playerFileNameShowsTheDetails() {
        // Row 1 is alpha, files.get(1), whose 1000 bytes the details dialog writes as "1,000 B
        // (1000 bytes)".
        tapRow(1);
        playerName().performClick();
        assertEquals("File: " + files.get(1).getPath() + "\nSize: 1,000 B (1000 bytes)", PhoneHost.dialogText());
    }

    @Test
    public void multiSelectSharesAndDeletesOnlyTheSelectedRows() {
        // Checking rows 0 and 2 (gamma and beta) starts the action mode, which the fragment keeps
        // in a private field.
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        android.view.ActionMode mode = (android.view.ActionMode) getQuietly("multiSelectActionBar");
        assertEquals("2 selected", mode.getTitle().toString());
        mode.getMenu().performIdentifierAction(R.id.shareId, 0);
        Intent send = sharedIntent();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // The assertions expect the share to have ended the first selection, so only alpha is
        // checked now and only alpha is deleted.
        list.setItemChecked(1, true);
        mode = (android.view.ActionMode) getQuietly("multiSelectActionBar");
        mode.getMenu().performIdentifierAction(R.id.deleteId, 0);
        answerConfirm(true);
        assertEquals(2, list.getCount());
        assertFalse(files.get(1).exists());
        assertTrue(files.get(0).exists() && files.get(2).exists());
    }

    /**
     * Turns reflection exceptions into an AssertionError so tests without a throws clause can call
     * it.
     */
    private Object getQuietly(String field) {
        try {
            return PhoneHost.getField(listen(), field);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void menuSharesAndDeletesAllRecordings() {
        // With nothing selected, the options menu shares all three recordings.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent send = sharedIntent();
        assertEquals(3, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        // After confirming Delete All, the empty-list text must show and no recording may remain
        // on disk.
        answerConfirm(true);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtEmptyListId).getVisibility());
        for (File file : files)
            assertFalse(file.exists());
    }

    @Test
    public void filesManagerSortsAndKeepsTheDatabaseInStep() {
        FilesManager manager = activity.getFilesManager();
        // Alphabetical puts alpha first, by date gamma (3000) comes first, and by size beta (3000
        // bytes) comes first.
        assertEquals("alpha.m4a", manager.getAllFilesAsSortedList(Consts._SORT_METHOD_ALPHABETICAL).get(0).getName());
        assertEquals("gamma.m4a", manager.getAllFilesAsSortedList(Consts._SORT_METHOD_DATETIME).get(0).getName());
        assertEquals("beta.m4a", manager.getAllFilesAsSortedList(Consts._SORT_METHOD_SIZE).get(0).getName());

        // The file does not have to exist on disk; adding it still creates a fourth database row.
        FileItem added = manager.addNewFile(new File(PhoneHost.recordingsDir(), "new.m4a").getPath(), 0);
        assertEquals(4, new FilesDB(context).getAllFileItems().size());
        added.size = 77;
        manager.updateFile(added);
        // The check expects the newly added item to be the first row the database returns.
        assertEquals(77, new FilesDB(context).getAllFileItems().get(0).getSize());
        manager.deleteFile(added);
        assertEquals(3, new FilesDB(context).getAllFileItems().size());

        manager.deleteAllFile();
        // The 50 ms run is there in case deleteAllFile posts part of its work to the main looper.
        PhoneHost.runFor(50);
        assertEquals(0, manager.getFilesCount());
        assertEquals(0, new FilesDB(context).getAllFileItems().size());
    }
}
