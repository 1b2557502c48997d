/*
 * Shows the images and videos whose media-store path contains "dcim" as a checkable thumbnail
 * grid, then queues the ticked ones for upload. onCreate starts a background thread that appends
 * image rows, then video rows, to mListMediaDataStore, sorts them by date and posts to
 * PrepareItemsCompleteHandler. That handler, on the main thread, builds or refreshes the adapter
 * and configures the grid. Selection lives in isSelectedGallery keyed by list position: the
 * adapter constructor seeds it, and the click listener, the select-all button, getView and the
 * upload thread read or write it. The upload button queues the ticked items on a thread, and
 * PrepareUploadCompleteHandler then opens UploadCenter and closes this screen.
 */
package com.zendavel.qfile.uploadfile;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.util.PhotoUtil;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.transferstatus.UploadCenter;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfile.controller.FileUploadController;
import com.zendavel.qfile.service.UploadService;
import com.zendavel.qfile.uploadfile.component.MediaDataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class PhotoGallery extends CommonActivity {
	private GridView mGridView = null;
	/**
	 * Media rows in display order; index i here is the same as adapter position i and key i in
	 * isSelectedGallery.
	 */
	private ArrayList<MediaDataStore> mListMediaDataStore = new ArrayList<MediaDataStore>();
	/**
	 * One FileItem for each row that getGalleryMediaFileItem could resolve; rows that give null
	 * are skipped, so indices here need not match mListMediaDataStore.
	 */
	private ArrayList<FileItem> mListMediaFiles = new ArrayList<FileItem>();
	/**
	 * Gets its entries only when the adapter is constructed, so until then its size is 0 and the
	 * select-all and upload loops do nothing.
	 */
	private Map<Integer, Boolean> isSelectedGallery = new HashMap<Integer, Boolean>();
	/**
	 * Thumbnail edge in pixels; the initial 100 is replaced by calcGridViewColumnWidth() in
	 * onCreate.
	 */
	private int mCalcGridViewColumnWidth = 100;
	private HashMap<Integer, Bitmap> bitmapList = new HashMap<Integer, Bitmap>();
	private boolean scrollTouch = false, scrollFling = false;
	private boolean selectAll = false;
	private LocalPhotoGallerySimpleAdapter localPhotoGalleryAdapter = null;
	private ImageLoader mImageLoader;
	private UploadService mUploadService = null;
	private DisplayImageOptions mDisplayImageOptions;
	private ProgressDialog mLoadingProgressDialog = null;
	// Grid number
	private int mGridNumber = 3;

	/**
	 * Created without a looper argument, so it handles messages on the thread that built the
	 * activity, letting background threads touch views through it. The first message creates the
	 * adapter; later ones, from resetGridSize, push the new width into the existing adapter and
	 * redraw it.
	 */
	private Handler PrepareItemsCompleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}

			if (mGridView != null) {
				if (localPhotoGalleryAdapter == null) {
					localPhotoGalleryAdapter = new LocalPhotoGallerySimpleAdapter(PhotoGallery.this, mListMediaDataStore, R.layout.gridview_photo_item, mCalcGridViewColumnWidth);
				} else {
					// Reusing the adapter keeps the current ticks, because only the constructor
					// resets isSelectedGallery.
					localPhotoGalleryAdapter.setGridViewColumnWidthChange(mCalcGridViewColumnWidth);
					localPhotoGalleryAdapter.notifyDataSetChanged();
				}

				mGridView.setAdapter(localPhotoGalleryAdapter);
				mGridView.refreshDrawableState();
				mGridView.setSelector(R.drawable.bg_photo_gallery_selector_effect);
				mGridView.setDrawSelectorOnTop(true);
				mGridView.setLongClickable(false);
				// Must match the divisor used in calcGridViewColumnWidth, or cells will not fill
				// the row evenly.
				mGridView.setNumColumns(mGridNumber);
				mGridView.setOnItemClickListener(cbEvent);
				mGridView.setOnScrollListener(new GridViewOnScrollEvent());
				mGridView.setSmoothScrollbarEnabled(true);
			}
		}
	};

	/**
	 * Runs once the upload thread has queued every ticked item, even if none was ticked.
	 */
	private Handler PrepareUploadCompleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
			Intent intent = new Intent();
			// Clears any activities above an existing UploadCenter in the task instead of stacking
			// a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(PhotoGallery.this, UploadCenter.class);
			// Passes the same SelServer value the items were queued under.
			intent.putExtra("server", SelServer);
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_gallery);

		mImageLoader = CommonResource.getImageLoaderInstance(this);

		// A placeholder image shows while loading and for empty URIs; results are cached in memory
		// and on disk; RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		mDisplayImageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.photo_thumb_default).showImageForEmptyUri(R.drawable.photo_thumb_default).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();

		// If the service is not available yet it is started here; the upload thread fetches it
		// again if it is still null.
		mUploadService = CommonResource.getUploadService();
		if (mUploadService == null) {
			CommonResource.startUploadService(this);
		}

		mCalcGridViewColumnWidth = calcGridViewColumnWidth();
		final GridView aview = (GridView) findViewById(R.id.PhotoListGridView);
		mGridView = aview;

		((Button) findViewById(R.id.btn_upload_gallery)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Button) findViewById(R.id.btn_upload_gallery)).setEnabled(false);
				if (mLoadingProgressDialog == null) {
					mLoadingProgressDialog = new ProgressDialog(PhotoGallery.this);
				} else if (mLoadingProgressDialog.isShowing()) {
					mLoadingProgressDialog.dismiss();
				}
				mLoadingProgressDialog.setMessage(getString(R.string.loading));
				mLoadingProgressDialog.setCanceledOnTouchOutside(false);
				mLoadingProgressDialog.setCancelable(false);
				mLoadingProgressDialog.show();

				Thread upThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// Walks positions 0 to size-1 and unboxes each Boolean entry.
						for (int i = 0; i < isSelectedGallery.size(); i++) {
							if (isSelectedGallery.get(i)) {
								FileItem fileItem = FileUploadController.getGalleryMediaFileItem(mListMediaDataStore.get(i).getData());
								// The service may have come up only after onCreate, so it is
								// looked up again here.
								if (mUploadService == null) {
									mUploadService = CommonResource.getUploadService();
								}
								if (mUploadService != null && fileItem != null) {
									// Each item is queued under SelServer and the folder path
									// current at that moment.
									mUploadService.addUploadItem(SelServer, fileItem, CommonResource.getCurrentFolderPath(), true);
								}
							}
						}

						PrepareUploadCompleteHandler.sendEmptyMessage(0);
					}
				});
				upThread.start();
			}
		});

		((Button) findViewById(R.id.btn_SelectAll)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips one flag for all items, ignoring single ticks: with one item ticked, a
				// press ticks all and the next press clears all.
				selectAll = !selectAll;
				if (selectAll) {
					for (int i = 0; i < isSelectedGallery.size(); i++) {
						isSelectedGallery.put(i, true);
					}
				} else {
					for (int i = 0; i < isSelectedGallery.size(); i++) {
						isSelectedGallery.put(i, false);
					}
				}
				// Redraws visible cells so their checkboxes follow the map.
				localPhotoGalleryAdapter.notifyDataSetChanged();
			}
		});

		// The dialog cannot be cancelled, so the user waits until PrepareItemsCompleteHandler
		// dismisses it.
		if (mLoadingProgressDialog == null) {
			mLoadingProgressDialog = new ProgressDialog(this);
		} else if (mLoadingProgressDialog.isShowing()) {
			mLoadingProgressDialog.dismiss();
		}
		mLoadingProgressDialog.setMessage(getString(R.string.loading));
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		mLoadingProgressDialog.setCancelable(false);
		mLoadingProgressDialog.show();

		Thread initThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Images are appended before videos; the sort that follows mixes the two types by
				// date.
				loadImage(mListMediaDataStore);
				loadVideo(mListMediaDataStore);
				Collections.sort(mListMediaDataStore, new DateModifiedComparator());
				for (MediaDataStore mediaDataItem : mListMediaDataStore) {
					FileItem mediaFileItem = FileUploadController.getGalleryMediaFileItem(mediaDataItem.getData());
					if (mediaFileItem != null) {
						mListMediaFiles.add(mediaFileItem);
					}
				}

				if (PrepareItemsCompleteHandler != null) {
					PrepareItemsCompleteHandler.sendEmptyMessage(0);
				}
			}
		});
		initThread.start();
	}

	@Override
	protected void onDestroy() {
		if (localPhotoGalleryAdapter != null) {
			try {
				// finalize here only logs and calls super; the field is then cleared.
				localPhotoGalleryAdapter.finalize();
			} catch (Throwable e) {
				DebugLog.log(e);
			}
			localPhotoGalleryAdapter = null;
		}
		super.onDestroy();
	}

	/**
	 * Example: a 1080-pixel-wide screen with 3 columns gives 1080 / 3 - 4 = 356 pixels per cell,
	 * leaving 4 pixels of slack per cell.
	 */
	private int calcGridViewColumnWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = getWindowManager();
		wm.getDefaultDisplay().getMetrics(dm);
		int vWidth = dm.widthPixels;
		return vWidth / mGridNumber - 4;
	}

	AdapterView.OnItemClickListener cbEvent = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The holder was attached as the tag by getView.
			LocalPhotoGallerySimpleAdapter.GalleryViewHolder mHolder = (LocalPhotoGallerySimpleAdapter.GalleryViewHolder) view.getTag();
			mHolder.cBox.toggle();

			DebugLog.log("image position: " + mHolder.position);
			DebugLog.log("image path: " + mHolder.path);

			// The map entry is written after the toggle, so it takes the checkbox's new state.
			isSelectedGallery.put(position, mHolder.cBox.isChecked());
		}
	};

	/**
	 * Returns 1 when the cursor is non-null, even if it has no rows, and 0 otherwise; the caller
	 * ignores the result.
	 */
	private int loadImage(ArrayList<MediaDataStore> listMediaDataStore) {
		if (listMediaDataStore != null) {
			final String[] img = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED };
			// The path filter uses SQL LIKE, which SQLite matches case-insensitively for ASCII,
			// and rows come back ordered by _ID.
			Cursor cursorImage = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, img, MediaStore.Images.Media.DATA + " LIKE '%dcim%'", null, MediaStore.Images.Media._ID);
			if (cursorImage != null) {
				int imageColumnId = cursorImage.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				int imageColumnData = cursorImage.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				int imageColumnDateModified = cursorImage.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
				int imageCount = cursorImage.getCount();

				// On an empty cursor moveToFirst fails, but imageCount is 0, so the loop is
				// skipped.
				cursorImage.moveToFirst();
				int count = 0;
				if (imageCount > 0) {
					do {
						MediaDataStore mds = new MediaDataStore();
						mds.setID(cursorImage.getInt(imageColumnId));
						mds.setData(cursorImage.getString(imageColumnData));
						mds.setDateModified(cursorImage.getLong(imageColumnDateModified));
						mds.setType("image");
						listMediaDataStore.add(mds);

						// moveToNext returns false after the last row, which ends the loop.
						// Example: with 2 rows, count becomes 1 and the cursor moves; then count
						// becomes 2 and moveToNext fails.
						if (++count <= imageCount) {
							if (!cursorImage.moveToNext()) {
								break;
							}
						} else {
							break;
						}

					} while (true);
				}
				return 1; // success
			}
		}
		return 0; // fail
	}

	/**
	 * Same query and loop as loadImage, on the video table, tagging rows as "video".
	 */
	private int loadVideo(ArrayList<MediaDataStore> listMediaDataStore) {
		if (listMediaDataStore != null) {
			final String[] video = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_MODIFIED };
			Cursor cursorVideo = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, MediaStore.Video.Media.DATA + " LIKE '%dcim%'", null, MediaStore.Video.Media._ID);
			if (cursorVideo != null) {
				int videoColumnId = cursorVideo.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
				int videoColumnData = cursorVideo.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
				int videoColumnDateModified = cursorVideo.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
				int videoCount = cursorVideo.getCount();

				cursorVideo.moveToFirst();
				int count = 0;
				if (videoCount > 0) {
					do {
						MediaDataStore mds = new MediaDataStore();
						mds.setID(cursorVideo.getInt(videoColumnId));
						mds.setData(cursorVideo.getString(videoColumnData));
						mds.setDateModified(cursorVideo.getLong(videoColumnDateModified));
						mds.setType("video");
						listMediaDataStore.add(mds);

						if (++count <= videoCount) {
							if (!cursorVideo.moveToNext()) {
								break;
							}
						} else {
							break;
						}
					} while (true);
				}
				return 1; // success
			}
		}
		return 0; // fail
	}

	/**
	 * photoList is the activity's own list object, so getCount and getView always read the current
	 * rows.
	 */
	public class LocalPhotoGallerySimpleAdapter extends BaseAdapter {
		private Context context = null;
		private ArrayList<MediaDataStore> photoList = null;
		private int calcGridViewColumnWidth = 100;

		private int resourceId;
		private LayoutInflater layoutInflater;

		public LocalPhotoGallerySimpleAdapter(Context context, ArrayList<MediaDataStore> galleryPhotoList, int resource, int calcGridViewColumnWidth) {
			this.context = context;
			this.resourceId = resource;
			this.calcGridViewColumnWidth = calcGridViewColumnWidth;
			this.photoList = galleryPhotoList;

			layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Resets the selection for every current row to false; the handler builds the adapter
			// only once, so this runs a single time.
			for (int i = 0; i < photoList.size(); i++) {
				isSelectedGallery.put(i, false);
			}
		}

		public class UpdatePhotoContext {
			public static final int TYPE_PHOTO = 1;
			public static final int TYPE_VIDEO = 2;
			public Bitmap bitmap;
			public int bitmapType;
			public View resultView;
			public int imageListPosition;
			public ArrayList<MediaDataStore> listMediaDataStore;
		}

		@Override
		public void finalize() throws Throwable {
			DebugLog.log("finalize() called");
			super.finalize();
		}

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GalleryViewHolder holder;
			try {
				DebugLog.log("position: " + position);
				DebugLog.log("mFirstVisibleItem: " + mFirstVisibleItem + ", mVisibleItemCount: " + mVisibleItemCount);
				DebugLog.log("visible range [" + mFirstVisibleItem + " to " + (mFirstVisibleItem + mVisibleItemCount));
				// A recycled view already carries its holder, so the views are looked up only when
				// a cell is first inflated.
				if (convertView == null) {
					holder = new GalleryViewHolder();
					convertView = this.layoutInflater.inflate(this.resourceId, null);
					holder.image = (ImageView) convertView.findViewById(R.id.ItemImage);
					holder.image.setLayoutParams(new FrameLayout.LayoutParams(calcGridViewColumnWidth, calcGridViewColumnWidth));
					holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					holder.cBox = (CheckBox) convertView.findViewById(R.id.gallery_checkbox);
					convertView.setTag(holder);
				} else {
					holder = (GalleryViewHolder) convertView.getTag();
				}
				String tag = "file://" + photoList.get(position).getData();
				// No progress bar is passed, so the listener callbacks have nothing to hide.
				imageLoaderSet(tag, holder.image, null);
				// Size and scale are set again on recycled cells, so a width change from
				// setGridViewColumnWidthChange reaches them.
				holder.image.setLayoutParams(new FrameLayout.LayoutParams(calcGridViewColumnWidth, calcGridViewColumnWidth));
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Any exception while binding is only logged, and the view is still returned.
				holder.cBox.setChecked(isSelectedGallery.get(position));
			} catch (Exception e) {
				DebugLog.log(e);
			}
			return convertView;
		}

		/**
		 * Only stores the width; cells pick it up the next time getView runs, for instance after
		 * notifyDataSetChanged.
		 */
		public void setGridViewColumnWidthChange(int calcGridViewColumnWidth) {
			this.calcGridViewColumnWidth = calcGridViewColumnWidth;
		}

		private class GalleryViewHolder {
			public CheckBox cBox;
			public ImageView image;
			public int position;
			public String path;
		}
	}

	/**
	 * Loads the URI into the view with the shared options and hides prog, if one is given, when
	 * loading succeeds or fails.
	 */
	private void imageLoaderSet(String filePath, ImageView img, final ProgressBar prog) {
		DebugLog.log("-imageLoaderSet-hk" + filePath);
		mImageLoader.displayImage(filePath, img, mDisplayImageOptions, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (prog != null)
					prog.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (prog != null)
					prog.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * mFirstVisibleItem is updated by the scroll listener; in this document both fields are only
	 * logged.
	 */
	public int mVisibleItemCount = 30, mFirstVisibleItem = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// Asks the runtime to collect garbage whenever the screen comes back to the front.
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Called instead of recreating the activity only when the activity handles the change itself;
	 * other orientation values leave mGridNumber as it was.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mGridNumber = PhotoUtil.getGridNumber(this, true);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mGridNumber = PhotoUtil.getGridNumber(this, false);
		}

		resetGridSize();
	}

	/**
	 * Recomputes the width for the current column count and replays the items-ready message, which
	 * applies the width and the column count to the grid.
	 */
	private void resetGridSize() {
		mCalcGridViewColumnWidth = calcGridViewColumnWidth();

		if (PrepareItemsCompleteHandler != null) {
			PrepareItemsCompleteHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Sorts in descending order by comparing the second item's lower-cased date string to the
	 * first's.
	 */
	class DateModifiedComparator implements Comparator<Object> {
		@Override
		public int compare(Object o1, Object o2) {
			MediaDataStore item1 = (MediaDataStore) o1;
			MediaDataStore item2 = (MediaDataStore) o2;
			String date1 = item1.getDateModified();
			String date2 = item2.getDateModified();
			return date2.toLowerCase().compareTo(date1.toLowerCase());
		}
	}

	/**
	 * Pausing the image loader during a fling stops new thumbnails from being decoded while the
	 * grid moves fast; touch scrolling and idle resume it.
	 */
	class GridViewOnScrollEvent implements AbsListView.OnScrollListener {
		private int prevoiusViewFirstPosition = 0;
		private int lastViewFirstPosition = 0;

		public GridViewOnScrollEvent() {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			Log.i("onScroll: ", "visibleItemCount: " + visibleItemCount + ", firstVisibleItem: " + firstVisibleItem);
			mFirstVisibleItem = firstVisibleItem;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Log.i("onScrollStateChanged", "SCROLL_STATE_FLING");
				scrollFling = true;
				mImageLoader.pause();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				Log.i("onScrollStateChanged", "SCROLL_STATE_TOUCH_SCROLL");
				// Records where a touch scroll starts, for the direction check when scrolling
				// stops.
				prevoiusViewFirstPosition = view.getFirstVisiblePosition();
				scrollTouch = true;
				mImageLoader.resume();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Log.i("onScrollStateChanged", "SCROLL_STATE_IDLE");
				scrollTouch = false;
				// The computed direction is only logged.
				boolean scrollUp = (lastViewFirstPosition - prevoiusViewFirstPosition) > 0 ? true : false;
				Log.i("Scroll", "Scroll up: " + scrollUp);
				scrollFling = false;

				mImageLoader.resume();
				break;
			}
		}
	}
}
