/*
 * Shows a list of discovered servers in an Android list, turning each QCL_Server into an
 * AutoScanListItem row with its name, host and model icon. getView reuses the recycled row when
 * one is given, otherwise inflates the autoscan layout, then fills it from the server at that
 * position. Every row it binds gets the one Handler stored by setClickItemNotifyHandler. The
 * adapter keeps the caller's list by reference.
 */
package com.zendavel.qfilehd.common.uicomponent;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qfile.R;
import com.lanmetro.base.wrapper.utility.QBW_ServerDisplayHelper;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.ArrayList;

@Deprecated
public class AutoScanAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<QCL_Server> serverlist;
	
    private LayoutInflater mInflater;
    private Handler mClickItemNotifyHandler;
	public AutoScanAdapter(Context context, ArrayList<QCL_Server> serverlist) {
		this.context = context;
		this.serverlist = serverlist;
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		AutoScanListItem item = null;
		// A null list or a position at or past the end yields a null row.
		if(serverlist != null && serverlist.size() > position){
			if(convertView==null) {
				item = (AutoScanListItem) mInflater.inflate(R.layout.hd_listview_item_autoscan, null);
			}
			else {
				item = (AutoScanListItem) convertView;
			}
			
			if(item != null){
				item.setPosition(position);
				item.setServerName(serverlist.get(position).getName());
				item.setServerHost(serverlist.get(position).getHost());
				item.setClickItemNotifyHandler(mClickItemNotifyHandler);
				int imageId = QBW_ServerDisplayHelper.getImageIdFromModelName(serverlist.get(position).getModelName());
				// Unknown model name: try the display model name instead
				if(imageId == com.zendavel.media.R.drawable.qbu_ic_nas_unknown) {
					imageId = QBW_ServerDisplayHelper.getImageIdFromModelName(serverlist.get(position).getDisplayModelName());
				}
				item.setImageResource(imageId);
			}
		}
			
		
		
		return item;
	}

	@Override
	public int getCount() {
		// Unlike getView, there is no null check here, so the list must not be null.
		return serverlist.size();
	}

	@Override
	public Object getItem(int position) {
		return serverlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when the list changes.
		return position;
	}
	/**
	 * Only rows bound after this call get the new handler; rows already shown keep the old one
	 * until rebound.
	 */
	public void setClickItemNotifyHandler(Handler notifyhandler) {
		mClickItemNotifyHandler = notifyhandler;
	}
}
