/*
 * Full-screen viewer that shows one photo at a time from a static list and moves through that list
 * with buttons or flings. The caller fills the list and picks the starting item through
 * setPhotoList before the activity starts. onCreate then reads the session, builds the views and
 * shows the current photo. The URL is either chosen by a config rule or forced to original size,
 * depending on CommonResource.isSupportQgenieThumbnail. Each photo is displayed by the image
 * loader while its neighbours are prefetched into its caches, and the same URL goes to the cast
 * manager when a cast device is connected. An action menu, picked by device kind, battery and
 * firmware version, launches file operations; most of them finish the activity.
 */
package com.zendavel.qfilehd.mediaplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.cast.CastDevice;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zendavel.chromecast.CastMediaItem;
import com.zendavel.chromecast.MediaCastListenerImpl;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.imagezoom.ImageViewMatrix;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.MessageDialog;
import com.zendavel.common.util.StringHelper;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.QfileApplication;
import com.zendavel.qfile.activity.backgroundtask.BackgroundTaskListActivity;
import com.zendavel.qfile.activity.multimediadevicelist.MultiMediaDeviceActivity;
import com.zendavel.qfile.activity.sharelinksetting.ShareLinkSettingEx;
import com.zendavel.qfile.activity.transferstatus.DownloadCenter;
import com.zendavel.qfile.activity.zipsettings.ZipSettingsActivity;
import com.zendavel.qfilehd.common.CommonActionBarActivity;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundDeleteTask;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.util.CacheParse;
import com.zendavel.qfile.common.util.TimeHelper;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.controller.NasDaemonTaskState;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfile.uploadfile.UploadFolderSelector;
import com.zendavel.qfile.controller.LegacySession;
import com.zendavel.qfile.mediaplayer.VLCPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.talraren.filemanager.util.MimeTypeParser;
import com.zendavel.qfile.qsyncpro.common.util.MimeTypes;
import org.xmlpull.v1.XmlPullParserException;

public class OldPhotoPlayer extends CommonActionBarActivity implements View.OnTouchListener {
	public static final String TAG   = "PhotoPlayer - ";
	/**
	 * Fling thresholds: the finger must travel more than 100 pixels along the axis and move faster
	 * than 50 pixels per second along it. The axis comes from fullPhotoViewMode.
	 */
	private static final int   FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 50;
	protected GestureDetector.OnGestureListener mGestureListener;

	

	/**
	 * Pixel sizes sent as the size parameter of the get_thumb request built by
	 * generatePhotoThumbnailDownloadUrl.
	 */
	public static final int THUMBNAIL_SIZE_SMALL     = 80;
	public static final int THUMBNAIL_SIZE_MEDIUM    = 640;

	
	/**
	 * When this is 2, onFling reads vertical movement. Any other value makes it read horizontal
	 * movement.
	 */
	private int fullPhotoViewMode = 0;
	
	
	
	private Session         session          = null;
	private DownloadService mDownloadService = null;
	private final Handler   handler          = new Handler();

	private GestureDetector gestureDetector     = null;

	/**
	 * Set by showNextPhoto or showPreviousPhoto and used once by the next show call. That call
	 * picks the slide-in animation and resets the value to NONE.
	 */
	private enum SlideDirection {
		NONE, LEFT, RIGHT
	};
	private SlideDirection   slideDirection    = SlideDirection.NONE;
	private View             bottomLayout      = null;
	private ImageViewMatrix  currentImage      = null;
	private TextView         currentPhotoTitle = null;
	private ImageButton      previousButton    = null;
	private ImageButton      nextButton        = null;
	private View             reloadLayout      = null;
	private ImageButton      reloadButton      = null;
	private ProgressDialog   loadingProgressDialog = null;

	/**
	 * Static and volatile because the image loader callbacks write it, and those writes may come
	 * off the main thread. Each display call sets it back to null first, so it only holds the
	 * bitmap of the photo that last finished loading. actionMenuSharelink passes it on.
	 */
	private static volatile Bitmap   currentPhotoBitmap = null;
	private static Animation         slideInRight       = null;
	private static Animation         slideInLeft        = null;
	/**
	 * Static so setPhotoList can fill it before the activity exists. Navigation replaces it with
	 * another element of photoList, and every index lookup uses indexOf on this object.
	 */
	private static volatile FileItem currentPhotoItem   = null;
	/**
	 * Static list that setPhotoList refills. The order of its elements gives the previous and next
	 * order and the "k / n" title.
	 */
	private static ArrayList<FileItem> photoList = new ArrayList<FileItem>();

	
	/**
	 * Sent with every cast media item. It becomes 1 once a cast item is built with a null session,
	 * which means a local file.
	 */
	private int mContentType = 0;

	/**
	 * Message codes handled by progressDialogHandler to show or close the cast waiting dialog.
	 */
	private static final int PROGRESS_DIALOG_SHOW = 1;
	private static final int PROGRESS_DIALOG_DISMISS = 2;
	/**
	 * Registered with the cast manager in onResume and removed in onPause, so cast callbacks only
	 * arrive while the activity is in the foreground.
	 */
	private MediaCastListenerImpl         mMediaCastListenerImpl = new VideoChromecastListener();
	private TextView                     mDeviceNameTextView = null;
	private String                       mRemotedeviceName = "";
	/**
	 * Cast waiting dialog, kept apart from loadingProgressDialog, which tracks image loading.
	 */
	private ProgressDialog                mLoadingProgressDialog;
	private VLCPlayerActivity.PlaybackMode mPlaybackMode = VLCPlayerActivity.PlaybackMode.STREAMING;

	
	
	ImageLoader mImageLoader;
	/**
	 * Shared by display and prefetch calls. A stub drawable shows while loading and an error
	 * drawable shows for an empty URI or a failed load. Memory and disc caching let prefetched
	 * neighbours appear from cache, and let actionMenuShareNow find the file on disc.
	 * IN_SAMPLE_INT scaling with RGB_565 (2 bytes per pixel instead of 4) keeps big photos smaller
	 * in memory.
	 */
	DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
										.showStubImage(R.drawable.photo_default)
										.showImageForEmptyUri(R.drawable.photo_default_error)
										.showImageOnFail(R.drawable.photo_default_error)
										.cacheInMemory(true)
										.cacheOnDisc(true)
										.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.build();


