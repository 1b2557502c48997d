/*
 * Converts a login between the phone Session and the library QCL_Session, in either direction, by
 * copying the same fixed set of fields one at a time. This lets the older screens call controllers
 * that take a QCL_Session and take the result back. Both directions give null for null and build a
 * new object on every call. A field added to one type reaches the other only once both methods
 * copy it.
 */
package com.zendavel.qfile.controller;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.common.qtshttpapi.loginmanager.Session;

/**
 * Carries a login between the older phone screens' Session and the common library's QCL_Session,
 * which the tablet controllers take: server, address, account and the session ids.
 */
public class LegacySession {

    public static QCL_Session toQCL(Session ses) {
        // A null session stays null, so wrappers that convert first pass null on rather than
        // failing here.
        if (ses == null)
            return null;
        QCL_Session qclSession = new QCL_Session();
        // Without a server record, the QCL session's server is left unset. A server that already
        // is a QCL_Server is reused, and any other is wrapped by the QCL_Server constructor.
        if (ses.getServer() != null)
            qclSession.setServer(ses.getServer() instanceof QCL_Server ? (QCL_Server) ses.getServer() : new QCL_Server(ses.getServer()));
        qclSession.setServerName(ses.getServerName());
        qclSession.setServerHost(ses.getServerHost());
        qclSession.setPortInt(ses.getPortInt());
        qclSession.setSSL(ses.getSSL());
        qclSession.setUsername(ses.getUsername());
        qclSession.setPassword(ses.getPassword());
        qclSession.setAdmin(ses.isAdmin());
        qclSession.setSid(ses.getSid());
        qclSession.setQsyncSid(ses.getQsyncSid());
        qclSession.setFirmwareVersion(ses.getFirmwareVersion());
        qclSession.setLoginMethod(ses.getLoginMethod());
        qclSession.setVlinkId(ses.getVlinkId());
        qclSession.setQWebPort(ses.getQWebPort());
        qclSession.setWfmPort(ses.getWfmPort());
        qclSession.setQWebSSLPort(ses.getQWebSSLPort());
        qclSession.setWfmSSLPort(ses.getWfmSSLPort());
        qclSession.setDeviceIP(ses.getDeviceIP());
        qclSession.setIsToGoBox(ses.isToGoBox());
        return qclSession;
    }

    public static Session toSession(QCL_Session qclSession) {
        if (qclSession == null)
            return null;
        Session ses = new Session();
        // The QCL_Server is handed to setServer as it is, with no wrapping, unlike the other
        // direction.
        ses.setServer(qclSession.getServer());
        ses.setServerName(qclSession.getServerName());
        ses.setServerHost(qclSession.getServerHost());
        ses.setPortInt(qclSession.getPortInt());
        ses.setSSL(qclSession.getSSL());
        ses.setUsername(qclSession.getUsername());
        ses.setPassword(qclSession.getPassword());
        ses.setAdmin(qclSession.isAdmin());
        ses.setSid(qclSession.getSid());
        ses.setQsyncSid(qclSession.getQsyncSid());
        ses.setFirmwareVersion(qclSession.getFirmwareVersion());
        ses.setLoginMethod(qclSession.getLoginMethod());
        ses.setVlinkId(qclSession.getVlinkId());
        ses.setQWebPort(qclSession.getQWebPort());
        ses.setWfmPort(qclSession.getWfmPort());
        ses.setQWebSSLPort(qclSession.getQWebSSLPort());
        ses.setWfmSSLPort(qclSession.getWfmSSLPort());
        ses.setDeviceIP(qclSession.getDeviceIP());
        ses.setIsToGoBox(qclSession.isToGoBox());
        return ses;
    }
}
