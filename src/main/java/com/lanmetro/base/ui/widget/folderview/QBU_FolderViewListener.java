/*
 * Callback shapes a folder view calls with an item's list position and its attached object; the
 * info-click form also passes the tapped view, the image-loading form the image view to fill, and
 * the data-end form only the list's size.
 */
package com.lanmetro.base.ui.widget.folderview;

import android.view.View;
import android.widget.ImageView;

/** The listeners of {@link QBU_FolderView}, in the older library's forms. */
public interface QBU_FolderViewListener {
    interface OnItemClickListener {
        /** The returned value is not read. */
        int onItemClick(int position, Object attached);
    }

    interface OnItemLongClickListener {
        void onItemLongClick(int position, Object attached);
    }

    interface OnItemInfoClickListener {
        void OnItemInfoClick(int position, View view, Object attached);
    }

    interface OnItemSelectListener {
        void onItemSelect(int position, boolean selected, Object attached);
    }

    interface OnImageLoadingListener {
        void onImageLoadingRequest(int position, ImageView imageView, Object attached);
    }

    interface OnDataEndReachedListener {
        void OnDataEndReached(int listSize);
    }
}
