package com.zendavel.qfilehd.common.component;

/**
 * One external disk of the NAS, as the disk-list call reports it: its share folder, volume label,
 * model, maker, size and which disks are selected.
 */
public class DiskInfo {
    private String mDiskList = "";
    private String mDiskManufacture = "";
    private String mDiskModel = "";
    private String mDiskSelected = "";
    private String mDiskSizeInfo = "";
    private String mShareFolder = "";
    private String mVolLabel = "";

    public String getDiskList() {
        return mDiskList;
    }

    public void setDiskList(String value) {
        mDiskList = value;
    }

    public void setDiskManufacture(String value) {
        mDiskManufacture = value;
    }

    public void setDiskModel(String value) {
        mDiskModel = value;
    }

    public String getDiskSelected() {
        return mDiskSelected;
    }

    public void setDiskSelected(String value) {
        mDiskSelected = value;
    }

    public void setDiskSizeInfo(String value) {
        mDiskSizeInfo = value;
    }

    public String getShareFolder() {
        return mShareFolder;
    }

    public void setShareFolder(String value) {
        mShareFolder = value;
    }

    public void setVolLabel(String value) {
        mVolLabel = value;
    }
}
