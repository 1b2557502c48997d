package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfilehd.activity.multimediadevicelist.MultiMediaDeviceActivity;
import com.zendavel.qfilehd.activity.transferstatus.UploadCenter;
import com.zendavel.qfilehd.common.CommonActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.ConfigDebugToast;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.common.util.MultiIconUtil;
import com.zendavel.qfilehd.controller.FileUploadController;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.service.UploadService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import org.talraren.filemanager.util.MimeTypeParser;
import org.talraren.filemanager.util.MimeTypes;
import org.xmlpull.v1.XmlPullParserException;

public class NasFileList extends CommonActivity  {

	private void showDLNAOptionMenu() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,	android.R.layout.select_dialog_item);
        adapter.add(getResources().getString(R.string.str_dialog_photo_file));
        adapter.add(getResources().getString(R.string.str_dialog_audio_file));
        adapter.add(getResources().getString(R.string.str_dialog_video_file));
        adapter.add(getResources().getString(R.string.str_dialog_dlna_control));

		final AlertDialog.Builder choiceDialog = new AlertDialog.Builder(NasFileList.this);
		choiceDialog.setTitle(getString(R.string.str_dialog_title_dlna));
		choiceDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int item) {


                ArrayList<FileItem> fileList = new ArrayList<FileItem>();
                Intent multiMediaIntent = new Intent(NasFileList.this, MultiMediaDeviceActivity.class);
                Bundle bundle = new Bundle();
                // The intent is built once for all options. The file list does not travel in the
                // intent; it goes through the static setter before startActivity.
                bundle.putString("MultiMediaDeviceType", "DLNA");
                multiMediaIntent.putExtras(bundle);
                multiMediaIntent.putExtra("server", SelServer);

				// Each case index matches the order in which entries were added to the adapter
				// above.
				switch(item)
				{
                    case 0:
                        fileList = ListController.getMediaFileList(mFileList, CommonResource.PHOTO_TYPE);
                        if(fileList.size() > 0) {
                            MultiMediaDeviceActivity.setFileList(fileList);
                            startActivity(multiMediaIntent);
                        }
                        else {
                            // Without matching media the device screen is not opened. This warning
                            // is not cancelable and can only be closed with its button.
                            new AlertDialog.Builder(NasFileList.this)
                            .setCancelable(false)
                            .setTitle(R.string.warning)
                            .setMessage(R.string.str_no_file_to_play)
                            .setPositiveButton( getResources().getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                        }
                        break;

                    case 1:
                        fileList = ListController.getMediaFileList(mFileList, CommonResource.AUDIO_TYPE);
                        if(fileList.size() > 0) {
                            MultiMediaDeviceActivity.setFileList(fileList);
                            startActivity(multiMediaIntent);
                        }
                        else {
                            new AlertDialog.Builder(NasFileList.this)
                                    .setCancelable(false)
                                    .setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play)
                                    .setPositiveButton( getResources().getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;

                    case 2:
                        fileList = ListController.getMediaFileList(mFileList, CommonResource.VIDEO_TYPE);
                        if(fileList.size() > 0) {
                            MultiMediaDeviceActivity.setFileList(fileList);
                            startActivity(multiMediaIntent);
                        }
                        else {
                            new AlertDialog.Builder(NasFileList.this)
                                    .setCancelable(false)
                                    .setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play)
                                    .setPositiveButton( getResources().getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;

                    // DLNA control opens the device screen with an empty file list, so no media
                    // check is made.
                    case 3:
                        MultiMediaDeviceActivity.setFileList(fileList);
                        startActivity(multiMediaIntent);
                        break;
                }

				dialogInterface.dismiss();
			} });
		AlertDialog alertDlg = choiceDialog.create();
		alertDlg.show();
	}

	/**
	 * nMenuStatus is a View visibility constant. It is stored so updateUpperMenuStatus can toggle
	 * from the current state.
	 */
	public void ShowHideUpperMene(int nMenuStatus)
	{
		FrameLayout upperLayout = (FrameLayout) findViewById(com.zendavel.qfile.R.id.UpperLayout);
		upperLayout.setVisibility(nMenuStatus);
		showUpperMenu = nMenuStatus;
	}

	/**
	 * The declaration order fixes the ordinals passed to MultiSelectAdapter.setMode.
	 */
	private enum PickMode {
        MODE_SINGLE_PICK,
        MODE_MULTI_PICK
    }


    private PickMode currentPickMode;

	/**
     * update to multi pick mode
     */
    private void showMultiSelectMode()
    {

    	// The list view is looked up lazily, because the setup method below needs it non-null.
    	if(mListView == null)
        {
            mListView = (ListView) findViewById(com.zendavel.qfile.R.id.MediaCenterListView);
        }


        listViewForMultiParameterSetting();

        footerMenu.setVisibility(View.GONE);
        multiMenu.setVisibility(View.VISIBLE);

        Button tempButton = (Button) findViewById(com.zendavel.qfile.R.id.backButton);
        tempButton.setVisibility(View.INVISIBLE);
        tempButton = (Button) findViewById(com.zendavel.qfile.R.id.homeButton);
        tempButton.setVisibility(View.INVISIBLE);
        tempButton = (Button) findViewById(com.zendavel.qfile.R.id.searchButton);
        tempButton.setVisibility(View.INVISIBLE);
        // Hiding the filter also hides the soft keyboard if one is active.
        setFilterLayoutEnable(false);
        tempButton = (Button) findViewById(com.zendavel.qfile.R.id.multi_all);
        tempButton.setVisibility(View.VISIBLE);
        tempButton = (Button) findViewById(com.zendavel.qfile.R.id.multiselectbutton);
        tempButton.setVisibility(View.INVISIBLE);

        tempButton = (Button) findViewById(com.zendavel.qfile.R.id.button_Close);
        tempButton.setVisibility(View.VISIBLE);
        //reset select count
        MultiSelectAdapter adapter = mFileListAdapter;
        if(adapter != null)
        {
            int length = adapter.getCount();
            for (int i = 0; i < length; i++)
            {
                // Clears the selection of every row, so multi-pick always starts with nothing
                // selected, matching the count of 0 set below.
                adapter.isSelected.put(i, false);
            }
        }
        TextView selectCount = (TextView) findViewById(com.zendavel.qfile.R.id.selectCount);
        selectCount.setText(new StringBuilder(String.valueOf(0)).toString());
        ShowHideUpperMene(View.GONE);
        FrameLayout upperView = (FrameLayout) findViewById(com.zendavel.qfile.R.id.Upper);
        upperView.setVisibility(View.GONE);
        upperView = (FrameLayout) findViewById(com.zendavel.qfile.R.id.Upper_EditMore);
        upperView.setVisibility(View.VISIBLE);

    }
    /**
     * Needs mListView non-null. Rows stay long-clickable only in single mode, and the multi setup
     * turns this off.
     */
    private void listViewForSingleParameterSetting()
    {

        mListView.setLongClickable(true);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(singleEvent);
        mListView.setOnItemSelectedListener(itemListOnItemSelected);
        mListView.setItemsCanFocus(true);
        mListView.setOnScrollListener(null);

        MultiSelectAdapter adapter =    mFileListAdapter;
        if(adapter != null)
        {
            adapter.setOnClickListener(itemOnClickEvent);
            adapter.setItemLongClickable(true);
        }
    }
    /**
     * The item click listener here toggles checked state, unlike singleEvent in single mode.
     */
    private void listViewForMultiParameterSetting()
    {

        mListView.setLongClickable(false);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setOnItemClickListener(onUpdateItemCheckedStatusEvent);
        mListView.setOnItemSelectedListener(itemListOnItemSelected);
        mListView.setItemsCanFocus(true);
        mListView.setOnScrollListener(null);

        MultiSelectAdapter adapter =  mFileListAdapter;
        if(adapter != null)
        {
            adapter.setOnClickListener(itemOnClickEventForMulitMode);
            adapter.setItemLongClickable(false);
        }
    }

    private void showSingleSelectMode ()
    {
        try
        {
            if(mListView == null)
            {
                mListView = (ListView) findViewById(com.zendavel.qfile.R.id.MediaCenterListView);
            }


            listViewForSingleParameterSetting();

            multiMenu.setVisibility(View.GONE);
            footerMenu.setVisibility(View.VISIBLE);
            Button tempButton = (Button) findViewById(com.zendavel.qfile.R.id.backButton);
            tempButton.setVisibility(View.VISIBLE);
            tempButton = (Button) findViewById(com.zendavel.qfile.R.id.homeButton);
            tempButton.setVisibility(View.VISIBLE);
            tempButton = (Button) findViewById(com.zendavel.qfile.R.id.multi_all);
            tempButton.setVisibility(View.INVISIBLE);
            // At the root ("/" or "") search and multi-select are hidden. currentPath must be
            // non-null, otherwise the catch below swallows the NullPointerException and the
            // remaining views are left unchanged.
            if (currentPath.equals("/") || currentPath.equals(""))
            {
                tempButton = (Button) findViewById(com.zendavel.qfile.R.id.searchButton);
                tempButton.setVisibility(View.INVISIBLE);

                tempButton = (Button) findViewById(com.zendavel.qfile.R.id.multiselectbutton);
                tempButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                tempButton = (Button) findViewById(com.zendavel.qfile.R.id.searchButton);
                tempButton.setVisibility(View.VISIBLE);

                tempButton = (Button) findViewById(com.zendavel.qfile.R.id.multiselectbutton);
                tempButton.setVisibility(View.VISIBLE);
            }
            tempButton = (Button) findViewById(com.zendavel.qfile.R.id.button_Close);
            tempButton.setVisibility(View.INVISIBLE);
            ShowHideUpperMene(View.GONE);
            FrameLayout upperView = (FrameLayout) findViewById(com.zendavel.qfile.R.id.Upper);
            upperView.setVisibility(View.VISIBLE);
            upperView = (FrameLayout) findViewById(com.zendavel.qfile.R.id.Upper_EditMore);
            upperView.setVisibility(View.GONE);

            // On ToGoBox sessions search is always hidden, even after the path check above.
            if (session != null) {
                if (session.isToGoBox()) {
                    findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure is only logged, which can leave the toolbar partly switched.
            DebugLog.log(ex);
        }
    }

    /**
     * update to single pick mode
     */
    private void resetToSinglePickMode()
    {
        // Nothing changes when the list is empty, so the view can stay in multi-pick mode.
        if(mListView != null && mFileList != null && mFileList.size() >= 1)
        {
            // This assumes the list view's adapter is a HeaderViewListAdapter. This cast sits
            // outside the try, so any other adapter throws ClassCastException.
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) mListView.getAdapter();
            if(headerViewListAdapter != null)
            {
                MultiSelectAdapter adapter = (MultiSelectAdapter) headerViewListAdapter.getWrappedAdapter();
                if(adapter != null)
                {
                    currentPickMode = PickMode.MODE_SINGLE_PICK;
                    showSingleSelectMode();
                    try {
                        // The adapter gets the enum ordinal (0 single, 1 multi). Reordering
                        // PickMode changes the values the adapter receives.
                        adapter.setMode(currentPickMode.ordinal());
                        adapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        DebugLog.log(ex);
                    }
                }
            }
        }
    }
    
    private ArrayList<FileItem> mFileList = null;
    private ListView mListView = null;
    
    private Session session = null;
    private TextView currentPathTitle = null;
    
    
    private LinearLayout multiMenu = null;
    private FrameLayout footerMenu = null;
    private int showUpperMenu = View.GONE;

    MultiSelectAdapter mFileListAdapter;
    
    
    /**
     * imm must be assigned before this is called. The keyboard is shown or hidden only while the
     * input method is active.
     */
    private void setFilterLayoutEnable(boolean bFiterLayoutFlag)
    {    	
    	if( bFiterLayoutFlag == false )
    	{
    		RelativeLayout relativeLayout = (RelativeLayout) findViewById(com.zendavel.qfile.R.id.filterLayout);
            relativeLayout.setVisibility(View.GONE);
            if( imm.isActive() )
            {
            	imm.hideSoftInputFromWindow(((EditText) findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(), 0);
            }
    	}
    	else
    	{
    		RelativeLayout relativeLayout = (RelativeLayout) findViewById(com.zendavel.qfile.R.id.filterLayout);
            relativeLayout.setVisibility(View.VISIBLE);
            if( imm.isActive() )
            {
            	imm.showSoftInput((EditText) findViewById(com.zendavel.qfile.R.id.filter_edit), InputMethodManager.SHOW_IMPLICIT);
            }
    	}
    }
    
    private void updateUpperMenuStatus()
    {
    	// Both GONE and INVISIBLE count as hidden and toggle to VISIBLE.
    	if(showUpperMenu == View.VISIBLE)
    	{
    		showUpperMenu = View.GONE;
    	}
    	else
    	{
    		showUpperMenu = View.VISIBLE;
    	}
    	ShowHideUpperMene(showUpperMenu);
    }
    
    
    
    AdapterView.OnItemClickListener onUpdateItemCheckedStatusEvent;
    
	AdapterView.OnItemSelectedListener itemListOnItemSelected;
    
    AdapterView.OnItemClickListener singleEvent;

    View.OnClickListener itemOnClickEvent;
    
    View.OnClickListener itemOnClickEventForMulitMode;
    

    
     private Runnable update_progress;
     private Dialog dialog;
     private Thread openThread;
     private FileItem currentFile;

     private ProgressBar progress;

     private TextView fileName;
     private ImageView fileIcon;
     private Handler progressHandler;
     boolean downloadFlag;

     int temp;
     InputMethodManager imm;

    /**
     * A Thread can be started only once; a second start() throws IllegalThreadStateException. So
     * openThread must be a fresh, unstarted thread before every call.
     */
    private void startOpenThread()
    {    	    	          		    
        fileIcon.setImageResource(MultiIconUtil.iconfilter(currentFile));
        fileName.setText(currentFile.getName());
        progress.setProgress(0);
        dialog.show();

        // Both flags are set before the worker starts so the worker and updateProgress see a
        // download in progress from its first step.
        downloadFlag = true;
        ListController.isloading = true;
        if(openThread != null) {
            openThread.start();
        }
    }
    
    /**
     * Polls ListController for progress and reposts itself every 300 ms. The loop ends only after
     * downloadFlag is cleared, and one more update runs after that.
     */
    private void updateProgress() {	
		
		temp = ListController.getProgress();
		progress.setProgress(temp);
		
		if(downloadFlag) {
			progressHandler.postDelayed(update_progress, 300);
		}		
	}

    private void getMimeTypes()
    {
            MimeTypeParser mtp = new MimeTypeParser();

            XmlResourceParser in = getResources().getXml(com.zendavel.qfile.R.xml.mimetypes);

            try {
                // A malformed or unreadable mimetypes resource turns into a RuntimeException, so
                // the caller fails at once. mMimeTypes stays null until this succeeds.
                mMimeTypes = mtp.fromXmlResource(in);
            } catch (XmlPullParserException e) {
                Log.e("", "PreselectedChannelsActivity: XmlPullParserException", e);
                throw new RuntimeException("PreselectedChannelsActivity: XmlPullParserException");
            } catch (IOException e) {
                Log.e("", "PreselectedChannelsActivity: IOException", e);
                throw new RuntimeException("PreselectedChannelsActivity: IOException");
            }
    }
    private MimeTypes mMimeTypes;
	/**
	 * These counters are static, so all instances of this activity share them.
	 */
	public static int totalItem = 0;
	public static int cacheCount=0;
	
	public static void setTotal(int total){
		totalItem = total;
	}
	
	public static void setCacheCount(int show){
		cacheCount = show;
	}

    public static int getCacheCount() {
        return cacheCount;
    }
	
	
	private String mQsyncFolderPath;
	/**
	 * Fills the title plus up to three crumbs from currentPath, which must be non-null. Each
	 * crumb's image gets pathEvent so taps can navigate.
	 */
	private void setPath(){
		currentPathTitle = (TextView)findViewById(com.zendavel.qfile.R.id.CurrentPath);		
		TextView path2 = (TextView)findViewById(com.zendavel.qfile.R.id.CurrentPath2);
		TextView path3 = (TextView)findViewById(com.zendavel.qfile.R.id.CurrentPath3);
		TextView path4 = (TextView)findViewById(com.zendavel.qfile.R.id.CurrentPath4);
		
		String tempCurrentPath = new String(currentPath);
		// Folders under mQsyncFolderPath are shown as "/Qsync". mQsyncFolderPath must be non-null
		// before this runs, because length() is called on it.
		if(mQsyncFolderPath.length() > 0 && tempCurrentPath.startsWith(mQsyncFolderPath)) {
			tempCurrentPath = tempCurrentPath.replace(mQsyncFolderPath, "/Qsync");
		}
		
		DebugLog.log("tempCurrentPath = "+tempCurrentPath);
		
		// Example: "/a/b/c" splits to ["", "a", "b", "c"], so index 0 is always the empty root
		// segment. "/" splits to an empty array because trailing empty strings are dropped, and ""
		// splits to [""].
		String [] paths =  tempCurrentPath.split("/");
		// Only the first segment equal to "qsync" in any letter case is rewritten to "Qsync".
		for (int i=0; i<paths.length; i++) {
			if (paths[i].toLowerCase().equals("qsync")) {
				paths[i] = "Qsync";
				break;
			}
		}
			
		// Reached for "/". Case 1 below covers "" or a single bare name, and both show only the
		// root title.
		if(paths.length==0){
			currentPathTitle.setText("/");
			path2.setVisibility(View.INVISIBLE);
			path3.setVisibility(View.INVISIBLE);
			path4.setVisibility(View.INVISIBLE);
			
			findViewById(com.zendavel.qfile.R.id.PathView2).setVisibility(View.INVISIBLE);
			findViewById(com.zendavel.qfile.R.id.PathView3).setVisibility(View.INVISIBLE);
			findViewById(com.zendavel.qfile.R.id.PathView4).setVisibility(View.INVISIBLE);
		}
		else{	
			currentPathTitle.setText("/");
			switch(paths.length){
				case 1:
					path2.setVisibility(View.INVISIBLE);
					path3.setVisibility(View.INVISIBLE);
					path4.setVisibility(View.INVISIBLE);
					
					findViewById(com.zendavel.qfile.R.id.PathView2).setVisibility(View.INVISIBLE);
					findViewById(com.zendavel.qfile.R.id.PathView3).setVisibility(View.INVISIBLE);
					findViewById(com.zendavel.qfile.R.id.PathView4).setVisibility(View.INVISIBLE);
					
					break;
				case 2:
					path2.setVisibility(View.VISIBLE);
					path3.setVisibility(View.INVISIBLE);
					path4.setVisibility(View.INVISIBLE);
					
					findViewById(com.zendavel.qfile.R.id.PathView2).setVisibility(View.VISIBLE);
					findViewById(com.zendavel.qfile.R.id.PathView3).setVisibility(View.INVISIBLE);
					findViewById(com.zendavel.qfile.R.id.PathView4).setVisibility(View.INVISIBLE);
					
					
					path2.setText(paths[1]);
					break;
				case 3:
					path2.setVisibility(View.VISIBLE);
					path3.setVisibility(View.VISIBLE);
					path4.setVisibility(View.INVISIBLE);
					
					findViewById(com.zendavel.qfile.R.id.PathView2).setVisibility(View.VISIBLE);
					findViewById(com.zendavel.qfile.R.id.PathView3).setVisibility(View.VISIBLE);
					findViewById(com.zendavel.qfile.R.id.PathView4).setVisibility(View.INVISIBLE);
					
					
					path2.setText(paths[1]);
					path3.setText(paths[2]);
					break;
				default:					
					path2.setVisibility(View.VISIBLE);
					path3.setVisibility(View.VISIBLE);
					path4.setVisibility(View.VISIBLE);
					
					findViewById(com.zendavel.qfile.R.id.PathView2).setVisibility(View.VISIBLE);
					findViewById(com.zendavel.qfile.R.id.PathView3).setVisibility(View.VISIBLE);
					findViewById(com.zendavel.qfile.R.id.PathView4).setVisibility(View.VISIBLE);
					// The default branch shows only the last four segments. With exactly four
					// (three folders) paths[0] is the empty root, so the title shows "/". For
					// "/a/b/c/d" (length 5) the title shows "a" and the crumbs show b, c, d.
					if(paths[paths.length - 4].equals("")){
						currentPathTitle.setText("/");
					} else {
						currentPathTitle.setText(paths[paths.length - 4]);
					}
					path2.setText(paths[paths.length - 3]);
					path3.setText(paths[paths.length - 2]);
					path4.setText(paths[paths.length - 1]);
					break;
			}
			
						
			((ImageView) findViewById(com.zendavel.qfile.R.id.PathView1)).setOnClickListener(pathEvent);
			((ImageView) findViewById(com.zendavel.qfile.R.id.PathView2)).setOnClickListener(pathEvent);
			((ImageView) findViewById(com.zendavel.qfile.R.id.PathView3)).setOnClickListener(pathEvent);
			((ImageView) findViewById(com.zendavel.qfile.R.id.PathView4)).setOnClickListener(pathEvent);				
		}
	}
	
	private View.OnClickListener pathEvent;



	// store uri for camera use
	public static Uri outputFileUri;


	private void streamingAudioWithOtherApps()
	{
		// Does nothing when no file is current. mMimeTypes must already be loaded by getMimeTypes.
		if (currentFile != null)
		{
			Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
			// Every "func=download" in the URL becomes "func=get_viewer", and the result is stored
			// on the item as its HTTP path before the viewer intent is built.
			String pathUrl = currentFile.getPath().replace("func=download", "func=get_viewer");
			currentFile.setHttpPath(pathUrl);
			Uri uri = Uri.parse(currentFile.getHttpPath());


			ConfigDebugToast.show(this, "http Link: "+ currentFile.getHttpPath(), Toast.LENGTH_LONG);
			DebugLog.log("currentFile.getPath(): "+currentFile.getPath());
			DebugLog.log("currentFile.getHttpPath(): "+currentFile.getHttpPath());

			String type = mMimeTypes.getMimeType(currentFile.getName());
			mediaIntent.setDataAndType(uri, type);
			startActivity(mediaIntent);
		}
	}

	private UploadService mUploadService;
	private String currentPath;


	/**
	 * Request code 1 is photo capture and 2 is video capture. Both write to outputFileUri, which
	 * must be set before the capture is launched or getPath() below throws.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
        {
		case 1: // Camera
		case 2:
			// RESULT_CANCELED is ignored silently. Any other non-OK result shows the upload
			// failure toast.
			if (resultCode == RESULT_OK)
            {
                boolean tmpFileExist = false;
                File tmp = new File(outputFileUri.getPath());
                DebugLog.log("tmpFileExist: "+tmp.exists());
                if (tmp.exists())
                {
                    tmpFileExist = true;
                }
				// The failure toast also appears when the capture file is missing or when no
				// upload service is bound.
				if (tmpFileExist && mUploadService != null)
                {
					// Upload File
					FileItem item = FileItem.convertToMediaFileItem(outputFileUri.getPath());
		         
                    // The item is queued before the service is started, so the service finds it on
                    // its next start.
                    mUploadService.addUploadItem(SelServer, item, CommonResource.getCurrentFolderPath(), true);
                    //Start service to upload the file
                    Intent intent = new Intent();
                    intent.setClass(this, UploadService.class);
                    intent.putExtra("server", SelServer);
                    this.startService(intent);

				        // On QGenie the camera is relaunched with a new output file after each
				        // capture. Capturing repeats until the user cancels, and each result is
				        // uploaded in turn. Otherwise the upload centre opens once.
				        if(SelServer.isQGenie()){
				        	if (requestCode == 1)
			            {
					        	Intent takepicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				                // outputFileUri is static and replaced here, so it always points
				                // at the file of the most recent capture request.
				                outputFileUri = Uri.fromFile(FileUploadController.getCameraUploadFile(session, this));
				                takepicture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);											
								startActivityForResult(takepicture, 1);
			            }else if (requestCode == 2)
			            {			            	
			            	Intent takevideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
						    outputFileUri = Uri.fromFile(FileUploadController.getVideoCameraUploadFile(session, this));
						    takevideo.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);											
							startActivityForResult(takevideo, 2);
			            }			            			            
				        } else {
				        	// Start UploadCenter
							Intent i = new Intent();
							i.setClass(this, UploadCenter.class);
							startActivity(i);
				        }
				}
                else
                {
                    Toast.makeText(this, R.string.uploading_fail, Toast.LENGTH_LONG).show();
                }
			}
            else if (resultCode != RESULT_CANCELED)
            {    		
                Toast.makeText(this, R.string.uploading_fail, Toast.LENGTH_LONG).show();
		
			}
			break;
        }

	}
}
