/*
 * Hosts a stack of UploadPhotoGalleryFragment screens inside a drawer activity whose right drawer
 * is locked by default. onCreate reads the server and an optional "UploadFromPath" string from the
 * launching Intent and builds the first fragment, which initMainFrameControl then places in the
 * main container. goToSelectFolder adds a deeper fragment carrying the first bucket id and the
 * saved server and path, and jumpToSelectFolder pops a given number of levels back.
 * processBackPressed decides from the visible fragment whether the back key is consumed.
 */
package com.zendavel.qfilehd.activity.nasfilelist;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.zendavel.qfile.R;
import com.zendavel.qfilehd.activity.Interface.IDrawerSetInfo;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.FileItem;
import com.lanmetro.base.ui.activity.drawertoolbar.QBU_DrawerWithRight;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;

import java.util.LinkedList;

public class UploadPhotoGalleryActivity extends QBU_DrawerWithRight implements IDrawerSetInfo {
	/**
	 * Read from the Intent in onCreate, exposed through getServer/setServer, and copied into each
	 * child fragment's Intent by goToSelectFolder; null when the extra is absent.
	 */
	protected QCL_Server SelServer = null;

	public static final String KEY_INTENT = "Intent";
	public static final String KEY_GET_GALLERY_LIST = "GetGalleryList";
	public static final String KEY_GET_GALLERY_BUCKET_ID = "GetGalleryBUCKETID";
	public static final String KEY_UPLOAD_FROM_PATH = "UploadFromPath";

	private UploadPhotoGalleryFragment mUploadPhotoGalleryFragment = null;
    private boolean mRightDrawerOpened = false;
	/**
	 * Overwritten only when the extra is present, so it stays a non-null string that
	 * goToSelectFolder can always pass on.
	 */
	protected String uploadFrom = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Intent receivedIntent = getIntent();
			if( receivedIntent != null ) {
				SelServer = receivedIntent.getParcelableExtra("server");
				if( receivedIntent.getStringExtra("UploadFromPath") != null ) {
					uploadFrom = receivedIntent.getStringExtra("UploadFromPath");
				}
			}

			// This first fragment gets no argument Bundle, unlike the ones built in
			// goToSelectFolder.
			mUploadPhotoGalleryFragment = new UploadPhotoGalleryFragment();
			changeGridViewNumColumns();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean initControl() {
        if( !super.initControl() ) {
            return false;
        }
        return true;
    }

	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		super.onConfigurationChanged( newConfig );

