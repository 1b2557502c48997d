/*
 * Binds each row of a folder-picker list that is used to choose an upload destination, reading
 * rows by position from a separate FileItem list rather than from the SimpleAdapter data. Tapping
 * a row that has sub folders works out a path segment, appends it to the selector's current-folder
 * path stack and posts message 0 to the selector's handler. Ticking a row's checkbox makes that
 * folder the single selection: it is stored in currentFolderItem, and the selector's upload path
 * becomes the joined stack plus the folder name. The adapter and the selector share the path stack
 * and the upload path, and the row icons depend on that upload path.
 */
package com.zendavel.qfilehd.uploadfile.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendavel.media.R;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfile.qne.QneHelpUtils;
import com.zendavel.qfile.uploadfile.UploadFolderSelector;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Icons come from preloaded drawables, resource ids, or an image loaded over the network for
 * remote cloud folders.
 */
public class FolderListSimpleAdapter extends SimpleAdapter{
	private Context context = null;
	/**
	 * Indexed by the same position as the SimpleAdapter data, so it needs at least as many entries
	 * as that data, or get(position) throws.
	 */
	private ArrayList<FileItem> folderList = null;
	
	private UploadFolderSelector uploadPhotosFolderSelector = null;
		
	/**
	 * The single checked folder, or null when none is checked; rows are matched to it through
	 * indexOf, which uses equals.
	 */
	private FileItem currentFolderItem = null;
	
	private LayoutInflater mInflater = null;
	
	/**
	 * The share-folder and plain-folder drawables are loaded from the same resource.
	 */
	private Drawable mDrawableListShareFolderItem = null;
	private Drawable mDrawableListFolderItem = null;
    private Drawable mDrawableListQsyncFolderItem = null;
    private Drawable mDrawableListTeamFolderItem = null;
    private Drawable mDrawableListExternalUsbItem = null;
    private Drawable mDrawableListLockFolderItem = null;
	private Drawable mDrawableListUnlockFolderItem = null;

    private ImageLoader                     mImageLoader = null;

	/**
	 * May be null; each use below checks for null before reading the server.
	 */
	private QCL_Session mSession = null;
	
