/*
 * Holds the state of one listed file or folder as plain fields. The fields are filled by the
 * listing constructors, by valueOf from a local File, or one at a time through the setters. Video
 * entries carry a map of transcode flags, which the resolution getters read through videoSupport.
 * getVideoTranscodePath rewrites the HTTP path into a streaming URL for a chosen resolution. The
 * copy constructor duplicates every instance field by reflection, so a field added later is copied
 * without any change there. Java serialization carries the strings, numbers and the flags map, but
 * skips the transient thumbnail bitmap and receiver list.
 */
package com.zendavel.qfilehd.common.component;

import java.util.ArrayList;
import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;

/**
 * One entry of the tablet app's file lists: a NAS file or folder from the listing calls, a local
 * file to upload, a remote (cloud) folder, a team folder or a favourite, and its transfer state
 * while queued (mTransferStatus, mDownloadDetailStatus). The constructors take the fields in the
 * order of the listing calls: name, extension, image, path (the file's URL), original path, time,
 * whether it has sub-folders and its type, with the media tags (album, artist, title, track).
 */
public class FileItem implements java.io.Serializable {
    /**
     * Public and starting at 0, these two are read and written directly with no accessors, and the
     * copy constructor carries them over like any other field.
     */
    public int mTransferStatus = 0;
    public int mDownloadDetailStatus = 0;

    private String mImage = "";
    private String mTitle = "";
    private String mAlbum = "";
    private String mArtist = "";
    /**
     * Starts at 0, and only addThumbRetryCount raises it; no method here lowers it, so a caller
     * that limits retries compares getThumbRetryCount against its own bound.
     */
    private int mThumbRetryCount = 0;
    private String mAirplayPath = "";
    private String mAudioCodec = "";
    private String mBitrate = "";
    private String mCompleteTime = "";
    private String mDisplayTargetPath = "";
    private String mDownloadDestPath = "";
    private String mDownloadDisplayDestPath = "";
    private boolean mDownloadThumbnailFail;
    private String mDuration = "";
    private boolean mEncryption;
    private String mExtention = "";
    private String mFid = "";
    private String mFolderPath = "";
    private boolean mHasSubFolder;
    private int mHeight;
    private String mHttpPath = "";
    private String mIconType = "";
    private String mInsertTime = "";
    private boolean mIsThumbnail;
    private long mItemId;
    private int mListType;
    private boolean mLocalFile;
    private boolean mLock;
    private String mModifiedTime = "";
    private String mMultizoomuuid = "";
    private String mMyFavoriteFullPath = "";
    private String mName = "";
    private String mOrderNum = "";
    /**
     * valueOf stores the file's parent folder here, which is null when the file sits at the
     * file-system root.
     */
    private String mOriginalPath = "";
    /**
     * valueOf stores the absolute local path here, while the listing constructors store whatever
     * path string they are given.
     */
    private String mPath = "";
    private String mPlaylistID = "";
    /**
     * Read by is360File; the default 0 means an item counts as flat media until a positive type is
     * set.
     */
    private int mProjectionType;
    private String mQsyncShareId = "";
    private String mRealPath = "";
    private String mRemoteAccount = "";
    private int mRemoteAnonymous;
    private int mRemoteCacheMountStatus;
    private String mRemoteCodepage = "";
    private int mRemoteConnectStatus;
    private String mRemoteCreationTime = "";
    private String mRemoteDisplay = "";
    private String mRemoteEmail = "";
    private String mRemoteFolder = "";
    private int mRemoteIsCacheMount;
    private String mRemoteIsObject = "";
    private String mRemoteLastUmount = "";
    private String mRemoteOwnerName = "";
    private int mRemoteOwnerUid;
    private String mRemoteProtocol = "";
    private int mRemoteQnas;
    private int mRemoteSecured;
    private int mRemoteThumbnail;
    private int mRemoteType;
    private int mRemoteUploadFailedCount;
    private String mRemoteUri = "";
    private String mRemoteUser = "";
    private String mRemoteUuid = "";
    private String mRotate = "";
    /**
     * Unlike the other strings this one has no default, so getSearchPath returns null until a
     * search-path constructor or setSearchPath sets it.
     */
    private String mSearchPath;
    private String mSharelinkPrefixUrl = "";
    /**
     * Kept as text; valueOf writes the byte length in decimal, so a 2048-byte file gives "2048".
     */
    private String mSize = "";
    private int mSourceType;
    private String mSsid = "";
    private String mTargetPath = "";
    private String mTeamFolderDescription = "";
    private int mTeamFolderExpiration;
    private String mTeamFolderNasId = "";
    private String mTeamFolderOriginalPath = "";
    private String mTeamFolderOwner = "";
    private String mTeamFolderParentId = "";
    private String mTeamFolderPath = "";
    private int mTeamFolderReceiverNumber;
    /**
     * Transient, so Java serialization skips it, which is needed because ReceiverItem does not
     * implement Serializable; a deserialized item has null here.
     */
    private transient ArrayList<ReceiverItem> mTeamFolderReceiver = null;
    private String mTeamFolderRelatedPath = "";
    private String mTeamFolderShareId = "";
    private int mTeamFolderlastAccess;
    private int mTeamFolderstatus;
    private int mTeamFoldertype;
    private String mThumbFolder = "";
    /**
     * Transient because Bitmap is not Serializable; after deserialization this is null, and the
     * thumbnail has to be set again.
     */
    private transient Bitmap mThumbnail;
    private String mTime = "";
    private String mType = "";
    private String mUpnpID = "";
    private String mVideoCodec = "";
    /**
     * Null by default and after every constructor except the one that takes it; videoSupport
     * treats null the same as a missing key.
     */
    private HashMap<String, String> mVideoSupportInfo;
    private int mWidth;
    private String mWebDavPath = "";

