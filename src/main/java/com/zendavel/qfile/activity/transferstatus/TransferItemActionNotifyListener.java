package com.zendavel.qfile.activity.transferstatus;

import android.view.View;

/**
 * Told when a button of a transfer-list row is pressed: the action (TransferListItem.ACTION_*),
 * the row's position and the row.
 */
public interface TransferItemActionNotifyListener {
	void actionExecuted(int action, int position, View item);
}
