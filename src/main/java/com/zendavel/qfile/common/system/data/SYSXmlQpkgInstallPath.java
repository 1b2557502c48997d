/*
 * Accumulates package data parsed from XML: install info grouped by internal name, parallel lists
 * of names, display names, versions and volume selections, and an item count. The set methods
 * append rather than replace, and the two remove methods drop the last version or volume selection
 * so a caller can undo one append. The class does not keep the lists aligned by index or in step
 * with itemCount; callers do.
 */
package com.zendavel.qfile.common.system.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SYSXmlQpkgInstallPath {
    /**
     * Maps each internal name to every info added for it, in the order added.
     */
    private Map<String, ArrayList<SYSXmlQpkgInstallInfo> > mInstallInfo = new HashMap<>();

    private ArrayList<String> qpkgname = new ArrayList<>();
    private ArrayList<String> displayName = new ArrayList<>();
    private ArrayList<String> version = new ArrayList<>();
    private ArrayList<String> volumeSelect = new ArrayList<>();
    private int itemCount = 0;

    public Map<String, ArrayList<SYSXmlQpkgInstallInfo>>  getInstallInfo(){
        return mInstallInfo;
    }

    /**
     * Adding two infos under "A" leaves a list of size 2 at key "A"; the list is created on first
     * use.
     */
    public void setInstallInfo(String internalName, SYSXmlQpkgInstallInfo info ){
        ArrayList<SYSXmlQpkgInstallInfo> dataList = mInstallInfo.get(internalName);
        if(dataList == null){
            dataList = new ArrayList<>();
            dataList.add(info);
        }else{
            dataList.add(info);
        }
        // The put matters only for a new list, since an existing list is already in the map and
        // was changed in place.
        mInstallInfo.put(internalName, dataList);
    }

    public ArrayList<String> getDisplayName(){
        return displayName;
    }
    public void setDisplayName(String dname) {
        displayName.add(dname);
    }

    public ArrayList<String> getQpkgname(){
        return qpkgname;
    }

    public void setQpkgname(String name) {
        qpkgname.add(name);
    }

    public ArrayList<String> getVersion() {
        return version;
    }

    public void setVersion(String ver) {
        this.version.add(ver);
    }

    /**
     * Does nothing on an empty list, and removeVolumeSelect does the same.
     */
    public void removeVersion() {
        if(this.version.size() > 0) {
            this.version.remove(this.version.size() - 1);
        }
    }

    public ArrayList<String> getVolumeSelect() {
        return volumeSelect;
    }

    public void setVolumeSelect(String ver) {
        this.volumeSelect.add(ver);
    }

    public void removeVolumeSelect() {
        if(this.volumeSelect.size() > 0) {
            this.volumeSelect.remove(this.volumeSelect.size() - 1);
        }
    }

    public int getItemCount(){
        return itemCount;
    }

    public void increaseItemCount(){
        itemCount = itemCount + 1;
    }
}