    public String getAirplayPath() {
        return mAirplayPath;
    }

    public void setAirplayPath(String value) {
        mAirplayPath = value;
    }

    public void setAudioCodec(String value) {
        mAudioCodec = value;
    }

    public void setBitrate(String value) {
        mBitrate = value;
    }

    public String getCompleteTime() {
        return mCompleteTime;
    }

    public void setCompleteTime(String value) {
        mCompleteTime = value;
    }

    public String getDisplayTargetPath() {
        return mDisplayTargetPath;
    }

    public void setDisplayTargetPath(String value) {
        mDisplayTargetPath = value;
    }

    public String getDownloadDestPath() {
        return mDownloadDestPath;
    }

    public void setDownloadDestPath(String value) {
        mDownloadDestPath = value;
    }

    public String getDownloadDisplayDestPath() {
        return mDownloadDisplayDestPath;
    }

    public void setDownloadDisplayDestPath(String value) {
        mDownloadDisplayDestPath = value;
    }

    public boolean getDownloadThumbnailFail() {
        return mDownloadThumbnailFail;
    }

    public void setDownloadThumbnailFail(boolean value) {
        mDownloadThumbnailFail = value;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String value) {
        mDuration = value;
    }

    public boolean isEncryption() {
        return mEncryption;
    }

    public void setEncryption(boolean value) {
        mEncryption = value;
    }

    public String getExtention() {
        return mExtention;
    }

    public void setExtention(String value) {
        mExtention = value;
    }

    public String getFid() {
        return mFid;
    }

    public void setFid(String value) {
        mFid = value;
    }

    public String getFolderPath() {
        return mFolderPath;
    }

    public void setFolderPath(String value) {
        mFolderPath = value;
    }

    public boolean hasSubFolder() {
        return mHasSubFolder;
    }

    public void setHasSubFolder(boolean value) {
        mHasSubFolder = value;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int value) {
        mHeight = value;
    }

    public String getHttpPath() {
        return mHttpPath;
    }

    public void setHttpPath(String value) {
        mHttpPath = value;
    }

    public String getIconType() {
        return mIconType;
    }

    public void setIconType(String value) {
        mIconType = value;
    }

    public String getInsertTime() {
        return mInsertTime;
    }

    public void setInsertTime(String value) {
        mInsertTime = value;
    }

    /**
     * Reads the same flag that setIsThumbnail writes; only the method names differ.
     */
    public boolean isThumbnailImage() {
        return mIsThumbnail;
    }

    public void setIsThumbnail(boolean value) {
        mIsThumbnail = value;
    }

    public long getItemId() {
        return mItemId;
    }

    /**
     * The int overload widens to long, so both setItemId forms end in the same field.
     */
    public void setItemId(int value) {
        mItemId = value;
    }

