package com.zendavel.qfilehd.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.widget.Toast;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.activity.transferstatus.DownloadCenter;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfilehd.service.UploadService;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FileSizeConvert;
import com.lanmetro.debugtools.DebugLog;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import org.talraren.util.FileSizeConvert;

public class CommonResource {
    private static int currentAudioIndex = 0;
    
    private static FileItem currentPhotoItem = null;

    private static ArrayList<FileItem> audioList;
    private static ArrayList<FileItem> photoList;
    private static ArrayList<FileItem> videoList;
    private static ArrayList<FileItem> fileList;

    public static void setCurrentAudioIndex(int index){
    	currentAudioIndex = index;
    }

    public static int getCurrentAudioIndex(){
    	return currentAudioIndex;
    }

    public static void setCurrentPhotoItem(FileItem item){
    	currentPhotoItem = item;
    }

    public static FileItem getCurrentPhotoItem(){
    	return currentPhotoItem;
    }

    public static void setAudioList(ArrayList<FileItem> list){
    	audioList = list;
    }

    public static ArrayList<FileItem> getAudioList(){
    	return audioList;
    }

    public static void setPhotoList(ArrayList<FileItem> list){
    	photoList = list;
    }

    public static ArrayList<FileItem> getPhotoList(){
    	return photoList;
    }

    public static void setVideoList(ArrayList<FileItem> list){
    	videoList = list;
    }

    public static ArrayList<FileItem> getVideoList(){
    	return videoList;
    }

    public static void setFileList(ArrayList<FileItem> list){
        if(list == null)
            fileList = new ArrayList<FileItem>();
        else
            fileList = list;
    }

    public static ArrayList<FileItem> getFileList(){
        return fileList;
    }

    //Download Center Use START
    private static DownloadCenter downloadCenter;
    
    
    public static void setDownloadFavoriteListActivity(DownloadCenter activity){
        downloadCenter = activity;
    }

    public static DownloadCenter getDownloadFavoriteListActivity(){
        return downloadCenter;
    }
    //Download Center Use END
	public static boolean isExternalStorageExist() {
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
	
	public static long getExternalFreeSpace() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getBlockCount();
		long availableSize = blockSize * availableBlocks;
		return availableSize;
	}

	public static long getServerFileSize(QCL_Session session, FileItem fileItem) {
		long fileLength = 0;
		String urlPath = "http://"+session.getServerHost()+"/MSV2/api/get_file_api.php?sid="+session.getSid()+"&f="+fileItem.getPath()+"&from="+"gphone";
		try {
			URL url = new URL(urlPath);
			URLConnection conn = url.openConnection();
			conn.connect();
			// Get File Size from Content-Length in Response Header.
			DebugLog.log("ready to get file length");
			String size = conn.getHeaderField("Content-Length");
			fileLength = Long.parseLong(size);
			DebugLog.log("file length: "+fileLength);
		} catch (FileNotFoundException e) {
			DebugLog.log(e);
		} catch (MalformedURLException e) {
			DebugLog.log(e);
		} catch (IOException e) {
			DebugLog.log(e);
		}
		return fileLength;
	}
	// Progress Dialog using START
	private static Dialog loadingProgressDialog;

	
	
	public static void showLoadingProgressDialog(Context  context){
		try{
			loadingProgressDialog = QBU_DialogManagerV2.showTransparentDialog(context, false, false, "");
		}catch (Exception e){
			DebugLog.log(e);
		}
	}
	
	public static void showLoadingProgressDialog(Context  context, boolean showText, boolean cancelable){
		try{
			loadingProgressDialog = QBU_DialogManagerV2.showTransparentDialog(context, false, cancelable, "");
		}catch (Exception e){
			DebugLog.log(e);
		}
	}
	
	public static void dismissLoadingProgressDialog() {
        if(loadingProgressDialog!=null&&loadingProgressDialog.isShowing())
        loadingProgressDialog.dismiss();
	}
	
