/*
 * Mutable holder for one package entry: its type and status codes from SYSDefineValue, internal
 * and display names, platform, version, install path, enabled and installed flags, and download
 * and install progress.
 */
package com.zendavel.qfile.common.system.data;

public class SYSAppCenterQPKGEntry {

    /**
     * Defaults to APP_CENTER_QPKG_TYPE_NONE unless the type constructor sets it.
     */
    private int qpkgType = SYSDefineValue.APP_CENTER_QPKG_TYPE_NONE;
    private String qpkgName = "";
    private String displayName = "";
    /**
     * Has no initializer, so it starts at 0, which equals APP_CENTER_QPKG_STATUS_QUEUE, not the
     * UNKNOWN value of -1.
     */
    private int qpkgStatus;
    private String platformType = "";
    private String version = "";
    private String installPath = "";
    private boolean isEnabled = false;
    private boolean isInstalled = false;
    /**
     * Both progress fields hold -1 until set; the setters store any int as given, so no 0 to 100
     * range is applied.
     */
    private int qpkgDownloadPercent = -1;
    private int qpkgInstallPercent = -1;

    public SYSAppCenterQPKGEntry() {
    }

    /**
     * Sets only the type; every other field keeps its default.
     */
    public SYSAppCenterQPKGEntry(int type) {
        qpkgType = type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getInstallPath() {
        return installPath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(boolean installed) {
        isInstalled = installed;
    }

    public String getPlatformType() {
        return platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public String getQpkgName() {
        return qpkgName;
    }

    public void setQpkgName(String qpkgName) {
        this.qpkgName = qpkgName;
    }

    public int getQpkgStatus() {
        return qpkgStatus;
    }

    public void setQpkgStatus(int qpkgStatus) {
        this.qpkgStatus = qpkgStatus;
    }

    public int getQpkgType() {
        return qpkgType;
    }

    public void setQpkgType(int qpkgType) {
        this.qpkgType = qpkgType;
    }

    public int getQpkgDownloadPercent()  {
        return qpkgDownloadPercent;
    }

    public void setQpkgDownloadPercent(int qpkgDownloadPercent) {
        this.qpkgDownloadPercent = qpkgDownloadPercent;
    }

    public int getQpkgInstallPercent() {
        return qpkgInstallPercent;
    }

    public void setQpkgInstallPercent(int qpkgInstallPercent) {
        this.qpkgInstallPercent = qpkgInstallPercent;
    }
}
