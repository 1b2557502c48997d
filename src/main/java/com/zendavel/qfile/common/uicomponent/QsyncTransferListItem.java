/*
 * Displays one sync-upload transfer as a list row. It binds its child widgets lazily on first use,
 * fills in names, sizes, speed, start time and progress, and chooses which action buttons are
 * visible for each transfer state. Each show...Status preset is a fixed combination of the
 * per-button show methods. Taps on buttons and on the row are forwarded to listeners set by the
 * list owner, along with an action code, the row's stored position and the row itself. Touch
 * events on the inner layout swap its background colour to give press feedback.
 */
package com.zendavel.qfile.common.uicomponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.common.util.FileSizeConvert;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.transferstatus.QsyncSelectedListener;
import com.zendavel.qfile.activity.transferstatus.QsyncTransferItemActionNotifyListener;
import com.zendavel.qfilehd.qsync.QsyncUploadTask;

public class QsyncTransferListItem extends RelativeLayout{
	/**
	 * Action codes are passed as the first argument to actionExecuted. The pause button sends
	 * ACTION_CANCEL rather than a separate pause code.
	 */
	public static final int ACTION_CANCEL            = 1;
	public static final int ACTION_REMOVE            = 2;
	public static final int ACTION_RETRY             = 3;
	public static final int ACTION_OPEN              = 4;
	public static final int ACTION_PLAY              = 5;
	
	public static final int TRANSFER_STATUS_FAILED			= -1;
	public static final int TRANSFER_STATUS_WAITING			= 1;
	public static final int TRANSFER_STATUS_DOWNLOADING		= 2;
	public static final int TRANSFER_STATUS_COMPLETED		= 3;
	public static final int TRANSFER_STATUS_UPLOADING		= 4;
	
	
	/**
	 * Task bound by setData and handed back through getData. The row never reads its contents
	 * itself.
	 */
	private QsyncUploadTask data;
	public ImageView itemImage;
	
	private TextView textViewAverageSpeed;
	private TextView textViewNASName;
	private TextView textViewFolderPathInfo;
	private TextView textViewFileNameInfo;
	private TextView textViewTransferSize;
	private TextView textViewTotalSize;
	private TextView textViewSlash;
	private TextView textViewStartTime;
	private ProgressBar progressBar;
	private TextView textViewItemStatus;
	private Button buttonRetry;
	private Button buttonRemove;
	private Button buttonPause;
	private Button buttonPlay;
	private FrameLayout frameLayout_BtnPause;
	private FrameLayout frameLayout_BtnRetry;
	private FrameLayout frameLayout_BtnRemove;
	private FrameLayout frameLayout_BtnPlay;
	private QsyncTransferItemActionNotifyListener actionNotifyListener;
	/**
	 * There is one listener per button. Each click handler checks its own listener for null, so an
	 * unset listener makes that button do nothing.
	 */
	private QsyncTransferItemActionNotifyListener removeItemActionNotifyListener;
	private QsyncTransferItemActionNotifyListener retryItemActionNotifyListener;
	private QsyncTransferItemActionNotifyListener openItemActionNotifyListener;
	private QsyncTransferItemActionNotifyListener pauseItemActionNotifyListener;
	private QsyncTransferItemActionNotifyListener playItemActionNotifyListener;
	/**
	 * Inner layout that was last pressed, remembered so its background can be restored when the
	 * touch moves, ends or is cancelled.
	 */
	private View previousTouchItemView;
	/**
	 * Row index set by setData and sent with every button action, so the receiver can tell which
	 * task was tapped.
	 */
	private int position = 0;
	private int status = 0;
	private QsyncSelectedListener selectedListener;
	
	public QsyncTransferListItem(Context context) {
		super(context);
	}
	
