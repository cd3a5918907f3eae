/*
 * Holds the identity of an application: its package, display name and integer version code. The
 * no-argument constructor leaves all of them unset.
 */
package pl.velleto.voicerecorder.models;

public class AppInfo {
    //client
    public String appPackage;
    public String appName;
    public int appVersionCode;

    public AppInfo() {
    }

    public AppInfo(String appName, String appPackage, int appVersionCode) {
        this.appName = appName;
        this.appPackage = appPackage;
        this.appVersionCode = appVersionCode;
    }
}
