/*
 * Picks an icon for a file from its extension and, in the FileItem and type-string variants, from
 * its media type. Each method walks a fixed chain of checks where the first match wins: named
 * extensions, the archive extension table, media types or media extension tables, subtitles, and
 * finally an unknown-file icon. Methods returning int give a drawable resource id and load
 * nothing; the two returning Drawable load each icon once through the given context and keep it in
 * a static field both share. The chains differ in order and in which cases they cover, so one file
 * can get different icons from different methods.
 */
package com.zendavel.qfilehd.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zendavel.media.R;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;

public class MultiIconUtil {
    /**
     * Icon cache, one field per icon. A field is filled the first time a Drawable method reaches
     * its branch and is then returned on every later call, by both iconfilter(String, Context) and
     * getIconFilterDrawable, for as long as the class stays loaded; the context of that first call
     * is the one the icon is loaded from.
     */
    private static Drawable mDocDrawable;
    private static Drawable mXlsDrawable;
    private static Drawable mTxtDrawable;
    private static Drawable mPptDrawable;
    private static Drawable mHtmlDrawable;
    private static Drawable mPdfDrawable;
    private static Drawable mISODrawable;
    private static Drawable mZipDrawable;
    private static Drawable mPhotoDrawable;
    private static Drawable mAudioDrawable;
    private static Drawable mVideoDrawable;
    private static Drawable mSubtitleDrawable;
    private static Drawable mQENCFileDrawable;
    private static Drawable mUndefinedDrawable;

