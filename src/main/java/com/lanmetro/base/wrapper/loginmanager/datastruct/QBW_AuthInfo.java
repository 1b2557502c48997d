/*
 * Bundles what one login attempt needs into an object whose fields cannot change after build().
 * The Builder takes the context in its constructor and the other values through chained setters;
 * build() copies them across. Values never set stay null, or false for the two flags, except the
 * address list, which becomes an empty list.
 */
package com.lanmetro.base.wrapper.loginmanager.datastruct;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.tutkcontroller.VlinkController1_1;

import java.util.ArrayList;

/** What one login attempt needs: the server, the addresses to try in order, and who to tell. */
public class QBW_AuthInfo {

    private final Context context;
    private final QCL_Server server;
    private final ArrayList<QCL_IPInfoItem> ipInfoList;
    private final QBW_LoginStatusListener loginStatusListener;
    private final VlinkController1_1 vlinkController;
    private final boolean checkUrl;
    private final boolean skipCheckCuid;

    private QBW_AuthInfo(Builder builder) {
        context = builder.context;
        server = builder.server;
        // Callers can iterate getIPInfoList() without a null check. A list that was given is kept
        // as the same object, so later changes to it show here.
        ipInfoList = builder.ipInfoList != null ? builder.ipInfoList : new ArrayList<>();
        loginStatusListener = builder.loginStatusListener;
        vlinkController = builder.vlinkController;
        checkUrl = builder.checkUrl;
        skipCheckCuid = builder.skipCheckCuid;
    }

    public Context getContext() { return context; }
    public QCL_Server getServer() { return server; }
    public ArrayList<QCL_IPInfoItem> getIPInfoList() { return ipInfoList; }
    public QBW_LoginStatusListener getLoginStatusListener() { return loginStatusListener; }
    public VlinkController1_1 getVlinkController() { return vlinkController; }
    public boolean isCheckUrl() { return checkUrl; }
    public boolean isSkipCheckCuid() { return skipCheckCuid; }

    public static class Builder {
        private final Context context;
        private QCL_Server server;
        private ArrayList<QCL_IPInfoItem> ipInfoList;
        private QBW_LoginStatusListener loginStatusListener;
        private VlinkController1_1 vlinkController;
        private boolean checkUrl;
        private boolean skipCheckCuid;

        /**
         * Only the context is required up front; each setter returns this so calls can be chained.
         */
        public Builder(Context context) { this.context = context; }
        public Builder setServer(QCL_Server server) { this.server = server; return this; }
        public Builder setIPInfoList(ArrayList<QCL_IPInfoItem> list) { this.ipInfoList = list; return this; }
        public Builder setLoginStatusListener(QBW_LoginStatusListener listener) { this.loginStatusListener = listener; return this; }
        public Builder setVlinkController(VlinkController1_1 controller) { this.vlinkController = controller; return this; }
        public Builder setCheckUrl(boolean checkUrl) { this.checkUrl = checkUrl; return this; }
        public Builder setSkipCheckCuid(boolean skip) { this.skipCheckCuid = skip; return this; }
        /**
         * Each call returns a new instance. Instances built from one builder share the same
         * address list object.
         */
        public QBW_AuthInfo build() { return new QBW_AuthInfo(this); }
    }
}
