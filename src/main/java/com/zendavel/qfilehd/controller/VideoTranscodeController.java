/*
 * Static overloads that take the application context from QfileApplication.mContext and call the
 * inherited context-taking versions. The capability and on-the-fly status calls return the
 * parent's result as it is. The three queue calls also pass the parent's task state through
 * toTablet.
 */
package com.zendavel.qfilehd.controller;

import com.zendavel.qfilehd.QfileApplication;
import com.lanmetro.common.library.datastruct.QCL_Session;

import java.util.ArrayList;

/**
 * The tablet's calls into the video transcode controller: the same requests, made with the
 * tablet application's context. Queue results come back as the tablet's NasDaemonTaskState.
 */
public class VideoTranscodeController extends com.zendavel.qfile.qsyncpro.controller.VideoTranscodeController {

    public static VideoTranscodeCapability fetchCapability(QCL_Session session) {
        // The extra context argument makes this call the inherited overload, not this method, so
        // there is no recursion.
        return fetchCapability(QfileApplication.mContext, session);
    }

    public static int fetchOnTheFlyTranscodeStatus(QCL_Session session, String pathVir, String fileName, ArrayList<OnTheFlyTranscodeTaskData> resultDatas) {
        return fetchOnTheFlyTranscodeStatus(QfileApplication.mContext, session, pathVir, fileName, resultDatas);
    }

    public static NasDaemonTaskState addToQueue(QCL_Session session, String pathVir, ArrayList<String> filePathList, int resolutionMask) {
        return toTablet(addToQueue(QfileApplication.mContext, session, pathVir, filePathList, resolutionMask));
    }

    public static NasDaemonTaskState deleteFromQueue(QCL_Session session, String pathVir, ArrayList<String> filePathList) {
        return toTablet(deleteFromQueue(QfileApplication.mContext, session, pathVir, filePathList));
    }

    public static NasDaemonTaskState deleteTranscode(QCL_Session session, String pathVir, ArrayList<String> filePathList) {
        // The inherited method is spelled deleteTransCode, with a capital C.
        return toTablet(deleteTransCode(QfileApplication.mContext, session, pathVir, filePathList));
    }

    /**
     * Copies the six fields one at a time into a new tablet NasDaemonTaskState, so callers never
     * get the parent's object.
     */
    private static NasDaemonTaskState toTablet(com.zendavel.qfile.qsyncpro.controller.NasDaemonTaskState state) {
        NasDaemonTaskState result = new NasDaemonTaskState();
        result.setStatus(state.getStatus());
        result.setPid(state.getPid());
        result.setPercent(state.getPercent());
        result.setFilename(state.getFilename());
        result.setFilesize(state.getFilesize());
        result.setCopying(state.getCopying());
        return result;
    }
}
