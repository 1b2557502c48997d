/*
 * Callback for notifying a fragment of menu, drawer-connection and network-status changes.
 */
package com.zendavel.qfile.qsyncpro.nasfilelist;

public interface INotifyToFragCallback {
    void onActionBarMenuChanged();
    void onDrawerDisplayConnectChanged();
    void onNetworkStatusChanged(boolean isConnected);
}
