/*
 * Models a single file or folder entry for sync and transfer lists, holding its paths, media
 * metadata, thumbnail and transfer progress, and moves between Android components as a Parcelable.
 * Static factories build items from a java.io.File, a path string or a local/remote path pair,
 * classifying each entry as "Folder" or, through the extension lookup tables, as audio, video,
 * image or document. Full local and remote paths are not stored but composed on demand from the
 * download destination or target folder plus the name. writeToParcel and qsyncItem(Parcel) must
 * handle the fields in the same order, and qsyncItem(QsyncItem) copies the same field set, so a
 * new field has to be added to all three.
 */
package com.zendavel.qfile.qsyncpro.datastruct;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferTaskParam;
import com.lanmetro.common.library.datastruct.QCL_FileListDefineValue;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/**
 * Most string fields default to "" rather than null, so callers can test isEmpty directly; values
 * passed to constructors or read back from a Parcel can still be null, and actionTodo starts as
 * null. Equality is object identity (see equals), so two items describing the same path stay
 * distinct in collections.
 */
public class QsyncItem implements Parcelable {
    /**
     * Parceled as the int from getBitValueInt(), or 0 when null; the reader always rebuilds a
     * QBitSet from that int, so a null status arrives on the other side as a non-null object built
     * from 0.
     */
    protected QBitSet shareFolderStatus;
    protected float transferRate;
    protected long transferredSize;
    protected long transferTotalSize;
    protected String serverName;
    /**
     * Starts at -1 until setItemId assigns an id; it is copied and parceled like the other
     * transfer fields.
     */
    protected int itemId = -1;
    protected int subthumbnail;
    protected boolean downloadThumbFail;
    protected int thumbRetryCount;
    /**
     * Starts at -1, so an item that never received setProgress reads as -1 rather than 0.
     */
    protected int progress = -1;
    /**
     * Starts at -1; is360File reports true only when this equals 1.
     */
    protected int projectionType = -1;
    protected int transferStatus;
    protected int transferStatusSecondary;
    protected String name = "";
    protected String extension = "";
    protected String image = "";
    protected String path = ""; //path contains file name
    protected String webDavPath = "";
    protected String httpPath = "";
    protected int listType;
    protected String searchPath = "";
    protected String type = "";
    /**
     * Written by both setDestFileName and setDestName, and both getters read this same field.
     */
    protected String destName = "";

    protected boolean hasSubFolder;

    //album
    protected String album = "";
    protected String artist = "";
    protected String title = "";

    protected String trackNumber = "";
    /**
     * Parceled by ordinal, so the reader depends on TransferTaskParam.SyncType keeping the same
     * constant order.
     */
    protected TransferTaskParam.SyncType syncType = TransferTaskParam.SyncType.FOLDER_SYNC;
    protected String audioPlaytime = "";

    /**
     * Kept as text; setSize forces "0" for folder types, while the constructors store whatever
     * they are given.
     */
    protected String size = "";

    protected String convertStatus = "";

    protected String length = "";

    protected String description = "";
    protected boolean isAlbumReady;

    /**
     * In convertToMediaQsyncItem and both valueOf factories this receives the parent folder of the
     * entry, while path holds the full path including the name.
     */
    protected String originalPath = "";
    protected String newLocalPath = "";
    protected String newRemotePath = "";
    protected String downloadDestPath = "";
    protected String displayPath = "";
    protected String displaySize = "";
    protected String airplayPath = "";
    protected String duration = "";
    protected String bitrate = "";
    protected String videoCodec = "";
    protected String audioCodec = "";
    protected String rotate = "";
    protected String folderPath = "";
    protected String genre = "";
    protected String linkID = "";
    protected String year = "";
    protected String albumArtist = "";
    protected String discNumber = "";
    protected boolean convertFileExist;
    protected boolean videoSupport;
    protected boolean isLocalFile;
    /**
     * Defaults to true and is carried through both the copy and the parcel.
     */
    protected boolean isNewFile = true;
    protected int height;
    protected int width;
    /**
     * Lookup table for the transcoding getters, keyed by strings such as "mp4_720" or
     * "rtt_support"; it crosses a Parcel as a "key,value;" string, so a null map comes back as an
     * empty map.
     */
    protected HashMap<String, String> videoSupportInfo;
    /**
     * Copies made through qsyncItem(QsyncItem) share this Bitmap object rather than duplicating
     * it.
     */
    protected Bitmap thumbnail;
    protected boolean isReady;

    protected String serverUniqueId = "";

    /**
     * Stored raw; getLocalLastModifyTime returns it with its last three digits zeroed by
     * unixTimestampIgnoreMicroSecond.
     */
    private String localLastModifyTime = "";

    protected String actionTodo;
    protected int actionType;
    /**
     * Starts at Integer.MIN_VALUE widened to long until setQsyncLogId is called.
     */
    protected long qsyncLogId = Integer.MIN_VALUE;
    protected boolean isSelected;
    /**
     * Parceled as a single byte with writeByte/readByte.
     */
    protected byte teamFolderType;

    /**
     * Raw timestamp string; getTime returns the normalized form, while the copy and the parcel
     * carry the raw value.
     */
    private String time = "";
    private boolean isOnConflict;
    protected String insertTime = "";
    protected String completeTime = "";

