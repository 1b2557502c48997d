/*
 * Hosts the tablet file-list screen, placing one of three content fragments (NAS browser,
 * downloaded files, share links) in item_folder_container and keeping the left-panel and drawer
 * folder lists in step with it. Each swap removes the other two fragments and nulls their fields,
 * so key presses, clicks and grid-column changes go to whichever fragment field is set. onResume
 * acquires a session on a worker thread, then hands it to the drawer adapter and the folder-list
 * fragment and builds the multi-zone manager that drives the output-device menu item. Multi-zone
 * switch events from the EventBus reset the matching media player and open its player activity in
 * the chosen output mode.
 */
package com.zendavel.qfilehd.activity.nasfilelist;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.PopupMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zendavel.common.qtshttpapi.CommandResultController;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManager;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.HelperUtil;
import com.zendavel.common.util.MessageEvent;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.QnapPlayListPlayerFragment;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.QfileApplication;
import com.zendavel.qfile.activity.globalsettings.GlobalSettings;
import com.zendavel.qfilehd.activity.nasfilelist.ItemFolderListAdapter.ItemFolderData;
import com.zendavel.qfilehd.activity.sharelinklist.ShareLinkListFragment;
import com.zendavel.qfile.controller.LegacySession;
import com.zendavel.qfile.activity.transferstatus.TransferStatusSummary;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfile.mediaplayer.AudioPlayer;
import com.zendavel.qfilehd.mediaplayer.MediaPlayerManager;
import com.zendavel.qfilehd.mediaplayer.PhotoPlayer;
import com.zendavel.qfile.mediaplayer.VideoPlayer;
import com.zendavel.qfilehd.multizone.MultiZoneManager;
import com.zendavel.qfilehd.multizone.MultiZoneUtil;
import com.zendavel.qfilehd.postevent.MultiZoneSwitchEvent;

import de.greenrobot.event.EventBus;

public class NasFileListHD extends BaseNasFileListHD{
    private static String	Tag = "[NasFileListHD] --->";
	/**
	 * Keys of the fragment arguments bundle; KEY_DO_ROOT_LIST is true only for the fragment added
	 * in onCreate and false for those built by changeToNasFolder.
	 */
	public static final String KEY_DO_ROOT_LIST = "DoRootList";
	public static final String KEY_INTENT = "Intent";
	
	/**
	 * The three content fragments; a field is null whenever its fragment is not in the container.
	 */
	private NasFileListFragment	mNasFileListFragment = null;
	private DownloadFolderFileListFragment	mDownloadFolderFileListFragment = null;
	private ShareLinkListFragment	mShareLinkListFragment = null;
	/**
	 * Kept from onPrepareOptionsMenu so outputModeIconChange can reach the output-device item;
	 * null until the menu is first prepared.
	 */
	private Menu mMenu=null;
	/**
	 * Written by the onResume worker thread and read on the main thread by onEvent and
	 * initMultiZoneManager; null until the first acquisition returns.
	 */
	private volatile Session session = null;
	/**
	 * Becomes true once a support check in initMultiZoneManager has run with a non-null session.
	 */
	private boolean mMultiZoneSessionChecked = false;
	/**
	 * Created on the first resume and reused after reset() on each later one.
	 */
	private CommandResultController	mCommandResultController = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only a fresh start builds players, the fragment and the cast manager; after recreation
		// the fragment manager restores the fragment itself, and the fields here stay null.
		if (savedInstanceState == null) {
            mPhotoPlayerManager =
            		MediaPlayerManager.initialize(this, SelServer, null, "photo");

            mAudioPlayerManager =
            		MediaPlayerManager.initialize(this, SelServer, null, "audio");

            mVideoPlayerManager =
            		MediaPlayerManager.initialize(this, SelServer, null, "video");
           
			mNasFileListFragment = new NasFileListFragment();
			mCastManager = QfileApplication.getCastManager(this);
			
            Bundle	bundle = new Bundle();
            // The launch intent goes to the fragment unchanged, so it sees the same extras the
            // activity got.
            bundle.putParcelable(KEY_INTENT, getIntent());
            bundle.putBoolean(KEY_DO_ROOT_LIST, true);
            mNasFileListFragment.setArguments(bundle);
            // With the manager null, the next initMultiZoneManager call counts as a first init and
            // sets output mode 0.
            mMultiZoneManager = null;
            getSupportFragmentManager().beginTransaction()
					.add(R.id.item_folder_container, mNasFileListFragment)
					.commit();
            // The QGenie button is shown only for a QGenie server reached with a non-guest login.
            if (SelServer != null && SelServer.isQGenie() && !SelServer.isGuestLogin()) {
            	findViewById(R.id.qgenie).setVisibility(View.VISIBLE);
            }
        }
		// Registered on every create and matched by unregister in onDestroy; onEvent receives
		// MessageEvent posts only while registered.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMultiZoneManager != null)
			mMultiZoneManager.destroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		checkLeftDrawerPanelStatus();

