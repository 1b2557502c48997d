/*
 * A transfer-queue list row that looks up its child views only when they are first needed. It
 * exposes setters for the NAS name, folder path, file name, sizes, speed, start time, status text
 * and progress. Each setter checks its own target field for null and, if it is null, calls init,
 * which fetches every child by id and attaches the click and touch listeners. The child views must
 * already be inflated into this layout before any setter runs. The show...Status methods set the
 * visibility of the buttons, progress bar and size texts for one transfer state, and most also set
 * D-pad focus links between the row and the Pause or Play button. Button clicks go to separately
 * registered per-action listeners with an action code, the stored position and this row. A click
 * on the row goes to the selection listener.
 */
package com.zendavel.qfile.common.uicomponent;

import android.content.Context;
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
import com.zendavel.qfile.activity.transferstatus.SelectedListener;
import com.zendavel.qfile.activity.transferstatus.TransferItemActionNotifyListener;
import com.zendavel.qfilehd.common.component.FileItem;

public class TransferListItem extends RelativeLayout{
	/**
	 * Action codes are passed as the first argument of actionExecuted. The Pause button reports
	 * ACTION_CANCEL (1); there is no separate pause code.
	 */
	public static final int ACTION_CANCEL = 1;
	public static final int ACTION_REMOVE = 2;
	public static final int ACTION_RETRY = 3;
	public static final int ACTION_OPEN = 4;
	public static final int ACTION_PLAY = 5;
	
	/**
	 * This field is public, but it stays null until init runs through the first setter or show
	 * call.
	 */
	public ImageView itemImage;
	private TextView textViewNASName;
	private TextView textViewFileNameInfo;
	private TextView textViewFolderPathInfo;
	private TextView textViewTransferSize;
	private TextView textViewTotalSize;
	private TextView textViewStartTime;
	private TextView textViewItemStatus;
	private TextView textViewSlash;
	private TextView textViewAverageSpeed;
	private ProgressBar progressBar;
	private Button buttonPause;
	private Button buttonPlay;
	private Button buttonRetry;
	private Button buttonRemove;
	private FrameLayout frameLayout_BtnPause;
	private FrameLayout frameLayout_BtnPlay;
	private FrameLayout frameLayout_BtnRetry;
	private FrameLayout frameLayout_BtnRemove;
	/**
	 * Set only through setData, and returned unchanged by getData.
	 */
	private FileItem data;
	/**
	 * The index that every button listener reports. It must be updated through setData whenever a
	 * recycled row is bound to another entry.
	 */
	private int position;
	private int status;
	private TransferItemActionNotifyListener actionNotifyListener;
	private TransferItemActionNotifyListener removeItemActionNotifyListener;
	private TransferItemActionNotifyListener retryItemActionNotifyListener;
	private TransferItemActionNotifyListener openItemActionNotifyListener;
	private TransferItemActionNotifyListener pauseItemActionNotifyListener;
	private TransferItemActionNotifyListener playItemActionNotifyListener;
	private SelectedListener selectedListener;
	/**
	 * Remembered on ACTION_DOWN, so that the next non-down touch event can restore that view's
	 * normal background.
	 */
	private View previousTouchItemView;
	