    /**
     * Leaves every field at its declared default; type stays "", so isFolderType is false until a
     * type is set.
     */
    public QsyncItem() {
    }

    /**
     * Rebuilds an item from a parcel produced by writeToParcel; CREATOR calls this.
     */
    public QsyncItem(Parcel in) {
        qsyncItem(in);
    }

    /**
     * A null source leaves all fields at their defaults, because qsyncItem(QsyncItem) returns
     * early.
     */
    public QsyncItem(QsyncItem qsyncItemData) {
        qsyncItem(qsyncItemData);
    }

    /**
     * Used by all four factories below; unlike the other constructors it marks the item as local,
     * so every item those factories create has isLocalFile true.
     */
    public QsyncItem(String name, String extension, String type, String path, String originalPath) {
        this.name = name;
        this.extension = extension;
        this.type = type;
        this.path = path;
        this.originalPath = originalPath;
        this.isLocalFile = true;
    }

    /**
     * Assigns listing and audio tag fields directly, bypassing setExtension and setSize, so type
     * is taken as given; size stays "" and isLocalFile stays false.
     */
    public QsyncItem(String searchPath, String name, String extension, String image, String path, String originalPath, String time, boolean hasSubFolder, String type
            , String album, String artist, String title, String trackNumber) {
        this.name = name;
        this.extension = extension;
        this.image = image;
        this.path = path;
        this.time = time;
        this.hasSubFolder = hasSubFolder;
        this.type = type;
        this.album = album;
        this.artist = artist;
        this.title = title;
        this.trackNumber = trackNumber;
        this.originalPath = originalPath;
        this.searchPath = searchPath;
    }

    /**
     * Same as the previous constructor plus size, which is assigned directly, so a folder keeps
     * whatever size is passed instead of the "0" that setSize would force.
     */
    public QsyncItem(String searchPath, String name, String extension, String image, String path, String originalPath, String time, boolean hasSubFolder, String type
            , String album, String artist, String title, String trackNumber, String size) {
        this.name = name;
        this.extension = extension;
        this.image = image;
        this.path = path;
        this.time = time;
        this.hasSubFolder = hasSubFolder;
        this.type = type;
        this.album = album;
        this.artist = artist;
        this.title = title;
        this.trackNumber = trackNumber;
        this.originalPath = originalPath;
        this.size = size;
        this.searchPath = searchPath;
    }

    /**
     * Variant without searchPath, which keeps its "" default.
     */
    public QsyncItem(String name, String extension, String image, String path, String originalPath, String time, boolean hasSubFolder, String type
            , String album, String artist, String title, String trackNumber) {
        this.name = name;
        this.extension = extension;
        this.image = image;
        this.path = path;
        this.time = time;
        this.hasSubFolder = hasSubFolder;
        this.type = type;
        this.album = album;
        this.artist = artist;
        this.title = title;
        this.trackNumber = trackNumber;
        this.originalPath = originalPath;
    }

    /**
     * Stores the caller's map reference itself, so later changes the caller makes to that map show
     * through this item.
     */
    public QsyncItem(String name, String extension, String image, String path, String originalPath, String time, boolean hasSubFolder,
                     String type, String album, String artist, String title, String trackNumber,
                     String size, HashMap<String, String> videoSupportInfo) {
        this.name = name;
        this.extension = extension;
        this.image = image;
        this.path = path;
        this.time = time;
        this.hasSubFolder = hasSubFolder;
        this.type = type;
        this.album = album;
        this.artist = artist;
        this.title = title;
        this.trackNumber = trackNumber;
        this.originalPath = originalPath;
        this.size = size;
        this.videoSupportInfo = videoSupportInfo;
    }

    /**
     * Minimal listing form; originalPath and size keep their "" defaults.
     */
    public QsyncItem(String name, String extension, String image, String path, String time, boolean hasSubFolder, String type) {
        this.name = name;
        this.extension = extension;
        this.image = image;
        this.path = path;
        this.time = time;
        this.hasSubFolder = hasSubFolder;
        this.type = type;
    }