		if (null == mCommandResultController) {
			mCommandResultController = new CommandResultController();
		} else {
			mCommandResultController.reset();
		}

		// A new thread runs on each resume; the manager, drawer adapter and folder-list fragment
		// receive the session only after acquireSession returns, so code running right after
		// onResume may still see the previous or a null session.
		new Thread(new Runnable() {
			@Override
			public void run() {
				NasFileListHD.this.session = SessionManager.getSingletonObject().acquireSession(getServer(),
						mCommandResultController);
				// initMultiZoneManager is synchronized because onPrepareOptionsMenu also calls it
				// on the main thread.
				initMultiZoneManager();
				if (mDrawerFolderListAdapter != null) {
					mDrawerFolderListAdapter.setSession(session);
				}

				if (mItemFolderListFragment != null) {
					mItemFolderListFragment.setSession(session);
				}
			}
		}).start();

		// This line runs without waiting for the worker thread, so on the first resume the manager
		// may still be null and the handler is not attached here.
		if (mMultiZoneManager != null) mMultiZoneManager.setCallbackHandler(true, multiZoneResultHandler);
		if (mCastManager != null) {
			mCastManager.onUiVisibilityChanged(true);
		}
	}
	
	@Override
    protected void onPause() {
	  // Detaches the audio callback and the multi-zone handler so results are not delivered to
	  // this activity while it is paused.
	  if (mAudioPlayerManager != null) 
		mAudioPlayerManager.setHandlerCallback (null);
	  if (mMultiZoneManager != null) mMultiZoneManager.setCallbackHandler(false, multiZoneResultHandler);
	  super.onPause();
	}
    
    @Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
    	DebugLog.log (Tag+"onPrepareOptionsMenu()");
		mMenu=menu;

		// Builds the manager lazily when multi-zone is to be shown and onResume has not built it
		// yet.
		if (mMultiZoneManager == null && CommonResource.showMultizone) initMultiZoneManager();

		// The output icon is refreshed only when multi-zone may be shown and the user is not in a
		// remote folder; in every other case the item is hidden.
		if (CommonResource.isCanShowMultizone() && CommonResource.showMultizone && !CommonResource.isInRemoteFolder()) {
	    	outputModeIconChange (mMultiZoneManager.getRenderDeviceOutputMode());
    	} else {
    		if (menu.findItem(R.id.action_select_output_device) != null)
    			menu.findItem(R.id.action_select_output_device).setVisible(false);
    	}

		return super.onPrepareOptionsMenu(menu);
	}
    
    @Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Column count depends on orientation, so it is read again after every configuration
		// change.
		changeGridViewNumColumns();
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Fragments get the key first and the first one returning true consumes it; Back or Escape
		// with a drawer open closes the drawers and returns focus to the visible fragment.
		// Otherwise super runs only if SUPPORT_ACTION_HOME_KEY_TO_FINISH is set or the key is not
		// Back, so with the flag false a Back press with closed drawers returns true and does
		// nothing.
		boolean haveHandled = true;
		
		if ((mNasFileListFragment != null && mNasFileListFragment.keyDownEvent(keyCode, event)) ||
				(mDownloadFolderFileListFragment != null && mDownloadFolderFileListFragment.keyDownEvent(keyCode, event)) ||
				(mShareLinkListFragment != null && mShareLinkListFragment.keyDownEvent(keyCode, event))) {
			return true;
		}
		
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) && isDrawersOpen()) {
			// if leftDrawerPanel open, close it
			closeDrawers();
			if (mNasFileListFragment != null) {
				mNasFileListFragment.requestDefaultFocus();
			} else if (mDownloadFolderFileListFragment != null) {
				mDownloadFolderFileListFragment.requestDefaultFocus();
			} else if (mShareLinkListFragment != null) {
				mShareLinkListFragment.requestDefaultFocus();
			}
		} else if (SUPPORT_ACTION_HOME_KEY_TO_FINISH || keyCode != KeyEvent.KEYCODE_BACK) {
			haveHandled = super.onKeyDown(keyCode, event);
		}
		return haveHandled;
	}
    
    @Override
	public void onClick(View v) {
    	switch(v.getId()) {
    	case 1000:
    		finish();
    		break;
    		
    	case R.id.rootItem:
    		// A null folder makes changeToNasFolder open the NAS browser at an empty initial path,
    		// or hands null to the existing fragment's onFolderClicked.
    		changeToNasFolder(null);
    		closeDrawers();
    		break;
    		
    	case R.id.transferStatus:
    		// The NAS fragment's own listener is used when it is shown; otherwise the summary
    		// opens directly after a network check.
    		if (mNasFileListFragment != null) {
    			mNasFileListFragment.enterTransferStatusEvent.onClick(v);
    		} else {
    			showTransferStatusSummary();
    		}
    		break;
    		
    	case R.id.qgenie: {
    		// Kept in a local so the anonymous menu listener can hand the clicked view to the
    		// fragment's listeners.
    		View	view = v;
    		PopupMenu	popupMenu = new PopupMenu(this, v);
    		MenuInflater	inflater = popupMenu.getMenuInflater();
    		inflater.inflate(R.menu.qgenie_menu, popupMenu.getMenu());
    		
    		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					switch (item.getItemId()) {
					case R.id.qgenie_settings:
						if (mNasFileListFragment != null) {
							mNasFileListFragment.enterToGoBoxSettingsEvent.onClick(view);
						}
						break;
						
					case R.id.qgenie_phonebook:
						if (mNasFileListFragment != null) {
							mNasFileListFragment.enterContactsBackupEvent.onClick(view);
						}
						break;
					}
					
					return false;
				}
			});
    		popupMenu.show();
    		break;
    	}
    		
    	case R.id.settings:
    		// Same split as the transfer-status case: the fragment's listener when present, else
    		// GlobalSettings directly.
    		if (mNasFileListFragment != null) {
    			mNasFileListFragment.enterSettingEvent.onClick(v);
    		} else {
    			showSettings();
    		}
    		break;
    	}
	}
    
    @Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// The item is read from mDrawerFolderListAdapter whichever of the two lists was clicked.
		if (adapter == mItemFolderListView || adapter == mDrawerFolderListView) {
			ItemFolderData	fd = (ItemFolderData) mDrawerFolderListAdapter.getItem(position);
			if (fd != null) {
				// Each flag is true for the list that was not clicked: a drawer click passes
				// (false, true), a panel click passes (true, false).
				setItemFolderSelected(position, adapter != mDrawerFolderListView, adapter != mItemFolderListView);
				if (adapter == mDrawerFolderListView) {
					closeDrawers();
				}
				
				// The folder type picks the content: 2 shows downloaded files, 3 shows share
				// links, and 4 to 7 go to the NAS browser.
				switch (fd.mType) {
				
				case 2:
					// If the downloads fragment is already shown it is only notified; otherwise
					// the other fragments are removed and it is added in one transaction.
					if (mDownloadFolderFileListFragment != null) {
						mDownloadFolderFileListFragment.onDownloadFolderClicked();
					} else {
						// The NAS root row loses its highlight because a non-NAS folder now owns
						// the container.
						setNasRootItemSelected(false);
						FragmentManager	fm = getSupportFragmentManager();
						FragmentTransaction	ft = fm.beginTransaction();
						if (mNasFileListFragment != null) {
							ft.remove(mNasFileListFragment);
							mNasFileListFragment = null;
						}
						if (mShareLinkListFragment != null) {
							ft.remove(mShareLinkListFragment);
							mShareLinkListFragment = null;
						}
						mDownloadFolderFileListFragment = new DownloadFolderFileListFragment();
						ft.add(R.id.item_folder_container, mDownloadFolderFileListFragment);
						ft.commit();
					}
					break;
					
				case 3:
					if (mShareLinkListFragment != null) {
						mShareLinkListFragment.onShareLinkFolderClicked();
					} else {
						setNasRootItemSelected(false);
						FragmentManager	fm = getSupportFragmentManager();
						FragmentTransaction	ft = fm.beginTransaction();
						if (mNasFileListFragment != null) {
							ft.remove(mNasFileListFragment);
							mNasFileListFragment = null;
						}
						if (mDownloadFolderFileListFragment != null) {
							ft.remove(mDownloadFolderFileListFragment);
							mDownloadFolderFileListFragment = null;
						}
						// The share-link fragment gets a new intent carrying only the server, not
						// the activity's launch intent.
						Intent	intent = new Intent();
						intent.putExtra("server", SelServer);
						Bundle	bundle = new Bundle();
						bundle.putParcelable(KEY_INTENT, intent);
						mShareLinkListFragment = new ShareLinkListFragment();
						mShareLinkListFragment.setArguments(bundle);
						ft.add(R.id.item_folder_container, mShareLinkListFragment);
						ft.commit();
					}
					break;
					
				case 4:
				case 5:
				case 6:
				case 7:
					changeToNasFolder(fd);
					break;
				}
			}
		}
	}
	
	/**
	 * Reads numColumns from a style chosen by orientation and, in landscape, by
	 * PIN_THE_LEFT_PANEL; for example landscape with the panel pinned uses the PinLeftDrawer
	 * style, and a style without the attribute yields 4.
	 */
	public int getGridViewNumColumns() {
		int	numColumns = -1;
		int	resId;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			resId = R.style.FileListGridItemNumColumns;
		} else {
			resId = SystemConfig.PIN_THE_LEFT_PANEL ?
					R.style.FileListGridItemNumColumns_Landscape_PinLeftDrawer :
					R.style.FileListGridItemNumColumns_Landscape_LeftDrawerClose;
		}
		int[]	attrs = new int[] {android.R.attr.numColumns};
		TypedArray	ta = obtainStyledAttributes(resId, attrs);
		numColumns = ta.getInt(0, 4);
		ta.recycle();
		return numColumns;
	}
    
	/**
	 * Only a positive count is applied, only to the NAS or downloads grid, and setNumColumns is
	 * skipped when the grid already has that count.
	 */
	private void changeGridViewNumColumns() {
		int	numColumns = getGridViewNumColumns();
		if(numColumns>0) {
			if (mNasFileListFragment != null) {
				if (mNasFileListFragment.mGridView != null &&
						mNasFileListFragment.mGridView.getNumColumns() != numColumns) {
					mNasFileListFragment.mGridView.setNumColumns(numColumns);
				}
			} else if (mDownloadFolderFileListFragment != null) {
				if (mDownloadFolderFileListFragment.mGridView != null && 
						mDownloadFolderFileListFragment.mGridView.getNumColumns() != numColumns) {
					mDownloadFolderFileListFragment.mGridView.setNumColumns(numColumns);
				}
			}
		}
	}
	
	/**
	 * Reuses the shown NAS fragment when there is one; otherwise removes the other fragments and
	 * adds a new one whose start path is "" for null, "/home/.Qsync" for type 4, or the folder
	 * item's original path.
	 */
	public void changeToNasFolder(ItemFolderData rootFolder) {
		if (mNasFileListFragment != null) {
			mNasFileListFragment.onFolderClicked(rootFolder);
		} else {
			FragmentManager	manager = getSupportFragmentManager();
			FragmentTransaction	transaction = manager.beginTransaction();
			if (mDownloadFolderFileListFragment != null) {
				transaction.remove(mDownloadFolderFileListFragment);
				mDownloadFolderFileListFragment = null;
			}
			if (mShareLinkListFragment != null) {
				transaction.remove(mShareLinkListFragment);
				mShareLinkListFragment = null;
			}
			
			Intent	intent = new Intent();
			intent.putExtra("server", SelServer);

			String	initPath;
			if (rootFolder == null) {
				initPath = "";
			} else {
				if (rootFolder.mType == 4) {
					initPath = "/home/.Qsync";
				} else {
					initPath = rootFolder.mFileItem.getOriginalPath();
				}
			}
			intent.putExtra("current_folder_path", initPath);
			
			final Bundle bundle = new Bundle();
			bundle.putParcelable(KEY_INTENT, intent);
			// False here, unlike the fragment added in onCreate.
			bundle.putBoolean(KEY_DO_ROOT_LIST, false);
            
			mNasFileListFragment = new NasFileListFragment();  
			mNasFileListFragment.setArguments(bundle);
			transaction.add(R.id.item_folder_container, mNasFileListFragment);
			transaction.commit();
		}
	}
	
	/**
	 * Swaps the background of the rootItem row in both the panel and the drawer: the checked
	 * selector when selected, the plain one otherwise.
	 */
	public void setNasRootItemSelected(boolean selected) {
		int	resId = selected ? R.drawable.hd_left_drawer_list_checked_selector
				: R.drawable.hd_left_drawer_list_selector;
		if (mItemFolderListFragment != null) {
			View	rootView = mItemFolderListFragment.getRootView();
			if (rootView != null) {
				View	rootItem = rootView.findViewById(R.id.rootItem);
				if (rootItem != null) rootItem.setBackgroundResource(resId);
			}
		}
		if (mDrawerNasListView != null) {
			View	rootItem = mDrawerNasListView.findViewById(R.id.rootItem);
			if (rootItem != null) rootItem.setBackgroundResource(resId);
		}
	}
	
	/**
	 * Maps a NAS path to a drawer row: "/Multimedia" splits to ["", "Multimedia"] and matches by
	 * name, "/home/.Qsync" splits to three parts and matches the type-4 row, while
	 * "/Multimedia/Photos" returns with nothing changed. A null path or "/" leaves the position at
	 * -1, which selects the root row and clears both lists.
	 */
	public void nasFolderChanged(String rootPath) {
		int	adapterPos = -1;
		if (rootPath != null && rootPath.length() > 1) {
			// Returns before any selection change when the adapter is not built yet.
			if (mDrawerFolderListAdapter == null) {
				return;
			}
			String[] paths = rootPath.split("/");
			if (paths.length > 2) {
				if (!rootPath.equals("/home/.Qsync")) {
					return;
				} else {
					// QSync folder
					int	count = mDrawerFolderListAdapter.getCount();
					for (int i = 0; i < count; i++) {
						ItemFolderData	folderItem = (ItemFolderData) mDrawerFolderListAdapter.getItem(i);
						if (folderItem.mType == 4) {
							adapterPos = i;
							break;
						}
					}
				}
			} else {
				int	count = mDrawerFolderListAdapter.getCount();
				for (int i = 0; i < count; i++) {
					ItemFolderData	folderItem = (ItemFolderData) mDrawerFolderListAdapter.getItem(i);
					if (folderItem.mName.equals(paths[1])) {
						adapterPos = i;
						break;
					}
				}
			}
		}
		// The root row is highlighted only when no folder row matched.
		setNasRootItemSelected(adapterPos == -1);
		boolean	ensureVisible = false;
		if (mItemFolderListView != null) {
			if (adapterPos == -1) {
				mItemFolderListView.clearChoices();
			} else if (mItemFolderListView.getCheckedItemPosition() != adapterPos) {
				mItemFolderListView.setItemChecked(adapterPos, true);
				ensureVisible = true;
			}
		}
		if (mDrawerFolderListView != null) {
			if (adapterPos == -1) {
				mDrawerFolderListView.clearChoices();
			} else if (mDrawerFolderListView.getCheckedItemPosition() != adapterPos) {
				mDrawerFolderListView.setItemChecked(adapterPos, true);
				ensureVisible = true;
			}
		}
		// Move the item to a suitable location for viewing if needed
		if (ensureVisible) ensureItemVisible(getResources().getConfiguration().orientation);
	}
	
	public NasFileListFragment getNasFileListFragment() {
		return mNasFileListFragment;
	}
	
	public DownloadFolderFileListFragment getDownloadFolderFileListFragment() {
		return mDownloadFolderFileListFragment;
	}
	
	public ShareLinkListFragment getShareLinkListFragment() {
		return mShareLinkListFragment;
	}
	
	private void showTransferStatusSummary() {
		// The network check is made only when HelperUtil says this server needs one; if it fails a
		// toast is shown and the summary does not open.
		if (HelperUtil.needCheckNetwork(getServer()) && !NetworkCheck.networkIsAvailable(this)) {
			Toast.makeText(this, com.zendavel.media.R.string.noNetwork, Toast.LENGTH_LONG).show();
		} else {
			Intent	intent = new Intent();
			intent.setClass(this, TransferStatusSummary.class);
			startActivity(intent);
		}
	}
	
	private void showSettings() {
        Intent intent = new Intent();       
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  // Clear all the other Activities on the Stack
        intent.setClass(this, GlobalSettings.class);
        // GlobalSettings receives the current server.
        intent.putExtra("server", getServer());
        startActivity(intent);
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		boolean	handled = true;
		switch (item.getItemId ()) {
		case R.id.action_select_output_device:
			// The menu item reuses the output-device listener, passing the item's view as the
			// anchor for the dropdown.
			deviceOutputDeviceOnClickListener.onClick(findViewById(R.id.action_select_output_device)); 
			break;
			
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		
		return handled;
	}
	
	/**
	 * Does nothing before onPrepareOptionsMenu has stored the menu or when the menu lacks the
	 * item.
	 */
	private void outputModeIconChange(int outputMode){
		if(mMenu!=null){
			MenuItem actionOutputDevice = mMenu.findItem (R.id.action_select_output_device);
				if (actionOutputDevice != null)
					MultiZoneUtil.menuItemIconChange(actionOutputDevice, outputMode,false);
		}
	}
	
	private void updateActionbarIcon(){
	    DebugLog.log (Tag+"updateActionbarIcon()");
		// Invalidating the menu makes onPrepareOptionsMenu run again, which refreshes the output
		// icon.
		supportInvalidateOptionsMenu ();
	}
	
	/**
	 * Acts only when running on the main looper; a message with what 6 refreshes the action bar
	 * and any other value is only logged.
	 */
	private Handler multiZoneResultHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				DebugLog.log(Tag + "multiZoneResultHandler() msg.what:" + msg.what);
				switch (msg.what) {
				case 6:
					updateActionbarIcon();
					break;
				} // switch
			}
		} // handleMessage(Message msg)
	}; // Handler()
	
	/**
	 * Opens the output-device dropdown with a horizontal offset of -30; does nothing while the
	 * manager is null.
	 */
	private View.OnClickListener deviceOutputDeviceOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mMultiZoneManager != null) {
				mMultiZoneManager.deviceOutputPopupWindowsShowAsDropDown(v, -30, 0);
			}
		}
        
    };
    /**
     * Called from the onResume worker thread and from onPrepareOptionsMenu. The output mode default
     * is set only when the field was null before this call. If the session is not yet acquired, the
     * output menu is marked unsupported until a later call has the session. It is supported when compareNASFWversion("4.2.0",
     * firmware) returns zero or more, and hidden while Chromecast is connected.
     */
    private synchronized void initMultiZoneManager(){
    	// Worked out before getInstance replaces the field, so a first init is seen only while the
    	// field is still null.
    	boolean isFirstInit = (mMultiZoneManager == null);
    	// The volatile field is read once, so the whole check sees one session even if the worker
    	// thread writes it meanwhile.
    	Session currentSession = session;
    	// For example, a first call with no session runs the check and leaves the flag false, so a
    	// later call that has the session runs it again; after that the check is skipped.
    	boolean needSupportCheck = isFirstInit || (!mMultiZoneSessionChecked && currentSession != null);
    	DebugLog.log(Tag + "initMultiZoneManager()");
    	// getInstance is called every time with this activity's handler and the current server.
    	mMultiZoneManager = MultiZoneManager.getInstance(this, multiZoneResultHandler, getServer());
    	if(isFirstInit){
    		mMultiZoneManager.setRenderDeviceOutputMode(0);
    	}
    	if(needSupportCheck){
    		mMultiZoneSessionChecked = (currentSession != null);
    		if(currentSession!=null && HelperUtil.compareNASFWversion("4.2.0", currentSession.getFirmwareVersion()) >= 0){
    			DebugLog.log(Tag + "initMultiZoneManager() OutputMenu true");
    			mMultiZoneManager.setCanSupportDeviceOutputMenu(true);
    			if(CommonResource.isChromecastConnect()){
    				mMultiZoneManager.setCanShowDeviceOutputMenu(false);
    			}else{
    				mMultiZoneManager.setCanShowDeviceOutputMenu(true);
    			}
    		}else{
    			DebugLog.log(Tag + "initMultiZoneManager() OutputMenu false");
    			mMultiZoneManager.setCanSupportDeviceOutputMenu(false);
    			mMultiZoneManager.setCanShowDeviceOutputMenu(false);
    		}
    	}
    }
    
	/**
	 * Only messages with what 4 are handled, and their obj must be a MultiZoneSwitchEvent. An open
	 * streaming video is stopped first, then the media type is chosen, that player manager
	 * switches output mode and takes the session, and the matching player activity is started.
	 */
	public void onEvent(MessageEvent messageEvent) {
    	DebugLog.log("1002 MultiZoneSwitchEvent onEvent changeMode");
		if(messageEvent.message != null){
	        if(messageEvent.message.what == 4){
	        	MultiZoneSwitchEvent multiZoneSwitchEvent = (MultiZoneSwitchEvent) messageEvent.message.obj;
	        	CommonResource.isNetworkMediaDevice(multiZoneSwitchEvent.getOutputMode());
	        	QnapPlayListPlayerFragment qnapPlayListPlayerFragment= MediaPlayerManager.getInstance("video").getStreaningPlayerFragment();
	        	// VideoPlayer's reset and skip-pause flags are set only when a streaming fragment
	        	// exists and the video player is open.
	        	if(qnapPlayListPlayerFragment != null && VideoPlayer.isVideoPlayerOpen()){
	        		DebugLog.log("!NasFileListHD: onEvent !!!!   reset streaming video");
		        	MediaPlayerManager.getInstance("video").stopVideoStreamingPlay();
			        VideoPlayer.setResetMediaFragment(true);
			        VideoPlayer.setSkipPause(true);
	        	}
	        	DebugLog.log("1002 !!!!NasFileListHD: onEvent !!!!");
	        	DebugLog.log("1002 getActive : "+multiZoneSwitchEvent.getOutputDeviceInfo().getActive());
	        	DebugLog.log("1002 getAppType : "+multiZoneSwitchEvent.getOutputDeviceInfo().getAppType());
	        	DebugLog.log("1002 getTrackType : "+multiZoneSwitchEvent.getOutputDeviceInfo().getTrackType());
	        	DebugLog.log("1002 getPlayerState : "+multiZoneSwitchEvent.getOutputDeviceInfo().getPlayerState());
				String trackType = multiZoneSwitchEvent.getOutputDeviceInfo().getTrackType();
				multiZoneSwitchEvent.getOutputDeviceInfo().getActive();
				String appType = multiZoneSwitchEvent.getOutputDeviceInfo().getAppType();
				multiZoneSwitchEvent.getOutputDeviceInfo().getPlayerState();
				// These defaults remain when a FileStation track type matches none of the three
				// below, so "music" gives media type audio with file type -1.
				int fileType = -1;
			String mediaType = "audio";
			
			// A non-FileStation app or an empty track type falls to the photo player with file
			// type 1.
			if (appType.equalsIgnoreCase("FileStation") && !trackType.isEmpty()) {
				if(trackType.equalsIgnoreCase("audio")){
					DebugLog.log("1002 //goto audio");
					mediaType = "audio";
					fileType = 3;
					MediaPlayerManager.getInstance(mediaType).clearNowPlayingList();
					// Only the audio path also hides the notification bar.
					MediaPlayerManager.getInstance(mediaType).hideNotificationBar();
					MediaPlayerManager.getInstance(mediaType).reset();
				}
				else if(trackType.equalsIgnoreCase("video")){
					DebugLog.log("1002 //goto video");
					mediaType = "video";
					fileType = 2;
					MediaPlayerManager.getInstance(mediaType).clearNowPlayingList();
					MediaPlayerManager.getInstance(mediaType).reset();
				}
				else if(trackType.equalsIgnoreCase("photo")){
					DebugLog.log("1002 //goto photo");
					mediaType = "photo";
					fileType = 1;
					MediaPlayerManager.getInstance(mediaType).clearNowPlayingList();
					MediaPlayerManager.getInstance(mediaType).reset();
				}
			}
			else {
				DebugLog.log("1002 //no player");
				mediaType = "photo";
				fileType = 1;
			}
			MediaPlayerManager.getInstance(mediaType).switchOutputMode(multiZoneSwitchEvent.getOutputMode(), multiZoneSwitchEvent.getOutputDeviceInfo(), fileType);
			// Uses whatever session the onResume worker thread last stored, which may still be
			// null.
			MediaPlayerManager.getInstance(mediaType).setSession(LegacySession.toQCL(session));

				// Video closes the audio and photo players and sets VideoPlayer's static origin
				// and session before its activity starts.
				if(mediaType.equals("video")){
					AudioPlayer.closePlayer();
					PhotoPlayer.closePlayer();
						Intent intent = new Intent();	
	                    intent.putExtra("server", SelServer);
	                    intent.putExtra("session", session);
						intent.addFlags(536870912);
                        intent.putExtra("dmcviewmode", true);
						VideoPlayer.setIsFromQfile(true);
						VideoPlayer.setSession(LegacySession.toQCL(session));
						intent.setClass(this, VideoPlayer.class);						
						startActivity(intent);
				} else if (CommonResource.isMultizonePhotoType(mediaType)) {
					AudioPlayer.closePlayer();
					VideoPlayer.closePlayer();					
	                Intent intent = new Intent();
	                intent.putExtra("server", SelServer);
	                intent.putExtra("session", session);
					intent.addFlags(536870912);
                    intent.putExtra("dmcviewmode", true);
					intent.setClass(this, PhotoPlayer.class);
					startActivity(intent);
				} else { // Audio
					PhotoPlayer.closePlayer();
					VideoPlayer.closePlayer();					
					DebugLog.log("1002 //startActivity audio player");
	                Intent intentToAudioPlayer = new Intent();                        
                    intentToAudioPlayer.setClass(this, AudioPlayer.class);
                    intentToAudioPlayer.putExtra("server", SelServer);
                    intentToAudioPlayer.putExtra("session", session);
					intentToAudioPlayer.addFlags(536870912);
					intentToAudioPlayer.putExtra("issameaudio", false);
                    intentToAudioPlayer.putExtra("dmcviewmode", true);
					startActivity(intentToAudioPlayer);
				}				
	        }
		}
    }
}