	/**
	 * None of the constructors look up child views, because the children may not be attached yet.
	 * Lookup is deferred to init.
	 */
	public TransferListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TransferListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransferListItem(Context context) {
		super(context);
	}
	/**
	 * Every listed id must exist in this view's hierarchy. If one is missing, findViewById returns
	 * null and a dereference such as textViewTransferSize.setText throws NullPointerException.
	 * Because init assigns all fields at once, the null checks in later setters pass and it runs
	 * only once per row.
	 */
	private void init(){
		itemImage = (ImageView)findViewById(R.id.imageView_ListItem_Icon);
		textViewNASName = (TextView)findViewById(R.id.textView_NASName);
		textViewAverageSpeed = (TextView)findViewById(R.id.textView_AverageSpeed);
		textViewFolderPathInfo = (TextView) findViewById(R.id.textView_MainInfo);
		textViewFileNameInfo = (TextView) findViewById(R.id.textView_SlaveInfo);
		textViewTransferSize = (TextView)findViewById(R.id.textView_TransferSize);
		//Initialize transferred size as zero.
		textViewTransferSize.setText(FileSizeConvert.convertToStringRepresentation(0L));
		textViewTotalSize = (TextView)findViewById(R.id.textView_TotalSize);
		//Initialize total size as zero.
		textViewTotalSize.setText(FileSizeConvert.convertToStringRepresentation(0L));
		textViewStartTime = (TextView)findViewById(R.id.textView_ItemStartTime);
		textViewItemStatus = (TextView)findViewById(R.id.textView_ItemStatus);
		textViewSlash = (TextView)findViewById(R.id.textView_Slash);
		buttonPause = (Button)findViewById(R.id.button_Pause);
		buttonPause.setOnClickListener(new ButtonPauseOnClickListener());
		
		buttonPlay = (Button)findViewById(R.id.button_play);
		buttonPlay.setOnClickListener(new ButtonPlayOnClickListener());
		// Row clicks are handled on this view and go to selectedListener. The press highlight
		// comes from the touch listener attached on the next line to the inner layout.
		this.setOnClickListener(new ItemOnClickListener());
		((RelativeLayout) findViewById(R.id.relativeLayout_TransferListItem)).setOnTouchListener(new ItemOnTouchListener());
		buttonRetry = (Button)findViewById(R.id.button_Retry);
		buttonRetry.setOnClickListener(new ButtonRetryOnClickListener());
		buttonRemove = (Button)findViewById(R.id.button_Remove);
		buttonRemove.setOnClickListener(new BtnRemoveOnClickListener());
		progressBar = (ProgressBar)findViewById(R.id.progressBar_Transfer);
		frameLayout_BtnPause = (FrameLayout) findViewById(R.id.frameLayout_Pause);
		frameLayout_BtnRetry = (FrameLayout) findViewById(R.id.frameLayout_Retry);
		frameLayout_BtnRemove = (FrameLayout) findViewById(R.id.frameLayout_Remove);
		frameLayout_BtnPlay = (FrameLayout) findViewById(R.id.frameLayout_Play);
		
	}
	public void setNasName(String nameString) {
		// This is the lazy-init guard shared by every setter: it tests the same field that it is
		// about to use.
		if (textViewNASName == null) init();
		textViewNASName.setText(nameString);
	}
	public void setAverageSpeed(float speed) {
		if (textViewAverageSpeed == null) init();
		// The float is truncated toward zero by the long cast before formatting (1536.9f becomes
		// 1536). The result is then wrapped in parentheses with a "/s" suffix.
		textViewAverageSpeed.setText("("+FileSizeConvert.convertToStringRepresentation((long)speed)+"/s)");
	}

	public void setImage(Drawable drawable) {
		if(itemImage == null) init();
		itemImage.setImageDrawable(drawable);
	}

	public void setFileName(String text){
		if(textViewFileNameInfo == null) init();
		textViewFileNameInfo.setText(text);
	}
	
	/**
	 * INVISIBLE, unlike GONE, keeps the bar's layout space, so neighbouring views do not shift
	 * when progress is toggled. The other visibility toggles below follow the same rule.
	 */
	public void showProgress(boolean visible){
		if(progressBar == null) init();
		if (visible) 
			progressBar.setVisibility(View.VISIBLE);
		else
			progressBar.setVisibility(View.INVISIBLE);
	}
	
	public void setProgress(int progress){
		if(progressBar == null) init();
		progressBar.setProgress(progress);
		
	}
	
	public void setTextTransferedSize(long size){
		if(textViewTransferSize == null) init();
		textViewTransferSize.setText(FileSizeConvert.convertToStringRepresentation(size));
	}
	
	public void setTextTotalSize(long size){
		if(textViewTotalSize == null) init();
		textViewTotalSize.setText(FileSizeConvert.convertToStringRepresentation(size));
	}
	
	public void setTextStartTime(String startTime){
		if(textViewStartTime == null) init();
		textViewStartTime.setText(startTime);
	}
	
	public void setTextTargetPath(String text){
		if(textViewFolderPathInfo == null) init();
		textViewFolderPathInfo.setText(text);
	}
	
	public void setTextStatus(int status){
		if(textViewItemStatus == null) init();
		// setText(int) treats status as a string resource id, not as a number to print. A value
		// that is not a valid resource id throws Resources.NotFoundException.
		textViewItemStatus.setText(status);
	}
	
