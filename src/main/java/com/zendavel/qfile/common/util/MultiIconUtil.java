/*
 * Maps a file extension, and for file items a type value, to a file-icon drawable, either as an
 * Android resource id or as a loaded Drawable. Every method tests fixed document extensions first
 * (doc/docx, xls/xlsx, pdf, ppt/pptx, html and mostly htm, txt). Only after those fail does it
 * fall back to media-type checks, ending at the undefined icon. The two Drawable-returning methods
 * share one set of static fields, each loaded on first need and then reused by both for the rest
 * of the process.
 */
package com.zendavel.qfile.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;

public class MultiIconUtil {
	/**
	 * Lazily filled cache, one Drawable per icon kind, where null means not yet loaded. Once set,
	 * the same instance is handed to every caller of iconfilter(String, Context) and
	 * getIconFilterDrawable.
	 */
	private static Drawable mTxtDrawable = null;
	private static Drawable mDocDrawable = null;
	private static Drawable mXlsDrawable = null;
	private static Drawable mPdfDrawable = null;
	private static Drawable mPptDrawable = null;
	private static Drawable mHtmlDrawable = null;
	private static Drawable mVideoDrawable = null;
	private static Drawable mAudioDrawable = null;
	private static Drawable mPhotoDrawable = null;
	private static Drawable mUndefinedDrawable = null;

    /**
     * Resolves an icon Drawable from a bare extension. Matching is case-insensitive because each
     * test lowercases the input, so strExtension must be non-null. The Context is used only when
     * the matching cache field is still null.
     */
    public static Drawable iconfilter(String strExtension, Context ct)
    {
        Drawable res = null;

        // Example: "DOCX" lowercases to "docx", hits this branch and returns the cached doc icon,
        // loading it on the first such call.
        if (strExtension.toLowerCase().equals("doc") || strExtension.toLowerCase().equals("docx"))
        {
			// Loaded through the Context of whichever call first needs it; later calls reuse that
			// Drawable and ignore their own Context.
			if (mDocDrawable == null)
				mDocDrawable = ct.getResources().getDrawable(R.drawable.ico_file_doc);
			
            res = mDocDrawable;
        }
        else if (strExtension.toLowerCase().equals("xls") || strExtension.toLowerCase().equals("xlsx"))
        {
			if (mXlsDrawable == null)
				mXlsDrawable = ct.getResources().getDrawable(R.drawable.ico_file_xls);
			
            res = mXlsDrawable;
        }
        else if (strExtension.toLowerCase().equals("htm") || strExtension.toLowerCase().equals("html"))
        {
			if (mHtmlDrawable == null)
				mHtmlDrawable = ct.getResources().getDrawable(R.drawable.ico_file_html);
			
            res = mHtmlDrawable;
        }
        else if (strExtension.toLowerCase().equals("pdf"))
        {
			if (mPdfDrawable == null)
				mPdfDrawable = ct.getResources().getDrawable(R.drawable.ico_file_pdf);
			
            res = mPdfDrawable;
        }
        else if (strExtension.toLowerCase().equals("ppt") || strExtension.toLowerCase().equals("pptx"))
        {
			if (mPptDrawable == null)
				mPptDrawable = ct.getResources().getDrawable(R.drawable.ico_file_ppt);
			
            res = mPptDrawable;
        }
        else if (strExtension.toLowerCase().equals("txt"))
        {
            if (mTxtDrawable == null)
                mTxtDrawable = ct.getResources().getDrawable(R.drawable.ico_file_txt);
            
            res = mTxtDrawable;
        }
        else if (CommonResource.PHOTO_TYPE_LIST.get(strExtension.toLowerCase()) != null)
        {
			if (mPhotoDrawable == null)
				mPhotoDrawable = ct.getResources().getDrawable(R.drawable.ico_file_pic);
			
            res = mPhotoDrawable;
        }
        else if (CommonResource.AUDIO_TYPE_LIST.get(strExtension.toLowerCase()) != null)
        {
			if (mAudioDrawable == null)
				mAudioDrawable = ct.getResources().getDrawable(R.drawable.ico_file_music);
			
            res = mAudioDrawable;
        }
        else if (CommonResource.VIDEO_TYPE_LIST.get(strExtension.toLowerCase()) != null)
        {
			if (mVideoDrawable == null)
				mVideoDrawable = ct.getResources().getDrawable(R.drawable.ico_file_movie);
			
            res = mVideoDrawable;
        }
        else
        {
			// Reached for an empty extension or any extension that none of the earlier tests
			// accept.
			if (mUndefinedDrawable == null)
				mUndefinedDrawable = ct.getResources().getDrawable(R.drawable.ico_file_undefined);
			
            res = mUndefinedDrawable;
        }

        return res;
    }
    
