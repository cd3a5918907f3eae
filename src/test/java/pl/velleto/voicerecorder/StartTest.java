/*
 * Robolectric tests for starting the app. One test seeds a database and recordings folder with a
 * kept file, a file missing from disk, a file outside the folder and a stray file with no database
 * row. It checks the tabs and title, and that only the kept file remains listed, with the stray
 * deleted only when the setting asks. The other test checks that a refused storage permission
 * closes the app only when its dialog is cancelled.
 */
package pl.velleto.voicerecorder;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.velleto.voicerecorder.data.FileItem;
import pl.velleto.voicerecorder.data.FilesDB;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        PhoneHost.finish();
    }

    @Test
    public void startShowsTabsAndCleansTheRecordingsList() throws Exception {
        // Both values of the setting run in one test; each run prepares and finishes its own
        // activity.
        for (boolean deleteStrays : new boolean[]{true, false})
            start(deleteStrays);
    }

    private void start(boolean deleteStrays) throws Exception {
        PhoneHost.prepare();
        Context context = RuntimeEnvironment.getApplication();
        // The setting is committed before the activity starts, so the clean-up at start reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_settings_delete_orphaned_files", deleteStrays).commit();
        // Deleting the database first keeps earlier rows from this run's counts.
        context.deleteDatabase("files.db");
        File dir = PhoneHost.recordingsDir();
        File kept = WearOSTransferTest.recording(dir, "kept.m4a", 10, 1);
        File stray = WearOSTransferTest.recording(dir, "stray.m4a", 10, 2);
        File elsewhere = WearOSTransferTest.recording(new File(context.getFilesDir(), "VoiceRecorder"), "elsewhere.m4a", 10, 3);
        FilesDB db = new FilesDB(context);
        db.addFileItem(new FileItem(kept.getPath(), 10, 1000));
        // gone.m4a has a database row but no file, so start must drop its row.
        db.addFileItem(new FileItem(new File(dir, "gone.m4a").getPath(), 5, 2000));
        db.addFileItem(new FileItem(elsewhere.getPath(), 10, 3000));
        db.close();

        MainActivity activity = PhoneHost.startMainActivity();

        TabLayout tabs = activity.findViewById(R.id.tabLayoutId);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText().toString());
        assertEquals("Listen", tabs.getTabAt(1).getText().toString());
        assertEquals("License", tabs.getTabAt(2).getText().toString());
        assertEquals("Voice Recorder", activity.getSupportActionBar().getTitle().toString());
        assertTrue(dir.isDirectory());
        List<FileItem> items = activity.getFilesManager().getAllFilesAsList();
        // Only kept survives: gone's row is dropped for the missing file, and elsewhere's row is
        // dropped for lying outside the recordings folder.
        assertEquals(1, items.size());
        assertEquals(kept.getPath(), items.get(0).getPath());
        db = new FilesDB(context);
        assertEquals(1, db.getAllFileItems().size());
        db.close();
        // The stray file has no row; it is deleted only when deleteStrays is true.
        assertEquals(!deleteStrays, stray.exists());
        assertTrue(elsewhere.exists());
        PhoneHost.finish();
    }

    @Test
    public void aRefusedPermissionClosesTheAppOnlyWhenItsDialogIsCancelled() throws Exception {
        for (boolean ok : new boolean[]{true, false}) {
            PhoneHost.prepare();
            MainActivity activity = PhoneHost.startMainActivity();
            // Request code 1000 with a denied storage permission must show the permission dialog.
            activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals(activity.getString(R.string.permission_not_granted), PhoneHost.dialogText());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (ok)
                dialog.findViewById(R.id.btnDlgOK).performClick();
            else
                dialog.cancel();
            PhoneHost.runFor(50);
            // OK leaves the activity running, while cancelling the dialog finishes it.
            assertEquals(!ok, activity.isFinishing());
            PhoneHost.finish();
        }
    }
}
