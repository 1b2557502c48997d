/*
 * Fills the saved-server list with one freshly built row per server. Each row is a text line with
 * the name and host, plus an edit button in edit mode when an edit handler is set. Row clicks,
 * long clicks and edit taps each post a message to their own handler, with the row position in
 * arg1. A handler that is not set makes its gesture do nothing.
 */
package com.zendavel.qfile.common.uicomponent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.qfile.R;

import java.util.ArrayList;

/**
 * The saved NAS list of the login screens: name and host on each row, and an edit button. A
 * click, a long click and the edit button each send their handler a message whose arg1 is the row.
 */
public class ServerListAdapter extends BaseAdapter {

	/** Rows can only be chosen: no edit button. */
	public static final int MODE_CHOOSE = 0;
	/**
	 * Rows get an edit button, as long as an edit handler is set. This is the default mode.
	 */
	public static final int MODE_EDIT = 1;

	private final Context mContext;
	private final ArrayList<Server> mServerList;
	private Handler mClickHandler = null;
	private Handler mLongClickHandler = null;
	private Handler mMoreEditHandler = null;
	private int mMode = MODE_EDIT;

	public ServerListAdapter(Context context, ArrayList<Server> serverList) {
		mContext = context;
		mServerList = serverList;
	}

	public void setClickItemNotifyHandler(Handler handler) {
		mClickHandler = handler;
	}

	public void setLongClickItemNotifyHandler(Handler handler) {
		mLongClickHandler = handler;
	}

	public void setServerMoreEditNotifyHandler(Handler handler) {
		mMoreEditHandler = handler;
	}

	public void setMode(int mode) {
		mMode = mode;
		// The refresh rebuilds every row, so the edit buttons appear or disappear at once.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mServerList == null ? 0 : mServerList.size();
	}

	@Override
	public Object getItem(int position) {
		return mServerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Server server = mServerList.get(position);
		// convertView is ignored. Every call builds a new row whose listeners capture this call's
		// position.
		LinearLayout row = new LinearLayout(mContext);
		TextView text = new TextView(mContext);
		text.setText(server.getName() + "\n" + server.getHost());
		row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		// Both the mode and the handler are checked, so a button is never shown that would have
		// nowhere to report.
		if (mMode != MODE_CHOOSE && mMoreEditHandler != null) {
			Button edit = new Button(mContext);
			edit.setText(R.string.edit);
			// Keeps the button from taking focus away from its row.
			edit.setFocusable(false);
			edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendPosition(mMoreEditHandler, position);
				}
			});
			row.addView(edit);
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendPosition(mClickHandler, position);
			}
		});
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Without a long-click handler this returns false, so the long click is not
				// consumed.
				return sendPosition(mLongClickHandler, position);
			}
		});
		return row;
	}

	/**
	 * Returns whether a message was sent. Example: a tap on the third row sends arg1 = 2.
	 */
	private static boolean sendPosition(Handler handler, int position) {
		if (handler == null)
			return false;
		Message msg = handler.obtainMessage();
		msg.arg1 = position;
		handler.sendMessage(msg);
		return true;
	}
}
