/*
 * Groups a host's address, accepted packet size and file capabilities with its device and app.
 */
package pl.velleto.voicerecorder.models;

public class HostInfo {

    //server
    public int acceptedPacketSize;
    public String ipAddress;//address of host
    public boolean canReceiveFile;
    public boolean canSendFile;
    //client
    public Device device;
    public AppInfo appInfo;

    /**
     * Only the device, app and address are set here. The packet size stays 0 and both capability
     * flags stay false until assigned.
     */
    public HostInfo(Device device, AppInfo appInfo, String ipAddress) {
        this.device = device;
        this.appInfo = appInfo;
        this.ipAddress = ipAddress;
    }
}
