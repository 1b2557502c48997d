package com.zendavel.qfile.activity.nasfilelist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import com.zendavel.common.debug.DebugLog;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.multimediadevicelist.MultiMediaDeviceActivity;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.component.FileItem;
import com.zendavel.qfile.common.component.Session;
import com.zendavel.qfile.controller.FileUploadController;
import com.zendavel.qfile.controller.ListController;
import com.zendavel.qfile.uploadfile.PhotoGallery;
import java.util.ArrayList;
import java.util.LinkedList;

import org.talraren.filemanager.FileManagerActivity;
import org.talraren.filemanager.SdCardManagerActivity;

/**
 * Activity that lists a NAS folder. mLinkedCurrentFolderPath drives back navigation, and the back
 * key leaves multi-pick mode before it leaves a folder.
 */
public class NasFileList extends CommonActivity
{    
    /**
     * Set to -1 whenever back navigates out of a folder, so no earlier list position carries into
     * the parent listing.
     */
    public static int resumePosition = -1;
    private String currentPath;
    private Session session = null;
    private ArrayList<FileItem> mFileList = null;
    private ListView mListView = null;
    /**
     * One entry per opened folder level. removeLast() on back goes up one level, and an empty list
     * means back closes the activity.
     */
    private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();
    public static Uri outputFileUri;
    
    public boolean mHasCamera;  
    /**
     * List row to reselect when D-pad focus moves from the toolbar or path views into the list.
     * Back navigation resets it to 0.
     */
    private int mLastItemSelectedPosition = 0;
    private PickMode currentPickMode;
    public BackgroundOperationTask mBackgroundTask; 
    private Dialog dialog;

    private enum PickMode {
        MODE_SINGLE_PICK,
        MODE_MULTI_PICK
    }
    
