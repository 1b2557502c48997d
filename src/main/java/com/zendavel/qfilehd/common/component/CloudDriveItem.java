/*
 * A mutable holder filled through six setters, one for each field, with getters for the protocol
 * and the two sized icons. Nothing is checked or derived.
 */
package com.zendavel.qfilehd.common.component;

/**
 * One cloud drive that the NAS can mount (a protocol), with its name, icons and sign-in URL.
 */
public class CloudDriveItem {
    /**
     * All six fields start as empty strings, so getters return "" rather than null until a setter
     * is called. A null passed to a setter is stored as it is.
     */
    private String mAuth_url = "";
    private String mIcon = "";
    private String mIcon_16 = "";
    private String mIcon_50 = "";
    private String mName = "";
    private String mProtocol = "";

    public void setAuth_url(String value) {
        mAuth_url = value;
    }

    public void setIcon(String value) {
        mIcon = value;
    }

    public String getIcon_16() {
        return mIcon_16;
    }

    public void setIcon_16(String value) {
        mIcon_16 = value;
    }

    public String getIcon_50() {
        return mIcon_50;
    }

    public void setIcon_50(String value) {
        mIcon_50 = value;
    }

    public void setName(String value) {
        mName = value;
    }

    public String getProtocol() {
        return mProtocol;
    }

    public void setProtocol(String value) {
        mProtocol = value;
    }
}
