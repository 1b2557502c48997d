/*
 * Holds the result returned by ListController.getShareLinkFileList. ShareLinkFileListFragment
 * reads its status, link name, folder name and items, and only setters exist for the other values.
 */
package com.zendavel.qfilehd.activity.sharelinklist.newsharelink.data;

import com.zendavel.qfilehd.common.component.FileItem;

import java.util.ArrayList;

/**
 * One page of a share link's file list with the link's status, name and options.
 */
public class ShareLinkListFileData {
    /**
     * ShareLinkFileListFragment compares this against its access-denied value of 4.
     */
    private int status;
    private int total;
    /**
     * Defaults to "", so the getters return null only if a setter was given null.
     */
    private String linkName = "";
    private String folderName = "";
    private String folderPath = "";
    private int multiple;
    private int option;
    /**
     * Starts empty. The setter stores the given list itself, and the getter returns that same
     * reference, which may be null.
     */
    private ArrayList<FileItem> fileItemList = new ArrayList<>();

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public void setFileItemList(ArrayList<FileItem> fileItemList) {
        this.fileItemList = fileItemList;
    }

    public String getLinkName() {
        return linkName;
    }

    public String getFolderName() {
        return folderName;
    }

    public ArrayList<FileItem> getFileItemList() {
        return fileItemList;
    }
}