		changeGridViewNumColumns();
	}

    @Override
    protected void onDrawerOpened(int type, boolean isOpen) {
        // type 1 is the right drawer
        if(type == 1) {
            // Only the right drawer is tracked, so isDrawersOpen ignores the left drawer's state.
            mRightDrawerOpened = isOpen;
        }
    }

	@Override
	protected boolean initMainFrameControl(Bundle savedInstanceState) {
		replaceFragmentToMainContainer( mUploadPhotoGalleryFragment );
		setActionBarDisplayHomeAsUpEnabled(true);
		return true;
	}

	@Override
	protected boolean processBackPressed() {
		boolean consumeBackKey = false;

		try {
			Fragment frag = getVisibleFragmentFromMainContainer();
			// With no visible fragment the back key is left unconsumed for the caller.
			if( frag == null ) {
				return false;
			}

			boolean fileLevelBackClicked = false;
			if( frag instanceof UploadPhotoGalleryFragment ) {
			    boolean dealByThisController = true;
			    if(frag != null){
			        // The key is consumed only when needProecessInBasUI returns false; a true
			        // answer, any other fragment type, or an exception leaves it unconsumed.
			        dealByThisController = ((UploadPhotoGalleryFragment)frag).needProecessInBasUI();
                }
				if( !dealByThisController ) {
					fileLevelBackClicked = true;
				}
			}

			if( fileLevelBackClicked ) {
				consumeBackKey = true;
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return consumeBackKey;
	}

	private void changeGridViewNumColumns() {
		int numColumns = getGridViewNumColumns();
		if( numColumns <= 0 ) {
			return;
		}
	}

	/**
	 * Portrait uses the base style, and landscape picks the pinned or closed left-drawer style
	 * from SystemConfig.PIN_THE_LEFT_PANEL. android:numColumns is read from that style, falling
	 * back to 4 when the style does not set it, and the TypedArray is recycled before returning.
	 */
	public int getGridViewNumColumns() {
		int screenOrientation = getResources().getConfiguration().orientation;
		int attrId = R.style.DownloadFileListGridItemNumColumns;
		if( screenOrientation != Configuration.ORIENTATION_PORTRAIT ) {
			if(  SystemConfig.PIN_THE_LEFT_PANEL ) {
				attrId = R.style.DownloadFileListGridItemNumColumns_Landscape_PinLeftDrawer;
			} else {
				attrId = R.style.DownloadFileListGridItemNumColumns_Landscape_LeftDrawerClose;
			}
		}
		TypedArray styledAttributes = obtainStyledAttributes( attrId, new int[]{android.R.attr.numColumns} );
		int numColumns = styledAttributes.getInt( 0, 4 );
		styledAttributes.recycle();
		return numColumns;
	}

	@Override
	public void notifyFileInfoClick(boolean enable, int checkNum, FileItem itemResult, Drawable drawable, QCL_Server server, QCL_Session session, boolean isMutiSelectMode){
			//do nothing
	}

	@Override
	public boolean isDrawersOpen() {
		boolean result = false;
		result = mRightDrawerOpened;
		return result;
	}

	@Override
	public int getIdMainContainerView() {
		return com.zendavel.media.R.id.content_container;
	}

	@Override
	protected int getIdMainContentLayout() {
		return R.layout.layout_main_fragment_with_more_control;
	}

	@Override
	public void closeDrawers(){
		openRightDrawer(false);
	}

	@Override
	public void hideAllMenuItems(Menu menu) {
		// Hides each item in turn; a null or empty menu is left alone.
		if(menu != null && menu.size() > 0) {
			for (int i=0;i<menu.size();i++){
				menu.getItem(i).setVisible(false);
			}
		}else{
			return ;
		}
	}

	@Override
	public void setTitle(String title) {

	}

	@Override
	public void goToRoot() {

	}

	/**
	 * Only the first uid is used as the bucket id, so ["12","34"] gives "12" and a null or empty
	 * list gives "". The child fragment is told not to load the gallery list and receives an
	 * Intent that carries only the server.
	 */
	@Override
	public void goToSelectFolder(LinkedList<String> uid,int position,String path) {
		Intent aIntent = new Intent();
		aIntent.putExtra("server", this.SelServer);

		String bucketId = "";
		if (uid!=null && uid.size()>0)
			bucketId = uid.get(0).toString();
		Bundle uploadPhotoGalleryFragmentArgs = new Bundle();
		uploadPhotoGalleryFragmentArgs.putParcelable(KEY_INTENT, aIntent);
		uploadPhotoGalleryFragmentArgs.putBoolean(KEY_GET_GALLERY_LIST, false);
		uploadPhotoGalleryFragmentArgs.putString(KEY_GET_GALLERY_BUCKET_ID, bucketId);
		uploadPhotoGalleryFragmentArgs.putString(KEY_UPLOAD_FROM_PATH, uploadFrom);
		UploadPhotoGalleryFragment uploadPhotoGalleryFragment = new UploadPhotoGalleryFragment();
		uploadPhotoGalleryFragment.setArguments(uploadPhotoGalleryFragmentArgs);
		addFragmentToMainContainer( uploadPhotoGalleryFragment ,true);

	}

	@Override
	public void jumpToSelectFolder(int id) {
		// Pops one back-stack level per count, so id 2 pops twice; a null main frame fragment or
		// an id of 0 or less does nothing.
		if(mMainFrameFragment != null && id > 0 ) {
			for( int i = 0 ; i < id ; i++ ) {
				popFragmentBackStackFromParentFragment(mMainFrameFragment);
			}
		}
	}

	@Override
	public void setServerAccount(String account) {

	}

	@Override
	public void setServerName(String name) {

	}

	@Override
	public QCL_Server getServer() {
		return SelServer;
	}

	@Override
	public void setServer(QCL_Server server) {
		SelServer = server;
	}

	@Override
	public void setDisplayFixSlideMenuOnLandscapeMode(boolean displayStatus) {

	}

	@Override
	public void enableAutoUploadStatus(boolean enable) {

	}

	@Override
	protected boolean defaultOnRightDrawerLocked() {
		//locked right drawer by default !!!
		return true;
	}

}
