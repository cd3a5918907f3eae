/*
 * Collects the constants shared across the app: the IP tool's default port and address prefix,
 * sort-method and policy codes, the file-type enum, UI timings and opacity, and the watch app's
 * identity.
 */
package pl.velleto.voicerecorder;

/**
 * Stores common Constants
 */

public final class Consts {
    public static final String FILETRANSFER_DESKTOP_IP_TOOL_NAME = "MFT IP Tool";

    public static final int IPTOOL_DEFAULT_PORT = 60010;   // for files transmission
    /**
     * This is only a prefix ending in a dot, so further octets must be appended before it forms a
     * usable address.
     */
    public static final String IPTOOL_DEFAULT_IPADDRESS = "192.168.";


    public static final int MAX_PORT_VALUE_IANA = 65535;  // IANA (Internet Assigned Numbers Authority). Port numbers are divided into three ranges: the Well Known Ports, the Registered Ports, and the Dynamic and/or Private Ports.User Port(Registered Ports):1024 -49151Dynamic and Private: 49152 - 65535

    /**
     * Sort codes run from -1 for no sorting up through 4, and the non-negative codes are
     * consecutive.
     */
    public static final int _SORT_METHOD_NONE 		= -1;
    public static final int _SORT_METHOD_ALPHABETICAL = 0;
    public static final int _SORT_METHOD_DATETIME	    = 1;
    public static final int _SORT_METHOD_LENGTH	    = 2;
    public static final int _SORT_METHOD_SIZE	    = 3;
    public static final int _SORT_METHOD_DATETIME_LASTUSED	= 4;

    public static final String NL = "\n";

    public static final int MAX_FILES_IN_DB = 200;


    public static enum FileType {
        FILE_TYPE_IMAGE,
        FILE_TYPE_VIDEO,
        FILE_TYPE_AUDIO,
        FILE_TYPE_DOCUMENT,
        FILE_TYPE_UNKNOWN
    }


    /**
     * BaseActivity.disableView uses this as the alpha of a disabled view, and enableView restores
     * 1.0.
     */
    public static final float DISABLED_VIEW_OPACITY = 0.6f;


    public static final boolean ENABLE_VIBRATION_TO_NOTIFY_CONNECTED = true;
    /**
     * The entries refer to constants declared below. Because those are compile-time constants, the
     * array resolves to {0, 1}, so each policy's value equals its index.
     */
    public static int ADD_FILE_TO_DATABES_ARR[] = {
            Consts.ADD_FILE_TO_DATABASE_AT_FILE_TRANSFER_START,
            Consts.ADD_FILE_TO_DATABASE_AT_FILE_TRANSFER_END
    };

    public static final int ADD_FILE_TO_DATABASE_AT_FILE_TRANSFER_START = 0;
    public static final int ADD_FILE_TO_DATABASE_AT_FILE_TRANSFER_END = 1;


    public static final long MOREAPPS_ANIM_BUTTON_HIDE_AFTER_DURATION = 1000 * 40;
    public static final long MOREAPPS_ANIM_BUTTON_START_DELAY_DURATION = 1000 * 30;


    public static final String WATCH_APP_NAME = "Voice Recorder";
    /**
     * Taken from BuildConfig.APPLICATION_ID, so it follows the build's application id instead of
     * being typed in.
     */
    public static final String WATCH_APP_PACKAGE_NAME = BuildConfig.APPLICATION_ID;

    public static final String CAMERA_OPUS_PRIVACY_POLICY_ULR = "http://developer.example/apps/privacy-policy/voicerecordercompanion-privacy-policy.html";        // Privacy policy for Voice Recorder

    public static final String VOICE_RECORDER_HELP_PAGE_ULR = "http://developer.example/vrfaqh/";


    public static final String receivedFileFolder = "VoiceRecorder";


}
