package com.lanmetro.base.wrapper.loginmanager;

import android.os.SystemClock;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SessionManagerConfiguration;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one signed-in session per server and hands out copies of it. A session verified within
 * the last VERIFY_SESSION_INTERVAL_IN_SECONDS is reused as it is; an older one is verified with
 * the NAS first, and a new login runs when there is none or the NAS refuses it.
 */
public class QBW_SessionManager {

    public static final int VERIFY_SESSION_INTERVAL_IN_SECONDS = 180;
    /** The host that stands for a relay tunnel to the NAS. */
    private static final String TUNNEL_HOST = "127.0.0.1";

    private static QBW_SessionManager mThis;
    private static int mReferenceCount = 0;
    private static boolean mSupportQuickChangeIp = false;
    private static boolean mSupportQNELogin = false;

    private final ConcurrentHashMap<String, QCL_Session> mServerUidToSession = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Long> mSidToVerifiedTime = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mServerUidToLock = new ConcurrentHashMap<>();
    private volatile boolean mForceSessionVerify = false;
    private QBW_SessionManagerConfiguration mConfiguration;

    public static synchronized QBW_SessionManager getSingletonObject() {
        if (mThis == null) {
            mThis = new QBW_SessionManager();
        }
        return mThis;
    }

    public static synchronized QBW_SessionManager acquireSingletonObject() {
        mReferenceCount++;
        return getSingletonObject();
    }

    public static void setSupportQuickChangeIp(boolean support) {
        mSupportQuickChangeIp = support;
    }

    public static void setSupportQNELogin(boolean support) {
        mSupportQNELogin = support;
    }