	/**
	 * Returns a resource id rather than a Drawable, so nothing is cached. It uses the same order
	 * as iconfilter(FileItem), with one extra branch for folders.
	 */
	public static int iconLargefilter(FileItem fileInfo)
	{
		int id = 0;
		// Throws if the item's extension is null; lowercasing once here makes the later
		// toLowerCase calls no-ops.
		String strExtension = fileInfo.getExtention().toLowerCase();

		if (strExtension.toLowerCase().equals("doc") || strExtension.toLowerCase().equals("docx"))
		{
			id = R.drawable.ico_file_doc;
		}
		else if (strExtension.toLowerCase().equals("xls") || strExtension.toLowerCase().equals("xlsx"))
		{
			id = R.drawable.ico_file_xls;
		}
		else if (strExtension.toLowerCase().equals("pdf"))
		{
			id = R.drawable.ico_file_pdf;
		}
		else if (strExtension.toLowerCase().equals("ppt") || strExtension.toLowerCase().equals("pptx"))
		{
			id = R.drawable.ico_file_ppt;
		}
		else if (strExtension.toLowerCase().equals("html") || strExtension.toLowerCase().equals("htm"))
		{
			id = R.drawable.ico_file_html;
		}
        else if (strExtension.toLowerCase().equals("txt"))
        {
            id = R.drawable.ico_file_txt;
        }
        else if(fileInfo.getType() == CommonResource.AUDIO_TYPE)
        {
            id = R.drawable.ico_file_music;
        }
        else if(fileInfo.getType() == CommonResource.PHOTO_TYPE)
        {
            id = R.drawable.ico_file_pic;
        }
        else if(fileInfo.getType() == CommonResource.VIDEO_TYPE)
        {
            id = R.drawable.ico_file_movie;
        }
        else if(fileInfo.getType() == CommonResource.FOLDER_TYPE)
        {
            id = R.drawable.ico_folder;
        }
		else
			id = R.drawable.ico_file_undefined;

		return id;
	}
    
	/**
	 * Resource-id lookup from a FileItem: extension tests first, then the item's type in the order
	 * audio, photo, video, with no folder branch.
	 */
	public static int iconfilter(FileItem fileInfo)
	{
		int id = 0;
		String strExtension = fileInfo.getExtention().toLowerCase();

		if (strExtension.toLowerCase().equals("doc") || strExtension.toLowerCase().equals("docx"))
		{
			id = R.drawable.ico_file_doc;
		}
		else if (strExtension.toLowerCase().equals("xls") || strExtension.toLowerCase().equals("xlsx"))
		{
			id = R.drawable.ico_file_xls;
		}
		else if (strExtension.toLowerCase().equals("pdf"))
		{
			id = R.drawable.ico_file_pdf;
		}
		else if (strExtension.toLowerCase().equals("ppt") || strExtension.toLowerCase().equals("pptx"))
		{
			id = R.drawable.ico_file_ppt;
		}
		else if (strExtension.toLowerCase().equals("html") || strExtension.toLowerCase().equals("htm"))
		{
			id = R.drawable.ico_file_html;
		}
        else if (strExtension.toLowerCase().equals("txt"))
        {
            id = R.drawable.ico_file_txt;
        }
        else if(fileInfo.getType() == CommonResource.AUDIO_TYPE)
        {
            id = R.drawable.ico_file_music;
        }
        else if(fileInfo.getType() == CommonResource.PHOTO_TYPE)
        {
            id = R.drawable.ico_file_pic;
        }
        else if(fileInfo.getType() == CommonResource.VIDEO_TYPE)
        {
            id = R.drawable.ico_file_movie;
        }
		else
			id = R.drawable.ico_file_undefined;
		return id;
	}
	

	
    /**
     * FileItem counterpart of iconfilter(String, Context). It uses the same extension tests and
     * the same shared Drawable cache, but media kinds come from the item's type, tried as photo,
     * audio, video, instead of from the extension maps.
     */
    public static Drawable getIconFilterDrawable(FileItem fileInfo, Context ct) {
        Drawable res = null;
        String strExtension = fileInfo.getExtention().toLowerCase();
        
        if (strExtension.toLowerCase().equals("doc") || strExtension.toLowerCase().equals("docx"))
        {
        	if (mDocDrawable == null)
        		mDocDrawable = ct.getResources().getDrawable(R.drawable.ico_file_doc);
			
            res = mDocDrawable;
        }
        else if (strExtension.toLowerCase().equals("xls") || strExtension.toLowerCase().equals("xlsx"))
        {
			if (mXlsDrawable == null)
				mXlsDrawable = ct.getResources().getDrawable(R.drawable.ico_file_xls);
			
            res = mXlsDrawable;
        }
        else if (strExtension.toLowerCase().equals("htm") || strExtension.toLowerCase().equals("html"))
        {
			if (mHtmlDrawable == null)
				mHtmlDrawable = ct.getResources().getDrawable(R.drawable.ico_file_html);
			
            res = mHtmlDrawable;
        }
        else if (strExtension.toLowerCase().equals("pdf"))
        {
			if (mPdfDrawable == null)
				mPdfDrawable = ct.getResources().getDrawable(R.drawable.ico_file_pdf);
			
            res = mPdfDrawable;
        }
        else if (strExtension.toLowerCase().equals("ppt") || strExtension.toLowerCase().equals("pptx"))
        {
			if (mPptDrawable == null)
				mPptDrawable = ct.getResources().getDrawable(R.drawable.ico_file_ppt);
			
            res = mPptDrawable;
        }
        else if (strExtension.toLowerCase().equals("txt"))
        {
            if (mTxtDrawable == null)
                mTxtDrawable = ct.getResources().getDrawable(R.drawable.ico_file_txt);
            
            res = mTxtDrawable;
        }
        else if (fileInfo.getType() == CommonResource.PHOTO_TYPE )
        {
			if (mPhotoDrawable == null)
				mPhotoDrawable = ct.getResources().getDrawable(R.drawable.ico_file_pic);
			
            res = mPhotoDrawable;
        }
        else if(fileInfo.getType() == CommonResource.AUDIO_TYPE)
        {
			if (mAudioDrawable == null)
				mAudioDrawable = ct.getResources().getDrawable(R.drawable.ico_file_music);
			
            res = mAudioDrawable;
        }
        else if(fileInfo.getType() == CommonResource.VIDEO_TYPE)
        {
			if (mVideoDrawable == null)
				mVideoDrawable = ct.getResources().getDrawable(R.drawable.ico_file_movie);
			
            res = mVideoDrawable;
        }
        else
        {
			if (mUndefinedDrawable == null)
				mUndefinedDrawable = ct.getResources().getDrawable(R.drawable.ico_file_undefined);
			
            res = mUndefinedDrawable;
        }

        return res;
    }
    
