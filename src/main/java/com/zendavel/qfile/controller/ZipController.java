package com.zendavel.qfile.controller;

import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfile.qsyncpro.controller.NasDaemonTaskState;

import java.util.ArrayList;

/**
 * The archive calls of the older phone screens, made with their Session: the tablet's zip
 * controller (whose option types this class shares) does the work, and its task state comes back
 * as the phone's NasDaemonTaskState.
 */
public class ZipController extends com.zendavel.qfilehd.controller.ZipController {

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

    public static NasDaemonTaskState compress(Session session, String destinatedPath, ArrayList<String> selectFilePath, String archiveName, String password,
                                              CompressLevel compressLevel, CompressFormat compressFormat, CompressUpdateMode compressUpdateMode) {
        return toPhone(compress(LegacySession.toQCL(session), destinatedPath, selectFilePath, archiveName, password, compressLevel, compressFormat, compressUpdateMode));
    }

    public static NasDaemonTaskState extract(Session session, String extractedFilePath, String destinatedPath, String password, boolean overwrite,
                                             ExtractMode extractMode, ExtractPathMode extractPathMode, ArrayList<String> partialMultiFileList) {
        return toPhone(extract(LegacySession.toQCL(session), extractedFilePath, destinatedPath, password, overwrite, extractMode, extractPathMode, partialMultiFileList));
    }

    /** The status of an extraction task by its pid (a non-RAR archive outside the team folder). */
    public static NasDaemonTaskState getExtractStatus(Session session, String pid) {
        return toPhone(getExtractStatus(LegacySession.toQCL(session), pid, "", "", false));
    }
}