    public void setItemId(long value) {
        mItemId = value;
    }

    public void setListType(int value) {
        mListType = value;
    }

    /** 0 a task; 1 and 2 the titles of the upload list's unfinished and finished groups. */
    public int getListType() {
        return mListType;
    }

    public void setLocalFile(boolean value) {
        mLocalFile = value;
    }

    public boolean isLock() {
        return mLock;
    }

    public void setLock(boolean value) {
        mLock = value;
    }

    public String getModifiedTime() {
        return mModifiedTime;
    }

    public void setModifiedTime(String value) {
        mModifiedTime = value;
    }

    public void setMultizoomuuid(String value) {
        mMultizoomuuid = value;
    }

    public String getMyFavoriteFullPath() {
        return mMyFavoriteFullPath;
    }

    public void setMyFavoriteFullPath(String value) {
        mMyFavoriteFullPath = value;
    }

    public String getName() {
        return mName;
    }

    public void setName(String value) {
        mName = value;
    }

    public void setOrderNum(String value) {
        mOrderNum = value;
    }

    public String getOriginalPath() {
        return mOriginalPath;
    }

    public void setOriginalPath(String value) {
        mOriginalPath = value;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String value) {
        mPath = value;
    }

    public void setPlaylistID(String value) {
        mPlaylistID = value;
    }

    public int getProjectionType() {
        return mProjectionType;
    }

    public void setProjectionType(int value) {
        mProjectionType = value;
    }

    public String getQsyncShareId() {
        return mQsyncShareId;
    }

    public void setQsyncShareId(String value) {
        mQsyncShareId = value;
    }

    public String getRealPath() {
        return mRealPath;
    }

    public void setRealPath(String value) {
        mRealPath = value;
    }

    public String getRemoteAccount() {
        return mRemoteAccount;
    }

    public void setRemoteAccount(String value) {
        mRemoteAccount = value;
    }

    public int getRemoteAnonymous() {
        return mRemoteAnonymous;
    }

    public void setRemoteAnonymous(int value) {
        mRemoteAnonymous = value;
    }

    public int getRemoteCacheMountStatus() {
        return mRemoteCacheMountStatus;
    }

    public void setRemoteCacheMountStatus(int value) {
        mRemoteCacheMountStatus = value;
    }

    public String getRemoteCodepage() {
        return mRemoteCodepage;
    }

    public void setRemoteCodepage(String value) {
        mRemoteCodepage = value;
    }

    public int getRemoteConnectStatus() {
        return mRemoteConnectStatus;
    }

    public void setRemoteConnectStatus(int value) {
        mRemoteConnectStatus = value;
    }

    public String getRemoteCreationTime() {
        return mRemoteCreationTime;
    }

    public void setRemoteCreationTime(String value) {
        mRemoteCreationTime = value;
    }

    public String getRemoteDisplay() {
        return mRemoteDisplay;
    }

    public void setRemoteDisplay(String value) {
        mRemoteDisplay = value;
    }

    public String getRemoteEmail() {
        return mRemoteEmail;
    }

    public void setRemoteEmail(String value) {
        mRemoteEmail = value;
    }

    public String getRemoteFolder() {
        return mRemoteFolder;
    }

    public void setRemoteFolder(String value) {
        mRemoteFolder = value;
    }

    public int getRemoteIsCacheMount() {
        return mRemoteIsCacheMount;
    }

    public void setRemoteIsCacheMount(int value) {
        mRemoteIsCacheMount = value;
    }

    public String getRemoteIsObject() {
        return mRemoteIsObject;
    }

    public void setRemoteIsObject(String value) {
        mRemoteIsObject = value;
    }

    public String getRemoteLastUmount() {
        return mRemoteLastUmount;
    }

    public void setRemoteLastUmount(String value) {
        mRemoteLastUmount = value;
    }

    public String getRemoteOwnerName() {
        return mRemoteOwnerName;
    }

    public void setRemoteOwnerName(String value) {
        mRemoteOwnerName = value;
    }

    public int getRemoteOwnerUid() {
        return mRemoteOwnerUid;
    }

    public void setRemoteOwnerUid(int value) {
        mRemoteOwnerUid = value;
    }

    public String getRemoteProtocol() {
        return mRemoteProtocol;
    }