	public FolderListSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, UploadFolderSelector uploadPhotosFolderSelector, ArrayList<FileItem> folderList, QCL_Session session) {
		super(context, data, resource, from, to);
		
		this.context = context;
		this.folderList = folderList;
		this.uploadPhotosFolderSelector = uploadPhotosFolderSelector;
		
		this.mInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mDrawableListShareFolderItem = this.context.getResources().getDrawable(R.drawable.qbu_ic_filetype_folder);
        this.mDrawableListQsyncFolderItem = this.context.getResources().getDrawable(R.drawable.qbu_ic_filetype_qsyncfolder);
        this.mDrawableListTeamFolderItem = this.context.getResources().getDrawable(R.drawable.qbu_ic_filetype_teamfolders);
		this.mDrawableListFolderItem = this.context.getResources().getDrawable(R.drawable.qbu_ic_filetype_folder);
        this.mDrawableListExternalUsbItem = this.context.getResources().getDrawable(R.drawable.qbu_ic_filetype_usbdrive);
        this.mDrawableListLockFolderItem = this.context.getResources().getDrawable(com.zendavel.qfile.R.drawable.ic_encrypt_shared_folder);
		this.mDrawableListUnlockFolderItem = this.context.getResources().getDrawable(com.zendavel.qfile.R.drawable.ic_decrypt_shared_folder);
		this.mSession = session;
        mImageLoader = CommonResource.getImageLoaderInstance(this.context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Captured by both click listeners so that each click reads the item at the position this
		// view was last bound to.
		final int intPosition = position;
		FileItem folderItem = folderList.get(position);
		View v = convertView;
		// Recycled views get fresh listeners and a fresh icon and check state below, which replace
		// those left over from an earlier position.
		if(v == null)
        {
            v = mInflater.inflate(com.zendavel.qfile.R.layout.hd_folder_listview_item, null);
        }
        try{
        	v.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// With no network the tap is ignored, so no navigation happens.
					if(!QCL_NetworkCheck.networkIsAvailable(context)){
						return;
					}
					FileItem item = (FileItem)folderList.get(intPosition);
					DebugLog.log("on clicked: "+item.getName()+", type : "+item.getType());
					// Only folders that report sub folders navigate; a tap on any other row does
					// nothing, though its checkbox still works.
					if(item.hasSubFolder()){
						// Going up through ".." keeps the stored favorite real path; entering any
						// other folder clears it first.
						if(!item.getName().equals("..")){
							uploadPhotosFolderSelector.setMyFavoriteRealPath("");
						}
						DebugLog.log("on clicked: "+item.getName());
						String currentPath = "/"+item.getName();

                        // On a QNE server the original path is used whole only when the first part
                        // of the split is non-empty and the second part has no "/". Otherwise, for
                        // example, a folder named Photos gives "/Photos".
                        if(mSession != null && QneHelpUtils.isQNEServer(mSession.getServer())){
                            String [] qnePathAndId = QneHelpUtils.getQnePathAndPrefix(item.getOriginalPath());
                            if(!TextUtils.isEmpty(qnePathAndId[0]) && !qnePathAndId[1].contains("/")){
                                currentPath = item.getOriginalPath();
                            }else{
                                currentPath = "/"+item.getName();
                            }
                        }else{
                            currentPath = "/"+item.getName();
                        }

	                    // These overrides are tried in order: a remote cloud folder uses its
	                    // remote URI, the team root uses a fixed path, and a first-layer team
	                    // folder prefixes the separator to its original path. Favorites and other
	                    // items with an original path keep currentPath and only record a real
	                    // path, with "/" added in front of values that start with "qtf:/".
	                    if(CommonResource.ICON_TYPE_REMOTE_CLOUD.equals(folderItem.getIconType())){
		                    currentPath = folderItem.getRemoteUri();
	                    }else if(CommonResource.TEAM_ROOT_FOLDER_TYPE.equals(folderItem.getType())) {
							currentPath = "/.qtf_TeamFolder";
						}else if(CommonResource.isTeamFolderFirstLayer(item.getOriginalPath())){
							currentPath = File.separator + item.getOriginalPath();
						}else if(CommonResource.MY_FAVORITE_FOLDER_TYPE.equals(item.getType())){
					        if(item.getPath().startsWith("qtf:/")){
                                uploadPhotosFolderSelector.setMyFavoriteRealPath(File.separator+item.getMyFavoriteFullPath());
                             }else{
                                uploadPhotosFolderSelector.setMyFavoriteRealPath(item.getMyFavoriteFullPath());
                             }
                         }else if(!item.getOriginalPath().isEmpty()) {
                         	if(item.getOriginalPath().startsWith("qtf:/")){
						         uploadPhotosFolderSelector.setMyFavoriteRealPath(File.separator+item.getOriginalPath());
					         }else {
                             	uploadPhotosFolderSelector.setMyFavoriteRealPath(item.getOriginalPath());
                             }
                         }
						// The segment is appended before the message is posted, so the stack
						// already holds the new level when the handler gets message 0.
						uploadPhotosFolderSelector.getCurrentFolderPath().add(currentPath);
						uploadPhotosFolderSelector.handlerInit.sendEmptyMessage(0);
					}
				}
        	});
        	
        	TextView itemTitle = (TextView) v.findViewById(R.id.ItemTitle);
        	CheckBox itemCheck = (CheckBox) v.findViewById(com.zendavel.qfile.R.id.multiSelect_cb);
        	ImageView thumbnailImage = (ImageView) v.findViewById(com.zendavel.qfile.R.id.ItemImage);
        	ImageView listImage = (ImageView) v.findViewById(com.zendavel.qfile.R.id.listImage);
            
            // Padding is reset on every bind because the remote-cloud branch replaces it with
            // vertical-only padding, which a recycled view would otherwise keep.
            int padding = (int)context.getResources().getDimension(R.dimen.preference_item_padding_inner);
            listImage.setPadding(padding, padding, padding, padding);
        	DebugLog.log("uploadPhotosFolderSelector.getUploadFolderPath(): "+uploadPhotosFolderSelector.getUploadFolderPath());

            // Cancels any pending load for this view so that a slow download for an earlier row
            // cannot overwrite the new row's icon.
            mImageLoader.cancelDisplayTask(listImage);

        	// With an empty or "/" upload path the icon depends on the server and the folder kind;
        	// otherwise only team-root and plain folder icons are used.
        	if(uploadPhotosFolderSelector.getUploadFolderPath().equals("")
				|| uploadPhotosFolderSelector.getUploadFolderPath().equals("/")){
	        	if (mSession != null && mSession.getServer() != null && mSession.getServer().isQGenie() && folderItem.getName() != null) {
                    // Names are compared in lower case, so "QSync" and "qsync" both get the Qsync
                    // icon.
                    if (folderItem.getName().toLowerCase().equals("qsync"))
                        listImage.setImageResource(R.drawable.qbu_ic_filetype_qsyncfolder);
                    else if (folderItem.getName().toLowerCase().equals("sd"))
                        listImage.setImageResource(R.drawable.qbu_ic_filetype_sd);
                    else if (folderItem.getName().toLowerCase().equals("usb"))
                        listImage.setImageResource(com.zendavel.qfile.R.drawable.ico_usb);
                    else
                        listImage.setImageResource(R.drawable.qbu_ic_filetype_folder);
                }else{
	        		// Encrypted folders show a lock or an unlock icon depending on isLock, before
	        		// any icon-type check.
	        		if(folderItem.isEncryption()){
						if(folderItem.isLock()){
							listImage.setImageDrawable(mDrawableListLockFolderItem);
						}else{
							listImage.setImageDrawable(mDrawableListUnlockFolderItem);
						}
					}else{
						if(CommonResource.ICON_TYPE_EXTERNAL_USB.equals(folderItem.getIconType())){
							listImage.setImageDrawable(mDrawableListExternalUsbItem);
						}else if(CommonResource.ICON_TYPE_CACHEMOUNT_CLOUD.equals(folderItem.getIconType())) {
                            listImage.setImageDrawable(context.getResources().getDrawable(com.zendavel.qfile.R.drawable.ico_cachemount));
                        }else if(CommonResource.ICON_TYPE_REMOTE_CLOUD.equals(folderItem.getIconType())
								|| (mSession != null && QneHelpUtils.isQNEServer(mSession.getServer()) && folderItem.getType().equals(CommonResource.FOLDER_TYPE) && !folderItem.getRemoteProtocol().isEmpty())){
							if(CommonResource.isRemoteCloudDefaultIcon(folderItem.getRemoteProtocol())){
								listImage.setImageDrawable(context.getResources().getDrawable(com.zendavel.qfile.R.drawable.ico_remote));
							}else{
								// The remote icon covers the loading, empty-URI and failure cases;
								// RGB_565 uses two bytes per pixel instead of the four of
								// ARGB_8888.
								DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
										.showStubImage(com.zendavel.qfile.R.drawable.ico_remote)
										.showImageForEmptyUri(com.zendavel.qfile.R.drawable.ico_remote)
										.showImageOnFail(com.zendavel.qfile.R.drawable.ico_remote)
										.cacheInMemory(true)
										.cacheOnDisc(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.build();
								// Builds the icon link for size 50, then turns it into a URL for
								// this session.
								String remoteCloudIcon = CommonResource.getCloudDeviceIconLink(folderItem.getRemoteProtocol(), 50);
								remoteCloudIcon = CommonResource.generateCloudDeviceIconUrl(mSession, remoteCloudIcon);
								int padding2 = (int)context.getResources().getDimension(com.zendavel.qfile.R.dimen.preference_item_padding_side_large);
								// Only the downloaded icon drops the horizontal padding.
								listImage.setPadding(0, padding2, 0, padding2);
								mImageLoader.displayImage(remoteCloudIcon, listImage, imageOptions);
							}
						}else{
							if(folderItem.getName().equals(CommonResource.QSYNC_FOLDERNAME)){
								listImage.setImageDrawable(mDrawableListQsyncFolderItem);
							}else{
								listImage.setImageDrawable(mDrawableListShareFolderItem);
							}
						}
					}
				}
			}else{
				if(CommonResource.TEAM_ROOT_FOLDER_TYPE.equals(folderItem.getType())) {
					listImage.setImageDrawable(mDrawableListTeamFolderItem);
				}else {
					listImage.setImageDrawable(mDrawableListFolderItem);
				}
			}
        	
        	// Runs after every icon branch, so ".." always shows the undo icon.
        	if(folderList.get(position).getName().equals("..")){
	        	listImage.setImageResource(com.zendavel.qfile.R.drawable.ico_undo);
	        }
        	
        	itemTitle.setText(folderList.get(position).getName());
        	// The check state is set on every bind because views are recycled; only the row whose
        	// index matches currentFolderItem is checked.
        	if(currentFolderItem!=null && folderList.indexOf(currentFolderItem)==position){
        		itemCheck.setChecked(true);
        	}else if(uploadPhotosFolderSelector.getUploadFolderPath().equals("")){
        		LinkedList<String> currentPath = uploadPhotosFolderSelector.getCurrentFolderPath();
        		String multiPathString = "";
        		for(String folderPath : currentPath){
        			multiPathString+=folderPath;
        		}
        		multiPathString+="/"+folderList.get(position).getName();
        		itemCheck.setChecked(false);
        	}else{
        		itemCheck.setChecked(false);
        	}
        	// Checking a box builds the upload path from every stack entry plus "/" and the name:
        	// the stack "/Public", "/Photos" with the name Trips gives "/Public/Photos/Trips".
        	// Unchecking clears both the selection and the path.
        	itemCheck.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					DebugLog.log("button clicked: "+folderList.get(intPosition).getName());
					if(((CheckBox)v).isChecked()){
						currentFolderItem = folderList.get(intPosition);
						LinkedList<String> currentPath = uploadPhotosFolderSelector.getCurrentFolderPath();
						String multiPathString = "";
						for(String folderPath : currentPath){
		        			multiPathString+=folderPath;
		        		}
		        		multiPathString+="/"+currentFolderItem.getName();
		        		uploadPhotosFolderSelector.setUploadFolderPath(multiPathString);
					}else{
						currentFolderItem = null;
						uploadPhotosFolderSelector.setUploadFolderPath("");
					}
					// Redraws all rows, so a box ticked earlier is cleared; the icons can also
					// change, because getView reads the upload path.
					notifyDataSetChanged();
				}
        	});
		} catch (Resources.NotFoundException e) {
			// A missing resource is only logged, and the row is still returned, possibly only
			// partly bound.
			e.printStackTrace();
		}
		return (v);
	}
}
