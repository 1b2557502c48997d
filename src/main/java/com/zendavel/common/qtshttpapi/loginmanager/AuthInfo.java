/*
 * Holds the inputs of one login attempt in final fields, filled only through Builder. Make a
 * Builder with the Context, set what the attempt needs, then build() copies each value across.
 * Server, address list, listener and cloud-link controller stay null, and checkUrl stays true,
 * unless set. The list object itself is shared, so changes the caller makes to it after build()
 * show through getIPInfoList().
 */
package com.zendavel.common.qtshttpapi.loginmanager;

import android.content.Context;

import com.zendavel.tutkcontroller.VlinkController;

import java.util.ArrayList;

/**
 * What one login attempt needs: the server, the addresses to try in order (none: the server's
 * own), who hears of its progress, the cloud-link answer to connect through and whether the
 * address is to be probed first.
 */
public class AuthInfo {
    private final Context context;
    private final Server server;
    private final ArrayList<IPInfoItem> ipInfoList;
    private final LoginStatusListener loginStatusListener;
    private final VlinkController vlinkController;
    private final boolean checkUrl;

    /**
     * Private, so an instance can only come from Builder.build().
     */
    private AuthInfo(Builder builder) {
        context = builder.context;
        server = builder.server;
        ipInfoList = builder.ipInfoList;
        loginStatusListener = builder.loginStatusListener;
        vlinkController = builder.vlinkController;
        checkUrl = builder.checkUrl;
    }

    public Context getContext() {
        return context;
    }

    public Server getServer() {
        return server;
    }

    public ArrayList<IPInfoItem> getIPInfoList() {
        return ipInfoList;
    }

    public LoginStatusListener getLoginStatusListener() {
        return loginStatusListener;
    }

    public VlinkController getVlinkController() {
        return vlinkController;
    }

    public boolean isCheckUrl() {
        return checkUrl;
    }

    public static class Builder {
        private final Context context;
        private Server server = null;
        private ArrayList<IPInfoItem> ipInfoList = null;
        private LoginStatusListener loginStatusListener = null;
        private VlinkController vlinkController = null;
        /**
         * Defaults to true, so the address is checked first unless the caller turns it off.
         */
        private boolean checkUrl = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setServer(Server server) {
            this.server = server;
            return this;
        }

        public Builder setIPInfoList(ArrayList<IPInfoItem> ipInfoList) {
            this.ipInfoList = ipInfoList;
            return this;
        }

        public Builder setLoginStatusListener(LoginStatusListener listener) {
            this.loginStatusListener = listener;
            return this;
        }

        public Builder setVlinkController(VlinkController vlinkController) {
            this.vlinkController = vlinkController;
            return this;
        }

        public Builder setCheckUrl(boolean checkUrl) {
            this.checkUrl = checkUrl;
            return this;
        }

        /**
         * Each call makes a new AuthInfo from the Builder's current values, so one Builder can
         * produce several, each fixed at the time of its call and sharing the same list object if
         * that was left unchanged.
         */
        public AuthInfo build() {
            return new AuthInfo(this);
        }
    }
}
