package com.zendavel.qfilehd.common.uicomponent;

import android.content.Context;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.common.qtshttpapi.loginmanager.Server;

import java.util.ArrayList;

/**
 * The tablet's saved-NAS list: the phone screens' list adapter over the tablet's QCL_Server
 * records (a click sends the row in arg1 to the click handler).
 */
public class ServerListAdapter extends com.zendavel.qfile.common.uicomponent.ServerListAdapter {

	public ServerListAdapter(Context context, ArrayList<QCL_Server> serverList) {
		super(context, new ArrayList<Server>(serverList));
	}
}
