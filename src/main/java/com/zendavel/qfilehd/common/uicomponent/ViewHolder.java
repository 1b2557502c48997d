package com.zendavel.qfilehd.common.uicomponent;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one row of the tablet file list ({@link MultiSelectAdapter}), kept as the row's tag.
 * The pages reach the row's checkbox through it in multi-select mode.
 */
public class ViewHolder {
    public CheckBox cBox;
    public TextView mItemTitle;
    public TextView mItemText;
    public TextView mItemSize;
    public ImageView mItemImage;
    public ImageView mListImage;
    public LinearLayout buttonLayout;
    public LinearLayout linearLayoutSlaveInfo;
    public int position;
}