	public static boolean isLoadingProgressDialogShow() {
	    if(loadingProgressDialog!=null)
	    return loadingProgressDialog.isShowing();
	    else
	    return false;
	}
	// Progress Dialog using END
	
	//Download Service START
	private static DownloadService sDownloadService;
	private static DownloadServiceToken mDownloadServiceToken;
	private static HashMap<Context, DownloadServiceBinder> sDownloadServiceConnectionMap;
	private static Intent mCurrentDownloadServiceIntent;
	private static Context mContext;
	
	public static DownloadService getDownloadService(){
		return sDownloadService;
	}

	public static void startDownloadService(Activity context, ServiceConnection callback){
		mDownloadServiceToken = bindToDownloadService(context.getApplicationContext(), callback);
		mContext = context;
	}
	
	public static void stopDownloadService(){
		unbindFromDownloadService(mDownloadServiceToken);
	}
	
	public static void forceStopDownloadService(){
		if(mDownloadServiceToken == null){
			DebugLog.logE("Trying to unbind with null token");
            return;
		}else{
			
			if(mCurrentDownloadServiceIntent != null && mDownloadServiceToken.mWrappedContext != null){
				if(sDownloadServiceConnectionMap != null && sDownloadServiceConnectionMap.size()>0){
					DownloadServiceBinder binder = sDownloadServiceConnectionMap.remove(mDownloadServiceToken.mWrappedContext);
					if(binder!=null){
						mDownloadServiceToken.mWrappedContext.unbindService(binder);
					}				
					sDownloadServiceConnectionMap.clear();
				}
				mDownloadServiceToken.mWrappedContext.stopService(mCurrentDownloadServiceIntent);
				mCurrentDownloadServiceIntent = null;		        
			}
		}

		DebugLog.log("sDownloadService = null");
		sDownloadService = null;
	}
	
