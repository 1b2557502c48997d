package com.zendavel.qfile.controller;

import android.content.Context;

import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.lanmetro.common.library.datastruct.QCL_Server;

/**
 * The cached folder listings of the older phone screens, read for their Server record: the
 * Qsync file controller reads the same cache.
 */
public class FileController extends com.zendavel.qfile.qsyncpro.controller.FileController {

    public static String read(Server server, String path, Context ct) {
        return read(server instanceof QCL_Server ? (QCL_Server) server : new QCL_Server(server), path, ct);
    }
}
