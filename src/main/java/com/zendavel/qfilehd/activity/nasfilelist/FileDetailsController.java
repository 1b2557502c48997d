/*
 * Fills a details panel for one selected list entry, either a folder or a file, and turns taps on
 * its action buttons into command broadcasts. The static build method copies the caller's inputs
 * into a new controller and runs init, which first writes the icon, name, time and display path
 * (computing mFilePath along the way), then decides per button whether it shows from the session,
 * server kind, firmware checks, folder location and item type. All button visibilities must be
 * settled before checkMenuGrouphowStatus runs, because it hides each group header whose buttons
 * are all hidden. For folders a background thread measures the size and posts the text back to the
 * UI thread; release, onPause and onResume stop or restart it. onClick maps each button id to an
 * integer command code, drops taps within 800 ms of the previous one, and passes the folder flag,
 * position and code on.
 */
package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.util.MultiIconUtil;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfile.qne.QneHelpUtils;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FileSizeConvert;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;

/**
 * build is the path that fills the fields and calls init; a bare new instance has no views
 * configured and no listeners attached.
 */
public class FileDetailsController implements View.OnClickListener
{
	/**
	 * Used for resources, size formatting and, cast to Activity, for posting UI updates from the
	 * size thread, so it must be an Activity whenever a folder is shown.
	 */
	private Context mContext= null;
	/**
	 * Root view searched with findViewById for every detail widget; both the folder and file
	 * button sets live under it, and initLayout shows only one of their containers.
	 */
	private View mContainerView= null;
	private boolean mIsFolder= false;
	/**
	 * List position of the item; it plays no part in layout and is only forwarded in each command
	 * broadcast from onClick.
	 */
	private int mPosition= 0;
	private FileItem mFileItem= null;
	private QCL_Server mSelServer= null;
	private QCL_Session mSession= null;
	/**
	 * Only read in initFileDetails: when the session passes the "4.2.0" firmware check it decides
	 * whether the streaming-to button shows.
	 */
	private boolean mShowMultizone= true;
	/**
	 * Folder path the item lives in, derived in initLayout from the server kind, search path and
	 * favorite paths; the visibility rules and the size thread read it, so init must run
	 * initLayout first.
	 */
	private String mFilePath= null;

	/**
	 * Background size calculation for folders; replaced on each start and set to null on stop, and
	 * stopping only interrupts it and drops the reference.
	 */
	private Thread mComputeSizeThread= null;

	///////////////////////////////////////////////////////////////////////////////////////
	protected static int[] FolderDetailsMenuItemIds= new int[] {
		R.id.folder_openButton,				// 0
		R.id.folder_renameButton,			// 1
		R.id.folder_copyButton,				// 2
		R.id.folder_moveButton,				// 3
		R.id.folder_deleteButton,			// 4
		R.id.folder_zipButton,				// 5
		R.id.folder_downloadButton,			// 6
		R.id.folder_sharelinkButton,		// 7
		R.id.folder_recoverButton,			// 8
		R.id.folder_emptyRecycleBinButton,	// 9
		R.id.folder_removeMyFavoriteButton,	// 10
		R.id.folder_addMyFavoriteButton,	// 11
	};

	/**
	 * File action buttons; initFileDetails walks this list to set default visibility and attach
	 * this controller as click listener, and checkMenuGrouphowStatus walks it to decide whether
	 * the other group has a visible entry. Ids absent from the layout give null from findViewById
	 * and are skipped.
	 */
	protected static int[] FileDetailsMenuItemIds= new int[] {
		R.id.file_openButton,
		R.id.file_openinButton,
		R.id.file_streaminButton,
		R.id.file_downloadButton,
		R.id.file_airplayFromNasButton,
		R.id.file_dlnaFromNasButton,
		R.id.file_streamingToButton,
		R.id.file_sharelinkButton,
		R.id.file_sharenowButton,
		R.id.file_sharefileButton,
		R.id.file_zipButton,
		R.id.file_unzipButton,
		R.id.file_renameButton,
		R.id.file_copyButton,
		R.id.file_moveButton,
		R.id.file_deleteButton,
		R.id.file_addTranscodeButton,
		R.id.file_removeTranscodeButton,
		R.id.file_recoverButton,
		R.id.file_emptyRecycleBinButton,
		R.id.file_qencencryptButton,
		R.id.file_qencdecryptButton,
	};

	// avoid double-click
	private long mLastClickTime;

	//////////////////////////////////////////////////////////////////////////////////////////////

	public void release()
	{
		// Only folders start a size thread, so files have nothing to stop.
		if (mIsFolder) {
			stopComputeSizeThread();
		}
	}

	/**
	 * Returns null when there is no container or item, so callers must check the result; otherwise
	 * every input is stored before init runs, because init reads them, and the favorite flag is
	 * set here for the same reason.
	 */
	public static FileDetailsController build(Context context, View containerView, boolean isFolder, int position,
											  FileItem item, Drawable icon,
											  QCL_Server selServer, QCL_Session session, boolean showMultizone)
	{
		if (containerView == null || item == null) {
			return null;
		}

		FileDetailsController controller= new FileDetailsController();
		controller.mContext= context;
		controller.mContainerView= containerView;
		controller.mIsFolder= isFolder;
		controller.mPosition= position;
		controller.mFileItem= item;
		controller.mSelServer= selServer;
		controller.mSession= session;
		controller.mShowMultizone = showMultizone;
		// A favorite entry is recognised by its type equal to
		// CommonResource.MY_FAVORITE_FOLDER_TYPE; the flag changes how initLayout derives
		// mFilePath and which folder buttons stay.
		if(controller.mFileItem != null && controller.mFileItem.getType() != null
				&& controller.mFileItem.getType().equals(CommonResource.MY_FAVORITE_FOLDER_TYPE)) {
			controller.mIsMyFavorite= true;
		}

		controller.init(icon);
		return controller;
	}

