/*
 * Keeps the list of received recordings in one SQLite table. SQLiteOpenHelper creates the table on
 * first open. Each write method matches rows by FileItem.id, and addFileItem is what assigns that
 * id. name is not stored; it is rebuilt from path when rows are read back.
 */
package pl.velleto.voicerecorder.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the received recordings, one row per FileItem.
 */
public class FilesDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "files.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "files";

    public FilesDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is assigned by SQLite on insert and is never written through toValues.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT NOT NULL, size INTEGER, date INTEGER)");
    }

    /**
     * Does nothing, so a higher DB_VERSION would keep the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Newest first.
     */
    public List<FileItem> getAllFileItems() {
        List<FileItem> items = new ArrayList<>();
        // Column indexes 0 to 3 below follow this projection order, and try-with-resources closes
        // the cursor even if reading fails.
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"id", "path", "size", "date"}, null, null, null, null, "date DESC")) {
            while (c.moveToNext()) {
                FileItem item = new FileItem(c.getString(1), c.getLong(2), c.getLong(3));
                item.id = c.getLong(0);
                items.add(item);
            }
        }
        return items;
    }

    public void addFileItem(FileItem item) {
        // insert returns the new row id, or -1 on failure, and that value becomes item.id. A later
        // update or delete with -1 matches no row.
        item.id = getWritableDatabase().insert(TABLE, null, toValues(item));
    }

    public void updateFileItem(FileItem item) {
        // Rewrites path, size and date of the row with this id. The id itself never changes.
        getWritableDatabase().update(TABLE, toValues(item), "id = ?", new String[]{String.valueOf(item.id)});
    }

    public void deleteFileItem(FileItem item) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(item.id)});
    }

    /**
     * Leaves out id and name; SQLite creates id and name comes from path.
     */
    private static ContentValues toValues(FileItem item) {
        ContentValues values = new ContentValues();
        values.put("path", item.path);
        values.put("size", item.size);
        values.put("date", item.date);
        return values;
    }
}
