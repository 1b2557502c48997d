/*
 * Chooses drawable resource ids for file icons and decides whether a file counts as media. Both
 * paths prefer the type string reported by the server and fall back to extension lists in
 * CommonResourceQsync when that string is null or empty. The icon path checks a fixed set of
 * document extensions before either. The public wrappers all delegate to getIconResIdByQsyncItem
 * or getIconResIdByExtension.
 */
package com.zendavel.qfile.qsyncpro.common.util;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;

import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

public class MultiIconUtil 
{
	/**
	 * Folder icon ids kept in public non-final statics, so other code can read or reassign them.
	 */
	public static int ICON_FOLDER = R.drawable.ic_icon_file_type_folder;
	public static int ICON_FOLDER_QSYNC = R.drawable.ic_icon_file_type_folder_qsync;
	public static int ICON_FOLDER_QSYNC_TEAM_FOLDER = R.drawable.icon_file_type_teamfolders;
	public static boolean isMultiMediaType(QsyncItem item)
	{
		if(item == null)
		{
			return false;
		}
		// The extension comes from the item's name, while getIconResIdByQsyncItem uses
		// item.getExtension instead.
		return isMultiMediaType(FilenameUtils.getExtension(item.getName()), item.getType());
	}
	
	public static boolean isMultiMediaType(String type, String ozType)
	{
		// check file type reported by the server
		if(ozType != null && !ozType.equals(""))
		{
			// A server type must equal one of the four media constants exactly; when it is present
			// but matches none, the result is false and the extension is not examined.
			if(ozType.equals(CommonResourceQsync.PHOTO_TYPE))
			{
				return true;
			}
			else if(ozType.equals(CommonResourceQsync.AUDIO_TYPE))
			{
				return true;
			}
			else if(ozType.equals(CommonResourceQsync.MUSIC_TYPE))
			{
				return true;
			}
			else if(ozType.equals(CommonResourceQsync.VIDEO_TYPE))
			{
				return true;
			}
		}
		else //no ozType without server side support, need to check by file extension
		{
			// The extension is lowercased with Locale.ROOT and looked up in the photo, audio and
			// video lists only; any non-null entry counts as media, and the extension itself must
			// be non-null.
			if( ( CommonResourceQsync.PHOTO_TYPE_LIST.get( type.toLowerCase(Locale.ROOT) ) != null) 
					|| ( CommonResourceQsync.AUDIO_TYPE_LIST.get(type.toLowerCase(Locale.ROOT)) != null) 
					|| ( CommonResourceQsync.VIDEO_TYPE_LIST.get(type.toLowerCase(Locale.ROOT)) != null) 
				)
			{
				return true;
			}
		}
		
		return false;
	}
	
	public static int getIconResIdByQsyncItem(QsyncItem item)
	{
		// The item and its extension must be non-null; Locale.ENGLISH keeps the lowercasing
		// independent of the device locale.
		String type = item.getExtension().toLowerCase(Locale.ENGLISH);
		return getIconResIdByExtension(type, item.getType());		
	}
	
