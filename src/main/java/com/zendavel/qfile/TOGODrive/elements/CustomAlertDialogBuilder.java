package com.zendavel.qfile.TOGODrive.elements;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The alert dialogs of the drive settings screens.
 */
public class CustomAlertDialogBuilder extends AlertDialog.Builder {

	public CustomAlertDialogBuilder(Context context) {
		super(context);
	}
}
