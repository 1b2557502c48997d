/*
 * A RecyclerView that shows folders and files in a staggered grid or, after changeMode, a
 * one-column list, with an action mode for selecting items and callbacks for clicks, long clicks,
 * selection and thumbnail loading. Callers build a QBU_FileFolderViewItemList, hand it to setData,
 * and call setColumnCount, which installs the layout manager; the private adapter then reads the
 * list and the view's mode flags. The list orders folders first, fills their last row with
 * invisible padding cells, then files, and caches its size for the adapter. In list mode
 * typeTransfer remaps item types, and layouts come from a static table shared by all instances.
 */
package com.lanmetro.base.ui.widget.gridview;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetro.base.ui.R;

import java.util.ArrayList;

public class QBU_FileListGridView extends RecyclerView
{
    /**
     * View type codes double as indexes into the layout tables below, so each must stay below
     * VIEW_TYPE_COUNT.
     */
    public static final int VIEW_TYPE_COUNT         = 6;
    public static final int VIEW_TYPE_FOLDER        = 0;
    public static final int VIEW_TYPE_FILE          = 1;
    public static final int VIEW_TYPE_PHOTO         = 2;
    public static final int VIEW_TYPE_VIDEO         = 3;
    public static final int VIEW_TYPE_MUSIC         = 4;
    public static final int VIEW_TYPE_FILE_LIST     = 5;

    /**
     * The table the adapter inflates from, indexed by the transferred view type; it is static, so
     * every instance shares it, and in this class only init assigns it, to the grid table.
     */
    public static int[] TYPE_RES_TRANSFER_ARRAY = null ;
    public static int[] TYPE_RES_TRANSFER_ARRAY_GRID = null ;
    public static int[] TYPE_RES_TRANSFER_ARRAY_LIST = null ;

    static{
        // In list mode only VIEW_TYPE_FILE is remapped, to VIEW_TYPE_FILE_LIST, so the grid
        // table's last entry supplies the list-row layout while folders and media keep their grid
        // layouts.
        TYPE_RES_TRANSFER_ARRAY_GRID = new int[VIEW_TYPE_COUNT];
        TYPE_RES_TRANSFER_ARRAY_GRID[VIEW_TYPE_FOLDER] = R.layout.qbu_base_grid_folder_item;
        TYPE_RES_TRANSFER_ARRAY_GRID[VIEW_TYPE_FILE  ] = R.layout.qbu_base_grid_file_item;
        TYPE_RES_TRANSFER_ARRAY_GRID[VIEW_TYPE_PHOTO ] = R.layout.qbu_base_grid_file_item;
        TYPE_RES_TRANSFER_ARRAY_GRID[VIEW_TYPE_VIDEO ] = R.layout.qbu_base_grid_file_item;
        TYPE_RES_TRANSFER_ARRAY_GRID[VIEW_TYPE_MUSIC ] = R.layout.qbu_base_grid_file_item;
        TYPE_RES_TRANSFER_ARRAY_GRID[VIEW_TYPE_FILE_LIST ] = R.layout.qbu_base_list_file_item;

        // Filled with list layouts, but init points TYPE_RES_TRANSFER_ARRAY at the grid table and
        // no method here selects this one.
        TYPE_RES_TRANSFER_ARRAY_LIST = new int[VIEW_TYPE_COUNT];
        TYPE_RES_TRANSFER_ARRAY_LIST[VIEW_TYPE_FOLDER] = R.layout.qbu_base_grid_folder_item;
        TYPE_RES_TRANSFER_ARRAY_LIST[VIEW_TYPE_FILE  ] = R.layout.qbu_base_list_file_item;
        TYPE_RES_TRANSFER_ARRAY_LIST[VIEW_TYPE_PHOTO ] = R.layout.qbu_base_list_file_item;
        TYPE_RES_TRANSFER_ARRAY_LIST[VIEW_TYPE_VIDEO ] = R.layout.qbu_base_list_file_item;
        TYPE_RES_TRANSFER_ARRAY_LIST[VIEW_TYPE_MUSIC ] = R.layout.qbu_base_list_file_item;

    }