	/**
	 * Declared here but assigned in build before init, since initLayout and initFolderDetails both
	 * read it.
	 */
	private boolean mIsMyFavorite= false;
	private void init(Drawable icon)
	{
		// Layout comes first because it computes mFilePath, which both the folder and file
		// branches need.
		initLayout(icon);
		if (mIsFolder) {
			initFolderDetails();
		}
		else {
			initFileDetails();
		}
	}

	/**
	 * Writes the shared header (icon, name, time, path) and computes mFilePath. Any exception is
	 * printed and ends the method early, leaving the remaining header fields unset.
	 */
	private void initLayout(Drawable icon)
	{
		try {
			// Exactly one of the two button containers is visible, chosen by mIsFolder.
			mContainerView.findViewById(R.id.folder_detail_items_container).setVisibility(mIsFolder ? View.VISIBLE : View.GONE);
			mContainerView.findViewById(R.id.file_detail_items_container).setVisibility(mIsFolder ? View.GONE : View.VISIBLE);

			// A caller-supplied icon wins; without one, folders get the generic folder drawable
			// and files get the large icon MultiIconUtil picks for the item.
			if (icon != null) {
				((ImageView)mContainerView.findViewById(R.id.detail_image)).setImageDrawable(icon);
			}
			else {
				if (mIsFolder) {
					((ImageView)mContainerView.findViewById(R.id.detail_image)).setImageResource(com.zendavel.media.R.drawable.qbu_ic_filetype_folder);
				}
				else {
					((ImageView)mContainerView.findViewById(R.id.detail_image)).setImageResource(MultiIconUtil.iconLargefilter(mFileItem));
				}
			}

			((TextView)mContainerView.findViewById(R.id.file_name_text)).setText(mFileItem.getName());
			((TextView)mContainerView.findViewById(R.id.modify_date_text)).setText(mFileItem.getTime());

			boolean isTeamFolder= false;
			// For servers QneHelpUtils.isQNEServer accepts, the folder comes from getQneParentPath
			// on the item's original path and name, taking element 1 of the returned array.
			if (QneHelpUtils.isQNEServer(mSelServer)) {
				String[] paths= QneHelpUtils.getQneParentPath(mFileItem.getOriginalPath(), mFileItem.getName());
				mFilePath= paths[1];
			}
			else {
				// Otherwise the current browsed folder is used, replaced by the item's search path
				// when that is non-empty, so entries carrying a search path report that path
				// instead.
				mFilePath= CommonResource.getCurrentFolderPath();
				if (mFileItem.getSearchPath() != null && mFileItem.getSearchPath().length() > 0) {
					mFilePath= mFileItem.getSearchPath();
				}
			}

			// Favorites override both cases above, taking their location from the favorite paths
			// instead of the browsed folder.
			if(mIsMyFavorite) {
				if(mFileItem.getMyFavoriteFullPath().startsWith("qtf://")) {
					mFilePath= mFileItem.getMyFavoriteFullPath();
					mFilePath= mFilePath.replace("qtf://", "@qtf+temp_");
					if(!mFilePath.contains(File.separator)) {
						isTeamFolder= true;
						mFilePath= "";
					}
					else {
						mFilePath= CommonResource.getFolderPath(mFilePath);
						mFilePath= mFilePath.replace("@qtf+temp_", "qtf://");
					}
				}
				else {
					mFilePath= mFileItem.getMyFavoriteSubPath();
				}
			}

			// Team folder paths get the fixed prefix in front; in the team-folder case mFilePath
			// is empty, so the result is the prefix followed by a single separator.
			if(mFilePath.startsWith("qtf://") || isTeamFolder) {
				mFilePath= "/home/.Qsync/.qtf_TeamFolder" + File.separator + mFilePath;
			}

			// The header shows the display form from CommonResource.transferRealtoDispalyPath,
			// while mFilePath keeps the real form for the checks below.
			String path= CommonResource.transferRealtoDispalyPath(mContext, mFilePath);
			((TextView)mContainerView.findViewById(R.id.textView_Path)).setText(path);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decides folder button visibility in layers: all shown, then one branch of the
	 * favorite/session/location chain hides some, then favorites, the recycle bin and special
	 * folders adjust further. Later steps can overwrite earlier ones, so a new rule's position
	 * decides whether it wins.
	 */
	private void initFolderDetails()
	{
		// Each listed button found in the layout starts visible with this controller as listener;
		// the steps below only hide or re-show, so a button left out of FolderDetailsMenuItemIds
		// keeps its layout default and gets no listener.
		for (int i= 0; i < FolderDetailsMenuItemIds.length; i++) {
			View v= mContainerView.findViewById(FolderDetailsMenuItemIds[i]);
			if (v != null) {
				v.setVisibility(View.VISIBLE);
				v.setOnClickListener(this);
			}
		}

		// Favorites lose rename, copy, move, delete and zip; share link also goes when the path is
		// a remote folder. Because this branch comes first, none of the session branches below
		// apply to favorites.
		if(mIsMyFavorite) {

			mContainerView.findViewById(R.id.folder_renameButton).setVisibility(View.GONE);
			mContainerView.findViewById(R.id.folder_copyButton).setVisibility(View.GONE);
			mContainerView.findViewById(R.id.folder_moveButton).setVisibility(View.GONE);
			mContainerView.findViewById(R.id.folder_deleteButton).setVisibility(View.GONE);
			mContainerView.findViewById(R.id.folder_zipButton).setVisibility(View.GONE);

			if(CommonResource.isRemoteFolder(mFilePath))	{
				mContainerView.findViewById(R.id.folder_sharelinkButton).setVisibility(View.GONE);
			}
		}
		else if (mSession == null) {
			// local mode
			for (int i= 0; i < FolderDetailsMenuItemIds.length; i++) {
				View v= mContainerView.findViewById(FolderDetailsMenuItemIds[i]);
				if (v != null) {
					// Without a session only open, rename and delete remain; every other listed
					// button is hidden.
					switch (FolderDetailsMenuItemIds[i]) {
						// show open, rename and delete only
						case R.id.folder_openButton:
						case R.id.folder_renameButton:
						case R.id.folder_deleteButton:		v.setVisibility(View.VISIBLE); break;
						default:							v.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (mSession.isToGoBox()) {
			// In a to-go box session zip and share link go for everyone, and non-admins also lose
			// rename, delete and move.
			mContainerView.findViewById(R.id.folder_zipButton).setVisibility(View.GONE);
			mContainerView.findViewById(R.id.folder_sharelinkButton).setVisibility(View.GONE);
			if (mSession.isAdmin() == false) {
				mContainerView.findViewById(R.id.folder_renameButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.folder_deleteButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.folder_moveButton).setVisibility(View.GONE);
			}
		}
		else if (CommonResource.isInCacheMountFolder(mFilePath)) {
			// Cache-mount folders show zip and share link; this is tested before the remote-folder
			// branch, so that branch never hides them for such folders.
			mContainerView.findViewById(R.id.folder_zipButton).setVisibility(View.VISIBLE);
			mContainerView.findViewById(R.id.folder_sharelinkButton).setVisibility(View.VISIBLE);
		}
		else if (CommonResource.isInRemoteFolder()) {
			mContainerView.findViewById(R.id.folder_zipButton).setVisibility(View.GONE);
			mContainerView.findViewById(R.id.folder_sharelinkButton).setVisibility(View.GONE);
		}
		else if (QneHelpUtils.isQNEServer(mSelServer)) {
			// Servers isQNEServer accepts keep zip but lose share link.
			mContainerView.findViewById(R.id.folder_sharelinkButton).setVisibility(View.GONE);
		}
		else if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFirmwareVersion())) {
			// With the "4.0.0" check passed, share link needs admin rights or a passing "4.1.0"
			// check; a non-admin whose firmware passes only the first check loses it.
			if (mSession.isAdmin() || QCL_FirmwareParserUtil.validNASFWversion("4.1.0", mSession.getFirmwareVersion())) {
				mContainerView.findViewById(R.id.folder_sharelinkButton).setVisibility(View.VISIBLE);
			}
			else {
				mContainerView.findViewById(R.id.folder_sharelinkButton).setVisibility(View.GONE);
			}
		}
		else {
			// Firmware that fails the "4.0.0" check gets neither zip nor share link.
			mContainerView.findViewById(R.id.folder_zipButton).setVisibility(View.GONE);
			mContainerView.findViewById(R.id.folder_sharelinkButton).setVisibility(View.GONE);
		}

		// Both favorite buttons start hidden; at most one is re-shown below, and only for
		// isQNEServer servers or a non-to-go-box session passing the "4.0.0" check.
		mContainerView.findViewById(R.id.folder_removeMyFavoriteButton).setVisibility(View.GONE);
		mContainerView.findViewById(R.id.folder_addMyFavoriteButton).setVisibility(View.GONE);
		if (QneHelpUtils.isQNEServer(mSelServer)
				|| (mSession != null
						&& QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFirmwareVersion())
						&& !mSession.isToGoBox())
		   )
		{
			// The folder's own full path joins parent and name with one separator: "/Public" and
			// "Photos" give "/Public/Photos", and "/Public/" gives the same, so no double slash
			// appears.
			String targetPath= mFilePath.endsWith(File.separator) ? mFilePath : (mFilePath + File.separator);
			targetPath+= mFileItem.getName();

			if (mIsMyFavorite) {
				targetPath= mFileItem.getMyFavoriteFullPath();
				if(CommonResource.isRootFolder(targetPath)) {
					mContainerView.findViewById(R.id.folder_sharelinkButton).setVisibility(View.GONE);
				}
				if(targetPath.startsWith("qtf://")) {
					targetPath= "/home/.Qsync/.qtf_TeamFolder/" + targetPath;
				}
			}

			// Whether the path is already a favorite chooses remove or add, so exactly one of the
			// pair is visible in this branch.
			if(CommonResource.isMyFavoriteFolder(targetPath)) {
				mContainerView.findViewById(R.id.folder_removeMyFavoriteButton).setVisibility(View.VISIBLE);
			}
			else {
				mContainerView.findViewById(R.id.folder_addMyFavoriteButton).setVisibility(View.VISIBLE);
			}
		}

		// Starts the size calculation for every folder, local ones included, where the file system
		// is measured instead of asking the session.
		startComputeSizeThread();

		if (mSession != null) {
			// Java reads this as (not in the recycle bin and not the bin folder) or an isQNEServer
			// server; the else is reached only for a recycle-bin location, or the bin folder
			// itself, on other servers.
			if (!CommonResource.isInRecycle(CommonResource.getRemoteFolderDisplayName(mFilePath)) && !CommonResource.isRecycleBinFolder(mFileItem.getName())
					|| QneHelpUtils.isQNEServer(mSession.getServer())) {
				// A folder named "@Recycle" on a non-isQNEServer server keeps empty-recycle-bin
				// but loses recover and both favorite buttons; every other folder here loses both
				// recycle-bin actions.
				if (mFileItem.getName() != null && !mFileItem.getName().isEmpty() && mFileItem.getName().equals("@Recycle") && !QneHelpUtils.isQNEServer(mSession.getServer())) {
					mContainerView.findViewById(R.id.folder_recoverButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.folder_removeMyFavoriteButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.folder_addMyFavoriteButton).setVisibility(View.GONE);
				} else {
					mContainerView.findViewById(R.id.folder_recoverButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.folder_emptyRecycleBinButton).setVisibility(View.GONE);
				}
			}
			else {
				// Inside the recycle bin only delete, recover and empty-recycle-bin survive; if
				// the entry is the bin folder itself, delete and recover go too and open comes
				// back, leaving open and empty.
				mContainerView.findViewById(R.id.folder_openButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.folder_renameButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.folder_copyButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.folder_moveButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.folder_zipButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.folder_downloadButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.folder_sharelinkButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.folder_removeMyFavoriteButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.folder_addMyFavoriteButton).setVisibility(View.GONE);


				if (CommonResource.isRecycleBinFolder(mFileItem.getName())) {
					mContainerView.findViewById(R.id.folder_deleteButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.folder_recoverButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.folder_openButton).setVisibility(View.VISIBLE);
				}

			}
		}

		// Folders under locations CommonResource.isInMPTorODDFolder matches lose rename, delete,
		// move and zip; coming last, this overrides earlier rules for those four buttons.
		if (CommonResource.isInMPTorODDFolder(mFilePath)) {
			mContainerView.findViewById(R.id.folder_renameButton).setVisibility(View.GONE);
			mContainerView.findViewById(R.id.folder_deleteButton).setVisibility(View.GONE);
			mContainerView.findViewById(R.id.folder_moveButton).setVisibility(View.GONE);
			mContainerView.findViewById(R.id.folder_zipButton).setVisibility(View.GONE);
		}

		// Must follow every visibility change above, because group headers are derived from the
		// buttons' current state.
		checkMenuGrouphowStatus();
	}

	private void startComputeSizeThread()
	{
		// Any previous thread is interrupted and dropped first, so a resume keeps one reference;
		// the new thread sets the calculating text, measures, then writes either the formatted
		// size or an empty string.
		stopComputeSizeThread();
		mComputeSizeThread= new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Each view update is posted with runOnUiThread because this code runs off the
				// main thread; a non-Activity context makes the cast throw, and the catch below
				// only logs it.
				try {
					((Activity)mContext).runOnUiThread(new Runnable()
					{
						@Override
						public void run() {
							((TextView)mContainerView.findViewById(R.id.file_size_text)).setText(com.zendavel.media.R.string.str_calculating);
						}
					});

					String size= null;
					// With a session the size comes from ListController.getFolderSize as a string;
					// without one the local path is measured and turned into text with
					// String.valueOf.
					if(mSession != null) {
						size= ListController.getFolderSize(mSession, mFilePath, mFileItem.getName(), null);
					}
					else {
						// The parent path alone is the fallback; when the item has both path and
						// name, the folder itself (path, separator, name) is measured instead.
						File f= new File(mFilePath);
						if(mFileItem != null) {
							if (mFileItem.getPath() != null && mFileItem.getName() != null) {
								f= new File(mFileItem.getPath() + File.separator + mFileItem.getName());
							}
						}
						size= String.valueOf(QCL_FileSizeConvert.getFileListSize(f));
					}

					// A non-empty size is stored on the item and parsed; non-numeric text makes
					// Long.valueOf throw into the logging catch, so the calculating text stays. A
					// negative value falls through to the clearing post: "-1" empties the field,
					// while "2048" is shown in formatted form.
					if(size != null && size.length() > 0) {
						mFileItem.setSize(size);
						long sizeL= Long.valueOf(size).longValue();
						if(sizeL >= 0) {
							final String uiSize= (QCL_FileSizeConvert.convertToStringRepresentation(mContext, sizeL)).toString();
							((Activity)mContext).runOnUiThread(new Runnable()
							{					
								@Override
								public void run() {
									((TextView)mContainerView.findViewById(R.id.file_size_text)).setText(uiSize);
								}
							});
							// Returning here skips the post below that clears the text.
							return;
						}
					}
					((Activity)mContext).runOnUiThread(new Runnable()
					{					
						@Override
						public void run() {
							((TextView)mContainerView.findViewById(R.id.file_size_text)).setText("");
						}
					});
				}
				catch (Exception e) {
					DebugLog.log(e);
				}
			}
		});
		mComputeSizeThread.start();
	}