    /**
     * Resource-id twin of getIconFilterDrawable with the identical order of tests and no caching.
     */
    public static int getIconFilterDrawableResId(FileItem fileInfo) {
        int res;
        String strExtension = fileInfo.getExtention().toLowerCase();
        
        if (strExtension.toLowerCase().equals("doc") || strExtension.toLowerCase().equals("docx"))
        {
            res = R.drawable.ico_file_doc;
        }
        else if (strExtension.toLowerCase().equals("xls") || strExtension.toLowerCase().equals("xlsx"))
        {
            res = R.drawable.ico_file_xls;
        }
        else if (strExtension.toLowerCase().equals("htm") || strExtension.toLowerCase().equals("html"))
        {
            res = R.drawable.ico_file_html;
        }
        else if (strExtension.toLowerCase().equals("pdf"))
        {
            res = R.drawable.ico_file_pdf;
        }
        else if (strExtension.toLowerCase().equals("ppt") || strExtension.toLowerCase().equals("pptx"))
        {
            res = R.drawable.ico_file_ppt;
        }
        else if (strExtension.toLowerCase().equals("txt"))
        {
            res = R.drawable.ico_file_txt;
        }
        else if (fileInfo.getType() == CommonResource.PHOTO_TYPE )
        {
            res = R.drawable.ico_file_pic;
        }
        else if(fileInfo.getType() == CommonResource.AUDIO_TYPE)
        {
            res = R.drawable.ico_file_music;
        }
        else if(fileInfo.getType() == CommonResource.VIDEO_TYPE)
        {
            res = R.drawable.ico_file_movie;
        }
        else
        {
            res = R.drawable.ico_file_undefined;
        }

        return res;
    }
	
	/**
	 * Variant driven by two strings, both of which must be non-null. Media kinds are chosen by
	 * substring: strFileType only has to contain the CommonResource constant, so a longer type
	 * string that wraps the audio constant still selects the music icon.
	 */
	public static int iconfilter(String strExtension, String strFileType)
	{
		int id = 0;

		if (strExtension.toLowerCase().equals("doc") || strExtension.toLowerCase().equals("docx"))
		{
			id = R.drawable.ico_file_doc;
		}
		else if (strExtension.toLowerCase().equals("xls") || strExtension.toLowerCase().equals("xlsx"))
		{
			id = R.drawable.ico_file_xls;
		}
		else if (strExtension.toLowerCase().equals("pdf"))
		{
			id = R.drawable.ico_file_pdf;
		}
		else if (strExtension.toLowerCase().equals("ppt") || strExtension.toLowerCase().equals("pptx"))
		{
			id = R.drawable.ico_file_ppt;
		}
		else if (strExtension.toLowerCase().equals("html"))
		{
			id = R.drawable.ico_file_html;
		}
        else if (strExtension.toLowerCase().equals("txt"))
        {
            id = R.drawable.ico_file_txt;
        }
		else if(strFileType.contains(CommonResource.AUDIO_TYPE))
		{
			id = R.drawable.ico_file_music;
		}
		else if(strFileType.contains(CommonResource.PHOTO_TYPE))
		{
			id = R.drawable.ico_file_pic;
		}
		else if(strFileType.contains(CommonResource.VIDEO_TYPE))
		{
			id = R.drawable.ico_file_movie;
		}
		else
			id = R.drawable.ico_file_undefined;
		return id;
	}

}