	/**
	 * Listener for the preference-based display path. It drives one shared progress dialog and
	 * records the loaded bitmap.
	 */
	private ImageLoadingListener loadImageListener = new ImageLoadingListener(){

		@Override
		public void onLoadingStarted(String imageUri, final View view) {
			// Dialog work is posted with runOnUiThread, so it runs on the main thread whichever
			// thread makes the callback.
			runOnUiThread(new Runnable()
			{

				@Override
				public void run() {
					// The dialog is created once and reused for later loads. Its dismiss listener
					// is attached only at creation and keeps the view from that first call. Every
					// display in this class targets currentImage, so that view is always the one
					// being loaded.
					if(loadingProgressDialog == null){
						loadingProgressDialog = ProgressDialog.show(OldPhotoPlayer.this, null, getString(com.zendavel.media.R.string.loading), true, true);
						loadingProgressDialog.setCancelable(true);
						loadingProgressDialog.setCanceledOnTouchOutside(false);
						loadingProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								// The dialog is cancelable, so a back press or any dismiss also
								// cancels the image loader task that is still running for the
								// view.
								mImageLoader.cancelDisplayTask((ImageView) view);						
							}
						});
					}else{
						if(!loadingProgressDialog.isShowing()){
							loadingProgressDialog.show();
						}
					}
				}
				
			});
		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			
			runOnUiThread(new Runnable()
			{

				@Override
				public void run() {
					if(loadingProgressDialog != null && loadingProgressDialog.isShowing()){
						loadingProgressDialog.dismiss();
					}
				}
				
			});
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Stored before the UI post so that a share-link action started right after completion
			// sees the new bitmap.
			currentPhotoBitmap = loadedImage;
			runOnUiThread(new Runnable()
			{

				@Override
				public void run() {
					if(loadingProgressDialog != null && loadingProgressDialog.isShowing()){
						loadingProgressDialog.dismiss();
					}
				}
				
			});
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			runOnUiThread(new Runnable()
			{

				@Override
				public void run() {
					if(loadingProgressDialog != null && loadingProgressDialog.isShowing()){
						loadingProgressDialog.dismiss();
					}
					 
					// Runs after the dialog dismiss cancelled the load, so the user gets a short
					// confirmation.
					Toast.makeText(OldPhotoPlayer.this, OldPhotoPlayer.this.getString(com.zendavel.media.R.string.str_canceled), Toast.LENGTH_SHORT).show();
				}
				
			});
			
		}
		
	};

	/**
	 * Behaves the same as loadImageListener. It is attached to loads that go through the
	 * original-size URL.
	 */
	private ImageLoadingListener loadOriginalSizeImageListener = new ImageLoadingListener(){

		@Override
		public void onLoadingStarted(String imageUri, final View view) {
			runOnUiThread(new Runnable()
			{

				@Override
				public void run() {
					if(loadingProgressDialog == null){
						loadingProgressDialog = ProgressDialog.show(OldPhotoPlayer.this, null, getString(com.zendavel.media.R.string.loading), true, true);
						loadingProgressDialog.setCancelable(true);
						loadingProgressDialog.setCanceledOnTouchOutside(false);
						loadingProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								mImageLoader.cancelDisplayTask((ImageView) view);						
							}
						});
					}else{
						if(!loadingProgressDialog.isShowing()){
							loadingProgressDialog.show();
						}
					}
				}
				
			});
		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			
			runOnUiThread(new Runnable()
			{

				@Override
				public void run() {
					if(loadingProgressDialog != null && loadingProgressDialog.isShowing()){
						loadingProgressDialog.dismiss();
					}
				}
				
			});
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			currentPhotoBitmap = loadedImage;
			runOnUiThread(new Runnable()
			{

				@Override
				public void run() {
					if(loadingProgressDialog != null && loadingProgressDialog.isShowing()){
						loadingProgressDialog.dismiss();
					}
				}
				
			});
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			runOnUiThread(new Runnable()
			{

				@Override
				public void run() {
					if(loadingProgressDialog != null && loadingProgressDialog.isShowing()){
						loadingProgressDialog.dismiss();
					}
					 
					Toast.makeText(OldPhotoPlayer.this, OldPhotoPlayer.this.getString(com.zendavel.media.R.string.str_canceled), Toast.LENGTH_SHORT).show();
				}
				
			});
			
		}
		
	};
	
	/**
	 * Must be called before the activity starts. The list is copied into the static list and
	 * currentPhoto becomes the shown item. If currentPhoto is not in the list, indexOf gives -1:
	 * the title reads "0 / n", previous is disabled, and next moves to index 0.
	 */
	public static void setPhotoList(ArrayList<FileItem> list, FileItem currentPhoto) {
		photoList.clear();
		photoList.addAll(list);
		currentPhotoItem = currentPhoto;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.log("onCreate");
		// The fullscreen flag is set before setContentView so the layout is measured without the
		// status bar.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.hd_photo_player);
		
		
		Intent intent = getIntent();
		if (intent != null)  {
			// The session may stay null. The URL builders and menus treat a null session as a
			// local file with no server operations.
			session = (Session)intent.getParcelableExtra("session");						
		}
		mDownloadService = CommonResource.getDownloadService();
		mImageLoader = CommonResource.getImageLoaderInstance(this);
		
		// The animations are static but reloaded on every create, so they are always bound to a
		// live context.
		slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slideInLeft  = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		mCastManager = QfileApplication.getCastManager(OldPhotoPlayer.this);
		
		bottomLayout = this.findViewById(R.id.BottomMenu);
		findViewById(R.id.backButton).setOnClickListener(backEvent);
		findViewById(R.id.actionMenuButton).setOnClickListener(actionMenuEvent);
		mGestureListener = new GestureListener();
        gestureDetector = new GestureDetector(this,mGestureListener, null, true);
		currentImage = (ImageViewMatrix)findViewById(R.id.CurrentPhoto);
		// Fit-to-screen starts the photo unzoomed, at scale 1.0, which onFling needs before it
		// will change photos.
		currentImage.setFitToScreen(true);
		currentImage.setLongClickable(true);
		// All touches on the photo go to onTouch and then to the gesture detector. Long-clickable
		// lets the detector see long presses.
		currentImage.setOnTouchListener(this);

		currentPhotoTitle = (TextView)findViewById(R.id.CurrentPhotoTitle);
		nextButton = (ImageButton)findViewById(R.id.PhotoNextTouch);
		previousButton = (ImageButton)findViewById(R.id.PhotoPreviousTouch);
		previousButton.setOnClickListener(previousPhotoClickEvent);
		nextButton.setOnClickListener(nextPhotoClickEvent);
		mDeviceNameTextView   = (TextView) findViewById(R.id.textView_remoteDeviceName);
		
        if (mActionBar != null) {
        	mActionBar.setDisplayHomeAsUpEnabled(true);        	
        	mActionBar.setHomeButtonEnabled(true);
        	mActionBar.setTitle(""); 
        }
        // Applies the controller weights for the orientation at start-up. onConfigurationChanged
        // reapplies them on rotation.
        resizePlayerControllerContainer(this, getScreenOrientation(this));
        // Cast mode is chosen only if the session allows cast and the cast manager already has a
        // connected application. Otherwise the photo is shown locally only.
        if(CommonResource.canEnableChromecastFunction(LegacySession.toQCL(session)) && mCastManager.isApplicationConnected()){
			mPlaybackMode = VLCPlayerActivity.PlaybackMode.CHROMOCAST;
			// The device name label appears only when the manager reports a non-empty name.
			if(mCastManager.getConnectDeviceName().length() > 0){
				mRemotedeviceName = getResources().getString(com.zendavel.media.R.string.remote_device_name, mCastManager.getConnectDeviceName());
				mDeviceNameTextView.setText(mRemotedeviceName);
				mDeviceNameTextView.setVisibility(View.VISIBLE);
				mDeviceNameTextView.bringToFront();
			}
			
		}else{
			mPlaybackMode = VLCPlayerActivity.PlaybackMode.STREAMING;
		}
        
		// The cast item is prepared before the first photo is shown, so a connected device gets
		// the current photo.
		setUpChromecastContent();

		// With no thumbnail support the original-size path is used, both here and in every
		// navigation step.
		if (CommonResource.isSupportQgenieThumbnail(LegacySession.toQCL(session)) == false)
			showOriginalPhotoInfo();
		else
			showPhotoInfo();
	}
	
	
	private void setUpChromecastContent(){
		if(mCastManager == null || currentPhotoItem == null){
			return;
		}
		CastMediaItem mediaItem = new CastMediaItem();
		mediaItem.setTitle(currentPhotoItem.getName());
		String url = this.generateDownloadUrlByPreference(session, currentPhotoItem);	
		String mimeaTypeInfo = getPhotoMimeaType(currentPhotoItem.getName());
        mediaItem.setMimeaType(mimeaTypeInfo);
		if (session == null) 
		{
			mContentType = 1;
			// An empty URL, from a failed build or an unknown view rule, is passed on empty
			// without rewriting.
			if(!url.isEmpty()){
				// For local files the file-URL form is stripped first, then served over HTTP with
				// an empty server id.
				url = CommonResource.removeFileUrl(url);
				url = CommonResource.getUrlFromTransferHttpServer(this, url, "");
			}
		}
		else if(!url.isEmpty() && (url.startsWith("https") || url.contains("127.0.0.1"))){
			DebugLog.log("1. playUrl: " + url);
			String serverId = "";
			// The server id stays empty when the session has no server object.
			if(session.getServer() != null){
				serverId = session.getServer().getUniqueID();
			}
			url = CommonResource.getUrlFromTransferHttpServer(this, url, serverId);
			DebugLog.log("2. playUrl: " + url);
		}
		
		mediaItem.setFileUrl(url);
		DebugLog.log("1. playUrl: " + url);
		mCastManager.setPlayMediaContent(mediaItem, mContentType);
	}
	
	private String getPhotoMimeaType(String fileName){
		MimeTypes mimeTypes = null;
        MimeTypeParser mtp = new MimeTypeParser();
        XmlResourceParser in = OldPhotoPlayer.this.getResources().getXml(R.xml.mimetypes);
        try {
            mimeTypes = mtp.fromXmlResource(in);
        } catch (XmlPullParserException e) {
        	DebugLog.log(e);
        } catch (IOException e) {
        	DebugLog.log(e);
        } finally {
            // Closing in finally releases the XML parser whether or not parsing threw.
            in.close();
        }
        String mimeaTypeInfo = null;
        if (mimeTypes != null) {
            mimeaTypeInfo = mimeTypes.getMimeType(fileName);
            
        } else { 
            mimeaTypeInfo = "image/*";
        }
        return mimeaTypeInfo;
	}
	
	@Override
	protected void onDestroy() {
		DebugLog.log("onDestroy");
		// Clears the cast state and stops the refresh timer that showCurrentImageInCromecast
		// starts.
		mCastManager.clearMediaState();
		mCastManager.cancelRefreshTimer();	
		if (loadingProgressDialog != null && loadingProgressDialog.isShowing())
		{
			loadingProgressDialog.dismiss();
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		if(mCastManager != null){
			mCastManager.removeCastListener(mMediaCastListenerImpl);
		}
		super.onPause();
		DebugLog.log("onPause");
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.log("onRestart");
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		DebugLog.log("onRestoreInstanceState");
	}
	@Override
	protected void onResume() {
		if(mCastManager != null){
			mCastManager.setCastListener(mMediaCastListenerImpl);
		}
		super.onResume();	
		// Tells the cast manager whether cast UI should be visible, based on what the session
		// allows each time the activity resumes.
		if(!CommonResource.canEnableChromecastFunction(LegacySession.toQCL(session))){
			mCastManager.onUiVisibilityChanged(false);
		}else{
			mCastManager.onUiVisibilityChanged(true);
		}
		DebugLog.log("onResume");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DebugLog.log("onSaveInstanceState");
	}
	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.log("onStart");
	}
	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.log("onStop");
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event){
		// Returns the detector's result, so a touch is consumed only when the detector handles it.
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		resizePlayerControllerContainer(this, newConfig.orientation);
	}

		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_photo_player_actions, menu);
		if(CommonResource.canEnableChromecastFunction(LegacySession.toQCL(session)) && mCastManager != null){
			this.mCastManager.addMediaRouterButton(menu, R.id.action_media_route);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	
	/**
	 * Hides or shows the overflow items based on the device kind. A null session leaves all three
	 * flags false and hides every listed item. A non-null session sets exactly one flag: a ToGoBox
	 * session sets isQgenieClient, and any other session sets one of the two firmware flags. So
	 * the first group appears for any non-null session, compress appears only at firmware 4.0.0
	 * and above, and share link appears for any session that is not a ToGoBox.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean isQgenieClient = false;
		boolean is40NASClient = false;
		boolean isLowerThan40NASClient = false;
		
		if (session != null){
			isQgenieClient = session.isToGoBox();
			if (isQgenieClient == false){
				is40NASClient = ErrorCode.validNASFWversion("4.0.0", session.getFirmwareVersion());
				if (is40NASClient == false)
					isLowerThan40NASClient = true;
			}
		}

		for(int i = 0; i < menu.size(); i++){
			MenuItem item = menu.getItem(i);
			switch (item.getItemId()){
			case R.id.action_download:
			case R.id.action_share_now:
			case R.id.action_rename:
			case R.id.action_copy:
			case R.id.action_move:
			case R.id.action_delete:
				// Bitwise OR on booleans gives the same result as logical OR here, because all
				// operands are plain locals.
				item.setVisible(isQgenieClient|is40NASClient|isLowerThan40NASClient);
				break;
				
			case R.id.action_compress:
				item.setVisible(is40NASClient);
				break;
				
			case R.id.action_share_link:
				item.setVisible(is40NASClient|isLowerThan40NASClient);
				break;
				
			case R.id.action_from_nas_to_airplay:
			case R.id.action_from_nas_to_dlna:
				item.setVisible(false);
				break;
				
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()){
		case R.id.action_download:
			actionMenuDownload();
			break;
		// These two ids are handled with no action; onPrepareOptionsMenu hides both.
		case R.id.action_from_nas_to_airplay:
			break;
		case R.id.action_from_nas_to_dlna:
			break;
		case R.id.action_share_link:
			actionMenuSharelink();
			break;
		case R.id.action_share_now:
			actionMenuShareNow();
			break;	

		case R.id.action_compress:
			actionMenuCompress();
			break;
			
		case R.id.action_rename:
			actionMenuRename();
			break;
		case R.id.action_copy:
			actionMenuCopy();
			break;
		case R.id.action_move:
			actionMenuMove();
			break;
		case R.id.action_delete:
			actionMenuDelete();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		
		return result;
	}

	/**
	 * Orientation is taken from the raw display size, not from the configuration. For example,
	 * 1080x1920 gives portrait, 1920x1080 gives landscape, and equal sides give square.
	 */
	public static int getScreenOrientation(Activity activity)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        if(display.getWidth() == display.getHeight())
            return Configuration.ORIENTATION_SQUARE;
        else if(display.getWidth() < display.getHeight())
            return Configuration.ORIENTATION_PORTRAIT;
        else
            return Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Sets the controller container's share of the bar. Portrait gives it weight 2 of 4, half the
     * width. Landscape gives 1 of 3, a third. Missing views are skipped, so a layout without the
     * bar does not fail.
     */
    public static void resizePlayerControllerContainer(Activity activity, int orientation)
    {
        float layoutWeightSum = 4f;
        float layoutWeight = 2f;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            layoutWeightSum = 3f;
            layoutWeight = 1f;
        }
        LinearLayout PlayerControllerBar = (LinearLayout) activity.findViewById(R.id.PlayerControllerBar);
        if (PlayerControllerBar != null)
        	PlayerControllerBar.setWeightSum(layoutWeightSum);
        View container = activity.findViewById(R.id.PlayerControllerContainer);
        if (container != null)
        	container.setLayoutParams(new    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, layoutWeight));
    }

	/**
	 * Builds the download URL for the full-size file. A null session gives a local file URL.
	 * Otherwise it builds a utilRequest.cgi download request. The folder comes from
	 * currentPhotoItem's search path, or the current folder when that is null. The name comes from
	 * f. Any exception is logged and whatever was built so far is returned; an encoding failure
	 * leaves it empty.
	 */
	private String generatePhotoOriginalSizeDownloadUrl(Session s, FileItem f) {
		String output = "";

		if (session == null)
		{
			output = CommonResource.getLocalFileUrl(f, true);
		}
		else
		{
			try
			{
				// Name and path are URL-encoded as UTF-8 and then passed through
				// StringHelper.replaceBlank before being put into the query.
				String  encodedFilename = StringHelper.replaceBlank(URLEncoder.encode(f.getName(), "UTF-8"));
				String  encodedFilepath = (currentPhotoItem.getSearchPath() == null)?
						StringHelper.replaceBlank(URLEncoder.encode(CommonResource.getCurrentFolderPath(), "UTF-8")):
						StringHelper.replaceBlank(URLEncoder.encode(currentPhotoItem.getSearchPath(), "UTF-8"));
				
				// SSL, host and port are joined with no separators added here. Any scheme or colon
				// separator must already be part of those values.
				output = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?";
				output += "func=download"
						+ "&sid=" + session.getSid()
						+ "&isfolder=0"
						+ "&source_path=" + encodedFilepath
						+ "&source_file=" + encodedFilename
						+ "&source_total=1";
			}
			catch (Exception e)
			{
				DebugLog.log(e);
			}
		}

		return output;
	}

	/**
	 * Same structure as the original-size builder, but it sends a get_thumb request with path,
	 * name and the requested pixel size.
	 */
	private String generatePhotoThumbnailDownloadUrl(Session s, FileItem f, int thumbnailSize) {
		String output = "";

		if (session == null)
		{
			output = CommonResource.getLocalFileUrl(f, true);
		}
		else
		{
			try
			{
				String  encodedFilename = StringHelper.replaceBlank(URLEncoder.encode(f.getName(), "UTF-8"));
				String  encodedFilepath = (currentPhotoItem.getSearchPath() == null)?
						StringHelper.replaceBlank(URLEncoder.encode(CommonResource.getCurrentFolderPath(), "UTF-8")):
						StringHelper.replaceBlank(URLEncoder.encode(currentPhotoItem.getSearchPath(), "UTF-8"));

				output = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?";
				output += "func=get_thumb"
						+ "&sid=" + session.getSid()
						+ "&path=" + encodedFilepath
						+ "&name=" + encodedFilename
						+ "&size=" + thumbnailSize;
			}
			catch (Exception e)
			{
				DebugLog.log(e);
			}
		}

		return output;
	}

	/**
	 * Picks the URL form from SystemConfig.VIEW_PHOTO_RULE. Any value other than 0 or 1 returns an
	 * empty string, and the image loader then shows the empty-URI drawable.
	 */
	private String generateDownloadUrlByPreference(Session s, FileItem f) {
		String output = "";
		try{
			// 1: original size, 0: thumbnail
			if (SystemConfig.VIEW_PHOTO_RULE == 1)
				output = generatePhotoOriginalSizeDownloadUrl(session, f);
			else if (SystemConfig.VIEW_PHOTO_RULE == 0)
				output = generatePhotoThumbnailDownloadUrl(session, f, THUMBNAIL_SIZE_MEDIUM);
		}catch(Exception e){
			DebugLog.log(e);
		}
		
		return output;
	}


	/**
	 * Always builds the original-size URL, ignoring the view rule. Exceptions are logged and give
	 * an empty string.
	 */
	private String generateOriginalSizeDownloadUrl(Session s, FileItem f) {
		String output = "";
		
		try{
		output = generatePhotoOriginalSizeDownloadUrl(session, f);
		}catch(Exception e){
			DebugLog.log(e);
		}

		return output;
	}

	
	/**
	 * Enables previous only when an earlier index exists, and next only when a later one exists.
	 * With 3 photos, index 0 disables previous and enables next; index 2 enables previous and
	 * disables next.
	 */
	private void setChangePhotoButtons() {
		{
			int currentPhotoIndex = photoList.indexOf(currentPhotoItem);

			if ((currentPhotoIndex - 1) < 0)
				previousButton.setEnabled(false);
			else
				previousButton.setEnabled(true);

			DebugLog.log("photoList.size(): " + photoList.size() + ", currentPhotoIndex: " + currentPhotoIndex);
			if ((currentPhotoIndex + 1) >= photoList.size())
				nextButton.setEnabled(false);
			else
				nextButton.setEnabled(true);
		}
	}

	/**
	 * Clears the shared bitmap so the previous photo's bitmap is not passed on while this load
	 * runs. The URL is built from currentPhotoItem and the listener stores the result.
	 */
	private void displayImage(Session s, FileItem f)
	{
		currentPhotoBitmap = null;
		String uri = generateDownloadUrlByPreference(session, currentPhotoItem);
		
		mImageLoader.displayImage(uri, currentImage, mImageOptions, loadImageListener);
				
	}

	private void displayOriginalSizeImage(Session s, FileItem f)
	{
		currentPhotoBitmap = null;
		String uri = generateOriginalSizeDownloadUrl(session, currentPhotoItem);
		
		mImageLoader.displayImage(uri, currentImage, mImageOptions, loadOriginalSizeImageListener);
				
	}
	
	/**
	 * loadImage with no listener only fills the loader caches. A later display with the same URL
	 * string can then be served from cache.
	 */
	private void downloadImage(Session s, FileItem f)
	{
		String uri = generateDownloadUrlByPreference(session, f);
		mImageLoader.loadImage(uri, mImageOptions, null);
	}
	private void downloadOriginalSizeImage(Session s, FileItem f)
	{
		String uri = generateOriginalSizeDownloadUrl(session, f);
		mImageLoader.loadImage(uri, mImageOptions, null);
	}
	
	/**
	 * Order of work: title, cast hand-off, "k / n" action bar title, display of the current photo,
	 * then prefetch of the previous, next-but-one and next photos. For index 4 of 10 the title
	 * reads "5 / 10" and indexes 3, 6 and 5 are requested.
	 */
	private void showPhotoInfo() {
		
		currentPhotoTitle.setText(currentPhotoItem.getName());
		
		if(mPlaybackMode == VLCPlayerActivity.PlaybackMode.CHROMOCAST){
			showCurrentImageInCromecast();
		}

		if (mActionBar != null) { 
			String title = String.valueOf(photoList.indexOf(currentPhotoItem) + 1) + " / " + String.valueOf(photoList.size());
			mActionBar.setTitle(title);
		}
		
		displayImage(session, currentPhotoItem);
		
		FileItem currentPhotoFile = currentPhotoItem;
		int previousPhotoIndex = photoList.indexOf(currentPhotoFile) - 1;
		int nextPhotoIndex = photoList.indexOf(currentPhotoFile) + 1;
		int nextPhotoNextIndex = photoList.indexOf(currentPhotoFile) + 2;
	
		if (previousPhotoIndex >= 0)
		{
			downloadImage(session, photoList.get(previousPhotoIndex));
		}
		if (nextPhotoNextIndex < photoList.size())
		{
			downloadImage(session, photoList.get(nextPhotoNextIndex));
		}
		if (nextPhotoIndex < photoList.size())
		{
			downloadImage(session, photoList.get(nextPhotoIndex));
		}

		// The animation starts on the view right after display is requested. The direction is
		// reset so a later call without navigation does not animate.
		if (slideDirection != SlideDirection.NONE) {
			switch (slideDirection) {
			case LEFT:
				currentImage.startAnimation(slideInLeft);
				break;
			case RIGHT:
				currentImage.startAnimation(slideInRight);
				break;
			default:
				break;
			}
		}
		slideDirection = SlideDirection.NONE;
		// Buttons are refreshed last, after currentPhotoItem has its final value for this step.
		setChangePhotoButtons();
	}
	
	/**
	 * Original-size version of showPhotoInfo, with the same order and prefetch rules. It does not
	 * update the action bar "k / n" title.
	 */
	private void showOriginalPhotoInfo() {
		currentPhotoTitle.setText(currentPhotoItem.getName());
		if(mPlaybackMode == VLCPlayerActivity.PlaybackMode.CHROMOCAST){
			showCurrentImageInCromecast();
		}
		
		displayOriginalSizeImage(session, currentPhotoItem);
		
		FileItem currentPhotoFile = currentPhotoItem;
		int previousPhotoIndex = photoList.indexOf(currentPhotoFile) - 1;
		int nextPhotoIndex = photoList.indexOf(currentPhotoFile) + 1;
		int nextPhotoNextIndex = photoList.indexOf(currentPhotoFile) + 2;
	
		if (previousPhotoIndex >= 0)
		{
			downloadOriginalSizeImage(session, photoList.get(previousPhotoIndex));
		}
		if (nextPhotoNextIndex < photoList.size())
		{
			downloadOriginalSizeImage(session, photoList.get(nextPhotoNextIndex));
		}
		if (nextPhotoIndex < photoList.size())
		{
			downloadOriginalSizeImage(session, photoList.get(nextPhotoIndex));
		}

		if (slideDirection != SlideDirection.NONE) {
			switch (slideDirection) {
			case LEFT:
				currentImage.startAnimation(slideInLeft);
				break;
			case RIGHT:
				currentImage.startAnimation(slideInRight);
				break;
			default:
				break;
			}
		}
		slideDirection = SlideDirection.NONE;
		setChangePhotoButtons();
	}
	
	/**
	 * Action menu for firmware 4.0.0 and above. The switch cases are the positions in the choices
	 * list, so adding, removing or reordering an entry requires the same change in the switch.
	 * Download runs only when CommonResource.checkFile returns false for the current photo. Any
	 * failure while building the dialog is logged and no menu appears.
	 */
	private void showActionMenu(){
		try{
  			Resources res = getResources();
    		ArrayList<String> choices = new ArrayList<String>();
    		choices.add(res.getString(com.zendavel.media.R.string.download));
    		choices.add(res.getString(com.zendavel.media.R.string.str_from_nas_to_airplay));
    		choices.add(res.getString(com.zendavel.media.R.string.str_from_nas_to_dlna));
    		choices.add(res.getString(com.zendavel.media.R.string.share_link));
    		choices.add(res.getString(com.zendavel.media.R.string.str_share_now));
    		choices.add(res.getString(com.zendavel.media.R.string.str_compress));
    		choices.add(res.getString(com.zendavel.media.R.string.rename));
    		choices.add(res.getString(com.zendavel.media.R.string.copy));
    		choices.add(res.getString(com.zendavel.media.R.string.move));
    		choices.add(res.getString(com.zendavel.media.R.string.delete));

    		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.select_dialog_item);    		 	
    		for (int i = 0 ;i < choices.size() ;i++){
    			adapter.add(choices.get(i));
    		}  
    		
    		AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);       		 
    		choiceDialog.setAdapter(adapter, 
    				new DialogInterface.OnClickListener(){ 
    					public void onClick(DialogInterface dialog, int item){
    						switch(item){
    							case 0:
    				            	 if(!CommonResource.checkFile(OldPhotoPlayer.this, currentPhotoItem)){
    				            		 actionMenuDownload(); 
    				                 }
    				            	 break; 
    							case 1:
    				            	 actionMenuAirplay();
    				            	 break;
    							case 2:
    				            	 actionMenuDLNA();
    				            	 break;
    							case 3:
    				            	 actionMenuSharelink();
    				            	 break;
    							case 4:
    				            	 actionMenuShareNow();
    				            	 break;
    							case 5:
    				            	 actionMenuCompress();
    				            	 break;	
    				            	
    							case 6:
    							 	 actionMenuRename();
    							 	 break;     	
    							case 7:
    								 actionMenuCopy();
         							 break;           	 
    							case 8:
    							 	 actionMenuMove();
    							 	 break;           	 
    							case 9:
    							 	 actionMenuDelete();
         						 	 break;	
    						}          		
    						dialog.dismiss();
          		            	        				
    					}
    				});		    		
			final AlertDialog  alertDlg = choiceDialog.create();
			alertDlg.show(); 				
		}
		catch(Throwable t){
			DebugLog.log(t);
		}
	}
	
	/**
	 * Menu for firmware below 4.0.0. It has the same entries without compress, so every later
	 * position moves down by one (rename is 5 here, 6 in showActionMenu).
	 */
	private void showOldActionMenu(){
		try{
  			Resources res = getResources();
    		ArrayList<String> choices = new ArrayList<String>();
    		choices.add(res.getString(com.zendavel.media.R.string.download));
    		choices.add(res.getString(com.zendavel.media.R.string.str_from_nas_to_airplay));
    		choices.add(res.getString(com.zendavel.media.R.string.str_from_nas_to_dlna));
    		choices.add(res.getString(com.zendavel.media.R.string.share_link));
    		choices.add(res.getString(com.zendavel.media.R.string.str_share_now));
    		choices.add(res.getString(com.zendavel.media.R.string.rename));
    		choices.add(res.getString(com.zendavel.media.R.string.copy));
    		choices.add(res.getString(com.zendavel.media.R.string.move));
    		choices.add(res.getString(com.zendavel.media.R.string.delete));

    		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.select_dialog_item);    		 	
    		for (int i = 0 ;i < choices.size() ;i++){
    			adapter.add(choices.get(i));
    		}  
    		
    		AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);       		 
    		choiceDialog.setAdapter(adapter, 
    				new DialogInterface.OnClickListener(){ 
    					public void onClick(DialogInterface dialog, int item){
    						switch(item){
    							case 0:
    				            	 if(!CommonResource.checkFile(OldPhotoPlayer.this, currentPhotoItem)){
    				            		 actionMenuDownload(); 
    				                 }
    				            	 break; 
    							case 1:
    				            	 actionMenuAirplay();
    				            	 break;
    							case 2:
    				            	 actionMenuDLNA();
    				            	 break;
    							case 3:
    				            	 actionMenuSharelink();
    				            	 break;
    							case 4:
    				            	 actionMenuShareNow();
    				            	 break;		
    							case 5:
    							 	 actionMenuRename();
    							 	 break;     	
    							case 6:
    								 actionMenuCopy();
         							 break;           	 
    							case 7:
    							 	 actionMenuMove();
    							 	 break;           	 
    							case 8:
    							 	 actionMenuDelete();
         						 	 break;
    						}          		
    						dialog.dismiss();
          		            	        				
    					}
    				});		    		
			final AlertDialog  alertDlg = choiceDialog.create();
			alertDlg.show(); 				
		}
		catch(Throwable t){
			DebugLog.log(t);
		}
	}
	
	/**
	 * Prefers the external cache directory and falls back to internal cache when external storage
	 * is unavailable or the directory does not exist.
	 */
	public File getAvailableCacheDir() {
		File cacheDir = getExternalCacheDir();
		
		if (cacheDir == null || cacheDir.exists() == false)
		{
			cacheDir = getCacheDir();
		}

		return cacheDir;
	}	
	
	/**
	 * Copies in 1024-byte chunks until read returns no more bytes (-1 at end of stream). Both
	 * streams are closed in finally, after a completed copy or a failed one.
	 */
	private static void copyFileUsingFileStreams(File source, File dest) throws IOException {
	    InputStream input = null;
	    OutputStream output = null;
	    try {
	        input = new FileInputStream(source);
	        output = new FileOutputStream(dest);
	        byte[] buf = new byte[1024];
	        int bytesRead;
	        while ((bytesRead = input.read(buf)) > 0) {
	            output.write(buf, 0, bytesRead);
	        }
	    } finally {
	        input.close();
	        output.close();
	    }
	}
	
	/**
	 * ToGoBox menu. Download, share and copy are always listed. Rename, move and delete are added
	 * only for an admin session and then fill positions 3 to 5, which the switch maps by position.
	 */
	private void showQgenieActionMenu(){
		try{
  			Resources res = getResources();
    		ArrayList<String> choices = new ArrayList<String>();
    		choices.add(res.getString(com.zendavel.media.R.string.download));
    		choices.add(res.getString(com.zendavel.media.R.string.str_share_now));
    		choices.add(res.getString(com.zendavel.media.R.string.copy));
    		
    		if ((session != null) && (session.isAdmin())){
    			choices.add(res.getString(com.zendavel.media.R.string.rename));
            	choices.add(res.getString(com.zendavel.media.R.string.move));
        		choices.add(res.getString(com.zendavel.media.R.string.delete));
    		}
    		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.select_dialog_item);    		 	
    		for (int i = 0 ;i < choices.size() ;i++){
    			adapter.add(choices.get(i));
    		}  
    		
    		AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);       		 
    		choiceDialog.setAdapter(adapter, 
    				new DialogInterface.OnClickListener(){ 
    					public void onClick(DialogInterface dialog, int item){
    						switch(item){
    							case 0:
    				            	 if(!CommonResource.checkFile(OldPhotoPlayer.this, currentPhotoItem)){
    				            		 actionMenuDownload(); 
    				                 }
    				            	 break; 
    							case 1:
    				            	 actionMenuShareNow();
    				            	 break;
    							case 2:
    								 actionMenuCopy();
         							 break;          	
    							case 3:
    							 	 actionMenuRename();
    							 	 break;     	         	 
    							case 4:
    							 	 actionMenuMove();
    							 	 break;           	 
    							case 5:
    							 	 actionMenuDelete();
         						 	 break;
    						}          		
    						dialog.dismiss();
          		            	        				
    					}
    				});		    		
			final AlertDialog  alertDlg = choiceDialog.create();
			alertDlg.show(); 				
		}
		catch(Throwable t){
			DebugLog.log(t);
		}
	}
	
	/**
	 * Reduced ToGoBox menu shown on low battery. It has download and share, plus rename for an
	 * admin session at position 2.
	 */
	private void showQgenieLowBatteryActionMenu(){
		try{
  			Resources res = getResources();
    		ArrayList<String> choices = new ArrayList<String>();
    		choices.add(res.getString(com.zendavel.media.R.string.download));
    		choices.add(res.getString(com.zendavel.media.R.string.str_share_now));
    		if ((session != null) && (session.isAdmin())){
    			choices.add(res.getString(com.zendavel.media.R.string.rename));
    		}
    		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.select_dialog_item);    		 	
    		for (int i = 0 ;i < choices.size() ;i++){
    			adapter.add(choices.get(i));
    		}  
    		
    		AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);       		 
    		choiceDialog.setAdapter(adapter, 
    				new DialogInterface.OnClickListener(){ 
    					public void onClick(DialogInterface dialog, int item){
    						switch(item){
    							case 0:
    				            	 if(!CommonResource.checkFile(OldPhotoPlayer.this, currentPhotoItem)){
    				            		 actionMenuDownload(); 
    				                 }
    				            	 break; 
    							case 1:
    				            	 actionMenuShareNow();
    				            	 break;    	
    							case 2:
    							 	 actionMenuRename();
    							 	 break;     	
    							case 3:
    								actionMenuRename();
  							 	 break;    
    							 	         	 
    						}          		
    						dialog.dismiss();
          		            	        				
    					}
    				});		    		
			final AlertDialog  alertDlg = choiceDialog.create();
			alertDlg.show(); 				
		}
		catch(Throwable t){
			DebugLog.log(t);
		}
	}
	
	/**
	 * Steps back one photo. At the first photo, nothing changes and the same photo is shown again
	 * with no animation. A step back slides in from the right. The same thumbnail-support test as
	 * onCreate picks the display path.
	 */
	private void showPreviousPhoto() {
		
		previousButton = (ImageButton) findViewById(R.id.PhotoPreviousTouch);

		int currentPhotoIndex = photoList.indexOf(currentPhotoItem);

		if ((currentPhotoIndex - 1) >= 0)
		{
			currentPhotoItem = photoList.get(currentPhotoIndex - 1);
			slideDirection = SlideDirection.RIGHT;
		}
		else
		{
			slideDirection = SlideDirection.NONE;
		}
		if(CommonResource.isSupportQgenieThumbnail(LegacySession.toQCL(session)) == false) 
		 showOriginalPhotoInfo();
		else
		  showPhotoInfo();
	}
	
	/**
	 * Steps forward one photo with a left slide. At the last photo the same photo is shown again
	 * with no animation.
	 */
	private void showNextPhoto() {
		
		int currentPhotoIndex = photoList.indexOf(currentPhotoItem);

		if ((currentPhotoIndex + 1) < photoList.size())
		{
			currentPhotoItem = photoList.get(currentPhotoIndex + 1);
			slideDirection = SlideDirection.LEFT;
		}
		else
		{
			slideDirection = SlideDirection.NONE;
		}
		if(CommonResource.isSupportQgenieThumbnail(LegacySession.toQCL(session)) == false) 
		 showOriginalPhotoInfo();
		else
		  showPhotoInfo();
	}

	/**
	 * Queues the current photo with the download service and opens the download center. It then
	 * finishes. The copied item gets the server folder to read from (search path when non-empty,
	 * else the current folder) and a local destination under the download path in a folder named
	 * after the server. Without a download service nothing is queued, but the service and download
	 * center still start.
	 */
	private void actionMenuDownload() {
		Intent intents = new Intent(this, DownloadService.class);
		intents.putExtra("foldeMode", 0);
		if(mDownloadService != null){
			FileItem fileItem = new FileItem(currentPhotoItem);
			String targetPath = new String(CommonResource.getCurrentFolderPath());
			if(currentPhotoItem.getSearchPath() != null && currentPhotoItem.getSearchPath().length() > 0){
				targetPath = currentPhotoItem.getSearchPath();
			}
			fileItem.setTargetPath(targetPath);
			fileItem.setDownloadDestPath(SystemConfig.getDownloadPath(this) + SelServer.getName() + "/");			
			mDownloadService.addDownloadItem(SelServer, fileItem, CommonResource.getCurrentFolderPath(), true);
		}
		startService(intents);
        Intent intentDownloadCenter = new Intent(this, DownloadCenter.class);
        startActivity(intentDownloadCenter);
        finish();
	}
	
	/**
	 * Runs on a new thread because it does disc and file I/O.
	 */
	private void actionMenuShareNow() {
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The disc cache is looked up by the URL the photo was displayed with. The file
					// is found only if the photo was loaded under that same URL. If it is not cached,
					// the method ends without any message to the user.
					File f = mImageLoader.getDiscCache().get((CommonResource.isSupportQgenieThumbnail(LegacySession.toQCL(session)) == false) ? generateOriginalSizeDownloadUrl(session, currentPhotoItem) : generateDownloadUrlByPreference(session, currentPhotoItem));
					if (f != null && f.exists()) {
						// The cached file is copied into the cache directory under the photo's own
						// name, and that copy is what gets shared.
						final File tempTransferCachePhotoFile = new File(getAvailableCacheDir(), currentPhotoItem.getName());
						if (tempTransferCachePhotoFile.exists())
						{
							// An older file with that name must be deleted first. If the delete
							// fails, a failure toast is shown and sharing stops.
							if (tempTransferCachePhotoFile.delete() == false)
							{
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(OldPhotoPlayer.this, com.zendavel.media.R.string.str_message_failed, Toast.LENGTH_SHORT).show();
									}
									
								});
								return;
							}
						}
						copyFileUsingFileStreams(f, tempTransferCachePhotoFile);
						final File transferCachePhotoFile = tempTransferCachePhotoFile;
						if (transferCachePhotoFile != null && transferCachePhotoFile.exists()){
							// handler was created on the main thread when the activity was built,
							// so the chooser starts there.
							handler.post(new Runnable() {

								@Override
								public void run() {
									Intent shareIntent = new Intent(Intent.ACTION_SEND);
									shareIntent.setType("image/*");

			    				    Uri uri = Uri.fromFile(transferCachePhotoFile);
			    				    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
									startActivity(Intent.createChooser(shareIntent, getResources().getString(com.zendavel.media.R.string.str_share_now)));
								}
								
							});
			    		}
			    		else
			    		{
			    			runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(OldPhotoPlayer.this, com.zendavel.media.R.string.str_message_failed, Toast.LENGTH_SHORT).show();
								}
							});
			    		}
					}
				} 
				catch (Exception e) {
					DebugLog.log(e);
				}
			}
		});
		t.start();
	}
	
	/**
	 * Opens the folder picker in copy mode (function 1) for the current photo and finishes this
	 * activity.
	 */
	private void actionMenuCopy() {
		Intent intent = new Intent();
		intent.setClass(this, UploadFolderSelector.class);
		intent.putExtra("server", SelServer);
		intent.putExtra("function", 1)
				.putExtra("filename", currentPhotoItem.getName())
				.putExtra("filepath", CommonResource.getCurrentFolderPath());
		startActivity(intent);
		finish();
	}
	
	/**
	 * Asks for a new name in a single-line field pre-filled with the current name. An invalid name
	 * shows a warning and leaves the dialog flow.
	 */
	private void actionMenuRename() {
	     AlertDialog.Builder builder = new AlertDialog.Builder(this);
	     final EditText et = new EditText(this);
	     et.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	     et.setSingleLine();
	     et.setText(currentPhotoItem.getName());
	     builder.setTitle(com.zendavel.media.R.string.rename)
	            .setView(et)
	            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int which) {
	            		if(!CommonFunctions.validateFileName(et.getText().toString())){
	    		    		MessageDialog.show(OldPhotoPlayer.this
	    		    				, com.zendavel.media.R.string.warning
	    		    				, com.zendavel.media.R.string.str_folder_name_is_empty);
	    		    	}else{
	    	            	try{
	    	            		// The rename request runs on its own thread and nothing waits for
	    	            		// its result. The cached listing of the current folder is deleted
	    	            		// and the activity finishes right away, while the rename may still
	    	            		// be running.
	    	            		new Thread(new Runnable(){
	    							public void run() {
	    								// Uses the photo's search path when it is non-empty,
	    								// otherwise the current folder.
	    								ListController.rename(LegacySession.toQCL(session), (currentPhotoItem.getSearchPath() != null && currentPhotoItem.getSearchPath().length() > 0) ? currentPhotoItem.getSearchPath() : CommonResource.getCurrentFolderPath()
	    										, currentPhotoItem.getName()
	    										, et.getText().toString()
	    										, null);	
	    							}
	    	            		}).start();
	    	            		
	    	            		CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(CommonResource.getCurrentFolderPath(), "UTF-8"));
	    	            		finish();
	    	                }catch(UnsupportedEncodingException e){
	    	                	DebugLog.log(e);
	    	                }
	    		    	}
	            	}
	             })
	            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                }
	            });
	     final AlertDialog renameDialog = builder.create();
	     // Forces the soft keyboard open when the name field gets focus.
	     et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					renameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}				
			}
		});
	     renameDialog.show();		
	}
	
	
   
	/**
	 * Opens the folder picker in move mode (function 2) for the current photo and finishes this
	 * activity.
	 */
	private void actionMenuMove() {
		Intent intent = new Intent();
		intent.setClass(this, UploadFolderSelector.class);
		intent.putExtra("server", SelServer);
		intent.putExtra("function", 2)
			  .putExtra("filename", currentPhotoItem.getName())
			  .putExtra("filepath", CommonResource.getCurrentFolderPath());
		startActivity(intent);
		finish();			
		}
	
	/**
	 * Sends a delete request off the main thread while a cancelable progress dialog is shown.
	 * Dismissing the dialog cancels the task.
	 */
	public class AsyncDeleteTask extends AsyncTask<Void, Void, NasDaemonTaskState> {
		private ProgressDialog mProgressDialog;
		private String         mName;
		private String         mPath;
		private NasDaemonTaskState mResult = new NasDaemonTaskState();

		public AsyncDeleteTask(String fileName, String path) {
			mName = fileName;
			mPath = path;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try{
				mProgressDialog = ProgressDialog.show(OldPhotoPlayer.this, null, getResources().getString(com.zendavel.media.R.string.loading), true, true);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						AsyncDeleteTask.this.cancel(true);
					}

				});
			}catch(Exception e){
				DebugLog.log(e);
				// If the dialog cannot be shown, the task cancels itself, so doInBackground
				// results are not delivered through onPostExecute.
				cancel(true);

			}
		}

		@Override
		protected NasDaemonTaskState doInBackground(Void ... params) {
			try {
				mResult = ListController.deletePath(LegacySession.toQCL(session), mPath , mName, null);
				// When the returned status is 1 or 6, the delete is registered with the background
				// task manager. Its pid and state are kept for tracking, and the cached listing of
				// that folder is deleted.
				if(mResult.getStatus() == 1 || mResult.getStatus() == 6) {
					ArrayList<String> fileList = new ArrayList<String>();
					fileList.add(mName);
					
					BackgroundDeleteTask task = new BackgroundDeleteTask.Builder()
								.setSession(LegacySession.toQCL(session))
								.setStartTime(TimeHelper.getDateTimeNow())
								.setPid(mResult.getPid())
								.setSource(mPath)
								.setFileList(fileList)
								.setState(mResult)
								.build();
					
					BackgroundTaskManager.getInstance().add(task);
					
					CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(mPath, "UTF-8"));
				}
			} 
			catch (Exception e) {
				DebugLog.log(e);
			}

			return mResult;
		}

		@Override
		protected void onCancelled() {
			DebugLog.log("onCancelled() called");
			// The dialog is dismissed only while it is showing and the activity is not finishing.
			if(mProgressDialog != null && (mProgressDialog.isShowing() && !isFinishing())){
				DebugLog.log("mProgressDialog.dismiss()");
				mProgressDialog.dismiss();
			}
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(NasDaemonTaskState result) {
			super.onPostExecute(result);
			
			if(mProgressDialog != null && (mProgressDialog.isShowing() && !isFinishing())){
				DebugLog.log("mProgressDialog.dismiss()");
				mProgressDialog.dismiss();
			}
			
			// Whatever the result, the background task list opens and this activity finishes.
			Intent intent = new Intent(OldPhotoPlayer.this, BackgroundTaskListActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Path and name are captured when the confirm dialog opens. The delete runs only after the
	 * user confirms.
	 */
	private void actionMenuDelete(){
		final String deletePath = (currentPhotoItem.getSearchPath() != null && currentPhotoItem.getSearchPath().length() > 0) ? currentPhotoItem.getSearchPath() : CommonResource.getCurrentFolderPath();
		final String deleteFile = currentPhotoItem.getName();
		AlertDialog.Builder deldialog = new AlertDialog.Builder(this);
		deldialog.setTitle(com.zendavel.media.R.string.delete);
		deldialog.setMessage(com.zendavel.media.R.string.areYouSure);
		deldialog.setPositiveButton(com.zendavel.media.R.string.confirm, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			try {
				new AsyncDeleteTask(deleteFile, deletePath).execute();
			} catch (Exception e) {
				DebugLog.log(e);
			}
		}
		});
		deldialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		deldialog.show();	
    }
	
	/**
	 * The archive name is the file name without its last extension: "IMG_01.jpg" gives "IMG_01"
	 * and "a.b.png" gives "a.b". A name with no dot is kept whole. A null name leaves the item
	 * list empty and the zip name null.
	 */
	private void actionMenuCompress(){
		ArrayList<String> itemList = new ArrayList<String>();		
		String originalFilename = currentPhotoItem.getName();
		String zipFilename = originalFilename;
		if (originalFilename != null){
			itemList.add(originalFilename);
			if (originalFilename.contains("."))
				zipFilename = originalFilename.substring(0, originalFilename.lastIndexOf("."));
		}
		Intent intentZipSettings = new Intent();
        intentZipSettings.setClass(this, ZipSettingsActivity.class);
        Bundle bundleZipSettings = new Bundle();
        bundleZipSettings.putString("zip_file_path", CommonResource.getCurrentFolderPath());
        bundleZipSettings.putString("zip_file_name", zipFilename);
        bundleZipSettings.putStringArrayList("zip_content_item_list", itemList);
        intentZipSettings.putExtras(bundleZipSettings);
        intentZipSettings.putExtra("server", SelServer);
        startActivity(intentZipSettings);
        finish();
	}
	/**
	 * Hands the whole photo list, not only the current photo, to the device list through its
	 * static setter before starting it in DLNA mode. Then this activity finishes.
	 */
	private void actionMenuDLNA() {
		ArrayList<FileItem> dlnaFileList = new ArrayList<FileItem>();
		
		dlnaFileList.addAll(photoList);

		Intent dlnaIntent = new Intent(this, MultiMediaDeviceActivity.class);
	   	Bundle dlnaBundle = new Bundle();
	   	dlnaBundle.putString("MultiMediaDeviceType", "DLNA");
	   	dlnaIntent.putExtras(dlnaBundle);
	   	dlnaIntent.putExtra("server", SelServer);
	    
		MultiMediaDeviceActivity.setFileList(dlnaFileList);			
		startActivity(dlnaIntent);
		finish();
	}

	/**
	 * Same as actionMenuDLNA but opens the device list in Airplay mode.
	 */
	private void actionMenuAirplay() {
		ArrayList<FileItem> fileList = new ArrayList<FileItem>();
		fileList.addAll(photoList);

		Intent multiMediaIntent = new Intent(this, MultiMediaDeviceActivity.class);
	   	Bundle bundle = new Bundle();
	   	bundle.putString("MultiMediaDeviceType", "Airplay");
	   	multiMediaIntent.putExtras(bundle);
	   	multiMediaIntent.putExtra("server", SelServer);
		MultiMediaDeviceActivity.setFileList(fileList);			
		startActivity(multiMediaIntent);
		finish();  
	}

	/**
	 * Allowed only for an admin session or firmware 4.1.0 and above; otherwise a toast is shown.
	 * The folder is the search path when non-empty, else the current folder. The bitmap passed
	 * along is null if the current photo has not finished loading.
	 */
	private void actionMenuSharelink() {
		if ((session != null) && ((session.isAdmin()) || ErrorCode.validNASFWversion("4.1.0", session.getFirmwareVersion()))){
			String path;
			if (currentPhotoItem.getSearchPath() != null && (currentPhotoItem.getSearchPath().isEmpty() == false)){
	        	path = currentPhotoItem.getSearchPath();
	        }else{
	        	path = CommonResource.getCurrentFolderPath();
	        } 

		    Intent intent = ShareLinkSettingEx.createIntent(this, SelServer, path, currentPhotoItem);	    
		    ShareLinkSettingEx.setFileImageBitmap(currentPhotoBitmap);
		    startActivity(intent);
		    finish();
		}else{
			Toast.makeText(this, com.zendavel.media.R.string.only_admin, Toast.LENGTH_LONG).show();
		}		    
	}
	
	/**
	 * Cast callbacks for this activity. They reload the current photo on the device, track the
	 * device name, and drive the cast waiting dialog through progressDialogHandler.
	 */
	public class VideoChromecastListener extends MediaCastListenerImpl {

		@Override
		public void onRemoteMediaInvoke() {
			DebugLog.log(TAG + "onChromecastInvoke()");
			// Rebuilds the cast item from the current photo before loading, so the device gets
			// whatever photo is on screen.
			refreshCastMediaItem();
			mCastManager.loadMedia(true, 0);
			mDeviceNameTextView.setText(mRemotedeviceName);
			mDeviceNameTextView.setVisibility(View.VISIBLE);
			mDeviceNameTextView.bringToFront();
			mPlaybackMode = VLCPlayerActivity.PlaybackMode.CHROMOCAST;
		}
		
		@Override
		public void onRemoteMediaPlayerStatusUpdated(int mediaStatus){
			DebugLog.log(TAG + "onRemoteMediaPlayerStatusUpdated() mediaStatus:" + mediaStatus);
		}
		
		@Override
		public void onDeviceConnected(CastDevice device) {
			DebugLog.log(TAG + "onDeviceConnected()");
			String remoteDevice = device.getFriendlyName();
			mRemotedeviceName = getResources().getString(com.zendavel.media.R.string.remote_device_name, remoteDevice);
			// A waiting dialog appears on connect. updateMediaStatus or onFailed later closes it
			// with a dismiss message.
			progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
		}

		@Override
		public void onDeviceDisconnected() {
			DebugLog.log(TAG + "onDeviceDisconnected()");
			mDeviceNameTextView.setVisibility(View.INVISIBLE);
			// After disconnect, photo changes are no longer sent to a cast device.
			mPlaybackMode = VLCPlayerActivity.PlaybackMode.STREAMING;
		}
		
		@Override
		public void updateSeekbar(int position, int duration) {
			DebugLog.log(TAG + "updateSeekbar( ) position:"+ position );
		}
		
		@Override
		public void onVolumeChanged(double value){
			
		}
		@Override
		public void onMediaPlayEnd(){
			
		}
		
		@Override
		public void onFailed(String msg, int statusCode, int operation){
			DebugLog.log(TAG + "onFailed()");
			if(progressDialogHandler != null){
				progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
			}
		}
		
		@Override
		public void updateMediaStatus(int mediaStatus){
			DebugLog.log(TAG + "updateMediaStatus() mediaStatus:" + mediaStatus);
			if(progressDialogHandler != null){
				progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
			}
		}

	}
	/**
	 * Created on the main thread with the activity, so messages are handled there. The looper
	 * check makes it ignore messages handled on any other thread.
	 */
	private Handler progressDialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				switch (msg.what) {
				case PROGRESS_DIALOG_SHOW:
					if(!isFinishing()){
						// A dialog that is still showing is closed and replaced, so at most one
						// waiting dialog exists.
						if(mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()){
							mLoadingProgressDialog.dismiss();
							mLoadingProgressDialog = null;
						}
						CharSequence message = getString(com.zendavel.media.R.string.wating);
						mLoadingProgressDialog = new ProgressDialog(OldPhotoPlayer.this);
						if(mLoadingProgressDialog != null){
							mLoadingProgressDialog.setMessage(message);
							mLoadingProgressDialog.setCanceledOnTouchOutside(false);
							mLoadingProgressDialog.show();
						}
					}
					break;

				case PROGRESS_DIALOG_DISMISS:
					if(mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing() && !isFinishing()){
						mLoadingProgressDialog.dismiss();
					}	
					// The reference is cleared even when the dialog could not be dismissed, so the
					// next SHOW always builds a fresh dialog.
					mLoadingProgressDialog = null;
					break;
				}
			}
		}
	};
	
	/**
	 * Same steps as setUpChromecastContent but without the null checks. Callers must already have
	 * a cast manager and a current photo.
	 */
	private void refreshCastMediaItem(){
		CastMediaItem mediaItem = new CastMediaItem();
		mediaItem.setTitle(currentPhotoItem.getName());
		String url = this.generateDownloadUrlByPreference(session, currentPhotoItem);	
		String mimeaTypeInfo = getPhotoMimeaType(currentPhotoItem.getName());
        mediaItem.setMimeaType(mimeaTypeInfo);
        
		if (session == null) 
		{
			mContentType = 1;
			if(!url.isEmpty()){
				url = CommonResource.removeFileUrl(url);
				url = CommonResource.getUrlFromTransferHttpServer(this, url, "");
			}
		}
		else if(!url.isEmpty() && (url.startsWith("https") || url.contains("127.0.0.1"))){
			DebugLog.log("1. playUrl: " + url);
			String serverId = "";
			if(session.getServer() != null){
				serverId = session.getServer().getUniqueID();
			}
			url = CommonResource.getUrlFromTransferHttpServer(this, url, serverId);
			DebugLog.log("2. playUrl: " + url);
		}
		
		mediaItem.setFileUrl(url);
		DebugLog.log("1. playUrl: " + url);
		mCastManager.setPlayMediaContent(mediaItem, mContentType);
	}
	
	/**
	 * Order: clear old media state, stop the refresh timer, build the new item, load it, then
	 * restart the timer. This way the timer never refreshes while the item is being replaced.
	 */
	private void showCurrentImageInCromecast(){
		mCastManager.clearMediaState();
		mCastManager.cancelRefreshTimer();
		refreshCastMediaItem();
		mCastManager.loadMedia(true, 0);
		mCastManager.startRefreshTimer();
	}
	
	public class GestureListener extends GestureDetector.SimpleOnGestureListener{

		@Override
	    public boolean onDoubleTapEvent(MotionEvent e)
	    {
			return super.onDoubleTapEvent(e);
    	}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A single tap toggles the action bar and bottom menu together, so they are always
			// shown or hidden as a pair.
			if (bottomLayout.getVisibility() == View.VISIBLE)
			{
				if ( mActionBar != null ) { 
					mActionBar.hide();
				}
				bottomLayout.setVisibility(View.GONE);
			}
			else
			{
				if ( mActionBar != null ) { 
					mActionBar.show();
				}
				bottomLayout.setVisibility(View.VISIBLE);
			}
			return super.onSingleTapConfirmed(e);
		}
		@Override
        public boolean onDoubleTap(MotionEvent e)
	    {
		    return super.onDoubleTap(e);
        }

		@Override
        public boolean onDown(MotionEvent e)
   	    {
			return super.onDown(e);
       	}

		@Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2,
	                            float velocityX, float velocityY)
	    {
		    boolean bRet = false;
	        Log.d("status", "On Fling");
	    	// Photos change only while the image is unzoomed at scale 1.0, so panning a zoomed
	    	// photo does not switch photos. Both events must be present.
	    	if(currentImage.getScale() == 1.0f && e1 != null && e2 != null){
	    		if (fullPhotoViewMode != 2) {
	            	// Horizontal mode: a right-to-left move goes to the next photo. With e1.x=500
	            	// and e2.x=350 the distance is 150, over 100, so next is shown if the speed is
	            	// over 50. A left-to-right move goes back.
	            	if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE &&
	            			Math.abs(velocityX) > FLING_MIN_VELOCITY) {
	            		showNextPhoto();
	            	}else  if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE &&
	            			Math.abs(velocityX) > FLING_MIN_VELOCITY){
	            		showPreviousPhoto();
	            	}
	    		}else{
	    			// Vertical mode: an upward move goes to the next photo and a downward move
	    			// goes back, with the same thresholds.
	    			if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE &&
	    					Math.abs(velocityY) > FLING_MIN_VELOCITY) {
	    	            showNextPhoto();
	    			} else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE &&
	    					Math.abs(velocityY) > FLING_MIN_VELOCITY) {
	    	    		showPreviousPhoto();
	    			}
	    		}
	    		bRet = super.onFling(e1, e2, velocityX, velocityY);
	    	}
	    	return bRet;
	    }

		public void onLongPress(MotionEvent e)
	    {
		    super.onLongPress(e);
    	}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
	                             float distanceX, float distanceY){
		    return super.onScroll(e1, e2, distanceX, distanceY);
    	}

		public void onShowPress(MotionEvent e)
	     {
		    super.onShowPress(e);
         }

		public boolean onSingleTapUp(MotionEvent e){
		    return super.onSingleTapUp(e);
    	}
	}
	
	
	private View.OnClickListener backEvent = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			   try{ 
		             // Sends a back key with a null event through onKeyDown. If that throws
		             // NullPointerException, the activity is finished directly.
		             OldPhotoPlayer.this.onKeyDown(KeyEvent.KEYCODE_BACK, null); 
		    	    }catch(NullPointerException e)
					{
		    		 finish(); 	
					}  
		}
		};
	private View.OnClickListener previousPhotoClickEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			showPreviousPhoto();
		}
	};
	
	private View.OnClickListener nextPhotoClickEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			showNextPhoto();	
		}
	};	
	/**
	 * With no network, shows a toast and no menu. With a null session it does nothing. A ToGoBox
	 * session gets the reduced menu when the device is not charging and its battery is 7 or less:
	 * battery 7 and not charging gives the reduced menu, battery 7 while charging gives the full
	 * one. Other sessions get the new or old menu by the 4.0.0 firmware check. Any exception is
	 * logged and the activity finishes.
	 */
	private View.OnClickListener actionMenuEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			try{
				if (NetworkCheck.networkIsAvailable(OldPhotoPlayer.this) == false)
				{
					Toast.makeText(OldPhotoPlayer.this, com.zendavel.media.R.string.noNetwork, Toast.LENGTH_LONG).show();  
				}
				else if(session != null){
					if (session.isToGoBox()){
						boolean qgenieLowBattery = false;
						if (((session.getServer().isCharging() == false) && (session.getServer().getBattery() <= 7)))
							qgenieLowBattery = true;
						if (qgenieLowBattery)
							showQgenieLowBatteryActionMenu();
						else	
							showQgenieActionMenu();
					}
					else{
						if (ErrorCode.validNASFWversion("4.0.0", session.getFirmwareVersion()))
							showActionMenu();
						else
							showOldActionMenu();
					}
				
				}
			}catch(Exception e){
				DebugLog.log(e);
				finish();
			}
		}
	};
	
}
