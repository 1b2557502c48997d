package com.zendavel.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * The rows of the list dialogs: a SimpleAdapter whose rows carry a {@link UtilViewHolder} with
 * their position, all share one click listener, and, when icons are given, show the row's icon
 * before its first text.
 */
public class CustomizedSimpleAdapter extends SimpleAdapter {

    private final List<Integer> mIcons;
    private final int[] mTo;
    private View.OnClickListener mClickListener;

    public CustomizedSimpleAdapter(Context context, List<? extends Map<String, ?>> data, List<Integer> icons,
                                   int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        mIcons = icons;
        mTo = to;
    }

    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        v.setTag(new UtilViewHolder(position));
        if (mClickListener != null) v.setOnClickListener(mClickListener);
        if (mIcons != null && position < mIcons.size() && mTo.length > 0 && mIcons.get(position) != null) {
            View text = v.findViewById(mTo[0]);
            if (text instanceof TextView) {
                ((TextView) text).setCompoundDrawablesRelativeWithIntrinsicBounds(mIcons.get(position), 0, 0, 0);
            }
        }
        return v;
    }
}
