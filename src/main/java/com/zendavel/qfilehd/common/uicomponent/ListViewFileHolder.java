/*
 * Fills a FileItem's size and time into the list row's two text views, which the constructor looks
 * up once. Data that is not a FileItem is ignored, and a view missing from the layout is skipped.
 */
package com.zendavel.qfilehd.common.uicomponent;

import android.view.View;
import android.widget.TextView;

import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_GraphViewHolder;
import com.lanmetro.common.library.util.QCL_FileSizeConvert;
import com.lanmetro.debugtools.DebugLog;
import com.zendavel.qfilehd.common.component.FileItem;

/**
 * A file row of the tablet folder view in list mode: besides the title and the picture it shows
 * the file's size and time.
 */
public class ListViewFileHolder extends QBU_GraphViewHolder {
    public TextView mDuration = null;
    public TextView mSize = null;

    public ListViewFileHolder(View layout) {
        super(layout);
        // Either lookup gives null when the layout lacks that id; extraDataBind then leaves that
        // view alone.
        mSize = (TextView) layout.findViewById(com.zendavel.qfile.R.id.qbu_base_item_media_size_info);
        mDuration = (TextView) layout.findViewById(com.zendavel.qfile.R.id.qbu_base_item_media_time_info);
    }

    @Override
    public void extraDataBind(Object dataObj) {
        if (!(dataObj instanceof FileItem))
            return;
        FileItem fileItem = (FileItem) dataObj;
        if (mSize != null) {
            try {
                // getSize is a string of bytes. Long.parseLong throws on null or non-numeric text,
                // such as "" or "12.5", and that lands in the catch.
                mSize.setText(QCL_FileSizeConvert.convertToStringRepresentation(itemView.getContext(), Long.parseLong(fileItem.getSize())));
            } catch (Exception ex) {
                DebugLog.log(ex);
                // The failure is logged and the row shows 0KB, so a reused row never keeps the
                // size of the item bound before it.
                mSize.setText("0KB");
            }
        }
        if (mDuration != null) {
            // A line break is added after the time text.
            mDuration.setText(fileItem.getTime() + "\n");
        }
    }
}
