/*
 * Mutable holder that pairs a list of sync items with a total count. The count is set on its own
 * and is never checked against the list size.
 */
package com.zendavel.qfile.qsyncpro.operation;

import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;

import java.util.ArrayList;

public class FileListInfo {
    private int totalCounts = 0;
    private ArrayList<QsyncItem> fileList = null;

    public int getTotalCounts() {
        return totalCounts;
    }

    public void setTotalCounts(int totalCounts) {
        this.totalCounts = totalCounts;
    }

    public ArrayList<QsyncItem> getFileList() {
        return fileList;
    }

    public void setFileList(ArrayList<QsyncItem> fileList) {
        this.fileList = fileList;
    }

    /**
     * Resets to the initial state: a count of 0 and a null list, not an empty one. Callers of
     * getFileList must handle null.
     */
    public void clear(){
        this.totalCounts = 0;
        this.fileList = null;
    }
}
