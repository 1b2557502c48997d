package com.zendavel.qfile.activity.transferstatus;

import android.view.View;

/**
 * Told when a transfer-list row is tapped.
 */
public interface SelectedListener {
	void notifyItemSelected(View item);
}
