/*
 * Mutable holder for server capability and configuration values, filled in through setters and
 * read through getters. There is no validation and no derived state, apart from supportCacheMount,
 * which combines two of the fields. Most numeric fields start at 0 and strings start empty, but a
 * few start at other values, so code that reads a field before its setter runs sees those
 * defaults.
 */
package com.zendavel.qfilehd.common.component;

public class SystemInfo {
    private int medialibHWTS = 0;
    private int QTranscode = 0;
    private int mmCodex = 0;
    private int hdStationSupport = 0;
    private int SSL = 0;
    private int SSLForce = 0;
    /**
     * day, year and month are stored as separate plain ints with no range check; for example,
     * setMonth(13) keeps 13.
     */
    private int day = 0;
    private int year = 0;
    private int month = 0;
    private int share_link_allow_all_create = 0;
    private int recycle_bin_enable = 0;
    private int myqnapcloud_enable = 0;
    private int cloud_link_enable = 0;
    private String SMTPServer = "";
    private int rtt_support = 0;
    private String sys_version = "";
    private int share_nas_user = 0;
    /**
     * Starts at 1, unlike most of the int fields here.
     */
    private int transcode_server_status = 1;	//Default value.
    /**
     * Starts at -1 rather than 0, so a value that was never set can be told apart from an explicit
     * 0.
     */
    private int show_qsync = -1;
    /**
     * qsirch_enable is a String rather than an int like the other enable flags, so it starts
     * empty.
     */
    private String qsirch_enable = "";
    private String qsync_version = "";
    private int    video_enable=0;
    private String video_version="";
    /**
     * Stored as a long and passed through the getter and setter unchanged; no bit is interpreted
     * here.
     */
    private long func_bits=0;
    /**
     * Used together with cm_status by supportCacheMount.
     */
    private long cachemount=0;
    private long cm_status=0;
    /**
     * Starts at 1, while most other int fields start at 0.
     */
    private int thumbnail=1;
    /**
     * Starts at -1 like show_qsync, so a value that was never set differs from any 0 or 1 set
     * later.
     */
    private int hwts = -1;

    public int getMedialibHWTS() {
        return medialibHWTS;
    }

    public void setMedialibHWTS(int medialibHWTS) {
        this.medialibHWTS = medialibHWTS;
    }

    public int getQTranscode() {
        return QTranscode;
    }

    public void setQTranscode(int qTranscode) {
        QTranscode = qTranscode;
    }
    
    public int getMmCodex() {
    	return mmCodex;
    }
    
    public void setMmCodex(int codex) {
    	this.mmCodex=codex;
    }

    public int getHdStationSupport() {
        return hdStationSupport;
    }

    public void setHdStationSupport(int hdStationSupport) {
        this.hdStationSupport = hdStationSupport;
    }

    public int getSSL() {
        return SSL;
    }

    public void setSSL(int sSL) {
        SSL = sSL;
    }

    public int getSSLForce() {
        return SSLForce;
    }

    public void setSSLForce(int sSLForce) {
        SSLForce = sSLForce;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getShare_link_allow_all_create() {
        return share_link_allow_all_create;
    }

    public void setShare_link_allow_all_create(int value) {
        this.share_link_allow_all_create = value;
    }

    public int getRecycle_bin_enable() {
        return recycle_bin_enable;
    }

    public void setRecycle_bin_enable(int value) {
        this.recycle_bin_enable = value;
    }
    
    public int getMyqnapcloud_enable() {
        return myqnapcloud_enable;
    }

    public void setMyqnapcloud_enable(int value) {
        this.myqnapcloud_enable = value;
    }

    public int getCloud_link_enable() {
        return cloud_link_enable;
    }

    public void setCloud_link_enable(int value) {
        this.cloud_link_enable = value;
    }

    public String getSMTPServer() {
        return SMTPServer;
    }

    public void setSMTPServer(String value) {
        SMTPServer = value;
    }

    public int getRtt_support() {
        return rtt_support;
    }

    public void setRtt_support(int value) {
        this.rtt_support = value;
    }

    public String getSys_version() {
        return sys_version;
    }

    public void setSys_version(String value) {
        this.sys_version = value;
    }
    public int getShare_nas_user() {
        return share_nas_user;
    }
    public void setShare_nas_user(int value) {
        this.share_nas_user = value;
    }
    
    public int getTranscode_server_status() {
        return transcode_server_status;
    }
    public void setTranscode_server_status(int value) {
        this.transcode_server_status = value;
    }
    
    public int getShow_qsync() {
        // Returns -1 until setShow_qsync is called.
        return show_qsync;
    }
    public void setShow_qsync(int value) {
        this.show_qsync = value;
    }
    public String getQsync_version() {
        return qsync_version;
    }
    public void setQsync_version(String value) {
        this.qsync_version = value;
    }    
    public String getQsirch_enable() {
        return qsirch_enable;
    }
    public void setQsirch_enable(String value) {
        this.qsirch_enable = value;
    }
    public int getVideoEnable() {
        return video_enable;
    }
    public void setVideoEnable(int value) {
        this.video_enable = value;
    }
    public String getVideoVersion() {
        return video_version;
    }
    public void setVideoVersion(String value) {
        this.video_version = value;
    }
    public long getFuncBits() {
        return func_bits;
    }
    public void setFuncBits(long value) {
        this.func_bits = value;
    }
    
    public long getCachemount() {
        return cachemount;
    }
    public void setCachemount(long value) {
        this.cachemount = value;
    }
    
    public long getCm_status() {
        return cm_status;
    }
    public void setCm_status(long value) {
        this.cm_status = value;
    }
    public boolean supportCacheMount() {
		// Both values must be exactly 1. Example: cachemount 1 with cm_status 0 gives false, and
		// so does cachemount 2 with cm_status 1.
		if (cachemount == 1 && cm_status == 1 )
			return true;
		else 
			return false;
	}
    
    public int getThumbnail() {
    	return thumbnail;
    }
    
    public void setThumbnail(int value) {
    	this.thumbnail = value;
    }

    /**
     * Returns -1 until setHwts is called.
     */
    public int getHwts() {
        return hwts;
    }

    public void setHwts(int val) {
        this.hwts = val;
    }
}
