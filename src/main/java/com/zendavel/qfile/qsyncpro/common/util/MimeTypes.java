package com.zendavel.qfile.qsyncpro.common.util;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class MimeTypes
{
	private Map<String, String> mMimeTypes = new HashMap<>();
	
	public void put(String mimeType, String ext)
	{
		// Keys are lowercased with Locale.ROOT, and lookups lowercase the same way, so case is
		// ignored.
		ext = ext.toLowerCase(Locale.ROOT);
		mMimeTypes.put(ext, mimeType);
	}

	public String getMimeType(String filename)
	{
        String ext = FilenameUtils.getExtension(filename);
        
        // An empty extension, as for a name without a dot, skips the platform lookup.
        if (ext.length() > 0)
        {
	        MimeTypeMap mime = MimeTypeMap.getSingleton();
	        // the extension comes without a leading dot
	        String mimeType = mime.getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
	        if (mimeType != null)
	        	return mimeType;
        }
        
        ext = ext.toLowerCase(Locale.ROOT);
        
        String mimeType = mMimeTypes.get(ext);
        if(mimeType == null)
        {
			mimeType = "*/*";
        }
        return mimeType;
	}
	

}
