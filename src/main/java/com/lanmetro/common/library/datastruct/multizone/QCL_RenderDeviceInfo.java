/*
 * Describes one renderer as text fields, each starting as "", and holds a QCL_DmcPlayerStatus for
 * its playback. The status starts as an empty object, so getDmcPlayerStatus returns non-null until
 * a caller sets null. The setter swaps the reference rather than copying, so later changes to the
 * passed status show through this device.
 */
package com.lanmetro.common.library.datastruct.multizone;

/** A media renderer the NAS can play to, with its last playback status. */
public class QCL_RenderDeviceInfo {

    private String deviceName = "";
    private String deviceID = "";
    private String ip = "";
    private String type = "";
    private String maxVolume = "";
    private String mac = "";
    private String deviceType = "";
    private String deviceSubtype = "";
    /**
     * Kept as the text received rather than a boolean, so callers compare strings.
     */
    private String active = "";
    /**
     * Created up front so callers can read or fill the status without a null check.
     */
    private QCL_DmcPlayerStatus dmcPlayerStatus = new QCL_DmcPlayerStatus();

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMaxVolume(String maxVolume) {
        this.maxVolume = maxVolume;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceSubtype(String deviceSubtype) {
        this.deviceSubtype = deviceSubtype;
    }

    public void setActive(String active) {
        this.active = active;
    }

    /**
     * Keeps the given object itself; to copy values into the existing status instead, call that
     * status's setDmcPlayerStatus.
     */
    public void setDmcPlayerStatus(QCL_DmcPlayerStatus dmcPlayerStatus) {
        this.dmcPlayerStatus = dmcPlayerStatus;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getType() {
        return type;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getActive() {
        return active;
    }

    public QCL_DmcPlayerStatus getDmcPlayerStatus() {
        return dmcPlayerStatus;
    }
}