    /**
     * type is not set here, so isFolderType stays false even when hasSubFolder is true, and
     * setSize will not force "0" until setType gives a folder type.
     */
    public QsyncItem(String name, String extension, String path, String time, boolean hasSubFolder, String size) {
        this.name = name;
        this.extension = extension;
        this.path = path;
        this.time = time;
        this.hasSubFolder = hasSubFolder;
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format: qsyncItem(Parcel) reads back in exactly this sequence, so
     * inserting, removing or reordering a write without the matching read shifts every later
     * field. Booleans go out as int 1 or 0, and teamFolderType goes out as a single byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(extension);
        dest.writeString(image);
        dest.writeString(path);
        dest.writeString(webDavPath);
        dest.writeString(httpPath);
        dest.writeString(time);
        dest.writeString(insertTime);
        dest.writeString(completeTime);
        dest.writeString(type);
        dest.writeString(searchPath);
        dest.writeString(destName);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeString(title);
        dest.writeString(trackNumber);
        // The enum crosses as its ordinal; see the matching read in qsyncItem(Parcel).
        dest.writeInt(syncType.ordinal());
        dest.writeString(audioPlaytime);
        dest.writeString(size);
        dest.writeString(convertStatus);
        dest.writeString(length);
        dest.writeString(description);
        dest.writeString(originalPath);
        // targetPath is declared further down but sits here in the stream, between originalPath
        // and newLocalPath, and the read mirrors this position.
        dest.writeString(targetPath);
        dest.writeString(newLocalPath);
        dest.writeString(newRemotePath);
        dest.writeString(downloadDestPath);
        dest.writeString(displayPath);
        dest.writeString(displaySize);
        dest.writeString(airplayPath);
        dest.writeString(duration);
        dest.writeString(bitrate);
        dest.writeString(videoCodec);
        dest.writeString(audioCodec);
        dest.writeString(rotate);
        dest.writeString(folderPath);
        dest.writeString(genre);
        dest.writeString(linkID);
        dest.writeString(year);
        dest.writeString(albumArtist);
        dest.writeString(discNumber);
        dest.writeString(serverUniqueId);
        dest.writeString(localLastModifyTime);
        dest.writeString(actionTodo);
        dest.writeInt(actionType);
        dest.writeLong(qsyncLogId);
        dest.writeInt(hasSubFolder ? 1 : 0);
        dest.writeInt(convertFileExist ? 1 : 0);
        dest.writeInt(videoSupport ? 1 : 0);
        dest.writeInt(downloadThumbFail ? 1 : 0);
        dest.writeInt(isAlbumReady ? 1 : 0);
        dest.writeInt(isReady ? 1 : 0);
        dest.writeInt(isLocalFile ? 1 : 0);
        dest.writeInt(isNewFile ? 1 : 0);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeInt(listType);
        dest.writeInt(transferStatus);
        dest.writeInt(transferStatusSecondary);
        dest.writeInt(thumbRetryCount);
        // ConverHashMapToString flattens the map to text, and a null map becomes "".
        dest.writeString(ConverHashMapToString(videoSupportInfo));
        dest.writeParcelable(thumbnail, flags);
        dest.writeInt(subthumbnail);
        dest.writeInt(progress);
        dest.writeInt(projectionType);
        dest.writeInt(itemId);
        dest.writeString(serverName);
        dest.writeFloat(transferRate);
        dest.writeLong(transferredSize);
        dest.writeLong(transferTotalSize);
        dest.writeInt(isSelected ? 1 : 0);
        dest.writeByte(teamFolderType);
        // A null status is written as 0.
        dest.writeInt(shareFolderStatus != null ? shareFolderStatus.getBitValueInt() : 0);
        dest.writeInt(isOnConflict ? 1 : 0);
    }

    /**
     * Backs the copy constructor. Strings and primitives are assigned, videoSupportInfo gets a
     * fresh HashMap with the same entries, and thumbnail and shareFolderStatus stay shared with
     * the source object.
     */
    protected void qsyncItem(QsyncItem qsyncItemData) {
        if (qsyncItemData == null) {
            return;
        }

        name = qsyncItemData.name;
        extension = qsyncItemData.extension;
        image = qsyncItemData.image;
        path = qsyncItemData.path;
        webDavPath = qsyncItemData.webDavPath;
        httpPath = qsyncItemData.httpPath;
        time = qsyncItemData.time;
        insertTime = qsyncItemData.insertTime;
        completeTime = qsyncItemData.completeTime;
        type = qsyncItemData.type;
        searchPath = qsyncItemData.searchPath;
        destName = qsyncItemData.destName;
        album = qsyncItemData.album;
        artist = qsyncItemData.artist;
        title = qsyncItemData.title;
        trackNumber = qsyncItemData.trackNumber;
        syncType = qsyncItemData.syncType;
        audioPlaytime = qsyncItemData.audioPlaytime;
        size = qsyncItemData.size;
        convertStatus = qsyncItemData.convertStatus;
        length = qsyncItemData.length;
        description = qsyncItemData.description;
        originalPath = qsyncItemData.originalPath;
        targetPath = qsyncItemData.targetPath;
        newLocalPath = qsyncItemData.newLocalPath;
        newRemotePath = qsyncItemData.newRemotePath;
        downloadDestPath = qsyncItemData.downloadDestPath;
        displayPath = qsyncItemData.displayPath;
        displaySize = qsyncItemData.displaySize;
        airplayPath = qsyncItemData.airplayPath;
        duration = qsyncItemData.duration;
        bitrate = qsyncItemData.bitrate;
        videoCodec = qsyncItemData.videoCodec;
        audioCodec = qsyncItemData.audioCodec;
        rotate = qsyncItemData.rotate;
        folderPath = qsyncItemData.folderPath;
        genre = qsyncItemData.genre;
        linkID = qsyncItemData.linkID;
        year = qsyncItemData.year;
        albumArtist = qsyncItemData.albumArtist;
        discNumber = qsyncItemData.discNumber;
        serverUniqueId = qsyncItemData.serverUniqueId;
        localLastModifyTime = qsyncItemData.localLastModifyTime;
        actionTodo = qsyncItemData.actionTodo;
        actionType = qsyncItemData.actionType;
        qsyncLogId = qsyncItemData.qsyncLogId;
        hasSubFolder = qsyncItemData.hasSubFolder;
        convertFileExist = qsyncItemData.convertFileExist;
        videoSupport = qsyncItemData.videoSupport;
        downloadThumbFail = qsyncItemData.downloadThumbFail;
        isAlbumReady = qsyncItemData.isAlbumReady;
        isReady = qsyncItemData.isReady;
        isLocalFile = qsyncItemData.isLocalFile;
        isNewFile = qsyncItemData.isNewFile;
        height = qsyncItemData.height;
        width = qsyncItemData.width;
        listType = qsyncItemData.listType;
        transferStatus = qsyncItemData.transferStatus;
        transferStatusSecondary = qsyncItemData.transferStatusSecondary;
        thumbRetryCount = qsyncItemData.thumbRetryCount;
        // When the source has no map, this item's current map is left as it was rather than
        // cleared; called from the copy constructor, that leaves null.
        if(qsyncItemData.videoSupportInfo != null) {
            videoSupportInfo = new HashMap<>();
            videoSupportInfo.putAll(qsyncItemData.videoSupportInfo);
        }
        thumbnail = qsyncItemData.thumbnail;
        subthumbnail = qsyncItemData.subthumbnail;
        progress = qsyncItemData.progress;
        projectionType = qsyncItemData.projectionType;
        itemId = qsyncItemData.itemId;
        serverName = qsyncItemData.serverName;
        transferRate = qsyncItemData.transferRate;
        transferredSize = qsyncItemData.transferredSize;
        transferTotalSize = qsyncItemData.transferTotalSize;
        isSelected = qsyncItemData.isSelected;
        teamFolderType = qsyncItemData.teamFolderType;
        shareFolderStatus = qsyncItemData.shareFolderStatus;
        isOnConflict = qsyncItemData.isOnConflict;
    }

