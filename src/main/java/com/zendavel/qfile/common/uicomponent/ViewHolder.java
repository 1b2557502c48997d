package com.zendavel.qfile.common.uicomponent;

import android.widget.Button;
import android.widget.CheckBox;

//Stores button state for cached views of ListView
public class ViewHolder {
	/**
	 * All fields are public and stay null or zero until assigned.
	 */
	public CheckBox cBox;
	public Button mbuttonCopy;
	public Button mbuttonDelete;
	public Button mbuttonEmail;
	public int position;
	public String mPath;
}
