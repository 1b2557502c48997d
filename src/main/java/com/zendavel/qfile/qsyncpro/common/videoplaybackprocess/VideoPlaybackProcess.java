/*
 * Builds the streaming URL for a synced video item and stores it in the VideoInfo it was given.
 * process() takes the item's path, swaps its download function for the viewer function, and
 * appends one query parameter. That parameter is chosen from the requested resolution, the
 * real-time transcode flag and the NAS firmware version held by the session. The caller reads the
 * result back with videoInfo.getMediaURL(), and the item or VideoInfo can be replaced through the
 * setters before calling process() again.
 */
package com.zendavel.qfile.qsyncpro.common.videoplaybackprocess;

import android.app.Activity;

import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;

public class VideoPlaybackProcess implements VideoProcessInterface{
    private Activity    activity    = null;
    private QCL_Session session     = null;
    private QsyncItem   qsyncItem   = null;
    private VideoInfo   videoInfo   = null;
    private Boolean isEnableStreamProcess = true;

    public VideoPlaybackProcess(Activity activity, QCL_Session session, QsyncItem item, VideoInfo videoInfo){
        this.activity   = activity;
        this.session    = session;
        this.qsyncItem  = item;
        this.videoInfo  = videoInfo;
    }

    @Override
    public void process(){
        // A null VideoInfo makes process() do nothing; qsyncItem must not be null here, since its
        // path is read without a check.
        if(videoInfo != null) {
            // String.replace swaps every occurrence; a path without "func=download" passes through
            // unchanged.
            String url = qsyncItem.getPath().replace("func=download", "func=get_viewer");
            int resolution = videoInfo.getResolution();
            // False when there is no session; otherwise true when comparing "4.1.1" with the
            // session's firmware version yields zero or more.
            boolean isPanicDefenseModeEnable = (session != null ? (QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0):false);
            boolean rtt = videoInfo.isRealTimeTranscode();
            // For each resolution there are three outcomes: transcoding with the firmware check
            // true adds &s=<N>p, transcoding without it adds only &rtt=1 with no size, and no
            // transcoding adds &format=mp4_<N>. For example, 480 with rtt false gives
            // "&format=mp4_480". ORIGINAL, UNKNOW and any other code reach default and get no
            // parameter.
            switch (resolution) {
                case VideoInfo.VIDEO_RESOLUTION_1080: {
                    if(rtt) {
                        if ( isPanicDefenseModeEnable ) {
                            url += "&s=1080p";
                        } else {
                            url += "&rtt=1";
                        }
                    }else {
                        url += "&format=mp4_1080";
                    }
                }
                break;
                case VideoInfo.VIDEO_RESOLUTION_720: {
                    if(rtt){
                        if ( isPanicDefenseModeEnable ) {
                            url += "&s=720p";
                        } else {
                            url += "&rtt=1";
                        }
                    }else {
                        url += "&format=mp4_720";
                    }
                }
                break;
                case VideoInfo.VIDEO_RESOLUTION_480: {
                    if(rtt) {
                        if ( isPanicDefenseModeEnable ) {
                            url += "&s=480p";
                        } else {
                            url += "&rtt=1";
                        }
                    }else {
                        url += "&format=mp4_480";
                    }
                }
                break;
                case VideoInfo.VIDEO_RESOLUTION_360: {
                    if(rtt){
                        if ( isPanicDefenseModeEnable ) {
                            url += "&s=360p";
                        } else {
                            url += "&rtt=1";
                        }
                    }else {
                        url += "&format=mp4_360";
                    }
                }
                break;
                case VideoInfo.VIDEO_RESOLUTION_240: {
                    if(rtt){
                        if ( isPanicDefenseModeEnable ) {
                            url += "&s=240p";
                        } else {
                            url += "&rtt=1";
                        }
                    }else {
                        url += "&format=mp4_240";
                    }
                }
                break;
                default:
            }
            // Written into the shared VideoInfo, so the caller holding that object sees the new
            // URL.
            videoInfo.setMediaURL(url);
        }
    }

    public QsyncItem getQsyncItem() {
        return qsyncItem;
    }

    public void setQsyncItem(QsyncItem qsyncItem) {
        this.qsyncItem = qsyncItem;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public boolean isEnableStreamProcess() {
        return isEnableStreamProcess;
    }

    public void enableStreamProcess(boolean streamProcess) {
        isEnableStreamProcess = streamProcess;
    }
}