	public QsyncTransferListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public QsyncTransferListItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Binds every child view and attaches the click and touch handlers in one pass. The public
	 * methods call it whenever the view they need is still null, so it must only run once the
	 * item's layout with these ids is inside this view. Both size labels start at the formatted
	 * text for zero bytes, so a row shows a value before any progress arrives.
	 */
	private void init(){
		itemImage               = (ImageView) 	findViewById(R.id.imageView_ListItem_Icon);
		textViewNASName              = (TextView)	findViewById(R.id.textView_NASName);
        textViewAverageSpeed    = (TextView)	findViewById(R.id.textView_AverageSpeed);
        textViewFolderPathInfo  = (TextView)	findViewById(R.id.textView_MainInfo);
        textViewFileNameInfo    = (TextView)	findViewById(R.id.textView_SlaveInfo);
        textViewTransferSize    = (TextView)	findViewById(R.id.textView_TransferSize);
        textViewTransferSize.setText(FileSizeConvert.convertToStringRepresentation(0));
        textViewTotalSize       = (TextView)	findViewById(R.id.textView_TotalSize);
        textViewTotalSize.setText(FileSizeConvert.convertToStringRepresentation(0));
        textViewStartTime		= (TextView)    findViewById(R.id.textView_ItemStartTime);
        textViewItemStatus		= (TextView)    findViewById(R.id.textView_ItemStatus);
        textViewSlash       	= (TextView)	findViewById(R.id.textView_Slash);
        buttonPause				= (Button)    findViewById(R.id.button_Pause);
        buttonPause.setOnClickListener(new ButtonPauseOnClickListener());
        buttonPlay				= (Button)    findViewById(R.id.button_play);
        buttonPlay.setOnClickListener(new ButtonPlayOnClickListener());        
        // A tap on the whole row reports a selection, separately from the action buttons inside
        // it.
        setOnClickListener(new ItemOnClickListener());
        ((RelativeLayout)findViewById(R.id.relativeLayout_TransferListItem)).setOnTouchListener(new ItemOnTouchListener());
        buttonRetry		= (Button)    findViewById(R.id.button_Retry);
        buttonRetry.setOnClickListener(new ButtonRetryOnClickListener());
        buttonRemove		= (Button)    findViewById(R.id.button_Remove);        
        buttonRemove.setOnClickListener(new BtnRemoveOnClickListener());
        progressBar 		= (ProgressBar) findViewById(R.id.progressBar_Transfer);
        frameLayout_BtnPause		= (FrameLayout)    findViewById(R.id.frameLayout_Pause);
        frameLayout_BtnRetry		= (FrameLayout)    findViewById(R.id.frameLayout_Retry);
        frameLayout_BtnRemove		= (FrameLayout)    findViewById(R.id.frameLayout_Remove);
        frameLayout_BtnPlay = (FrameLayout) findViewById(R.id.frameLayout_Play);
	}
	
	public void setNasName(String name){
		if(textViewNASName == null){
			init();
		}
		textViewNASName.setText(name);		
	}
	
	/**
	 * The speed is truncated to whole bytes before formatting and wrapped as "(size/s)". For
	 * example, 1536.7 is formatted as convertToStringRepresentation(1536), then followed by "/s"
	 * in parentheses.
	 */
	public void setAverageSpeed(float speed){
        if(textViewAverageSpeed == null){
            init();
        }
        textViewAverageSpeed.setText("("+FileSizeConvert.convertToStringRepresentation((long)speed)+"/s)");
    }
	
	public ImageView getItemImageView(){
		if(itemImage == null){
			init();
		}
		return itemImage;
	}
	
	public void setImage(Drawable drawable){
		if(itemImage == null){
			init();
		}
		itemImage.setImageDrawable(drawable);
	}
	
	
	public void setImage(Bitmap bitmap){
		if(itemImage == null){
			init();
		}
		itemImage.setImageBitmap(bitmap);
	}
	
	public void setFileName(String name){
		if(textViewFileNameInfo == null){
			init();
		}
		textViewFileNameInfo.setText(name);		
	}
	
