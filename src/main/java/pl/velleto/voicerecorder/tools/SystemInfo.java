package pl.velleto.voicerecorder.tools;

/**
 * Names the operating system of this device, as sent to the remote device in Device.sys.
 */
public class SystemInfo {

    public static String getSystemNameForThisDevice() {
        return "android";
    }
}
