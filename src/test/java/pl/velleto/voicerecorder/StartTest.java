package pl.velleto.voicerecorder;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;



import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import pl.velleto.voicerecorder.data.FileItem;
import pl.velleto.voicerecorder.data.FilesDB;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTabsAndCleansTheRecordingsList() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getExternalFilesDir(null), "VoiceRecorder");
        dir.mkdirs();
        File kept = new File(dir, "kept.m4a");
        try (FileOutputStream out = new FileOutputStream(kept)) { out.write(new byte[10]); }
        File stray = new File(dir, "stray.m4a");
        stray.createNewFile();
        FilesDB db = new FilesDB(context);
        db.addFileItem(new FileItem(kept.getPath(), 10, 1000));
        db.addFileItem(new FileItem(new File(dir, "gone.m4a").getPath(), 5, 2000));
        db.close();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabLayoutId);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText().toString());
        assertEquals("Listen", tabs.getTabAt(1).getText().toString());
        assertEquals("License", tabs.getTabAt(2).getText().toString());
        assertEquals("Voice Recorder", activity.getSupportActionBar().getTitle().toString());
        assertTrue(dir.isDirectory());
        List<FileItem> items = activity.getFilesManager().getAllFilesAsList();
        assertEquals(1, items.size());
        assertEquals(kept.getPath(), items.get(0).getPath());
        assertEquals(1, new FilesDB(context).getAllFileItems().size());
        assertFalse(stray.exists());
    }
}
