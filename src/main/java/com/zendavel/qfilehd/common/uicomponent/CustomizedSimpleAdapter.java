package com.zendavel.qfilehd.common.uicomponent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.zendavel.qfile.common.uicomponent.ViewHolder;

import java.util.List;
import java.util.Map;

/**
 * A SimpleAdapter whose rows answer clicks through one listener: each row carries a ViewHolder
 * with its position as tag, which the listener reads to know the row clicked.
 */
public class CustomizedSimpleAdapter extends SimpleAdapter {
    private View.OnClickListener mClickListener = null;

    public CustomizedSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                                   String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ViewHolder holder = view.getTag() instanceof ViewHolder ? (ViewHolder) view.getTag() : new ViewHolder();
        holder.position = position;
        view.setTag(holder);
        if (mClickListener != null)
            view.setOnClickListener(mClickListener);
        return view;
    }
}
