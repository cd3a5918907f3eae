/*
 * Keeps the app's list of recorded files in step with a database and a storage folder, and tells
 * registered listeners about each change. One instance is created through getNewInstance and must
 * then be initialized. Initialization picks and creates the folder, loads the stored items into
 * memory and prunes entries whose files are gone. Add, update and delete calls write to the
 * database, change the in-memory list, and then notify every listener with one of the change-type
 * codes. The list is shared: the getters hand out the same object, and sorting reorders it for
 * every caller.
 */
package pl.velleto.voicerecorder;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import pl.velleto.voicerecorder.data.FileItem;
import pl.velleto.voicerecorder.data.FilesDB;
import pl.velleto.voicerecorder.interfaces.IFileItemChangesListener;
import pl.velleto.voicerecorder.tools.FileUtils;
import pl.velleto.voicerecorder.tools.L;
import pl.velleto.voicerecorder.tools.Tools;

public class FilesManager {

    public static final String LOG = "FilesManager";

    /**
     * Context from the first getNewInstance call, used for storage paths, the database and the
     * media scanner.
     */
    private Context context;
    private String directoryName;
    /**
     * Null until initialize runs, so every method that reads it needs initialize first.
     */
    private List<FileItem> list;
    /**
     * Set only by createDirectoryForReceivedFiles, so it stays null before initialize and does not
     * follow changeDirectoryName until initialize runs again.
     */
    private File destPathFile;
    private FilesDB filesDB;


    private static final String DEFAULT_DIR_NAME = "Recordings";

    /**
     * Codes passed as the second argument to listeners; the ALL_ITEMS_DELETED notice comes with a
     * null item.
     */
    public static final int CHANGING_TYPE_NEW_ITEM_ADDED    = 1;
    public static final int CHANGING_TYPE_ITEM_UPDATED      = 2;
    public static final int CHANGING_TYPE_ITEM_DELETED      = 3;
    public static final int CHANGING_TYPE_ALL_ITEMS_DELETED = 4;

    private static FilesManager instance;
    private List<IFileItemChangesListener> listeners;

    private FilesManager(Context context){
        this.context = context;
        this.directoryName = DEFAULT_DIR_NAME;
        listeners = new ArrayList<IFileItemChangesListener>();
        filesDB = new FilesDB(context);
    }

    /**
     * Returns the cached instance once it exists, so the context passed on later calls is ignored.
     */
    public static FilesManager getNewInstance(Context context){
        if(instance == null){
            instance = new FilesManager(context);
        }
        return instance;
    }

    /**
     * A null name keeps the current one. The steps must run in this order, because orphan checks
     * compare the chosen folder with the loaded items. A failure in that last step is only
     * printed, leaving the folder and list in place.
     */
    public void initialize(String dirName){
        if(dirName != null){
            directoryName = dirName;
        }
        createDirectoryForReceivedFiles();
        initArrayList();
        loadFileItems();
        try {
            removeOrphanedFiles();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Changes only the name; the folder path is rebuilt from it on the next initialize.
     */
    public void changeDirectoryName(String newDirName){
        this.directoryName = newDirName;
    }

    private boolean createDirectoryForReceivedFiles(){
        L.d(LOG, "API level on this device: "+Build.VERSION.SDK_INT);
        L.d(LOG, "is external storage mounted? " + FileUtils.isExternalStorageAvailable());

        // There are three cases. On API 28 or lower with external storage mounted, the folder sits
        // at the root of external storage, e.g. <root>/Recordings. Otherwise a mounted external
        // storage gives the app's own external files folder, and an unmounted one gives the
        // internal files folder, including on older APIs.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && FileUtils.isExternalStorageAvailable()) {//in main directory external

            destPathFile = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + directoryName);
            L.d(LOG, "external dir in main folder (api <= 28): " + destPathFile.getPath());
        }else{
            L.d(LOG, "set target directory for API level >= 29");

            if (FileUtils.isExternalStorageAvailable()) {//in Android/data directory on external storage

                destPathFile = new File(context.getExternalFilesDir(null).getPath()+File.separator+ directoryName);
                L.d(LOG, "external dir: " + destPathFile.getPath() );
            } else {//in internal storage

                destPathFile = new File(context.getFilesDir().getPath() + File.separator + directoryName);
                L.d(LOG, "internal dir: " + destPathFile.getPath());
            }
        }

        // mkdirs also creates any missing parent folders.
        if(!destPathFile.exists()){
            destPathFile.mkdirs();
            L.d(LOG, "created directory file for received files under path: " + destPathFile.getPath());
        }else{
            L.d(LOG, "directory file for received files already exists");
        }
        L.d(LOG, "directory file for received file passed OK with path " + destPathFile.getPath());
        return destPathFile != null;
    }

