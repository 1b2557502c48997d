package com.zendavel.qfilehd.activity.nasfilelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;

import java.util.ArrayList;

/**
 * The folder list of NasFileListHD's left panel and drawer: the NAS's top folders (from the root
 * listing) followed by the download folder and the share links. Its types are those that
 * NasFileListHD.onItemClick opens: 2 download folder, 3 share links, 4 the Qsync folder, 5 a shared
 * folder, 6 an external USB share, 7 a remote or cache-mount cloud folder.
 */
public class ItemFolderListAdapter extends BaseAdapter {

    /** One entry: its type, the name shown and, for NAS folders, the folder. */
    public static class ItemFolderData {
        public int mType;
        public String mName;
        public FileItem mFileItem;
    }

    private final Context mContext;
    private final ArrayList<ItemFolderData> mItems = new ArrayList<>();
    /** The session the listed folders come from; set off the UI thread. */
    private volatile Session mSession = null;

    public ItemFolderListAdapter(Context context) {
        mContext = context;
        setFolders(null);
    }

    public void setSession(Session session) {
        mSession = session;
    }

    /**
     * The root listing's folders become the entries (the Qsync item named by its string, other
     * types left out), then the download folder and the share links.
     */
    public void setFolders(ArrayList<FileItem> rootList) {
        mItems.clear();
        if (rootList != null) {
            for (FileItem item : rootList) {
                if (item == null)
                    continue;
                ItemFolderData data = new ItemFolderData();
                data.mName = item.getName();
                data.mFileItem = item;
                if (CommonResource.QSYNC_FOLDER_TYPE.equals(item.getType())) {
                    data.mType = 4;
                    data.mName = mContext.getString(R.string.qsync_folder);
                } else if (CommonResource.ICON_TYPE_REMOTE_CLOUD.equals(item.getIconType())
                        || CommonResource.ICON_TYPE_CACHEMOUNT_CLOUD.equals(item.getIconType())) {
                    data.mType = 7;
                } else if (CommonResource.ICON_TYPE_EXTERNAL_USB.equals(item.getIconType())) {
                    data.mType = 6;
                } else if (CommonResource.FOLDER_TYPE.equals(item.getType())) {
                    data.mType = 5;
                } else {
                    continue;
                }
                mItems.add(data);
            }
        }
        addFixedItem(2, mContext.getString(R.string.qbu_download_folder));
        addFixedItem(3, mContext.getString(R.string.share_links));
        notifyDataSetChanged();
    }

    private void addFixedItem(int type, String name) {
        ItemFolderData data = new ItemFolderData();
        data.mType = type;
        data.mName = name;
        mItems.add(data);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundResource(R.drawable.hd_left_drawer_list_selector);
        view.setText(mItems.get(position).mName);
        return view;
    }
}
