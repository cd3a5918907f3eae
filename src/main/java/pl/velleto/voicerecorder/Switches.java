package pl.velleto.voicerecorder;

/**
 * Build-time feature switches; being static final constants, turning one off can let the compiler
 * drop the code it guards.
 */
public class Switches
{
    public static final boolean _SHOW_TOAST_WALING_ADVICE = true;
    public static final boolean USED_MEDIA_SCANNER_FOR_NEW_RECEIVED_FILE = true;

    /**
     * Turns Wi-Fi locking on or off.
     */
    public static final boolean ENABLE_LOCK_WIFI = true; // used for enable/disable WIFI locking
    /**
     * Wi-Fi transfer is not supported on HarmonyOS wear devices.
     */
    public static final boolean IPTRANSFER_NOT_SUPPORTED__WEAR_HARMONYOS = true; // WIFI transfer not supported on HarmonyOS wear devices
    /**
     * Removes from the database list every entry that has no matching file in the files folder.
     */
    public static final boolean ENABLE_REMOVE_ITEMS_FROM_DB_WITHOUT_ASSOCIATED_FILE_ON_DISC = true; // used for removing from db list all items without pair in files folder
    /**
     * Removes files that have no record in the database.
     */
    public static final boolean ENABLE_REMOVE_ORPHANED_FILES = true; // used for removing orphaned files (files without associated record in db)

    public static final boolean ENABLE_UNLOCK_SECRET_CODES = true;
    public static final boolean ENABLE_IAP = true;
    public static final boolean ENABLE_SHOWING_MOREAPPS_ADVERT = true;
}
