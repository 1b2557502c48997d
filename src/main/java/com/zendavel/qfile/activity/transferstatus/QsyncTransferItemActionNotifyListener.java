package com.zendavel.qfile.activity.transferstatus;

import android.view.View;

/**
 * Told when a button of a Qsync transfer-list row is pressed: the action
 * (QsyncTransferListItem.ACTION_*), the row's position and the row.
 */
public interface QsyncTransferItemActionNotifyListener {
	void actionExecuted(int action, int position, View item);
}