	/**
	 * Hiding uses INVISIBLE rather than GONE, so the bar keeps its space and the row does not
	 * shift between states. Every other show method here does the same.
	 */
	public void showProgress(boolean show){
		if(progressBar == null){
			init();
		}
		if(show){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The value goes straight to the ProgressBar, which clamps it to the range from zero to its
	 * max.
	 */
	public void setProgress(int progress){
		if(progressBar == null){
			init();
		}
		progressBar.setProgress(progress);
	}
	
	/**
	 * Takes a raw byte count and shows it in the same formatted form as the total, so the two
	 * labels read as "transferred / total".
	 */
	public void setTextTransferedSize(long size){
		if(textViewTransferSize == null){
			init();
		}
		textViewTransferSize.setText(FileSizeConvert.convertToStringRepresentation(size));
	}
	
	
	public void setTextTotalSize(long size){
		if(textViewTotalSize == null){
			init();
		}
		textViewTotalSize.setText(FileSizeConvert.convertToStringRepresentation(size));
	}
	
	public void setTextStartTime(String time){
		if(textViewStartTime == null){
			init();
		}
		textViewStartTime.setText(time);
	}

    public void setTextTargetPath(String path){
		if(textViewFolderPathInfo == null){
			init();
		}
		textViewFolderPathInfo.setText(path);
	}
	
	/**
	 * The int is a string resource id. TextView.setText(int) looks up text from resources instead
	 * of printing the number.
	 */
	public void setTextStatus(int status){
		if(textViewItemStatus == null){
			init();
		}
		textViewItemStatus.setText(status);
	}
	
	/**
	 * Each preset below sets all five buttons and the progress bar, so one call fully replaces the
	 * previous state without a reset. This one hides all of them.
	 */
	public void showQsyncStatusLayout(){
	    showPlayButton(false);
		showPauseButton(false);
		showOpenButton(false);
		showRetryButton(false);
		showRemoveButton(false);
		showProgress(false);
	}

	/**
	 * While waiting, only pause and remove are offered and no progress is shown yet.
	 */
	public void showWaitingStatus() {
        showPlayButton(false);
		showPauseButton(true);
		showOpenButton(false);
		showRetryButton(false);
		showRemoveButton(true);
		showProgress(false);
	}

	/**
	 * Same as waiting, except the progress bar is shown.
	 */
	public void showTransferringStatus() {
        showPlayButton(false);
		showPauseButton(true);
		showOpenButton(false);
		showRetryButton(false);
		showRemoveButton(true);
		showProgress(true);
	}
	
	/**
	 * A finished transfer can only be removed from the list.
	 */
	public void showTransferSuccessStatus() {
        showPlayButton(false);
		showPauseButton(false);
		showOpenButton(false);
		showRetryButton(false);
		showRemoveButton(true);
		showProgress(false);
	}
	
	/**
	 * The paused, stopped and skipped presets are identical: play and remove are visible,
	 * everything else is hidden.
	 */
	public void showTransferPausedStatus() {
        showPlayButton(true);
		showPauseButton(false);
		showOpenButton(false);
		showRetryButton(false);
		showRemoveButton(true);
		showProgress(false);
	}
	
	public void showTransferStoppedStatus() {
        showPlayButton(true);
        showPauseButton(false);
        showOpenButton(false);
        showRetryButton(false);
        showRemoveButton(true);
        showProgress(false);
    }
    
	public void showTransferSkippedStatus() {
        showPlayButton(true);
		showPauseButton(false);
		showOpenButton(false);
		showRetryButton(false);
		showRemoveButton(true);
		showProgress(false);
    }

	/**
	 * A failure shows retry alongside pause and remove.
	 */
	public void showTransferFailedStatus() {
        showPlayButton(false);
		showPauseButton(true);
		showOpenButton(false);        
		showRetryButton(true);
		showRemoveButton(true);
		showProgress(false);
	}
	
    /**
     * A wifi-only failure instead matches the paused state, offering play and remove.
     */
    public void showTransferFailedWifiOnlyStatus() {
        showPlayButton(true);
        showPauseButton(false);
        showOpenButton(false);        
        showRetryButton(false);
        showRemoveButton(true);
        showProgress(false);
    }

    public void showPlayButton(boolean show) {
        if(frameLayout_BtnPlay == null){
            init();
        }
        if(show){
            frameLayout_BtnPlay.setVisibility(View.VISIBLE);
        }else{
            frameLayout_BtnPlay.setVisibility(View.INVISIBLE);
        }
    }

	public void showPauseButton(boolean show) {
		if(frameLayout_BtnPause == null){
			init();
		}
		if(show){
			frameLayout_BtnPause.setVisibility(View.VISIBLE);
		}else{
			frameLayout_BtnPause.setVisibility(View.INVISIBLE);
		}
	}

	public void showOpenButton(boolean show) {
	}


	
	public void showRetryButton(boolean show) {
		if(frameLayout_BtnRetry == null){
			init();
		}
		if(show){
			frameLayout_BtnRetry.setVisibility(View.VISIBLE);
		}else{
			frameLayout_BtnRetry.setVisibility(View.INVISIBLE);
		}		
	}
	

	
	public void showRemoveButton(boolean show) {
		if(frameLayout_BtnRemove == null){
			init();
		}
		if(show){
			frameLayout_BtnRemove.setVisibility(View.VISIBLE);
		}else{
			frameLayout_BtnRemove.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Toggles the separator between the transferred and total size labels, so callers can hide it
	 * together with the transferred size.
	 */
	public void showSlashText(boolean show) {
		if(textViewSlash == null){
			init();
		}
		if(show){
			textViewSlash.setVisibility(View.VISIBLE);
		}else{
			textViewSlash.setVisibility(View.INVISIBLE);
		}		
	}

	
	public void showAverageSpeed(boolean show){
        if(textViewAverageSpeed == null){
            init();
        }
        if(show){
            textViewAverageSpeed.setVisibility(View.VISIBLE);
        }else{
            textViewAverageSpeed.setVisibility(View.INVISIBLE);
        }   
    }

	public void showTransferSize(boolean show) {
		if(textViewTransferSize == null){
			init();
		}
		if(show){
			textViewTransferSize.setVisibility(View.VISIBLE);
		}else{
			textViewTransferSize.setVisibility(View.INVISIBLE);
		}		
	}
	
	/**
	 * Calls init only when the path label is still unbound, then keeps the task and position for
	 * later button events. Nothing on screen changes here, so callers set the texts and status
	 * preset separately.
	 */
	public void setData(QsyncUploadTask data,int position, int status){
		if(textViewFolderPathInfo == null){
			init();
		}
		this.data = data;
		this.position = position;

	}
	
	public QsyncUploadTask getData(){
		return data;
	}
	
	/**
	 * Value last given to setData, or 0 if it was never called.
	 */
	public int getPosition(){
		return position;
	}

	
	/**
	 * Setters only store the reference. Passing null turns the matching button into a no-op
	 * because each handler checks for null first.
	 */
	public void setTransferItemActionNotifyListener(QsyncTransferItemActionNotifyListener listener){
		actionNotifyListener = listener;
	}
	
	public void setTransferItemRemoveActionNotifyListener(QsyncTransferItemActionNotifyListener listener){
		removeItemActionNotifyListener = listener;
	}
	
	public void setTransferItemRetryActionNotifyListener(QsyncTransferItemActionNotifyListener listener){
		retryItemActionNotifyListener = listener;
	}
	
	public void setTransferItemOpenActionNotifyListener(QsyncTransferItemActionNotifyListener listener){
		openItemActionNotifyListener = listener;
	}
	
	public void setTransferItemPauseActionNotifyListener(QsyncTransferItemActionNotifyListener listener){
		pauseItemActionNotifyListener = listener;
	}
	
	public void setTransferItemPlayActionNotifyListener(QsyncTransferItemActionNotifyListener listener){
	    playItemActionNotifyListener = listener;
	}
	
	/**
	 * Each handler below reports its action code, the stored position and this row to the listener
	 * that belongs to that button.
	 */
	class BtnRemoveOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			if(removeItemActionNotifyListener != null){
				removeItemActionNotifyListener.actionExecuted(ACTION_REMOVE, position,QsyncTransferListItem.this);
			}			
		}
		
	}
	
	/**
	 * Sends ACTION_CANCEL through the pause listener. Receivers must expect that code for this
	 * button.
	 */
	class ButtonPauseOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
		    if(pauseItemActionNotifyListener  != null){
		        pauseItemActionNotifyListener.actionExecuted(ACTION_CANCEL, position, QsyncTransferListItem.this);
		    }
		}
		
	}

