/*
 * Shows server folders as list rows and lets the user browse into them and tick one as the upload
 * target. Tapping a row that has subfolders pushes "/name" onto the selector's current path and
 * posts message 0 to its handlerInit. Ticking a row's checkbox remembers that item in
 * currentFolderItem and sets the selector's upload path to the joined current path plus the folder
 * name. Rows are built from folderList at the positions the superclass reports, so folderList must
 * hold at least as many items as the data list.
 */
package com.zendavel.qfile.uploadfile.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfile.uploadfile.UploadFolderSelector;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FolderListSimpleAdapter extends SimpleAdapter{
	private Context context;
	private UploadFolderSelector         uploadPhotosFolderSelector = null;
	private LayoutInflater               mInflater = null;
	private Drawable                     mDrawableListShareFolderItem = null;
	private Drawable      				 mDrawableListFolderItem = null;
	private Drawable      				 mDrawableListQsyncFolderItem = null;
	private ArrayList<FileItem>          folderList;
	/**
	 * The folder whose checkbox is ticked, or null when none is; rows match it through
	 * folderList.indexOf, so FileItem equality decides which row shows the tick.
	 */
	private FileItem currentFolderItem;
	
	public FolderListSimpleAdapter(Context context, List<? extends Map<String, ?>> data,int resource, String[] from, 
				    int[] to, UploadFolderSelector uploadPhotosFolderSelector,ArrayList<FileItem> folderList){
		super(context,data,resource,from,to);
		
		this.context = context;
		this.folderList = folderList;
		this.uploadPhotosFolderSelector = uploadPhotosFolderSelector;
		// Inflater and icons are fetched once here and reused for every row.
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDrawableListShareFolderItem = this.context.getResources().getDrawable(R.drawable.icon_share_folder);
		mDrawableListFolderItem = this.context.getResources().getDrawable(R.drawable.ico_folder);
		mDrawableListQsyncFolderItem = this.context.getResources().getDrawable(R.drawable.icon_qsync);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FrameLayout layout = (FrameLayout)convertView;
		FileItem folderItem = folderList.get(position);
		// Each call inflates a new row, so its listeners always capture this call's position.
		FrameLayout view = (FrameLayout)mInflater.inflate(R.layout.folder_listview_item, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offline taps do nothing, and so do taps on folders without subfolders; only then
				// does the selector's path grow by one segment before its handler is signalled.
				if (NetworkCheck.networkIsAvailable(context)) {
					FileItem folderPathItem = folderList.get(position);
					
					DebugLog.log("on clicked: " + folderPathItem.getName());
					if(folderPathItem.hasSubFolder()){	
						DebugLog.log("on clicked: " + folderPathItem.getName());
						uploadPhotosFolderSelector.getCurrentFolderPath().add("/" + folderPathItem.getName());
						uploadPhotosFolderSelector.handlerInit.sendEmptyMessage(0);
					}					
				}
			}
		});
		TextView titleTextView = (TextView)view.findViewById(R.id.ItemTitle);
		CheckBox serverCheckedCheckBox = (CheckBox)view.findViewById(R.id.ServerChecked);
		ImageView nextFolderItemImage = (ImageView)view.findViewById(R.id.ItemImage);
		ImageView FolderItemImage = (ImageView)view.findViewById(R.id.FolderItemImage);

		DebugLog.log("uploadPhotosFolderSelector.getUploadFolderPath(): " + uploadPhotosFolderSelector.getUploadFolderPath());
		// Icon rule: any upload path other than "" or "/" gives the plain folder icon; otherwise a
		// folder named exactly "Qsync" gets the Qsync icon and every other folder the share icon.
		if(!uploadPhotosFolderSelector.getUploadFolderPath().equals("") && !uploadPhotosFolderSelector.getUploadFolderPath().equals("/"))
			FolderItemImage.setImageDrawable(mDrawableListFolderItem);
		else{
			if(folderItem.getName().equals("Qsync"))
				FolderItemImage.setImageDrawable(mDrawableListQsyncFolderItem);
			else
				FolderItemImage.setImageDrawable(mDrawableListShareFolderItem);
		}
			
		if(folderItem.hasSubFolder()){
			nextFolderItemImage.setBackgroundResource(R.drawable.ico_more);
		}
		titleTextView.setText(folderList.get(position).getName());
		// The checkbox id becomes the row index.
		serverCheckedCheckBox.setId(position);
		
		// indexOf returns the first equal item or -1, so at most one row is ticked, and none when
		// the remembered item is no longer in folderList.
		if(currentFolderItem!=null && folderList.indexOf(currentFolderItem)==position){
			serverCheckedCheckBox.setChecked(true);  
		}
		else{
			// Both branches leave this row unticked.
			if(uploadPhotosFolderSelector.getUploadFolderPath().equals("")){
				LinkedList<String> uploadPhotoFolderList = uploadPhotosFolderSelector.getCurrentFolderPath();		
				String folderPath = "";
				for(String item:uploadPhotoFolderList) {
					folderPath+=item;
				}							
				folderPath = folderPath + "/"+folderList.get(position).getName();
				serverCheckedCheckBox.setChecked(false);  
			}
			else
				serverCheckedCheckBox.setChecked(false);  
		}
		
		
		serverCheckedCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DebugLog.log("button clicked: " + folderList.get(position).getName());
				boolean checkBoxIsChecked = ((CheckBox)v).isChecked();
				
				if(checkBoxIsChecked){
					currentFolderItem = folderList.get(position);
					// The path is the stored segments concatenated, then "/" and the name:
					// segments "/Public" and "/Photos" with folder "Trips" give
					// "/Public/Photos/Trips".
					LinkedList<String> uploadPhotoFolderList = uploadPhotosFolderSelector.getCurrentFolderPath();		
					String folderPath = "";
					for(String item:uploadPhotoFolderList) {
						folderPath+=item;
					}							
					folderPath = folderPath + "/"+currentFolderItem.getName();
					uploadPhotosFolderSelector.setUploadFolderPath(folderPath);
				}else{
					// Unticking clears both the remembered folder and the upload path.
					currentFolderItem = null;
					uploadPhotosFolderSelector.setUploadFolderPath("");
				}
				// Redrawing makes every row re-read currentFolderItem, so a previously ticked row
				// loses its tick.
				notifyDataSetChanged();
			}
		});
		return view;
	}

}
