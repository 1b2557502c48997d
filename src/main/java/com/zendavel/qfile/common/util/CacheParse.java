package com.zendavel.qfile.common.util;

import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfile.controller.LegacySession;
import com.zendavel.qfilehd.common.component.FileItem;

import java.util.ArrayList;

/**
 * The cached folder listings for the older phone screens, with their Session: the tablet's cache
 * parser does the work (and deletes caches the same way).
 */
public class CacheParse extends com.zendavel.qfilehd.common.util.CacheParse {

    public static ArrayList<FileItem> parseRoot(String cached, Session session) {
        return parseRoot(cached, LegacySession.toQCL(session));
    }

    public static ArrayList<FileItem> parse(String cached, Session session, int showHiddenFiles) {
        return parse(cached, LegacySession.toQCL(session), showHiddenFiles);
    }
}