    public interface OnImageLoadingListener
    {
        /**
         * Called on each bind of a file or media item with groupType 0 and only the thumbnail
         * view, no item data.
         */
        void onImageLoadingRequest(int groupType, ImageView graphHolder);
    }

    public interface OnItemClickListener
    {
        /**
         * The adapter passes 0 for groupType and resId plus the item's attached object, and
         * ignores the returned int.
         */
        int onItemClick(final int groupType, final int resId, Object attachedData);
    }

    public interface OnViewTypeListener
    {
        public int onViewTypeRequest(final int groupType, final int resId, Object attachedData);
    }

    public interface OnItemInfoClickListener
    {
        int onItemInfoClick(final int groupType, final int resId, Object attachedData);
    }

    public interface OnItemLongClickListener
    {
        /**
         * Called only outside action mode, with the same 0, 0 arguments; the return value is
         * ignored.
         */
        int onItemLongClick(final int groupType, final int resId, Object attachedData);
    }

    public interface OnItemSelectListener
    {
        /**
         * Called when a click toggles an item in action mode; index arrives as 0 and isChecked is
         * the new state.
         */
        int onItemSelect(int index, boolean isChecked);
    }

    /**
     * While true, check icons are shown and clicks toggle selection instead of reaching the click
     * listener.
     */
    private boolean isInActionMode = false;
    /**
     * Grid column count from setColumnCount, 0 until set; list mode uses 1 without overwriting it,
     * so changeMode can restore it.
     */
    private int mColumnCount = 0;
    private ArrayList<ItemInfo> mFileInfoList = new ArrayList<ItemInfo>();
    private FileListGridAdapter mFileListGridAdapter = null;
    private StaggeredGridLayoutManager staggeredGridLayoutManager = null;
    private OnImageLoadingListener mImageLoadingListener = null;
    private OnItemClickListener mItemClickListener = null;
    private OnItemLongClickListener mItemLongClickListener = null;
    private OnItemSelectListener mItemSelectListener = null;
    /**
     * The list currently shown, also held by the adapter; null until setData.
     */
    private QBU_FileFolderViewItemList mData = null;

    public QBU_FileListGridView(Context context)
    {
        super(context);
        init();
    }

    public QBU_FileListGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public QBU_FileListGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 0 is the grid mode and 1 the one-column list; only changeMode flips it.
     */
    int currentViewType = 0;

