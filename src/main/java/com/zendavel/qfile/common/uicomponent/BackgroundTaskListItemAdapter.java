/*
 * Feeds a list view from a list of background tasks. Each row is built by that task's own item
 * drawer after the drawer receives the adapter's context.
 */
package com.zendavel.qfile.common.uicomponent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qfilehd.common.backgroundtask.BackgroundTask;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskItemDrawer;

import java.util.ArrayList;

/**
 * Rows of the background-task list: each task's own item drawer makes its row.
 */
public class BackgroundTaskListItemAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<BackgroundTask> mTaskList;

	public BackgroundTaskListItemAdapter(Context context, ArrayList<BackgroundTask> taskList) {
		mContext = context;
		mTaskList = taskList;
	}

	public void setData(ArrayList<BackgroundTask> taskList) {
		// The list is swapped without a refresh, so the caller must call notifyDataSetChanged
		// afterwards.
		mTaskList = taskList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView are only reached for positions below
		// this count.
		return mTaskList == null ? 0 : mTaskList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTaskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The drawer builds a new view on every call; convertView is not reused.
		BackgroundTaskItemDrawer drawer = mTaskList.get(position).getItemDrawer();
		drawer.setContext(mContext);
		return drawer.draw();
	}
}
