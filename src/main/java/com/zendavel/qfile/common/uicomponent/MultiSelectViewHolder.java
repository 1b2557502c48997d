/*
 * Holds the views of one list row so MultiSelectAdapter can rebind a recycled row without repeated
 * lookups; position records the list index the row was last bound to.
 */
package com.zendavel.qfile.common.uicomponent;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MultiSelectViewHolder extends ViewHolder {

	public boolean mIsSelected;
	public RelativeLayout listViewItemLayout;

	public TextView mItemTitle;
	public TextView mItemText;
    public TextView mItemSize;
	public ImageView mItemImage;
	public ImageView mListImage;
	public LinearLayout buttonLayout;
	public int position;
    public LinearLayout linearLayoutMainInfo;
    public LinearLayout linearLayoutSlaveInfo;
}