    /**
     * The back key first cancels any running background task. In multi-pick mode it only returns
     * to single pick and reloads thumbnails, staying in the same folder. Otherwise it pops one
     * folder level and lists the new current path, or finishes when the stack is empty. It returns
     * false only in that finishing case. Other D-pad keys either move focus themselves and return
     * true, or fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        boolean result = true;
        if(keyCode == KeyEvent.KEYCODE_BACK) 
        {
            DebugLog.log("NasFileList - onKeyDown() - KeyEvent.KEYCODE_BACK");
            if(mBackgroundTask != null)
            {
                mBackgroundTask.cancel(true);
                mBackgroundTask = null;
            }
            
            if(this.currentPickMode == PickMode.MODE_MULTI_PICK)
            {
                this.resetToSinglePickMode();
                startLoadingThumbnail();
            }
            else
            {
                resumePosition = -1;
                mLastItemSelectedPosition = 0;
                // Pick mode is reset only below the root; at "/" or at an empty path it is left as
                // it is.
                if(!this.currentPath.equals("/") && !this.currentPath.equals(""))
                {
                    this.resetToSinglePickMode();
                }
                if(mLinkedCurrentFolderPath.size() > 0)
                {
                    mLinkedCurrentFolderPath.removeLast();
                    // The shortened stack is published to CommonResource before the listing task
                    // reads the current path back from it.
                    CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
                    if(mBackgroundTask != null)
                    {
                        mBackgroundTask.cancel(true);
                        mBackgroundTask = null;
                    }
                    new BackgroundOperationTask(CommonResource.getCurrentFolderPath(),null).execute("doListItemsInCurrentPath");
                }
                else
                {
                    // With the stack empty the activity closes, and the key is reported as not
                    // consumed.
                    finish();
                    result = false;
                }
            }
        }
        else
        {
            // Handled focus moves return directly; every other case falls through to the default handling
            switch(keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if(findViewById(R.id.backButton).isFocused() || findViewById(R.id.homeButton).isFocused()||
                                    findViewById(R.id.searchButton).isFocused()|| findViewById(R.id.multiselectbutton).isFocused()||
                                    findViewById(R.id.multi_all).isFocused()||  findViewById(R.id.button_Close).isFocused()||
                                    findViewById(R.id.filter_edit).isFocused() || findViewById(R.id.button_SearchCancel).isFocused()||
                                    findViewById(R.id.filter_button).isFocused()){
                        // Down from the top toolbar enters the filter box when the filter row is
                        // shown. From inside the filter row, or when that row is hidden, focus
                        // skips straight to the path views.
                        if(findViewById(R.id.filterLayout).getVisibility()==View.GONE || findViewById(R.id.filter_edit).isFocused() ||
                                        findViewById(R.id.button_SearchCancel).isFocused() ||  findViewById(R.id.filter_button).isFocused()){
                            // Path views are tried from 4 down to 1, so focus lands on the
                            // highest-numbered one that is visible.
                            if(findViewById(R.id.PathView4).getVisibility()==View.VISIBLE) {
                                findViewById(R.id.PathView4).requestFocus();
                            }else if(findViewById(R.id.PathView3).getVisibility()==View.VISIBLE) {
                                findViewById(R.id.PathView3).requestFocus();
                            }else if(findViewById(R.id.PathView2).getVisibility()==View.VISIBLE) {
                                findViewById(R.id.PathView2).requestFocus();
                            }else if(findViewById(R.id.PathView1).getVisibility()==View.VISIBLE) {
                                findViewById(R.id.PathView1).requestFocus();
                            }
                        }else{
                            findViewById(R.id.filter_edit).requestFocus();
                        }
                        return result;
                    }else if(findViewById(R.id.PathView1).isFocused() || findViewById(R.id.PathView2).isFocused() ||
                                    findViewById(R.id.PathView3).isFocused() || findViewById(R.id.PathView4).isFocused()){
                        // Only the list selection is restored here; the key still reaches the
                        // default handling below.
                        mListView.setSelection(mLastItemSelectedPosition);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if(findViewById(R.id.filter_edit).isFocused() || findViewById(R.id.button_SearchCancel).isFocused()||
                                    findViewById(R.id.filter_button).isFocused()){
                        findViewById(R.id.backButton).requestFocus();
                        return result;
                    }else if(findViewById(R.id.MultiMenu).getVisibility()==View.VISIBLE){
                        DebugLog.log("NasFileList - 6666666");
                        if(findViewById(R.id.UpperLayout).getVisibility()==View.VISIBLE){
                            DebugLog.log("NasFileList - 8888");
                            if(findViewById(R.id.multiDel).isFocused() ||
                                            findViewById(R.id.imageView_Compress).isFocused() || findViewById(R.id.imageView_ShareLink).isFocused()){
                                DebugLog.log("NasFileList - 11111111111111");
                                mListView.setSelection(mLastItemSelectedPosition);
                            }
                        }else{
                            DebugLog.log("NasFileList - 7777777");
                            if(findViewById(R.id.multiCopy).isFocused() || findViewById(R.id.multiDownload).isFocused() ||
                                            findViewById(R.id.multiMove).isFocused() || findViewById(R.id.imageView_EditMoreButton).isFocused()){
                                DebugLog.log("NasFileList - 222222222222222");
                                mListView.setSelection(mLastItemSelectedPosition);
                            }
                        }
                    }else{
                        DebugLog.log("NasFileList - 3333333333333");
                        // Same rule without the multi-select menu: which toolbar row returns focus
                        // to the list depends on UpperLayout visibility.
                        if(findViewById(R.id.UpperLayout).getVisibility()==View.VISIBLE){
                            if(findViewById(R.id.Sharelink_button).isFocused() || findViewById(R.id.AirplayButton).isFocused() ||
                                            findViewById(R.id.DLNAButton).isFocused() || findViewById(R.id.DownloadfolderButton).isFocused() ||
                                            findViewById(R.id.TogoboxSettings_button).isFocused() || findViewById(R.id.SettingButton).isFocused()){
                                DebugLog.log("NasFileList - 4444444444444");
                                mListView.setSelection(mLastItemSelectedPosition);
                            }
                        }else{
                            if(findViewById(R.id.refresh_button).isFocused() || findViewById(R.id.addFolderButton).isFocused() ||
                                            findViewById(R.id.uploadButton).isFocused() || findViewById(R.id.transferStatusButton).isFocused() ||
                                            findViewById(R.id.MoreButton).isFocused()){
                                DebugLog.log("NasFileList - 555555555555555");
                                mListView.setSelection(mLastItemSelectedPosition);
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left from the first toolbar button wraps around to refresh_button.
                    // homeButton counts as first only when backButton is hidden.
                    if(findViewById(R.id.backButton).isFocused() || (findViewById(R.id.homeButton).isFocused()&&
                                    findViewById(R.id.backButton).getVisibility()==View.GONE)) {
                        findViewById(R.id.refresh_button).requestFocus();
                        return result;
                    }else if(findViewById(R.id.refresh_button).isFocused() && findViewById(R.id.UpperLayout).getVisibility()==View.GONE){
                        findViewById(R.id.Sharelink_button).requestFocus();
                        return result;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right from the multi-select controls goes to the path views,
                    // highest-numbered visible one first, as for the down key.
                    if(findViewById(R.id.multiselectbutton).isFocused() || findViewById(R.id.button_Close).isFocused()){
                        if(findViewById(R.id.PathView4).getVisibility()==View.VISIBLE) {
                            findViewById(R.id.PathView4).requestFocus();
                        }else if(findViewById(R.id.PathView3).getVisibility()==View.VISIBLE) {
                            findViewById(R.id.PathView3).requestFocus();
                        }else if(findViewById(R.id.PathView2).getVisibility()==View.VISIBLE) {
                            findViewById(R.id.PathView2).requestFocus();
                        }else if(findViewById(R.id.PathView1).getVisibility()==View.VISIBLE) {
                            findViewById(R.id.PathView1).requestFocus();
                        }
                        return result;
                    }else if(findViewById(R.id.MoreButton).isFocused()){
                        findViewById(R.id.backButton).requestFocus();
                        return result;
                    }else if(findViewById(R.id.SettingButton).isFocused()){
                        findViewById(R.id.MoreButton).requestFocus();
                        return result;
                    }
                    break;
                default:
                    break;
            }
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Offers five upload sources. The order of the adapter.add calls fixes the item index the
     * click handler switches on, so entries and cases must be reordered together.
     */
    private void showUploadOptionMenu()
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
        adapter.add(getResources().getString(R.string.select_dialog_upload_photo));
        adapter.add(getResources().getString(R.string.select_dialog_upload_camera));
        adapter.add(getResources().getString(R.string.select_dialog_upload_video_camera));
        adapter.add(getResources().getString(R.string.str_from_the_download_folder));
        adapter.add(getResources().getString(R.string.str_from_the_sd_card));
        
        AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);
        choiceDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int item) {    
                Intent intent = null;
                switch (item) {

                    case 0: //Upload from Photo Gallery
                      // Gallery upload needs external storage; without it only a warning is shown
                      // and nothing is started.
                      if(CommonResource.isExternalStorageExist()){
                    	
                        intent = new Intent();
                        intent.setClass(NasFileList.this, PhotoGallery.class);
                        intent.putExtra("server", SelServer);
                        startActivity(intent);
                      }else{
                    	    new AlertDialog.Builder(NasFileList.this)
                    		.setCancelable(false)
                		.setTitle(R.string.warning)
            		    	.setMessage(R.string.noExternalStorageMounted)
        		    	.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {                                        	
            			@Override
            			public void onClick(DialogInterface dialog, int which) {
            	        			dialog.dismiss();
            			} 
        		    	}).create().show();  
                      }
                        break;

                    case 1: //Upload from Camera shot
                    	// Without a camera, choices 1 and 2 show a warning and start nothing.
                    	if(mHasCamera){
                    		
                    		// outputFileUri is static and is overwritten by every photo or video
                    		// capture. Request code 1 marks a photo capture.
                    		intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);   	                	
                    		outputFileUri = Uri.fromFile(FileUploadController.getCameraUploadFile(session, NasFileList.this));	                   
                    		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);                	
                    		startActivityForResult(intent, 1);  	
                    			
                    	}else{
                    		
                    		new AlertDialog.Builder(NasFileList.this)
                    		.setCancelable(false)
                    		.setTitle(R.string.warning)
                		    .setMessage(R.string.no_camera_device)
            		    	.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {                                     	
                			public void onClick(DialogInterface dialog, int which) {
                				dialog.dismiss();
                			}                                    	
            		    	}).create().show();
                    		
                    	}                    	                      	  
                    	break;
                    
                    case 2: //Upload from Video shot
                    	if(mHasCamera){     	                   		

                    		// Request code 2 marks a video capture, as against 1 for a photo.
                    		intent = new Intent("android.media.action.VIDEO_CAPTURE");                		
                    		outputFileUri	= Uri.fromFile(FileUploadController.getVideoCameraUploadFile(session, NasFileList.this));     
                    		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);   
                    		startActivityForResult(intent, 2);
                    		
                    	}else{
                    		
                    		new AlertDialog.Builder(NasFileList.this)
                    		.setCancelable(false)
                    		.setTitle(R.string.warning)
                    		.setMessage(R.string.no_camera_device)
                    		.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {                                    	
                    			public void onClick(DialogInterface dialog, int which) {
                    				dialog.dismiss();
                    			}                                    	
                    		}).create().show();
                    		
                    	}                    	                 
                    	break;    
                    	    
                    case 3:
                        intent = new Intent();                    
                        intent.setClass(NasFileList.this, FileManagerActivity.class);
                        intent.putExtra("server", SelServer);
                        // The download-folder browser is started with MODE 0, the SD card browser
                        // below with MODE 4.
                        intent.putExtra("MODE", 0);                       
                        startActivity(intent);
                        break;
                    
                    case 4:
                        intent = new Intent();
                        intent.setClass(NasFileList.this, SdCardManagerActivity.class);
                    	intent.putExtra("MODE", 4);
                        intent.putExtra("server", SelServer);
                        startActivity(intent);
                    	break;
                }// end of switch(item)
                    // Reached for every choice, including the warning paths, so the choice dialog
                    // always closes.
                    dialogInterface.dismiss();
            }// end of onClick(..)
        });
        AlertDialog alertDlg = choiceDialog.create();       
        alertDlg.show();
    }// end of showUploadOptionMenu()

  /**
   * This method prepare and show the AirPlay Option Menu
   */
    private void showAirplayOptionMenu()
    {
        // The order of these entries must match the item indices 0 to 4 listed in the click
        // handler.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
        adapter.add(getResources().getString(R.string.str_dialog_photo_file));
        adapter.add(getResources().getString(R.string.str_dialog_audio_file));
        adapter.add(getResources().getString(R.string.str_dialog_video_file));
        adapter.add(getResources().getString(R.string.str_dialog_airplay_control));
        adapter.add(getResources().getString(R.string.str_dialog_airplay_web));
        
        AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);
        choiceDialog.setTitle(getString(R.string.str_dialog_title_airplay));
        choiceDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int item) {    
                // Starts empty, so choice 3 hands an empty list to MultiMediaDeviceActivity.
                ArrayList<FileItem> fileList = new ArrayList<FileItem>();
             // To make the bundle pluggable to the intent
                Intent intent = new Intent(NasFileList.this, MultiMediaDeviceActivity.class);
                Bundle bundle = new Bundle();
                // Every choice except 4 opens MultiMediaDeviceActivity in its AirPlay mode with
                // this same intent.
                bundle.putString("MultiMediaDeviceType", "Airplay");  
                intent.putExtras(bundle);
                intent.putExtra("server", SelServer);         

                // 0 : AirPlay photo file
                // 1 : AirPlay audio file
                // 2 : AirPlay video file
                // 3 : None (Audio, photo and video list view)
                // 4 : AirPlay web site
                switch (item) {
                    case 0: //Airplay photo file
                        // Filtered from mFileList, the current folder listing. An empty result
                        // shows a warning instead of starting the device activity.
                        fileList =ListController.getMediaFileList(mFileList, CommonResource.PHOTO_TYPE);
                        if(fileList.size() > 0)
                        {
                            // The list is passed through a static setter rather than the intent,
                            // so it has to be set before startActivity.
                            MultiMediaDeviceActivity.setFileList(fileList);                        
                            startActivity(intent);   
                        }
                        else
                        {
                            new AlertDialog.Builder(NasFileList.this)
                            .setCancelable(false)
                            .setTitle(R.string.warning)
                            .setMessage(R.string.str_no_file_to_play)
                            .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {                                     
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }                                   
                            }).create().show();
                        }
                        break;
                    case 1://Airplay audio file
                        fileList =ListController.getMediaFileList(mFileList, CommonResource.AUDIO_TYPE);
                        if(fileList.size() > 0)
                        {
                            MultiMediaDeviceActivity.setFileList(fileList);                        
                            startActivity(intent);
                        }
                        else
                        {
                            new AlertDialog.Builder(NasFileList.this)
                            .setCancelable(false)
                            .setTitle(R.string.warning)
                            .setMessage(R.string.str_no_file_to_play)
                            .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {                                     
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }                                   
                            }).create().show();
                        }
                        break;
                        
                    case 2: //Airplay video file
                        fileList =ListController.getMediaFileList(mFileList, CommonResource.VIDEO_TYPE);
                        if(fileList.size() > 0)
                        {
                            MultiMediaDeviceActivity.setFileList(fileList);
                            startActivity(intent);
                        }
                        else
                        {
                            new AlertDialog.Builder(NasFileList.this)
                            .setCancelable(false)
                            .setTitle(R.string.warning)
                            .setMessage(R.string.str_no_file_to_play)
                            .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {                                     
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }                                   
                            }).create().show();
                        }
                        break;
                        
                    case 3: //None Audio, photo and video may be valid, only for list view of audio, photo and video
                        MultiMediaDeviceActivity.setFileList(fileList);
                        startActivity(intent);
                        break;
                    case 4: //Show AirPlay web site
                        // Built by plain concatenation, so getSSL() must supply the whole scheme
                        // prefix; nothing is inserted between it and the host.
                        String uriString = session.getSSL()+session.getServerHost()+"/airplay/web/pc/login.pc.php";
                        Uri uri = Uri.parse(uriString);
                        Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                        startActivity(viewIntent);
                        break;
                }
                    // Dismissed after every choice, including the empty-list warnings.
                    dialogInterface.dismiss();
            }
        });
        AlertDialog alertDlg = choiceDialog.create();
        alertDlg.show();
    }
	
}
