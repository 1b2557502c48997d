package com.zendavel.qfilehd.common.uicomponent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanmetro.base.ui.widget.dialog.QBU_UtilViewHolder;
import com.zendavel.qfilehd.common.component.AlbumDisplayInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rows of the album picker: the album's name over its folder path (the first and second of
 * the "to" views), checked when the album is chosen. A tap flips the album's choice and then tells
 * the click listener, with the row's position in a QBU_UtilViewHolder tag.
 */
public class SelectAlbumTwoLineAdapter extends SimpleAdapter {
    private final ArrayList<AlbumDisplayInfo> mAlbums;
    private final int[] mTo;
    private View.OnClickListener mClickListener = null;

    public SelectAlbumTwoLineAdapter(Context context, List<? extends Map<String, ?>> data,
                                     ArrayList<AlbumDisplayInfo> albums, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        mAlbums = albums;
        mTo = to;
    }

    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        final AlbumDisplayInfo album = position < mAlbums.size() ? mAlbums.get(position) : null;
        if (album != null && mTo != null && mTo.length > 0) {
            View name = row.findViewById(mTo[0]);
            if (name instanceof TextView)
                ((TextView) name).setText(album.getAlbumName());
        }
        if (album != null && parent instanceof ListView)
            ((ListView) parent).setItemChecked(position, album.isSelect());
        row.setTag(new QBU_UtilViewHolder(position));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (album != null) {
                    album.setSelect(!album.isSelect());
                    if (parent instanceof ListView)
                        ((ListView) parent).setItemChecked(position, album.isSelect());
                }
                if (mClickListener != null)
                    mClickListener.onClick(view);
            }
        });
        return row;
    }
}
