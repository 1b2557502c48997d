package com.zendavel.qfilehd.activity.nasfilelist;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendavel.media.R;
import com.zendavel.qfilehd.activity.Interface.IDrawerSetInfo;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.component.SystemInfo;
import com.zendavel.qfilehd.common.uicomponent.FolderViewFileHolder;
import com.zendavel.qfilehd.common.uicomponent.ListViewFileHolder;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.common.util.MultiIconUtil;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.lanmetro.base.ui.widget.folderview.QBU_FolderViewListener;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 文件列表
 *
 */
public class NasFileListFragmentWithCom extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	private QCL_Session session = null;

	private TextView numberofFiles = null;
	private boolean FilterList;
	private String currentPath = "";

	public int totalItem = 0;
	public int showStart = 0;
	public int showCount = 500;
	public int cacheCount = 0;
	private boolean mMultiSelectFromLongClick = false;
	private int mDoFilterList = 0;
	private boolean mIsTeamFolderListPage;

	/**
	 * Replaces the current list, rewrites the item-count label and wires the grid listeners.
	 * preCount is added only to the folder count, not to the file count. A null list is stored and
	 * nothing else runs; an empty list leaves the label, listeners and layout untouched.
	 */
	private void setFileList(ArrayList<FileItem> newFileList, int preCount) {

		this.mFileList = newFileList;

		if (mFileList == null)
			return;

		boolean isMoreFile = false;

		// Any exception is logged and swallowed, so the steps after the failing one are skipped
		// for this call.
		try{

			if(mFileList.size()>0){
				int folderItemCount = 0;
				int fileItemCount = 0;
				Iterator<FileItem> it = mFileList.iterator();
				while(it.hasNext()){
					FileItem item = (FileItem)it.next();
					// These seven types count as folders; every other type counts as a file.
					if (item.getType().equals(CommonResource.FOLDER_TYPE) ||
							item.getType().equals(CommonResource.QSYNC_FOLDER_TYPE) ||
							item.getType().equals(CommonResource.REMOTE_FOLDER_TYPE) ||
							item.getType().equals(CommonResource.MY_FAVORITE_FOLDER_TYPE) ||
							item.getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE) ||
							item.getType().equals(CommonResource.TEAM_FOLDER_TYPE) ||
							item.getType().equals(CommonResource.CACHEMOUNT_FOLDER_TYPE))
					{
						++folderItemCount;
					}
					else
					{
						++fileItemCount;
					}
				}
				String countMessage = "";
				// If a resource lookup throws, the label falls back to whatever countMessage held
				// at that point, possibly "".
				try
				{
					if(folderItemCount > 0)
					{
						// The two ints are added before any string is joined, so preCount 3 with 2
						// folders gives "5 folders", not "32 folders".
						countMessage = preCount + folderItemCount + ((folderItemCount > 1)? (" " + mActivity.getResources().getString(R.string.folders)):(" " + mActivity.getResources().getString(R.string.folder)));
						if(fileItemCount > 0)
						{
							countMessage += ", ";
							countMessage += fileItemCount + ((fileItemCount > 1)? (" " + mActivity.getResources().getString(R.string.files)):(" " + mActivity.getResources().getString(R.string.file)));
						}
					}
					else if(fileItemCount > 0)
					{
						countMessage = fileItemCount + ((fileItemCount > 1)? (" " + mActivity.getResources().getString(R.string.files)):(" " + mActivity.getResources().getString(R.string.file)));
					}
				}
				catch (Exception e)
				{
					DebugLog.log("Exception: " + e.toString());
				}

				// A filtered list always shows the plain count and never offers the "more" click.
				if (FilterList){
					numberofFiles.setText(countMessage);
					numberofFiles.setOnClickListener(null);
					numberofFiles.setFocusable(false);
				} else if ((cacheCount != totalItem && showCount <= totalItem) || cacheCount == 0) {
					// The "more" label appears only when items remain past this page. For example,
					// showStart 0 and totalItem 1200 exceed 0 + 500, so the label reads "500/1200,
					// More" and becomes clickable.
					if (totalItem > showStart + 500) {
						updateFileNum(showCount, totalItem);
						numberofFiles.setOnClickListener(moreEvent);
						numberofFiles.setFocusable(true);
						isMoreFile = true;
					}else{
						numberofFiles.setText(countMessage);
						numberofFiles.setOnClickListener(null);
						numberofFiles.setFocusable(false);
					}
				}
				else {
					numberofFiles.setText(countMessage);
					numberofFiles.setOnClickListener(null);
					numberofFiles.setFocusable(false);
				}
				numberofFiles.setPadding(0, 10, 0, 0);
				if(mFileListGridView!=null) {
					mFileListGridView.registerCustomViewType(1, 1, com.zendavel.qfile.R.layout.qbu_custom_list_file_item, ListViewFileHolder.class);
					mFileListGridView.registerCustomViewType(0, 1, R.layout.qbu_base_grid_folder_item, FolderViewFileHolder.class);
					mFileListGridView.registerCustomViewType(0, 0, R.layout.qbu_base_grid_folder_item, FolderViewFileHolder.class);
					mFileListGridView.setOnItemLongClickListener(new QBU_FolderViewListener.OnItemLongClickListener() {
						@Override
						public void onItemLongClick(int position, Object tag) {
							// Long press is ignored at the root ("/" or shorter, or a null path)
							// and on the team folder list page, unless a filter list is active.
							if ((currentPath == null || currentPath.length() <= 1 || mIsTeamFolderListPage) && mDoFilterList == 0){
								return;
							}
							// Team root folders can never start multi-select.
							if(((FileItem)((mListViewType ? mFileListAdapter: mFileGridAdapter).getItem(position))).getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE)){
								return;
							}
							// Set before pickModeEvent runs so that handler can tell the mode came
							// from a long press.
							mMultiSelectFromLongClick = true;
							pickModeEvent.onClick(null);
							mFileListGridView.setActionMode(true);
						}
					});
					mFileListGridView.setOnImageLoadingListener(new QBU_FolderViewListener.OnImageLoadingListener() {
						@Override
						public void onImageLoadingRequest(int position, ImageView view, Object tag) {
							FileItem item = tag != null ? (FileItem) tag : null;
							if (item != null) {
								SystemInfo systemInfo = CommonResource.getSystemInfo();

								QCL_Server server = ((NasFileListActivity) NasFileListFragmentWithCom.this.mActivity).getServer();

								// && binds tighter than ||, so a REMOTE_FOLDER_TYPE item always
								// takes this branch. A plain folder takes it only on a QNE server
								// with a non-empty remote protocol.
								if (item.getType().equals(CommonResource.REMOTE_FOLDER_TYPE)
										|| QneHelpUtils.isQNEServer(server) && item.getType().equals(CommonResource.FOLDER_TYPE) && !item.getRemoteProtocol().isEmpty()) {
									if (CommonResource.isRemoteCloudDefaultIcon(item.getRemoteProtocol())) {
										view.setImageResource(com.zendavel.qfile.R.drawable.ico_remote);
									} else {
										ImageLoader imageLoader = CommonResource.getImageLoaderInstance(NasFileListFragmentWithCom.this.getActivity().getApplicationContext());

										DisplayImageOptions options = new DisplayImageOptions.Builder()
												.showStubImage(com.zendavel.qfile.R.drawable.ico_remote).showImageForEmptyUri(com.zendavel.qfile.R.drawable.ico_remote).showImageOnFail(com.zendavel.qfile.R.drawable.ico_remote).cacheInMemory(true)
												.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

										String url = CommonResource.generateCloudDeviceIconUrl(session, CommonResource.getCloudDeviceIconLink(item.getRemoteProtocol(), 50));

										imageLoader.displayImage(url, view, options);
									}
								} else if (item.getType().equals(CommonResource.FOLDER_TYPE)) {
									// QGenie folder names are matched case-insensitively, so "USB"
									// and "usb" get the same icon.
									if (mActivity != null && ((IDrawerSetInfo) NasFileListFragmentWithCom.this.mActivity).getServer() != null
											&& ((IDrawerSetInfo) NasFileListFragmentWithCom.this.mActivity).getServer().isQGenie() && item.getName() != null) {
										if (item.getName().toLowerCase().equals("qsync")) {
											view.setImageResource(R.drawable.qbu_ic_filetype_qsyncfolder);
										} else if (item.getName().toLowerCase().equals("sd")) {
											view.setImageResource(R.drawable.qbu_ic_filetype_sd);
										} else if (item.getName().toLowerCase().equals("usb")) {
											view.setImageResource(com.zendavel.qfile.R.drawable.ico_usb);
										}else {
											view.setImageResource(R.drawable.qbu_ic_filetype_folder);
										}
									} else if (CommonResource.isRecycleBinFolder(item.getName()) && !QneHelpUtils.isQNEServer(server)){
										view.setImageResource(R.drawable.qbu_ic_filetype_recyclebin);
									} else if (CommonResource.isQsyncShareByOther(item.getQsyncShareId())) {
										view.setImageResource(R.drawable.qbu_ic_filetype_sharefolder);
									} else if (CommonResource.ICON_TYPE_ISO.equals(item.getIconType())) {
										view.setImageResource(R.drawable.qbu_ic_filetype_iso);
									} else if (CommonResource.ICON_TYPE_EXTERNAL_USB.equals(item.getIconType())) {
										view.setImageResource(R.drawable.qbu_ic_filetype_usbdrive);
									} else if (CommonResource.ICON_TYPE_MTP.equals(item.getIconType())) {
										view.setImageResource(R.drawable.qbu_ic_filetype_mobile);
									} else if (CommonResource.ICON_TYPE_ODD.equals(item.getIconType())) {
										view.setImageResource(R.drawable.qbu_ic_filetype_cd);
									} else if (item.isEncryption()) {
										if (item.isLock()){
											view.setImageResource(com.zendavel.qfile.R.drawable.ic_encrypt_shared_folder);
										}else {
											view.setImageResource(com.zendavel.qfile.R.drawable.ic_decrypt_shared_folder);
										}
									} else {
										view.setImageResource(R.drawable.qbu_ic_filetype_folder);
									}
								} else if (item.getType().equals(CommonResource.CACHEMOUNT_FOLDER_TYPE)) {
									view.setImageResource(com.zendavel.qfile.R.drawable.ico_cachemount);
								} else if (item.getType().equals(CommonResource.MY_FAVORITE_FOLDER_TYPE)) {
									view.setImageResource(R.drawable.qbu_ic_filetype_folder);
								} else if (item.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)) {
									view.setImageResource(R.drawable.qbu_ic_filetype_qsyncfolder);
								} else if (item.getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE)) {
									view.setImageResource(R.drawable.qbu_ic_filetype_teamfolders);
								} else if (item.getType().equals(CommonResource.TEAM_FOLDER_TYPE)) {
									view.setImageResource(R.drawable.qbu_ic_filetype_folder);
								} else if (CommonFunctions.isHiddenFileName(item.getName())) {
									view.setImageResource(R.drawable.qbu_ic_filetype_hidden);
								} else if (CommonResource.isQENCEncodeFile(item.getName())) {
									view.setImageResource(R.drawable.qbu_ic_filetype_encrypt);
								} else {
									if ((item.getType().equals(CommonResource.PHOTO_TYPE) || item.getType().equals(CommonResource.AUDIO_TYPE) || item.getType().equals(CommonResource.VIDEO_TYPE))
											&& SystemConfig.DISPLAY_PHOTO_THUMB == 1) {
										// Inside MTP/ODD or ISO folders, media items get the
										// static type icon even when remote thumbnails are
										// supported.
										if (CommonResource.isInMPTorODDFolder(CommonResource.getCurrentFolderPath()) || CommonResource.isInISOFolder(CommonResource.getCurrentFolderPath())) {
											view.setImageDrawable(MultiIconUtil.getIconFilterDrawable(item, NasFileListFragmentWithCom.this.getActivity()));
										} else if (CommonResource.isSupportRemoteThumb(item, CommonResource.getCurrentFolderPath(), null)
												&& (systemInfo == null || systemInfo.getThumbnail()==1)) {
											DisplayImageOptions options = new DisplayImageOptions.Builder()
													.showStubImage(MultiIconUtil.getIconFilterDrawableResId(item))
													.showImageForEmptyUri(MultiIconUtil.getIconFilterDrawableResId(item))
													.showImageOnFail(MultiIconUtil.getIconFilterDrawableResId(item))
													.cacheInMemory(true).cacheOnDisc(true)
													.bitmapConfig(Bitmap.Config.RGB_565).build();
											String url = CommonResource.generateUrl(session, item);
											// ToGoBox sessions do not fetch by URL. The type icon
											// is set first and is replaced only when the item
											// already carries a thumbnail bitmap.
											if (session != null && session.isToGoBox()) {
												view.setImageDrawable(MultiIconUtil.getIconFilterDrawable(item, NasFileListFragmentWithCom.this.getActivity()));;
												if (item.getType() == CommonResource.PHOTO_TYPE) {
													if (item.getThumbnail() != null)
														view.setImageBitmap(item.getThumbnail());
												}
											} else {
												ImageLoader imageLoader = CommonResource.getImageLoaderInstance(NasFileListFragmentWithCom.this.getActivity().getApplicationContext());
												imageLoader.displayImage(
														url,
														CommonResource.getImageLoaderCacheName((session != null ? session.getServer() : null), item, 5),
														view, options);
											}
										} else {
											view.setImageDrawable(MultiIconUtil.getIconFilterDrawable(item, NasFileListFragmentWithCom.this.getActivity()));
										}
									} else {
										view.setImageDrawable(MultiIconUtil.getIconFilterDrawable(item, NasFileListFragmentWithCom.this.getActivity()));
									}
								}
							}
						}
					});
					mFileListGridView.setOnItemSelectListener(new QBU_FolderViewListener.OnItemSelectListener() {
						@Override
						public void onItemSelect(int i, boolean selected, Object tag) {
							// Selection changes on a team root folder are dropped, so it never
							// counts as checked.
							if(((FileItem)((mListViewType ? mFileListAdapter: mFileGridAdapter).getItem(i))).getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE)){
								return;
							}
							// The selected state is passed through the id argument as 1 or 0.
							onUpdateItemCheckedStatusEvent.onItemClick(null, null, i, selected?1:0);
						}
					});
					mFileListGridView.setOnItemInfoClickListener(new QBU_FolderViewListener.OnItemInfoClickListener() {
						@Override
						public void OnItemInfoClick(int position, View view, Object tag) {
							FileItem item = ((FileItem) tag);
							ImageView clickImageView = ((ImageView) view.findViewById(R.id.qbu_base_item_graph));
							if (item != null) {
								((IDrawerSetInfo) NasFileListFragmentWithCom.this.mActivity).notifyFileInfoClick(CommonResource.isFolderType(item.getType()), position, item, clickImageView.getDrawable(), ((IDrawerSetInfo) NasFileListFragmentWithCom.this.mActivity).getServer(), session, CommonResource.isCanShowMultizone() && CommonResource.showMultizone);
							}
						}
					});
					mFileListGridView.setOnItemClickListener(new QBU_FolderViewListener.OnItemClickListener() {
						@Override
						public int onItemClick(int position, Object tag) {
							FileItem item = tag != null ? (FileItem) tag : null;
							if (item != null) {
								// Remote and cache-mount folders whose connect status is 0 do not
								// react to a tap.
								if ((item.getType().equals(CommonResource.REMOTE_FOLDER_TYPE) ||
										item.getType().equals(CommonResource.CACHEMOUNT_FOLDER_TYPE)) &&
										item.getRemoteConnectStatus() == 0) {
									//do nothing
								} else {
									singleEvent.onItemClick(null, null, position, 0);
								}
							}
							return 0;
						}
					});
					mFileListGridView.setOnDataEndReachedListener(new QBU_FolderViewListener.OnDataEndReachedListener() {
						@Override
						public void OnDataEndReached(int i) {
							// More items are requested only while the known total exceeds the
							// reached position; a total of 0 never triggers loading.
							if(totalItem>0 && totalItem>i)
								moreEvent.onClick(null);
						}
					});
					mFileListGridView.setOnCreateContextMenuListener(onCreateContextMenuListener);
				}
				updateFileListLayout(isMoreFile);
			}
		}catch (Exception e){
			DebugLog.log("Exception: " + e.toString());
		}
	}

	private View.OnCreateContextMenuListener onCreateContextMenuListener;
	private View.OnClickListener moreEvent;
	private View.OnClickListener pickModeEvent;
	AdapterView.OnItemClickListener onUpdateItemCheckedStatusEvent;
	AdapterView.OnItemClickListener singleEvent;

	/**
	 * Writes "count/total, More" to the label. It does nothing if the label view is absent.
	 */
	private void updateFileNum(int count, int total) {
		try {
			if (numberofFiles != null) {
				// In /home/.Qsync on a non-ToGoBox session that passes the 4.3.0 firmware check,
				// both numbers are shown one higher. For example, 500/1200 is displayed as
				// 501/1201.
				if(CommonResource.getCurrentFolderPath().equals("/home/.Qsync") && session != null && !session.isToGoBox() && QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion())){
					++count;
					++total;
				}

				numberofFiles.setText(String.valueOf(count) + "/" + String.valueOf(total) + ", " + mActivity.getResources().getString(R.string.menu_more));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