	public static DownloadServiceToken bindToDownloadService(Context context, ServiceConnection callback){
		try {
			Context realActivity = context.getApplicationContext();
			if(realActivity ==null){
				realActivity = context;
			}
			
			mContext = context;
			
			ContextWrapper cw = new ContextWrapper(realActivity);
			try {
				mCurrentDownloadServiceIntent = new Intent(cw, Class.forName("com.zendavel.qfilehd.service.DownloadService"));
			} catch (ClassNotFoundException e) {
				DebugLog.log(e);
			}
			cw.startService(mCurrentDownloadServiceIntent);
			
			DownloadServiceBinder binder = new DownloadServiceBinder(callback);
			try {
				if(cw.bindService(new Intent().setClass(cw, Class.forName("com.zendavel.qfilehd.service.DownloadService")), binder, 0)){
					sDownloadServiceConnectionMap.put(cw, binder);
					return new DownloadServiceToken(cw);
				}
			} catch (ClassNotFoundException e) {
				DebugLog.log(e);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DebugLog.logE("Failed to bind to service");
        return null;
	}
	
	public static void unbindFromDownloadService(){
		unbindDownloadService(mDownloadServiceToken);
	}
	
	public static void unbindDownloadService(DownloadServiceToken token) {
        if (token == null) {
        	DebugLog.logE("Trying to unbind with null token");
            return;
        }
        
        try {
        	ContextWrapper cw = token.mWrappedContext;
            DownloadServiceBinder binder = sDownloadServiceConnectionMap.remove(cw);
            if (binder == null) {
            	DebugLog.log("Trying to unbind for unknown Context");
                return;
            }
            cw.unbindService(binder);
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void unbindFromDownloadService(DownloadServiceToken token) {
        if (token == null) {
        	DebugLog.logE("Trying to unbind with null token");
            return;
        }
        
        ContextWrapper cw = token.mWrappedContext;
        DownloadServiceBinder binder = sDownloadServiceConnectionMap.remove(cw);
        if (binder == null) {
        	DebugLog.logE("Trying to unbind for unknown Context");
            return;
        }
        cw.unbindService(binder);
        if (sDownloadServiceConnectionMap.isEmpty()) {
            if(mCurrentDownloadServiceIntent != null){
            	cw.stopService(mCurrentDownloadServiceIntent);
            	mCurrentDownloadServiceIntent = null;
            }
            sDownloadService = null;
        }
	}
	
	private static class DownloadServiceBinder implements ServiceConnection {

        ServiceConnection mCallback;

        DownloadServiceBinder(ServiceConnection callback) {
            mCallback = callback;
        }
        
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			sDownloadService = ((DownloadService.DownloadServiceBinder) service).getService();
            if (mCallback != null) {
                mCallback.onServiceConnected(name, service);
            }			
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
            if (mCallback != null) {
                mCallback.onServiceDisconnected(name);
            }
            sDownloadService = null;
		}
		
	}
	
	public static class DownloadServiceToken {
        ContextWrapper mWrappedContext;
        DownloadServiceToken(ContextWrapper context) {
            mWrappedContext = context;
        }
    }
	
	//Download Service END
	
	//Upload Service START
	private static UploadService sUploadService;
	private static UploadServiceToken mUploadServiceToken;
	private static HashMap<Context, UploadServiceBinder> sUploadServiceConnectionMap;
	private static Intent mCurrentUploadServiceIntent;
	
	public static UploadService getUploadService(){
		return sUploadService;
	}

	public static void startUploadService(Context context, ServiceConnection callback){
		mUploadServiceToken = bindToUploadService(context.getApplicationContext(), callback);
		mContext = context.getApplicationContext();
	}
	
	public static void stopUploadService(){
		unbindFromUploadService(mUploadServiceToken);
	}
	
	public static void forceStopUploadService(){
		if(mUploadServiceToken == null){
			DebugLog.logE("Trying to unbind with null token");
            return;
		}else{
			
			if(mCurrentUploadServiceIntent != null && mUploadServiceToken.mWrappedContext != null){
				if(sUploadServiceConnectionMap != null && sUploadServiceConnectionMap.size()>0){
					UploadServiceBinder binder = sUploadServiceConnectionMap.remove(mUploadServiceToken.mWrappedContext);
					if(binder!=null){
						mUploadServiceToken.mWrappedContext.unbindService(binder);
					}				
					sUploadServiceConnectionMap.clear();
				}
				mUploadServiceToken.mWrappedContext.stopService(mCurrentUploadServiceIntent);
				mCurrentUploadServiceIntent = null;		        
			}
		}

		DebugLog.log("sUploadService = null");
		sUploadService = null;
	}
	
	public static UploadServiceToken bindToUploadService(Context context, ServiceConnection callback){
		try {
			Context realActivity = context.getApplicationContext();
			if(realActivity ==null){
				realActivity = context;
			}
			
			mContext = context;
			
			ContextWrapper cw = new ContextWrapper(realActivity);
			try {
				mCurrentUploadServiceIntent = new Intent(cw, Class.forName("com.zendavel.qfilehd.service.UploadService"));
			} catch (ClassNotFoundException e) {
				DebugLog.log(e);
			}
			cw.startService(mCurrentUploadServiceIntent);
			
			UploadServiceBinder binder = new UploadServiceBinder(callback);
			try {
				if(cw.bindService(new Intent().setClass(cw, Class.forName("com.zendavel.qfilehd.service.UploadService")), binder, 0)){
					sUploadServiceConnectionMap.put(cw, binder);
					return new UploadServiceToken(cw);
				}
			} catch (ClassNotFoundException e) {
				DebugLog.log(e);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DebugLog.logE("Failed to bind to service");
        return null;
	}
	
	public static void unbindFromUploadService(){
		unbindUploadService(mUploadServiceToken);
	}
	
	public static void unbindUploadService(UploadServiceToken token) {
        if (token == null) {
        	DebugLog.logE("Trying to unbind with null token");
            return;
        }
        
        try {
        	ContextWrapper cw = token.mWrappedContext;
            UploadServiceBinder binder = sUploadServiceConnectionMap.remove(cw);
            if (binder == null) {
            	DebugLog.logE("Trying to unbind for unknown Context");
                return;
            }
            cw.unbindService(binder);
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void unbindFromUploadService(UploadServiceToken token) {
        if (token == null) {
        	DebugLog.logE("Trying to unbind with null token");
            return;
        }
        
        ContextWrapper cw = token.mWrappedContext;
        UploadServiceBinder binder = sUploadServiceConnectionMap.remove(cw);
        if (binder == null) {
        	DebugLog.logE("Trying to unbind for unknown Context");
            return;
        }
        cw.unbindService(binder);
        if (sUploadServiceConnectionMap.isEmpty()) {
            if(mCurrentUploadServiceIntent != null){
            	cw.stopService(mCurrentUploadServiceIntent);
            	mCurrentUploadServiceIntent = null;
            }
            DebugLog.log("sUploadService = null");
            sUploadService = null;
        }
	}
	
	private static class UploadServiceBinder implements ServiceConnection {

        ServiceConnection mCallback;

        UploadServiceBinder(ServiceConnection callback) {
            mCallback = callback;
        }
        
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			sUploadService = ((UploadService.UploadServiceBinder) service).getService();
            if (mCallback != null) {
                mCallback.onServiceConnected(name, service);
            }			
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
            if (mCallback != null) {
                mCallback.onServiceDisconnected(name);
            }
            sUploadService = null;
		}
		
	}
	
	public static class UploadServiceToken {
        ContextWrapper mWrappedContext;
        UploadServiceToken(ContextWrapper context) {
            mWrappedContext = context;
        }
    }
	
	//Upload Service END
	
	public static File getAvailableCacheDir(){
		File cacheDir = null;
		if(mContext != null){
			cacheDir = mContext.getExternalCacheDir();
			if (cacheDir == null) {
	           cacheDir = mContext.getCacheDir();
	        }
		}
		return cacheDir;
	}
	
	private static String replaceBlank(String str) {
		
		String dest = "";
		if(str.contains("+"))
		{
			dest = str.replace("+", "%20");
		}else
			dest = str;
		
		return dest;
	}
	
	public static Bitmap rotationPhoto(Bitmap bitmap, File photoFile) {
		try {
			ExifInterface mExif = new ExifInterface(photoFile.getPath());
		    int value = mExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
		    if(value == ExifInterface.ORIENTATION_ROTATE_90){
		    	Matrix mat = new Matrix();
			    mat.setRotate(90);
			    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
			              bitmap.getWidth(), bitmap.getHeight(), mat, true);
			    saveFile(photoFile, bitmap);
		    }else if(value == ExifInterface.ORIENTATION_ROTATE_270){
		    	Matrix mat = new Matrix();
			    mat.setRotate(-90);
			    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
			              bitmap.getWidth(), bitmap.getHeight(), mat, true);
			    saveFile(photoFile, bitmap);
		    }
		    
		} catch (IOException e) {
			DebugLog.log(e);
		}
	    return bitmap;
	}
	
	private static void saveFile(File file, Bitmap bitmap){
		try{
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		}catch(Exception e){
			DebugLog.log(e);
		}
	}
	
	public static boolean checkDownloadFolderAvailableSizeFromIndex(Context ct, long size, int selectedIndex){
        File downloadPath = new File(SystemConfig.getDownloadPath(ct));
        boolean isEnough = false;
        
        if(downloadPath.exists()){
            String limitvalue[] = ct.getResources().getStringArray(R.array.limit_value);
            long configavailable = Long.parseLong(limitvalue[selectedIndex]);
            StatFs stat = new StatFs(downloadPath.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long pathSize = 0;
            try{
                pathSize = QCL_FileSizeConvert.getFileListSize(downloadPath);
            }catch(Exception e){
                DebugLog.log(e);
            }
            if(size + pathSize > configavailable && configavailable != 0){
                isEnough = false;
                DebugLog.log("adjustSize: " + size + ", pathSize: " + pathSize
                    + ", configavailable: " + configavailable);
            }else{
                isEnough = true;
            }
            return isEnough;
            
        }else{
            isEnough = true;
        }
        return isEnough;
    }
	
	
	public static boolean checkFile(Context ct, FileItem item){
        long fileSize = 0;
        boolean hasAvailable;
        try{
            fileSize = Long.parseLong(item.getSize());
            hasAvailable = hasAvailableSize(ct, item.getName(), fileSize);
        }catch(Exception e){
            DebugLog.log("Exception: " + e.toString());
            return true;
        }
        return !hasAvailable;
    }
	
	public static boolean hasAvailableSize(final Context ct, final String itemName, long adjustSize){
        File downloadPath = new File(SystemConfig.getDownloadPath(ct));
        SharedPreferences S_P = ct.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        long configavailable = 0;
        long realAvailable = 0;
        long mSize = 0;
        String limitvalue[] = ct.getResources().getStringArray(R.array.limit_value);
        configavailable = Long.parseLong(limitvalue[S_P.getInt("folder_size", getDownloadFolderSizeDefaultValue())]);
        
        if(downloadPath.exists()){
            StatFs stat = new StatFs(downloadPath.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            realAvailable = blockSize * availableBlocks;
            
            if(configavailable != 0 && configavailable < realAvailable){
                mSize = configavailable;
            }else{
                mSize = realAvailable;
            }
            
            long pathSize = 0;
            try{
                pathSize = FileSizeConvert.getFileSize(downloadPath);
            }catch(Exception e){
                DebugLog.log(e);
            }
            String item;
            if(itemName == null){
                item = "";
            }else{
                item = itemName;
            }
            
            if(configavailable != 0 && configavailable <= realAvailable){
                if((adjustSize + pathSize) > mSize){
                    ((Activity) ct).runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(
                                ct,
                                item + " " + ct.getString(com.zendavel.media.R.string.str_out_of_space),
                                Toast.LENGTH_SHORT).show();
                        }
                    });
                    return false;
                }
            }else{ //configavailable > realAvailable || configavailable == 0
                if(adjustSize > mSize){
                    ((Activity) ct).runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(
                                ct,
                                item + " " + ct.getString(com.zendavel.media.R.string.str_out_of_space),
                                Toast.LENGTH_SHORT).show();
                        }
                    });
                    return false;
                }
            }
        }else{
            ((Activity) ct).runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(
                        ct,
                        ct.getString(com.zendavel.media.R.string.str_no_available_storage),
                        Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
        return true;
    }
	
	public static boolean isNeedToCheckFikeSizeLimite(Context context, FileItem fileItem){
		if(context != null){
			String internalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String downloadPath = SystemConfig.getDownloadPath(context);
			if(internalPath != null && downloadPath != null){
				downloadPath = downloadPath.toLowerCase();
				internalPath = internalPath.toLowerCase();
				DebugLog.log("downloadPath : "+downloadPath);
				DebugLog.log("internalPath : "+internalPath);
				if(downloadPath.startsWith(internalPath))
					return false;
			}
		}
		long fileLength = Long.parseLong(fileItem.getSize());
		// 2GB, the largest file size on FAT32
		if(fileLength>=2147483648L)
			return true;
		else
			return false;
	}
	
	public static boolean checkDownloadFolderAvailable(final Context ct){
		try{
			File downloadPath = new File(SystemConfig.getDownloadPath(ct));
			if(downloadPath.exists()){
				return true;
			}else{
				Toast.makeText(
	            ct,
	            ct.getString(com.zendavel.media.R.string.str_no_available_storage),
	            Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			DebugLog.log(e);
		}
		return false;
	}
}
