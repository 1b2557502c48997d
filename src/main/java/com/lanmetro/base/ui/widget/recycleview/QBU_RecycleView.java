package com.lanmetro.base.ui.widget.recycleview;

import android.content.Context;
import android.util.AttributeSet;

/** The older package's name for {@link com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView}, with its listener types. */
public class QBU_RecycleView extends com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView {
    public QBU_RecycleView(Context context) {
        super(context);
    }

    public QBU_RecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The older form of the long-press listener: a long press always counts as taken. */
    public interface OnItemLongClickListener {
        void onItemLongClick(int position, Object attached);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        super.setOnItemLongClickListener(l == null ? null
                : new com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(int position, Object attached) {
                        l.onItemLongClick(position, attached);
                        return true;
                    }
                });
    }
}