	/**
	 * Hides every button and the progress bar and shows the slash, speed and transferred size.
	 * Unlike the other presets, it leaves the focus links as they were.
	 */
	public void showDefaultButtonStatus(){
		this.showPlayButton(false);
		this.showPauseButton(false);
		this.showOpenButton(false);
		this.showRetryButton(false);
		this.showRemoveButton(false);
		this.showProgress(false);
		this.showSlashText(true);
		this.showAverageSpeed(true);
		this.showTransferSize(true);
	}
	
	/**
	 * Waiting and transferring differ only in the progress bar, which is hidden here and shown in
	 * showTransferringStatus.
	 */
	public void showWaitingStatus(){
		this.showPlayButton(false);
		this.showPauseButton(true);
		this.showOpenButton(false);
		this.showRetryButton(false);
		this.showRemoveButton(true);
		this.showProgress(false);
		this.showSlashText(true);
		this.showAverageSpeed(true);
		this.showTransferSize(true);
		((RelativeLayout) findViewById(R.id.relativeLayout_TransferListItem)).setNextFocusRightId(R.id.button_Pause);
		// Pressing right from the row moves focus to Pause, and pressing left from Pause returns
		// to the row. Play's left link is cleared with NO_ID because Play is hidden in this state.
		buttonPause.setNextFocusLeftId(R.id.relativeLayout_TransferListItem);
		buttonPlay.setNextFocusLeftId(View.NO_ID);
	}
	
	public void showTransferringStatus(){
		this.showPlayButton(false);
		this.showPauseButton(true);
		this.showOpenButton(false);
		this.showRetryButton(false);
		this.showRemoveButton(true);
		this.showProgress(true);
		this.showSlashText(true);
		this.showAverageSpeed(true);
		this.showTransferSize(true);
		((RelativeLayout) findViewById(R.id.relativeLayout_TransferListItem)).setNextFocusRightId(R.id.button_Pause);
		buttonPause.setNextFocusLeftId(R.id.relativeLayout_TransferListItem);
		buttonPlay.setNextFocusLeftId(View.NO_ID);
	}
	
	/**
	 * Upload and download success are identical. Only Remove is visible, and the transferred size,
	 * slash and speed are hidden, leaving just the total size of the two size texts. Focus moves
	 * right to Remove.
	 */
	public void showUploadSuccessStatus(){
		this.showPlayButton(false);
		this.showPauseButton(false);
		this.showOpenButton(false);
		this.showRetryButton(false);
		this.showRemoveButton(true);
		this.showProgress(false);
		this.showSlashText(false);
		this.showAverageSpeed(false);
		this.showTransferSize(false);
		((RelativeLayout) findViewById(R.id.relativeLayout_TransferListItem)).setNextFocusRightId(R.id.button_Remove);
		// Both Pause and Play are hidden here, so both of their left links are cleared.
		buttonPause.setNextFocusLeftId(View.NO_ID);
		buttonPlay.setNextFocusLeftId(View.NO_ID);
	}
	
	public void showDownloadSuccessStatus(){
		this.showPlayButton(false);
		this.showPauseButton(false);
		this.showOpenButton(false);
		this.showRetryButton(false);
		this.showRemoveButton(true);
		this.showProgress(false);
		this.showSlashText(false);
		this.showAverageSpeed(false);
		this.showTransferSize(false);
		((RelativeLayout) findViewById(R.id.relativeLayout_TransferListItem)).setNextFocusRightId(R.id.button_Remove);
		buttonPause.setNextFocusLeftId(View.NO_ID);
		buttonPlay.setNextFocusLeftId(View.NO_ID);
	}
	
	/**
	 * Paused, stopped and Wi-Fi-only failure use the same preset: Play replaces Pause and the size
	 * texts stay visible. Focus links run between the row and Play.
	 */
	public void showTransferPausedStatus(){
    	this.showPlayButton(true);
    	this.showPauseButton(false);
    	this.showOpenButton(false);
    	this.showRetryButton(false);
    	this.showRemoveButton(true);
    	this.showProgress(false);
		this.showSlashText(true);
		this.showAverageSpeed(true);
		this.showTransferSize(true);
		((RelativeLayout) findViewById(R.id.relativeLayout_TransferListItem)).setNextFocusRightId(R.id.button_play);
		buttonPause.setNextFocusLeftId(View.NO_ID);
		buttonPlay.setNextFocusLeftId(R.id.relativeLayout_TransferListItem);
    }
	
