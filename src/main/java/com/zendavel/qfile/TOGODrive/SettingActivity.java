/*
 * Settings menu for a connected device. newIntent packs the host details as string extras, and
 * onCreate copies them into static fields of Utilities and Device, builds a six-row list and runs
 * checkIsToGoBox. That check shows a blocking progress dialog, probes the device on a worker
 * thread with a 30000 timeout, and enables the list only when the probe succeeds. The refresh
 * button repeats the check. The static activity field holds the live instance and is cleared in
 * onDestroy.
 */
package com.zendavel.qfile.TOGODrive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.qfile.R;
import com.zendavel.qfile.TOGODrive.adapter.AdapterFragment;
import com.zendavel.qfile.TOGODrive.elements.CustomAlertDialogBuilder;
import com.zendavel.qfile.TOGODrive.hotspot.AndroidHotspotActivity;
import com.zendavel.qfile.TOGODrive.utils.Device;
import com.zendavel.qfile.TOGODrive.utils.Utilities;
import com.zendavel.qfile.common.CommonActivity;

import java.util.ArrayList;

public class SettingActivity extends CommonActivity{
	/**
	 * Points to the most recently created instance, or is null once that instance is destroyed.
	 */
	public static Activity activity;
	/**
	 * Written by the worker thread in checkIsToGoBox and read on the UI thread afterwards to
	 * enable or disable the list.
	 */
	private boolean mIsTogobox=false;
	public static Intent newIntent(Activity parentActivity, String HostName,String IP,
			int HostPort, String WebPort, String LanMAC) {
		Intent intent = new Intent(parentActivity, SettingActivity.class);
		intent.putExtra("HostName", HostName);
		intent.putExtra("IP", IP);
		intent.putExtra("port", Integer.valueOf(HostPort).toString());
		intent.putExtra("WebPort", WebPort);
		intent.putExtra("WebURL", "http://" + IP);
		intent.putExtra("LanMAC", LanMAC);
		return intent;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting);
		activity = this;
		
		Bundle readbundle = getIntent().getExtras();
		// Each of the six extras must be present, since length() is called on its value; newIntent
		// supplies all of them. An empty value stays empty.
		Utilities.HostName = (readbundle.getString("HostName").length() != 0) ? readbundle.getString("HostName") : "";
		Device.DriveIP = (readbundle.getString("IP").length() != 0) ? readbundle.getString("IP") : "";
		Utilities.HostPort = (readbundle.getString("port").length() != 0) ? readbundle.getString("port") : "";
		Device.DriveWebPort = (readbundle.getString("WebPort").length() != 0) ? readbundle.getString("WebPort") : "";
		Device.DriveWebURL = (readbundle.getString("WebURL").length() != 0) ? readbundle.getString("WebURL") : "";
		Device.DriveMacAddr = (readbundle.getString("LanMAC").length() != 0) ? readbundle.getString("LanMAC") : "";
		
		createContentOfListView();
		checkIsToGoBox();
		
