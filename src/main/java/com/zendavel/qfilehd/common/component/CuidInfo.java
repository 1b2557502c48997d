package com.zendavel.qfilehd.common.component;

/**
 * CUID and MAC0 that a NAS reports before login.
 */
public class CuidInfo {
    private String cuid = "";
    private String mac0 = "";

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public String getMac0() {
        return mac0;
    }

    public void setMac0(String mac0) {
        this.mac0 = mac0;
    }
}
