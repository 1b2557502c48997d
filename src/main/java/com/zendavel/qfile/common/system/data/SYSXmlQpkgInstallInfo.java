/*
 * Pairs a platform ID with a location string, both empty until set; SYSXmlQpkgInstallPath groups
 * these by package name.
 */
package com.zendavel.qfile.common.system.data;

public class SYSXmlQpkgInstallInfo {
    private String mPlatformID = "";
    private String mLocation = "";

    public String getPlatformID(){
        return mPlatformID;
    }

    public void setPlatformID(String platformid){
        mPlatformID = platformid;
    }

    public String getLocation(){
        return  mLocation;
    }

    public void setLocation(String location){
        mLocation = location;
    }
}
