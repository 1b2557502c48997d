/*
 * Holds one mime-type table for the app, loaded from an XML resource, and uses it to send local
 * files to other apps through the share chooser. The first getInstance call parses the table with
 * the context it receives; later calls return that instance and ignore their context.
 * LocalShareNow first tries to add the file to the MediaStore, while LocalShareFile refuses files
 * over a size limit and adds subject and text extras.
 */
package com.zendavel.qfile.qsyncpro.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.zendavel.qfile.R;
import org.talraren.filemanager.util.MimeTypeParser;
import com.zendavel.qfile.qsyncpro.common.util.MimeTypes;
import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class FileOperateManager {
    
    private static FileOperateManager ourInstance = null;

    /**
     * Creates the instance lazily. If loading the mime types throws, no instance is stored and the
     * next call tries again.
     */
    public static FileOperateManager getInstance(Context appContext)
    {
        if(ourInstance==null)
        {
            ourInstance = new FileOperateManager(appContext);
        }
        return ourInstance;
    }

    /**
     * Set once in the constructor and read by both share methods to pick the intent type from the
     * file name.
     */
    private MimeTypes mMimeTypes;
    
    private FileOperateManager(Context appContext)
    {
        getMimeTypes(appContext);
    }
    
    /**
     * Parse failures are rethrown as RuntimeException, so construction fails instead of leaving
     * mMimeTypes null. The parser is closed in finally on every path.
     */
    private void getMimeTypes(Context appContext) 
    {
        MimeTypeParser mtp = new MimeTypeParser();
        XmlResourceParser in = appContext.getResources().getXml(R.xml.mimetypes);
 
        try{
            mMimeTypes = mtp.fromXmlResource(in);
        }catch(XmlPullParserException e) {
            Log.e("","PreselectedChannelsActivity: XmlPullParserException", e);
            throw new RuntimeException("PreselectedChannelsActivity: XmlPullParserException");
        }catch(IOException e) {
            Log.e("", "PreselectedChannelsActivity: IOException", e);
            throw new RuntimeException("PreselectedChannelsActivity: IOException");
        } finally {
            in.close();
        }
    }
    
    public void LocalShareNow(Context appContext, File file)
    {
        try {
            // A null or missing file shows the not-available toast, while a directory returns
            // without any message.
            if (null == file || !file.exists()) {
                Toast.makeText(appContext, R.string.send_not_available,Toast.LENGTH_SHORT).show();
                return;
            } else if (file.isDirectory()) {
                return;
            }
            // The file is inserted into the MediaStore images table; when that fails or gives no
            // path, the stream falls back to a URI for the file itself.
            String path = null;
            try {
                path = MediaStore.Images.Media.insertImage(appContext.getContentResolver(), file.getAbsolutePath(),null,null);
            } catch (Exception e) {
                DebugLog.log(e);
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            
            share.setType(mMimeTypes.getMimeType(file.getName()));
            if (null != path && !path.isEmpty()) {
                share.putExtra(Intent.EXTRA_STREAM, QCL_Uri.parse(path,appContext,share));
            } else {
                share.putExtra(Intent.EXTRA_STREAM, QCL_Uri.fromFile(file,appContext,share));
            }
            appContext.startActivity(Intent.createChooser(share, appContext.getResources().getString(R.string.str_share_now)));
        }catch(ActivityNotFoundException e) {
            Toast.makeText(appContext, R.string.send_not_available,Toast.LENGTH_SHORT).show();
        }catch(Exception e) {
            DebugLog.log(e);
        }
    }

    public void LocalShareFile(Context appContext,File file) {
        // A missing file shows an error toast and returns before the size check.
        if(!file.exists()){
            Toast.makeText(appContext, R.string.error_file_does_not_exists,Toast.LENGTH_SHORT).show();
            return;
        }

        // The limit is 20 000 000 bytes, about 19.07 MiB. A 25 000 000-byte file is refused with a
        // toast, while a file of exactly 20 000 000 bytes is allowed.
        if(file.length()> 20000000L)
        {
            Toast.makeText(appContext, R.string.over20m,Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(mMimeTypes.getMimeType(file.getName()));
        // Both text and subject get the share title, " - " and the file name, for example "<title>
        // - clip.mp4".
        intent.putExtra(Intent.EXTRA_TEXT, appContext.getString(R.string.share_Title)+ " - " +file.getName());
        intent.putExtra(Intent.EXTRA_SUBJECT, appContext.getString(R.string.share_Title)+ " - " +file.getName());

        intent.putExtra(Intent.EXTRA_STREAM, QCL_Uri.fromFile(file,appContext,intent));

        Intent shareChooser=Intent.createChooser(intent, appContext.getString(R.string.menu_send));
        // Only starting the chooser is guarded here. Exceptions thrown while building the intent
        // propagate to the caller.
        try {
            appContext.startActivity(shareChooser);
        }catch(ActivityNotFoundException e) {
            Toast.makeText(appContext, R.string.send_not_available, Toast.LENGTH_SHORT).show();
        }
    }
    
}
