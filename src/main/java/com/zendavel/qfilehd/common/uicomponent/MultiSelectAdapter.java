/*
 * Builds the tablet file list's rows from a private copy of FileItems. getView inflates a row only
 * when no recycled one is given, caches its views in a ViewHolder tag, then fills title, icon or
 * NAS thumbnail, time and size, and re-binds the click listeners to the current position. The
 * caller's from/to arrays can only remap the ids of the title, text, size and image views. setData
 * and addData replace or grow the copy and keep isSelected keyed 0..size-1. A scroll listener on
 * the list view records the first visible row. generateUrl builds the thumbnail request that the
 * image loader fetches.
 */
package com.zendavel.qfilehd.common.uicomponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FileSizeConvert;
import com.lanmetro.debugtools.DebugLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.util.HttpRequestHelper;
import com.zendavel.qfilehd.common.util.MultiIconUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tablet file list's adapter, for the list or for the grid (setListViewType), with a single
 * and a multi-pick mode (setMode: 0 single, 1 multi, the ordinal of the page's pick mode).
 * isSelected holds the multi-pick state by row position and is kept in step with the rows.
 * A tap or long press on a row goes to the OnFileItemClickListener (with the list view as
 * parent), a tap on the row's info button to the OnFileInfoClickListener.
 */
public class MultiSelectAdapter extends BaseAdapter {

    /**
     * fileIcon is the drawable the row's picture holds at the moment of the tap. server and
     * session are the adapter's values at that moment.
     */
    public interface OnFileInfoClickListener {
        void onFileInfoClick(boolean isFolder, int position, FileItem fileItem, Drawable fileIcon, QCL_Server server, QCL_Session session);
    }

    /**
     * parent is the list view given to the constructor, or null if none was given. The position is
     * also passed as the id, the same as getItemId.
     */
    public interface OnFileItemClickListener {
        void onFileItemClick(AdapterView<?> parent, View view, int position, long id);

        /**
         * The long-click handler returns this value, so true consumes the long press.
         */
        boolean onFileItemLongClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Row index to multi-pick flag. The constructor, setData and addData only ever put false here.
     * getView only reads it, and a missing key counts as unchecked.
     */
    public Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final int mResource;
    private final String[] mFrom;
    private final int[] mTo;
    private final AbsListView mListView;
    /**
     * 1 shows the checkboxes and hides the info buttons; any other value does the reverse.
     */
    private int pickMode;
    /**
     * True shows a file row's time and size block; false (grid) hides it.
     */
    private boolean mListViewType = true;
    private QCL_Server mServer;
    private QCL_Session mSession;
    private List<FileItem> mList;
    /**
     * "" at start, which getView treats as the share root, so folders get the share-folder icon
     * until setCurrentPath is called.
     */
    private String mCurrentPath = "";
    /**
     * Kept by the scroll listener; getFirstVisibleItemPosition returns it.
     */
    private int mFirstViewPosition = 0;
    private ImageLoader mImageLoader = null;
    private OnFileInfoClickListener mOnFileInfoClickListener = null;
    private OnFileItemClickListener mOnFileItemClickListener = null;

    public MultiSelectAdapter(Context context, QCL_Server server, QCL_Session session, List<FileItem> data, int resource,
                              String[] from, int[] to, int pick, AbsListView listView) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mServer = server;
        mSession = session;
        // A new list holding the same items, so later adds or removals on the caller's list do not
        // change the rows.
        mList = new ArrayList<FileItem>(data);
        mResource = resource;
        mFrom = from;
        mTo = to;
        pickMode = pick;
        mListView = listView;
        // One false flag per row, e.g. keys 0..4 for five items.
        for (int i = 0; i < mList.size(); i++) {
            isSelected.put(i, false);
        }
        // getView checks this for null before each use.
        mImageLoader = CommonResource.getImageLoaderInstance(context);
        if (mListView != null) {
            // An AbsListView holds a single scroll listener, so this replaces any listener the
            // list view already had.
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // For example, after scrolling so that row 12 is on top, this holds 12.
                    mFirstViewPosition = firstVisibleItem;
                }
            });
        }
    }

    /** The view id the caller's to[] gives for the key in from[], or the default id. */
    private int viewId(String key, int defaultId) {
        if (mFrom != null && mTo != null) {
            // Pairs from[i] with to[i] up to the shorter array, and the first match wins. With
            // from {"ItemTitle","ItemText"} and to {a, b}, "ItemText" gives b; a key not in from
            // gives the default id.
            for (int i = 0; i < mFrom.length && i < mTo.length; i++) {
                if (key.equals(mFrom[i]))
                    return mTo[i];
            }
        }
        return defaultId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row. A recycled row reuses its tag holder, which
        // is why binding below must reset every field it may have set for an earlier item.
        if (convertView == null) {
            convertView = mInflater.inflate(mResource, parent, false);
            holder = new ViewHolder();
            holder.cBox = (CheckBox) convertView.findViewById(R.id.multiSelect_cb);
            holder.mItemTitle = (TextView) convertView.findViewById(viewId("ItemTitle", R.id.ItemTitle));
            holder.mItemText = (TextView) convertView.findViewById(viewId("ItemText", R.id.ItemText));
            holder.mItemSize = (TextView) convertView.findViewById(viewId("ItemSize", R.id.ItemSize));
            holder.mItemImage = (ImageView) convertView.findViewById(viewId("ItemImage", R.id.ItemImage));
            holder.mListImage = (ImageView) convertView.findViewById(viewId("listImage", R.id.listImage));
            holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.ButtonLayout);
            holder.linearLayoutSlaveInfo = (LinearLayout) convertView.findViewById(R.id.linearLayout_SlaveInfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set before the bounds check, so the tag holds the latest position even when the row is
        // returned unfilled.
        holder.position = position;
        // A position past the list, e.g. getView(5) with five items, returns the view without
        // binding it.
        if (position >= mList.size())
            return convertView;
        final FileItem item = mList.get(position);
        final ViewHolder cio = holder;
        // Any exception while filling is caught and logged below, and the row is returned as far
        // as it got.
        try {
            // Besides the types isFolderType accepts, a Qsync folder also counts as a folder.
            boolean folder = CommonResource.isFolderType(item.getType()) || CommonResource.QSYNC_FOLDER_TYPE.equals(item.getType());
            if (cio.mItemTitle != null)
                cio.mItemTitle.setText(item.getName());
            // Cancels a thumbnail load still pending for this reused ImageView, so an earlier
            // item's picture does not land over this row's icon.
            if (mImageLoader != null)
                mImageLoader.cancelDisplayTask(cio.mListImage);
            if (folder) {
                // Icon order: on a QGenie server, a folder named qsync (any case) gets the Qsync
                // icon. Otherwise a folder at the root (path null, "/" or "") gets the
                // share-folder icon, and any other folder the plain folder icon.
                if (mServer != null && mServer.isQGenie() && "qsync".equalsIgnoreCase(item.getName())) {
                    cio.mListImage.setImageResource(R.drawable.icon_qsync);
                } else if (mCurrentPath == null || mCurrentPath.equals("/") || mCurrentPath.equals("")) {
                    cio.mListImage.setImageResource(R.drawable.icon_share_folder);
                } else {
                    cio.mListImage.setImageResource(R.drawable.ico_folder);
                }
                // Cleared so a recycled file row does not keep its time and size.
                cio.mItemText.setText("");
                cio.mItemSize.setText("");
            } else {
                cio.mItemText.setText(item.getTime());
                try {
                    // A null or non-numeric size makes parseLong throw, and the row shows 0KB.
                    cio.mItemSize.setText(QCL_FileSizeConvert.convertToStringRepresentation(mContext, Long.parseLong(item.getSize())));
                } catch (Exception e) {
                    cio.mItemSize.setText("0KB");
                }
                boolean media = CommonResource.PHOTO_TYPE.equals(item.getType()) || CommonResource.AUDIO_TYPE.equals(item.getType())
                        || CommonResource.VIDEO_TYPE.equals(item.getType());
                // A NAS thumbnail is fetched only for photo, audio or video files, with
                // DISPLAY_PHOTO_THUMB at 1, a session that is not a ToGo box, and a loader.
                // Otherwise the item's own thumbnail is shown, else its type icon.
                if (media && SystemConfig.DISPLAY_PHOTO_THUMB == 1 && mSession != null && !mSession.isToGoBox() && mImageLoader != null) {
                    int icon = MultiIconUtil.getIconFilterDrawableResId(item);
                    // The type icon stands in while loading, for an empty URL and on failure.
                    // Results are cached in memory and on disk, decoded as RGB_565 at two bytes
                    // per pixel.
                    DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(icon).showImageForEmptyUri(icon)
                            .showImageOnFail(icon).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
                    // generateUrl gives "" on failure, which the loader treats as an empty URI, so
                    // the type icon is shown.
                    mImageLoader.displayImage(generateUrl(mSession, item), cio.mListImage, options);
                } else if (item.getThumbnail() != null) {
                    cio.mListImage.setImageBitmap(item.getThumbnail());
                } else {
                    cio.mListImage.setImageDrawable(MultiIconUtil.getIconFilterDrawable(item, mContext));
                }
            }
            // The grid cells show the title only; the list rows also the time and size of a file.
            if (cio.linearLayoutSlaveInfo != null)
                cio.linearLayoutSlaveInfo.setVisibility(mListViewType && !folder ? View.VISIBLE : View.GONE);
            if (cio.mItemImage != null)
                cio.mItemImage.setImageResource(R.drawable.icon_view_detail_effect);

            // Captured for the listeners below. New listeners are set on every bind, so a recycled
            // row reports its current position and item, not those it was first made for.
            final boolean isFolder = folder;
            final View row = convertView;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnFileItemClickListener != null)
                        mOnFileItemClickListener.onFileItemClick(mListView, row, position, position);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With no listener this returns false, so the long press is not consumed.
                    return mOnFileItemClickListener != null && mOnFileItemClickListener.onFileItemLongClick(mListView, row, position, position);
                }
            });
            // The button's drawable is read at tap time. For a thumbnail still loading, that is
            // the stub icon.
            if (cio.buttonLayout != null) {
                cio.buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnFileInfoClickListener != null)
                            mOnFileInfoClickListener.onFileInfoClick(isFolder, position, item, cio.mListImage.getDrawable(), mServer, mSession);
                    }
                });
            }
            // Null when the key is missing, e.g. for a row not yet given a flag, and that shows as
            // unchecked.
            Boolean selected = isSelected.get(position);
            // The checkbox and info button are set on every bind, since a recycled row may come
            // from the other mode.
            if (pickMode == 1) {
                cio.cBox.setVisibility(View.VISIBLE);
                cio.cBox.setChecked(selected != null && selected);
                if (cio.buttonLayout != null)
                    cio.buttonLayout.setVisibility(View.GONE);
            } else {
                cio.cBox.setVisibility(View.GONE);
                if (cio.buttonLayout != null)
                    cio.buttonLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return convertView;
    }

    /** Replaces the rows; a longer list keeps the flags of the rows it had, else all are cleared. */
    public void setData(List<FileItem> data) {
        // A null list is ignored and the current rows stay.
        if (data == null)
            return;
        // Growing from 10 to 15 rows keeps the flags of 0..9 and adds false for 10..14. Going from
        // 15 to 10, or 10 to 10, clears every flag and sets 0..9 to false.
        if (mList.size() < data.size()) {
            for (int i = mList.size(); i < data.size(); i++) {
                isSelected.put(i, false);
            }
        } else {
            isSelected.clear();
            for (int i = 0; i < data.size(); i++) {
                isSelected.put(i, false);
            }
        }
        // Neither setData nor addData calls notifyDataSetChanged, so the caller must call it for
        // the list to redraw.
        mList = new ArrayList<FileItem>(data);
    }

    /** Appends rows, unselected. */
    public void addData(List<FileItem> data) {
        if (data == null)
            return;
        for (int i = 0; i < data.size(); i++) {
            // Runs before addAll, so mList.size() is still the old count: 20 rows plus 5 new ones
            // gives keys 20..24.
            isSelected.put(mList.size() + i, false);
        }
        mList.addAll(data);
    }

    public void setCurrentPath(String currentPath) {
        mCurrentPath = currentPath;
    }

    public void setMode(int mode) {
        // Takes effect on the rows bound next; rows on screen change only when rebound.
        pickMode = mode;
    }

    public void setListViewType(boolean listViewType) {
        mListViewType = listViewType;
    }

    public void setOnFileInfoClickListener(OnFileInfoClickListener l) {
        mOnFileInfoClickListener = l;
    }

    public void setOnFileItemClickListener(OnFileItemClickListener l) {
        mOnFileItemClickListener = l;
    }

    public void updateSessionInfo(QCL_Session session) {
        // Later thumbnail URLs and the ToGo-box check use this session; mServer is not changed.
        mSession = session;
    }

    public int getFirstVisibleItemPosition() {
        return mFirstViewPosition;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The picture of the row at position as a bitmap, or null when it is none. */
    public Bitmap getBitmapAt(int position) {
        // Passing null inflates and binds a fresh row that is not on screen, through the same
        // getView. The picture holds what binding put there at once: an icon, the item's
        // thumbnail, or whatever the image loader has displayed by then.
        View v = getView(position, null, mListView);
        Drawable d = ((ViewHolder) v.getTag()).mListImage.getDrawable();
        // A picture that is not a BitmapDrawable, such as a vector icon, gives null.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** The thumbnail URL of item: its search folder, else the current folder; "" on failure. */
    public static String generateUrl(QCL_Session session, FileItem item) {
        String url = "";
        try {
            // An item found by a search carries its own folder; other items use the global current
            // folder.
            String folder = item.getSearchPath() == null ? CommonResource.getCurrentFolderPath() : item.getSearchPath();
            // Each part is URL-encoded as UTF-8 and then has "+" turned into "%20", e.g. "My
            // Photos" becomes "My+Photos" and then "My%20Photos".
            String pathUrl = HttpRequestHelper.replaceBlank(URLEncoder.encode(folder, "UTF-8"));
            String nameUrl = HttpRequestHelper.replaceBlank(URLEncoder.encode(item.getName(), "UTF-8"));
            // The session's SSL, host and port values are joined with nothing between them, so
            // they are used exactly as the session returns them. The thumbnail size asked for is
            // always 80.
            url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=get_thumb"
                    + "&sid=" + session.getSid() + "&path=" + pathUrl + "&name=" + nameUrl + "&size=" + 80;
        } catch (Exception e) {
            // For example a null name or folder makes encode throw; the error is logged and "" is
            // returned.
            DebugLog.log(e);
        }
        return url;
    }
}
