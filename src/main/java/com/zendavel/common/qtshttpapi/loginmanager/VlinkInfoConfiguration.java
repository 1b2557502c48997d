package com.zendavel.common.qtshttpapi.loginmanager;

import android.content.Context;

/** What a CloudLink lookup of the older login layer needs: the server, who hears of progress, and whether the LAN side is wanted. */
public class VlinkInfoConfiguration {

    public final Server server;
    public final LoginStatusListener listener;
    public final Context context;
    /** The LAN (internal) ports rather than the external ones. */
    public final boolean isInternal;

    private VlinkInfoConfiguration(Builder b) {
        server = b.server;
        listener = b.listener;
        context = b.context;
        isInternal = b.isInternal;
    }

    public static class Builder {
        private Server server;
        private LoginStatusListener listener;
        private Context context;
        private boolean isInternal;

        public Builder setServer(Server server) {
            this.server = server;
            return this;
        }

        public Builder setLoginStatusListener(LoginStatusListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setIsInternal(boolean isInternal) {
            this.isInternal = isInternal;
            return this;
        }

        public VlinkInfoConfiguration build() {
            return new VlinkInfoConfiguration(this);
        }
    }
}
