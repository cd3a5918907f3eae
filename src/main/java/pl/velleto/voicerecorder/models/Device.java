/*
 * Describes a device by name, type, manufacturer, IP address, display kind, system name and
 * battery level. Both constructors take the IP address first and fill in the system name from
 * SystemInfo.
 */
package pl.velleto.voicerecorder.models;

import pl.velleto.voicerecorder.tools.SystemInfo;

public class Device {

	public String deviceName = "";
	public String deviceType = "";
	public String manufacturerName = "";
	public String exd; //display kind, "mobile" by default
    public String sys; //system
    public int batteryLevel;
	
	public String deviceIpAddress;
 
    /**
     * Sets the display kind to "mobile". Neither constructor sets batteryLevel, so it stays 0.
     */
    public Device(String ipAdress, String deviceName, String deviceType ,String manufacturerName) {
		super();
		this.deviceName = deviceName;
		this.deviceIpAddress = ipAdress;
		this.deviceType = deviceType;
		this.manufacturerName = manufacturerName;
		this.exd = "mobile";
        this.sys = SystemInfo.getSystemNameForThisDevice();
	}


    public Device(String ipAdress, String deviceName, String deviceType, String manufacturerName, String exd) {
        super();
        this.deviceName = deviceName;
        this.deviceIpAddress = ipAdress;
        this.deviceType = deviceType;
        this.manufacturerName = manufacturerName;
        this.exd = exd;
        this.sys = SystemInfo.getSystemNameForThisDevice();
    }

}