	private void stopComputeSizeThread()
	{
		// interrupt only sets the thread's flag and does not wait for it; the reference is dropped
		// either way so the next start creates a new thread.
		if (mComputeSizeThread != null) {
			if (mComputeSizeThread.isAlive() && !mComputeSizeThread.isInterrupted()) {
				mComputeSizeThread.interrupt();
			}
			mComputeSizeThread= null;
		}
	}

	public void onResume()
	{
		// Files have no size thread. A folder is re-measured on resume only with a session passing
		// the "4.0.0" check, so a local folder's size is not recomputed after a pause.
		if (mIsFolder == false) {
			return;
		}
		
		if (mSession != null 
				&& QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFirmwareVersion())) {
			startComputeSizeThread();
		}
	}
	
	public void onPause()
	{
		if (mIsFolder == false) {
			return;
		}
		
		// Stops folder measuring while paused; onResume may start it again.
		stopComputeSizeThread();
	}

	/**
	 * Configures file buttons in layers like the folder version, inside one try: an item size
	 * Long.parseLong can't read throws NumberFormatException before any button gets its listener
	 * or visibility, and the method ends after printing the trace.
	 */
	private void initFileDetails()
	{
		try {
			if(mSession != null) {
				// Set only with a session, from the configured download path followed by the
				// selected server's name and "/", so mSelServer must be non-null whenever a
				// session exists.
				mFileItem.setDownloadDestPath(SystemConfig.getDownloadPath(mContext) + mSelServer.getName() + "/");
			}

			String size= (QCL_FileSizeConvert.convertToStringRepresentation(mContext, Long.parseLong(mFileItem.getSize()))).toString();
			((TextView)mContainerView.findViewById(R.id.file_size_text)).setText(size);

			for (int i= 0; i < FileDetailsMenuItemIds.length; i++) {
				View v= mContainerView.findViewById(FileDetailsMenuItemIds[i]);
				if (v != null) {
					// Defaults: streaming, airplayFromNas, dlnaFromNas, stream-in and both
					// transcode buttons start hidden, the rest visible; every listed button found
					// gets this listener, hidden ones included, so later steps only need to change
					// visibility.
					switch (FileDetailsMenuItemIds[i]) {
						case R.id.file_removeTranscodeButton:
						case R.id.file_addTranscodeButton:
						case R.id.file_streaminButton:
						case R.id.file_airplayFromNasButton:
						case R.id.file_dlnaFromNasButton:
						case R.id.file_streamingToButton:	v.setVisibility(View.GONE);		break;
						default:							v.setVisibility(View.VISIBLE);	break;
					}
					v.setOnClickListener(this);
				}
			}

			if (mSession == null) {
				// local mode
				for (int i= 0; i < FileDetailsMenuItemIds.length; i++) {
					View v= mContainerView.findViewById(FileDetailsMenuItemIds[i]);
					if (v != null) {
						// Without a session only share file, open, delete and rename are kept
						// visible.
						switch (FileDetailsMenuItemIds[i]) {
							// show open, rename, delete and share file only
							case R.id.file_sharefileButton:
							case R.id.file_openButton:
							case R.id.file_deleteButton:
							case R.id.file_renameButton:
									v.setVisibility(View.VISIBLE); break;
							default:	v.setVisibility(View.GONE);
						}
					}
				}
			}
			else {
				// Share link chain: cache-mount folders show zip and share link, other remote
				// folders hide both, otherwise share link shows for admins or when the "4.1.0"
				// check passes and is hidden for the rest.
				if (CommonResource.isInCacheMountFolder(mFilePath)) {
					mContainerView.findViewById(R.id.file_zipButton).setVisibility(View.VISIBLE);
					mContainerView.findViewById(R.id.file_sharelinkButton).setVisibility(View.VISIBLE);
				}
				else if (CommonResource.isInRemoteFolder()) {
					mContainerView.findViewById(R.id.file_zipButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_sharelinkButton).setVisibility(View.GONE);
				}
				else if (mSession.isAdmin()) {
					mContainerView.findViewById(R.id.file_sharelinkButton).setVisibility(View.VISIBLE);
				}
				else if (QCL_FirmwareParserUtil.validNASFWversion("4.1.0", mSession.getFirmwareVersion())) {
					mContainerView.findViewById(R.id.file_sharelinkButton).setVisibility(View.VISIBLE);
				}
				else if (mSession.isAdmin()) {
					mContainerView.findViewById(R.id.file_sharelinkButton).setVisibility(View.VISIBLE);
				}
				else {
					mContainerView.findViewById(R.id.file_sharelinkButton).setVisibility(View.GONE);
				}
			}

			// When MultiIconUtil falls back to the unknown-type icon the open button is hidden and
			// open-in's up focus points to itself, keeping D-pad focus off the hidden button;
			// otherwise up leads to open.
			if (MultiIconUtil.iconLargefilter(mFileItem) == com.zendavel.media.R.drawable.qbu_ic_filetype_unknow) {
				mContainerView.findViewById(R.id.file_openButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.file_openinButton).setNextFocusUpId(R.id.file_openinButton);
			}
			else {
				mContainerView.findViewById(R.id.file_openinButton).setNextFocusUpId(R.id.file_openButton);
			}

			if (mContainerView.findViewById(R.id.file_openinButton) != null) {
				// Open-in's label changes when the server's isTVRemoteByAuto is true.
				if (mSelServer != null && mSelServer.isTVRemoteByAuto()) {
					((TextView)mContainerView.findViewById(R.id.file_openinButton)).setText(com.zendavel.media.R.string.qcl_str_open_in_no_download);
				}
				else {
					((TextView)mContainerView.findViewById(R.id.file_openinButton)).setText(com.zendavel.media.R.string.str_open_in);
				}
			}				
			
			String type= mFileItem.getType();
			// Streaming choices are considered only for audio, photo and video items outside
			// remote folders, cache-mount folders counting as local here; a null type throws into
			// the generic catch.
			if ((CommonResource.isInRemoteFolder() == false || CommonResource.isInCacheMountFolder(mFilePath))
				&& (type.equals(CommonResource.AUDIO_TYPE) || type.equals(CommonResource.PHOTO_TYPE) || type.equals(CommonResource.VIDEO_TYPE))
			) {
				// display stream in option

				if (mSession != null) {
					// With the "4.2.0" check passed the streaming-to button replaces
					// airplayFromNas and dlnaFromNas, and mShowMultizone decides whether it shows;
					// otherwise those two show unless isTVRemoteServer is true.
					if (QCL_FirmwareParserUtil.validNASFWversion("4.2.0", mSession.getFirmwareVersion())) {
						if (mShowMultizone) {
							mContainerView.findViewById(R.id.file_streamingToButton).setVisibility(View.VISIBLE);
						}
						else {
							mContainerView.findViewById(R.id.file_streamingToButton).setVisibility(View.GONE);
						}
						mContainerView.findViewById(R.id.file_airplayFromNasButton).setVisibility(View.GONE);
						mContainerView.findViewById(R.id.file_dlnaFromNasButton).setVisibility(View.GONE);
					}
					else {
						mContainerView.findViewById(R.id.file_streamingToButton).setVisibility(View.GONE);
						if (mSelServer != null && mSelServer.isTVRemoteServer()) {
							mContainerView.findViewById(R.id.file_airplayFromNasButton).setVisibility(View.GONE);
							mContainerView.findViewById(R.id.file_dlnaFromNasButton).setVisibility(View.GONE);
						}
						else {
							mContainerView.findViewById(R.id.file_airplayFromNasButton).setVisibility(View.VISIBLE);
							mContainerView.findViewById(R.id.file_dlnaFromNasButton).setVisibility(View.VISIBLE);
						}
					}
				}
			}
			else {
				mContainerView.findViewById(R.id.file_streamingToButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.file_airplayFromNasButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.file_dlnaFromNasButton).setVisibility(View.GONE);
			}
			
			// Share now is forced visible here; only the recycle-bin rule below hides it again.
			mContainerView.findViewById(R.id.file_sharenowButton).setVisibility(View.VISIBLE);

			if (mSession != null) {
				// To-go box sessions drop share link, streaming, zip, unzip and transcode, and
				// delete becomes the last focus stop going down; non-admins also lose rename,
				// delete and move.
				if (mSession.isToGoBox()) {
					mContainerView.findViewById(R.id.file_sharelinkButton).setVisibility(View.GONE);

					mContainerView.findViewById(R.id.file_airplayFromNasButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_dlnaFromNasButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_streamingToButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_zipButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_unzipButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_addTranscodeButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_removeTranscodeButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_deleteButton).setNextFocusDownId(R.id.file_deleteButton);

					if (mSession.isAdmin() == false) {
						mContainerView.findViewById(R.id.file_renameButton).setVisibility(View.GONE);
						mContainerView.findViewById(R.id.file_deleteButton).setVisibility(View.GONE);
						mContainerView.findViewById(R.id.file_moveButton).setVisibility(View.GONE);
					}
				}
				else if (CommonResource.isInRemoteFolder() && CommonResource.isInCacheMountFolder(mFilePath) == false) {
					// Remote folders that aren't cache mounts drop unzip, share link, streaming,
					// zip and transcode.
					mContainerView.findViewById(R.id.file_unzipButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_sharelinkButton).setVisibility(View.GONE);

					mContainerView.findViewById(R.id.file_airplayFromNasButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_dlnaFromNasButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_streamingToButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_zipButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_unzipButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_addTranscodeButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_removeTranscodeButton).setVisibility(View.GONE);
				}
				else {
					// Unzip shows only when the lower-cased extension is a key of
					// ARCHIVE_TYPE_LIST, so "ZIP" and "zip" behave alike.
					if (CommonResource.ARCHIVE_TYPE_LIST.get(mFileItem.getExtention().toLowerCase()) != null) {
						mContainerView.findViewById(R.id.file_unzipButton).setVisibility(View.VISIBLE);
					}
					else {
						mContainerView.findViewById(R.id.file_unzipButton).setVisibility(View.GONE);
					}

					if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFirmwareVersion())
						|| QneHelpUtils.isQNEServer(mSession.getServer()))
					{
						// nas support transcode only when firmware is >= 4.0.0
						// qne is not dependent on firmware version
						if (mSession.isAdmin() && type.equals(CommonResource.VIDEO_TYPE)) {
							// Transcode actions need an admin, a video item and a current folder
							// path without "@Transcode"; an isTVRemoteServer server also disables
							// them. When shown, delete's down focus moves to add-transcode and
							// stops at remove-transcode; otherwise delete is the bottom stop.
							boolean isTranscodeFile= !CommonResource.getCurrentFolderPath().contains("@Transcode");
							if (isTranscodeFile && mSelServer != null && mSelServer.isTVRemoteServer()) {
								isTranscodeFile= false;
							}
							if (isTranscodeFile) {
								mContainerView.findViewById(R.id.file_addTranscodeButton).setVisibility(View.VISIBLE);
								mContainerView.findViewById(R.id.file_removeTranscodeButton).setVisibility(View.VISIBLE);

								mContainerView.findViewById(R.id.file_removeTranscodeButton).setNextFocusDownId(R.id.file_removeTranscodeButton);
								mContainerView.findViewById(R.id.file_deleteButton).setNextFocusDownId(R.id.file_addTranscodeButton);
							}
							else {
								mContainerView.findViewById(R.id.file_addTranscodeButton).setVisibility(View.GONE);
								mContainerView.findViewById(R.id.file_removeTranscodeButton).setVisibility(View.GONE);
								mContainerView.findViewById(R.id.file_deleteButton).setNextFocusDownId(R.id.file_deleteButton);
							}
						}
						else {
							mContainerView.findViewById(R.id.file_addTranscodeButton).setVisibility(View.GONE);
							mContainerView.findViewById(R.id.file_removeTranscodeButton).setVisibility(View.GONE);
							mContainerView.findViewById(R.id.file_deleteButton).setNextFocusDownId(R.id.file_deleteButton);
						}

					}
					else {
						// Failing both checks also hides zip.
						mContainerView.findViewById(R.id.file_addTranscodeButton).setVisibility(View.GONE);
						mContainerView.findViewById(R.id.file_removeTranscodeButton).setVisibility(View.GONE);
						mContainerView.findViewById(R.id.file_zipButton).setVisibility(View.GONE);
						mContainerView.findViewById(R.id.file_deleteButton).setNextFocusDownId(R.id.file_deleteButton);
					}

					// Recover is hidden inside cache-mount folders.
					if (CommonResource.isInCacheMountFolder(mFilePath)) {
						mContainerView.findViewById(R.id.file_recoverButton).setVisibility(View.GONE);
					}
				}
			}

			// process transcode button's visibility
			if (mSession != null) {
				// The session's getHwts value overrides the above: 0 hides both transcode buttons,
				// a positive value leaves them, and a negative value defers to the transcode
				// server status, where anything below 1 hides them. Hwts -1 with status 0 hides;
				// hwts -1 with status 1 keeps whatever was set.
				if(mSession.getHwts() >= 0) {
					if(mSession.getHwts() == 0) {
						mContainerView.findViewById(R.id.file_addTranscodeButton).setVisibility(View.GONE);
						mContainerView.findViewById(R.id.file_removeTranscodeButton).setVisibility(View.GONE);
					}
				}
				else if(mSession.getTranscodeServerStatus() < 1) {
					mContainerView.findViewById(R.id.file_addTranscodeButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_removeTranscodeButton).setVisibility(View.GONE);
				}
			}

			// special case for ES NAS
			boolean isHandled= false;
			// For models isESNAS accepts, streaming and transcode go and zip is forced visible;
			// isHandled then keeps encrypt and decrypt hidden further down.
			if (mSession != null && mSession.getServer() != null && QCL_QNAPCommonResource.isESNAS(mSession.getServer().getInternalModelName())) {
				mContainerView.findViewById(R.id.file_airplayFromNasButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.file_dlnaFromNasButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.file_streamingToButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.file_addTranscodeButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.file_removeTranscodeButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.file_zipButton).setVisibility(View.VISIBLE);
				isHandled= true;
			}

			if(mSession != null) {
				// Inside the recycle bin, except on isQNEServer servers, every action that reads
				// or changes the file is hidden while recover and empty are left as set; outside
				// it both recycle actions go. isHandled also keeps encryption hidden.
				if (CommonResource.isInRecycle(CommonResource.getRemoteFolderDisplayName(mFilePath)) && !QneHelpUtils.isQNEServer(mSession.getServer())) {
					mContainerView.findViewById(R.id.file_openButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_openinButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_downloadButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_airplayFromNasButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_dlnaFromNasButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_streamingToButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_sharelinkButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_sharenowButton).setVisibility(View.GONE);
					if (mContainerView.findViewById(R.id.file_sharefileButton) != null) {
						mContainerView.findViewById(R.id.file_sharefileButton).setVisibility(View.GONE);
					}
					mContainerView.findViewById(R.id.file_zipButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_unzipButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_renameButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_copyButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_moveButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_addTranscodeButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_removeTranscodeButton).setVisibility(View.GONE);
					isHandled= true;
				} else {
					mContainerView.findViewById(R.id.file_recoverButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_emptyRecycleBinButton).setVisibility(View.GONE);
				}

				// Items under folders CommonResource.isInMPTorODDFolder matches lose delete,
				// rename, move, zip, unzip, streaming and transcode, and also count as handled.
				if (CommonResource.isInMPTorODDFolder(mFilePath)) {
					mContainerView.findViewById(R.id.file_deleteButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_airplayFromNasButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_dlnaFromNasButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_streamingToButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_zipButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_unzipButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_renameButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_moveButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_addTranscodeButton).setVisibility(View.GONE);
					mContainerView.findViewById(R.id.file_removeTranscodeButton).setVisibility(View.GONE);

					isHandled= true;
				}
			}

			// Share file is hidden unconditionally once this point is reached, in local mode too,
			// overriding the earlier local rule that showed it.
			if (mContainerView.findViewById(R.id.file_sharefileButton) != null) {
				mContainerView.findViewById(R.id.file_sharefileButton).setVisibility(View.GONE);
			}

			boolean encryptDecrypt = true;
			// Encryption needs a session and either an isQNEServer server or a passing "4.4.1"
			// check.
			if(mSession == null
					|| (!QneHelpUtils.isQNEServer(mSession.getServer()) && !QCL_FirmwareParserUtil.validNASFWversion("4.4.1", mSession.getFirmwareVersion()))) {
				encryptDecrypt = false;
			}

			// Order matters: with no session encryptDecrypt is false, so the || stops before
			// mSession.isToGoBox() is called on null.
			if (isHandled || !encryptDecrypt || mSession.isToGoBox()) {
				mContainerView.findViewById(R.id.file_qencencryptButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.file_qencdecryptButton).setVisibility(View.GONE);

			} else if (CommonResource.isInMPTorODDFolder(mFilePath)
					|| CommonResource.isInISOFolder(mFilePath)) {
				mContainerView.findViewById(R.id.file_qencencryptButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.file_qencdecryptButton).setVisibility(View.GONE);
			}
			else {
				// Exactly one of the pair shows: decrypt when isQENCFile is true, encrypt
				// otherwise.
				mContainerView.findViewById(R.id.file_qencencryptButton).setVisibility(mFileItem.isQENCFile() ? View.GONE : View.VISIBLE);
				mContainerView.findViewById(R.id.file_qencdecryptButton).setVisibility(mFileItem.isQENCFile() ? View.VISIBLE : View.GONE);
			}
			// For isQNEServer servers a final pass hides share link, recycle actions, transcode
			// and streaming regardless of earlier steps.
			if (QneHelpUtils.isQNEServer(mSelServer)) {
				mContainerView.findViewById(R.id.file_sharelinkButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.file_emptyRecycleBinButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.file_recoverButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.file_removeTranscodeButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.file_addTranscodeButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.file_airplayFromNasButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.file_dlnaFromNasButton).setVisibility(View.GONE);
				mContainerView.findViewById(R.id.file_streamingToButton).setVisibility(View.GONE);
			}

			// Runs after all file visibility rules so the group headers match the final button
			// state.
			checkMenuGrouphowStatus();
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides each group header whose buttons are all hidden and shows it otherwise. It reads
	 * current visibility, so it reflects whatever the init methods decided and must be called
	 * after them.
	 */
	private void checkMenuGrouphowStatus()
	{
		// For folders the open, share and save groups each follow a single button: open, share
		// link and download respectively.
		if (mIsFolder) {
			// open group
			if (mContainerView.findViewById(R.id.folder_openButton).getVisibility() != View.VISIBLE) {
				mContainerView.findViewById(R.id.folder_detail_group_open).setVisibility(View.GONE);
			}
			else {
				mContainerView.findViewById(R.id.folder_detail_group_open).setVisibility(View.VISIBLE);
			}

			// share group
			if (mContainerView.findViewById(R.id.folder_sharelinkButton).getVisibility() != View.VISIBLE) {
				mContainerView.findViewById(R.id.folder_detail_group_share).setVisibility(View.GONE);
			}
			else {
				mContainerView.findViewById(R.id.folder_detail_group_share).setVisibility(View.VISIBLE);
			}

			// save group
			if(mContainerView.findViewById(R.id.folder_downloadButton).getVisibility() != View.VISIBLE)
			{
				mContainerView.findViewById(R.id.folder_detail_group_save).setVisibility(View.GONE);
			}
			else {
				mContainerView.findViewById(R.id.folder_detail_group_save).setVisibility(View.VISIBLE);
			}

			// other group
			boolean isGroupEmpty= true;
			// The other group shows if any of these management buttons is visible; open, download
			// and share link are not counted, since they have their own groups.
			for (int i= 0; i < FolderDetailsMenuItemIds.length; i++) {
				View v= mContainerView.findViewById(FolderDetailsMenuItemIds[i]);
				if (v != null) {
					switch (FolderDetailsMenuItemIds[i]) {
						case R.id.folder_renameButton:
						case R.id.folder_copyButton:
						case R.id.folder_moveButton:
						case R.id.folder_deleteButton:
						case R.id.folder_zipButton:
						case R.id.folder_recoverButton:
						case R.id.folder_emptyRecycleBinButton:
						case R.id.folder_removeMyFavoriteButton:
						case R.id.folder_addMyFavoriteButton:	if (v.getVisibility() == View.VISIBLE) {
																	isGroupEmpty= false;
																}
																break;
					}
				}
			}
			if (isGroupEmpty) {
				mContainerView.findViewById(R.id.folder_detail_group_other).setVisibility(View.GONE);
			}
			else {
				mContainerView.findViewById(R.id.folder_detail_group_other).setVisibility(View.VISIBLE);
			}
		}
		else {
			// open group
			if (  (mContainerView.findViewById(R.id.file_openButton).getVisibility() != View.VISIBLE)
				&&(mContainerView.findViewById(R.id.file_openinButton).getVisibility() != View.VISIBLE)
			) {
				mContainerView.findViewById(R.id.file_detail_group_open).setVisibility(View.GONE);
			}
			else {
				mContainerView.findViewById(R.id.file_detail_group_open).setVisibility(View.VISIBLE);
			}

			// share group
			if (  (mContainerView.findViewById(R.id.file_sharenowButton).getVisibility() != View.VISIBLE)
				&&(mContainerView.findViewById(R.id.file_sharelinkButton).getVisibility() != View.VISIBLE)
			) {
				mContainerView.findViewById(R.id.file_detail_group_share).setVisibility(View.GONE);
			}
			else {
				mContainerView.findViewById(R.id.file_detail_group_share).setVisibility(View.VISIBLE);
			}

			// save group
			if (mContainerView.findViewById(R.id.file_downloadButton).getVisibility() != View.VISIBLE) {
				mContainerView.findViewById(R.id.file_detail_group_save).setVisibility(View.GONE);
			}
			else {
				mContainerView.findViewById(R.id.file_detail_group_save).setVisibility(View.VISIBLE);
			}

			// other group
			boolean isGroupEmpty= true;
			// For files the open group needs open or open-in and the share group share now or
			// share link; this loop skips stream-in, share file and the encrypt/decrypt buttons,
			// so those alone never keep the other group visible.
			for (int i= 0; i < FileDetailsMenuItemIds.length; i++) {
				View v= mContainerView.findViewById(FileDetailsMenuItemIds[i]);
				if (v != null) {
					switch (FileDetailsMenuItemIds[i]) {
						case R.id.file_renameButton:
						case R.id.file_copyButton:
						case R.id.file_moveButton:
						case R.id.file_deleteButton:
						case R.id.file_addTranscodeButton:
						case R.id.file_removeTranscodeButton:
						case R.id.file_zipButton:
						case R.id.file_unzipButton:
						case R.id.file_recoverButton:
						case R.id.file_emptyRecycleBinButton:
						case R.id.file_streamingToButton:
						case R.id.file_airplayFromNasButton:
						case R.id.file_dlnaFromNasButton:	if (v.getVisibility() == View.VISIBLE) {
																isGroupEmpty= false;
															}
															break;
					}
				}
			}
			if (isGroupEmpty) {
				mContainerView.findViewById(R.id.file_detail_group_other).setVisibility(View.GONE);
			}
			else {
				mContainerView.findViewById(R.id.file_detail_group_other).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Taps within 800 ms of the previous one are dropped, and the timestamp is updated even
		// for dropped taps: with taps at 1000, 1500 and 2400 ms the second is dropped (500 ms) and
		// the third passes (900 ms).
		long currentClickTime= SystemClock.uptimeMillis();
		long elapsedTime= currentClickTime - mLastClickTime;
		mLastClickTime= currentClickTime;
		// prevent from double-click
		if (elapsedTime <= 800) {
			return;
		}

		// command type sent with the broadcast
		int ct= 0;
		// Each button maps to an integer command code, file and folder twins sharing a code; ids
		// not listed return without sending anything.
		switch (v.getId()) {
			case R.id.file_copyButton:
			case R.id.folder_copyButton:						ct= 6;
																break;
			case R.id.file_moveButton:
			case R.id.folder_moveButton:						ct= 7;
																break;
			case R.id.file_renameButton:
			case R.id.folder_renameButton:						ct= 5;
																break;
			case R.id.file_deleteButton:
			case R.id.folder_deleteButton:						ct= 8;
																break;
			case R.id.file_downloadButton:
			case R.id.folder_downloadButton:					ct= 3;
																break;
			case R.id.file_openButton:
			case R.id.folder_openButton:						ct= 0;
																break;
			case R.id.file_sharelinkButton:
			case R.id.folder_sharelinkButton:					ct= 1;
																break;
			case R.id.file_openinButton:						ct= 4;
																break;
			case R.id.file_streaminButton:						ct= 9;
																break;
			case R.id.file_addTranscodeButton:					ct= 10;
																break;
			case R.id.file_unzipButton:							ct= 15;
																break;
			case R.id.file_removeTranscodeButton:				ct= 11;
																break;
			case R.id.file_zipButton:
			case R.id.folder_zipButton:							ct= 14;
																break;
			case R.id.file_sharefileButton:						ct= 2;
																break;
			case R.id.folder_recoverButton:
			case R.id.file_recoverButton:						ct= 19;
																break;
			case R.id.folder_emptyRecycleBinButton:
			case R.id.file_emptyRecycleBinButton:				ct= 20;
																break;
			case R.id.file_sharenowButton:						ct= 17;
																break;
			case R.id.file_streamingToButton:					ct= 16;
																break;
			case R.id.file_airplayFromNasButton:				ct= 12;
																break;
			case R.id.file_dlnaFromNasButton:					ct= 13;
																break;
			case R.id.file_qencencryptButton:					ct= 23;
																break;
			case R.id.file_qencdecryptButton:					ct= 24;
																break;
			case R.id.folder_addMyFavoriteButton:				ct= 22;
																break;
			case R.id.folder_removeMyFavoriteButton:			ct= 21;
																break;
			default:											return;
		}
		// The receiver gets the folder flag, the item's list position and the code; this
		// controller does not perform the action itself.
		BaseFileListFragment.sendFileDetailCommandBroadcast(mContext, mIsFolder, mPosition, ct);
	}
}