    public void setRemoteProtocol(String value) {
        mRemoteProtocol = value;
    }

    public int getRemoteQnas() {
        return mRemoteQnas;
    }

    public void setRemoteQnas(int value) {
        mRemoteQnas = value;
    }

    public int getRemoteSecured() {
        return mRemoteSecured;
    }

    public void setRemoteSecured(int value) {
        mRemoteSecured = value;
    }

    public int getRemoteThumbnail() {
        return mRemoteThumbnail;
    }

    public void setRemoteThumbnail(int value) {
        mRemoteThumbnail = value;
    }

    public int getRemoteType() {
        return mRemoteType;
    }

    public void setRemoteType(int value) {
        mRemoteType = value;
    }

    public int getRemoteUploadFailedCount() {
        return mRemoteUploadFailedCount;
    }

    public void setRemoteUploadFailedCount(int value) {
        mRemoteUploadFailedCount = value;
    }

    public String getRemoteUri() {
        return mRemoteUri;
    }

    public void setRemoteUri(String value) {
        mRemoteUri = value;
    }

    public String getRemoteUser() {
        return mRemoteUser;
    }

    public void setRemoteUser(String value) {
        mRemoteUser = value;
    }

    public String getRemoteUuid() {
        return mRemoteUuid;
    }

    public void setRemoteUuid(String value) {
        mRemoteUuid = value;
    }

    public void setRotate(String value) {
        mRotate = value;
    }

    public String getSearchPath() {
        return mSearchPath;
    }

    public void setSearchPath(String value) {
        mSearchPath = value;
    }

    public String getSharelinkPrefixUrl() {
        return mSharelinkPrefixUrl;
    }

    public void setSharelinkPrefixUrl(String value) {
        mSharelinkPrefixUrl = value;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String value) {
        mSize = value;
    }

    public int getSourceType() {
        return mSourceType;
    }

    public void setSourceType(int value) {
        mSourceType = value;
    }

    public void setSsid(String value) {
        mSsid = value;
    }

    public String getTargetPath() {
        return mTargetPath;
    }

    public void setTargetPath(String value) {
        mTargetPath = value;
    }

    public void setTeamFolderDescription(String value) {
        mTeamFolderDescription = value;
    }

    public void setTeamFolderExpiration(int value) {
        mTeamFolderExpiration = value;
    }

    public String getTeamFolderNasId() {
        return mTeamFolderNasId;
    }

    public void setTeamFolderNasId(String value) {
        mTeamFolderNasId = value;
    }

    public void setTeamFolderOriginalPath(String value) {
        mTeamFolderOriginalPath = value;
    }

    public void setTeamFolderOwner(String value) {
        mTeamFolderOwner = value;
    }

    public void setTeamFolderParentId(String value) {
        mTeamFolderParentId = value;
    }

    public void setTeamFolderPath(String value) {
        mTeamFolderPath = value;
    }

    public void setTeamFolderReceiverNumber(int value) {
        mTeamFolderReceiverNumber = value;
    }

    public void setTeamFolderReceiver(ArrayList<ReceiverItem> value) {
        mTeamFolderReceiver = value;
    }

    public void setTeamFolderRelatedPath(String value) {
        mTeamFolderRelatedPath = value;
    }

    public String getTeamFolderShareId() {
        return mTeamFolderShareId;
    }

    public void setTeamFolderShareId(String value) {
        mTeamFolderShareId = value;
    }

    public void setTeamFolderlastAccess(int value) {
        mTeamFolderlastAccess = value;
    }

    public void setTeamFolderstatus(int value) {
        mTeamFolderstatus = value;
    }

    public void setTeamFoldertype(int value) {
        mTeamFoldertype = value;
    }

    public String getThumbFolder() {
        return mThumbFolder;
    }

    public void setThumbFolder(String value) {
        mThumbFolder = value;
    }

    public Bitmap getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(Bitmap value) {
        mThumbnail = value;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String value) {
        mTime = value;
    }

    public String getType() {
        return mType;
    }

    public void setType(String value) {
        mType = value;
    }

    public void setUpnpID(String value) {
        mUpnpID = value;
    }

    public void setVideoCodec(String value) {
        mVideoCodec = value;
    }

