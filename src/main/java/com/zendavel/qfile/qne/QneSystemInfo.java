/*
 * A mutable record filled through its setters. Of its twelve fields, only name, display_name, cuid
 * and version can be read back.
 */
package com.zendavel.qfile.qne;

/**
 * Model and firmware data of a QNE device, from /qne/system. Every text field starts empty.
 */
public class QneSystemInfo {
    /**
     * The only field without an empty-string default, so unset it reads 0.
     */
    private int code;
    private String server_name = "";
    private String name = "";
    private String arch = "";
    private String display_name = "";
    private String platform = "";
    private String cuid = "";
    private String patch = "";
    private String build_date = "";
    private String release = "";
    private String version = "";
    private String display_version = "";

    public void setCode(int code) { this.code = code; }
    public void setServer_name(String server_name) { this.server_name = server_name; }
    /**
     * A setter given null replaces the empty default, so the matching getter can then return null.
     */
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public void setArch(String arch) { this.arch = arch; }
    public void setDisplay_name(String display_name) { this.display_name = display_name; }
    public String getDisplay_name() { return display_name; }
    public void setPlatform(String platform) { this.platform = platform; }
    public void setCuid(String cuid) { this.cuid = cuid; }
    public String getCuid() { return cuid; }
    public void setPatch(String patch) { this.patch = patch; }
    public void setBuild_date(String build_date) { this.build_date = build_date; }
    public void setRelease(String release) { this.release = release; }
    public void setVersion(String version) { this.version = version; }
    /**
     * Returned as set; nothing here parses or compares it.
     */
    public String getVersion() { return version; }
    public void setDisplay_version(String display_version) { this.display_version = display_version; }
}
