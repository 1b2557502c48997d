/*
 * Mutable record of an installable package: internal name, display name, version, and a code for
 * which volume choices apply.
 */
package com.zendavel.qfile.common.system.data;

public class SYSAvailableAppEntry {

    private String qpkgName = "";
    private String displayName = "";
    private String version = "";
    /**
     * Stays -1 until set; the setter stores any int, while the QPKG_TO_VOLUME_CHOOSE_* constants
     * in SYSDefineValue run from 0 to 3.
     */
    private int installToVolumeSelectable = -1;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public int getInstallToVolumeSelectable() {
        return installToVolumeSelectable;
    }

    public void setInstallToVolumeSelectable(int selectable) {
        installToVolumeSelectable = selectable;
    }

    public String getQpkgName() {
        return qpkgName;
    }

    public void setQpkgName(String qpkgName) {
        this.qpkgName = qpkgName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