	public static int getIconResIdByExtension(String type, String ozType)
	{
        String fileType = type.toLowerCase(Locale.ENGLISH);

        // These fixed extensions win over the server type, so ("docx", any type) always gives the
        // word icon; only the exact name "html" matches here.
        if (fileType.equals("doc") || fileType.equals("docx"))
        {
            return R.drawable.ic_icon_file_type_word;
        }
        else if (fileType.equals("xls") || fileType.equals("xlsx"))
        {
            return R.drawable.ic_icon_file_type_xls;
        }
        else if (fileType.equals("pdf"))
        {
            return R.drawable.ic_icon_file_type_pdf;
        }
        else if (fileType.equals("ppt") || fileType.equals("pptx"))
        {
            return R.drawable.ic_icon_file_type_ppt;
        }
        else if (fileType.equals("html"))
        {
            return R.drawable.ic_icon_file_type_html;
        }
        else if (fileType.equals("txt") || fileType.equals("log"))
        {
            return R.drawable.ic_icon_file_type_text;
        }
        else if (fileType.equals("iso"))
        {
            return R.drawable.ic_icon_file_type_iso;
        }
        else if (fileType.equals("rtf"))
        {
            return R.drawable.qbu_ic_filetype_rtf;
        }
        else if (fileType.equals("swf"))
        {
            return R.drawable.qbu_ic_filetype_swf;
        }
        else if ( ozType != null && !ozType.equals("") )
        {
            if(ozType.contains(CommonResourceQsync.PHOTO_TYPE))
            {
                return R.drawable.ic_icon_file_type_photo;
            }
            else
            {
                if (ozType.contains(CommonResourceQsync.AUDIO_TYPE))
                {
                    return R.drawable.ic_icon_file_type_music;
                }
                else
                {
                    if (ozType.contains(CommonResourceQsync.MUSIC_TYPE))
                    {
                        return R.drawable.ic_icon_file_type_music;
                    }
                    else
                    {
                        if (ozType.contains(CommonResourceQsync.VIDEO_TYPE))
                        {
                            return R.drawable.ic_icon_file_type_video;
                        }
                        else
                        {
                            if(ozType.contains(CommonResourceQsync.FOLDER_TYPE))
                            {
                                return R.drawable.ic_icon_file_type_folder;
                            }
                            else
                            {
                                if (ozType.contains(CommonResourceQsync.ARCHIVE_TYPE))
                                {
                                    return R.drawable.ic_icon_file_type_zip;
                                }
                                else
                                {
                                    // A server type that matches none of these gives the unknown
                                    // icon without consulting the extension lists.
                                    return R.drawable.ic_icon_file_type_unknow;
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // Without a server type the extension decides, checked against the photo, audio,
            // video, archive and subtitle lists in that order; subtitles share the text icon.
            if( CommonResourceQsync.PHOTO_TYPE_LIST.get(fileType) != null )
            {
                return R.drawable.ic_icon_file_type_photo;
            }
            else
            {
                if ( CommonResourceQsync.AUDIO_TYPE_LIST.get(fileType) != null )
                {
                    return R.drawable.ic_icon_file_type_music;
                }
                else
                {
                    if ( CommonResourceQsync.VIDEO_TYPE_LIST.get(fileType) != null )
                    {
                        return R.drawable.ic_icon_file_type_video;
                    }
                    else
                    {
                        if ( CommonResourceQsync.ARCHIVE_TYPE_LIST.get(fileType) != null )
                        {
                            return R.drawable.ic_icon_file_type_zip;
                        }
                        else
                        {
                            if ( CommonResourceQsync.SUBTITLE_TYPE_LIST.get(fileType) != null )
                            {
                                return R.drawable.ic_icon_file_type_text;
                            }
                            else
                            {
                                return R.drawable.ic_icon_file_type_unknow;
                            }
                        }
                    }
                }
            }
        }
	}

	/**
	 * Passes no server type, so only the fixed extensions and the extension lists decide.
	 */
	public static int iconFilterByExtension(String fileType){
		return getIconResIdByExtension(fileType, null);
	}

	/**
	 * These item-based overloads and getIconFilterResId all give identical results.
	 */
	public static int iconLargefilter(QsyncItem item){
		return getIconResIdByQsyncItem(item);
	}

	public static int iconfilter(QsyncItem item){
		return getIconResIdByQsyncItem(item);
	}

	/**
	 * Same result as calling getIconResIdByExtension directly.
	 */
	public static int iconFilterByExtension(String fileType, String ozType){
		return getIconResIdByExtension(fileType, ozType);
	}

	// use getIconFilterResId()
	public static int getIconFilterDrawableResId(QsyncItem item){
		return getIconResIdByQsyncItem(item);
	}

	public static int getIconFilterResId(QsyncItem item){
		return getIconResIdByQsyncItem(item);
	}



}