    /**
     * Must read in the same order writeToParcel writes; being protected, it also lets a subclass
     * reuse the base field sequence.
     */
    protected void qsyncItem(Parcel in) {
        name = in.readString();
        extension = in.readString();
        image = in.readString();
        path = in.readString();
        webDavPath = in.readString();
        httpPath = in.readString();
        time = in.readString();
        insertTime = in.readString();
        completeTime = in.readString();
        type = in.readString();
        searchPath = in.readString();
        destName = in.readString();
        album = in.readString();
        artist = in.readString();
        title = in.readString();
        trackNumber = in.readString();
        // Indexes values() with the written ordinal; an ordinal outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        syncType = TransferTaskParam.SyncType.values()[in.readInt()];
        audioPlaytime = in.readString();
        size = in.readString();
        convertStatus = in.readString();
        length = in.readString();
        description = in.readString();
        originalPath = in.readString();
        targetPath = in.readString();
        newLocalPath = in.readString();
        newRemotePath = in.readString();
        downloadDestPath = in.readString();
        displayPath = in.readString();
        displaySize = in.readString();
        airplayPath = in.readString();
        duration = in.readString();
        bitrate = in.readString();
        videoCodec = in.readString();
        audioCodec = in.readString();
        rotate = in.readString();
        folderPath = in.readString();
        genre = in.readString();
        linkID = in.readString();
        year = in.readString();
        albumArtist = in.readString();
        discNumber = in.readString();
        serverUniqueId = in.readString();
        localLastModifyTime = in.readString();
        actionTodo = in.readString();
        actionType = in.readInt();
        qsyncLogId = in.readLong();
        // Any int other than 1 reads as false, matching the 1/0 encoding.
        hasSubFolder = in.readInt() == 1;
        convertFileExist = in.readInt() == 1;
        videoSupport = in.readInt() == 1;
        downloadThumbFail = in.readInt() == 1;
        isAlbumReady = in.readInt() == 1;
        isReady = in.readInt() == 1;
        isLocalFile = in.readInt() == 1;
        isNewFile = in.readInt() == 1;
        height = in.readInt();
        width = in.readInt();
        listType = in.readInt();
        transferStatus = in.readInt();
        transferStatusSecondary = in.readInt();
        thumbRetryCount = in.readInt();
        // An empty string yields an empty map, not null, so after a round trip the transcoding
        // getters return null for missing keys instead of "".
        videoSupportInfo = ConverStringToHashMap(in.readString());
        // Uses Bitmap's class loader to locate the parcelable creator; a thumbnail written as null
        // reads back as null.
        thumbnail = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
        subthumbnail = in.readInt();
        progress = in.readInt();
        projectionType = in.readInt();
        itemId = in.readInt();
        serverName = in.readString();
        transferRate = in.readFloat();
        transferredSize = in.readLong();
        transferTotalSize = in.readLong();
        isSelected = in.readInt() == 1;
        teamFolderType = in.readByte();
        // Always constructs a QBitSet, even when the writer had none.
        shareFolderStatus = new QBitSet(in.readInt());
        isOnConflict = in.readInt() == 1;
    }

