/*
 * Holds one file-list entry as plain mutable fields: label, info string, icon, formatted
 * modification time, path, MIME type and selection flags. The constructors differ in how they fill
 * mPath. The first sets it to empty, the second derives it from the absolute path, and the last
 * two take it directly. compareTo orders entries by label, so a list of them can be sorted by
 * name.
 */
package com.zendavel.qfile.qsyncpro.filemanager;

import android.graphics.drawable.Drawable;

import com.zendavel.qfile.qsyncpro.core.SyncUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The IconifiedText is a list item that includes a text label
 * a string of additional information and an icon.
 */
@Deprecated
public class IconifiedText implements Comparable<IconifiedText>
{
    /**
     * getFileLength reads the size from disk at this path, and the first constructor leaves it
     * empty.
     */
    private String mPath; // ex: /sdcard/myWallpaper.jpg
    private String mText = ""; // ex: myWallpaper.jpg
    private Drawable mIcon;
    private boolean mSelected;
    private String mInfo;
    private String mTime = "";
    private boolean mIsDirectory;
    private String mMimeType = "";
    /**
     * Stays null unless the second constructor or setAbsolutePath supplies it.
     */
    private String mAbsolutePath = null;
    private boolean mSelectable = true;


    public IconifiedText(String text, String info, Drawable bullet, Date date, boolean isDirectory) {
    	this.mPath = "";
        mIcon = bullet;
        mText = text;
        mInfo = info;
        // The time is stored already formatted, zero-padded on a 24-hour clock in the default time
        // zone, and setTime can later replace it with any string.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        mTime = fmt.format(date);
        mIsDirectory = isDirectory;
    }
    
    public IconifiedText(String text, String info, Drawable bullet, Date date, boolean isDirectory, String absolutePath) {
    	this.mPath = "";
        mIcon = bullet;
        mText = text;
        mInfo = info;
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        mTime = fmt.format(date);
        mIsDirectory = isDirectory;
        mAbsolutePath = absolutePath;
        // Directories go through SyncUtils.formatDir before becoming mPath, while files keep the
        // absolute path unchanged; mAbsolutePath keeps the raw value in both cases.
        this.mPath = isDirectory ? SyncUtils.formatDir(absolutePath) : absolutePath;
    }
    
    public IconifiedText(String path, String name, String info, Drawable bullet, Date date, String mimeType, boolean isDirectory) {
    	this.mMimeType = "";
    	this.mPath = path;
        mIcon = bullet;
        mText = name;
        mInfo = info;
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        mTime = fmt.format(date);
        mIsDirectory = isDirectory;
        mMimeType = mimeType;
        
    }
    
    /**
     * Same as the constructor above, but mMimeType stays empty.
     */
    public IconifiedText(String path, String name, String info, Drawable bullet, Date date, boolean isDirectory) {
    	this.mMimeType = "";
    	this.mPath = path;
        mIcon = bullet;
        mText = name;
        mInfo = info;
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        mTime = fmt.format(date);
        mIsDirectory = isDirectory;
        
    }
    
    public boolean isSelected() {
        return mSelected;
    }
    public void setSelected(boolean selection) {
    	mSelected = selection;
    }
    
    public boolean isSelectable() {
    	return mSelectable;
    }
    
    public void setSelectable(boolean selectable) {
    	mSelectable = selectable;
    }
    
    public String getText() {
        return mText;
    }
    public void setText(String text) {
    	mText = text;
    }

    public String getInfo() {
        return mInfo;
    }
    
    public void setInfo(String path) {
    	mInfo = path;
    }
    
    public void setIcon(Drawable bullet) {
        mIcon = bullet;
    }
    
    public Drawable getIcon() {
        return mIcon;
    }
    
    public void setTime(String time){
    	mTime = time;
    }
    public String getTime() {
    	return mTime;
    }
    
    public boolean isDirectory() {
    	return mIsDirectory;
    }
    
    public String getAbsolutePath(){
    	return mAbsolutePath;
    }
    
    public void setAbsolutePath(String path){
    	mAbsolutePath = path;
    }
    
    public String getPath() {
    	return mPath;
    }

    public void setPath(String path) {
    	mPath = path;
    }
    /**
     * Queries the file system on every call, and File.length returns 0 when nothing exists at the
     * path.
     */
    public long getFileLength() {
    	return new java.io.File(mPath).length();
    }
    public String getMimeType() {
    	return mMimeType;
    }
    
    public void setMimeType(String type) {
    	mMimeType = type;
    }
    
    /**
     * Labels are compared with String.compareTo, so the order is case-sensitive by character code;
     * a null label on this entry throws IllegalArgumentException.
     */
    @Override
    public int compareTo(IconifiedText other) {
    	if(this.mText != null)
    		return this.mText.compareTo(other.getText()); 
    	else 
    		throw new IllegalArgumentException();
    }
}
