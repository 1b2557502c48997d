/*
 * Runnable that, when run, shows a message dialog titled with the app name and built from the two
 * texts and the context given to its constructor, with three callbacks created against this task.
 */
package com.zendavel.qfilehd.activity.nasfilelist;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.util.DialogManager;
import com.zendavel.qfile.R;

class NasFileListFragment$FileObserverListener$1 implements Runnable {
	final NasFileListFragment.FileObserverListener fileObserverListener;
	private final Context context;
	private final String warningMessage;
	private final String checkboxDescriptor;
	private final SharedPreferences preferences;
	private final com.zendavel.common.qtshttpapi.loginmanager.Server server;

	NasFileListFragment$FileObserverListener$1(NasFileListFragment.FileObserverListener listener,
			Context context, String s, String s1, SharedPreferences preferences, Server server) {
		this.fileObserverListener = listener;
		this.context = context;
		this.warningMessage = s;
		this.checkboxDescriptor = s1;
		this.preferences = preferences;
		this.server = server;
	}

	@Override
	public void run() {
		// The second callback follows the yes label and the third the no label; both get the
		// stored preferences, and the yes one also gets the context and server, which this task
		// only holds to pass on.
		DialogManager.showMessageDialog2(context,
				context.getResources().getString(R.string.appName),
				warningMessage, true, checkboxDescriptor,
				new NasFileListFragment$FileObserverListener$1$1(this),
				context.getResources()
						.getString(com.zendavel.media.R.string.yes),
				new NasFileListFragment$FileObserverListener$1$2(this, preferences, context, server),
				context.getResources().getString(com.zendavel.media.R.string.no),
				new NasFileListFragment$FileObserverListener$1$3(this, preferences)

		);
	}
}