    /**
     * Null until initialize has run.
     */
    public File getDestFilePathForReceivedFiles(){
        return destPathFile;
    }

    private void initArrayList(){
        list = new ArrayList<FileItem>();
    }

    private void loadFileItems(){
        list = filesDB.getAllFileItems();
        L.d(LOG, "loaded from DB "+list.size()+" items");
    }

    public FileItem addNewFile(String fileName, long fileSize){
        L.d(LOG, "addNewFile() for file-path: " + fileName + ", fileSize: " + fileSize);
        // The item's date is the current time in milliseconds.
        long d = new Date().getTime();
        // A size of zero or less makes the method read the length from disk; File.length reports 0
        // for a missing file.
        if(fileSize <= 0){
            File f = new File(fileName);
            fileSize = f.length();
        }
        FileItem item = new FileItem(fileName, fileSize, d);
        filesDB.addFileItem(item);
        // Inserted at index 0, so the in-memory list shows the new item first until it is sorted.
        list.add(0, item);
        for(IFileItemChangesListener l : listeners){
            l.onNewFilesManagerChanged(item, CHANGING_TYPE_NEW_ITEM_ADDED);
        }
        // Listeners have already been told by now, and a scanner failure is only printed, so the
        // item is returned either way.
        try {
            Tools.startMediaScanner(context, fileName);
        }catch(Exception e){e.printStackTrace();}
        L.d(LOG, "file added to DB OK. Now items in DB size: "+list.size());
        return item;
    }

    public void updateFile(FileItem item){
        // Items not found in the list by contains are ignored, with no database write and no
        // notification.
        if(list.contains(item)){
            filesDB.updateFileItem(item);
            for(IFileItemChangesListener l : listeners){
                l.onNewFilesManagerChanged(item, CHANGING_TYPE_ITEM_UPDATED);
            }
        }
    }

    /**
     * There is no check that the item is in the list. The database row and the file at its path
     * are removed regardless, and listeners are notified even if list.remove found nothing.
     */
    public void deleteFile(FileItem item){
        filesDB.deleteFileItem(item);
        deleteFileOnDisc(item.getPath());
        list.remove(item);
        for(IFileItemChangesListener l : listeners){
            l.onNewFilesManagerChanged(item, CHANGING_TYPE_ITEM_DELETED);
        }
        L.d(LOG, "item added to DB OK. Now items in DB size: "+list.size());
    }

    public void deleteAllFile() {
        // Walks from the end because each deleteFile call removes that item from the list. With
        // three items, indexes 2, 1 and 0 are deleted, each sending ITEM_DELETED, and then one
        // ALL_ITEMS_DELETED follows.
        for(int i=list.size()-1;i>=0;i--){
            FileItem item = list.get(i);
            deleteFile(item);
        }

        // Replaces the now empty list with a new object, so references handed out earlier by the
        // getters no longer track later changes.
        initArrayList();
        for(IFileItemChangesListener l : listeners){
            l.onNewFilesManagerChanged(null, CHANGING_TYPE_ALL_ITEMS_DELETED);
        }
        L.d(LOG, "item added to DB OK. Now items in DB size: "+list.size());
    }

    /**
     * Returns the live list, not a copy; changes made through it reach neither the database nor
     * the listeners.
     */
    public List<FileItem> getAllFilesAsList(){
        return list;
    }

    /**
     * Sorts the shared list in place and returns it, so the order changes for every holder of that
     * list. _SORT_METHOD_ALPHABETICAL sorts by name ignoring case, _SORT_METHOD_DATETIME puts the
     * newest date first and _SORT_METHOD_SIZE the largest size first. Any other value returns the
     * list in its current order.
     */
    public List<FileItem> getAllFilesAsSortedList(int sortBy){
        if(sortBy == Consts._SORT_METHOD_ALPHABETICAL){
            Collections.sort(list, new Comparator<FileItem>() {
                @Override
                public int compare(FileItem fileItem, FileItem t1) {
                    return fileItem.name.compareToIgnoreCase(t1.name);
                }
            });
        }else if(sortBy == Consts._SORT_METHOD_DATETIME){
            Collections.sort(list, new Comparator<FileItem>() {
                @Override
                public int compare(FileItem fileItem, FileItem t1) {
                    long d1 = fileItem.date;
                    long d2 = t1.date;
                    // Sorts in descending order: dates 100 and 200 compare as 1, so 200 comes
                    // first. Equal values give 0, and because Collections.sort is stable, ties
                    // keep their previous relative order.
                    return d1 > d2 ? -1 : d1 < d2 ? 1 : 0;
                }
            });
        }else if(sortBy == Consts._SORT_METHOD_SIZE){
            Collections.sort(list, new Comparator<FileItem>() {
                @Override
                public int compare(FileItem fileItem, FileItem t1) {
                    long s1 = fileItem.size;
                    long s2 = t1.size;
                    // Uses the same descending pattern for size, comparing the longs directly.
                    return s1 > s2 ? -1 : s1 < s2 ? 1 : 0;
                }
            });
        }

        return list;
    }

