package com.zendavel.qfile.activity.transferstatus;

import android.view.View;

/**
 * Told when a Qsync transfer-list row is tapped.
 */
public interface QsyncSelectedListener {
	void notifyItemSelected(View item);
}
