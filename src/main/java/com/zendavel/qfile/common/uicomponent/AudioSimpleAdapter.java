package com.zendavel.qfile.common.uicomponent;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The rows of the older audio player's play list.
 */
public class AudioSimpleAdapter extends SimpleAdapter {

	public AudioSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
