/*
 * Lets the older phone screens call the tablet's file-list operations with their Session. Each
 * wrapper converts the login to a QCL_Session with LegacySession and calls the inherited method of
 * the same name, adding any arguments the tablet version needs but the phone callers lack. Task
 * states returned by delete, copy and move are copied into the phone's NasDaemonTaskState. This
 * class keeps no converted session between calls, so each call converts anew.
 */
package com.zendavel.qfile.controller;

import android.content.Context;
import android.os.Handler;

import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfilehd.QfileApplication;
import com.zendavel.qfile.qsyncpro.controller.NasDaemonTaskState;
import com.zendavel.qfilehd.common.component.FileItem;

import java.io.File;
import java.util.ArrayList;

/**
 * The file-list calls of the older phone screens, made with their Session: each call hands the
 * login to the tablet's list controller (whose static members, such as isloading, this class
 * shares) and gives back the phone's types. Copy and move skip files that already exist.
 */
public class ListController extends com.zendavel.qfilehd.controller.ListController {

    /**
     * This duplicate policy is passed to every copy and move. 1 is the value DuplicatedRule stores
     * for skip, so files that already exist at the target are left alone.
     */
    private static final int POLICY_SKIP = 1;

    /**
     * Supplies the Context for tablet calls that need one where the phone signatures carry none.
     * It reads the application's static mContext rather than a caller's context.
     */
    private static Context appContext() {
        return QfileApplication.mContext;
    }

    /**
     * Copies the six state fields one by one into the phone type. A null state stays null, and a
     * field added to the tablet state is lost here unless it is copied too.
     */
    private static NasDaemonTaskState toPhone(com.zendavel.qfilehd.controller.NasDaemonTaskState state) {
        if (state == null)
            return null;
        NasDaemonTaskState result = new NasDaemonTaskState();
        result.setStatus(state.getStatus());
        result.setPid(state.getPid());
        result.setPercent(state.getPercent());
        result.setFilename(state.getFilename());
        result.setFilesize(state.getFilesize());
        result.setCopying(state.getCopying());
        return result;
    }

    /**
     * The download also needs a Context, which comes from appContext().
     */
    public static File downloadFilefromServer(Session session, FileItem fileItem) {
        // the older screens keep their folder in their own CommonResource
        return downloadFilefromServer(LegacySession.toQCL(session), fileItem, appContext(), com.zendavel.qfile.common.CommonResource.getCurrentFolderPath());
    }

    public static int rename(Session session, String sourcePath, String sourceName, String destName, Handler handler) {
        // The int result of the tablet call is returned unchanged.
        return rename(LegacySession.toQCL(session), sourcePath, sourceName, destName, handler);
    }

    public static ArrayList<FileItem> getFileListInFolder(Session session, String folderName, Context context, int startCount, int getValueCount,
                                                          Handler installHandler, boolean needReturn, int sortCode, int sortOrder) {
        // Paging (startCount, getValueCount) and the sort code and order pass through unchanged.
        return getFileListInFolder(LegacySession.toQCL(session), folderName, context, startCount, getValueCount, installHandler, needReturn, sortCode, sortOrder);
    }

    public static String[] getDomainList(Session session) {
        return getDomainList(LegacySession.toQCL(session));
    }

    public static ArrayList<String> getLocalIpList(Session session) {
        return getLocalIpList(LegacySession.toQCL(session));
    }

    public static NasDaemonTaskState deletePath(Session session, String path, String name, Handler errorHandler) {
        // The tablet result goes through toPhone, so a null result stays null.
        return toPhone(deletePath(LegacySession.toQCL(session), path, name, errorHandler));
    }

    public static NasDaemonTaskState multiDelete(Session session, String path, ArrayList<String> names, int size, Handler errorHandler) {
        return toPhone(multiDelete(LegacySession.toQCL(session), path, names, size, errorHandler));
    }

    public static ArrayList<FileItem> getWritableShareRootFolderList(Session session, Context context, Handler cgiHandler, boolean isGetDisk) {
        return getWritableShareRootFolderList(LegacySession.toQCL(session), context, cgiHandler, isGetDisk);
    }

    public static ArrayList<FileItem> getShareRootFolderList(Session session, Context context, Handler cgiHandler, boolean isGetDisk) {
        com.lanmetro.common.library.datastruct.QCL_Session qclSession = LegacySession.toQCL(session);
        // The tablet method takes the server separately, so it is read from the converted session.
        // A null Session gives null for both.
        return getShareRootFolderList(qclSession, qclSession == null ? null : qclSession.getServer(), context, cgiHandler, isGetDisk);
    }

    public static ArrayList<FileItem> search(Session session, Context context, String folderPath, String keyword, int sortBy, int sortDirection) {
        return search(LegacySession.toQCL(session), context, folderPath, keyword, sortBy, sortDirection);
    }

    public static ArrayList<FileItem> getFolderList(Session session, String path, Context context, Handler errorHandler, boolean isReTry) {
        return getFolderList(LegacySession.toQCL(session), path, context, errorHandler, isReTry);
    }

    public static int addFolder(Session session, String folderPath, String folderName, Handler errorHandler) {
        // The int result of the tablet call is returned unchanged.
        return addFolder(LegacySession.toQCL(session), folderPath, folderName, errorHandler);
    }

    public static String getFolderSize(Session session, String path, String folderName, Handler errorHandler) {
        return getFolderSize(LegacySession.toQCL(session), path, folderName, errorHandler);
    }

    public static boolean getMediaFileStat(Session session, String dstPath, Context context, Handler parserHandler, FileItem file) {
        return getMediaFileStat(LegacySession.toQCL(session), dstPath, context, parserHandler, file);
    }

    public static NasDaemonTaskState copyFile(Session session, String srcPath, String fileName, String targetPath, Handler handler) {
        // All four copy and move wrappers fix the duplicate policy to POLICY_SKIP and use the
        // application context.
        return toPhone(copyFile(LegacySession.toQCL(session), srcPath, fileName, targetPath, handler, POLICY_SKIP, appContext()));
    }

    public static NasDaemonTaskState moveFile(Session session, String srcPath, String fileName, String targetPath, Handler handler) {
        return toPhone(moveFile(LegacySession.toQCL(session), srcPath, fileName, targetPath, handler, POLICY_SKIP, appContext()));
    }

    public static NasDaemonTaskState multiCopy(Session session, String srcPath, ArrayList<String> fileNames, int fileNum, String targetPath, Handler handler) {
        // fileNum is passed as given and is not checked against fileNames.size().
        return toPhone(multiCopy(LegacySession.toQCL(session), srcPath, fileNames, fileNum, targetPath, handler, POLICY_SKIP, appContext()));
    }

    public static NasDaemonTaskState multiMove(Session session, String srcPath, ArrayList<String> fileNames, int fileNum, String targetPath, Handler handler) {
        return toPhone(multiMove(LegacySession.toQCL(session), srcPath, fileNames, fileNum, targetPath, handler, POLICY_SKIP, appContext()));
    }
}
