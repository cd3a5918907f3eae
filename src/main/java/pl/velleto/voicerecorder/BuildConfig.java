package pl.velleto.voicerecorder;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "pl.velleto.voicerecorder";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 18061027;
    public static final String VERSION_NAME = "1.0.27_and15";
}