	/**
	 * Asks the owner to resume the transfer via ACTION_PLAY, the button shown by the paused,
	 * stopped, skipped and wifi-only presets.
	 */
	class ButtonPlayOnClickListener implements OnClickListener{

        @Override
        public void onClick(View v) {
            if(playItemActionNotifyListener  != null){
                playItemActionNotifyListener.actionExecuted(ACTION_PLAY, position, QsyncTransferListItem.this);
            }
        }
        
    }
    
	class ButtonOpenOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			if(openItemActionNotifyListener != null){
				openItemActionNotifyListener.actionExecuted(ACTION_OPEN, position,QsyncTransferListItem.this);
			}
		}
		
	}


	
	/**
	 * Retry is only visible in the failed preset, but the handler itself does not check the state
	 * before notifying.
	 */
	class ButtonRetryOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			if(retryItemActionNotifyListener != null){
				retryItemActionNotifyListener.actionExecuted(ACTION_RETRY, position,QsyncTransferListItem.this);
			}			
		}		
	}
	
	/**
	 * A row tap passes only the row to selectedListener. The receiver can read the index through
	 * getPosition and the task through getData.
	 */
	class ItemOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
		    if(selectedListener != null){
		        selectedListener.notifyItemSelected(QsyncTransferListItem.this);
		    }
		}
	}
	
	public void setSelectedListener(QsyncSelectedListener listener){
	    this.selectedListener = listener;
	}
	
	/**
	 * On ACTION_DOWN, the inner layout gets the pressed colour and is remembered. Any other
	 * action, such as move, up or cancel, restores the normal colour on both the remembered view
	 * and the view that received the event.
	 */
	class ItemOnTouchListener implements OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {	
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					((RelativeLayout)v.findViewById(R.id.relativeLayout_TransferListItem)).setBackgroundColor(getResources().getColor(R.drawable.transferItemBackgroundColor_press));
					previousTouchItemView = v.findViewById(R.id.relativeLayout_TransferListItem);
					break;
				default:
					if(previousTouchItemView != null){
						previousTouchItemView.setBackgroundColor(getResources().getColor(R.drawable.transferItemBackgroundColor));
					}
					((RelativeLayout)v.findViewById(R.id.relativeLayout_TransferListItem)).setBackgroundColor(getResources().getColor(R.drawable.transferItemBackgroundColor));
					break;
			}
			// Returning false leaves the event unconsumed, so Android continues its normal touch
			// handling for the row after the colour change.
			return false;
		}		
	}
}