	public void showTransferStoppedStatus(){
		this.showPlayButton(true);
		this.showPauseButton(false);
		this.showOpenButton(false);
		this.showRetryButton(false);
		this.showRemoveButton(true);
		this.showProgress(false);
		this.showSlashText(true);
		this.showAverageSpeed(true);
		this.showTransferSize(true);
		((RelativeLayout) findViewById(R.id.relativeLayout_TransferListItem)).setNextFocusRightId(R.id.button_play);
		buttonPause.setNextFocusLeftId(View.NO_ID);
		buttonPlay.setNextFocusLeftId(R.id.relativeLayout_TransferListItem);
	}
	
	/**
	 * Like paused, except that the transferred size, slash and speed are hidden, as in the success
	 * states.
	 */
	public void showTransferSkippedStatus(){
		this.showPlayButton(true);
		this.showPauseButton(false);
		this.showOpenButton(false);
		this.showRetryButton(false);
		this.showRemoveButton(true);
		this.showProgress(false);
		this.showSlashText(false);
		this.showAverageSpeed(false);
		this.showTransferSize(false);
		((RelativeLayout) findViewById(R.id.relativeLayout_TransferListItem)).setNextFocusRightId(R.id.button_play);
		buttonPause.setNextFocusLeftId(View.NO_ID);
		buttonPlay.setNextFocusLeftId(R.id.relativeLayout_TransferListItem);
	}
	
	/**
	 * The only preset that shows Retry. Pause and Remove are also visible, but focus links only
	 * the row and Pause, so Retry is not reached by the right link from the row.
	 */
	public void showTransferFailedStatus(){
		this.showPlayButton(false);
		this.showPauseButton(true);
		this.showOpenButton(false);
		this.showRetryButton(true);
		this.showRemoveButton(true);
		this.showProgress(false);
		this.showSlashText(true);
		this.showAverageSpeed(true);
		this.showTransferSize(true);
		((RelativeLayout) findViewById(R.id.relativeLayout_TransferListItem)).setNextFocusRightId(R.id.button_Pause);
		buttonPause.setNextFocusLeftId(R.id.relativeLayout_TransferListItem);
		buttonPlay.setNextFocusLeftId(View.NO_ID);
	}
	
	/**
	 * Identical to showTransferPausedStatus, showing Play rather than Retry.
	 */
	public void showTransferFailedWifiOnlyStatus(){
		this.showPlayButton(true);
		this.showPauseButton(false);
		this.showOpenButton(false);
		this.showRetryButton(false);
		this.showRemoveButton(true);
		this.showProgress(false);
		this.showSlashText(true);
		this.showAverageSpeed(true);
		this.showTransferSize(true);
		((RelativeLayout) findViewById(R.id.relativeLayout_TransferListItem)).setNextFocusRightId(R.id.button_play);
		buttonPause.setNextFocusLeftId(View.NO_ID);
		buttonPlay.setNextFocusLeftId(R.id.relativeLayout_TransferListItem);
	}
	
	/**
	 * Each button is shown or hidden through its FrameLayout container, not the Button itself.
	 */
	public void showPlayButton(boolean visible){
		if(frameLayout_BtnPlay == null) init();
		if (visible) 
			frameLayout_BtnPlay.setVisibility(View.VISIBLE);
		else
			frameLayout_BtnPlay.setVisibility(View.INVISIBLE);
	}
	
	public void showPauseButton(boolean visible){
		if(frameLayout_BtnPause == null) init();
		if (visible) 
			frameLayout_BtnPause.setVisibility(View.VISIBLE);
		else
			frameLayout_BtnPause.setVisibility(View.INVISIBLE);
	}
	public void showOpenButton(boolean visible){
		
	}
	public void showRetryButton(boolean visible){
		if(frameLayout_BtnRetry == null) init();
		if (visible) 
			frameLayout_BtnRetry.setVisibility(View.VISIBLE);
		else
			frameLayout_BtnRetry.setVisibility(View.INVISIBLE);
	}
	public void showRemoveButton(boolean visible){
		if(frameLayout_BtnRemove == null) init();
		if (visible) 
			frameLayout_BtnRemove.setVisibility(View.VISIBLE);
		else
			frameLayout_BtnRemove.setVisibility(View.INVISIBLE);
	}
	public void showSlashText(boolean visible){
		if(textViewSlash == null) init();
		if (visible) 
			textViewSlash.setVisibility(View.VISIBLE);
		else
			textViewSlash.setVisibility(View.INVISIBLE);
	}
	public void showAverageSpeed(boolean visible){
		if(textViewAverageSpeed == null) init();
		if (visible) 
			textViewAverageSpeed.setVisibility(View.VISIBLE);
		else
			textViewAverageSpeed.setVisibility(View.INVISIBLE);
	}
	
