/*
 * Adapts a list of IconifiedText rows to IconifiedTextView rows for a ListView. setListItems
 * replaces the whole list, and the three switches change how rows draw. Each setter calls
 * notifyDataSetChanged, so visible rows redraw at once. getView sets every field on reused views,
 * so nothing from a row's old item shows through.
 */
package org.talraren.filemanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.filemanager.IconifiedText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a local file list, one {@link IconifiedTextView} each. With check boxes enabled,
 * files (and folders, when folder selection is on) show their selection; with folder names
 * checked, the internal storage root shows as "Internal storage".
 */
public class IconifiedTextListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * This starts empty and is never null; setListItems puts an empty list in place of null.
     */
    private List<IconifiedText> mItems = new ArrayList<>();
    /**
     * "" turns the "Internal storage" rename off, because getView checks for a non-empty path
     * first.
     */
    private String mInternalStoragePath = "";
    private boolean mCheckBoxEnabled = false;
    private boolean mFolderSelect = false;
    private boolean mCheckFolderName = false;

    public IconifiedTextListAdapter(Context context) {
        mContext = context;
    }

    /** hasFilter: the list is a filtered view of a folder (kept as given). */
    public void setListItems(List<IconifiedText> items, boolean hasFilter, String internalStoragePath) {
        mItems = items == null ? new ArrayList<>() : items;
        mInternalStoragePath = internalStoragePath == null ? "" : internalStoragePath;
        notifyDataSetChanged();
    }

    public void enableCheckBox(boolean enable) {
        mCheckBoxEnabled = enable;
        notifyDataSetChanged();
    }

    public void enableFolderSelect(boolean enable) {
        mFolderSelect = enable;
        notifyDataSetChanged();
    }

    public void checkFolderName(boolean check) {
        mCheckFolderName = check;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconifiedText item = mItems.get(position);
        // A recycled IconifiedTextView is reused, and only another kind of view, or none, causes a
        // new one. setPosition below corrects the position that a reused view held.
        IconifiedTextView view = convertView instanceof IconifiedTextView
                ? (IconifiedTextView) convertView : new IconifiedTextView(mContext, item, position);
        view.setPosition(position);
        String text = item.getText();
        // The item's absolute path joined with its text is compared to the internal storage path
        // through File.getPath, which drops a trailing separator. For example, "/storage/emulated"
        // plus "0" matches "/storage/emulated/0/".
        if (mCheckFolderName && item.isDirectory() && !mInternalStoragePath.isEmpty() && item.getAbsolutePath() != null
                && new File(item.getAbsolutePath(), text).getPath().equals(new File(mInternalStoragePath).getPath())) {
            text = mContext.getString(R.string.internal_storage);
        }
        view.setText(text);
        view.setInfo(item.getInfo());
        view.setTime(item.getTime());
        view.setIcon(item.getIcon());
        // When check boxes are on, files are always selectable, but folders are selectable only
        // with folder select on.
        boolean selectable = mCheckBoxEnabled && (!item.isDirectory() || mFolderSelect);
        view.showCheckBox(selectable ? View.VISIBLE : View.GONE);
        // A row that can't be selected is always unchecked. A recycled view therefore never keeps
        // an earlier row's tick.
        view.setChecked(selectable && item.isSelected());
        return view;
    }
}