    public int getFilesCount(){
        return list.size();
    }

    /**
     * A listener already registered, judged by contains, is rejected with false, so each one is
     * notified once per change.
     */
    public boolean addNewListener(IFileItemChangesListener listener){
       if(listeners.contains(listener)){
           return false;
       }else {
           return listeners.add(listener);
       }
    }

    public void removeListener(IFileItemChangesListener listener){
        listeners.remove(listener);
    }

    /**
     * Closes only the database; the instance stays cached in the static field.
     */
    public void close(){
        filesDB.close();
        L.d(LOG, "close()");
    }

    /**
     * A missing file is skipped, and any exception is printed and swallowed. Callers therefore go
     * on with database and list updates whatever happens on disk.
     */
    private void deleteFileOnDisc(String fileName){
        try {
            File f = new File(fileName);
            if (f.exists()) {
                boolean wasDeleted = f.delete();
                if(wasDeleted){
                    L.d(LOG, "deleted file: "+fileName);
                }
            }
        }catch(Exception e){e.printStackTrace();}
    }


    /**
     * Removes DB items whose files are missing in the destination directory and,
     * if enabled in settings, deletes files there which are not associated to any item in DB.
     */
    private void removeOrphanedFiles(){

        // Does nothing when the list is empty, including the optional cleanup of disk files.
        if(destPathFile != null && list.size() > 0) {

            File discFiles[] = destPathFile.listFiles();
            L.d(LOG, "files in directory: "+destPathFile.getPath()+", size: "+discFiles.length);

            //go through all items in DB and
            //check the file associated with this item, if it's not exists item will be deleted
            int filesRemoved = 0;
            // The loop walks backwards because items are removed from the list during
            // iteration. Matching compares exact path strings, so a path stored in another form
            // counts as missing.
            for (int i = list.size()-1; i >= 0; i--) {
                FileItem item = list.get(i);
                //for every item try to find its file on disc
                boolean itemFileFoundOnDisc = false;
                // Scans every folder entry for each item, so the cost grows with the number of
                // items times the number of files.
                for (int j = 0; j < discFiles.length; j++) {
                    File f = discFiles[j];
                    if (item.getPath().equals(f.getPath())) {
                        itemFileFoundOnDisc = true;
                        break;
                    }
                }
                if (!itemFileFoundOnDisc) {
                    L.d(LOG, "removed file " + item.getPath() + " from DB because not found File on disc (orphaned item)");
                    filesRemoved += 1;
                    // Only the entry goes: a file kept under another folder stays on disk.
                    filesDB.deleteFileItem(item);
                    list.remove(item);
                }
            }
            L.d(LOG, "had to delete " + filesRemoved + " items from DB because were not found files on disc associated to items.");

            // This pass runs only when the setting is on. It re-lists the folder and compares each
            // entry with the list already pruned above, deleting entries whose path matches no
            // remaining item.
            if(MyApplication.getAppSettings().prefs.read_deleteOrphanedFiles()){
                filesRemoved = 0;
                //now go through the list of files in the destination directory. delete files not associated to any item in DB
                discFiles = destPathFile.listFiles();
                for (int j = 0; j < discFiles.length; j++) {
                    File f = discFiles[j];

                    boolean fileFound = false;
                    for (int i = list.size()-1; i >= 0; i--) {
                        FileItem item = list.get(i);
                        if (item.getPath().equals(f.getPath())) {
                            fileFound = true;
                            break;
                        }
                    }
                    if (!fileFound) {//delete disc file
                        L.d(LOG, "removed file "+f.getPath()+" from disc because was not found in DB - probably cancelled file during transmission and not added to DB");
                        deleteFileOnDisc(f.getPath());
                    }
                }

                L.d(LOG, "deleted orphaned files from disc size: "+filesRemoved);
            }
        }
    }
}