    /**
     * Returning to grid needs setColumnCount to have stored a positive count first, since that
     * count is used as a divisor and as the span count.
     */
    public void changeMode(){
        currentViewType = (currentViewType+1) % 2;

        if(currentViewType == 0){
            // First visible adapter position in the first span, or -1 (RecyclerView.NO_POSITION)
            // when nothing is shown.
            int mPosition = staggeredGridLayoutManager.findFirstVisibleItemPositions(null)[0];

            if((mPosition != -1) && (mPosition % mColumnCount != 0))
            {
                // Moves back to the start of that row so the grid comes back row-aligned: with 3
                // columns, position 7 becomes 7 - 7 % 3 = 6.
                mPosition = mPosition  - (mPosition % mColumnCount);
                staggeredGridLayoutManager.scrollToPosition(mPosition);

            }
            // Re-pads the folders to the grid column count and restores the span count before
            // everything is rebound.
            setColumnCountForData(mColumnCount);
            if (mFileListGridAdapter != null)
            {
                mFileListGridAdapter.notifyDataSetChanged();
            }


        }
        else
        {

            // Folders need no padding with one column, and typeTransfer now gives file items the
            // list-row layout, so every item is rebound.
            setColumnCountForData(1);
            if (mFileListGridAdapter != null)
            {
                mFileListGridAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * No layout manager is set here; the RecyclerView lays out nothing until setColumnCountForData
     * installs one.
     */
    private void init()
    {
        mFileListGridAdapter = new FileListGridAdapter();
        TYPE_RES_TRANSFER_ARRAY = TYPE_RES_TRANSFER_ARRAY_GRID;

        setAdapter(mFileListGridAdapter);
    }

    /**
     * In list mode VIEW_TYPE_FILE (1) becomes VIEW_TYPE_FILE_LIST (5), which picks another layout
     * and holder; every other type, and every type in grid mode, passes through unchanged.
     */
    public int typeTransfer(int typeIn)
    {
        if(currentViewType != 0)
        {
            if(typeIn == VIEW_TYPE_FILE)
                return VIEW_TYPE_FILE_LIST;
        }

        return typeIn;
    }

    public void setOnImageLoadingListener(OnImageLoadingListener listener)
    {
        mImageLoadingListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener)
    {
        mItemLongClickListener = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener)
    {
        mItemSelectListener = listener;
    }

    /**
     * Rebinds so check icons appear or disappear; on leaving action mode it also clears the
     * checked flag of every item in the data.
     */
    public void setActionMode(boolean onActionMode)
    {
        isInActionMode = onActionMode;
        if (mFileListGridAdapter != null)
        {
            mFileListGridAdapter.notifyDataSetChanged();
        }

        if (onActionMode == false)
        {
            if (mData != null)
            {
                mData.remvoeSelectFlag();
            }
        }
    }

    /**
     * Non-positive values and the current count are ignored; in list mode the count is only stored
     * and takes effect when changeMode returns to grid.
     */
    public void setColumnCount(int columnNumber)
    {
        if ((columnNumber > 0) && (columnNumber != mColumnCount))
        {
            mColumnCount = columnNumber;
            if(currentViewType == 0)
            {
                setColumnCountForData(columnNumber);
            }
        }
    }

    /**
     * Gives the data's padding rule and the layout manager's span count the same value, creating
     * the manager on first use; StaggeredGridLayoutManager needs a positive count.
     */
    private void setColumnCountForData(int columnNumber){
        if (mData != null)
        {
            mData.setColumnNumber(columnNumber);
        }

        if (staggeredGridLayoutManager == null)
        {
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(columnNumber, StaggeredGridLayoutManager.VERTICAL);
        }
        else
        {
            staggeredGridLayoutManager.setSpanCount(columnNumber);
        }

        setLayoutManager(staggeredGridLayoutManager);
    }

    /**
     * mDataList must not be null. Before any setColumnCount the grid count is 0, which
     * setColumnNumber ignores, so the list keeps its own count, 1 by default.
     */
    public void setData(QBU_FileFolderViewItemList mDataList)
    {
        mData = mDataList;
        mData.setColumnNumber((currentViewType == 0) ? mColumnCount : 1);
        mFileListGridAdapter.setFileInfoList(mDataList);
        mFileListGridAdapter.notifyDataSetChanged();
    }

    /**
     * One entry of the list: a view type, a title, a checked flag and an attached object that the
     * click callbacks receive.
     */
    public static class ItemInfo
    {
        private boolean hasInfoIcon;

        //item view type: folder / file / media
        private int mViewType = 0;
        private String mTitle = null;

        //selected flag
        public boolean isChecked = false;

        private Object mAttached = null;

        public ItemInfo(int viewType)
        {
            mViewType = viewType;
        }

        public ItemInfo(int viewType, String title, Object attached)
        {
            mViewType = viewType;
            mTitle = title;
            mAttached = attached;
        }

        public int getViewType()
        {
            return mViewType;
        }

        public String getTitle()
        {
            return mTitle;
        }

        public Object getAttached()
        {
            return mAttached;
        }
    }

    /**
     * Holds folders and files in two lists and presents them as one sequence: folders, then
     * padding cells that complete the last folder row, then files. size and the padding count are
     * cached, so each change to the lists or the column count has to run refreshListInfo.
     */
    public static class QBU_FileFolderViewItemList
    {
        int mColumnCount = 1;
        ArrayList<ItemInfo> mFolderList = null;
        ArrayList<ItemInfo> mFileList = null;
        int listSize = 0;
        int paddingSize = 0;

        /**
         * One shared placeholder returned for every padding position; its folder type makes
         * padding cells inflate the folder layout.
         */
        ItemInfo mPaddingItem = null;

        public QBU_FileFolderViewItemList()
        {
            mPaddingItem = new ItemInfo(VIEW_TYPE_FOLDER, "----", null);
            mFolderList = new ArrayList<ItemInfo>();
            mFileList = new ArrayList<ItemInfo>();
        }

        /**
         * A non-positive count keeps the previous one, but the padding is recomputed either way.
         */
        public void setColumnNumber(int columnNum)
        {
            if (columnNum > 0)
            {
                mColumnCount = columnNum;
            }

            refreshListInfo();
        }

        public void clearList()
        {
            mFolderList.clear();
            mFileList.clear();
            refreshListInfo();
            return;
        }

        /**
         * Clears the checked flag of every folder and file; the padding item is not included.
         */
        public void remvoeSelectFlag()
        {

            for (ItemInfo item : mFolderList)
            {
                item.isChecked = false;
            }

            for (ItemInfo item : mFileList)
            {
                item.isChecked = false;
            }
        }

        public void appendList(ArrayList<ItemInfo> inList)
        {
            if (mFolderList != null)
            {
            }
        }

        /**
         * Keeps insertion order within each list; null is ignored, and any other type, including
         * VIEW_TYPE_FILE_LIST, is dropped.
         */
        public void addItem(ItemInfo newItem)
        {
            if (newItem != null)
            {
                switch (newItem.getViewType())
                {
                    case VIEW_TYPE_FOLDER:
                        mFolderList.add(newItem);
                        break;

                    case VIEW_TYPE_FILE :
                    case VIEW_TYPE_PHOTO:
                    case VIEW_TYPE_VIDEO:
                    case VIEW_TYPE_MUSIC:
                        mFileList.add(newItem);
                        break;

                    default:
                        break;
                }

                refreshListInfo();
            }
        }

        private void refreshListInfo()
        {
            if(mColumnCount >= 2)
            {
                // Cells needed to finish the last folder row: with 3 columns and 4 folders, (3 - 4
                // % 3) % 3 = 2; with 3 folders, (3 - 0) % 3 = 0, the outer modulo keeping a full
                // row from getting a whole row of padding.
                paddingSize = (mColumnCount - (mFolderList.size() % mColumnCount)) % mColumnCount;
            }
            else
            {
                paddingSize = 0;
            }

            listSize = mFileList.size() + mFolderList.size() + paddingSize;
        }

        public boolean isPaddingItem(int position)
        {
            // Padding covers positions from the folder count up to, but not including, folder
            // count plus padding.
            return ((position >= mFolderList.size()) && (position < mFolderList.size() + paddingSize));
        }

        /**
         * With 4 folders and 2 padding cells, positions 0-3 are folders, 4-5 give the padding item
         * and 6 maps to file index 6 - 2 - 4 = 0; positions at or past size() make ArrayList
         * throw.
         */
        public ItemInfo get(int position)
        {
            if (position < mFolderList.size())
            {
                return mFolderList.get(position);
            }
            else if (position >= mFolderList.size() + paddingSize)
            {
                return mFileList.get(position - paddingSize - mFolderList.size());
            }
            else
            {
                return mPaddingItem;
            }
        }

        public int size()
        {
            return listSize;
        }
    }

    /**
     * Binds the item list to holders and handles item clicks, reading the outer view's mode flags,
     * listeners and layout table.
     */
    private class FileListGridAdapter extends RecyclerView.Adapter<AdapterBaseViewHolder> implements View.OnClickListener, View.OnLongClickListener
    {
        QBU_FileFolderViewItemList mDataList = null;

        @Override
        public AdapterBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            // viewType comes from getItemViewType, already remapped by typeTransfer, and indexes
            // the shared layout table.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(TYPE_RES_TRANSFER_ARRAY[viewType], viewGroup, false);

            AdapterBaseViewHolder tmpHolder;
            switch (viewType)
            {
                case VIEW_TYPE_FOLDER:
                    tmpHolder = new FolderItemViewHolder(itemView);
                    break;

                case VIEW_TYPE_FILE:
                    tmpHolder = new FileItemViewHolder(itemView);
                    break;

                case VIEW_TYPE_PHOTO:
                case VIEW_TYPE_VIDEO:
                case VIEW_TYPE_MUSIC:
                    tmpHolder = new MediaItemViewHolder(itemView);
                    break;

                // List-mode file rows reuse the file holder, so the cast onBindViewHolder makes
                // for VIEW_TYPE_FILE items holds in both modes.
                case VIEW_TYPE_FILE_LIST:
                    tmpHolder = new FileItemViewHolder(itemView);
                    break;

                default:
                    tmpHolder = new AdapterBaseViewHolder(itemView);
                    break;
            }

            return tmpHolder;
        }

        @Override
        public void onBindViewHolder(AdapterBaseViewHolder viewHolder, int position)
        {
            // Positions outside the cached size are skipped.
            if ((position < 0) || (position >= getItemCount()))
            {
                return;
            }

            ItemInfo item = mDataList.get(position);
            // Stored so the click handlers can recover the bound item.
            viewHolder.mTag = item;

            Boolean isPadding = mDataList.isPaddingItem(position);

            // INVISIBLE rather than GONE keeps the padding cell's space, so files start on a new
            // row.
            viewHolder.itemView.setVisibility(isPadding ? View.INVISIBLE : View.VISIBLE);
            // The click handlers find the holder through this tag.
            viewHolder.itemView.setTag(viewHolder);

            // Holders are recycled, so a padding cell must drop listeners left from an earlier
            // binding.
            if (isPadding == true)
            {
                //disable click event
                viewHolder.itemView.setOnClickListener(null);
                viewHolder.itemView.setOnLongClickListener(null);
                return;
            }

            viewHolder.itemView.setOnClickListener(this);
            viewHolder.itemView.setOnLongClickListener(this);


            int tmpViewType = item.getViewType();

            viewHolder.mFileName.setText(item.getTitle());
            if (isInActionMode == true)
            {
                if(item.isChecked == true)
                {

                }
            }
            // Check icons show only in action mode.
            viewHolder.mCheckIcon.setVisibility(isInActionMode ? View.VISIBLE : View.GONE);


            // Branches on the stored type, while the holder was made for the transferred type; for
            // VIEW_TYPE_FILE that is FILE or FILE_LIST, both giving a FileItemViewHolder.
            switch (tmpViewType) {
                case VIEW_TYPE_FILE:
                    FileItemViewHolder tmpFileHolder = (FileItemViewHolder) viewHolder;
                    if (mImageLoadingListener != null) {
                        mImageLoadingListener.onImageLoadingRequest(0, tmpFileHolder.mItemGraph);
                    }
                    break;

                case VIEW_TYPE_PHOTO:
                case VIEW_TYPE_VIDEO:
                case VIEW_TYPE_MUSIC:
                    MediaItemViewHolder tmpMediaHolder = (MediaItemViewHolder) viewHolder;
                    if (mImageLoadingListener != null) {
                        mImageLoadingListener.onImageLoadingRequest(0, tmpMediaHolder.mItemGraph);
                    }
                    break;


                case VIEW_TYPE_FOLDER:
                default:
                    break;
            }
        }


        @Override
        public int getItemViewType(int position)
        {
            //return current view type
            if ((position < 0) || (position >= getItemCount()))
            {
                // Out-of-range positions default to the folder type.
                return VIEW_TYPE_FOLDER;
            }

            ItemInfo item = mDataList.get(position);
            // Other items go through typeTransfer, which picks the layout for the current mode.
            return (item != null) ? typeTransfer(item.getViewType()) : VIEW_TYPE_FOLDER;
        }

        @Override
        public int getItemCount()
        {
            // 0 until setData supplies a list.
            return (mDataList == null) ? 0 : mDataList.size();
        }

        @Override
        public void onClick(View v)
        {
            // Relies on onBindViewHolder having tagged the view with its holder and the holder
            // with its item.
            AdapterBaseViewHolder mHolder = (AdapterBaseViewHolder) v.getTag();
            ItemInfo mInfo = (ItemInfo) mHolder.mTag;

            if (isInActionMode == true)
            {
                //in action mode, a single click toggles the item's selection
                mInfo.isChecked = !mInfo.isChecked;
                if(mInfo.isChecked)
                {
                }

                if (mItemSelectListener != null)
                {
                    // The listener gets index 0 and the new state; the adapter is not notified
                    // here.
                    mItemSelectListener.onItemSelect(0, mInfo.isChecked);
                }
            }
            else if (mItemClickListener != null)
            {
                // Outside action mode only the item's attached object is passed on, and the
                // listener's result is unused.
                mItemClickListener.onItemClick(0, 0, mInfo.getAttached());
            }
        }

        @Override
        public boolean onLongClick(View v)
        {
            // Long clicks are ignored in action mode.
            if ((mItemLongClickListener != null) && (isInActionMode == false))
            {
                AdapterBaseViewHolder mHolder = (AdapterBaseViewHolder) v.getTag();
                ItemInfo mInfo = (ItemInfo) mHolder.mTag;
                mItemLongClickListener.onItemLongClick(0, 0, mInfo.getAttached());
            }
            // Returns false, so the long press is reported as not consumed.
            return false;
        }

        /**
         * Only stores the list; callers notify the adapter afterwards, as setData does.
         */
        public void setFileInfoList(QBU_FileFolderViewItemList dataList)
        {
            mDataList = dataList;
        }
    }

    private class FolderItemViewHolder extends AdapterBaseViewHolder
    {
        public FolderItemViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * Holder for file and list-row layouts, adding the thumbnail view handed to the image loading
     * listener.
     */
    private class FileItemViewHolder extends AdapterBaseViewHolder
    {
        public ImageView mItemGraph;
        public FileItemViewHolder(View itemView)
        {
            super(itemView);
            mItemGraph = (ImageView) itemView.findViewById(R.id.qbu_base_item_graph);
        }
    }

    /**
     * Holder for photo, video and music items, adding the play icon view.
     */
    private class MediaItemViewHolder extends FileItemViewHolder
    {
        public TextView mDuration;
        public ImageView mPlayIcon;
        public MediaItemViewHolder(View itemView)
        {
            super(itemView);
            mPlayIcon = (ImageView)itemView.findViewById(R.id.qbu_base_item_play);
        }
    }

    /**
     * Base holder that looks up the check, info and title views used by every item layout; mTag
     * carries the bound ItemInfo from binding to click handling.
     */
    private class AdapterBaseViewHolder extends ViewHolder
    {
        public ImageView mCheckIcon;
        public ImageView mInfoIcon;
        public TextView mFileName;

        public Object mTag = null;

        public AdapterBaseViewHolder(View itemView)
        {
            super(itemView);
            mCheckIcon = (ImageView) itemView.findViewById(R.id.qbu_base_item_check);
            mInfoIcon = (ImageView) itemView.findViewById(R.id.qbu_base_item_info);
            mFileName = (TextView) itemView.findViewById(R.id.qbu_base_item_tittle);
        }
    }
}
