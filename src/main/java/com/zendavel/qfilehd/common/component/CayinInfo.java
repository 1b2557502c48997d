/*
 * Plain holder for three integer flags, each starting at 0 and read or replaced through its own
 * getter and setter, with no checks on the values.
 */
package com.zendavel.qfilehd.common.component;

public class CayinInfo {
    private int 	status = 0;
    private int 	cayin_media_enable = 0;
    private int 	cayin_media_license_actived = 0;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    
    
    public int getCayinMediaEnable() {
        return cayin_media_enable;
    }

    public void setCayinMediaEnable(int cayin_media_enable) {
        this.cayin_media_enable = cayin_media_enable;
    }

    public int getCayinMediaLicenseActived() {
        return cayin_media_license_actived;
    }

    public void setCayinMediaLicenseActived(int cayin_media_license_actived) {
        this.cayin_media_license_actived = cayin_media_license_actived;
    }
}
