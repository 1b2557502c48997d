/*
 * Keeps one session manager per string key, created on first request and cached in a static map
 * until released. Each instance builds its own inner QBW_SessionManager, configured with system
 * and Qsync authentication handlers and with redirect support. Callers reach that inner manager
 * through getSessionManager. Calling release drops the cached entry, so the next getInstance for
 * that key builds a new manager.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.model.session.QfileAuth;
import com.zendavel.qfile.qsyncpro.controller.AuthQsyncController;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SessionManagerConfiguration;
import com.lanmetro.common.library.datastruct.QCL_Session;

import java.util.HashMap;

public class MultiSessionManager extends QBW_SessionManager {
    private String key;
    private final QBW_SessionManager sessionManager;
    private static final HashMap<String, MultiSessionManager> ourInstanceMap = new HashMap<>();

    /**
     * Returns the cached manager for the key, or creates and stores one. Being a HashMap key, null
     * is accepted too.
     */
    public static MultiSessionManager getInstance(String key) {
        MultiSessionManager manager = ourInstanceMap.get(key);
        if(null == manager) {
            manager = new MultiSessionManager(key);
            ourInstanceMap.put(key, manager);
        }

        return manager;
    }

    private MultiSessionManager(String key) {
        this.key = key;

        // The inner manager is freshly created, and init runs only if isInited reports false.
        sessionManager = new QBW_SessionManager();
        if(!sessionManager.isInited()){
            sessionManager.init(getSessionConfig());
        }
    }

    /**
     * Registers one authentication handler for each of the two login types, leaves the login
     * status listener null, and enables redirects.
     */
    private QBW_SessionManagerConfiguration getSessionConfig(){
        QBW_SessionManagerConfiguration.Builder builder = new QBW_SessionManagerConfiguration.Builder(QfileApplication.mAppContext);

        builder.setAuthenticationAPIList(QCL_Session.LOGIN_TYPE_SYSTEM, new QfileAuth());
        builder.setAuthenticationAPIList(QCL_Session.LOGIN_TYPE_QSYNC, new AuthQsyncController(QfileApplication.mAppContext));
        builder.seLoginStatusListener(null);
        builder.setSupportRedirect(true);
        return builder.build();
    }

    public QBW_SessionManager getSessionManager()
    {
        return sessionManager;
    }

    /**
     * Only removes the map entry for the given key, which need not be this instance's own key. The
     * removed manager is not otherwise touched here.
     */
    public void release(String key)
    {
        MultiSessionManager manager = ourInstanceMap.get(key);
        ourInstanceMap.remove(key);
    }
}
