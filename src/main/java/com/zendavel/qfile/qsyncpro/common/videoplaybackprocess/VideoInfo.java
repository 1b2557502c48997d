/*
 * Carries the settings for one video playback request (resolution code, real-time transcode flag,
 * media URL, MIME type and a preview-creation flag) and can cross process or component boundaries
 * as a Parcelable. VideoPlaybackProcess reads the resolution and transcode flag, then stores the
 * URL it builds back into the same instance with setMediaURL.
 */
package com.zendavel.qfile.qsyncpro.common.videoplaybackprocess;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable {
    /**
     * Bit flag with value 4096; the (int, boolean) constructor uses it only to clear that bit from
     * the resolution it is given.
     */
    public static final int VIDEO_PLAYBACK_USING_RTT = 0x1000;
    public static final int VIDEO_RESOLUTION_UNKNOW = -1;
    public static final int VIDEO_RESOLUTION_ORIGINAL = 0;
    public static final int VIDEO_RESOLUTION_240 = 1;
    public static final int VIDEO_RESOLUTION_360 = 2;
    public static final int VIDEO_RESOLUTION_480 = 3;
    public static final int VIDEO_RESOLUTION_720 = 4;
    public static final int VIDEO_RESOLUTION_1080 = 5;
    /**
     * Shares the value 5 with VIDEO_RESOLUTION_1080, so a switch on the resolution handles it in
     * the 1080 case.
     */
    public static final int VIDEO_RESOLUTION_ANY = 5;     // check max prefer resolution

    public static final String VIDEO_RESOLUTION_STRING_ORIGINAL = "default";
    public static final String VIDEO_RESOLUTION_STRING_240P = "240P";
    public static final String VIDEO_RESOLUTION_STRING_360P = "360P";
    public static final String VIDEO_RESOLUTION_STRING_480P = "480P";
    public static final String VIDEO_RESOLUTION_STRING_720P = "720P";
    public static final String VIDEO_RESOLUTION_STRING_1080P= "1080P";

    /**
     * Defaults to VIDEO_RESOLUTION_UNKNOW, which VideoPlaybackProcess treats like any value
     * outside its cases: no resolution parameter is added to the URL.
     */
    private int             resolution = VIDEO_RESOLUTION_UNKNOW;
    private boolean         realTimeTranscode = false;
    private String          mediaURL = "";
    private String          mimeType = "";
    private boolean         previewCreationMode = false;

    /**
     * Reads in exactly the order writeToParcel writes: int, int flag, string, string, int flag. Changing one
     * side without the other shifts every later field.
     */
    public VideoInfo(Parcel in){
        resolution      = in.readInt();
        realTimeTranscode= in.readInt() == 1;
        mediaURL        = in.readString();
        mimeType        = in.readString();
        previewCreationMode = in.readInt() == 1;
    }

    /**
     * Copies each field; the two strings are shared with the source, which is harmless because
     * strings are immutable.
     */
    public VideoInfo(VideoInfo in){
        resolution   = in.resolution;
        realTimeTranscode= in.realTimeTranscode;
        mediaURL        = in.mediaURL;
        mimeType        = in.mimeType;
        previewCreationMode = in.previewCreationMode;
    }

    public VideoInfo(int resolution, boolean rtt){
        // OR-ing and then subtracting 0x1000 strips the RTT bit: 4 becomes 4100 and then 4, and
        // 0x1004 stays 0x1004 and then becomes 4. For -1 the OR changes nothing because every bit
        // is already set, so -1 is kept. The URL and MIME type keep their empty defaults.
        resolution = resolution | VIDEO_PLAYBACK_USING_RTT;
        this.resolution = resolution == VIDEO_RESOLUTION_UNKNOW ? resolution : resolution - VIDEO_PLAYBACK_USING_RTT;
        this.realTimeTranscode = rtt;
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Booleans travel as 1 or 0 ints, and the parcel constructor maps exactly 1 back to true.
        dest.writeInt(resolution);
        dest.writeInt(realTimeTranscode?1:0);
        dest.writeString(mediaURL);
        dest.writeString(mimeType);
        dest.writeInt(previewCreationMode?1:0);
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public boolean isRealTimeTranscode() {
        return realTimeTranscode;
    }

    public void setRealTimeTranscode(boolean realTimeTranscode) {
        this.realTimeTranscode = realTimeTranscode;
    }

    public String getMediaURL() {
        return mediaURL;
    }

    public void setMediaURL(String mediaURL) {
        this.mediaURL = mediaURL;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isPreviewCreationMode() {
        return previewCreationMode;
    }

    public void setPreviewCreationMode(boolean previewCreationMode) {
        this.previewCreationMode = previewCreationMode;
    }
}
