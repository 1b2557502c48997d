/*
 * Callback contract a list receives for item progress, removal and thumbnail changes, whole-list
 * refreshes, and internet stability updates.
 */
package com.zendavel.qfile.qsyncpro.core;

import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;

public interface IOnListItemListener {
    void onItemProgress(QsyncItem item, int mode);
    void onItemRemove(QsyncItem item);
    void onListRefresh(boolean force);
    void onListRefreshListDataSet();
    void onListSubThumbnailChanged(QsyncItem item);
    void onRefreshFab(boolean internetStable);
}