    /**
     * The extension is lowercased first, so "Docx" becomes "docx" and gets the word icon; a null
     * extension throws from toLowerCase. Unlike the FileItem variants, media icons here come from
     * extension table lookups. The context is used only when a branch's icon is not yet cached;
     * later calls return the same Drawable object without touching it.
     */
    public static Drawable iconfilter(String extention, Context context) {
        extention = extention.toLowerCase();
        if (extention.equals("doc") || extention.equals("docx")) {
            if (mDocDrawable == null) {
                mDocDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_word);
                return mDocDrawable;
            } else {
                return mDocDrawable;
            }

        } else if (extention.equals("xls") || extention.equals("xlsx") || extention.equals("xlsm")) {
            if (mXlsDrawable == null) {
                mXlsDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_excel);
                return mXlsDrawable;
            } else {
                return mXlsDrawable;
            }
        } else if (extention.equals("htm") || extention.equals("html")) {
            if (mHtmlDrawable == null) {
                mHtmlDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_html);
                return mHtmlDrawable;
            } else {
                return mHtmlDrawable;
            }
        } else if (extention.equals("pdf")) {
            if (mPdfDrawable == null) {
                mPdfDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_pdf);
                return mPdfDrawable;
            } else {
                return mPdfDrawable;
            }
        } else if (extention.equals("ppt") || extention.equals("pptx")) {
            if (mPptDrawable == null) {
                mPptDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_ppt);
                return mPptDrawable;
            } else {
                return mPptDrawable;
            }
        } else if (extention.equals("txt")) {
            if (mTxtDrawable == null) {
                mTxtDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_text);
                return mTxtDrawable;
            } else {
                return mTxtDrawable;
            }
        } else if (extention.equals("iso")) {
            if (mISODrawable == null) {
                mISODrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_iso);
                return mISODrawable;
            } else {
                return mISODrawable;
            }
        } else if (CommonResource.ARCHIVE_TYPE_LIST.get(extention) != null) {
            if (mZipDrawable == null) {
                mZipDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_zip);
                return mZipDrawable;
            } else {
                return mZipDrawable;
            }
        } else if (CommonResource.PHOTO_TYPE_LIST.get(extention) != null) {
            if (mPhotoDrawable == null) {
                mPhotoDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_image);
                return mPhotoDrawable;
            } else {
                return mPhotoDrawable;
            }
        } else if (CommonResource.AUDIO_TYPE_LIST.get(extention) != null) {
            if (mAudioDrawable == null) {
                mAudioDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_audio);
                return mAudioDrawable;
            } else {
                return mAudioDrawable;
            }
        } else if (CommonResource.VIDEO_TYPE_LIST.get(extention) != null) {
            if (mVideoDrawable == null) {
                mVideoDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_video);
                return mVideoDrawable;
            } else {
                return mVideoDrawable;
            }
        } else if (CommonResource.SUBTITLE_TYPE_LIST.get(extention) != null) {
            if (mSubtitleDrawable == null) {
                // The subtitle icon comes from the com.zendavel.qfile resource package, unlike the
                // other icons here.
                mSubtitleDrawable = context.getResources().getDrawable(com.zendavel.qfile.R.drawable.ico_file_subtitle);
                return mSubtitleDrawable;
            } else {
                return mSubtitleDrawable;
            }
        } else if (extention.equals("qenc")) {
            if (mQENCFileDrawable == null) {
                mQENCFileDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_encrypt);
                return mQENCFileDrawable;
            } else {
                return mQENCFileDrawable;
            }
        } else {
            // Every extension that matches no branch ends here, and all of them get the same
            // cached unknown-icon object.
            if (mUndefinedDrawable == null) {
                mUndefinedDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_unknow);
                return mUndefinedDrawable;
            } else {
                return mUndefinedDrawable;
            }
        }

    }

    /**
     * Returns a resource id with no caching, so no context is needed. It is the only method here
     * with a branch for FOLDER_TYPE, and it has no "iso" branch, so an iso file falls through to
     * the type checks and, unless its type or the subtitle table matches, gets the unknown icon.
     */
    public static int iconLargefilter(FileItem fItem) {
        String extention = fItem.getExtention().toLowerCase();
        if (extention.equals("doc") || extention.equals("docx")) {
            return R.drawable.qbu_ic_filetype_word;

        } else if (extention.equals("xls") || extention.equals("xlsx") || extention.equals("xlsm")) {
            return R.drawable.qbu_ic_filetype_excel;
        } else if (extention.equals("pdf")) {
            return R.drawable.qbu_ic_filetype_pdf;
        } else if (extention.equals("ppt") || extention.equals("pptx")) {
            return R.drawable.qbu_ic_filetype_ppt;
        } else if (extention.equals("html") || extention.equals("htm")) {
            return R.drawable.qbu_ic_filetype_html;
        } else if (extention.equals("txt")) {
            return R.drawable.qbu_ic_filetype_text;
        } else if (extention.equals("qenc")) {
            return R.drawable.qbu_ic_filetype_encrypt;
        } else if (CommonResource.ARCHIVE_TYPE_LIST.get(extention) != null) {
            return R.drawable.qbu_ic_filetype_zip;
        } else if (fItem.getType() == CommonResource.AUDIO_TYPE) {
            return R.drawable.qbu_ic_filetype_audio;
        } else if (fItem.getType() == CommonResource.PHOTO_TYPE) {
            return R.drawable.qbu_ic_filetype_image;
        } else if (fItem.getType() == CommonResource.VIDEO_TYPE) {
            return R.drawable.qbu_ic_filetype_video;
        } else if (fItem.getType() == CommonResource.FOLDER_TYPE) {
            return R.drawable.qbu_ic_filetype_folder;
        } else if (CommonResource.SUBTITLE_TYPE_LIST.get(extention) != null) {
            return com.zendavel.qfile.R.drawable.ico_file_subtitle;
        } else {
            return R.drawable.qbu_ic_filetype_unknow;
        }
    }

    /**
     * Same chain as iconLargefilter with two changes: "iso" is matched after the archive table,
     * and there is no folder branch, so a folder item gets a named-extension, subtitle or unknown
     * icon.
     */
    public static int iconfilter(FileItem fItem) {
        String extention = fItem.getExtention().toLowerCase();
        if (extention.equals("doc") || extention.equals("docx")) {
            return R.drawable.qbu_ic_filetype_word;
        } else if (extention.equals("xls") || extention.equals("xlsx") || extention.equals("xlsm")) {
            return R.drawable.qbu_ic_filetype_excel;
        } else if (extention.equals("pdf")) {
            return R.drawable.qbu_ic_filetype_pdf;
        } else if (extention.equals("ppt") || extention.equals("pptx")) {
            return R.drawable.qbu_ic_filetype_ppt;
        } else if (extention.equals("html") || extention.equals("htm")) {
            return R.drawable.qbu_ic_filetype_html;
        } else if (extention.equals("txt")) {
            return R.drawable.qbu_ic_filetype_text;
        } else if (extention.equals("qenc")) {
            return R.drawable.qbu_ic_filetype_encrypt;
        } else if (CommonResource.ARCHIVE_TYPE_LIST.get(extention) != null) {
            return R.drawable.qbu_ic_filetype_zip;
        } else if (extention.equals("iso")) {
            return R.drawable.qbu_ic_filetype_iso;
        } else if (fItem.getType() == CommonResource.AUDIO_TYPE) {
            return R.drawable.qbu_ic_filetype_audio;
        } else if (fItem.getType() == CommonResource.PHOTO_TYPE) {
            return R.drawable.qbu_ic_filetype_image;
        } else if (fItem.getType() == CommonResource.VIDEO_TYPE) {
            return R.drawable.qbu_ic_filetype_video;
        } else if (CommonResource.SUBTITLE_TYPE_LIST.get(extention) != null) {
            return com.zendavel.qfile.R.drawable.ico_file_subtitle;
        } else {
            return R.drawable.qbu_ic_filetype_unknow;
        }
    }


    /**
     * Drawable counterpart for a FileItem. It shares the static cache with iconfilter(String,
     * Context), so whichever of the two loads an icon first supplies the object both return
     * afterwards. Media icons come from the item's type rather than extension tables.
     */
    public static Drawable getIconFilterDrawable(FileItem fItem, Context context) {
        String extention = fItem.getExtention().toLowerCase();
        if (extention.equals("doc") || extention.equals("docx")) {
            if (mDocDrawable == null) {
                mDocDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_word);
                return mDocDrawable;
            } else {
                return mDocDrawable;
            }

        } else if (extention.equals("xls") || extention.equals("xlsx") || extention.equals("xlsm")) {
            if (mXlsDrawable == null) {
                mXlsDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_excel);
                return mXlsDrawable;
            } else {
                return mXlsDrawable;
            }
        } else if (extention.equals("htm") || extention.equals("html")) {
            if (mHtmlDrawable == null) {
                mHtmlDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_html);
                return mHtmlDrawable;
            } else {
                return mHtmlDrawable;
            }
        } else if (extention.equals("pdf")) {
            if (mPdfDrawable == null) {
                mPdfDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_pdf);
                return mPdfDrawable;
            } else {
                return mPdfDrawable;
            }
        } else if (extention.equals("ppt") || extention.equals("pptx")) {
            if (mPptDrawable == null) {
                mPptDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_ppt);
                return mPptDrawable;
            } else {
                return mPptDrawable;
            }
        } else if (extention.equals("txt")) {
            if (mTxtDrawable == null) {
                mTxtDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_text);
                return mTxtDrawable;
            } else {
                return mTxtDrawable;
            }
        } else if (extention.equals("iso")) {
            if (mISODrawable == null) {
                mISODrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_iso);
                return mISODrawable;
            } else {
                return mISODrawable;
            }
        } else if (CommonResource.ARCHIVE_TYPE_LIST.get(extention) != null) {
            if (mZipDrawable == null) {
                mZipDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_zip);
                return mZipDrawable;
            } else {
                return mZipDrawable;
            }
        } else if (fItem.getType() == CommonResource.PHOTO_TYPE) {
            if (mPhotoDrawable == null) {
                mPhotoDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_image);
                return mPhotoDrawable;
            } else {
                return mPhotoDrawable;
            }
        } else if (fItem.getType() == CommonResource.AUDIO_TYPE) {
            if (mAudioDrawable == null) {
                mAudioDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_audio);
                return mAudioDrawable;
            } else {
                return mAudioDrawable;
            }
        } else if (fItem.getType() == CommonResource.VIDEO_TYPE) {
            if (mVideoDrawable == null) {
                mVideoDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_video);
                return mVideoDrawable;
            } else {
                return mVideoDrawable;
            }
        } else if (CommonResource.SUBTITLE_TYPE_LIST.get(extention) != null) {
            if (mSubtitleDrawable == null) {
                mSubtitleDrawable = context.getResources().getDrawable(com.zendavel.qfile.R.drawable.ico_file_subtitle);
                return mSubtitleDrawable;
            } else {
                return mSubtitleDrawable;
            }
        } else if (CommonResource.isQENCEncodeFile(fItem.getName())) {
            if (mQENCFileDrawable == null) {
                mQENCFileDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_encrypt);
                return mQENCFileDrawable;
            } else {
                return mQENCFileDrawable;
            }
        } else {
            if (mUndefinedDrawable == null) {
                mUndefinedDrawable = context.getResources().getDrawable(R.drawable.qbu_ic_filetype_unknow);
                return mUndefinedDrawable;
            } else {
                return mUndefinedDrawable;
            }
        }

    }

    /**
     * Resource-id counterpart of getIconFilterDrawable, but it matches "qenc" by extension and
     * before the archive table, and "iso" after the archive table, so for the same item the two
     * can give different icons.
     */
    public static int getIconFilterDrawableResId(FileItem fItem) {
        String extention = fItem.getExtention().toLowerCase();
        if (extention.equals("doc") || extention.equals("docx")) {
            return R.drawable.qbu_ic_filetype_word;

        } else if (extention.equals("xls") || extention.equals("xlsx") || extention.equals("xlsm")) {
            return R.drawable.qbu_ic_filetype_excel;
        } else if (extention.equals("htm") || extention.equals("html")) {
            return R.drawable.qbu_ic_filetype_html;
        } else if (extention.equals("pdf")) {
            return R.drawable.qbu_ic_filetype_pdf;
        } else if (extention.equals("ppt") || extention.equals("pptx")) {
            return R.drawable.qbu_ic_filetype_ppt;
        } else if (extention.equals("txt")) {
            return R.drawable.qbu_ic_filetype_text;
        } else if (extention.equals("qenc")) {
            return R.drawable.qbu_ic_filetype_encrypt;
        } else if (CommonResource.ARCHIVE_TYPE_LIST.get(extention) != null) {
            return R.drawable.qbu_ic_filetype_zip;
        } else if (extention.equals("iso")) {
            return R.drawable.qbu_ic_filetype_iso;
        } else if (fItem.getType() == CommonResource.PHOTO_TYPE) {
            return R.drawable.qbu_ic_filetype_image;
        } else if (fItem.getType() == CommonResource.AUDIO_TYPE) {
            return R.drawable.qbu_ic_filetype_audio;
        } else if (fItem.getType() == CommonResource.VIDEO_TYPE) {
            return R.drawable.qbu_ic_filetype_video;
        } else if (CommonResource.SUBTITLE_TYPE_LIST.get(extention) != null) {
            return com.zendavel.qfile.R.drawable.ico_file_subtitle;
        } else {
            return R.drawable.qbu_ic_filetype_unknow;
        }
    }

    /**
     * Works from a raw extension and a type string, choosing media icons by whether the type
     * string contains a media constant, tested audio, photo, video. Example: a type string
     * containing both the audio and photo constants gets the audio icon. The type is read only
     * when no extension branch before it matched, so a null type throws only for extensions that
     * reach the media checks.
     */
    public static int iconfilter(String extention, String type) {
        extention = extention.toLowerCase();
        if (extention.equals("doc") || extention.equals("docx")) {
            return R.drawable.qbu_ic_filetype_word;

        } else if (extention.equals("xls") || extention.equals("xlsx") || extention.equals("xlsm")) {
            return R.drawable.qbu_ic_filetype_excel;
        } else if (extention.equals("pdf")) {
            return R.drawable.qbu_ic_filetype_pdf;
        } else if (extention.equals("ppt") || extention.equals("pptx")) {
            return R.drawable.qbu_ic_filetype_ppt;
        } else if (extention.equals("html") || extention.equals("htm")) {
            return R.drawable.qbu_ic_filetype_html;
        } else if (extention.equals("txt")) {
            return R.drawable.qbu_ic_filetype_text;
        } else if (extention.equals("qenc")) {
            return R.drawable.qbu_ic_filetype_encrypt;
        } else if (CommonResource.ARCHIVE_TYPE_LIST.get(extention) != null) {
            return R.drawable.qbu_ic_filetype_zip;
        } else if (extention.equals("iso")) {
            return R.drawable.qbu_ic_filetype_iso;
        } else if (type.contains(CommonResource.AUDIO_TYPE)) {
            return R.drawable.qbu_ic_filetype_audio;
        } else if (type.contains(CommonResource.PHOTO_TYPE)) {
            return R.drawable.qbu_ic_filetype_image;
        } else if (type.contains(CommonResource.VIDEO_TYPE)) {
            return R.drawable.qbu_ic_filetype_video;
        } else if (CommonResource.SUBTITLE_TYPE_LIST.get(extention) != null) {
            return com.zendavel.qfile.R.drawable.ico_file_subtitle;
        } else {
            return R.drawable.qbu_ic_filetype_unknow;
        }
    }


}
