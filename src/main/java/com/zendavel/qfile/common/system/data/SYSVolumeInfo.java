/*
 * Mutable record of one storage volume: its number and label as strings and a status code from
 * SYSDefineValue.
 */
package com.zendavel.qfile.common.system.data;

public class SYSVolumeInfo {
    private String volumeNumber = "";
    private String volumeLabel = "";
    /**
     * Starts at VOLUME_STATUS_UNKNOWN (-1) until a status is set; READY is 0.
     */
    private int volumeStatus = SYSDefineValue.VOLUME_STATUS_UNKNOWN;

    public String getVolumeLabel() {
        return volumeLabel;
    }

    public void setVolumeLabel(String volumeLabel) {
        this.volumeLabel = volumeLabel;
    }

    public String getVolumeNumber() {
        return volumeNumber;
    }

    public void setVolumeNumber(String  volumeNumber) {
        this.volumeNumber = volumeNumber;
    }

    public int getVolumeStatus() {
        return volumeStatus;
    }

    public void setVolumeStatus(int volumeStatus) {
        this.volumeStatus = volumeStatus;
    }
}
