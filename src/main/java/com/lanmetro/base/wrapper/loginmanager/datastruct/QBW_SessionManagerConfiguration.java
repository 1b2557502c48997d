/*
 * Holds the settings a session manager signs in with: an application context, a status listener, a
 * redirect flag and a map from login type to authentication API. A Builder collects them through
 * chained setters, and build() copies the map into the new configuration. getAuthenticationAPI
 * reads that map and falls back to the entry stored under the system login type.
 */
package com.lanmetro.base.wrapper.loginmanager.datastruct;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.common.library.datastruct.QCL_Session;

import java.util.HashMap;

/** How QBW_SessionManager signs in: one authentication API per login type, and who to tell. */
public class QBW_SessionManagerConfiguration {

    public final Context context;
    public final QBW_LoginStatusListener statusListener;
    public final boolean supportRedirect;
    private final HashMap<Integer, QBW_AuthenticationAPI> authAPIs;

    private QBW_SessionManagerConfiguration(Builder builder) {
        context = builder.context;
        statusListener = builder.statusListener;
        supportRedirect = builder.supportRedirect;
        // A copy of the builder's map, so puts made on the same Builder after build() do not reach
        // this configuration.
        authAPIs = new HashMap<>(builder.authAPIs);
    }

    /** The API for this login type; the system login's when the type has none of its own. */
    public QBW_AuthenticationAPI getAuthenticationAPI(int loginType) {
        QBW_AuthenticationAPI api = authAPIs.get(loginType);
        // Example: only setAuthenticationAPI(a) was called, so a request for any other login type
        // returns a; the result is null when neither the type nor LOGIN_TYPE_SYSTEM has an entry.
        return api != null ? api : authAPIs.get(QCL_Session.LOGIN_TYPE_SYSTEM);
    }

    public static class Builder {
        private final Context context;
        private QBW_LoginStatusListener statusListener;
        private boolean supportRedirect;
        private final HashMap<Integer, QBW_AuthenticationAPI> authAPIs = new HashMap<>();

        public Builder(Context context) {
            // The application context is kept rather than the one passed in, so an activity given
            // here is not held; a null context stays null.
            this.context = context != null ? context.getApplicationContext() : null;
        }

        public Builder setAuthenticationAPI(QBW_AuthenticationAPI api) {
            return setAuthenticationAPIList(QCL_Session.LOGIN_TYPE_SYSTEM, api);
        }

        public Builder setAuthenticationAPIList(Integer loginType, QBW_AuthenticationAPI api) {
            // A second put for the same login type replaces the earlier API.
            authAPIs.put(loginType, api);
            return this;
        }

        public Builder seLoginStatusListener(QBW_LoginStatusListener listener) {
            this.statusListener = listener;
            return this;
        }

        public Builder setSupportRedirect(boolean supportRedirect) {
            this.supportRedirect = supportRedirect;
            return this;
        }

        public QBW_SessionManagerConfiguration build() {
            return new QBW_SessionManagerConfiguration(this);
        }
    }
}
