/*
 * Shows one photo at a time from a NAS server, taken from a static list that setPhotoList fills
 * before the activity starts, and loads each image through Universal Image Loader from a URL built
 * from the session and the photo's folder. The buttons, the D-pad and fling gestures move
 * currentPhotoItem along photoList. Each move then calls showPhotoInfo or showOriginalPhotoInfo,
 * which refresh the labels, display the photo, prefetch its neighbours, play a slide animation and
 * enable or disable the arrow buttons. The action button opens a file menu picked by session type,
 * battery level and firmware version, and most menu entries start another activity and finish this
 * one.
 */
package com.zendavel.qfile.mediaplayer;

import com.zendavel.qfile.controller.LegacySession;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.imagezoom.ImageViewMatrix;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.MessageDialog;
import com.zendavel.common.util.StringHelper;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.backgroundtask.BackgroundTaskListActivity;
import com.zendavel.qfile.activity.multimediadevicelist.MultiMediaDeviceActivity;
import com.zendavel.qfile.activity.sharelinksetting.ShareLinkSettingEx;
import com.zendavel.qfile.activity.transferstatus.DownloadCenter;
import com.zendavel.qfile.activity.zipsettings.ZipSettingsActivity;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonFunctions;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundDeleteTask;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfile.common.util.CacheParse;
import com.zendavel.qfile.common.util.TimeHelper;
import com.zendavel.qfile.controller.ListController;
import com.zendavel.qfile.qsyncpro.controller.NasDaemonTaskState;
import com.zendavel.qfile.service.DownloadService;
import com.zendavel.qfile.uploadfile.UploadFolderSelector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class PhotoPlayer extends CommonActivity implements View.OnTouchListener
{
	/**
	 * Operation codes for file actions; the copy and move values are sent as the "function" extra
	 * to UploadFolderSelector.
	 */
	private static final int MODE_DELETE_FILE = 0;
	private static final int MODE_COPY_FILE = 1;
	private static final int MODE_MOVE_FILE = 2;
	private static final int MODE_RENAME_FILE = 3;
	
	/**
	 * Pixel sizes for the size parameter of get_thumb requests; only THUMBNAIL_SIZE_MEDIUM is used
	 * for display here.
	 */
	public static final int THUMBNAIL_SIZE_SMALL = 80;
	public static final int THUMBNAIL_SIZE_MEDIUM = 640;
	
	/**
	 * Read only by onFling: the value 2 switches photo changes to vertical swipes, and any other
	 * value, including the default 0, uses horizontal swipes.
	 */
	private int fullPhotoViewMode = 0;

	private Session session = null;
	private DownloadService mDownloadService = null;
	/**
	 * Created with the activity, so runnables posted to it run on the UI thread; Share Now uses it
	 * to open the chooser from its worker thread.
	 */
	private final Handler handler = new Handler();
	private GestureDetector gestureDetector = null;

	/**
	 * Set only by loadImageListener when a load completes, and cleared by displayImage;
	 * actionMenuSharelink hands it to the share-link screen, so it can be null while a photo is
	 * still loading.
	 */
	private static volatile Bitmap currentPhotoBitmap = null;

	/**
	 * Reloaded in every onCreate; showPhotoInfo and showOriginalPhotoInfo play them after a move.
	 */
	private static Animation slideInRight = null;
	private static Animation slideInLeft = null;

	/**
	 * The photo on screen. Its position is always found with photoList.indexOf, so it must be an
	 * element of photoList; if it isn't, indexOf gives -1 and the position label reads 0.
	 */
	private static volatile FileItem currentPhotoItem = null;
	/**
	 * Static, so it outlives a single activity instance; setPhotoList replaces its contents and
	 * the DLNA and Airplay actions copy it.
	 */
	private static ArrayList<FileItem> photoList = new ArrayList<FileItem>();

	/**
	 * A fling changes the photo only when it travels more than 100 pixels along the axis and its
	 * speed on that axis is above 50 pixels per second.
	 */
	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 50;

	/**
	 * Set by showNextPhoto (LEFT) or showPreviousPhoto (RIGHT) before the info refresh, which
	 * plays the matching animation and resets it to NONE.
	 */
	private enum SlideDirection
	{
		NONE, LEFT, RIGHT,
	};

	private SlideDirection slideDirection = SlideDirection.NONE;

	private FrameLayout headerLayout = null;
	private FrameLayout bottomLayout = null;
	private FrameLayout insidetopLayout = null;
	private ImageViewMatrix currentImage = null;
	private RelativeLayout currentPhotoLayout = null;
	private TextView currentPhotoTitle = null;
	private TextView currentPhotoCounter = null;
	private TextView currentPhotoPosition = null;
	private ImageButton previousButton = null;
	private ImageButton nextButton = null;
	private ImageButton mFullScreenButton = null;
	private View reloadLayout = null;
	private ImageButton reloadButton = null;
	private ProgressDialog loadingProgressDialog = null;
	/**
	 * Set to true for ToGoBox sessions, so generateDownloadUrlByPreference always builds the
	 * full-size download URL, whatever VIEW_PHOTO_RULE says.
	 */
	private boolean mForceUsingOriginalImage = false;
	
	/**
	 * Shared loader from CommonResource; its memory and disk caches hold both displayed and
	 * prefetched images.
	 */
	ImageLoader mImageLoader;

	/**
	 * Must run before the activity starts, because onCreate reads currentPhotoItem and photoList
	 * right away. The given list's elements are copied into the static list, and aPhotoFileItem
	 * should be one of them.
	 */
	public static void setPhotoList(ArrayList<FileItem> aPhotoList, FileItem aPhotoFileItem)
	{
		photoList.clear();
		photoList.addAll(aPhotoList);

		currentPhotoItem = aPhotoFileItem;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Views are bound before the first showPhotoInfo or showOriginalPhotoInfo call, because
		// those methods write to the labels, the image view and the buttons.
		super.onCreate(savedInstanceState);

		DebugLog.log("onCreate");
		setContentView(R.layout.photo_player);
		Intent loadIntent = getIntent();
		if (loadIntent != null)
		{
			// The "session" extra is required: session.isToGoBox() below is called without a null
			// check.
			this.session = loadIntent.getParcelableExtra("session");
		}
		mDownloadService = CommonResource.getDownloadService();
		mImageLoader = CommonResource.getImageLoaderInstance(this);

		slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);

		headerLayout = (FrameLayout) findViewById(R.id.Header);
		bottomLayout = (FrameLayout) findViewById(R.id.BottomMenu);
		insidetopLayout = (FrameLayout) findViewById(R.id.InsideTop);
		findViewById(R.id.backButton).setOnClickListener(backEvent);
		findViewById(R.id.actionMenuButton).setOnClickListener(actionMenuEvent);

		// mGestureListener must be assigned before the detector is built, because the detector
		// keeps the listener object passed here.
		mGestureListener = new PhotoPlayer.GestureListener();
		gestureDetector = new GestureDetector(this, mGestureListener, null, true);
		
		currentImage = (ImageViewMatrix) findViewById(R.id.CurrentPhoto);
		// Long-clickable, so long presses reach the gesture detector; every touch on the image
		// goes through onTouch to the detector.
		currentImage.setFitToScreen(true);
		currentImage.setLongClickable(true);
		currentImage.setOnTouchListener(this);

		currentPhotoLayout = (RelativeLayout) findViewById(R.id.CurrentPhotoLayout);
		currentPhotoTitle = (TextView) findViewById(R.id.CurrentPhotoTitle);
		currentPhotoCounter = (TextView) findViewById(R.id.CurrentPhotoCounter);
		currentPhotoPosition = (TextView) findViewById(R.id.CurrentPhotoPosition);

		nextButton = (ImageButton) findViewById(R.id.PhotoNextTouch);
		previousButton = (ImageButton) findViewById(R.id.PhotoPreviousTouch);
		mFullScreenButton = (ImageButton) findViewById(R.id.PhotoFullScreenTouch);

		previousButton.setOnClickListener(previousPhotoClickEvent);
		nextButton.setOnClickListener(nextPhotoClickEvent);
		mFullScreenButton.setOnClickListener(fullScreenClickEvent);
		
		// ToGoBox sessions display full-size images. The flag set afterwards affects later URL
		// choices, such as the cache lookup in Share Now.
		if(session.isToGoBox())
		{
			showOriginalPhotoInfo();
			mForceUsingOriginalImage = true;
		}
		else 
		{
			showPhotoInfo();
		}
	
		// Starts focus on the full-screen button, so D-pad users have a focused control from the
		// start.
		mFullScreenButton.requestFocus();
	}

	@Override
	protected void onDestroy()
	{
		// The progress dialog is dismissed before the window goes away, so it isn't left attached
		// to a destroyed activity.
		DebugLog.log("onDestroy");
		// Dismiss dialog window first
		if (loadingProgressDialog != null && loadingProgressDialog.isShowing())
			loadingProgressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		// This and the following lifecycle overrides only call the superclass and log their name.
		super.onPause();
		DebugLog.log("onPause");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		DebugLog.log("onRestart");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		DebugLog.log("onRestoreInstanceState");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		DebugLog.log("onResume");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		DebugLog.log("onSaveInstanceState");
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		DebugLog.log("onStart");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		DebugLog.log("onStop");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Every touch on the image is passed to the gesture detector, and the detector's result is
		// returned as this touch's handled flag.
		return gestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Builds a utilRequest.cgi func=download URL for one file. The folder is the item's search
	 * path when it has one, or else the current browsing folder. The s parameter is not used; the
	 * session field is. If encoding throws, the result is "", which the loader treats as an empty
	 * URI and shows the error drawable for.
	 */
	private String generatePhotoOriginalSizeDownloadUrl(Session s, FileItem f)
	{
		String output = "";
		try
		{
			String encodedFilename = StringHelper.replaceBlank(URLEncoder.encode(f.getName(), "UTF-8"));
			String encodedFilepath;
			if (f.getSearchPath() == null)
			{
				encodedFilepath = StringHelper.replaceBlank(URLEncoder.encode(CommonResource.getCurrentFolderPath(), "UTF-8"));
			} else
			{
				encodedFilepath = StringHelper.replaceBlank(URLEncoder.encode(f.getSearchPath(), "UTF-8"));
			}
			// SSL prefix, host and port are joined with no separators, so each getter must supply
			// its own punctuation.
			String url = "" + session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?";
			url += "func=download" + "&sid=" + session.getSid() + "&isfolder=0" + "&source_path=" + encodedFilepath + "&source_file=" + encodedFilename + "&source_total=1";
			output = url;
		}catch (Exception e)
		{
			DebugLog.log(e);
		}
		return output;
	}

	/**
	 * Builds a func=get_thumb URL, choosing the folder the same way as the full-size URL. For
	 * example, with size 640 the query ends "&name=<encoded name>&size=640". Returns "" if
	 * building fails.
	 */
	private String generatePhotoThumbnailDownloadUrl(Session s, FileItem f, int thumbnailSize)
	{
		String output = "";
		try
		{
			String encodedFilename = StringHelper.replaceBlank(URLEncoder.encode(f.getName(), "UTF-8"));
			String encodedFilepath;
			if (f.getSearchPath() == null)
			{
				encodedFilepath = StringHelper.replaceBlank(URLEncoder.encode(CommonResource.getCurrentFolderPath(), "UTF-8"));
			} else
			{
				encodedFilepath = StringHelper.replaceBlank(URLEncoder.encode(f.getSearchPath(), "UTF-8"));
			}
			String url = "" + session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?";
			url += "func=get_thumb" + "&sid=" + session.getSid() + "&path=" + encodedFilepath + "&name=" + encodedFilename + "&size=" + thumbnailSize;
			output = url;
		}catch (Exception e)
		{
			DebugLog.log(e);
		}
		return output;
	}
	
	/**
	 * Picks the URL from SystemConfig.VIEW_PHOTO_RULE. A value of 1, or the forced flag, gives the
	 * full-size download. A value of 0 gives the 640-pixel thumbnail. Any other value leaves the
	 * result "". Display, prefetch and the Share Now cache lookup all use this method, so they
	 * agree on one cache key per photo.
	 */
	private String generateDownloadUrlByPreference(Session s, FileItem f)
	{
		String output = "";
		try
		{
			if(SystemConfig.VIEW_PHOTO_RULE == 1 || mForceUsingOriginalImage)
			{
				output = generatePhotoOriginalSizeDownloadUrl(session, f);
			}
			else if(SystemConfig.VIEW_PHOTO_RULE == 0)
			{
				output = generatePhotoThumbnailDownloadUrl(session, f, PhotoPlayer.THUMBNAIL_SIZE_MEDIUM);
			}
		}
		catch(Exception e)
		{
			DebugLog.log(e);
		}
		return output;
	}
	
	/**
	 * Always returns the full-size download URL, whatever the preference; ToGoBox display and
	 * prefetch use it.
	 */
	private String generateOriginalSizeDownloadUrl(Session s, FileItem f)
	{
		String output = "";
		try
		{
			output = generatePhotoOriginalSizeDownloadUrl(session, f);
		}
		catch(Exception e)
		{
			DebugLog.log(e);
		}
		return output;
	}
	
	/**
	 * Enables or disables the arrows from the current index. For example, with 3 photos, index 0
	 * disables previous and enables next, and index 2 does the opposite. Index -1, an item not in
	 * the list, disables previous and enables next whenever the list is non-empty.
	 */
	private void setChangePhotoButtons()
	{
		// set enable/disable of the change photo buttons
		int currentPhotoIndex = photoList.indexOf(currentPhotoItem);

		if (currentPhotoIndex - 1 < 0)
		{
			previousButton.setEnabled(false);
		} else
		{
			previousButton.setEnabled(true);
		}
		
		DebugLog.log("photoList.size(): " + photoList.size() + ", currentPhotoIndex: " + currentPhotoIndex);
		if (currentPhotoIndex + 1 >= photoList.size())
		{
			nextButton.setEnabled(false);
		} else
		{
			nextButton.setEnabled(true);
		}	
	}
	
	/**
	 * Clears the stored bitmap first, so the share-link action can't pick up the previous photo's
	 * bitmap while the new one loads. The URL comes from currentPhotoItem, not from f.
	 */
	private void displayImage(Session s, FileItem f)
	{
		currentPhotoBitmap = null;
		final String uri = generateDownloadUrlByPreference(session, currentPhotoItem);		
		mImageLoader.displayImage(uri, currentImage, mImageOptions, loadImageListener);
	}
	
	/**
	 * Loads the full-size image with its own listener. That listener neither clears nor records
	 * currentPhotoBitmap.
	 */
	private void displayOriginalSizeImage(Session s, FileItem f)
	{
		final String uri = generateOriginalSizeDownloadUrl(session, currentPhotoItem);		
		mImageLoader.displayImage(uri, currentImage, mImageOptions, loadOriginalSizeImageListener);
	}
	
	/**
	 * Prefetch only: loadImage with no listener and the same options and URL rule as display, so
	 * the result lands in the loader caches under the key that a later displayImage call will look
	 * up.
	 */
	private void downloadImage(Session s, FileItem f)
	{
		final String uri = generateDownloadUrlByPreference(session, f);		
		mImageLoader.loadImage(uri, mImageOptions, null);
	}
	
	/**
	 * Full-size version of downloadImage, used by the ToGoBox refresh, so prefetched keys match
	 * displayOriginalSizeImage.
	 */
	private void downloadOriginalSizeImage(Session s, FileItem f)
	{
		final String uri = generateOriginalSizeDownloadUrl(session, f);		
		mImageLoader.loadImage(uri, mImageOptions, null);
	}

/**
 * Shared by display and prefetch. It shows a stub while loading and the error drawable for an
 * empty URI or a failure, and caches in memory and on disk. It decodes with integer subsampling,
 * in RGB_565 at 2 bytes per pixel instead of ARGB_8888's 4. The disk cache is what Share Now reads
 * back.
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
	 * Shows one reused progress dialog while a photo loads, and dismisses it when the load fails,
	 * completes or is cancelled. The dialog is cancelable, and any dismissal cancels the display
	 * task on the image view.
	 */
	private ImageLoadingListener loadImageListener = new ImageLoadingListener()
	{
		@Override
		public void onLoadingStarted(String imageUri, final View view)
		{
			runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					// The dialog is created once and then only re-shown. Its dismiss listener
					// keeps the view from the first load, which is always currentImage, because
					// every displayImage call targets that view.
					if(loadingProgressDialog == null)
					{
						loadingProgressDialog = ProgressDialog.show(PhotoPlayer.this, null, getString(R.string.loading), true, true);
						loadingProgressDialog.setCancelable(true);
						loadingProgressDialog.setCanceledOnTouchOutside(false);
						loadingProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
							
							@Override
							public void onDismiss(DialogInterface dialog)
							{
								mImageLoader.cancelDisplayTask((ImageView)view);
							}
						});
					}
					else if(!loadingProgressDialog.isShowing())
					{
						loadingProgressDialog.show();
					}
				}				
			});	
		}

		@Override
		public void onLoadingFailed(String imageUri, final View view, final FailReason failReason)
		{
			runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					if(loadingProgressDialog != null && loadingProgressDialog.isShowing())
					{
						loadingProgressDialog.dismiss();
					}
				}				
			});	
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage)
		{
			// Stored before posting to the UI thread, so the bitmap is available as soon as the
			// loader reports completion.
			currentPhotoBitmap = loadedImage;
			runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					if(loadingProgressDialog != null && loadingProgressDialog.isShowing())
					{
						loadingProgressDialog.dismiss();
					}
				}				
			});	
			
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view)
		{
			runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					if(loadingProgressDialog != null && loadingProgressDialog.isShowing())
					{
						loadingProgressDialog.dismiss();
					}
					// A cancel, for example after the user dismisses the loading dialog, is
					// reported with a short toast.
					Toast.makeText(PhotoPlayer.this, getString(R.string.str_canceled), Toast.LENGTH_SHORT).show();
				}				
			});	
		}		
	};
	
	/**
	 * Same dialog handling as loadImageListener, for full-size loads; unlike it, onLoadingComplete
	 * here does not store the bitmap.
	 */
	private ImageLoadingListener loadOriginalSizeImageListener = new ImageLoadingListener()
	{
		@Override
		public void onLoadingStarted(String imageUri, final View view)
		{
			runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					if(loadingProgressDialog == null)
					{
						loadingProgressDialog = ProgressDialog.show(PhotoPlayer.this, null, getString(R.string.loading), true, true);
						loadingProgressDialog.setCancelable(true);
						loadingProgressDialog.setCanceledOnTouchOutside(false);
						loadingProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
							
							@Override
							public void onDismiss(DialogInterface dialog)
							{
								mImageLoader.cancelDisplayTask((ImageView)view);
							}
						});
					}
					else if(!loadingProgressDialog.isShowing())
					{
						loadingProgressDialog.show();
					}
				}				
			});	
		}

		@Override
		public void onLoadingFailed(String imageUri, final View view, final FailReason failReason)
		{
			runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					if(loadingProgressDialog != null && loadingProgressDialog.isShowing())
					{
						loadingProgressDialog.dismiss();
					}
				}				
			});	
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage)
		{
			runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					if(loadingProgressDialog != null && loadingProgressDialog.isShowing())
					{
						loadingProgressDialog.dismiss();
					}
				}				
			});	
			
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view)
		{
			runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					if(loadingProgressDialog != null && loadingProgressDialog.isShowing())
					{
						loadingProgressDialog.dismiss();
					}
					Toast.makeText(PhotoPlayer.this, getString(R.string.str_canceled), Toast.LENGTH_SHORT).show();
				}				
			});	
		}		
	};

	/**
	 * Refreshes the labels, displays the current photo, and then prefetches its neighbours in the
	 * order previous, index+2, next. For example, with 5 photos at index 1 it shows "2" and " of
	 * 5" and prefetches indexes 0, 3 and 2. Indexes outside the list are skipped. Then it plays
	 * the pending slide animation, resets the direction and updates the arrows.
	 */
	private void showPhotoInfo()
	{
		currentPhotoTitle.setText(currentPhotoItem.getName());
		currentPhotoCounter.setText(" of " + photoList.size());
		currentPhotoPosition.setText("" + (photoList.indexOf(currentPhotoItem) + 1));
		
		displayImage(session, currentPhotoItem);

		FileItem currentPhotoFile = currentPhotoItem;
		int previousPhotoIndex = photoList.indexOf(currentPhotoFile) - 1;
		int nextPhotoIndex = photoList.indexOf(currentPhotoFile) + 1;
		int nextPhotoNextIndex = photoList.indexOf(currentPhotoFile) + 2;

		// cache previous pic
		if (previousPhotoIndex >= 0)
		{
			downloadImage(session, photoList.get(previousPhotoIndex));
		}
		
		// cache the next photo of next pic
		if(nextPhotoNextIndex < photoList.size())
		{
			downloadImage(session, photoList.get(nextPhotoNextIndex));
		}
		
		// cache next pic
		if (nextPhotoIndex < photoList.size())
		{
			downloadImage(session, photoList.get(nextPhotoIndex));
		}		

		// Direction is NONE after a refresh with no move, such as an attempt past either end, so
		// no animation plays in that case.
		if (slideDirection != SlideDirection.NONE)
		{
			switch (slideDirection)
			{
				case LEFT:
					currentImage.startAnimation(slideInLeft);
					break;
				case RIGHT:
					currentImage.startAnimation(slideInRight);
					break;
			}
		}
		slideDirection = SlideDirection.NONE;
		setChangePhotoButtons();
	}
	
	/**
	 * ToGoBox counterpart of showPhotoInfo: the same steps and order, but the displayed and
	 * prefetched images are always the full-size downloads.
	 */
	private void showOriginalPhotoInfo()
	{
		currentPhotoTitle.setText(currentPhotoItem.getName());
		currentPhotoCounter.setText(" of " + photoList.size());
		currentPhotoPosition.setText("" + (photoList.indexOf(currentPhotoItem) + 1));
		
		displayOriginalSizeImage(session, currentPhotoItem);

		FileItem currentPhotoFile = currentPhotoItem;
		int previousPhotoIndex = photoList.indexOf(currentPhotoFile) - 1;
		int nextPhotoIndex = photoList.indexOf(currentPhotoFile) + 1;
		int nextPhotoNextIndex = photoList.indexOf(currentPhotoFile) + 2;

		// cache previous pic
		if (previousPhotoIndex >= 0)
		{
			downloadOriginalSizeImage(session, photoList.get(previousPhotoIndex));
		}
		
		// cache the next photo of next pic
		if(nextPhotoNextIndex < photoList.size())
		{
			downloadOriginalSizeImage(session, photoList.get(nextPhotoNextIndex));
		}
		
		// cache next pic
		if (nextPhotoIndex < photoList.size())
		{
			downloadOriginalSizeImage(session, photoList.get(nextPhotoIndex));
		}		

		if (slideDirection != SlideDirection.NONE)
		{
			switch (slideDirection)
			{
				case LEFT:
					currentImage.startAnimation(slideInLeft);
					break;
				case RIGHT:
					currentImage.startAnimation(slideInRight);
					break;
			}
		}
		slideDirection = SlideDirection.NONE;
		setChangePhotoButtons();
	}
	
	/**
	 * Menu for non-ToGoBox servers that pass the 4.0.0 firmware check. The switch cases follow the
	 * order the choices are added, so adding or reordering an entry means renumbering the cases.
	 * Download runs only when CommonResource.checkFile returns false. Any throwable is logged and
	 * no menu appears.
	 */
	private void showActionMenu()
	{
		try
		{
			final ArrayList<String> choices = new ArrayList<String>();
			choices.add(getResources().getString(R.string.download));
			choices.add(getResources().getString(R.string.str_from_nas_to_airplay));
			choices.add(getResources().getString(R.string.str_from_nas_to_dlna));
			choices.add(getResources().getString(R.string.share_link));
			choices.add(getResources().getString(R.string.str_share_now));
			choices.add(getResources().getString(R.string.str_compress));
			choices.add(getResources().getString(R.string.rename));
			choices.add(getResources().getString(R.string.copy));
			choices.add(getResources().getString(R.string.move));
			choices.add(getResources().getString(R.string.delete));

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
			for (int i = 0; i < choices.size(); i++)
				adapter.add(choices.get(i));

			AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);

			choiceDialog.setAdapter(adapter, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialogInterface, int item)
				{
					switch (item)
					{
						case 0:// 0 : download
							if (!CommonResource.checkFile(PhotoPlayer.this, currentPhotoItem))
							{
								actionMenuDownload();
							}
							break;
						case 1:// 1 : Airplay
							actionMenuAirplay();
							break;
						case 2:// 2 : dlna
							actionMenuDLNA();
							break;
						case 3:// 3 : Sharelink
							actionMenuSharelink();
							break;
						case 4:// 4 : Share Now
							actionMenuShareNow();
							break;
						case 5:// 5 : compress
							actionMenuCompress();
							break;
						case 6:// 6 : rename
							actionMenuRename();
							break;
						case 7:// 7 : copy
							actionMenuCopy();
							break;
						case 8:// 8 : move
							actionMenuMove();
							break;
						case 9:// 9 : delete
							actionMenuDelete();
							break;
					}
					dialogInterface.dismiss();
				}
			});
			AlertDialog alertDlg = choiceDialog.create();
			alertDlg.show();

		} catch (Throwable t)
		{
			DebugLog.log(t);
		}
	}
	
	/**
	 * Menu for servers that fail the 4.0.0 firmware check. It has no compress entry, so rename,
	 * copy, move and delete sit one index lower than in showActionMenu.
	 */
	private void showOldActionMenu()
	{
		try{
			final ArrayList<String> choices = new ArrayList<String>();
			choices.add(getResources().getString(R.string.download));
			choices.add(getResources().getString(R.string.str_from_nas_to_airplay));
			choices.add(getResources().getString(R.string.str_from_nas_to_dlna));
			choices.add(getResources().getString(R.string.share_link));			
			choices.add(getResources().getString(R.string.str_share_now));
			choices.add(getResources().getString(R.string.rename));
			choices.add(getResources().getString(R.string.copy));
			choices.add(getResources().getString(R.string.move));
			choices.add(getResources().getString(R.string.delete));

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
			for (int i = 0; i < choices.size(); i++)
				adapter.add(choices.get(i));

			AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);

			choiceDialog.setAdapter(adapter, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialogInterface, int item)
				{
					switch (item)
					{
						case 0:// 0 : download
							if (!CommonResource.checkFile(PhotoPlayer.this, currentPhotoItem))
							{
								actionMenuDownload();
							}
							break;
						case 1:// 1 : Airplay
							actionMenuAirplay();
							break;
						case 2:// 2 : dlna
							actionMenuDLNA();
							break;
						case 3:// 3 : Sharelink
							actionMenuSharelink();
							break;
						case 4:// 4 : Share Now
							actionMenuShareNow();
							break;
						case 5:// 5 : rename
							actionMenuRename();
							break;
						case 6:// 6 : copy
							actionMenuCopy();
							break;
						case 7:// 7 : move
							actionMenuMove();
							break;
						case 8:// 8 : delete
							actionMenuDelete();
							break;
					}
					dialogInterface.dismiss();
				}
			});
			AlertDialog alertDlg = choiceDialog.create();
			alertDlg.show();

		} catch (Throwable t)
		{
			DebugLog.log(t);
		}
	}

	/**
	 * Uses the external cache directory when it exists, and otherwise the internal cache
	 * directory; Share Now writes its shareable copy here.
	 */
	public File getAvailableCacheDir()
	{
		File cacheDir = getExternalCacheDir();
		
		if (cacheDir != null && cacheDir.exists())
			return cacheDir;
		else
			return getCacheDir();
	}


	/**
	 * Copies in 1 KB chunks until read returns -1 at end of file. Both streams are closed in
	 * finally, input first, whether the copy succeeds or throws.
	 */
	private static void copyFileUsingFileStreams(File source, File dest) throws IOException
	{
		InputStream input = null;
		OutputStream output = null;
		try
		{
			input = new FileInputStream(source);
			output = new FileOutputStream(dest);
			byte[] buf = new byte[1024];
			int bytesRead;
			while ((bytesRead = input.read(buf)) > 0)
			{
				output.write(buf, 0, bytesRead);
			}
		} finally
		{
			if (input != null)
				input.close();
			if (output != null)
				output.close();
		}
	}

	/**
	 * ToGoBox menu when the battery isn't low. Non-admins get 3 entries: download, share and copy.
	 * Admins also get rename, move and delete, appended at the end, so cases 3 to 5 can only be
	 * picked by an admin.
	 */
	private void showQgenieActionMenu()
	{
		try
		{
			final ArrayList<String> choices = new ArrayList<String>();
			choices.add(getResources().getString(R.string.download));
			choices.add(getResources().getString(R.string.str_share_now));
			choices.add(getResources().getString(R.string.copy));
			if(session.isAdmin())
			{
				choices.add(getResources().getString(R.string.rename));
				choices.add(getResources().getString(R.string.move));
				choices.add(getResources().getString(R.string.delete));
				
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
			for (int i = 0; i < choices.size(); i++)
				adapter.add(choices.get(i));

			AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);

			choiceDialog.setAdapter(adapter, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialogInterface, int item)
				{
					switch (item)
					{
						case 0:// 0 : download
							if (!CommonResource.checkFile(PhotoPlayer.this, currentPhotoItem))
							{
								actionMenuDownload();
							}
							break;
						case 1:// 1 : Share Now
							actionMenuShareNow();
							break;
						case 2:// 2 : copy
							actionMenuCopy();
							break;

						case 3:// 3 : rename
							actionMenuRename();
							break;
						case 4:// 4 : move
							actionMenuMove();
							break;
						case 5:// 5 : delete
							actionMenuDelete();
							break;
					}
					dialogInterface.dismiss();
				}
			});
			AlertDialog alertDlg = choiceDialog.create();
			alertDlg.show();

		} catch (Throwable t)
		{
			DebugLog.log(t);
		}
	}

	/**
	 * Reduced ToGoBox menu for a low battery: download and share, plus rename for admins at index
	 * 2.
	 */
	private void showQgenieLowBatteryActionMenu()
	{
		try
		{
			final ArrayList<String> choices = new ArrayList<String>();
			choices.add(getResources().getString(R.string.download));
			choices.add(getResources().getString(R.string.str_share_now));
			if(session.isAdmin())
			{
				choices.add(getResources().getString(R.string.rename));
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
			for (int i = 0; i < choices.size(); i++)
				adapter.add(choices.get(i));

			AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);

			choiceDialog.setAdapter(adapter, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialogInterface, int item)
				{
					switch (item)
					{
						case 0:// 0 : download
							if (!CommonResource.checkFile(PhotoPlayer.this, currentPhotoItem))
							{
								actionMenuDownload();
							}
							break;
						case 1:// 1 : Share Now
							actionMenuShareNow();
							break;
						case 2:// 2 : rename
							actionMenuRename();
							break;
						case 3:// 3 : rename
							actionMenuRename();
							break;
					}
					dialogInterface.dismiss();
				}
			});
			AlertDialog alertDlg = choiceDialog.create();
			alertDlg.show();

		} catch (Throwable t)
		{
			DebugLog.log(t);
		}
	}

	/**
	 * Steps back one photo when one exists. At index 0 it keeps the same photo with no animation
	 * but still runs the full refresh, which displays it again and prefetches again.
	 */
	private void showPreviousPhoto()
	{
		previousButton = (ImageButton) findViewById(R.id.PhotoPreviousTouch);

		int currentPhotoIndex = photoList.indexOf(currentPhotoItem);

		if ((currentPhotoIndex - 1) >= 0)
		{
			currentPhotoItem = photoList.get(currentPhotoIndex - 1);
			slideDirection = SlideDirection.RIGHT;
		} else
		{
			slideDirection = SlideDirection.NONE;
		}
		
		if(session.isToGoBox())
		{
			showOriginalPhotoInfo();
		}
		else
		{
			showPhotoInfo();
		}
	}

	/**
	 * Steps forward one photo. At the last photo, or when the current item isn't in the list, it
	 * refreshes the same photo with no animation.
	 */
	private void showNextPhoto()
	{
		int currentPhotoIndex = photoList.indexOf(currentPhotoItem);

		if ((currentPhotoIndex + 1) < photoList.size())
		{
			currentPhotoItem = photoList.get(currentPhotoIndex + 1);
			slideDirection = SlideDirection.LEFT;
		} else
		{
			slideDirection = SlideDirection.NONE;
		}
		
		if(session.isToGoBox())
		{
			showOriginalPhotoInfo();
		}
		else
		{
			showPhotoInfo();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Keys are intercepted only in full-screen mode, with the header hidden. Enter or D-pad
		// center brings the bars back, and left and right change photos; every other key, and
		// every key while the bars are visible, goes to the default handling.
		if (headerLayout.getVisibility() == View.GONE)
		{
			if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
			{
				headerLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				insidetopLayout.setVisibility(View.VISIBLE);
				mFullScreenButton.requestFocus();
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
			{
				showPreviousPhoto();
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			{
				showNextPhoto();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Assigned in onCreate before the GestureDetector is built from it.
	 */
	protected GestureDetector.OnGestureListener mGestureListener;

	/**
	 * Only onSingleTapConfirmed and onFling add behaviour; the other overrides defer to the
	 * default listener.
	 */
	public class GestureListener extends GestureDetector.SimpleOnGestureListener
	{

		@Override
		public boolean onDoubleTapEvent(MotionEvent e)
		{
			return super.onDoubleTapEvent(e);
		}

		/**
		 * Toggles the header, bottom and inner-top bars together with the window's full-screen
		 * flag. Tying it to a confirmed single tap means the first tap of a double tap doesn't
		 * toggle.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			if (headerLayout.getVisibility() == View.VISIBLE)
			{
				headerLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				insidetopLayout.setVisibility(View.GONE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else
			{
				headerLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				insidetopLayout.setVisibility(View.VISIBLE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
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

		/**
		 * Changes photos only when the image is unzoomed, at a scale of exactly 1, so dragging a
		 * zoomed image doesn't skip photos. Example: a start x of 500, an end x of 350 and an x
		 * speed of -900 give a distance of 150 > 100 and a speed of 900 > 50, so the next photo is
		 * shown. While zoomed it returns false.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			Log.d("status", "On Fling");
			// A scale other than 1.0 means the user has zoomed in or out
			if (currentImage.getScale() == 1f)
			{
				if (e1 == null || e2 == null)
					return false;
				if (fullPhotoViewMode != 2)
				{
					if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY)
					{
						// to the new one
						showNextPhoto();
					} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY)
					{
						// to the previous one
						showPreviousPhoto();
					}
				} else
				{
					if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY)
					{
						// to the new one
						showNextPhoto();
					} else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY)
					{
						// to the previous one
						showPreviousPhoto();
					}
				}
				return super.onFling(e1, e2, velocityX, velocityY);
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e)
		{
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public void onShowPress(MotionEvent e)
		{
			super.onShowPress(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			return super.onSingleTapUp(e);
		}
	}

	private View.OnClickListener backEvent = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			try
			{
				// Sends the back key through onKeyDown with a null event; if that throws
				// NullPointerException, the activity is finished directly instead.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			} catch (NullPointerException e)
			{
				PhotoPlayer.this.finish();
			}
		}
	};

	private View.OnClickListener previousPhotoClickEvent = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			showPreviousPhoto();
		}
	};

	private View.OnClickListener nextPhotoClickEvent = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			showNextPhoto();
		}
	};

	private View.OnClickListener fullScreenClickEvent = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Same toggle as a confirmed single tap: hides or shows the bars and sets or clears
			// the full-screen flag.
			if (headerLayout.getVisibility() == View.VISIBLE)
			{
				headerLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				insidetopLayout.setVisibility(View.GONE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else
			{
				headerLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				insidetopLayout.setVisibility(View.VISIBLE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	};

	private View.OnClickListener actionMenuEvent = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			try
			{
				// Without a network a toast is shown and no menu opens; with a null session
				// nothing happens.
				if(!NetworkCheck.networkIsAvailable(PhotoPlayer.this)){
					Toast.makeText(PhotoPlayer.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
				}else if (session != null)
				{
					if(session.isToGoBox())
					{
						boolean isLowBattery = false;
						// A ToGoBox counts as low on battery only when it isn't charging and the
						// level is at most 7. For example, 7 while unplugged gives the reduced
						// menu, and 8 gives the full one.
						if(!session.getServer().isCharging() && session.getServer().getBattery() <= 7)
						{
							isLowBattery = true;
						}
						if(isLowBattery)
							showQgenieLowBatteryActionMenu();
						else
							showQgenieActionMenu();
					} 
					else
					{
						// Picks the newer menu when ErrorCode.validNASFWversion accepts the
						// firmware against "4.0.0", and otherwise the one without compress.
						if (ErrorCode.validNASFWversion("4.0.0", session.getFirmwareVersion()))
						{
							showActionMenu();
						} 
						else
						{
							showOldActionMenu();
						}
					}
				}
			} catch (Exception e)
			{
				// Any exception while choosing or showing a menu closes the viewer.
				DebugLog.log(e);
				PhotoPlayer.this.finish();
			}
		}
	};

	/**
	 * Queues a download of a copy of the current item. The source folder is the search path when
	 * it is non-empty, or else the current folder. The destination is the download path plus
	 * SelServer's name and "/". The item is queued only if the download service exists, but the
	 * service and the download center are started either way, and then this viewer finishes.
	 */
	private void actionMenuDownload()
	{
		Intent intents = new Intent(PhotoPlayer.this, DownloadService.class);
		intents.putExtra("foldeMode", 0);
		if (mDownloadService != null)
		{
			FileItem fileItem = new FileItem(currentPhotoItem);
			String targetPath = new String(CommonResource.getCurrentFolderPath());
			if (currentPhotoItem.getSearchPath() != null && currentPhotoItem.getSearchPath().length() > 0)
			{
				targetPath = currentPhotoItem.getSearchPath();
			}
			fileItem.setTargetPath(targetPath);
			fileItem.setDownloadDestPath(SystemConfig.getDownloadPath(PhotoPlayer.this) + SelServer.getName() + "/");

			mDownloadService.addDownloadItem(SelServer, fileItem, CommonResource.getCurrentFolderPath(), true);
		}
		startService(intents);
		
		Intent intentDownloadCenter = new Intent(PhotoPlayer.this, DownloadCenter.class);
		intentDownloadCenter.putExtra("server", SelServer);
		startActivity(intentDownloadCenter);
		finish();
	}

	private void actionMenuShareNow()
	{
		// Runs on a worker thread because it reads and copies files.
		new Thread(new Runnable(){

			@Override
			public void run()
			{
				try
				{
					// Looks up the disk-cache file for the same URL that display used. If the
					// photo isn't in the disk cache yet, nothing happens and no message is shown.
					File f = mImageLoader.getDiscCache().get(generateDownloadUrlByPreference(session, currentPhotoItem));
					if(f != null && f.exists())
					{
						final File tempTransferCachePhotoFile = new File(getAvailableCacheDir(), currentPhotoItem.getName());
						// A stale copy under the same name must be deleted first; if the delete
						// fails, a failure toast is shown and nothing is shared.
						if (tempTransferCachePhotoFile.exists() && !tempTransferCachePhotoFile.delete())
						{
							runOnUiThread(new Runnable(){
								@Override
								public void run()
								{
									Toast.makeText(PhotoPlayer.this, R.string.str_message_failed, Toast.LENGTH_SHORT).show();
								}							
							});
						}
						else
						{
							copyFileUsingFileStreams(f, tempTransferCachePhotoFile);
							final File transferCachePhotoFile = tempTransferCachePhotoFile;
							if (transferCachePhotoFile != null && transferCachePhotoFile.exists())
							{
								// The share chooser is started through the main-thread handler,
								// because this code runs on the worker thread.
								handler.post(new Runnable(){
									@Override
									public void run()
									{
										Intent shareIntent = new Intent(Intent.ACTION_SEND);
										shareIntent.setType("image/*");
										Uri uri = Uri.fromFile(transferCachePhotoFile);
										shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
										startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.str_share_now)));
									}
									
								});
								
							}
							else
							{
								runOnUiThread(new Runnable(){
									@Override
									public void run()
									{
										Toast.makeText(PhotoPlayer.this, R.string.str_message_failed, Toast.LENGTH_SHORT).show();
									}							
								});
							}
						}
					}
					

				}
				catch(Exception e)
				{
					DebugLog.log(e);
				}
			}
		}).start();

	}

	/**
	 * Opens the folder selector in copy mode with the file name and the current folder path, then
	 * finishes.
	 */
	private void actionMenuCopy()
	{
		Intent intent = new Intent();
		intent.setClass(PhotoPlayer.this, UploadFolderSelector.class);
		intent.putExtra("server", SelServer);
		intent.putExtra("function", MODE_COPY_FILE).putExtra("filename", currentPhotoItem.getName()).putExtra("filepath", CommonResource.getCurrentFolderPath());
		startActivity(intent);
		PhotoPlayer.this.finish();
	}

	private void actionMenuRename()
	{

		// Rename dialog with a single-line field, prefilled with the current name.
		AlertDialog.Builder builder = new AlertDialog.Builder(PhotoPlayer.this);
		final EditText et = new EditText(PhotoPlayer.this);
		et.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		et.setSingleLine();
		et.setText(currentPhotoItem.getName());

		builder.setTitle(R.string.rename).setView(et).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// A name that fails CommonFunctions.validateFileName only shows a warning, and the
				// dialog closes without renaming.
				if (! CommonFunctions.validateFileName(et.getText().toString()))
				{
					MessageDialog.show(PhotoPlayer.this,R.string.warning,R.string.str_folder_name_is_empty);
				}
				else
				{
					try
					{
						// The rename call runs on its own thread, and the viewer does not wait for
						// it: the cached listing is dropped and the activity finishes right away.
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								ListController.rename(session, (currentPhotoItem.getSearchPath() != null && currentPhotoItem.getSearchPath().length() > 0) ? currentPhotoItem.getSearchPath() : CommonResource.getCurrentFolderPath(), currentPhotoItem.getName(), et.getText().toString(), null);
							}
						}).start();
						// The cached listing file is named after the URL-encoded current folder;
						// for example, "/Public/a b" becomes "%2FPublic%2Fa+b" under the cache
						// directory.
						CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(CommonResource.getCurrentFolderPath(), "UTF-8"));
						PhotoPlayer.this.finish();
					}
					catch(UnsupportedEncodingException e)
					{
						DebugLog.log(e);
					}
				}
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});

		final AlertDialog renameDialog = builder.create();

		// When the name field gains focus, the dialog window asks for the soft keyboard to be
		// shown.
		et.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					renameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});

		renameDialog.show();

	}

	private void actionMenuMove()
	{

		Intent intent = new Intent();
		intent.setClass(PhotoPlayer.this, UploadFolderSelector.class);
		intent.putExtra("server", SelServer);
		intent.putExtra("function", MODE_MOVE_FILE).putExtra("filename", currentPhotoItem.getName()).putExtra("filepath", CommonResource.getCurrentFolderPath());
		startActivity(intent);
		PhotoPlayer.this.finish();
	}

	private void actionMenuDelete()
	{
		// The target folder and file name are fixed when the confirmation dialog opens, before the
		// user confirms.
		final String deletePath = (currentPhotoItem.getSearchPath() != null && currentPhotoItem.getSearchPath().length() > 0) ? currentPhotoItem.getSearchPath() : CommonResource.getCurrentFolderPath();
		final String deleteFile = currentPhotoItem.getName();

		AlertDialog.Builder deldialog = new AlertDialog.Builder(PhotoPlayer.this);
		deldialog.setTitle(R.string.delete);
		deldialog.setMessage(R.string.areYouSure);
		deldialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					new AsyncDeleteTask(deleteFile, deletePath).execute();
				} catch (Exception e)
				{
					DebugLog.log(e);
				}
			}
		});

		deldialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				return;
			}
		});
		deldialog.show();
	}
	
	/**
	 * Deletes one file on the server in the background. The dismiss listener on its progress
	 * dialog cancels the task, and so does a failure to show the dialog. On completion it
	 * dismisses the dialog, opens the background task list and finishes the viewer, whatever
	 * status came back.
	 */
	public class AsyncDeleteTask extends AsyncTask<Void,Void,NasDaemonTaskState>
	{
		private String mName;
		private String mPath;
		private ProgressDialog mProgressDialog;

		/**
		 * Starts as a default state, so doInBackground still returns a value when deletePath
		 * throws.
		 */
		private NasDaemonTaskState mResult = new NasDaemonTaskState();
		
		public AsyncDeleteTask(String name,String path)
		{
			mName = name;
			mPath = path;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			try
			{
				mProgressDialog = ProgressDialog.show(PhotoPlayer.this, null, PhotoPlayer.this.getResources().getString(R.string.loading), true, true);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						cancel(true);
					}
				});
			}catch(Exception e)
			{
				DebugLog.log(e);
				this.cancel(true);
			}
		}

		@Override
		protected NasDaemonTaskState doInBackground(Void... params)
		{
			try
			{
				mResult = ListController.deletePath(session,mPath,mName,null);
	        
				// Status 1 or 6 registers a background delete task, with the returned pid and
				// state, so the task list can track it, and drops the cached listing of the
				// affected folder.
				if(mResult.getStatus() == 1 || mResult.getStatus() == 6)
				{
					ArrayList<String> fileList = new ArrayList<String>();
					fileList.add(mName);
					BackgroundDeleteTask task = new BackgroundDeleteTask.Builder().setSession(LegacySession.toQCL(session)).setStartTime(TimeHelper.getDateTimeNow()).setPid
							(mResult.getPid()).setSource(mPath).setFileList(fileList).setState(mResult).build();
					BackgroundTaskManager.getInstance().add(task);
				
					CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(mPath, "UTF-8"));
				}
			}catch(Exception e)
			{
				DebugLog.log(e);
			}
			
			return mResult;
		}
		
		@Override
		protected void onCancelled()
		{
			DebugLog.log("onCancelled() called");
			// The dialog is dismissed only while the activity is still running.
			if (mProgressDialog != null && mProgressDialog.isShowing() && !PhotoPlayer.this.isFinishing())
	    	{
				DebugLog.log("mProgressDialog.dismiss()");
	    		mProgressDialog.dismiss();
	    	}
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(NasDaemonTaskState result)
		{
			super.onPostExecute(result);
			
			// This dismissal also fires the cancel listener; cancelling a task that has already
			// finished has no further effect.
			if (mProgressDialog != null && mProgressDialog.isShowing() && !PhotoPlayer.this.isFinishing())
	    	{
				DebugLog.log("mProgressDialog.dismiss()");
	    		mProgressDialog.dismiss();
	    	}
			
			Intent intent = new Intent(PhotoPlayer.this,BackgroundTaskListActivity.class);
			intent.putExtra("server",SelServer);
			startActivity(intent);
			PhotoPlayer.this.finish();
			
		}
		
	}
	
	/**
	 * The zip name is the file name without its last extension. For example, "holiday.photo.jpg"
	 * becomes "holiday.photo", and a name with no dot is kept whole. A null name leaves both the
	 * item list empty and the zip name null.
	 */
	private void actionMenuCompress(){
		
		String originalFilename = currentPhotoItem.getName();
		String zipFilename = originalFilename;
		ArrayList<String> itemList = new ArrayList<String>();
		
		if(originalFilename != null){
			
			itemList.add(originalFilename);
			
			if(originalFilename.contains(".")){
				zipFilename = originalFilename.substring(0,originalFilename.lastIndexOf("."));
			}
		}
		
		Intent intentZipSettings = new Intent();
		intentZipSettings.setClass(PhotoPlayer.this,ZipSettingsActivity.class);
		Bundle bundleZipSettings = new Bundle();
		bundleZipSettings.putString("zip_file_path",CommonResource.getCurrentFolderPath());
		bundleZipSettings.putString("zip_file_name", zipFilename);
		bundleZipSettings.putStringArrayList("zip_content_item_list", itemList);
		intentZipSettings.putExtras(bundleZipSettings);		
		intentZipSettings.putExtra("server",SelServer);
		startActivity(intentZipSettings);
		PhotoPlayer.this.finish();
	}
	
	/**
	 * Sends the whole photo list, not only the current photo, to the device screen through its
	 * static setFileList, which is called before that screen starts.
	 */
	private void actionMenuDLNA()	{
		ArrayList<FileItem> dlnaFileList = new ArrayList<FileItem>();
		dlnaFileList.addAll(photoList);
		
		Intent dlnaIntent = new Intent(this,MultiMediaDeviceActivity.class);
		Bundle dlnaBundle = new Bundle();
		dlnaBundle.putString("MultiMediaDeviceType", "DLNA");
		dlnaIntent.putExtras(dlnaBundle);
		dlnaIntent.putExtra("server", SelServer);
		
		MultiMediaDeviceActivity.setFileList(dlnaFileList);
		
		startActivity(dlnaIntent);
		finish();
	}
	
	/**
	 * Same as the DLNA action, with the device type set to "Airplay".
	 */
	private void actionMenuAirplay() {
		ArrayList<FileItem> fileList = new ArrayList<FileItem>();
		fileList.addAll(photoList);
		
		Intent multiMediaIntent = new Intent(this,MultiMediaDeviceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("MultiMediaDeviceType", "Airplay");
		multiMediaIntent.putExtras(bundle);
		multiMediaIntent.putExtra("server", SelServer);
		
		MultiMediaDeviceActivity.setFileList(fileList);
		
		startActivity(multiMediaIntent);
		finish();
	}
	
	private void actionMenuSharelink(){
		// Opens share-link settings for admins, or when the firmware passes the 4.1.0 check;
		// everyone else only gets the only_admin toast.
		if(session != null && (session.isAdmin() || ErrorCode.validNASFWversion("4.1.0", session.getFirmwareVersion()))) {
			String path;
			if(currentPhotoItem.getSearchPath() != null && !currentPhotoItem.getSearchPath().isEmpty()){
				path = currentPhotoItem.getSearchPath();
			}else{
				path = CommonResource.getCurrentFolderPath();
			}
			Intent intent = ShareLinkSettingEx.createIntent(PhotoPlayer.this, SelServer, path, currentPhotoItem);
			// The bitmap is handed over statically and can be null if the photo hasn't finished
			// loading or was loaded by the full-size listener.
			ShareLinkSettingEx.setFileImageBitmap(currentPhotoBitmap);
			startActivity(intent);
			finish();
		}
		else{
			Toast.makeText(PhotoPlayer.this, R.string.only_admin, Toast.LENGTH_LONG).show();
		}
	}		
}
