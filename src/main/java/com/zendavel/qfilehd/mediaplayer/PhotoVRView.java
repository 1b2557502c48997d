/*
 * Wraps a VR panorama widget in a FrameLayout so callers can show a mono or stereo panorama photo
 * from a Bitmap, a local file path, a content URI or an http(s) URL. Path and URL loads are
 * decoded on an AsyncTask, and the resulting bitmap is handed to the widget when the task
 * completes. The widget's events are forwarded to a single OnPhotoVRListener. The held bitmap, the
 * input type in mOptions and the widget instance are shared state: reloadVRView rebuilds the
 * widget and replays the held bitmap, while shutdown releases the widget, the pending task and the
 * bitmap in that order. Display-mode changes go through setDisplayMode, which checks the tracking
 * sensors before entering Cardboard mode.
 */
package com.zendavel.qfilehd.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.vr.sdk.widgets.common.TrackingSensorsHelper;
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.lanmetro.base.ui.vrwidget.VRPrivateMembers;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class PhotoVRView extends FrameLayout{
    /**
     * Display-mode values are passed straight to the widget's setDisplayMode and compared with its
     * getDisplayMode, so they must follow the widget's own numbering.
     */
    public static final int PHOTO_VR_DISPLAY_NORMAL = 1;
    public static final int PHOTO_VR_DISPLAY_FULLSCREEN = 2;
    public static final int PHOTO_VR_DISPLAY_CARDBOARD = 3;
    /**
     * Type values are stored unchanged in VrPanoramaView.Options.inputType.
     */
    public static final int PHOTO_VR_TYPE_MONO = 1;
    public static final int PHOTO_VR_TYPE_STEREO = 2;
    private Context mContext = null;
    private VrPanoramaView mVrPanoramaView = null;
    private VRPrivateMembers mMembers = null;
    /**
     * The bitmap currently shown is kept so that reloadVRView and setImageType can load it again
     * into a new or reconfigured widget.
     */
    private Bitmap mBitmap = null;
    /**
     * When this is false, resetBitmapResource only drops the reference and does not recycle the
     * bitmap. loadImage sets it to false when its doNotRecycleBitmap argument is true.
     */
    private boolean doRecycleBitmap = true;
    public PhotoVRView(Context context){
        super(context);
        init(context);
    }
    public PhotoVRView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }
    private VrPanoramaView.Options mOptions = null;
    private void init(Context context){
        mContext = context;
        // mOptions must exist before reloadVRView runs, because reloadVRView passes it to
        // loadImageFromBitmap. Mono is the default input type.
        mOptions = new VrPanoramaView.Options();
        mOptions.inputType = PHOTO_VR_TYPE_MONO;
        reloadVRView();
    }
    /**
     * Rendering is paused before shutdown. The reference is then cleared, so every method that
     * checks for null treats the widget as absent until reloadVRView creates a new one.
     */
    private void resetVrPanoramaView(){
        if (mVrPanoramaView == null) {
            return;
        }
        mVrPanoramaView.pauseRendering();
        mVrPanoramaView.shutdown();
        mVrPanoramaView = null;
    }
    private ImageLoaderTask mBackgroundImageLoaderTask = null;
    private void resetBackgroundImageLoaderTask(){
        if (mBackgroundImageLoaderTask == null) {
            return;
        }
        // cancel(true) may interrupt the background decode. In that case onCancelled recycles any
        // bitmap the task produced, and onPostExecute does not install it.
        mBackgroundImageLoaderTask.cancel(true);
        mBackgroundImageLoaderTask = null;
    }
    private void resetBitmapResource(){
        if (mBitmap == null) {
            return;
        }
        // A bitmap supplied with doNotRecycleBitmap set to true is only dereferenced here and is
        // never recycled.
        if (!mBitmap.isRecycled() && doRecycleBitmap) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }
    public void setContentView(int layoutID){
        // Non-positive layout IDs are ignored. The layout is inflated with no parent, so the
        // inflater does not apply layout params from the root of the XML.
        if (layoutID <= 0) {
            return;
        }
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(layoutID, null);
        setContentView(view);
    }
    /**
     * The view is added to the inner view exposed by VRPrivateMembers. Before reloadVRView has set
     * mMembers, or if reloadVRView threw, the view is silently dropped. Views added to an earlier
     * widget are not re-added when the widget is rebuilt.
     */
    public void setContentView(View view){
        if (mMembers != null) {
            mMembers.mInnerWidgetView.addView(view);
        }
    }
    public interface OnPhotoVRListener{
        void onPhotoVRLoadSuccess();
        void onPhotoVRLoadError(String errorMessage);
        void onPhotoVRClick();
        void onPhotoVRDisplayModeChanged(int newDisplayMode);
    }
    private OnPhotoVRListener mListener = null;
    public void setOnPhotoVRListener(OnPhotoVRListener onPhotoVRListener){
        mListener = onPhotoVRListener;
    }
    /**
     * Relays the panorama widget's callbacks to mListener. The listener is checked on every call,
     * so it may be set or cleared at any time.
     */
    private VrPanoramaEventListener mEventListener = new VrPanoramaEventListener() {
        /**
         * Called by the panorama widget when it's done loading the image.
         */
        @Override
        public void onLoadSuccess() {
            if (mListener != null) {
                mListener.onPhotoVRLoadSuccess();
            }
        }  
        @Override
        public void onLoadError(String errorMessage) {  
            if (mListener != null) {
                mListener.onPhotoVRLoadError(errorMessage);
            }
        }
        @Override
        public void onClick() {
            super.onClick();  
            if (mListener != null) {
                mListener.onPhotoVRClick();
            }
        }
        @Override
        public void onDisplayModeChanged(int newDisplayMode) {
            super.onDisplayModeChanged(newDisplayMode);  
            if (mListener != null) {
                mListener.onPhotoVRDisplayModeChanged(newDisplayMode);
            }
        }
    };
    /**
     * The single-path overloads pass an empty second path, which doInBackground treats as having
     * no fallback. Overloads without a type reuse the current mOptions.inputType.
     */
    public boolean loadImage(String fileNameFirst){
        return loadImage(fileNameFirst, "", mOptions.inputType);
    }
    public boolean loadImage(String fileNameFirst, int VRType){
        return loadImage(fileNameFirst, "", VRType);
    }
    public boolean loadImage(String fileNameFirst, String fileNameSecond){
        return loadImage(fileNameFirst, fileNameSecond, mOptions.inputType);
    }

    /**
     * True means loading has started, not finished; the outcome arrives through OnPhotoVRListener.
     * doRecycleBitmap becomes true only once the decoded bitmap replaces the old one.
     */
    public boolean loadImage(String fileNameFirst, String fileNameSecond, int VRType){
        DebugLog.log("panoWidgetView.loadImage fileNameFirst:" + fileNameFirst);
        DebugLog.log("panoWidgetView.loadImage fileNameSecond:" + fileNameSecond);
        // Recreates the widget if shutdown cleared it. This works because getDisplayMode reports
        // normal mode when there is no widget, and reloadVRView only proceeds in normal mode.
        if (mVrPanoramaView == null) {
            reloadVRView();
        }
        if (fileNameFirst == null || fileNameFirst.length() <= 0) {
            return false;
        }
        // An unknown type returns false before any task starts and leaves mOptions unchanged. A
        // valid type is stored immediately, before the image has loaded.
        switch (VRType) {
            case PHOTO_VR_TYPE_MONO:
            case PHOTO_VR_TYPE_STEREO:
                mOptions.inputType = VRType;
                break;
            default:
                return false;
        }
        // Only the newest request can finish, because the previous task is cancelled and a
        // cancelled task's onPostExecute does not run.
        resetBackgroundImageLoaderTask();
        mBackgroundImageLoaderTask = new ImageLoaderTask(fileNameFirst, fileNameSecond);
        // The argument to execute is not read; the task uses the paths given to its constructor.
        mBackgroundImageLoaderTask.execute(fileNameFirst);
        return true;
    }
    public boolean loadImage(Bitmap bitmap,int VRType){
      return loadImage(bitmap,VRType,false);
    }
    public boolean loadImage(Bitmap bitmap,int VRType, boolean doNotRecycleBitmap){
        if (mVrPanoramaView == null) {
            reloadVRView();
        }
        // The flag is updated before validation, so it applies to whatever bitmap is held the next
        // time resetBitmapResource runs, even if this call returns false.
        doRecycleBitmap = (doNotRecycleBitmap == false);
        if (bitmap == null) {
            return false;
        }
        switch (VRType) {
            case PHOTO_VR_TYPE_MONO:
            case PHOTO_VR_TYPE_STEREO:
                mOptions.inputType = VRType;
                break;
            default:
                return false;
        }
        // The bitmap is stored even when no widget exists, so a later reloadVRView can still show
        // it.
        mBitmap = bitmap;
        if (mVrPanoramaView != null) {
            mVrPanoramaView.loadImageFromBitmap(bitmap, mOptions);
        }
        return true;
    }
    public int getImageType(){
        return mOptions.inputType;
    }
    /**
     * Returns true without reloading when the type is unchanged. Otherwise the held bitmap is
     * reloaded under the new type; for example, changing inputType from 1 to 2 redraws the same
     * bitmap as stereo.
     */
    public boolean setImageType(int VRType){
        if (mOptions.inputType == VRType) {
            return true;
        }
        switch (VRType) {
        case PHOTO_VR_TYPE_MONO:
        case PHOTO_VR_TYPE_STEREO:
            mOptions.inputType = VRType;
            break;
        default:
            return false;
        }

        if (mBitmap != null && mVrPanoramaView != null) {
            mVrPanoramaView.loadImageFromBitmap(mBitmap, mOptions);
        }
        return true;
    }
    public void pauseRendering(){
        if (mVrPanoramaView != null) {
            mVrPanoramaView.pauseRendering();  
        }
    }
    public void resumeRendering(){
        if (mVrPanoramaView != null) {
            mVrPanoramaView.resumeRendering();
        }
    }
    public void shutdown(){
        // The widget is stopped first, then the pending load, then the bitmap, so the widget stops
        // using the bitmap before it is recycled. A later loadImage can rebuild the view through
        // reloadVRView.
        resetVrPanoramaView();
        resetBackgroundImageLoaderTask();
        resetBitmapResource();
    }
    /**
     * Decodes one image off the UI thread, trying urlFirst and then urlSecond. The decoded bitmap
     * is kept in mDecodedBitmap for onPostExecute or onCancelled.
     */
    private class ImageLoaderTask extends AsyncTask<String, Void, Boolean> {
        private String urlFirst = "";
        private String urlSecond = "";
        private Bitmap mDecodedBitmap = null;
        public ImageLoaderTask(String ImageUrlFirst, String ImageUrlSecond) {
            urlFirst = ImageUrlFirst;
            urlSecond = ImageUrlSecond;
        }
        protected Boolean doInBackground(String... param) {
            // An empty first path reports an error to the listener from the background thread and
            // ends the task with false.
            if (null == urlFirst || 0 >= urlFirst.length()) {
                if (mListener != null) {
                    mListener.onPhotoVRLoadError("the parameter is incorrect");
                }
                return false;
            }
            // fall back to the second url when the first one fails
            if (!this.downloadFile(urlFirst)) {
                // If the first path fails and there is no second path, the load ends. Otherwise
                // the second attempt's outcome becomes the task's result.
                if (TextUtils.isEmpty(urlSecond)) {
                    return false;
                }
                return this.downloadFile(urlSecond);
            }
            return true;
        }
        private boolean downloadFile(String url) {
            InputStream imageInputStream = null;
            DebugLog.log("0814 downloadFile url:" + url);
            try {
                String lowerUrl = url.toLowerCase();
                if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) {
                    imageInputStream = new URL(url).openStream();
                } else if (lowerUrl.startsWith("content://")) {
                    Uri uri = Uri.parse(url);
                    imageInputStream = mContext.getContentResolver().openInputStream(uri);
                } else {
                    imageInputStream = new FileInputStream(new File(url));
                }
            } catch (IOException ioException) {
                if (mListener != null) {
                    mListener.onPhotoVRLoadError(ioException.getMessage());
                }
                return  false;
            } catch (Exception exception) {
                if (mListener != null) {
                    mListener.onPhotoVRLoadError(exception.getMessage());
                }
                return  false;
            }
            // The old bitmap is released only in onPostExecute after a successful decode, so a
            // failed load keeps the previous image.
            // decodeStream yields null for undecodable data. The stream is closed either way, and
            // close errors are ignored.
            mDecodedBitmap = BitmapFactory.decodeStream(imageInputStream);
            try {
                if (imageInputStream != null) {
                    imageInputStream.close();
                }
            } catch (Exception exception) {
            }
            if (mDecodedBitmap == null) {
                DebugLog.log("0814 downloadFile mBitmap == null:");
                return false;
            }
            return true;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            // The Boolean result is not consulted. A non-null mDecodedBitmap alone decides whether
            // the view is updated.
            if (mDecodedBitmap == null) {
                return;
            }
            resetBitmapResource();
            mBitmap = mDecodedBitmap;
            // Decoded bitmaps belong to this view, so they are recycled on the next replacement or
            // on shutdown.
            doRecycleBitmap = true;
            if (mVrPanoramaView != null) {
                mVrPanoramaView.loadImageFromBitmap(mBitmap, mOptions);
            }
        }
        @Override
        protected void onCancelled(Boolean result) {
            // A cancelled task's bitmap was never shown, so it is recycled here and is not kept in
            // mBitmap.
            if (mDecodedBitmap != null) {
                mDecodedBitmap.recycle();
            }
        }
    }

    /**
     * Rebuilds the widget only in normal display mode, so a fullscreen or Cardboard session is not
     * torn down. All child views are removed first. The new widget has its info, fullscreen,
     * stereo and transition controls disabled and replays mBitmap with mOptions. mMembers is
     * refreshed last, and any exception is printed, leaving whatever state had been reached.
     */
    public void reloadVRView(){
        if (getDisplayMode() != PHOTO_VR_DISPLAY_NORMAL) {
            return;
        }
        try {
            this.removeAllViews();
            resetVrPanoramaView();
            mVrPanoramaView = new VrPanoramaView(mContext);
            if (mVrPanoramaView == null) {
                return;
            }
            mVrPanoramaView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            this.addView(mVrPanoramaView);  
            mVrPanoramaView.setEventListener(mEventListener);
            mVrPanoramaView.setInfoButtonEnabled(false);
            mVrPanoramaView.setFullscreenButtonEnabled(false);
            mVrPanoramaView.setStereoModeButtonEnabled(false);
            mVrPanoramaView.setTransitionViewEnabled(false);
            if (mBitmap != null) {
                mVrPanoramaView.loadImageFromBitmap(mBitmap, mOptions);
            }
            mMembers = VRPrivateMembers.getInstance(mVrPanoramaView);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    /**
     * Uses the widget's sensor helper when mMembers provides one. Otherwise it builds a helper
     * from the package manager, so the check also works without a widget.
     */
    public boolean isCardboardSupported(){
        if (mMembers != null && mMembers.mSensorsHelper != null) {
            return mMembers.mSensorsHelper.areTrackingSensorsAvailable();
        }
        return (new TrackingSensorsHelper(mContext.getPackageManager())).areTrackingSensorsAvailable();
    }
    public boolean isCardboardMode(){
        return (getDisplayMode() == PHOTO_VR_DISPLAY_CARDBOARD);
    }
    public boolean enableCardboardMode(boolean enable) {
        if (enable) {
            return setDisplayMode(PHOTO_VR_DISPLAY_CARDBOARD);
        }
        return setDisplayMode(PHOTO_VR_DISPLAY_NORMAL);
    }
    public int getDisplayMode(){
        // A missing widget counts as normal mode, which lets reloadVRView proceed after shutdown.
        if (mVrPanoramaView == null) {
            return PHOTO_VR_DISPLAY_NORMAL;
        }
        return mVrPanoramaView.getDisplayMode();
    }
    /**
     * Returns false when there is no widget, when the mode is unknown, or when Cardboard is
     * requested without tracking sensors. It returns true without calling the widget if the mode
     * is already active. After a change, the fullscreen back button and the settings button are
     * hidden; for example, switching from 1 to 3 shows Cardboard without those controls.
     */
    public boolean setDisplayMode(int newDisplayMode){
        if (mVrPanoramaView == null) {
            return false;
        }
        switch (newDisplayMode) {
            case PHOTO_VR_DISPLAY_NORMAL:
            case PHOTO_VR_DISPLAY_FULLSCREEN: {
                break;
            }
            case PHOTO_VR_DISPLAY_CARDBOARD:
                if (!isCardboardSupported()) {
                    return false;
                }
                break;
            default:
                return false;
        }
        if (getDisplayMode() == newDisplayMode) {
            return true;
        }
        mVrPanoramaView.setDisplayMode(newDisplayMode);
        if (mMembers != null) {
            if (mMembers.mFullscreenBackButton != null) {
                mMembers.mFullscreenBackButton.setVisibility(View.GONE);
            }
            if (mMembers.mSettingsButton != null) {
                mMembers.mSettingsButton.setVisibility(View.GONE);
            }
        }
        return true;
    }
}
