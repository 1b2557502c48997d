/*
 * Holds one progress report parsed by Gson: status, current number, file name and size, file
 * count, percent and copying state. Every field is a String that starts as an empty string, so a
 * key missing from the JSON leaves "" in place of null. Callers must parse numbers such as percent
 * or filesize themselves.
 */
package com.zendavel.qfile.qsyncpro.filestation;

import com.google.gson.annotations.SerializedName;

public class ProgressResponse {
    @SerializedName("status")
    private String status = "";
    /**
     * Filled from the JSON key "the_num", not from the Java field name.
     */
    @SerializedName("the_num")
    private String theNum = "";
    @SerializedName("filename")
    private String filename = "";
    @SerializedName("filesize")
    private String filesize = "";
    @SerializedName("files")
    private String files = "";
    @SerializedName("percent")
    private String percent = "";
    @SerializedName("copying")
    private String copying = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTheNum() {
        return theNum;
    }

    public void setTheNum(String theNum) {
        this.theNum = theNum;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getCopying() {
        return copying;
    }

    public void setCopying(String copying) {
        this.copying = copying;
    }
}