    /**
     * Stores the caller's map itself, so later changes to that map show up in the transcode
     * getters.
     */
    public void setVideoSupportInfo(HashMap<String, String> value) {
        mVideoSupportInfo = value;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int value) {
        mWidth = value;
    }

    public String getWebDavPath() {
        return mWebDavPath;
    }

    public FileItem() {
    }

    /**
     * Copies every non-static field declared in FileItem from item by reflection, including
     * private and transient ones. The access check passes without setAccessible because the
     * calling class is FileItem itself. The copy is shallow: the bitmap, the receiver list and the
     * video-support map are shared with item, so changing the map through one object shows in the
     * other. A null item makes f.get throw NullPointerException. IllegalAccessException is
     * rethrown unchecked, so the constructor declares no checked exception.
     */
    public FileItem(FileItem item) {
        for (java.lang.reflect.Field f : FileItem.class.getDeclaredFields()) {
            // Static fields belong to the class, not the object, so there is nothing per-item to
            // copy in them.
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
            try {
                f.set(this, f.get(item));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A local file. */
    public FileItem(String name, String extension, String type, String path, String originalPath) {
        mName = name;
        mExtention = extension;
        mType = type;
        mPath = path;
        mOriginalPath = originalPath;
        // Among the constructors only this one sets the local flag, so valueOf results count as
        // local. Listing items stay false unless setLocalFile is called.
        mLocalFile = true;
    }

    /**
     * The plain NAS listing form. It stores no size and no video flags, so getSize returns "" and
     * every transcode getter returns "" for items built this way.
     */
    public FileItem(String name, String extension, String image, String path, String originalPath, String time,
                    boolean hasSubFolder, String type, String album, String artist, String title, String trackNumber) {
        mName = name;
        mExtention = extension;
        mImage = image;
        mPath = path;
        mOriginalPath = originalPath;
        mTime = time;
        mHasSubFolder = hasSubFolder;
        mType = type;
        mAlbum = album;
        mArtist = artist;
        mTitle = title;
    }

    /**
     * Adds the size and the video-support map to the twelve-argument form. It and the
     * fourteen-argument search form are told apart by their argument types: here the boolean is
     * seventh and the last argument is a map, while there the boolean is eighth and the last is a
     * String.
     */
    public FileItem(String name, String extension, String image, String path, String originalPath, String time,
                    boolean hasSubFolder, String type, String album, String artist, String title, String trackNumber,
                    String size, HashMap<String, String> videoSupportInfo) {
        this(name, extension, image, path, originalPath, time, hasSubFolder, type, album, artist, title, trackNumber);
        mSize = size;
        mVideoSupportInfo = videoSupportInfo;
    }

    /**
     * The search-result form: searchPath comes first, followed by the same twelve listing
     * arguments, which moves the boolean to eighth place.
     */
    public FileItem(String searchPath, String name, String extension, String image, String path, String originalPath,
                    String time, boolean hasSubFolder, String type, String album, String artist, String title,
                    String trackNumber) {
        this(name, extension, image, path, originalPath, time, hasSubFolder, type, album, artist, title, trackNumber);
        mSearchPath = searchPath;
    }

    /**
     * The search form with a size. The video-support map stays null here, so the transcode getters
     * on these items give "".
     */
    public FileItem(String searchPath, String name, String extension, String image, String path, String originalPath,
                    String time, boolean hasSubFolder, String type, String album, String artist, String title,
                    String trackNumber, String size) {
        this(searchPath, name, extension, image, path, originalPath, time, hasSubFolder, type, album, artist, title,
                trackNumber);
        mSize = size;
    }

    /** A local file or folder; null when it does not exist. */
    public static FileItem valueOf(File f) {
        // A missing file gives null rather than an item, so callers must check the result before
        // using it.
        if (!f.exists())
            return null;
        String name = f.getName();
        // The extension is the text after the last dot. "a.tar.gz" gives "gz", ".nomedia" gives
        // "nomedia" (dot at index 0), and "README" gives "".
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot + 1) : "";
        // Folders get the type "Folder" but keep the extension computed above, so a folder named
        // "backup.old" has the extension "old".
        FileItem item = new FileItem(name, extension, f.isDirectory() ? "Folder" : extension, f.getAbsolutePath(), f.getParent());
        // File.length() gives the byte count of a file; for a folder the File API leaves the value
        // unspecified, so a folder item's size does not reflect its contents.
        item.mSize = Long.toString(f.length());
        return item;
    }

    /** A photo or video just taken, at this local path. */
    public static FileItem convertToMediaFileItem(String path) {
        // Same result as valueOf, including null when nothing exists at the path.
        return valueOf(new File(path));
    }

    private String videoSupport(String key) {
        // A null map and a missing key both end up as "", so the transcode getters never return
        // null.
        String value = mVideoSupportInfo == null ? null : mVideoSupportInfo.get(key);
        return value == null ? "" : value;
    }

    public String getVideoTranscoded240P() {
        return videoSupport("mp4_240");
    }

    public String getVideoTranscoded360P() {
        return videoSupport("mp4_360");
    }

    public String getVideoTranscoded480P() {
        return videoSupport("mp4_480");
    }

    public String getVideoTranscoded720P() {
        // 720p counts if either format has it. An mp4_720 of "1" returns "1"; otherwise flv_720's
        // value is returned as is. So {"mp4_720":"0","flv_720":"1"} gives "1", and {"mp4_720":"0"}
        // gives "".
        return "1".equals(videoSupport("mp4_720")) ? "1" : videoSupport("flv_720");
    }

    public String getVideoTranscoded1080P() {
        return videoSupport("mp4_1080");
    }

    public String getSupportRealTimeTranscoding() {
        return videoSupport("rtt_support");
    }

    /**
     * The streaming URL of this video at the resolution of videoInfo: the viewer URL with
     * "&rtt=1" for real-time transcoding, else "&format=mp4_<height>"; the original is the plain path.
     */
    public String getVideoTranscodePath(com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo videoInfo) {
        String path = getHttpPath();
        // With no video info or no HTTP path there is nothing to rewrite, so the path comes back
        // unchanged, null included.
        if (videoInfo == null || path == null) {
            return path;
        }
        String format;
        // A resolution outside the five cases returns the plain download path, even when real-time
        // transcoding is asked for.
        switch (videoInfo.getResolution()) {
            case com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo.VIDEO_RESOLUTION_240:
                format = "mp4_240";
                break;
            case com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo.VIDEO_RESOLUTION_360:
                format = "mp4_360";
                break;
            case com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo.VIDEO_RESOLUTION_480:
                format = "mp4_480";
                break;
            case com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo.VIDEO_RESOLUTION_720:
                format = "mp4_720";
                break;
            case com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo.VIDEO_RESOLUTION_1080:
                format = "mp4_1080";
                break;
            default:
                return path;
        }
        // String.replace swaps every occurrence. For example, ".../x?func=download&path=P" at 480
        // without rtt becomes ".../x?func=get_viewer&path=P&format=mp4_480".
        String url = path.replace("func=download", "func=get_viewer");
        // With real-time transcoding the format picked above is not appended, so the URL gains
        // only "&rtt=1".
        return videoInfo.isRealTimeTranscode() ? url + "&rtt=1" : url + "&format=" + format;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public String getArtist() {
        return mArtist;
    }

    public boolean isLocalFile() {
        return mLocalFile;
    }

    public String getTitle() {
        return mTitle;
    }

    /** The favourite's parent: its full path less the last segment ("/" at the top). */
    public String getMyFavoriteSubPath() {
        // "/Public/docs/a.txt" gives "/Public/docs". "/a.txt" (slash at index 0), "a.txt" (no
        // slash) and the default "" all give "/". The full path must be non-null, because
        // lastIndexOf is called on it directly.
        int slash = mMyFavoriteFullPath.lastIndexOf('/');
        return slash > 0 ? mMyFavoriteFullPath.substring(0, slash) : "/";
    }

    public boolean isQENCFile() {
        // A case-sensitive suffix test: "x.qenc" matches but "x.QENC" does not, and a null name
        // gives false.
        return mName != null && mName.endsWith(".qenc");
    }

    /** 360-degree media: the stat call reported a projection type above 0. */
    public boolean is360File() {
        return mProjectionType > 0;
    }

    public int getThumbRetryCount() {
        return mThumbRetryCount;
    }

    /**
     * Adds one per call with no upper limit; the plain ++ is a read-then-write, so calls made from
     * several threads at once are not combined atomically.
     */
    public void addThumbRetryCount() {
        mThumbRetryCount++;
    }
}
