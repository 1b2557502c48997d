package com.lanmetro.common.library.database.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A device album (MediaStore bucket) or monitored folder chosen as an auto-upload source.
 * folderType 0 is the internal storage, 1 an external volume.
 */
public class QCL_DeviceAlbumItem implements Serializable, Parcelable {

    private String albumId = "";
    private String albumName = "";
    private String bucketId = "";
    private String thumbnailPath = "";
    private String rootPath = "";
    private String fullPath = "";
    private int folderType = 0;
    /** Milliseconds, as text. */
    private String duration = "";

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public int getFolderType() {
        return folderType;
    }

    public void setFolderType(int folderType) {
        this.folderType = folderType;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * The entry's MediaStore row id (its albumId; for an album listed by bucket, the bucket id):
     * the key a selection of device photos is kept by.
     */
    public String getDbId() {
        return albumId;
    }

    /**
     * The folder a storage permission must cover to read this entry: its rootPath (the album's
     * folder, or the folder a photo lies in).
     */
    public String getPrefix() {
        return rootPath;
    }

    /** What the entry holds: 1 photos, 2 videos (0 when not known). */
    private int itemType = 0;
    public int getItemType() { return itemType; }
    public void setItemType(int itemType) { this.itemType = itemType; }

    /** The file's size in bytes (0 when not known). */
    private long size = 0;
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }

    /** Whether the album is ticked in a selection list. */
    private boolean select = false;
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<QCL_DeviceAlbumItem> CREATOR = new Creator<QCL_DeviceAlbumItem>() {
        @Override
        public QCL_DeviceAlbumItem createFromParcel(Parcel in) {
            return (QCL_DeviceAlbumItem) in.readSerializable();
        }

        @Override
        public QCL_DeviceAlbumItem[] newArray(int size) {
            return new QCL_DeviceAlbumItem[size];
        }
    };
}