    /**
     * Lets Parcel.readParcelable and Intent extras rebuild items, and newArray serves typed array
     * reads.
     */
    public static final Creator<QsyncItem> CREATOR = new Creator<QsyncItem>() {
        @Override
        public QsyncItem createFromParcel(Parcel in) {
            return new QsyncItem(in);
        }

        @Override
        public QsyncItem[] newArray(int size) {
            return new QsyncItem[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        // Setting the extension also overwrites type with the category from filterType, so a type
        // set earlier, including "Folder", is replaced; call setType afterwards when a specific
        // type must be kept. Unknown extensions give type "".
        this.extension = extension;
        this.type = filterType(extension);
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHttpPath() {
        return httpPath;
    }

    public void setHttpPath(String httpPath) {
        this.httpPath = httpPath;
    }

    public String getTime() {
        // The stored value is unchanged; only the returned string has its last three characters
        // replaced by "000".
        return unixTimestampIgnoreMicroSecond(time);
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSearchPath() {
        return searchPath;
    }

    public void setSearchPath(String searchPath) {
        this.searchPath = searchPath;
    }

    public void setHasSubFolder(boolean hasSubFolder) {
        this.hasSubFolder = hasSubFolder;
    }

    public boolean isHasSubFolder() {
        return hasSubFolder;
    }

    public void setReady(boolean ready) {
        this.isReady = ready;
    }

    public boolean isReady() {
        return isReady;
    }

    public String getAlbum() {
        return this.album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return this.artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrackNumber() {
        return this.trackNumber;
    }

    public void setTrackNumber(String trackNumber) {
        this.trackNumber = trackNumber;
    }

    public void setSyncType(TransferTaskParam.SyncType syncType) {
        this.syncType = syncType;
    }

    public TransferTaskParam.SyncType getSyncType() {
        return this.syncType;
    }

    public void setAudioPlaytime(String duration) {
        this.audioPlaytime = duration;
    }

    public String getAudioPlaytime() {
        return this.audioPlaytime;
    }

    public void setLocalFile(boolean localFile) {
        isLocalFile = localFile;
    }

    public boolean isLocalFile() {
        return isLocalFile;
    }

    public void setIsNewFile(boolean newFile) {
        isNewFile = newFile;
    }

    public boolean isNewFile() {
        return isNewFile;
    }

    public void setSize(String size) {
        // Depends on type being set first: a folder type stores "0" whatever is passed, so for
        // folders setType must come before setSize.
        this.size = isFolderType() ? "0" : size;
    }

    public String getSize() {
        return this.size;
    }

    public void setConvertStatus(String status) {
        this.convertStatus = status;
    }

    public String getConvertStatus() {
        return this.convertStatus;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getLength() {
        return this.length;
    }

    public void setConvertFileExist(boolean convertFileExist) {
        this.convertFileExist = convertFileExist;
    }

    public boolean isConvertFileExist() {
        return this.convertFileExist;
    }

    public void setVideoSupport(boolean videoSupport) {
        this.videoSupport = videoSupport;
    }

    public boolean isVideoSupport() {
        return this.videoSupport;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getWidth() {
        return this.width;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getDescription() {
        return this.description;
    }

    public void setAlbumReady(boolean ready) {
        this.isAlbumReady = ready;
    }

    public boolean isAlbumReady() {
        return this.isAlbumReady;
    }

    public void setOriginalPath(String localPath) {
        this.originalPath = localPath;
    }

    public String getOriginalPath() {
        return this.originalPath;
    }

    public void setWebDavPath(String webDavPath) {
        this.webDavPath = webDavPath;
    }

    public String getWebDavPath() {
        return this.webDavPath;
    }

    /**
     * local folder the item belongs to, used by getLocalPath()
     */
    public void setDownloadDestPath(String destPath) {
        this.downloadDestPath = destPath;
    }

    public String getDownloadDestPath() {
        return this.downloadDestPath;
    }

    public String getDisplayPath() {
        return this.displayPath;
    }

    /**
     * Declared here but parceled and copied between originalPath and newLocalPath; getRemotePath
     * joins it with name.
     */
    protected String targetPath = "";

    public void setTargetPathAndDisplayPath(String path, String displayPath) {
        this.targetPath = path;
        if (path != null && path.startsWith("qtf://")) {
            this.displayPath = displayPath;
        }
    }

    public String getDisplaySize() {
        return this.displaySize;
    }

    public void setDisplaySize(String displaySize) {
        this.displaySize = displaySize;
    }

    /**
     * remote folder the item belongs to, used by getRemotePath()
     */
    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getTargetPath() {
        return this.targetPath;
    }

    public String getNewLocalPath() {
        return this.newLocalPath;
    }

    public void setNewLocalPath(String newLocalPath) {
        this.newLocalPath = newLocalPath;
    }

    public String getNewRemotePath() {
        return this.newRemotePath;
    }

    public void setNewRemotePath(String newRemotePath) {
        this.newRemotePath = newRemotePath;
    }

    /**
     * Each transcoding getter returns "" only when the map is null; with a map present, a missing
     * key gives null. Example: the map {"mp4_720":"1"} gives "1" from getVideoTranscoded720P and
     * null from getVideoTranscoded240P.
     */
    public String getSupportRealTimeTranscoding() {
        if (videoSupportInfo != null) {
            return videoSupportInfo.get("rtt_support");
        }
        return "";
    }

    public String getVideoTranscoded240P() {
        if (videoSupportInfo != null) {
            return videoSupportInfo.get("mp4_240");
        }
        return "";
    }

    public String getVideoTranscoded360P() {
        if (videoSupportInfo != null) {
            return videoSupportInfo.get("mp4_360");
        }
        return "";
    }

    public String getVideoTranscoded480P() {
        if (videoSupportInfo != null) {
            return videoSupportInfo.get("mp4_480");
        }
        return "";
    }

    public String getVideoTranscoded720P() {
        if (videoSupportInfo != null) {
            return videoSupportInfo.get("mp4_720");
        }
        return "";
    }

    public String getVideoTranscoded1080P() {
        if (videoSupportInfo != null) {
            return videoSupportInfo.get("mp4_1080");
        }
        return "";
    }

    public String getVideoTranscodedFLV720P() {
        if (videoSupportInfo != null) {
            return videoSupportInfo.get("flv_720");
        }
        return "";
    }

    public HashMap<String, String> getVideoSupportInfo() {
        return videoSupportInfo;
    }

    public void setVideoSupportInfo(HashMap<String, String> videoSupportInfo) {
        this.videoSupportInfo = videoSupportInfo;
    }

    public void setDestFileName(String destFileName) {
        this.destName = destFileName;
    }

    public String getDestFileName() {
        return this.destName;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public int getListType() {
        return this.listType;
    }

    public String getAirplayPath() {
        return airplayPath;
    }

    public void setAirplayPath(String airplayPath) {
        this.airplayPath = airplayPath;
    }

    /**
     * Builds an item only for a non-directory whose extension is in the photo or video table, with
     * photo checked first; directories and other extensions give null. isDirectory is false for a
     * path that does not exist, so such a path is still classified by its name.
     */
    public static QsyncItem convertToMediaQsyncItem(String path) {
        File f = new File(path);
        if (!f.isDirectory()) {
            String filename = f.getName();
            String extension = "";
            // Example: "photo.JPG" has dotIndex 5 and yields "jpg"; ".nomedia" has the dot at
            // index 0 and "clip." has it last, so both leave extension "".
            int dotIndex = filename.lastIndexOf('.');
            if (dotIndex > 0 && (dotIndex < (filename.length() - 1))) {
                extension = filename.substring(dotIndex + 1).toLowerCase(Locale.ROOT);
            }
            String type;
            // type here is the table's own value, not the category string that filterType would
            // return.
            if (QCL_FileListDefineValue.PHOTO_TYPE_LIST.get(extension) != null) {
                type = QCL_FileListDefineValue.PHOTO_TYPE_LIST.get(extension);
                return new QsyncItem(filename, extension, type, f.getAbsolutePath(), f.getParent());
            } else if (QCL_FileListDefineValue.VIDEO_TYPE_LIST.get(extension) != null) {
                type = QCL_FileListDefineValue.VIDEO_TYPE_LIST.get(extension);
                return new QsyncItem(filename, extension, type, f.getAbsolutePath(), f.getParent());
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns null when the file does not exist.
     */
    public static QsyncItem valueOf(File f) {
        QsyncItem item = null;
        if (f.exists()) {
            // Directories become "Folder"; files are classified by filterType, which lowercases
            // the extension only for the lookup, while the item keeps the extension as named.
            String type = f.isDirectory() ? "Folder" : filterType(FilenameUtils.getExtension(f.getName()));
            item = new QsyncItem(f.getName(), FilenameUtils.getExtension(f.getName()), type, f.getAbsolutePath(), f.getParent());
            // Because type is already set, setSize stores "0" for a directory and the file length
            // in bytes otherwise.
            item.setSize(Long.toString(f.length()));
        }
        return item;
    }

    /**
     * No file system access: folder status comes only from the form of the string.
     */
    public static QsyncItem valueOf(String filePath) {
        String dirPath = FilenameUtils.getFullPath(filePath);
        // getFullPath keeps the trailing separator, so the path equals its own full path only when
        // it ends in a separator. "/a/b/" is a folder with name "", while "/a/b/c.txt" gives
        // dirPath "/a/b/", name "c.txt" and extension "txt".
        boolean isFolder = filePath.equals(dirPath);
        String fileName = FilenameUtils.getName(filePath);
        String extension = FilenameUtils.getExtension(fileName);
        String type = isFolder ? "Folder" : filterType(extension);
        QsyncItem transferItem = new QsyncItem(fileName, extension, type, filePath, dirPath);
        return transferItem;
    }

    /**
     * newQsyncItem for upload/download; the parent folder of localPath becomes the download destination path
     * and the parent folder of remotePath becomes the target path
     */
    public static QsyncItem newQsyncItem(boolean isFolder, String localPath, String remotePath) {
        // Appending '/' makes getFullPath return the folder itself and getName return "", so a
        // folder item has an empty name and its destination and target are the folders themselves,
        // not their parents. Example: isFolder with "/sd/Music" and "/Qsync/Music" gives name "",
        // downloadDestPath "/sd/Music/" and targetPath "/Qsync/Music/".
        if (isFolder) {
            localPath = formatDir(localPath);
            remotePath = formatDir(remotePath);
        }
        String localDirPath = FilenameUtils.getFullPath(localPath);
        String remoteDirPath = FilenameUtils.getFullPath(remotePath);
        String fileName;
        // For a file, "/sd/a.mp3" and "/Qsync/a.mp3" give name "a.mp3", downloadDestPath "/sd/"
        // and targetPath "/Qsync/"; when localPath is null or empty, the name comes from
        // remotePath instead.
        if (localPath != null && !localPath.isEmpty()) {
            fileName = FilenameUtils.getName(localPath);
        } else {
            fileName = FilenameUtils.getName(remotePath);
        }
        String extension = FilenameUtils.getExtension(fileName);
        String type = isFolder ? "Folder" : filterType(extension);
        // path holds the local path and originalPath is left "", unlike in the other factories.
        QsyncItem transferItem = new QsyncItem(fileName, extension, type, localPath, "");
        transferItem.setDownloadDestPath(localDirPath);
        transferItem.setTargetPath(remoteDirPath);
        return transferItem;
    }

    /**
     * Rebuilds the full local path from downloadDestPath and name; for the newQsyncItem examples
     * this returns "/sd/a.mp3" for the file and "/sd/Music/" for the folder.
     */
    public String getLocalPath() {
        return formatPath(isFolderType(), getDownloadDestPath(), getName());
    }

    /**
     * Same composition from targetPath, giving "/Qsync/a.mp3" or "/Qsync/Music/" for those
     * examples.
     */
    public String getRemotePath() {
        return formatPath(isFolderType(), getTargetPath(), getName());
    }

    /**
     * Folder items built by newQsyncItem have an empty name, so the label falls back to
     * SyncUtils.getParentFolderName applied to targetPath; files and named folders return their
     * name unchanged.
     */
    public String getDisplayName() {
        String displayName = getName();
        if (isFolderType() && (displayName == null || displayName.isEmpty())) {
            String targetPath = getTargetPath();
            displayName = SyncUtils.getParentFolderName(targetPath);
        }
        return displayName;
    }

    /**
     * Any type beginning with "Folder" counts, so types with a suffix are folders too; null and ""
     * are not.
     */
    public boolean isFolderType() {
        return type != null && !type.isEmpty() && type.startsWith("Folder");
    }

    /**
     * Compares against the -1 default, so an item whose projectionType was never set is not 360.
     */
    public boolean is360File() {
        return projectionType == 1;
    }

    /**
     * formatDir add '/' at the end of folderPath
     */
    public static String formatDir(String folderPath) {
        // Null or empty input returns "" rather than "/".
        if (folderPath == null || folderPath.isEmpty()) {
            return "";
        }
        char last = folderPath.charAt(folderPath.length() - 1);
        String ret = folderPath;
        if (last != '/') {
            ret += '/';
        }
        return ret;
    }

    /**
     * For a folder, the name is appended before formatDir and no separator goes between them, so
     * folder should already end in '/': "/a/" with "c" gives "/a/c/", and an empty name gives
     * "/a/". For a file, formatDir supplies the separator: "/a" with "b.txt" gives "/a/b.txt".
     */
    public static String formatPath(boolean isFolder, String folder, String fileName) {
        String path;
        if (isFolder) {
            path = formatDir(folder + fileName);
        } else {
            path = formatDir(folder) + fileName;
        }
        return path;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    public String getRotate() {
        return rotate;
    }

    public void setRotate(String rotate) {
        this.rotate = rotate;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getDestName() {
        return destName;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public String getLinkID() {
        return linkID;
    }

    public void setLinkID(String linkID) {
        this.linkID = linkID;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getAlbumArtist() {
        return albumArtist;
    }

    public void setAlbumArtist(String albumArtist) {
        this.albumArtist = albumArtist;
    }

    public String getDiscNumber() {
        return discNumber;
    }

    public void setDiscNumber(String discNumber) {
        this.discNumber = discNumber;
    }

    public int getTransferStatus() {
        return transferStatus;
    }

    public int getTransferStatusSecondary() {
        return transferStatusSecondary;
    }

    public void setTransferStatus(int status) {
        this.transferStatus = status;
    }

    public void setTransferStatusSecondary(int status) {
        this.transferStatusSecondary = status;
    }

    public boolean isDownloadThumbFail() {
        return downloadThumbFail;
    }

    public void setDownloadThumbFail(boolean thumbFail) {
        this.downloadThumbFail = thumbFail;
    }

    public int getThumbRetryCount() {
        return thumbRetryCount;
    }

    public void setThumbRetryCount(int cnt) {
        thumbRetryCount = cnt;
    }

    public int getSubthumbnail() {
        return subthumbnail;
    }

    public void setSubthumbnail(int value) {
        subthumbnail = value;
    }

    /**
     * Increments without bound; nothing in this class resets it except setThumbRetryCount.
     */
    public void addThumbRetryCount() {
        thumbRetryCount++;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProjectionType() {
        return projectionType;
    }

    public void setProjectionType(int projectionType) {
        this.projectionType = projectionType;
    }

    public String getServerUniqueId() {
        return serverUniqueId;
    }

    public void setServerUniqueId(String uniqueId) {
        this.serverUniqueId = uniqueId;
    }

    /**
     * Normalized the same way as getTime; the raw value is what gets copied and parceled.
     */
    public String getLocalLastModifyTime() {
        return unixTimestampIgnoreMicroSecond(localLastModifyTime);
    }

    public void setLocalLastModifyTime(String time) {
        this.localLastModifyTime = time;
    }

    public String getActionTodo() {
        return actionTodo;
    }

    public void setActionTodo(String todo) {
        actionTodo = todo;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int type) {
        actionType = type;
    }

    public long getQsyncLogId() {
        return qsyncLogId;
    }

    public void setQsyncLogId(long id) {
        qsyncLogId = id;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int value) {
        itemId = value;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String value) {
        serverName = value;
    }

    public long getTransferTotalSize() {
        return this.transferTotalSize;
    }

    public void setTransferTotalSize(long value) {
        transferTotalSize = value;
    }

    public float getTransferRate() {
        return transferRate;
    }

    public void setTransferRate(float value) {
        transferRate = value;
    }

    public long getTransferredSize() {
        return transferredSize;
    }

    public void setTransferredSize(long value) {
        transferredSize = value;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public byte getTeamFolderType() {
        return this.teamFolderType;
    }

    public void setTeamFolderType(byte type) {
        this.teamFolderType = type;
    }

    public QBitSet getShareFolderStatus() {
        return this.shareFolderStatus;
    }

    public void setShareFolderStatus(QBitSet status) {
        this.shareFolderStatus = status;
    }

    public boolean isOnConflict() {
        return this.isOnConflict;
    }

    public void setOnConflict(boolean onConflict) {
        this.isOnConflict = onConflict;
    }

    /**
     * Lookup order decides extensions listed in more than one table: audio wins over video, video
     * over image, and image over document. Locale.ROOT keeps the lowercasing independent of the
     * device locale.
     */
    private static String filterType(String extension) {
        String extension_filter = extension.toLowerCase(Locale.ROOT);
        if (QCL_FileListDefineValue.AUDIO_TYPE_LIST.get(extension_filter) != null) {
            return "audio";
        } else if (QCL_FileListDefineValue.VIDEO_TYPE_LIST.get(extension_filter) != null) {
            return "video";
        } else if (QCL_FileListDefineValue.PHOTO_TYPE_LIST.get(extension_filter) != null) {
            return "image";
        } else if (QCL_FileListDefineValue.DOCUMENT_TYPE_LIST.get(extension_filter) != null) {
            return "document";
        }
        // Extensions in none of the tables, including "", give "", so the item has no category.
        return "";
    }

    private String converFileManagerPathToWebDavPath(String path, String webPort) {
        if (path == null || path.equals("")) {
            return "";
        }
        String[] pathArray = path.split(":");
        String[] split = path.split("&");
        String sourcePath = "";
        String sourceFIle = "";
        for (int i = 0; i < split.length; i++) {
            if (split[i].contains("source_path")) {
                sourcePath = split[i].substring(12).replace("%2F", "/");
            }
            if (split[i].contains("source_file")) {
                sourceFIle = split[i].substring(12);
            }
        }
        String webDavPath = "";
        if (pathArray.length > 1) {
            webDavPath = pathArray[0] + ":" + pathArray[1] + ":" + webPort + sourcePath + "/" + sourceFIle;
        }

        return webDavPath;
    }

    /**
     * Identity only; hashCode is not overridden, which stays consistent with this, and two items
     * made by qsyncItem(QsyncItem) are never equal to each other.
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    /**
     * Encodes each entry as key + "," + value + ";", so {"mp4_720":"1"} becomes "mp4_720,1;";
     * entry order follows HashMap iteration and is not fixed. Separators are not escaped, so keys
     * and values must not contain ',' or ';' if they are to decode to the same map.
     */
    private String ConverHashMapToString(HashMap<String, String> videoSupportInfo) {
        String result = "";
        if (videoSupportInfo != null) {
            for (Map.Entry entry : videoSupportInfo.entrySet()) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                result += key + "," + value + ";";
            }
        }

        return result;
    }

    /**
     * Inverse of ConverHashMapToString; always returns a new map, which is empty for null or "".
     */
    private HashMap<String, String> ConverStringToHashMap(String str) {
        HashMap<String, String> videoSupportInfo = new HashMap<String, String>();
        if (str == null || str.isEmpty()) {
            return videoSupportInfo;
        }
        // split drops the trailing empty piece after the final ';', so "mp4_720,1;rtt_support,0;"
        // yields exactly two pairs.
        String[] pair = str.split(";");
        for (int i = 0; i < pair.length; i++) {
            // The -1 limit keeps an empty value, so "flv_720," gives key "flv_720" with value "".
            String[] s = pair[i].split(",", -1);
            String key = s[0];
            String value = s[1];
            videoSupportInfo.put(key, value);
        }
        // Reached only when the split produced no pieces, such as a string made only of ';', in
        // which case the whole string is stored as both key and value.
        if (videoSupportInfo.size() == 0) {
            videoSupportInfo.put(str, str);
        }
        return videoSupportInfo;
    }


    /**
     * Replaces the last three characters with "000", so "1234567" becomes "1234000"; null or ""
     * come back unchanged, and a one- or two-character string is logged and returned as "0". The
     * content is not checked to be numeric.
     */
    private static String unixTimestampIgnoreMicroSecond(String timestamp) {
        if(TextUtils.isEmpty(timestamp)){
            return timestamp;
        }
        if(timestamp.length() < 3) {
            DebugLog.log("unixTimestampIgnoreMicroSecond, timestampStr:" + timestamp);
            return "0";
        }
        String timestampIgnoreMicroSecond = timestamp.substring(0, timestamp.length() - 3) + "000";
        return timestampIgnoreMicroSecond;
    }



}