    /** The first configuration is kept; later calls change nothing. */
    public synchronized void init(QBW_SessionManagerConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("configuration is null");
        }
        if (mConfiguration == null) {
            mConfiguration = configuration;
        }
    }

    public boolean isInited() {
        return mConfiguration != null;
    }

    public void setForceSessionVerify(boolean force) {
        mForceSessionVerify = force;
    }

    public QCL_Session acquireSession(QCL_Server server, QBW_CommandResultController ctx) {
        return acquireSession(server, false, ctx);
    }

    public QCL_Session acquireSessionForceVerify(QCL_Server server, QBW_CommandResultController ctx) {
        return acquireSession(server, false, true, ctx);
    }

    public QCL_Session acquireSession(QCL_Server server, boolean needCheckCloudLink, QBW_CommandResultController ctx) {
        return acquireSession(server, needCheckCloudLink, false, ctx);
    }

    /**
     * One caller at a time per server: the others then reuse the session it made (logins running
     * side by side share the server's list of addresses already tried, and all but one fail).
     */
    private QCL_Session acquireSession(QCL_Server server, boolean needCheckCloudLink, boolean forceVerify,
                                       QBW_CommandResultController ctx) {
        if (server == null) {
            return new QCL_Session();
        }
        synchronized (mServerUidToLock.computeIfAbsent(String.valueOf(server.getUniqueID()), id -> new Object())) {
            return acquireSessionAlone(server, needCheckCloudLink, forceVerify, ctx);
        }
    }

    /** Never null: a session without a sid stands for failure, with the reason in ctx. */
    private QCL_Session acquireSessionAlone(QCL_Server server, boolean needCheckCloudLink, boolean forceVerify,
                                            QBW_CommandResultController ctx) {
        if (ctx == null) {
            ctx = new QBW_CommandResultController();
        }
        if (server == null || !isInited()) {
            return new QCL_Session();
        }
        QBW_AuthenticationAPI authAPI = mConfiguration.getAuthenticationAPI(QCL_Session.LOGIN_TYPE_SYSTEM);
        String serverId = server.getUniqueID();
        try {
            QCL_Session stored = mServerUidToSession.get(serverId);
            if (stored != null && isSameAccount(stored.getServer(), server) && stored.getSid().length() > 0) {
                Long verified = mSidToVerifiedTime.get(stored.getSid());
                long ageSec = verified == null ? Long.MAX_VALUE : (SystemClock.elapsedRealtime() - verified) / 1000;
                boolean valid;
                if (ageSec <= VERIFY_SESSION_INTERVAL_IN_SECONDS && !forceVerify && !mForceSessionVerify) {
                    valid = true;
                } else {
                    valid = authAPI.verify(stored, ctx);
                    mForceSessionVerify = false;
                    if (valid) {
                        mSidToVerifiedTime.put(stored.getSid(), SystemClock.elapsedRealtime());
                        server.setSameNasConfirmSuccess(true);
                    }
                }
                if (valid) {
                    ctx.setErrorCode(0);
                    stored.setServer(server);
                    return new QCL_Session(stored);
                }
                removeSession(stored);
            }
            if (ctx.isCancelled()) {
                return new QCL_Session();
            }

            QBW_AuthInfo authInfo = new QBW_AuthInfo.Builder(mConfiguration.context)
                    .setServer(server)
                    .setIPInfoList(getLoginList(server))
                    .setLoginStatusListener(mConfiguration.statusListener)
                    .setCheckUrl(false)
                    .build();
            return keep(server, authAPI.login(authInfo, ctx), ctx);
        } catch (Exception e) {
            DebugLog.log(e);
            return new QCL_Session();
        }
    }

    /**
     * Signs in again with the two-step verification code set in ctx, the controller of the try the
     * NAS answered with 49 (it holds the address that try reached).
     */
    public QCL_Session acquireSessionWithSecurityCode(QCL_Server server, QBW_CommandResultController ctx) {
        if (server == null || !isInited()) {
            return new QCL_Session();
        }
        try {
            QBW_AuthInfo authInfo = new QBW_AuthInfo.Builder(mConfiguration.context).setServer(server)
                    .setLoginStatusListener(mConfiguration.statusListener).setCheckUrl(false).build();
            return keep(server, mConfiguration.getAuthenticationAPI(QCL_Session.LOGIN_TYPE_SYSTEM)
                    .loginTwoStepVerification(authInfo, ctx, 1), ctx);
        } catch (Exception e) {
            DebugLog.log(e);
            return new QCL_Session();
        }
    }

    /** Keeps a session a login produced; a session without a sid (the reason in ctx) when it failed. */
    private QCL_Session keep(QCL_Server server, QCL_Session session, QBW_CommandResultController ctx) {
        server.cleanAlreadyConnectList();
        if (session != null && session.getSid().length() > 0 && ctx.getErrorCode() != 0) {
            // Signed in, then refused (firmware too old, no File Station permission ...).
            return new QCL_Session();
        }
        if (session != null && session.getSid().length() > 0 && !ctx.isCancelled()) {
            session.setServer(server);
            mServerUidToSession.put(server.getUniqueID(), session);
            mSidToVerifiedTime.put(session.getSid(), SystemClock.elapsedRealtime());
            return new QCL_Session(session);
        }
        return session != null ? session : new QCL_Session();
    }

    /**
     * Signs in to a station (such as the sync station) of the NAS with the system session, through
     * the API configured for that login type. Null when none is configured or it fails.
     */
    public QCL_Session loginStation(int loginType, QCL_Session systemSession, QBW_CommandResultController ctx) {
        if (!isInited() || systemSession == null) {
            return null;
        }
        QBW_AuthenticationAPI api = mConfiguration.getAuthenticationAPI(loginType);
        if (api == null || loginType == QCL_Session.LOGIN_TYPE_SYSTEM) {
            return loginType == QCL_Session.LOGIN_TYPE_SYSTEM ? systemSession : null;
        }
        try {
            return api.loginWithSystemSession(systemSession, ctx);
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
    }

    /** Drops the stored session of this session's server (no logout is sent). */
    public void removeSession(QCL_Session session) {
        if (session == null || session.getServer() == null) {
            return;
        }
        QCL_Session stored = mServerUidToSession.get(session.getServer().getUniqueID());
        if (stored != null && stored.getSid().equals(session.getSid())
                && mServerUidToSession.remove(session.getServer().getUniqueID(), stored)) {
            mSidToVerifiedTime.remove(stored.getSid());
        }
    }

    public void removeAllSession(QCL_Server server) {
        if (server == null) {
            return;
        }
        QCL_Session stored = mServerUidToSession.remove(server.getUniqueID());
        if (stored != null) {
            mSidToVerifiedTime.remove(stored.getSid());
        }
    }

    /** Signs the server's session out on the NAS and drops it; false when there was none. */
    public boolean logout(QCL_Server server, QBW_CommandResultController ctx) {
        if (server == null || !isInited()) {
            return false;
        }
        QCL_Session stored = mServerUidToSession.remove(server.getUniqueID());
        if (stored == null) {
            return false;
        }
        mSidToVerifiedTime.remove(stored.getSid());
        return mConfiguration.getAuthenticationAPI(QCL_Session.LOGIN_TYPE_SYSTEM).logout(stored, ctx);
    }

    /** Drops the sessions that went through a relay tunnel; the tunnels go with them. */
    public void removeAllTUTK() {
        removeTunnelSessions();
    }

    public void removeAllQUTK() {
        removeTunnelSessions();
    }

    private void removeTunnelSessions() {
        for (Iterator<Map.Entry<String, QCL_Session>> it = mServerUidToSession.entrySet().iterator(); it.hasNext(); ) {
            QCL_Session session = it.next().getValue();
            QCL_Server server = session.getServer();
            if (server != null && TUNNEL_HOST.equals(server.getLastConnectAddr())) {
                mSidToVerifiedTime.remove(session.getSid());
                it.remove();
            }
        }
    }

    private static boolean isSameAccount(QCL_Server a, QCL_Server b) {
        return a != null && b != null
                && a.getUniqueID().equals(b.getUniqueID())
                && a.getUsername().equals(b.getUsername())
                && a.getSSL().equals(b.getSSL());
    }

    /**
     * The addresses to try, in order: the last one that worked, the host the user gave, the
     * LAN addresses, the external IP, the myQNAPcloud name, then the DDNS names. Each appears
     * once, with its connection type (0 the host given, 1 LAN, 2 external IP, 3 myQNAPcloud,
     * 7 DDNS); the ones outside the LAN use the external port.
     */
    private static ArrayList<QCL_IPInfoItem> getLoginList(QCL_Server server) {
        LinkedHashMap<String, Integer> addresses = new LinkedHashMap<>();
        addAddress(addresses, server.getLastConnectAddr(), server.getLastConnectType());
        addAddress(addresses, server.getHost(), 0);
        if (server.getLocalIP() != null) {
            for (String ip : server.getLocalIP().values()) {
                addAddress(addresses, ip, 1);
            }
        }
        addAddress(addresses, server.getExternalIP(), 2);
        addAddress(addresses, server.getMycloudnas(), 3);
        if (server.getDdnsList() != null) {
            for (String ddns : server.getDdnsList()) {
                addAddress(addresses, ddns, 7);
            }
        }
        ArrayList<QCL_IPInfoItem> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : addresses.entrySet()) {
            int type = entry.getValue();
            int portType = type == 0 || type == 1 ? 1 : 2;
            list.add(new QCL_IPInfoItem(entry.getKey(), server.getPort(), -1, type, portType, false, false));
        }
        return list;
    }

    private static void addAddress(LinkedHashMap<String, Integer> addresses, String address, int type) {
        if (address != null && !address.trim().isEmpty() && !addresses.containsKey(address.trim())) {
            addresses.put(address.trim(), type);
        }
    }
}
