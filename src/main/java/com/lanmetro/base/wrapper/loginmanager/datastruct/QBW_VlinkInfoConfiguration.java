/*
 * Carries the three inputs of a CloudLink lookup (the server, a context and a login status
 * listener) as public final fields. Its Builder sets each one through chained setters; any setter
 * left uncalled leaves that field null.
 */
package com.lanmetro.base.wrapper.loginmanager.datastruct;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.common.library.datastruct.QCL_Server;

/** What a CloudLink lookup needs: the server, the context and who to tell. */
public class QBW_VlinkInfoConfiguration {

    public final QCL_Server server;
    public final Context context;
    public final QBW_LoginStatusListener loginStatusListener;

    private QBW_VlinkInfoConfiguration(Builder builder) {
        server = builder.server;
        context = builder.context;
        loginStatusListener = builder.loginStatusListener;
    }

    public static class Builder {
        private QCL_Server server;
        private Context context;
        private QBW_LoginStatusListener loginStatusListener;

        public Builder setServer(QCL_Server server) { this.server = server; return this; }
        public Builder setContext(Context context) { this.context = context; return this; }
        public Builder setLoginStatusListener(QBW_LoginStatusListener listener) { this.loginStatusListener = listener; return this; }
        /**
         * Each call makes a new object from the builder's values at that moment.
         */
        public QBW_VlinkInfoConfiguration build() { return new QBW_VlinkInfoConfiguration(this); }
    }
}
