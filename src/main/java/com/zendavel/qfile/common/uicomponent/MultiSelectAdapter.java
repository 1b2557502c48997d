/*
 * Binds a list of NAS file and folder items to list rows, showing a checkbox per row in pick mode
 * and a detail button otherwise. The constructor copies the items and fills isSelected with false
 * for every index, and setData and addData keep that map in step as the list changes. getView
 * reuses a view holder, picks icons by item type and by whether the current path is the root,
 * starts thumbnail loads through the image loader with URLs from generateUrl, and wires the click
 * and touch listeners the caller has set. Those listener fields are read on every bind, so
 * setOnClickListener, setDetailOnClickListener and setQsyncFolderOnclickListener should be called
 * before rows are drawn. The nested scroll listener copies the first visible row into the adapter
 * and into NasFileList.resumePosition.
 */
package com.zendavel.qfile.common.uicomponent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.util.FileSizeConvert;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.filedetail.FileDetail;
import com.zendavel.qfile.activity.folderdetail.FolderDetail;
import com.zendavel.qfile.activity.nasfilelist.NasFileList;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfilehd.common.util.HttpRequestHelper;
import com.zendavel.qfile.common.util.MultiIconUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiSelectAdapter extends BaseAdapter {
    Context ct;
    LayoutInflater mInflater;

    private Drawable mDrawableListShareFolderItem = null;
    private Drawable mDrawableListFolderItem = null;
    private Drawable mDrawableImageFolderItem = null;

    /**
     * Maps row position to checked state. getView unboxes isSelected.get(position) in pick mode,
     * so every shown position needs an entry, which is why the constructor, setData and addData
     * all put false for each new index.
     */
    public Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    /**
     * A value of 1 shows the checkbox and hides the detail button; any other value does the
     * reverse.
     */
    int pickMode;

    private Server SelServer;
    private List<FileItem> mList = null;
    /**
     * Window height relative to an 800-pixel baseline, for example 1280 / 800.0 = 1.6.
     */
    double scaleH = SystemConfig.WINDOW_HEIGHT / 800.0;

    private volatile HashMap<String, Integer> mTaskMap = new HashMap<String, Integer>();
    private ImageLoader mImageLoader;
    private AbsListView.OnScrollListener mListViewOnScrollListener = new ListViewOnScrollListener();
    /**
     * Updated by ListViewOnScrollListener on every scroll state change.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private int mFirstViewPosition = 0;
    /**
     * An empty string or "/" counts as the share root, where getView draws folders as share
     * folders with a row-click button instead of a folder-detail button.
     */
    private String mCurrentPath = "";
    private Session mSession = null;
    private View.OnClickListener mQsyncFolderOnClickListener = null;
    private View.OnClickListener mOnClickListener = null;
    private View.OnClickListener detailOnClickListener = null;
    private boolean mLongClickable = false;
    private SharedPreferences mPreferences = null;

    /**
     * Icons and the image loader are set up only when the context is non-null. Every index of data
     * starts out unselected.
     */
    public MultiSelectAdapter(Context context, Server server, Session session, List<FileItem> data, int resource, String[] from, int[] to, int pick) {
        ct = context;
        mInflater = LayoutInflater.from(context);

        // Copied so that later changes to the caller's list leave the rows untouched until setData
        // or addData is called.
        mList = new ArrayList<FileItem>(data);

        pickMode = pick;
        SelServer = server;
        mSession = session;
        isSelected.clear();
        for (int i = 0; i < data.size(); i++) {
            isSelected.put(i, false);
        }

        if (ct != null) {
            mDrawableListShareFolderItem = ct.getResources().getDrawable(R.drawable.icon_share_folder);
            mDrawableListFolderItem = ct.getResources().getDrawable(R.drawable.ico_folder);
            mDrawableImageFolderItem = ct.getResources().getDrawable(R.drawable.ico_more);

            mImageLoader = CommonResource.getImageLoaderInstance(ct);
        }
        // Read on each bind in getView to decide whether titles scroll as a marquee.
        mPreferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Reuses the holder stored as the row's tag, then rebinds every view, because a recycled row
     * still carries the previous item's icons, texts and listeners. Any exception is logged, and
     * the row is returned as far as it was bound.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {

            MultiSelectViewHolder holder = null;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item, null);
                holder = new MultiSelectViewHolder();

                holder.listViewItemLayout = (RelativeLayout) convertView.findViewById(R.id.ItemOutForm);
                holder.cBox = (CheckBox) convertView.findViewById(R.id.multiSelect_cb);
                holder.mItemTitle = (TextView) convertView.findViewById(R.id.ItemTitle);
                holder.mItemText = (TextView) convertView.findViewById(R.id.ItemText);
                holder.mItemSize = (TextView) convertView.findViewById(R.id.ItemSize);
                holder.mItemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
                holder.mListImage = (ImageView) convertView.findViewById(R.id.listImage);
                holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.ButtonLayout);

                holder.linearLayoutMainInfo = (LinearLayout) convertView.findViewById(R.id.linearLayout_MainInfo);
                holder.linearLayoutSlaveInfo = (LinearLayout) convertView.findViewById(R.id.linearLayout_SlaveInfo);

                // The holder is stored on the button layout too, so code that only has the button
                // can reach the row's views.
                convertView.setTag(holder);
                holder.buttonLayout.setTag(holder);
            } else {
                holder = (MultiSelectViewHolder) convertView.getTag();
            }

            // Reset on every bind because a recycled row may still hold the Qsync listener set in
            // the Qsync branch below.
            convertView.setOnClickListener(mOnClickListener);

            convertView.setLongClickable(mLongClickable);

            final MultiSelectViewHolder cio = holder;

            // The preference defaults to 1, so titles scroll unless it is set to another value. A
            // TextView with marquee ellipsizing scrolls only while selected.
            boolean textMarqueeDisplay = false;
            if (mPreferences != null) {
                if (mPreferences.getInt("filelist_text_marquee", 1) == 1) {
                    textMarqueeDisplay = true;
                } else {
                    textMarqueeDisplay = false;
                }
            }

            if (textMarqueeDisplay) {
                cio.mItemTitle.setSelected(true);
            } else {
                cio.mItemTitle.setSelected(false);
            }


            DebugLog.log("position: " + position);

            if(mList != null && position < mList.size()) {
                // FolderImageEvent and ImageEvent read this tag back from the button layout's
                // first child, so that child must be mItemImage.
                cio.mItemImage.setTag(position);
                FileItem item = mList.get(position);
                if (item != null) {
                    cio.position = position;
                    // Three cases: ordinary folders, the dedicated Qsync folder type, and
                    // everything else, which is treated as a file.
                    if (item.getType().equals(CommonResource.FOLDER_TYPE)) { //if item is folder type
                        // Cancels any pending thumbnail load for this recycled ImageView so a late
                        // image from the previous item does not overwrite the folder icon.
                        mImageLoader.cancelDisplayTask(cio.mListImage);
                        // Below the root the detail button opens FolderDetail with a pressed-state
                        // effect. At the root it shows share folders and acts like a row click.
                        if (!mCurrentPath.equals("/") && !mCurrentPath.equals("")) {
                            cio.mListImage.setImageDrawable(mDrawableListFolderItem);
                            cio.mItemImage.setImageResource(R.drawable.icon_view_detail_effect);
                            cio.buttonLayout.setOnTouchListener(infoTouch);
                            cio.buttonLayout.setOnClickListener(FolderImageEvent);
                        } else {
                            // On a QGenie server a root folder named qsync, in any letter case,
                            // gets the Qsync icon, and its title below is shown as "Qsync".
                            if (SelServer.isQGenie() && item.getName() != null && item.getName().toLowerCase().equals("qsync")) {
                                cio.mListImage.setImageDrawable(ct.getResources().getDrawable(R.drawable.icon_qsync));
                            } else {

                                cio.mListImage.setImageDrawable(mDrawableListShareFolderItem);
                            }
                            cio.mItemImage.setImageDrawable(mDrawableImageFolderItem);
                            cio.buttonLayout.setOnTouchListener(null);
                            cio.buttonLayout.setOnClickListener(mOnClickListener);
                            // For an admin on a ToGoBox, root folders named sd or usb get an eject
                            // icon, and their button goes to the detail listener instead of the
                            // row listener.
                            if (mSession.isToGoBox() && mSession.isAdmin()) {
                                if (item.getName().equalsIgnoreCase("sd") ||
                                        item.getName().equalsIgnoreCase("usb")) {
                                    cio.mItemImage.setImageResource(R.drawable.icon_eject);
                                    cio.buttonLayout.setOnClickListener(detailOnClickListener);
                                }
                            }
                        }
                        if (SelServer.isQGenie() && item.getName() != null && item.getName().toLowerCase().equals("qsync")) {
                            cio.mItemTitle.setText("Qsync");
                        } else {
                            cio.mItemTitle.setText(item.getName());
                        }
                        cio.mItemText.setText("");
                        cio.mItemSize.setText("");
                        cio.linearLayoutMainInfo.setVerticalGravity(15);
                        // Folders hide the date and size line; the file branch sets it visible
                        // again so recycled rows switch back.
                        cio.linearLayoutSlaveInfo.setVisibility(View.GONE);
                    } else if (item.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)) {
                        cio.mItemTitle.setText("Qsync");
                        mImageLoader.cancelDisplayTask(cio.mListImage);
                        cio.mItemText.setText("");
                        cio.mItemSize.setText("");
                        cio.buttonLayout.setOnTouchListener(null);
                        cio.mListImage.setImageDrawable(ct.getResources().getDrawable(R.drawable.icon_qsync));
                        cio.mItemImage.setImageDrawable(ct.getResources().getDrawable(R.drawable.ico_more));
                        // Qsync rows replace the row click listener; the reset near the top of
                        // getView restores the normal one when the row is recycled.
                        convertView.setOnClickListener(mQsyncFolderOnClickListener);
                        cio.buttonLayout.setOnClickListener(mQsyncFolderOnClickListener);
                    }
                    else { //if it is an image file or other file type
                        cio.mItemTitle.setText(item.getName());
                        cio.mItemImage.setImageResource(R.drawable.icon_view_detail_effect);
                        cio.mItemText.setText(item.getTime() + "\n");

                        // Sizes that are null or not numeric fall back to "0KB" instead of failing
                        // the whole bind.
                        try {
                            cio.mItemSize.setText(FileSizeConvert.convertToStringRepresentation(Long.parseLong(item.getSize())));
                        } catch (Exception e) {
                            DebugLog.log(e);
                            cio.mItemSize.setText("0KB");
                        }
                        cio.buttonLayout.setOnTouchListener(infoTouch);
                        cio.buttonLayout.setOnClickListener(ImageEvent);
                        cio.linearLayoutSlaveInfo.setVisibility(View.VISIBLE);

                        // Thumbnails are requested only for photo, audio and video items, and only
                        // when photo thumbnails are enabled in SystemConfig.
                        if(( item.getType() == CommonResource.PHOTO_TYPE || item.getType() == CommonResource.AUDIO_TYPE || item.getType() == CommonResource.VIDEO_TYPE) && SystemConfig.DISPLAY_PHOTO_THUMB == 1) {
                            if (mSession != null) {
                                // The item's type icon serves as placeholder, empty-URL image and
                                // failure image, so a row always shows something while loading.
                                // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888.
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .showStubImage(MultiIconUtil.getIconFilterDrawableResId(item))
                                        .showImageForEmptyUri(MultiIconUtil.getIconFilterDrawableResId(item))
                                        .showImageOnFail(MultiIconUtil.getIconFilterDrawableResId(item))
                                        .cacheInMemory(true)
                                        .cacheOnDisc(true)
                                        .bitmapConfig(Bitmap.Config.RGB_565)
                                        .build();

                                String url = generateUrl(mSession, item);
                                // On a ToGoBox no network thumbnail is fetched. The type icon is
                                // shown, and for photos it is replaced by the item's own thumbnail
                                // bitmap when one is present.
                                if( !mSession.isToGoBox() ){
                                    mImageLoader.displayImage(url, cio.mListImage, options);
                                }else{
                                    mImageLoader.cancelDisplayTask(cio.mListImage);
                                    cio.mListImage.setImageDrawable( MultiIconUtil.getIconFilterDrawable( item, ct) );
                                    if( item.getType() == CommonResource.PHOTO_TYPE ){
                                        if( item.getThumbnail() != null ){
                                            cio.mListImage.setImageBitmap( item.getThumbnail() );
                                        }
                                    }

                                }
                            }
                        }  else {
                            // Non-media files, or thumbnails switched off, get the static type
                            // icon after cancelling any pending load for the recycled view.
                            mImageLoader.cancelDisplayTask(cio.mListImage);

                            cio.mListImage.setImageDrawable( MultiIconUtil.getIconFilterDrawable( item, ct) );
                        }
                    }
                }
            }

            if( pickMode == 1 ) {
                cio.cBox.setVisibility(View.VISIBLE);
                // Restores the stored state for this position, so checks follow items rather than
                // recycled rows.
                cio.cBox.setChecked(isSelected.get(position));
                cio.buttonLayout.setVisibility(View.GONE);

                //set focus navigation
                cio.listViewItemLayout.setNextFocusRightId(R.id.multiCopy);
                cio.listViewItemLayout.setNextFocusLeftId(R.id.multi_all);

            } else {
                cio.cBox.setVisibility(View.GONE);
                cio.buttonLayout.setVisibility(View.VISIBLE);
                //set focus navigation
                cio.listViewItemLayout.setNextFocusRightId(R.id.ButtonLayout);
            }

        } catch (Exception e) {
            DebugLog.log(e);
        }

        return convertView;
    }

    /**
     * When the list grows, existing indexes keep their checked state and only new indexes are
     * added as false. For example, going from 10 to 15 items keeps keys 0–9 and adds 10–14.
     * Otherwise the map is rebuilt, so going from 15 to 10 clears it and adds 0–9. It does not
     * call notifyDataSetChanged itself.
     */
    public void setData(List<FileItem> data) {
        if (data != null) {
            if (mList != null) {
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
                mList.clear();
            } else {
                mList = new ArrayList<FileItem>();
                isSelected.clear();
                for (int i = 0; i < data.size(); i++) {
                    isSelected.put(i, false);
                }
            }
            mList.addAll(data);
            DebugLog.log("data.size(): " + data.size());
            DebugLog.log("mList.size(): " + mList.size());
        }
    }

    /**
     * Appends items. The new keys are taken from mList.size() before addAll runs, so 20 existing
     * items plus 5 new ones give keys 20–24. The map loop must therefore stay ahead of addAll.
     */
    public void addData(List<FileItem> data) {
        if (data != null) {
            if (mList != null) {
                for (int i = 0; i < data.size(); i++) {
                    isSelected.put(mList.size() + i, false);
                }
            } else {
                mList = new ArrayList<FileItem>();
                isSelected.clear();
                for (int i = 0; i < data.size(); i++) {
                    isSelected.put(i, false);
                }
            }
            mList.addAll(data);
        }
    }

    public void setCurrentPath(String currentPath) {
        mCurrentPath = currentPath;
    }

    public void setQsyncFolderOnclickListener(View.OnClickListener onClickListener) {
        mQsyncFolderOnClickListener = onClickListener;
    }

    public void setMode(int mode){
        pickMode = mode;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Binds a fresh, unattached row for the position and returns the bitmap currently in its list
     * icon. A thumbnail that the loader delivers afterwards is not part of the result, and the
     * drawable must be a BitmapDrawable.
     */
    public Bitmap getBitmapAt(int position) {

        View v = getView(position, null, null);
        MultiSelectViewHolder holder = (MultiSelectViewHolder) v.getTag();
        return ((BitmapDrawable)holder.mListImage.getDrawable()).getBitmap();

    }

    /**
     * The caller must register this on the list view, or mFirstViewPosition and
     * NasFileList.resumePosition stay unchanged.
     */
    public AbsListView.OnScrollListener getOnScrollListener() {
        return mListViewOnScrollListener;
    }

    public int getFirstVisibleItemPosition() {
        return mFirstViewPosition;
    }

    public void updateSessionInfo(Session session) {
        this.mSession = session;
    }

    /**
     * Tracks scroll position and state for the adapter. The counts kept here are its own copies of
     * the values passed to onScroll.
     */
    class ListViewOnScrollListener implements AbsListView.OnScrollListener {
        private int prevoiusViewFirstPosition = 0;
        private int lastViewFirstPosition = 0;
        private int visibleItemCount = 15;
        private int firstVisibleItem = 0;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Qualified to tell the field apart from the parameter of the same name.
            ListViewOnScrollListener.this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            mFirstViewPosition = firstVisibleItem;

            // Stored in a static field, so the scroll offset is visible to NasFileList beyond this
            // adapter's lifetime.
            NasFileList.resumePosition = firstVisibleItem;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mScrollState = scrollState;

            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Requests a garbage collection whenever scrolling stops, after thumbnails
                    // have been loaded for the rows in view.
                    System.gc();
                    if (lastViewFirstPosition - prevoiusViewFirstPosition > 0) {
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // Remembers where a finger-driven scroll started.
                    prevoiusViewFirstPosition = view.getFirstVisiblePosition();
                    break;
            }

        }

        public int getfirstVisibleItemPosition(){
            return firstVisibleItem;
        }
    }

    public void setOnClickListener(View.OnClickListener l) {
        mOnClickListener = l;
    }

    public void setDetailOnClickListener(View.OnClickListener l) {
        detailOnClickListener = l;
    }

    public void setItemLongClickable(boolean b) {
        mLongClickable = b;
    }

    /**
     * Looks the item up by position in CommonResource.getFileList() rather than in mList, so both
     * lists must be in the same order. The item is handed to FolderDetail through a static setter
     * before the activity starts, while the server and session travel as intent extras.
     */
    public View.OnClickListener FolderImageEvent = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            //v是ButtonLayout(LinearLayout)
            //由ButtonLayout第一個子View的Tag取得file在file list裡的position

            LinearLayout v1 = (LinearLayout) v;

            int position = (Integer) v1.getChildAt(0).getTag();
            FolderDetail.setFileItem((FileItem) CommonResource.getFileList().get(position));

            Intent i = new Intent(ct, FolderDetail.class);
            i.putExtra("server", SelServer);
            i.putExtra("session", mSession);
            ct.startActivity(i);

        }
    };

    /**
     * Opens FileDetail only when the row's list icon has a drawable. That drawable's bitmap and
     * the item from CommonResource.getFileList() are handed over through static setters, so the
     * position must match that list's order and the drawable must be a BitmapDrawable.
     */
    public View.OnClickListener ImageEvent = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            //v是ButtonLayout(LinearLayout)
            //由ButtonLayout第一個子View的Tag取得file在file list裡的position
            LinearLayout v1 = (LinearLayout) v;

            int position = (Integer) v1.getChildAt(0).getTag();

            //check to see if list image loaded successfully
            final ImageView imgView = (ImageView)((RelativeLayout)v.getParent()).findViewById(R.id.listImage);
            if(imgView != null){
                if(imgView.getDrawable() != null){
                    FileDetail.setFileItem((FileItem) CommonResource.getFileList().get(position));
                    FileDetail.setFileImageBitmap(((BitmapDrawable)imgView.getDrawable()).getBitmap());

                    Intent i = new Intent(ct, FileDetail.class);
                    i.putExtra("server", SelServer);
                    i.putExtra("session", mSession);
                    ct.startActivity(i);
                }
            }
        }
    };

    /**
     * Swaps the button's first child to the pressed detail icon while the finger is down or
     * moving, and back to the normal icon on any other action.
     */
    public View.OnTouchListener infoTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, final MotionEvent event) {
            LinearLayout v1 = (LinearLayout) v;

            final View f = (View) v1.getChildAt(0);

            final ImageView btn = (ImageView) v1.getChildAt(0);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    btn.setImageDrawable(ct.getResources().getDrawable(R.drawable.icon_view_detail_o));
                    break;
                default:
                    btn.setImageDrawable(ct.getResources().getDrawable(R.drawable.icon_view_detail));
                    break;
            }
            // Returns false so the event is not consumed and the button's click listener still
            // fires.
            return false;
        }
    };

    /**
     * Uses the item's search path when it has one, for example in search results, and otherwise
     * the current folder. The path and name are URL-encoded as UTF-8, so spaces become '+', and
     * then passed through replaceBlank. If anything throws, the empty string is returned and the
     * image loader shows its empty-URL icon.
     */
    public String generateUrl (Session session, FileItem item) {
        String url = "";
        try {
            String pathUrl ="";
            if( item.getSearchPath() == null ){
                pathUrl = HttpRequestHelper.replaceBlank(URLEncoder.encode(CommonResource.getCurrentFolderPath(), "UTF-8"));
            }else{
                pathUrl = HttpRequestHelper.replaceBlank(URLEncoder.encode(item.getSearchPath(), "UTF-8"));
            }
            String nameUrl = HttpRequestHelper.replaceBlank(URLEncoder.encode(item.getName(), "UTF-8"));
            // The SSL part, host and port are joined with nothing between them, and the request
            // asks for an 80-pixel thumbnail using the session id.
            url = session.getSSL()+session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=get_thumb"+"&sid=" + session.getSid() + "&path="+pathUrl+"&name="+nameUrl+"&size="+80;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return url;
    }

}
