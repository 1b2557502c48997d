/*
 * getCount and getItem read only array, so the row count is array's size. A subclass that reads
 * imageId at the same position needs it at least as long as array.
 */
package com.zendavel.qfile.TOGODrive.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list of labelled rows with an icon each; subclasses make the row views.
 */
public abstract class AdapterFragment extends BaseAdapter {

	protected ArrayList<String> array;
	protected ArrayList<Integer> imageId;
	protected Context context;

	public AdapterFragment(ArrayList<String> array, ArrayList<Integer> imageId, Context context) {
		this.array = array;
		this.imageId = imageId;
		this.context = context;
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift when rows are inserted or removed.
		return position;
	}
}