		this.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		this.findViewById(R.id.refreshButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkIsToGoBox();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The field is cleared only if it still refers to this instance, so a newer
		// SettingActivity that already registered itself keeps its reference.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	/**
	 * Labels and icons are kept in two parallel lists, so index n of each describes row n; the row
	 * order must match the positions handled in onItemClick.
	 */
	private void createContentOfListView(){
		ArrayList<Integer> imageId = new ArrayList<Integer>();
		ArrayList<String> array = new ArrayList<String>();

		array.add(getString(R.string.device));
		imageId.add(R.drawable.icon_device);

		array.add(getString(R.string.admin_password));
		imageId.add(R.drawable.icon_admin_pw);

		array.add(getString(R.string.wireless_security));
		imageId.add(R.drawable.icon_security);

		array.add(getString(R.string.internet));
		imageId.add(R.drawable.icon_internet);

		array.add(getString(R.string.status));
		imageId.add(R.drawable.icon_status);

		array.add(getString(R.string.hotspot_link));
		imageId.add(R.drawable.icon_hotspot);

		AdapterFragment adapter = new AdapterFragment(array, imageId, this) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.adapter_file_exploser, null);

				TextView tv = (TextView) view.findViewById(R.id.tvFileName);
				tv.setText(array.get(position).toString());

				ImageView im = (ImageView) view.findViewById(R.id.imvIcon);
				im.setBackgroundResource(imageId.get(position));
				return view;
			}
		};
		
		ListView listView = (ListView) this.findViewById(R.id.listView);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				// Only the device and admin-password screens receive SelServer; the other four are
				// started without extras.
				switch(position){
				case 0:
					intent = new Intent(SettingActivity.this, SettingDevice.class);
					intent.putExtra("server", SelServer);
					break;
				case 1:
					intent = new Intent(SettingActivity.this, SettingAdminPassword.class);
					intent.putExtra("server", SelServer);
					break;
				case 2:
					intent = new Intent(SettingActivity.this, SettingWiFiSecurity.class);
					break;
				case 3:
					intent = new Intent(SettingActivity.this, SettingInternetSetup.class);
					break;
				case 4:
					intent = new Intent(SettingActivity.this, SettingStatus.class);
					break;
				case 5:
					intent = new Intent(SettingActivity.this, AndroidHotspotActivity.class);
					break;
				}
				startActivity(intent);

			}

		});
	}
	
	/**
	 * mIsTogobox is reset before each probe, so a failed refresh leaves the list disabled.
	 */
	private void checkIsToGoBox(){
		final ProgressDialog dialog = new ProgressDialog(this);
		try {
			mIsTogobox = false;
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			wifi.getConnectionInfo().getIpAddress();

			// The progress dialog cannot be cancelled, so the user waits until the probe finishes
			// or fails.
			dialog.setCancelable(false);
			dialog.setMessage(this.getString(R.string.loading));
			dialog.show();
				// Without network, the dialog is dismissed at once and the cannot-communicate
				// alert is shown without starting a thread.
				if(NetworkCheck.networkIsAvailable(this)){
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// The base URI and strict mode are set before the probe, which is
								// given a 30000 timeout.
								Utilities.setBaseURI();
								Device.setStrictMode();
								if(Device.isTOGOBoxWithTimeout(30000)){
									mIsTogobox = true;
								}
								// Views and dialogs are touched through runOnUiThread because this
								// code runs on the worker thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ListView listView = (ListView) SettingActivity.this.findViewById(R.id.listView);
										// The list is enabled only if the device answered;
										// otherwise a not-found alert with a single OK button is
										// shown.
										listView.setEnabled(mIsTogobox);
										if (dialog.isShowing()) {
											dialog.dismiss();
									    }
										if(!mIsTogobox){
											CustomAlertDialogBuilder alertDialog = new CustomAlertDialogBuilder(SettingActivity.this);
											alertDialog.setTitle(R.string.qgenie_is_not_found);
											alertDialog.setMessage(R.string.please_check_qgenie_is_turned_on);      
								    		alertDialog.setCancelable(false);
								    		alertDialog.setNegativeButton(SettingActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
								    		public void onClick(DialogInterface dialog, int id) {
								    			dialog.cancel();
								    		}
								    		});
											alertDialog.show();
										}
									}
								});
							} catch (Exception e) {
								// Any exception in the probe disables the list and shows the
								// cannot-communicate alert instead of the not-found one.
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ListView listView = (ListView) SettingActivity.this.findViewById(R.id.listView);
										listView.setEnabled(false);
										if (dialog.isShowing()) {
											dialog.dismiss();
										}
										CustomAlertDialogBuilder alertDialog = new CustomAlertDialogBuilder(SettingActivity.this);
										alertDialog.setMessage(getResources().getString(R.string.cannot_communicate));
										alertDialog.setNegativeButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface d, int arg1) {
												d.cancel();
											}
										});
										alertDialog.show();
									}
								});
					    		if (dialog.isShowing()) {
					    			dialog.dismiss();
							    }
							}
						}
					}).start();
				}else{
					if (dialog.isShowing()) {
		    			dialog.dismiss();
				    }
					CustomAlertDialogBuilder alertDialog = new CustomAlertDialogBuilder(this);
					alertDialog.setMessage(getResources().getString(R.string.cannot_communicate));
			    	alertDialog.setNegativeButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
							dialog.cancel();
						}
					});
					alertDialog.show();
				}
		} catch (Exception e) {
			e.printStackTrace();
    		if (dialog.isShowing()) {
    			dialog.dismiss();
		    }
		}
	}
}
