/*
 * Shows folder-picker dialogs over the device's storage volumes and reports the chosen path or
 * paths through OnChooseFolderDialogListener. Each public entry first asks for storage permission
 * and builds its dialog only in the granted callback. There are three dialog builders. show picks
 * one folder and adds a special menu for a card that fails isWritablePath. show2 picks one folder
 * and encodes which storage it lies on. The three-argument show lets several sibling folders be
 * checked. In every dialog an adapter's folderChanged lists a path's subfolders, shows a display
 * title and stores the real absolute path as the tag of the current-folder TextView; every click
 * handler reads that tag to know where the user is. Static fields written by the builders
 * (internal root, card list, read-only card and its default paths) are later read by
 * checkIsDefaultPath and the item-click handlers, so their values depend on the most recent
 * dialog.
 */
package com.zendavel.qfilehd.activity.globalsettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.media.R;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.ui.widget.permission.QBU_DynamicPermissionCallback;
import com.lanmetro.common.library.sdcard.QCL_SAFFunc;
import com.lanmetro.common.library.sdcard.QCL_StorageHelper;
import com.lanmetro.common.library.sdcard.QCL_StorageInfo;
import com.lanmetro.common.library.util.QCL_AndroidVersion;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class ChooseSDCardSubFolderDialog
{
	/**
	 * Label of the navigation row that goes up one level; click handlers compare the selected row
	 * text against it to choose between entering a folder and going to the parent.
	 */
	private static final String	UP_ONE_LEVEL						= "..";
	/**
	 * First storage path that isWritablePath rejected in the last show call, or "" if none was
	 * found. show never clears it, so a value found by an earlier call survives a later call that
	 * finds no such path.
	 */
	public static String mReadOnlySdcardPath = "";
	/**
	 * Derived from mDefaultExternalStoragePath by appending "localfolder/"; the special-menu
	 * default row returns it after creating the folder.
	 */
	public static String mDefaultExternalStorageLocalFolderPath = "";
    /**
     * Set to "<read-only card>/Android/data/<package>/" with a trailing slash; checkIsDefaultPath
     * matches paths against this prefix.
     */
    public static String mDefaultExternalStoragePath = "";
	/**
	 * Refreshed from QCL_SAFFunc.getInternalStorageRoot by every dialog builder before its adapter
	 * is created; adapters use it to label internal storage and show2 uses it to encode results.
	 */
	protected static String mInternalStorgePath;
	/**
	 * Only show2 fills this list, and its OK handler reads it later to find which storage root a
	 * chosen path starts with.
	 */
	protected static List<String> mSdCardsPathList = new ArrayList<>();
	
	/**
	 * Returns false right away in every case because the permission result arrives later through
	 * the callback. Request code 200 is passed to DynamicPermissionManager, and the dialog is
	 * built only when permission is granted.
	 */
	public static boolean showWithStoragePermission(final Activity activity, final String rootFolder, final String defaultFolder, final OnChooseFolderDialogListener listener)
	{
		DynamicPermissionManager.getInstance().checkPermission(activity, 200, new QBU_DynamicPermissionCallback() {
			@Override
			public void onPermissionsGranted() {
				show(activity, rootFolder, defaultFolder, listener);
			}

			@Override
			public void onPermissionsDenied(ArrayList<Integer> deniedPermissions) {
				String message = activity.getResources().getString(R.string.str_collection_no_permission);
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});

		return false;
	}
	
	/**
	 * Builds the single-folder picker with an optional Default button. rootFolder must be
	 * non-empty because its last character is read, and defaultFolder must be null or non-empty
	 * for the same reason. Returns false when the activity or listener is null, when storage or
	 * the layout cannot be resolved, and true once the dialog is shown.
	 */
	private static boolean show(final Activity activity, 
									 String rootFolder,
									 String defaultFolder,
									 final OnChooseFolderDialogListener listener)
	{
		if (activity == null || listener == null)
		{
			return false;
		}
			
		// determineStorageOptions must run first so that getPaths returns the current volume list
		// instead of null or stale data.
		QCL_StorageHelper.determineStorageOptions(activity);
		if(QCL_StorageHelper.getPaths() == null)
			return false;
		
		mInternalStorgePath = QCL_SAFFunc.getInternalStorageRoot();
		if(mInternalStorgePath == null)
			return false;
		// A local copy, so this variant leaves the static mSdCardsPathList untouched. At root
		// level a clicked row position is used as an index into this list.
		List<String> sdCardsPathList = new ArrayList<String>();
		
		for(int i =0; i < QCL_StorageHelper.getPaths().length; i++)
		{
			sdCardsPathList.add(QCL_StorageHelper.getPaths()[i]);
		}
		
		// Drops one trailing slash, e.g. "/storage/emulated/0/" becomes "/storage/emulated/0".
		// Child paths are built as current + "/" + name, so a trailing slash would produce "//".
		if(rootFolder.charAt(rootFolder.length() - 1) == '/')
			rootFolder = rootFolder.substring(0, rootFolder.length() - 1);

		if(defaultFolder != null && defaultFolder.charAt(defaultFolder.length() - 1) == '/')
			defaultFolder = defaultFolder.substring(0, defaultFolder.length() - 1);
		
		final LayoutInflater inflater = LayoutInflater.from(activity);
		
		View view = inflater.inflate(com.zendavel.qfile.R.layout.hd_content_choose_folder, null);
		if(view == null)
			return false;
		// The text of this view is only the display title; its tag carries the absolute path of
		// the listed folder.
		final TextView tv = (TextView) view.findViewById(com.zendavel.qfile.R.id.IDTV_CURRENT_FOLDER);
		if(tv == null)
			return false;
		final ListView folderList = (ListView) view.findViewById(com.zendavel.qfile.R.id.IDLV_FOLDERS);
		if(folderList == null)
			return false;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.selectFolder);
        builder.setView(view);
        builder.setCancelable(true);
        
        // Even when the tagged path is neither writable nor under the default app folder, the
        // toast is only a notice: the path is still reported.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
        	@Override
        	public void onClick(DialogInterface dialog, int which)
        	{
        		String path = (String) tv.getTag();
        		if(!isWritablePath(activity, path) && !checkIsDefaultPath(path)){
        			Toast.makeText(activity, R.string.other_path_note, Toast.LENGTH_LONG).show();
        		}

				dialog.dismiss();
				List<String> newList = new ArrayList<>();
				newList.add(path);
				listener.onChooseFolder(newList);
        	}
        });
        
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
        	@Override
        	public void onClick(DialogInterface dialog, int which)
        	{
        		dialog.dismiss();
        	}
        });
        
        // An effectively final copy for the anonymous listener, since defaultFolder itself was
        // reassigned above.
        final String folderDefault = defaultFolder;
        // Default button only exists when a default was given. It reports that folder without any
        // writability check.
        if(defaultFolder != null)
        {
            builder.setNeutralButton(R.string.default_btn, new DialogInterface.OnClickListener()
            {
            	@Override
            	public void onClick(DialogInterface dialog, int which)
            	{
					dialog.dismiss();
					List<String> newList = new ArrayList<>();
					newList.add(folderDefault);
					listener.onChooseFolder(newList);
            	}
            });
        }

		// The dialog is created before the adapter and click handler so they can capture it. Its
		// buttons can only be fetched after show() below.
		final AlertDialog dialog = builder.create();

		// Finds the first volume isWritablePath rejects and derives the default folders from it.
		// E.g. "/storage/sdcard1" gives "/storage/sdcard1/Android/data/<package>/" and
		// ".../localfolder/". The loop stops at the first match.
		for(int i =0; i < sdCardsPathList.size(); i++){
			if(!isWritablePath(activity, sdCardsPathList.get(i))){
				mReadOnlySdcardPath = sdCardsPathList.get(i);
                if(!mReadOnlySdcardPath.isEmpty()) {
                    mDefaultExternalStoragePath = mReadOnlySdcardPath + "/Android/data/" + activity.getPackageName() + "/";
                    mDefaultExternalStorageLocalFolderPath = mDefaultExternalStoragePath + "localfolder" + "/";
                }
				break;
			}
		}

        // The adapter repeats the same read-only search in its constructor to label the special
        // menu.
        final FolderAdapter folderAdapter	= new FolderAdapter(activity, mInternalStorgePath, sdCardsPathList, inflater, tv);
		folderList.setAdapter(folderAdapter);
		folderList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Any exception while navigating is printed and the dialog simply stays on its
				// current listing.
				try {
					String selectedFolder = (String) folderAdapter.getItem(position);
					if(selectedFolder == null)
						return;
					
					String currentPath = (String) tv.getTag();
					// At root the rows are volumes, so the position indexes sdCardsPathList
					// directly. A read-only volume opens the special menu instead of being
					// browsed; a writable one is listed.
					if(folderAdapter.isInRoot() && !selectedFolder.equals(UP_ONE_LEVEL))
					{
						String selectedFolderPath = sdCardsPathList.get(position);
						if(!isWritablePath(activity, selectedFolderPath)) {
							folderAdapter.folderChanged(dialog);
						}else {
							folderAdapter.folderChanged(dialog, selectedFolderPath);
						}
					}
					else if(folderAdapter.isIsSpecialProcess()){
						//click external sd card, add the default folder path
						if(!mReadOnlySdcardPath.isEmpty() && selectedFolder.endsWith(String.format(activity.getString(R.string.sdcard_default_path), getSdcardNumber(mReadOnlySdcardPath)))){
							// mkdir creates only the last level and its result is ignored. The
							// folder is reported whether or not creation succeeded.
							if(!mDefaultExternalStorageLocalFolderPath.isEmpty()){
								File default_localfolder_path = new File(mDefaultExternalStorageLocalFolderPath);
								default_localfolder_path.mkdir();
							}

							dialog.dismiss();
							List<String> newList = new ArrayList<>();
							newList.add(mDefaultExternalStorageLocalFolderPath);
							listener.onChooseFolder(newList);
						}else if(!mReadOnlySdcardPath.isEmpty() && selectedFolder.endsWith(activity.getString(R.string.other_path))) {
							String clickedFolderPath = mReadOnlySdcardPath;
							folderAdapter.folderChanged(dialog, clickedFolderPath);
						}else {
							// The special menu does not change the tag, so going up starts from
							// the path left by the root listing. E.g. a tag of "/storage" has its
							// last slash at 0 and leads back to root.
							processUpOneLevel(dialog, folderAdapter, currentPath);
						}
					}
					else if(currentPath.equals("/"))
					{
						folderAdapter.folderChanged(dialog, currentPath + selectedFolder);
					}
					else if(!selectedFolder.equals(UP_ONE_LEVEL))
					{
						folderAdapter.folderChanged(dialog, currentPath + "/" + selectedFolder);
					}
					else
					{
						processUpOneLevel(dialog, folderAdapter, currentPath);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
        
        // getButton returns null until the dialog is shown, so the OK override below must come
        // after this call.
        dialog.show();

        // Installing a View listener on the OK button replaces the builder's listener for that
        // button. On Lollipop and later a path that is neither writable nor default opens the
        // document-folder permission prompt instead of a toast. In both cases the dialog closes
        // and the path is still reported.
        final Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (btn!=null) {
	        btn.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v)
	            {
					String path = (String) tv.getTag();
					if(!isWritablePath(activity, path) && !checkIsDefaultPath(path)){
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
							Toast.makeText(activity, R.string.other_path_note, Toast.LENGTH_LONG).show();
						}else{
							showChooseDocumentFolderForPermission(activity, path);
						}
					}

                    dialog.dismiss();
                    List<String> newList = new ArrayList<>();
                    newList.add(path);
                    listener.onChooseFolder(newList);
	            }
	        });
        }
        
        //init current folder UI
        folderAdapter.folderChanged(dialog, rootFolder);

        return true;
	}
	
	/**
	 * The overload without a default folder leads to show2 rather than to the multi-select
	 * builder.
	 */
	public static boolean showWithStoragePermission(final Activity activity, final String rootFolder, final OnChooseFolderDialogListener listener)
	{
		DynamicPermissionManager.getInstance().checkPermission(activity, 200, new QBU_DynamicPermissionCallback() {
			@Override
			public void onPermissionsGranted() {
				show2(activity, rootFolder, listener);
			}

			@Override
			public void onPermissionsDenied(ArrayList<Integer> deniedPermissions) {
				String message = activity.getResources().getString(R.string.str_collection_no_permission);
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});

		return false;
	}
	
	/**
	 * Builds the single-folder picker whose result string encodes the storage root. OK is enabled
	 * only inside a volume and below its root, apart from the overrides in the item handler. Any
	 * exception after the storage checks is logged and the method still returns true.
	 */
	private static boolean show2(final Activity activity,
								 final String rootFolder, final OnChooseFolderDialogListener listener)
	{
		if (activity == null || listener == null)
		{
			return false;
		}
			
		QCL_StorageHelper.determineStorageOptions(activity);
		if(QCL_StorageHelper.getPaths() == null)
			return false;
		
		try {
			mInternalStorgePath = QCL_SAFFunc.getInternalStorageRoot();
			if(mInternalStorgePath == null)
				return false;

			// Replaces the static list on every call, so the OK handler always matches against the
			// volumes of the latest show2.
			mSdCardsPathList = new ArrayList<String>();

			for(int i =0; i < QCL_StorageHelper.getPaths().length; i++)
			{
				mSdCardsPathList.add(QCL_StorageHelper.getPaths()[i]);
			}

			String loc_rootFolder = rootFolder;
			if(loc_rootFolder.charAt(loc_rootFolder.length() - 1) == '/')
				loc_rootFolder = loc_rootFolder.substring(0, loc_rootFolder.length() - 1);

			final LayoutInflater inflater = LayoutInflater.from(activity);

			View view = inflater.inflate(com.zendavel.qfile.R.layout.hd_content_choose_folder, null);
			if(view == null)
				return false;
			final TextView tv = (TextView) view.findViewById(com.zendavel.qfile.R.id.IDTV_CURRENT_FOLDER);
			if(tv == null)
				return false;
			final ListView folderList = (ListView) view.findViewById(com.zendavel.qfile.R.id.IDLV_FOLDERS);
			if(folderList == null)
				return false;

			// The adapter also receives the whole dialog view so it can show the "no subfolders"
			// hint inside it.
			final NewMonitorFolderAdapter monitorFolderAdapter = new NewMonitorFolderAdapter(activity, mInternalStorgePath, mSdCardsPathList, inflater, tv, view);

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.selectFolder);
			builder.setView(view);
			builder.setCancelable(true);

			// A null listener here, with the real one attached after show(), lets the OK handler
			// return without dismissing when the path is rejected.
			builder.setPositiveButton(android.R.string.ok, null);

			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});

			final AlertDialog dialog = builder.create();

			folderList.setAdapter(monitorFolderAdapter);
			folderList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					String selectedFolder = (String) monitorFolderAdapter.getItem(position);
					if(selectedFolder == null)
						return;

					String currentPath = (String) tv.getTag();
					// Root rows are volumes, so the position indexes mSdCardsPathList.
					if(monitorFolderAdapter.isInRoot() && !selectedFolder.equals(UP_ONE_LEVEL))
					{
						String clickedFolder = mSdCardsPathList.get(position);
						monitorFolderAdapter.folderChanged(dialog, clickedFolder);
					}
					else if(currentPath.equals("/"))
					{
						monitorFolderAdapter.folderChanged(dialog, currentPath + selectedFolder);
						Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
						if (btn!=null) {
							btn.setEnabled(false);
						}
					}
					else if(!selectedFolder.equals(UP_ONE_LEVEL))
					{
						monitorFolderAdapter.folderChanged(dialog, currentPath + "/" + selectedFolder);
						Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
						if (btn!=null) {
							btn.setEnabled(true);
						}
					}
					else
					{
						// Going up keeps the OK state folderChanged chose for the parent, e.g.
						// disabled again at a volume root.
						processUpOneLevel(dialog, monitorFolderAdapter, currentPath);
					}
				}
			});
			dialog.show();

			final Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			if (btn != null) {
				btn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						String currentPath = (String) tv.getTag();
						//check is has parent or sub folder had created
						if (CommonResource.isParentOrSubfolderPath(currentPath)) {
							Toast.makeText(activity, com.zendavel.qfile.R.string.str_enter_parent_folder_or_sub_folder, Toast.LENGTH_SHORT).show();
							return;
						}

						dialog.dismiss();
						List<String> chooseFolderList = new ArrayList<>();
						//transfer the internal storage path into the "0:<storage root>:<relative path>" format
						//eg. convert from "/storage/emulated/0/Music" to "0:/storage/emulated/0:/Music"
						if (currentPath.startsWith(mInternalStorgePath)) {
							String value = currentPath.replace(mInternalStorgePath, "");
							currentPath = "0:" + mInternalStorgePath + ":" + value;
						} else if (mSdCardsPathList != null && mSdCardsPathList.size() > 0) {
							//transfer the external sd card storage path into the "1:<storage root>:<relative path>" format
							//eg. convert from "/storage/F7D8-191A/Music" to "1:/storage/F7D8-191A:/Music"
							String externalSdPath = "";
							for (String sdCardPath : mSdCardsPathList) {
								if (currentPath.startsWith(sdCardPath)) {
									externalSdPath = sdCardPath;
									break;
								}
							}

							currentPath = "1:" + externalSdPath + ":" + currentPath.replace(externalSdPath, "");
						}

						chooseFolderList.add(currentPath);
						listener.onChooseFolder(chooseFolderList);
					}
				});
			}


			//init current folder UI
			monitorFolderAdapter.folderChanged(dialog, loc_rootFolder);

		} catch (Exception e) {
			DebugLog.log(e);
		}

        return true;
	}

	/**
	 * Multi-select picker. Inside a volume, clicking a subfolder toggles its checkbox instead of
	 * entering it, and OK reports every checked child of the current folder. Unlike the other two
	 * builders, OK here uses the builder listener, so the dialog closes on its own.
	 */
	private static boolean show(final Activity activity, final String rootFolder, final OnChooseFolderDialogListener listener)
	{
		if (activity == null || listener == null)
		{
			return false;
		}

		QCL_StorageHelper.determineStorageOptions(activity);
		if(QCL_StorageHelper.getPaths() == null)
			return false;

		try {
			mInternalStorgePath = QCL_SAFFunc.getInternalStorageRoot();
			if (mInternalStorgePath == null)
				return false;
			List<String> sdCardsPathList = new ArrayList<String>();

			for (int i = 0; i < QCL_StorageHelper.getPaths().length; i++) {
				sdCardsPathList.add(QCL_StorageHelper.getPaths()[i]);
			}

			String loc_rootFolder = rootFolder;
			if (loc_rootFolder.charAt(loc_rootFolder.length() - 1) == '/')
				loc_rootFolder = loc_rootFolder.substring(0, loc_rootFolder.length() - 1);

			final LayoutInflater inflater = LayoutInflater.from(activity);

			View view = inflater.inflate(com.zendavel.qfile.R.layout.hd_content_choose_folder, null);
			if (view == null)
				return false;
			final TextView tv = (TextView) view.findViewById(com.zendavel.qfile.R.id.IDTV_CURRENT_FOLDER);
			if (tv == null)
				return false;
			final ListView folderList = (ListView) view.findViewById(com.zendavel.qfile.R.id.IDLV_FOLDERS);
			if (folderList == null)
				return false;

			final MonitorFolderAdapter monitorFolderAdapter = new MonitorFolderAdapter(activity, mInternalStorgePath, sdCardsPathList, inflater, tv);

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.selectFolder);
			builder.setView(view);
			builder.setCancelable(true);

			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String currentPath = (String) tv.getTag();
					dialog.dismiss();
					// Only rows of the current listing count. folderChanged rebuilds every row, so
					// checks made in another folder do not survive navigation.
					List<String> chooseFolderList = monitorFolderAdapter.getMonitorFolderSelectList(currentPath);
					listener.onChooseFolder(chooseFolderList);
				}
			});

			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			final AlertDialog dialog = builder.create();

			folderList.setAdapter(monitorFolderAdapter);
			folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String selectedFolder = (String) monitorFolderAdapter.getItem(position);
					if (selectedFolder == null)
						return;

					String currentPath = (String) tv.getTag();
					// Root rows are volumes, so the position indexes sdCardsPathList.
					if (monitorFolderAdapter.isInRoot() && !selectedFolder.equals(UP_ONE_LEVEL)) {
						String clickedFolder = sdCardsPathList.get(position);
						monitorFolderAdapter.folderChanged(dialog, clickedFolder);
					} else if (currentPath.equals("/")) {
						monitorFolderAdapter.folderChanged(dialog, currentPath + selectedFolder);
						Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
						if (btn!=null) {
							btn.setEnabled(false);
						}
					} else if (!selectedFolder.equals(UP_ONE_LEVEL)) {
						monitorFolderAdapter.clickCheck(selectedFolder);
						Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
						if (btn!=null) {
							btn.setEnabled(monitorFolderAdapter.hasCheckItem());
						}
					} else {
						processUpOneLevel(dialog, monitorFolderAdapter, currentPath);
					}
				}
			});

			dialog.show();

			//init current folder UI
			monitorFolderAdapter.folderChanged(dialog, loc_rootFolder);
		} catch (Exception e) {
			DebugLog.log(e);
		}

		return true;
	}

	/**
	 * Explains why a folder needs document-tree access and then starts that request. The message
	 * is the raw path unless the path lies under a known storage volume, in which case it is
	 * formatted with the path, the volume UUID and the app name. OK starts the folder pick with
	 * request code 100, whose result the activity receives. Cancel, or no storage info at all,
	 * only shows the note toast. Only missing-resource errors are caught here.
	 */
	private static void showChooseDocumentFolderForPermission(final Activity activity, String path) {
		try{
			String messageFormat = path;
			List<QCL_StorageInfo> lstStorageInfo = QCL_SAFFunc.getStorageInfo(activity);
			if(lstStorageInfo != null && lstStorageInfo.size() > 0) {
				for(QCL_StorageInfo storageInfo : lstStorageInfo) {
					// The first volume whose absolute path contains this path is used for the
					// message.
					if (QCL_StorageHelper.isHasSubPath(path, storageInfo.mAbsolutePath)) {
						messageFormat = activity.getResources().getString(R.string.choose_sdcard_permission);
						messageFormat = String.format(messageFormat, path, storageInfo.mUUID,
								activity.getResources().getString(com.zendavel.qfile.R.string.appName));
						break;
					}
				}

				DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						QCL_SAFFunc.chooseDocumentFolderForPermission(activity, 100);
					}
				};

				QBU_DialogManagerV2.showMessageImageDialog(activity, activity.getResources().getString(com.zendavel.qfile.R.string.appName),
						messageFormat, activity.getResources().getString(com.zendavel.qfile.R.string.ok), onClick,
						activity.getResources().getString(com.zendavel.qfile.R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Toast.makeText(activity, R.string.other_path_note, Toast.LENGTH_LONG).show();
							}
						});
			}else{
				Toast.makeText(activity, R.string.other_path_note, Toast.LENGTH_LONG).show();
			}
		}catch(Resources.NotFoundException e){
			e.printStackTrace();
		}
	}

	/**
	 * Lists the parent of currentPath, e.g. "/storage/emulated/0/Music" lists
	 * "/storage/emulated/0". "/storage" has its last slash at 0 and yields "", which folderChanged
	 * treats as "/". A last slash at index 1 maps to "/", and a path with no slash is ignored. The
	 * three overloads are identical because the adapters share no common type that declares
	 * folderChanged.
	 */
	public static void processUpOneLevel(AlertDialog dialog, FolderAdapter folderAdapter, String currentPath)
	{
		int lastSlash = currentPath.lastIndexOf("/");
		if(lastSlash < 0)
		{
			return;
		}
		
		if(lastSlash == 1)
			folderAdapter.folderChanged(dialog, "/");
		else
			folderAdapter.folderChanged(dialog, currentPath.substring(0, lastSlash));
	}
	
	/**
	 * Same parent computation as the FolderAdapter overload, for the multi-select adapter.
	 */
	public static void processUpOneLevel(AlertDialog dialog, MonitorFolderAdapter folderAdapter, String currentPath)
	{
		int lastSlash = currentPath.lastIndexOf("/");
		if(lastSlash < 0)
		{
			return;
		}
		
		if(lastSlash == 1)
			folderAdapter.folderChanged(dialog, "/");
		else
			folderAdapter.folderChanged(dialog, currentPath.substring(0, lastSlash));
	}
	
	/**
	 * Same parent computation again, for the adapter used by show2.
	 */
	public static void processUpOneLevel(AlertDialog dialog, NewMonitorFolderAdapter folderAdapter, String currentPath)
	{
		int lastSlash = currentPath.lastIndexOf("/");
		if(lastSlash < 0)
		{
			return;
		}
		
		if(lastSlash == 1)
			folderAdapter.folderChanged(dialog, "/");
		else
			folderAdapter.folderChanged(dialog, currentPath.substring(0, lastSlash));
	}
	
	/**
	 * Backs the show dialog with plain folder-name strings. It has three modes. Root mode lists
	 * volumes when the path is under none of them. Normal mode lists the subfolders of a path.
	 * Special mode is a fixed three-row menu for a read-only card.
	 */
	private static class FolderAdapter extends BaseAdapter
	{
		private Context mContext;
		private String mInternalStorageRoot;
		private List<String> mSDCardsPathList;
		private LayoutInflater mLayoutInflater;
		private TextView mFolderTextView;
		private List<String> mFoldersList;
		/**
		 * True after listing a path that matched no volume, which tells the click handler to read
		 * row positions as volume indexes.
		 */
		private boolean mIsInRoot = false;
        /**
         * True only while the special menu is shown. Any path listing clears it, and getView
         * changes the row layout while it is set.
         */
        private boolean mIsSpecialProcess = false;
        /**
         * This adapter's own copy of the first non-writable volume, found when it is constructed.
         * It is separate from the static field of the same meaning.
         */
        private String mReadOnlySdcarPath = "";

		public FolderAdapter(Context context, String internalRoot, List<String> sdCardsPathList,
							final LayoutInflater layoutInflater, final TextView folderTextView)
		{
			mContext = context;
			mLayoutInflater = layoutInflater;
			mInternalStorageRoot = internalRoot;
			mSDCardsPathList= sdCardsPathList;
			mFolderTextView = folderTextView;
			mFoldersList = new ArrayList<String>();
			for(int i =0; i < mSDCardsPathList.size(); i++){
				if(!isWritablePath(context, mSDCardsPathList.get(i))){
					mReadOnlySdcarPath = mSDCardsPathList.get(i);
					break;
				}
			}
		}

        public boolean isInRoot()
        {
            return mIsInRoot;
        }

        public boolean isIsSpecialProcess()
        {
            return mIsSpecialProcess;
        }

        /**
         * Switches to the special menu without touching the tag, so the tag still holds the
         * previous path. The title becomes the card's last segment, e.g. "/storage/sdcard1" shows
         * "sdcard1". With no read-only card the title is left as it was and the label number falls
         * back through getSdcardNumber.
         */
        public void folderChanged(AlertDialog dialog){
            try {
                mFoldersList.clear();
				String defaultPath = "";
				if(mContext != null){
                	defaultPath = String.format(mContext.getString(R.string.sdcard_default_path), getSdcardNumber(mReadOnlySdcarPath));
				}
                mFoldersList.add(UP_ONE_LEVEL);
                mFoldersList.add(defaultPath);
                mFoldersList.add(mContext.getString(R.string.other_path));

                mIsInRoot = false;
                mIsSpecialProcess = true;
                String folderName = "";
                if(!mReadOnlySdcarPath.isEmpty()) {
                    String title = mReadOnlySdcarPath;
                    folderName = title.substring(title.lastIndexOf("/") + 1, title.length());
                }
                if(!folderName.isEmpty()) {
                    mFolderTextView.setText(folderName);
                }

                notifyDataSetChanged();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

		/**
		 * Decides the mode by testing the path against each volume in list order, and the first
		 * prefix match wins. When nothing matches, the volume list itself becomes the rows and OK
		 * is disabled. Otherwise the subfolders are listed and OK is enabled. An empty or null
		 * path is treated as "/".
		 */
		public void folderChanged(AlertDialog dialog, String clickedFolder)
		{
            try {
                File[] subFiles = null;
                String title = clickedFolder;

                if (clickedFolder == null || clickedFolder.length() <= 0) {
                    clickedFolder = "/";
                }

                mFoldersList.clear();
                mIsSpecialProcess = false;

                boolean isInExterStorage = false;
                int sdCardIndex = 0;
                //check isInExteralStorage
                for (int i = 0; i < mSDCardsPathList.size(); i++) {
                    if (clickedFolder.startsWith(mSDCardsPathList.get(i))) {
                        sdCardIndex = i;
                        isInExterStorage = true;
                        break;
                    }
                }

                if (isInExterStorage == false) {
                    mIsInRoot = true;
                    subFiles = new File[mSDCardsPathList.size()];
                    for (int i = 0; i < mSDCardsPathList.size(); i++) {
                        subFiles[i] = new File(mSDCardsPathList.get(i));
                    }
                    title = mContext.getString(com.zendavel.qfile.R.string.str_local_storage);
                } else {
                    mIsInRoot = false;
                    // Any path with a named segment gets a ".." row. "/" splits into no parts and
                    // gets none.
                    if (clickedFolder.split("/").length > 1) {
                        mFoldersList.add("..");
                    }

                    String sdCardPath = mSDCardsPathList.get(sdCardIndex);
                    // Builds the display title by replacing the root with labels. E.g.
                    // "/storage/emulated/0/Music" becomes "<local>/<internal>/Music". For a card
                    // "/storage/sdcard1", its parent "/storage" is replaced, so
                    // "/storage/sdcard1/Music" becomes "<local>/sdcard1/Music".
                    if (sdCardPath.startsWith(mInternalStorageRoot)) {
                        title = clickedFolder.replace(mInternalStorageRoot, mContext.getString(com.zendavel.qfile.R.string.str_local_storage) + "/" + mContext.getString(com.zendavel.qfile.R.string.str_internal_storage));
                    } else {
                        title = clickedFolder.replace(sdCardPath.subSequence(0, sdCardPath.lastIndexOf("/")), mContext.getString(com.zendavel.qfile.R.string.str_local_storage));
                    }

                    File folder = new File(clickedFolder);
                    // listFiles returns null for an unreadable folder, which leaves only the ".."
                    // row.
                    subFiles = folder.listFiles();
                }

                if (dialog != null) {
                    Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    if (btn != null) {
                        btn.setEnabled(isInExterStorage);
                    }
                }

                if (subFiles != null && subFiles.length > 0) {
                    for (int i = 0; i < subFiles.length; i++) {
                        // Only directories become rows. The entry equal to the internal root is
                        // shown by its label instead of its name.
                        if (subFiles[i].isDirectory()) {
                            if (subFiles[i].getPath().equals(mInternalStorageRoot)) {
                                mFoldersList.add(mContext.getString(com.zendavel.qfile.R.string.str_internal_storage));
                            } else {
                                mFoldersList.add(subFiles[i].getName());
                            }
                        }
                    }
                }

                // Plain case-sensitive String order. '.' sorts before digits and letters, so ".."
                // usually stays first. Root listings keep volume order so positions still match
                // the volume list.
                if (isInExterStorage) {
                    Collections.sort(mFoldersList, new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            return lhs.compareTo(rhs);
                        }
                    });
                }

                // The tag is set last, after the rows are rebuilt, and click handlers rely on it
                // matching the listing.
                mFolderTextView.setText(title);
                mFolderTextView.setTag(clickedFolder);
                notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

		@Override
		public int getCount()
		{
			return mFoldersList == null ? 0 : mFoldersList.size();
		}

		/**
		 * Out-of-range positions give null, and the click handlers return early on null.
		 */
		@Override
		public Object getItem(int position)
		{
			if(position < 0 || position >= getCount())
				return null;
			
			return mFoldersList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Row views are recycled, so every branch sets the visibility of both text layouts and the
		 * icon is reset to visible each time. In the special menu the ".." row hides both text
		 * layouts and shows only its icon. The other menu rows hide the icon and show centred
		 * text.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			if(view == null)
			{
				view = mLayoutInflater.inflate(com.zendavel.qfile.R.layout.hd_folder_listview_item, null);
			}
			
			if(view == null)
				return null;

			String folderText = (String) getItem(position);

            ImageView imageView = (ImageView) view.findViewById(com.zendavel.qfile.R.id.listImage);
            if (imageView!=null) {
                imageView.setImageResource(UP_ONE_LEVEL.equals(folderText) ? com.zendavel.qfile.R.drawable.ico_undo : R.drawable.qbu_ic_filetype_folder);
                imageView.setVisibility(View.VISIBLE);
            }

            LinearLayout mainInfoLayout = (LinearLayout) view.findViewById(com.zendavel.qfile.R.id.linearLayout_MainInfo);
			LinearLayout mainInfoCenterLayout = (LinearLayout) view.findViewById(com.zendavel.qfile.R.id.linearLayout_MainInfoCenter);
            TextView ItemTitle = (TextView) view.findViewById(R.id.ItemTitle);
            if (ItemTitle!=null) {
				ItemTitle.setText(folderText);
                if (mIsSpecialProcess){
					if(folderText.equals(UP_ONE_LEVEL)){
						mainInfoLayout.setVisibility(View.GONE);
						mainInfoCenterLayout.setVisibility(View.GONE);
					}else {
						ItemTitle.setVisibility(View.VISIBLE);
						if (null != imageView){
							imageView.setVisibility(View.GONE);
						}
						TextView ItemTitleCenter = (TextView) view.findViewById(com.zendavel.qfile.R.id.ItemTitleCenter);
						if (ItemTitleCenter != null) {
							ItemTitleCenter.setText(folderText);
						}
						mainInfoLayout.setVisibility(View.GONE);
						mainInfoCenterLayout.setVisibility(View.VISIBLE);
					}
                }else {
					ItemTitle.setVisibility(View.VISIBLE);
					mainInfoLayout.setVisibility(View.VISIBLE);
					mainInfoCenterLayout.setVisibility(View.GONE);
				}
            }
			
			return view;
		}
		
	}
	
	/**
	 * Backs the multi-select dialog. Its rows are MonitorFolderObject entries whose check flags
	 * record the selection in the current folder. It skips hidden folders and always disables OK
	 * when the folder changes.
	 */
	private static class MonitorFolderAdapter extends BaseAdapter
	{
		private Context mContext = null;
		private String mInternalStorageRoot = null;
		private List<String> mSDCardsPathList = null;
		private LayoutInflater mLayoutInflater = null;
		private TextView mFolderTextView = null;
		private List<MonitorFolderObject> mFoldersList = null;
		private boolean mIsInRoot = false;
        private boolean mIsSpecialProcess = false;

		public MonitorFolderAdapter(Context context, String internalRoot, List<String> sdCardsPathList,
							final LayoutInflater layoutInflater, final TextView folderTextView)
		{
			mContext = context;
			mLayoutInflater = layoutInflater;
			mInternalStorageRoot = internalRoot;
			mSDCardsPathList= sdCardsPathList;
			mFolderTextView = folderTextView;
			mFoldersList = new ArrayList<MonitorFolderObject>();
		}

        public boolean isInRoot()
        {
            return mIsInRoot;
        }

        public boolean isIsSpecialProcess()
        {
            return mIsSpecialProcess;
        }

		/**
		 * Joins each checked name to inputPath, e.g. "/storage/emulated/0" and checked "Music"
		 * give "/storage/emulated/0/Music". Returns an empty list if nothing is checked.
		 */
		public List<String> getMonitorFolderSelectList(String inputPath){
			List<String> chooseFolderList = new ArrayList<>();
			if(mFoldersList != null && mFoldersList.size() > 0){
				for(int i = 0; i < mFoldersList.size(); i++){
					if(mFoldersList.get(i).isCheck()){
						chooseFolderList.add(inputPath + "/" + mFoldersList.get(i).getName());
					}
				}
			}
			return  chooseFolderList;
		}

		/**
		 * Stops at the first checked row; false for an empty listing.
		 */
		public boolean hasCheckItem(){
			boolean hasCheckItem = false;
			if(mFoldersList != null && mFoldersList.size() > 0){
				for(int i =0; i < mFoldersList.size(); i++){
					if(mFoldersList.get(i).isCheck()){
						hasCheckItem = true;
						break;
					}
				}
			}

			return hasCheckItem;
		}
		/**
		 * Toggles the first row whose name equals the clicked text and then redraws the rows.
		 * Folder names within one listing are distinct, so one toggle is enough.
		 */
		public void clickCheck(final String name){
			if(mFoldersList != null && mFoldersList.size() > 0){
				for(int i =0; i < mFoldersList.size(); i++){
					if(mFoldersList.get(i).getName().equals(name)){
						mFoldersList.get(i).clickCheck();
						break;
					}
				}

				notifyDataSetChanged();
			}
		}
		
		/**
		 * Same mode choice, titles and ".." rule as FolderAdapter.folderChanged, except that
		 * hidden entries are skipped and OK is always disabled so the caller can enable it.
		 */
		public void folderChanged(final AlertDialog dialog, String clickedFolder)
		{
			File[] subFiles = null;
			String title = clickedFolder;
			
			if(clickedFolder == null || clickedFolder.length() <= 0)
			{
				clickedFolder = "/";
			}
			
			mFoldersList.clear();
			mIsSpecialProcess = false;
			
			boolean isInExterStorage = false;
			int sdCardIndex = 0;
			//check isInExteralStorage
			for(int i = 0; i < mSDCardsPathList.size(); i++)
			{
				if(clickedFolder.startsWith(mSDCardsPathList.get(i)))
				{
					sdCardIndex = i;
					isInExterStorage = true;
					break;
				}
			}

			if(isInExterStorage == false)
			{
				mIsInRoot = true;
				subFiles = new File[mSDCardsPathList.size()];
				for(int i =0; i < mSDCardsPathList.size(); i++)
				{
					subFiles[i] = new File(mSDCardsPathList.get(i)); 
				}
				title = mContext.getString(com.zendavel.qfile.R.string.str_local_storage);
			}
			else
			{
				mIsInRoot = false;
				if(clickedFolder.split("/").length > 1)
				{
					mFoldersList.add(new MonitorFolderObject(".."));
				}

				String sdCardPath = mSDCardsPathList.get(sdCardIndex);
				if (sdCardPath.startsWith(mInternalStorageRoot)) {
					title = clickedFolder.replace(mInternalStorageRoot, mContext.getString(com.zendavel.qfile.R.string.str_local_storage) + "/" + mContext.getString(com.zendavel.qfile.R.string.str_internal_storage));
				} else {
					title = clickedFolder.replace(sdCardPath.subSequence(0, sdCardPath.lastIndexOf("/")), mContext.getString(com.zendavel.qfile.R.string.str_local_storage));
				}
					
				File folder = new File(clickedFolder);
				subFiles = folder.listFiles();
			}

			if(dialog != null) {
				Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				if (btn!=null) {
					btn.setEnabled(false);
				}
			}

			if(subFiles != null && subFiles.length > 0)
			{
				for(int i = 0; i < subFiles.length; i++)
				{
					if(subFiles[i].isDirectory() && !CommonResource.isHiddenFile(subFiles[i].getAbsolutePath()))
					{
						if (subFiles[i].getPath().equals(mInternalStorageRoot))
						{
							mFoldersList.add(new MonitorFolderObject(mContext.getString(com.zendavel.qfile.R.string.str_internal_storage)));
						}
						else
						{
							mFoldersList.add(new MonitorFolderObject(subFiles[i].getName()));
						}
					}
				}
			}
			
			// Sorts the names and rebuilds the row objects from them. This is safe only because
			// every row was just created unchecked, so no check state is lost.
			if(isInExterStorage)
			{
				List<String> folders = new ArrayList<String>();
				for(int i = 0; i < mFoldersList.size(); i++)
				{
					folders.add(mFoldersList.get(i).getName());
				}
				
				Collections.sort(folders, new Comparator<String>()
				{
					@Override
					public int compare(String lhs, String rhs)
					{
						return lhs.compareTo(rhs);
					}
				});
				
				mFoldersList.clear();
				for(int i = 0; i < folders.size(); i++)
				{
					mFoldersList.add(new MonitorFolderObject(folders.get(i)));
				}
			}
			
			mFolderTextView.setText(title);
			mFolderTextView.setTag(clickedFolder);
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return mFoldersList == null ? 0 : mFoldersList.size();
		}

		@Override
		public Object getItem(int position)
		{
			if(position < 0 || position >= getCount())
				return null;
			
			// Returns the row name, which the click handler compares with ".." and passes to
			// clickCheck.
			return mFoldersList.get(position).getName();
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			if(view == null)
			{
				view = mLayoutInflater.inflate(com.zendavel.qfile.R.layout.hd_folder_listview_item, null);
			}
			
			if(view == null)
				return null;

			String folderText = (String) getItem(position);

            ImageView imageView = (ImageView) view.findViewById(com.zendavel.qfile.R.id.listImage);
            if (imageView!=null) {
                imageView.setImageResource(UP_ONE_LEVEL.equals(folderText) ? com.zendavel.qfile.R.drawable.ico_undo : R.drawable.qbu_ic_filetype_folder);
                imageView.setVisibility(View.VISIBLE);
            }

			// Checkboxes are hidden on volume rows and on "..". Other rows look up their flag by
			// name because the recycled view may have shown another row before.
			CheckBox checkBox = (CheckBox)view.findViewById(com.zendavel.qfile.R.id.multiSelect_cb);
			if(checkBox != null){
				if(mIsInRoot || UP_ONE_LEVEL.equals(folderText)){
					checkBox.setVisibility(View.GONE);
				}else {
					checkBox.setVisibility(View.VISIBLE);
					if(mFoldersList != null && mFoldersList.size() > 0 ){
						for(int i =0 ; i < mFoldersList.size(); i++){
							if(mFoldersList.get(i).getName().equals(folderText)){
								checkBox.setChecked(mFoldersList.get(i).isCheck());
								break;
							}
						}
					}
				}
			}

			LinearLayout mainInfoLayout = (LinearLayout) view.findViewById(com.zendavel.qfile.R.id.linearLayout_MainInfo);
			LinearLayout mainInfoCenterLayout = (LinearLayout) view.findViewById(com.zendavel.qfile.R.id.linearLayout_MainInfoCenter);
            TextView ItemTitle = (TextView) view.findViewById(R.id.ItemTitle);
            if (ItemTitle!=null) {
				ItemTitle.setText(folderText);
                ItemTitle.setVisibility(View.VISIBLE);
				mainInfoLayout.setVisibility(View.VISIBLE);
				mainInfoCenterLayout.setVisibility(View.GONE);
            }
			
			return view;
		}
	}

	/**
	 * Backs show2. Rows keep the full path of each real subfolder so the adapter can tell when a
	 * folder has no subfolders and show a hint inside the dialog view. Checkboxes are always
	 * hidden.
	 */
	private static class NewMonitorFolderAdapter extends BaseAdapter
	{
		private Context mContext = null;
		private String mInternalStorageRoot = null;
		private List<String> mSDCardsPathList = null;
		private LayoutInflater mLayoutInflater = null;
		private TextView mFolderTextView = null;
		private List<MonitorFolderObject> mFoldersList = null;
		private boolean mIsInRoot = false;
		private boolean mIsSpecialProcess = false;
		/**
		 * The dialog's root view, searched for the hint text view on every folder change.
		 */
		private View mContainerView=null;

		public NewMonitorFolderAdapter(Context context, String internalRoot, List<String> sdCardsPathList,
								   final LayoutInflater layoutInflater, final TextView folderTextView, View container)
		{
			mContext = context;
			mLayoutInflater = layoutInflater;
			mInternalStorageRoot = internalRoot;
			mSDCardsPathList= sdCardsPathList;
			mFolderTextView = folderTextView;
			mFoldersList = new ArrayList<MonitorFolderObject>();
			mContainerView=container;
		}

		public boolean isInRoot()
		{
			return mIsInRoot;
		}

		public boolean isIsSpecialProcess()
		{
			return mIsSpecialProcess;
		}

		/**
		 * Builds the same joined child paths as the multi-select adapter's version.
		 */
		public List<String> getMonitorFolderSelectList(String inputPath){
			List<String> chooseFolderList = new ArrayList<>();
			if(mFoldersList != null && mFoldersList.size() > 0){
				for(int i = 0; i < mFoldersList.size(); i++){
					if(mFoldersList.get(i).isCheck()){
						chooseFolderList.add(inputPath + "/" + mFoldersList.get(i).getName());
					}
				}
			}
			return  chooseFolderList;
		}

		/**
		 * Reports whether any row is checked.
		 */
		public boolean hasCheckItem(){
			boolean hasCheckItem = false;
			if(mFoldersList != null && mFoldersList.size() > 0){
				for(int i =0; i < mFoldersList.size(); i++){
					if(mFoldersList.get(i).isCheck()){
						hasCheckItem = true;
						break;
					}
				}
			}

			return hasCheckItem;
		}
		/**
		 * Toggles a row by name and redraws the rows.
		 */
		public void clickCheck(final String name){
			if(mFoldersList != null && mFoldersList.size() > 0){
				for(int i =0; i < mFoldersList.size(); i++){
					if(mFoldersList.get(i).getName().equals(name)){
						mFoldersList.get(i).clickCheck();
						break;
					}
				}

				notifyDataSetChanged();
			}
		}

		/**
		 * Follows the same listing rules as the other adapters, but also notes when the path
		 * equals a volume root, compared ignoring case. OK is enabled only strictly below a volume
		 * root, e.g. "/storage/emulated/0/Music" but not "/storage/emulated/0".
		 */
		public void folderChanged(final AlertDialog dialog, String clickedFolder)
		{
			File[] subFiles = null;
			String title = clickedFolder;

			if(clickedFolder == null || clickedFolder.length() <= 0)
			{
				clickedFolder = "/";
			}

			mFoldersList.clear();
			mIsSpecialProcess = false;

			boolean isInExterStorage = false;
			boolean isInSubStorage = false;
			int sdCardIndex = 0;
			//check isInExteralStorage
			for(int i = 0; i < mSDCardsPathList.size(); i++)
			{
				if(clickedFolder.startsWith(mSDCardsPathList.get(i)))
				{
					sdCardIndex = i;
					if(clickedFolder.equalsIgnoreCase(mSDCardsPathList.get(i))) {
						isInSubStorage = true;
					}
					isInExterStorage = true;
					break;
				}
			}

			if(isInExterStorage == false)
			{
				mIsInRoot = true;
				subFiles = new File[mSDCardsPathList.size()];
				for(int i =0; i < mSDCardsPathList.size(); i++)
				{
					subFiles[i] = new File(mSDCardsPathList.get(i));
				}
				title = mContext.getString(com.zendavel.qfile.R.string.str_local_storage);
			}
			else
			{
				mIsInRoot = false;
				if(clickedFolder.split("/").length > 1)
				{
					mFoldersList.add(new MonitorFolderObject(".."));
				}

				String sdCardPath = mSDCardsPathList.get(sdCardIndex);
				if (sdCardPath.startsWith(mInternalStorageRoot)) {
					title = clickedFolder.replace(mInternalStorageRoot, mContext.getString(com.zendavel.qfile.R.string.str_local_storage) + "/" + mContext.getString(com.zendavel.qfile.R.string.str_internal_storage));
				} else {
					title = clickedFolder.replace(sdCardPath.subSequence(0, sdCardPath.lastIndexOf("/")), mContext.getString(com.zendavel.qfile.R.string.str_local_storage));
				}

				File folder = new File(clickedFolder);
				subFiles = folder.listFiles();
			}

			if(dialog != null) {
				Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				if (btn!=null) {
					//disabled outside a storage and at a storage root itself
					btn.setEnabled(isInExterStorage && !isInSubStorage);
				}
			}

			if(subFiles != null && subFiles.length > 0)
			{
				for(int i = 0; i < subFiles.length; i++)
				{
					if(subFiles[i].isDirectory() && !CommonResource.isHiddenFile(subFiles[i].getAbsolutePath()))
					{
						if (subFiles[i].getPath().equals(mInternalStorageRoot))
						{
							MonitorFolderObject monitorFolderObj = new MonitorFolderObject(mContext.getString(com.zendavel.qfile.R.string.str_internal_storage));
							mFoldersList.add(monitorFolderObj);
						}
						else
						{
							// Only real subfolders carry a full path. ".." and the
							// internal-storage label keep "", which the hint check below relies
							// on.
							MonitorFolderObject monitorFolderObj = new MonitorFolderObject(subFiles[i].getName(), subFiles[i].getAbsolutePath());
							mFoldersList.add(monitorFolderObj);
						}
					}
				}
			}

			if(isInExterStorage)
			{
				// Orders rows by name, with null rows or names compared as "". The ".." row is
				// sorted together with the real entries.
				Collections.sort(mFoldersList, new Comparator()
				{
					@Override
					public int compare(Object lhs, Object rhs)
					{
						MonitorFolderObject obj1 = (MonitorFolderObject) lhs;
						MonitorFolderObject obj2 = (MonitorFolderObject) rhs;

						String path1 = "";
						String path2 = "";

						if(obj1 != null && obj2 != null){
							path1 = obj1.getName();
							path1 = (path1 == null) ? "" : path1;

							path2 = obj2.getName();
							path2 = (path2 == null) ? "" : path2;
						}

						return path1.compareTo(path2);
					}
				});
			}

			mFolderTextView.setText(title);
			mFolderTextView.setTag(clickedFolder);

			// A listing whose only row is ".." with no full path has no visible subfolders, so the
			// hint tells the user to press OK to select the current folder. Any exception here is
			// printed and affects only the hint; the rows are still refreshed.
			try {
				TextView tv_noFolder = (TextView) mContainerView.findViewById(com.zendavel.qfile.R.id.IDTV_NOFILE);
				if (mFoldersList != null && mFoldersList.size() == 1 && TextUtils.isEmpty(mFoldersList.get(0).getFullPath()) && mFoldersList.get(0).getName().equals("..")) {
					String displayPath;
					if (clickedFolder.startsWith(mInternalStorageRoot)) {
						displayPath = clickedFolder.replace(mInternalStorageRoot, mContext.getString(com.zendavel.qfile.R.string.str_local_storage) + "/" + mContext.getString(com.zendavel.qfile.R.string.str_internal_storage));
					} else {
						// A path outside internal storage has everything before its second slash
						// replaced, e.g. "/storage/sdcard1/Music" becomes "<local>/sdcard1/Music".
						displayPath = clickedFolder.replace(clickedFolder.subSequence(0, clickedFolder.indexOf("/", 1)), mContext.getString(com.zendavel.qfile.R.string.str_local_storage));
					}

					String OKString = mContext.getString(com.zendavel.qfile.R.string.ok);
					if (dialog != null) {
						// Uses the button's actual caption, so the hint names the OK button as it
						// is shown.
						OKString = dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString();
					}

					tv_noFolder.setText(String.format(mContext.getString(com.zendavel.qfile.R.string.str_tab_ok_to_select), OKString, displayPath));
					tv_noFolder.setVisibility(View.VISIBLE);
				} else {
					tv_noFolder.setVisibility(View.GONE);
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return mFoldersList == null ? 0 : mFoldersList.size();
		}

		@Override
		public Object getItem(int position)
		{
			if(position < 0 || position >= getCount())
				return null;

			return mFoldersList.get(position).getName();
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			if(view == null)
			{
				view = mLayoutInflater.inflate(com.zendavel.qfile.R.layout.hd_folder_listview_item, null);
			}

			if(view == null)
				return null;

			String folderText = (String) getItem(position);

			ImageView imageView = (ImageView) view.findViewById(com.zendavel.qfile.R.id.listImage);
			if (imageView!=null) {
				imageView.setImageResource(UP_ONE_LEVEL.equals(folderText) ? com.zendavel.qfile.R.drawable.ico_undo : R.drawable.qbu_ic_filetype_folder);
				imageView.setVisibility(View.VISIBLE);
			}

			// This dialog selects the current folder rather than checked rows, so the checkbox is
			// always hidden.
			CheckBox checkBox = (CheckBox)view.findViewById(com.zendavel.qfile.R.id.multiSelect_cb);
			if(checkBox != null){
				checkBox.setVisibility(View.GONE);
			}

			LinearLayout mainInfoLayout = (LinearLayout) view.findViewById(com.zendavel.qfile.R.id.linearLayout_MainInfo);
			LinearLayout mainInfoCenterLayout = (LinearLayout) view.findViewById(com.zendavel.qfile.R.id.linearLayout_MainInfoCenter);
			TextView ItemTitle = (TextView) view.findViewById(R.id.ItemTitle);
			if (ItemTitle!=null) {
				ItemTitle.setText(folderText);
				ItemTitle.setVisibility(View.VISIBLE);
				mainInfoLayout.setVisibility(View.VISIBLE);
				mainInfoCenterLayout.setVisibility(View.GONE);
			}

			return view;
		}
	}

	/**
	 * One listing row: its display name, an optional full path that defaults to "", and a check
	 * flag that starts false.
	 */
	private static class MonitorFolderObject{
		private String folderName = "";
		private String folderFullPath = "";
		private boolean isCheck = false;

		public MonitorFolderObject(final String name){
			folderName = name;
			isCheck = false;
		}

		public MonitorFolderObject(final String name, final String fullPath){
			folderName = name;
			isCheck = false;
			folderFullPath = fullPath;
		}

		/**
		 * Clears all three fields back to their initial values.
		 */
		public void reset(){
			folderName = "";
			folderFullPath = "";
			isCheck = false;
		}

		/**
		 * Toggles the flag, so clicking the same row twice restores its original state.
		 */
		public void clickCheck(){
			isCheck = !isCheck;
		}
		public boolean isCheck(){
			return isCheck;
		}

		public String getName(){
			return folderName;
		}

		public String getFullPath(){
			return folderFullPath;
		}
	}
	
	/**
	 * Receives one path from the single-folder dialogs and the checked child paths from the
	 * multi-select dialog. It is called only after the dialog has been dismissed.
	 */
	public interface OnChooseFolderDialogListener
	{
		void onChooseFolder(final List<String> path);
	}

    /**
     * Appends "/" so the folder itself matches too. E.g. "/storage/sdcard1/Android/data/<package>"
     * becomes the prefix exactly and gives true. It is always false while no read-only card has
     * been recorded.
     */
    public static boolean checkIsDefaultPath(String path){
		path = path + "/";

        boolean isDefault = false;
        if(!mDefaultExternalStoragePath.isEmpty()){
            if(path.startsWith(mDefaultExternalStoragePath)){
                isDefault = true;
            }
        }

        return isDefault;
    }

	/**
	 * Null gives false. Before KitKat every non-null path counts as writable without checking.
	 * From KitKat on, the path must pass QCL_StorageHelper.canWrite and then a card-number rule.
	 * E.g. "/storage/sdcard1/Music": the segment containing "sdcard" is "sdcard1", whose digits
	 * give 1 > 0, so the result is false. "/sdcard/Music" has no digits and "sdcard0" gives 0, so
	 * both stay writable.
	 */
	public static boolean isWritablePath(final Context context, final String path) {
		boolean isWritable = true;
		try {
			if (path != null) {
				final File clickedFile = new File(path);
				DebugLog.log("clickedFile.getAbsolutePath(): " + clickedFile.getAbsolutePath());
				DebugLog.log("clickedFile.getPath(): " + clickedFile.getPath());
				if (QCL_AndroidVersion.isKitKatOrLater()) {
					//check all the paths are canWrite
					isWritable = QCL_StorageHelper.canWrite(context, clickedFile.getAbsolutePath());

					//to check is sdcard
					if (isWritable && clickedFile.getAbsolutePath().contains("sdcard")) {
						//to check sd card number
						String absolutePath = clickedFile.getAbsolutePath();
						// Takes the path segment that contains "sdcard", starting after the slash
						// just before it, and cuts it at the next slash.
						String sdcardFolder = absolutePath.substring(absolutePath.lastIndexOf('/', absolutePath.indexOf("sdcard")) + 1).split("/")[0];
						String numberStr = Pattern.compile("[^0-9]").matcher(sdcardFolder).replaceAll("").trim();
						//check is a number or not
						if (numberStr != null && !numberStr.equals("")) {
							//if sd card number is > 0, then is readonly
							if (Long.parseLong(numberStr) > 0) {
								isWritable = false;
							}
						}
					}
				}
			}else{
				isWritable = false;
			}
		}catch(NumberFormatException el){
			// A digit string too long for a long makes parseLong fail, and the path is then
			// treated as not writable.
			el.printStackTrace();
			isWritable = false;
		}

		return isWritable;
	}

	/**
	 * Returns the digits of the first path segment that contains any digit. E.g.
	 * "/storage/sdcard1" gives "1" and "/storage/emulated/0" gives "0". The "1" fallback applies
	 * only to null or empty input. A non-empty path without digits ends with the empty digit
	 * string of its last segment, so "/storage/abc" gives "".
	 */
	private static String getSdcardNumber(String path){
        String sdNumber = "1";
        try {
            if (path != null && !path.equals("")) {
                String[] patharray = path.split("/");
                if(patharray != null && patharray.length > 0) {
                    for (int i = 0; i < patharray.length; i++) {
                        //to check sd card number
                        sdNumber = Pattern.compile("[^0-9]").matcher(patharray[i]).replaceAll("").trim();
                        //check is a number or not
                        if (sdNumber != null && !sdNumber.equals("")) {
                            return sdNumber;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return sdNumber;
    }
}
