/*
 * Keeps the app's settings in two SharedPreferences stores: a private named file (PREFS_NAME),
 * which the class both reads and writes, and the default preferences, which it only reads. The
 * constructor must run first. It opens both stores and publishes itself as the shared object that
 * getInstance returns. The inner prefs class wraps the default store with one typed reader per
 * setting. The inner app class wraps the private file with typed getters, setters and toggles, and
 * each of these pairs a fixed key with its default.
 */
package pl.velleto.voicerecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;


public class AppSettings {
	
	public static final String PREFS_NAME 	= "VoiceRecorderCompanion_AppPreferences";
    /**
     * The most recently constructed object. It stays null until the constructor runs and is
     * replaced if a second one is built.
     */
    private static AppSettings instance;
    private  Context context = null;

	private SharedPreferences appPreferences = null;
	private SharedPreferences sprefs;

	public app app;
	public prefs prefs;
    
    /**
     * The context is kept for the object's lifetime because every putSharedPref call opens the
     * private file through it again.
     */
    AppSettings(Context ctx) {
        context = ctx;
        instance = this;

	    appPreferences	= context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    sprefs    		= PreferenceManager.getDefaultSharedPreferences(context);

  	    app             = new app();
  	    prefs    	    = new prefs();
    }
    
    /**
     * Returns null if no AppSettings has been constructed yet, so callers depend on construction
     * having happened first.
     */
    public static AppSettings getInstance() { return instance; }



	/*****************************************************************************/
	/* works with the app's own SharedPreferences file (PREFS_NAME) */
	public String getSharedPrefs(String pkey, String defValue) { return appPreferences.getString (pkey, defValue); }
	/**
	 * The overload is picked by the type of defValue. Reading a key that was stored under another
	 * type makes SharedPreferences throw ClassCastException.
	 */
	public int    getSharedPrefs(String pkey, int    defValue) { return appPreferences.getInt	 (pkey, defValue); }
	public boolean getSharedPrefs(String pkey, boolean defValue) { return appPreferences.getBoolean(pkey, defValue); }

	/**
	 * Writes go through commit, which saves synchronously. Its result is ignored, so true only
	 * means an editor was obtained.
	 */
	public boolean putSharedPref(String pKey, String value){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		if(editor != null){
			editor.putString(pKey , value);
			editor.commit();
			return true;
		}			
		else
			return false;
	}
	

	public boolean putSharedPref(String pKey, int value){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		if(editor != null){
			editor.putInt(pKey, value);
			editor.commit();
			return true;
		}			
		else
			return false;
	}

 

	public boolean putSharedPref(String pKey, boolean value){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		if(editor != null){
			editor.putBoolean(pKey, value);
			editor.commit();
			return true;
		}			
		else
			return false;
	}
	
	
	
	/*****************************************************************************/
	/* reads values from the default SharedPreferences (settings screen) */
	public String getPreferencesString(String key, String defaultValue)  {return sprefs.getString (key, defaultValue);}
	/**
	 * Nothing in this class writes the default store, so these readers return the given default
	 * until something else saves the key.
	 */
	public boolean getPreferencesBoolean(String key, boolean defaultValue) {return sprefs.getBoolean(key, defaultValue);}
	public int getPreferencesInteger(String key, int defaultValue) {return sprefs.getInt(key, defaultValue); }
	public long getPreferencesLong(String key, long defaultValue) {return sprefs.getLong(key, defaultValue); }


	/*****************************************************************************/

    public class prefs {

        /**
         * Each boolean setting here defaults to true when its key is absent.
         */
        public boolean 	    read_vibrateOnCompletion() {return getPreferencesBoolean("key_settings_vibrate_at_file_completion", true);}
        public boolean 	    read_deleteOrphanedFiles() {return getPreferencesBoolean("key_settings_delete_orphaned_files", true);}
        public boolean 	    read_keepScreenOnWhileFileTransmitted() { return getPreferencesBoolean("key_settings_keepscreenon4filetransfer", true);}
        
        public boolean 	    read_overwriteFiles() {return getPreferencesBoolean("key_settings_overwrite_files", true);}
        public boolean 	    read_autoRestartIPServer() { return getPreferencesBoolean("key_settings_auto_restart_ipserver", true);}
        public boolean      read_enableWifiLock()   { return getPreferencesBoolean("key_settings_enable_wifilock", true);}
        
        public boolean      read_enableMoreAppsAdvert()   { return getPreferencesBoolean("key_settings_show_moreapps_advert", true);}
        
        
        /**
         * The port is stored as a string. When it is absent, it falls back to IPTOOL_DEFAULT_PORT
         * turned into text, "60010".
         */
        public String 	    read_ipPortAsString() {return getPreferencesString("key_settings_ip_port", Integer.toString(Consts.IPTOOL_DEFAULT_PORT));}
        /**
         * Integer.parseInt throws NumberFormatException if the stored text is not a decimal
         * integer. With no stored value it yields 60010.
         */
        public int		  	read_ipPortAsInteger(){return  Integer.parseInt(read_ipPortAsString());}
    }


	/*****************************************************************************/
    public class app {


        public void EnableVibrationEffects(boolean isEnable) {    putSharedPref ("prefs_enable_vibration", isEnable); }
        public boolean IsEnableVibrationEffects() { return getSharedPrefs("prefs_enable_vibration", true); }
        /**
         * Reads the flag, writes its inverse, then reads again. With no key stored, the default
         * true is read, false is written and false is returned.
         */
        public boolean ToggleVibrationEffects() {
            EnableVibrationEffects(!IsEnableVibrationEffects());
            return IsEnableVibrationEffects();
        }

        public void EnableVibrateAtEndFilesTransmissionComplete(boolean isEnable) {    putSharedPref ("prefs_enable_vibration_at_file_trans_complete", isEnable); }
        public boolean IsEnableVibrateAtEndFilesTransmissionComplete() { return getSharedPrefs("prefs_enable_vibration_at_file_trans_complete", true); }
        public boolean ToggleVibrateAtEndFilesTransmissionComplete() {
            EnableVibrateAtEndFilesTransmissionComplete(!IsEnableVibrateAtEndFilesTransmissionComplete());
            return IsEnableVibrateAtEndFilesTransmissionComplete();
        }

        public void SetAddingFileToDBPolicyIndex(int policy) {    putSharedPref ("prefs_adding_file_toDB_policy", policy); }
        /**
         * Defaults to ADD_FILE_TO_DATABASE_AT_FILE_TRANSFER_END, which is 1 and is also its
         * position in Consts.ADD_FILE_TO_DATABES_ARR.
         */
        public int GetAddingFileToDBPolicyIndex() { return getSharedPrefs("prefs_adding_file_toDB_policy", Consts.ADD_FILE_TO_DATABASE_AT_FILE_TRANSFER_END); }

        public void EnableShowingTipPopups(boolean isEnable) {    putSharedPref("prefs_enable_showing_tip_popups", isEnable); }
        public boolean IsEnableShowingTipPopups() { return getSharedPrefs("prefs_enable_showing_tip_popups", true); }



    }

    /**
     * The flag lives in the private file, not in the default store.
     */
    public void license_setLicenseStateAsSent2Watch(boolean isSent) {
        putSharedPref("pref_l_sentState", isSent );

    }

    /**
     * Stays false until license_setLicenseStateAsSent2Watch(true) has been called.
     */
    public boolean license_isLicenseStateAsSent2Watch() {
        return getSharedPrefs("pref_l_sentState", false);
    }

}
