/*
 * Shows one media output device as a list row: it binds a DeviceContext and its list index, shows
 * the device name, and holds play, stop, previous and next buttons in a sub-menu that can be shown
 * or hidden. Child views are looked up and click handlers are attached lazily, on the first call
 * to setData or setSlaveMenuVisibility. Each button tap reports a COMMAND_ constant, the bound
 * position and the data to ActionNotifyListener. Opening the sub-menu by tapping the row or the
 * More button reports this item to SlaveMenuVisibleListener.
 */
package com.zendavel.qfile.common.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.controller.common.DeviceContext;

public class MultiMediaDeviceItem extends RelativeLayout {

	/**
	 * Command codes passed as the first argument of ActionNotifyListener.actionExecuted.
	 */
	static public final int COMMAND_PLAY = 1;
	static public final int COMMAND_STOP = 2;
	static public final int COMMAND_PREVIOUS = 3;
	static public final int COMMAND_NEXT = 4;

	/**
	 * Stays -1 until setData binds a list index; every command callback passes it back unchanged.
	 */
	private int position = -1;
	private DeviceContext data = null;
	private TextView textViewDeviceName = null;
	private RelativeLayout slaveMenu = null;
	private ActionNotifyListener actionNotifyListener = null;
	private SlaveMenuVisibleListener slaveMenuVisibleListener = null;
	private ImageButton imageButtonMore = null;

	public MultiMediaDeviceItem(Context context) {
		super(context);
	}

	public MultiMediaDeviceItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiMediaDeviceItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The first call runs init so the child views exist before the name is set. A device type of
	 * "DLNA", in any letter case, hides previous and next with INVISIBLE, which keeps their layout
	 * space. Any other type shows them, so rebinding to a different type resets both buttons.
	 */
	public void setData(DeviceContext data, int position) {
		if (this.textViewDeviceName == null) {
			init();
		}
		this.data = data;
		this.position = position;
		this.textViewDeviceName.setText(data.getDeviceName());
		if( data.getDeviceType().equalsIgnoreCase("DLNA")){
			findViewById(R.id.imageButton_Airplay_Previous).setVisibility( View.INVISIBLE );
			findViewById(R.id.imageButton_Airplay_Next).setVisibility( View.INVISIBLE );
		} else {
			findViewById(R.id.imageButton_Airplay_Previous).setVisibility( View.VISIBLE );
			findViewById(R.id.imageButton_Airplay_Next).setVisibility( View.VISIBLE );
		}
	}

	public DeviceContext getData() {
		return data;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Opening the sub-menu hides the More button, and closing it shows the button again. Unlike a
	 * tap, this call never notifies SlaveMenuVisibleListener.
	 */
	public void setSlaveMenuVisibility(boolean isVisible) {
		if (this.slaveMenu == null) {
			init();
		}
		if (isVisible) {
			this.slaveMenu.setVisibility(View.VISIBLE);
			imageButtonMore.setVisibility(View.INVISIBLE);
		} else {
			this.slaveMenu.setVisibility(View.GONE);
			imageButtonMore.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns a View visibility constant: VISIBLE, or GONE when the menu was closed here.
	 */
	public int getSlaveMenuVisibleStatus() {
		return this.slaveMenu.getVisibility();
	}

	public void setActionNotifyListener(ActionNotifyListener actionNotifyListener) {
		this.actionNotifyListener = actionNotifyListener;
	}

	public void setSlaveMenuVisibleListener(SlaveMenuVisibleListener slaveMenuVisibleListener) {
		this.slaveMenuVisibleListener = slaveMenuVisibleListener;
	}

	/**
	 * Finds children by id, so the layout children must already be present. Registers a click
	 * handler for the whole row and for each of the five buttons.
	 */
	private void init() {
		this.textViewDeviceName = (TextView) findViewById(R.id.textView_MultiMediaDeviceName);
		slaveMenu = (RelativeLayout) findViewById(R.id.relativeLayout_Airplay_ListItem_SlaveMenu);
		this.setOnClickListener(new ItemOnclicklistener());
		((ImageButton) findViewById(R.id.imageButton_Airplay_Play)).setOnClickListener(new ImageBtnPlayOnClicklistener());
		((ImageButton) findViewById(R.id.imageButton_Airplay_Stop)).setOnClickListener(new ImageBtnStopOnClicklistener());
		((ImageButton) findViewById(R.id.imageButton_Airplay_Previous)).setOnClickListener(new ImageBtnPreviousOnClicklistener());
		((ImageButton) findViewById(R.id.imageButton_Airplay_Next)).setOnClickListener(new ImageBtnNextOnClicklistener());
		((ImageButton) findViewById(R.id.imageButton_More)).setOnClickListener(new ImageBtnMoreOnClicklistener());
		imageButtonMore = (ImageButton) findViewById(R.id.imageButton_More);
	}

	class ImageBtnPlayOnClicklistener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (actionNotifyListener != null) {
				actionNotifyListener.actionExecuted(MultiMediaDeviceItem.COMMAND_PLAY, position, data);
			}
		}
	}
	/**
	 * Acts only while the sub-menu is not visible, so tapping a row whose menu is already open
	 * does nothing.
	 */
	class ItemOnclicklistener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if(slaveMenu.getVisibility() != View.VISIBLE){
				// Removes focus from the row and makes it unfocusable, then gives focus to the
				// play button, so key navigation lands inside the newly opened menu.
				view.clearFocus();
				view.setFocusable(false);
				slaveMenu.setVisibility( View.VISIBLE );
				imageButtonMore.setVisibility(View.INVISIBLE);
				if( slaveMenuVisibleListener != null ){
					slaveMenuVisibleListener.notifySlaveMenuVisible( MultiMediaDeviceItem.this );
				}	
				((ImageButton)findViewById( R.id.imageButton_Airplay_Play )).setFocusable(true);
				((ImageButton)findViewById( R.id.imageButton_Airplay_Play )).requestFocus();			
			}
		}
	}
	class ImageBtnStopOnClicklistener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (actionNotifyListener != null) {
				actionNotifyListener.actionExecuted(MultiMediaDeviceItem.COMMAND_STOP, position, data);
			}
		}
	}

	class ImageBtnPreviousOnClicklistener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (actionNotifyListener != null) {
				actionNotifyListener.actionExecuted(MultiMediaDeviceItem.COMMAND_PREVIOUS, position, data);
			}
		}
	}

	class ImageBtnNextOnClicklistener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (actionNotifyListener != null) {
				actionNotifyListener.actionExecuted(MultiMediaDeviceItem.COMMAND_NEXT, position, data);
			}
		}
	}

	/**
	 * Toggles the sub-menu without changing the More button's own visibility, and notifies the
	 * listener only when the menu opens.
	 */
	class ImageBtnMoreOnClicklistener implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			if (slaveMenu.getVisibility() == View.VISIBLE) {
				slaveMenu.setVisibility(View.GONE);
			} else {
				slaveMenu.setVisibility(View.VISIBLE);
				if( slaveMenuVisibleListener != null ){
					slaveMenuVisibleListener.notifySlaveMenuVisible( MultiMediaDeviceItem.this );
				}
			}
		}
	}

	/**
	 * Receives one of the COMMAND_ codes together with the row's position and device.
	 */
	public interface ActionNotifyListener {
		public void actionExecuted(int command, int position, DeviceContext deviceContext);
	}
	
	public interface SlaveMenuVisibleListener {
		public void notifySlaveMenuVisible(MultiMediaDeviceItem multiMediaDeviceItem);
	}
}
