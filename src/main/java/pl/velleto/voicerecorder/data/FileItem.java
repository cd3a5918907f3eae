/*
 * Holds one received recording for display. name is the last path segment, and the size and date
 * getters turn the raw numbers into text for the list.
 */
package pl.velleto.voicerecorder.data;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pl.velleto.voicerecorder.tools.FileUtils;

/**
 * One received recording: its full path, name, size in bytes and the time it was added.
 */
public class FileItem {
    /**
     * Row id in FilesDB. It is 0 until the item is stored or loaded.
     */
    public long id;
    public String path;
    public String name;
    public long size;
    public long date;
    public boolean isSelected;

    public FileItem(String path, long size, long date) {
        this.path = path;
        // Taken from the path only, so it is never stored separately and always matches the path.
        this.name = new File(path).getName();
        this.size = size;
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getFormattedFileSize() {
        return FileUtils.formatStorageSize(size);
    }

    public String getFormattedFileDate() {
        // date is in milliseconds since the epoch and is shown in the device's time zone and
        // locale, e.g. "2024-03-05 14:07" style.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(date));
    }
}