	public void showTransferSize(boolean visible){
		if(textViewTransferSize == null) init();
		if (visible) 
			textViewTransferSize.setVisibility(View.VISIBLE);
		else
			textViewTransferSize.setVisibility(View.INVISIBLE);
	}

	/**
	 * Calls init first if needed, so a row bound before any setter has its listeners attached
	 * before it can be clicked.
	 */
	public void setData(FileItem data,int position, int status){
		if(textViewFolderPathInfo == null) init();
		
		this.data = data;
		this.position = position;
	}
	
	public FileItem getData(){
		return this.data;
	}
	
	public int getPosition(){
		return this.position;
	}
	
	public void setTransferItemActionNotifyListener(TransferItemActionNotifyListener listener)
	{
		actionNotifyListener = listener;
	}
	
	public void setTransferItemRemoveActionNotifyListener(TransferItemActionNotifyListener listener){
		this.removeItemActionNotifyListener = listener;
	}
	
	public void setTransferItemRetryActionNotifyListener(TransferItemActionNotifyListener listener){
		this.retryItemActionNotifyListener = listener;
	}
	
	public void setTransferItemOpenActionNotifyListener(TransferItemActionNotifyListener listener){
		this.openItemActionNotifyListener = listener;
	}
	
	public void setTransferItemPauseActionNotifyListener(TransferItemActionNotifyListener listener){
		this.pauseItemActionNotifyListener = listener;
	}
	public void setTransferItemPlayActionNotifyListener(TransferItemActionNotifyListener listener){
		this.playItemActionNotifyListener = listener;
	}
	
	public void setSelectedListener(SelectedListener listener)
	{
		this.selectedListener = listener;
	}
	
	class ButtonRetryOnClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			// The null check means clicks made before the retry listener is registered are
			// ignored. The other button listeners below guard the same way.
			if(retryItemActionNotifyListener != null) retryItemActionNotifyListener.actionExecuted(ACTION_RETRY, position,TransferListItem.this);
		}
	}
	class BtnRemoveOnClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			if(removeItemActionNotifyListener != null) removeItemActionNotifyListener.actionExecuted(ACTION_REMOVE, position,TransferListItem.this);
		}
	}
	
	class ButtonOpenOnClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			if(openItemActionNotifyListener != null) openItemActionNotifyListener.actionExecuted(ACTION_OPEN, position,TransferListItem.this);
		}
	}
	
	class ButtonPauseOnClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Reports ACTION_CANCEL together with the current position.
			if(pauseItemActionNotifyListener != null) pauseItemActionNotifyListener.actionExecuted(ACTION_CANCEL, position,TransferListItem.this);
		}
	}
	class ButtonPlayOnClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			if(playItemActionNotifyListener != null) playItemActionNotifyListener.actionExecuted(ACTION_PLAY, position,TransferListItem.this);
		}
	}
	class ItemOnClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Passes only the row itself; the receiver can read the position and data through
			// getPosition and getData.
			if(selectedListener != null) selectedListener.notifyItemSelected(TransferListItem.this);
		}
	}
	
	/**
	 * Gives the inner layout a press highlight. ACTION_DOWN paints the pressed colour, and any
	 * other action (move, up, cancel) restores the normal colour. The highlight therefore lasts
	 * only until the next event after the press, including the first ACTION_MOVE.
	 */
	class ItemOnTouchListener implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN: {
				((RelativeLayout) v.findViewById(R.id.relativeLayout_TransferListItem)).setBackgroundColor(getResources().getColor(R.drawable.transferItemBackgroundColor_press));
				previousTouchItemView = v.findViewById(R.id.relativeLayout_TransferListItem);
				break;
			}
			default: {
				// previousTouchItemView is null until the first ACTION_DOWN, so the first non-down
				// event skips this reset.
				if(previousTouchItemView != null) {
					previousTouchItemView.setBackgroundColor(getResources().getColor(R.drawable.transferItemBackgroundColor));
				}
				((RelativeLayout) v.findViewById(R.id.relativeLayout_TransferListItem)).setBackgroundColor(getResources().getColor(R.drawable.transferItemBackgroundColor));
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the inner layout's own click and touch
		// handling still runs after the colour change.
		return false;
		}
	}
}
