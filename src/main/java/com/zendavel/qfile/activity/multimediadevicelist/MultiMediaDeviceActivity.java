package com.zendavel.qfile.activity.multimediadevicelist;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfilehd.common.component.FileItem;

import java.util.ArrayList;

/**
 * The files handed over for playing on an AirPlay or DLNA device ("MultiMediaDeviceType" extra).
 * Callers set the list through {@link #setFileList} before they start the screen.
 */
public class MultiMediaDeviceActivity extends CommonActivity {

	private static ArrayList<FileItem> sFileList = new ArrayList<FileItem>();

	public static void setFileList(ArrayList<FileItem> fileList) {
		sFileList = fileList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("MultiMediaDeviceType");
		if (type != null)
			setTitle(type);
		ArrayList<String> names = new ArrayList<String>();
		for (FileItem item : sFileList)
			names.add(item.getName());
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		setContentView(list);
	}
}
