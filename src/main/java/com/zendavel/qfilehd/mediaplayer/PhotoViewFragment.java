/*
 * Shows one photo page of a pager as a zoomable image loaded by the image loader, with an optional
 * second URL that is tried when the first one fails. onCreate reads back the arguments that
 * newInstance packed. onViewCreated then wires the zoom and tap listeners and starts loading
 * imageUrlFirst. Load results are reported to the parent's callback, and zoom changes turn the
 * pager's swipe off and on again.
 */
package com.zendavel.qfilehd.mediaplayer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zendavel.common.imagezoom.TagableImageViewMatrix;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.common.CommonResource;
import com.lanmetro.debugtools.DebugLog;

public class PhotoViewFragment extends PhotoPlayer.ChildPageFragment {
    private static String PAGE_NUM = "PageNum";
    private static String FROM_SHARELINK = "FromShareLink";
    private static String IS_LOCALFILE = "IsLocalFile";
    private static String IMAGE_URL_FIRST = "ImageUrlFirst";
    private static String IMAGE_URL_SECOND = "ImageUrlSecond";
    private static String IMAGE_CACHENAME = "CacheName";
    private int pageNum = 0;
    private boolean fromShareLink = false;
    private boolean isLocalFile = false;
    private String imageUrlFirst = "";
    private String imageUrlSecond = "";
    /**
     * Holds the URL last passed to displayImage. onLoadingFailed compares it with imageUrlSecond
     * so that the fallback is tried only once.
     */
    private String currentDisplayUrl = "";
    private String cacheName = "";
    private ImageLoader mImageLoader;
    private TagableImageViewMatrix currentImage = null;
    /**
     * Network images are cached in memory and on disk, scaled exactly, and decoded as RGB_565.
     */
    private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.photo_default) //載入中狀態
            .showImageForEmptyUri(R.drawable.photo_default_error) //無圖片顯示狀態
            .showImageOnFail(R.drawable.photo_default_error) //錯誤狀態
            .cacheInMemory(true) // 記憶體快取
            .cacheOnDisc(true) //設置下載的圖片是否緩存在SD卡中
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Differs from mImageOptions only in skipping the disk cache.
     */
    private DisplayImageOptions mImageLocalFileOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.photo_default) //載入中狀態
            .showImageForEmptyUri(R.drawable.photo_default_error) //無圖片顯示狀態
            .showImageOnFail(R.drawable.photo_default_error) //錯誤狀態
            .cacheInMemory(true) // 記憶體快取
            .cacheOnDisc(false) //設置下載的圖片是否緩存在SD卡中
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Every value travels in the arguments bundle, and onCreate reads the values back from it.
     */
    public static PhotoViewFragment newInstance(int pageNum,boolean fromShareLink,boolean isLocalFile, String imageUrlFirst, String imageUrlSecond, String cacheName) {
        Bundle args = new Bundle();
        args.putInt(PAGE_NUM, pageNum);
        args.putBoolean(FROM_SHARELINK,fromShareLink);
        args.putBoolean(IS_LOCALFILE,isLocalFile);
        args.putString(IMAGE_URL_FIRST, imageUrlFirst);
        args.putString(IMAGE_URL_SECOND, imageUrlSecond);
        args.putString(IMAGE_CACHENAME,cacheName);
        PhotoViewFragment fragment = new PhotoViewFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, which works for fragments created through
        // newInstance.
        pageNum = getArguments().getInt(PAGE_NUM);
        fromShareLink = getArguments().getBoolean(FROM_SHARELINK);
        isLocalFile = getArguments().getBoolean(IS_LOCALFILE);
        imageUrlFirst = getArguments().getString(IMAGE_URL_FIRST);
        imageUrlSecond = getArguments().getString(IMAGE_URL_SECOND);
        cacheName = getArguments().getString(IMAGE_CACHENAME);
    }
    @Override
    public View doCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hd_photo_player_fragment, container, false);
    }
    @Override
    public int getFragmentIndex() {
        return pageNum;
    }
    /**
     * A single listener serves both displayImage paths, so a failure of either URL runs the same
     * fallback logic.
     */
    private ImageLoadingListener loadImageListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            try {
                // Falls back to imageUrlSecond only once. After it is displayed, currentDisplayUrl
                // equals it (ignoring case), so a second failure skips this branch.
                if(!TextUtils.isEmpty(imageUrlSecond)&&!currentDisplayUrl.equalsIgnoreCase(imageUrlSecond)){
                    displayImage(imageUrlSecond);
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Share-link pages stop here. Other pages send action code 4 with the page number, the
            // same code that a successful load sends.
            if(fromShareLink){
                return;
            }
            try {
                if (mCallback != null) {
                    mCallback.OnTriggerAction(4,pageNum);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A successful load sends action code 4 with pageNum whether or not the page came from
            // a share link.
            if(mCallback!=null){
                mCallback.OnTriggerAction(4,pageNum);
            }
        }
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            mImageLoader = CommonResource.getImageLoaderInstance(getActivity());
            currentImage = (TagableImageViewMatrix) view.findViewById(R.id.CurrentPhoto);
            currentImage.setFitToScreen(true);
            currentImage.setZoomScaleChangeListener(new TagableImageViewMatrix.OnZoomChangeListener() {
                // The state is kept per listener so disablePagerWipe is called only on
                // transitions. For example, scales 1.0, 1.5, 2.0 and 1.0 produce
                // disablePagerWipe(true) once and disablePagerWipe(false) once.
                boolean isBlockParentSwipe = false;
                @Override
                public void onZoomChange(float scale) {
                    // Only a scale of exactly 1.0 counts as unzoomed.
                    if (scale == 1.0F) {
                        if (isBlockParentSwipe) {
                            if (mCallback != null) {
                                mCallback.disablePagerWipe(false);
                            }
                            isBlockParentSwipe = false;
                        }
                    } else {
                        if (isBlockParentSwipe == false) {
                            if (mCallback != null) {
                                mCallback.disablePagerWipe(true);
                            }
                            isBlockParentSwipe = true;
                        }
                    }
                }
            });
            currentImage.setPostOnTouchListener(new TagableImageViewMatrix.PostOnTouchListener() {
                @Override
                public void onSingleTabConfirm(boolean isScrolling,boolean isInZoom) {
                    // Taps while zoomed are ignored; otherwise the control overlay is requested.
                    if(!isInZoom&&mCallback!=null){
                        mCallback.OnTriggerAction(UIAction.CONTROL_OVERLAY_SHOW);
                    }
                }
            });
            // Loading starts only after the loader and the image view are set, because
            // displayImage uses both.
            displayImage(imageUrlFirst);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Records the URL before loading so the failure listener knows which URL failed. The options
     * are chosen by isLocalFile, and any exception is printed and swallowed.
     */
    public void displayImage(String imageUrl){
        try {
            currentDisplayUrl = imageUrl;
            DebugLog.log("0814 displayImage:"+imageUrl);
            if (isLocalFile) {
                mImageLoader.displayImage(imageUrl, currentImage, mImageLocalFileOptions,loadImageListener);
            } else {
                mImageLoader.displayImage(imageUrl, currentImage,mImageOptions, loadImageListener);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean processBackPress() {
        return false;
    }
}
