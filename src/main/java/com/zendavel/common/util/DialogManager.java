/*
 * Static helpers that build and show Android dialogs for an Activity. They cover plain messages,
 * yes/no prompts with an optional checkbox, single-choice and list dialogs, icon alerts, text and
 * custom-view input, and a waiting ProgressDialog driven by Handler messages. Every method that
 * builds a dialog casts the given Context to Activity, builds the dialog inside runOnUiThread, and
 * logs any exception it catches through DebugLog instead of throwing. The list dialogs share the
 * static alertDialog field, which getMultiItemDialog exposes and their cancel and row listeners
 * read. showSingleChoiceDialog shares mQualitySelectedItem between its item and OK listeners, and
 * the waiting dialog lives in the static mWaitingDialog, touched only by Handlers from
 * getWaitingDialogHandler.
 */
package com.zendavel.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.common.R;
import com.zendavel.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no instance state: every member is static, so dialogs opened from any caller share the
 * same alertDialog, mWaitingDialog and mQualitySelectedItem values.
 */
public class  DialogManager {

	/**
	 * The newest dialog built by showMultiItemDialog2, the ten-argument showMultiItemDialog or
	 * showChoiceDialog. Each of those calls replaces it, and their cancel and row click listeners
	 * read it at tap time, as does getMultiItemDialog.
	 */
	static AlertDialog alertDialog = null;
	/**
	 * The position chosen in the newest showSingleChoiceDialog: selectIndex when that dialog is
	 * built, then the position last tapped in it.
	 */
	static int mQualitySelectedItem = 0;
	/**
	 * Map keys the list dialogs hand to the adapter, paired by array position with
	 * textView_MasterDescriptor and textView_SlaveDescriptor. Callers of showMultiItemDialog must
	 * fill each item HashMap under these same keys.
	 */
	public static final String LISTVIEW_ITEM_MASTER_INFO = "item_master_info";
	public static final String LISTVIEW_ITEM_SLAVE_INFO  = "item_slave_info";
	/**
	 * Values for Message.what that the Handler from getWaitingDialogHandler acts on; any other
	 * value falls through to the empty default case.
	 */
	public static final int WAITING_DIALOG_SHOW = 1;
	public static final int WAITING_DIALOG_DISMISS = 2;
	/**
	 * The one waiting dialog shared by every Handler from getWaitingDialogHandler. It is null
	 * until a show message arrives and is set back to null by each dismiss message.
	 */
	static ProgressDialog mWaitingDialog = null;

	 
	 /**
	  * Shows a title and message with a single OK button that only closes the dialog.
	  * setCancelable(false) makes back and outside taps do nothing, so OK is the only way out. A
	  * null ct shows nothing, and a ct that is not an Activity fails the cast and is logged.
	  */
	 public static void showMessageDialog(final Context ct, final String title,final String  message ) {
     	try
     	{
     		if(ct != null)
     		{
     			((Activity)ct).runOnUiThread(new Runnable() {
     				public void run() {
     					// The application context serves only to look up the button label; the
     					// dialog itself is built on ct, because an AlertDialog needs an Activity
     					// context for its window. A null application context shows nothing.
     					Context context = ct.getApplicationContext();
         				if(context != null)
         				{
		 					AlertDialog.Builder alert = new AlertDialog.Builder(ct);
		 					alert.setCancelable(false);
		 					alert.setTitle(title); 
		 					alert.setMessage(message);

		 		        alert.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		 		        	public void onClick(DialogInterface dialog, int whichButton) {
		 		            	dialog.dismiss();
		 		        	}
		 		        });

		 		        alert.create().show();
         				}
     				}
         		});
     		}
     	}
     	catch (Exception ex){
     		// runOnUiThread runs the action at once when called on the UI thread, so exceptions
     		// from building the dialog reach this catch only then. From another thread, only the
     		// null check and the cast are covered here.
     		DebugLog.log(ex);
     	}
    }
	 
	 
	 /**
	  * Same dialog as the three-argument form, but the label comes from positiveBtnStringResId. A
	  * click closes the dialog first and then calls positiveBtnClickListener.
	  */
	 public static void showMessageDialog(final Context ct, final String title,final String  message,final int positiveBtnStringResId,final DialogInterface.OnClickListener positiveBtnClickListener) {
	     	try
	     	{
	     		if(ct != null)
	     		{
	     			((Activity)ct).runOnUiThread(new Runnable() {
	     				public void run() {
	     					Context context = ct.getApplicationContext();
	         				if(context != null)
	         				{
			 					AlertDialog.Builder alert = new AlertDialog.Builder(ct);
			 					alert.setCancelable(false);
			 					alert.setTitle(title); 
			 					alert.setMessage(message);

			 		        alert.setPositiveButton(context.getResources().getString(positiveBtnStringResId), new DialogInterface.OnClickListener() {
			 		        	public void onClick(DialogInterface dialog, int whichButton) {
			 		            	dialog.dismiss();
			 		            	if (positiveBtnClickListener != null) {
										// The listener receives null in place of the dialog, so it
										// must not use its first argument. whichButton is passed
										// through unchanged.
										positiveBtnClickListener.onClick(null, whichButton);
									}
			 		        	}
			 		        });
	
			 		        alert.create().show();
	         				}
	     				}
	         		});
	     		}
	     	}
	     	catch (Exception ex){
	     		DebugLog.log(ex);
	     	}
	    }
	 
	 
	 /**
	 * 
	 * @param ct
	 * @param title
	 * @param arrayItemList
	 * @param rememberSettingShow	whether the remember-setting CheckBox is shown
	 * @param isRememberSetting	initial checked state of the remember-setting CheckBox
	 * @param rememberSettingChangeListener
	 * @param cancelBtnClickListener
	 * @param listViewItemClickListener
	 */ 
	 public static void showMultiItemDialog(final Context ct, final String title,final ArrayList<HashMap<String, Object>>  arrayItemList, final boolean rememberSettingShow, final boolean isRememberSetting, final CompoundButton.OnCheckedChangeListener rememberSettingChangeListener, final View.OnClickListener cancelBtnClickListener, final View.OnClickListener listViewItemClickListener) {
	     	// Delegates with a null icon list; the nine-argument overload then adds a visible
	     	// cancel button.
	     	showMultiItemDialog(ct, title, arrayItemList, null, rememberSettingShow, isRememberSetting, rememberSettingChangeListener, cancelBtnClickListener, listViewItemClickListener);
	    }
	 
	 
	 /**
	  * Builds the same list dialog as the ten-argument showMultiItemDialog, always with a visible
	  * cancel button. It holds two-line rows, an optional remember-setting checkbox row and a
	  * cancel button, in a non-cancelable dialog stored in alertDialog. Row taps go to
	  * listViewItemClickListener through the adapter. Cancel dismisses alertDialog and then calls
	  * cancelBtnClickListener.
	  */
	 public static void showMultiItemDialog2(final Context ct, final String title,final ArrayList<HashMap<String, Object>>  arrayItemList, final ArrayList<Integer> arrayItemIconList, final boolean rememberSettingShow,final  boolean isRememberSetting, final CompoundButton.OnCheckedChangeListener rememberSettingChangeListener, final View.OnClickListener cancelBtnClickListener, final View.OnClickListener listViewItemClickListener) {
	     	try
	     	{
	     		// Runs on the caller's thread before the Runnable is posted, so the dialog about
	     		// to be replaced in alertDialog is closed before the new one is built.
	     		if(alertDialog != null)
	     		{
	     			alertDialog.cancel();
	     		}
	     		
	     		if(ct != null)
	     		{
	     			
	 				((Activity)ct).runOnUiThread(new Runnable() {
	 					public void run() {
	     					Context context = ct.getApplicationContext();
	         				if(context != null)
	         				{
	         					View multiItemLayout = View.inflate(ct, R.layout.multi_item_dialog, null);
	         					ListView listViewItems = (ListView) multiItemLayout.findViewById(R.id.listView_Items);
	         					// Get Remember User Setting CheckBox
	         					CheckBox checkBoxRememberUserSetting = (CheckBox) multiItemLayout.findViewById(R.id.checkBox_RememberSetting);
	         					// The initial state is set before the listener is attached, so
	         					// isRememberSetting never reaches rememberSettingChangeListener;
	         					// only later toggles do.
	         					checkBoxRememberUserSetting.setChecked(isRememberSetting);
	         					checkBoxRememberUserSetting.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
	         						@Override
									public void onCheckedChanged(CompoundButton buttonView,
											boolean isChecked) {
	         							if(rememberSettingChangeListener != null)
	         							{
	         								rememberSettingChangeListener.onCheckedChanged(buttonView, isChecked);
	         							}
	         						}
								});
	         					
	         					if(rememberSettingShow) {
	    							// Show the remember-setting row and focus its CheckBox.
	    							RelativeLayout relativeLayoutForUserSetting = (RelativeLayout) multiItemLayout.findViewById(R.id.relativeLayout_RememberSetting);
	    							relativeLayoutForUserSetting.setVisibility(RelativeLayout.VISIBLE);
	    							
	    							checkBoxRememberUserSetting.setFocusable(true);
	    							checkBoxRememberUserSetting.requestFocus();
	    						} else {
	    							// Hide the remember-setting row.
	    							RelativeLayout relativeLayoutForUserSetting = (RelativeLayout) multiItemLayout.findViewById(R.id.relativeLayout_RememberSetting);
	    							relativeLayoutForUserSetting.setVisibility(RelativeLayout.GONE);
	    						}
	         					
	         					// set cancel button.
	         					Button btnCancel = (Button) multiItemLayout.findViewById(R.id.button_Cancel);
	         					btnCancel.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										// Reads the static field at tap time, so it closes
										// whichever dialog alertDialog holds then. That is this
										// one unless a later list or choice call has replaced it.
										alertDialog.dismiss();
										if(cancelBtnClickListener != null)
										{
											cancelBtnClickListener.onClick(v);
										}
									}
								});
	         					
	         					// With the checkbox row visible, pressing D-pad up from the cancel
	         					// button moves focus to the checkbox.
	         					btnCancel.setFocusable(true);
	         					
	         					if(rememberSettingShow)
	  							{
	  								btnCancel.setNextFocusUpId(R.id.checkBox_RememberSetting);
	  							}
	         					
	         					// Rows use two_line_info_item: LISTVIEW_ITEM_MASTER_INFO pairs
	         					// with textView_MasterDescriptor and LISTVIEW_ITEM_SLAVE_INFO with
	         					// textView_SlaveDescriptor, by array position. arrayItemIconList
	         					// may be null, as the eight-argument overload passes.
	         					CustomizedSimpleAdapter simpleAdapter = new CustomizedSimpleAdapter(
	         					ct, 
	    							arrayItemList, arrayItemIconList,
	    							R.layout.two_line_info_item,
	    							new String[] {LISTVIEW_ITEM_MASTER_INFO, LISTVIEW_ITEM_SLAVE_INFO}, 
	    							new int[] {R.id.textView_MasterDescriptor, R.id.textView_SlaveDescriptor});
	         					simpleAdapter.setClickListener(listViewItemClickListener);
	         					listViewItems.setAdapter(simpleAdapter);
	         					
	         					// Keeps only the selected row focusable. The previously focused
	         					// child loses focusability and the newly selected row gains it and
	         					// takes focus, so D-pad movement lands on one row at a time.
	         					listViewItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	         						@Override
	         						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	         							if(parent.getFocusedChild() != null)
	         							{
	         								parent.getFocusedChild().setFocusable(false);
	         							}
	         							
	         							if(view != null)
	         							{
	         								view.setFocusable(true);
	         								view.requestFocus();
	         							}
	         							
	         							// For the last row, D-pad down leads to the checkbox; with
	         							// three items that is position 2, because 2 == 3 - 1.
	         							// Without the checkbox row, the focus order is left as the
	         							// system sets it.
	         							if(position == arrayItemList.size() - 1 && rememberSettingShow)
	         							{
	         								view.setNextFocusDownId(R.id.checkBox_RememberSetting);
	         							}
	         						}
	         						
	         						@Override
	         						public void onNothingSelected(AdapterView<?> parent) {
	         							
	         						}	
	         					});
	         					
	         					// setItemsCanFocus(true) lets focus enter the rows' own views, and
	         					// CHOICE_MODE_NONE keeps the list from marking any row checked.
	         					// Row taps are handled by the adapter's click listener, not by the
	         					// ListView.
	         					listViewItems.setItemsCanFocus(true);
	         					listViewItems.setChoiceMode(ListView.CHOICE_MODE_NONE);
	         					listViewItems.setFocusable(true);
	         					listViewItems.requestFocus();

	         					AlertDialog.Builder alert = new AlertDialog.Builder(ct);
	         					// A null or empty title is skipped, so the dialog then has no
	         					// title area.
	         					if(title != null && !title.equals("")) {
	         						alert.setTitle(title);
	         					}
	         					// Back and outside taps are ignored, so the cancel button, a row
	         					// listener, a later call here or a caller holding
	         					// getMultiItemDialog must close the dialog.
	         					alert.setCancelable(false);
	         					// The new dialog is stored in the static field here, on the UI
	         					// thread, and the cancel button reads that value when tapped.
	         					alertDialog = alert.setView(multiItemLayout).create();
	         					
	         					alertDialog.show();
	         				}
	     				}
	 				});
	     		}
	     	}
	     	catch (Exception ex){
	     		DebugLog.log(ex);
	     	}
	    }
	 
	 /**
	  * Same as the ten-argument form with the cancel button shown.
	  */
	 public static void showMultiItemDialog(Context ct, String title,ArrayList<HashMap<String, Object>>  arrayItemList, ArrayList<Integer> arrayItemIconList, boolean rememberSettingShow,boolean isRememberSetting, CompoundButton.OnCheckedChangeListener rememberSettingChangeListener, View.OnClickListener cancelBtnClickListener, View.OnClickListener listViewItemClickListener) {
	     	showMultiItemDialog(ct, title, arrayItemList, arrayItemIconList, rememberSettingShow, isRememberSetting, rememberSettingChangeListener, cancelBtnClickListener, true, listViewItemClickListener);
	    }
	 
	 /**
	  * Ten-argument form: when cancelBtnShow is false the cancel button is hidden; otherwise it
	  * behaves like showMultiItemDialog2.
	  */
	 public static void showMultiItemDialog(final Context ct, final String title,final ArrayList<HashMap<String, Object>>  arrayItemList,final ArrayList<Integer> arrayItemIconList,final boolean rememberSettingShow,final boolean isRememberSetting,final CompoundButton.OnCheckedChangeListener rememberSettingChangeListener, final View.OnClickListener cancelBtnClickListener, final boolean cancelBtnShow, final View.OnClickListener listViewItemClickListener) {
	     	try
	     	{
	     		if(alertDialog != null)
	     		{
	     			alertDialog.cancel();
	     		}
	     		
	     		if(ct != null)
	     		{
					((Activity)ct).runOnUiThread(new Runnable() {
						public void run() {
							Context context = ct.getApplicationContext();
	    					if(context != null)
	    					{
	         					View multiItemLayout = View.inflate(ct, R.layout.multi_item_dialog, null);
	         					ListView listViewItems = (ListView) multiItemLayout.findViewById(R.id.listView_Items);
	         					// Get Remember User Setting CheckBox
	         					CheckBox checkBoxRememberUserSetting = (CheckBox) multiItemLayout.findViewById(R.id.checkBox_RememberSetting);
	         					checkBoxRememberUserSetting.setChecked(isRememberSetting);
	         					checkBoxRememberUserSetting.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
	         						@Override
	         						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	         							if(rememberSettingChangeListener != null)
	         							{
	         								rememberSettingChangeListener.onCheckedChanged(buttonView, isChecked);
	         							}
	         						}
	         					});
	         					
	    						if(rememberSettingShow) {
	    							// Show the remember-setting row and focus its CheckBox.
	    							RelativeLayout relativeLayoutForUserSetting = (RelativeLayout) multiItemLayout.findViewById(R.id.relativeLayout_RememberSetting);
	    							relativeLayoutForUserSetting.setVisibility(RelativeLayout.VISIBLE);
	    							
	    							checkBoxRememberUserSetting.setFocusable(true);
	    							checkBoxRememberUserSetting.requestFocus();
	    						} else {
	    							// Hide the remember-setting row.
	    							RelativeLayout relativeLayoutForUserSetting = (RelativeLayout) multiItemLayout.findViewById(R.id.relativeLayout_RememberSetting);
	    							relativeLayoutForUserSetting.setVisibility(RelativeLayout.GONE);
	    						}
	         					
	         					// set cancel button.
	         					Button btnCancel = (Button) multiItemLayout.findViewById(R.id.button_Cancel);
	         					// A hidden button keeps the listener and focus wiring set below,
	         					// but as GONE it can neither be tapped nor focused. That leaves no
	         					// button in the dialog to close it.
	         					if(!cancelBtnShow)
	         					{
	         						btnCancel.setVisibility(View.GONE);
	         					}
	         					btnCancel.setOnClickListener(new View.OnClickListener() {
	         						public void onClick(View v) {
	         							alertDialog.dismiss();
	         							if(cancelBtnClickListener != null)
	         							{
	         								cancelBtnClickListener.onClick(v);
	         							}
	         						}
	         					});
	         					
	         					btnCancel.setFocusable(true);
	         					
	         					if(rememberSettingShow)
	  							{
	  								btnCancel.setNextFocusUpId(R.id.checkBox_RememberSetting);
	  							}
	         					
	         					CustomizedSimpleAdapter simpleAdapter = new CustomizedSimpleAdapter(
	         					ct, 
	    							arrayItemList, arrayItemIconList,
	    							R.layout.two_line_info_item,
	    							new String[] {LISTVIEW_ITEM_MASTER_INFO, LISTVIEW_ITEM_SLAVE_INFO}, 
	    							new int[] {R.id.textView_MasterDescriptor, R.id.textView_SlaveDescriptor});
	         					simpleAdapter.setClickListener(listViewItemClickListener);
	         					listViewItems.setAdapter(simpleAdapter);
	         					
	         					listViewItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	         						@Override
	         						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	         							if(parent.getFocusedChild() != null)
	         							{
	         								parent.getFocusedChild().setFocusable(false);
	         							}
	         							
	         							if(view != null)
	         							{
	         								view.setFocusable(true);
	         								view.requestFocus();
	         							}
	         							
	         							// A one-item list reaches this branch at position 0,
	         							// because 0 == 1 - 1.
	         							if(position == arrayItemList.size() - 1 && rememberSettingShow)
	         							{
	         								view.setNextFocusDownId(R.id.checkBox_RememberSetting);
	         							}
	         						}
	         						
	         						@Override
	         						public void onNothingSelected(AdapterView<?> parent) {
	         							
	         						}	
	         					});
	         					
	         					listViewItems.setItemsCanFocus(true);
	         					listViewItems.setChoiceMode(ListView.CHOICE_MODE_NONE);
	         					listViewItems.setFocusable(true);
	         					listViewItems.requestFocus();

	         					AlertDialog.Builder alert = new AlertDialog.Builder(ct);
	         					if(title != null && !title.equals("")) {
	         						alert.setTitle(title);
	         					}
	         					alert.setCancelable(false);
	         					alertDialog = alert.setView(multiItemLayout).create();
	         					
	         					alertDialog.show();
	    					}
						}
					});
	     		}
	     	}	
	     	catch (Exception ex){
	     		DebugLog.log(ex);
	     	}
	    }
	 
	 /**
	  * Returns the dialog last stored by showMultiItemDialog2, the ten-argument
	  * showMultiItemDialog or showChoiceDialog, or null before any of them has run. They store it
	  * inside the posted Runnable, so a call made off the UI thread right after a show call can
	  * still see the previous dialog or null.
	  */
	 public static  AlertDialog getMultiItemDialog() {
		 	return alertDialog;
	    }
	 
	 /**
	  * Yes/no prompt with a custom title view and an optional checkbox row below the message.
	  * Button labels fall back to the yes and no strings when null or empty. Each button closes
	  * the dialog and then calls its listener with the real dialog and the button constant.
	  */
	 public static void showMessageDialog2(final Context ct, final String title,final String  message,final boolean checkboxShow,final String checkboxDescriptor, final CompoundButton.OnCheckedChangeListener checkboxChangeListener, final String positiveBtnString,final DialogInterface.OnClickListener positiveBtnClickListener, final String negativeBtnString, final DialogInterface.OnClickListener negativeBtnClickListener) {
	     	try
	     	{
	     		if(ct != null)
	     		{
	    			((Activity)ct).runOnUiThread(new Runnable() {
	    				public void run() {
	    					Context context = ct.getApplicationContext();
	    					if(context != null)
	    					{
		     					// Get the layout from checkbox_footer_item.xml
		     			        View checkboxLayout = View.inflate(ct, R.layout.checkbox_footer_item, null);
		     			        
		     			        // Get the CheckBox
		     			        final CheckBox checkbox = (CheckBox)checkboxLayout.findViewById(R.id.checkBox_RememberSetting);
		     			        // A null or empty descriptor leaves the text that the layout
		     			        // itself gives the label.
		     			        if(checkboxDescriptor != null && !checkboxDescriptor.equals(""))
		     			        {
		     			        	 TextView textView = (TextView) checkboxLayout.findViewById(R.id.textView_RememberSetting_Descriptor);
		     			        	 textView.setText(checkboxDescriptor);
		     			        }
		     			        // The checkbox starts in whatever state the layout gives it; only
		     			        // later changes are reported to checkboxChangeListener.
		     			        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		 							@Override
		 							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		 								if(checkboxChangeListener != null)
		 								{
		 									checkboxChangeListener.onCheckedChanged(buttonView, isChecked);
		 								}
		 							}
		 						});
		     			        
		     			       // The title goes through a custom view so that its text appearance
		     			       // can be set. A null title shows an empty title view, while
		     			       // configMessageDialog leaves the title out.
		     			       View titleMessageView = View.inflate(ct, R.layout.component_custom_dialog_title, null);
		     			     TextView textView = (TextView) titleMessageView.findViewById(R.id.textView_AlertTitle);
	     						textView.setText(title);
	     						textView.setTextAppearance(ct, android.R.style.TextAppearance_Medium);
		     			       
		     			        
		     			        // Show the AlertDialog
		     			        AlertDialog.Builder alert = new AlertDialog.Builder(ct);
	     				      
		     		            alert.setCancelable(false);
		     		            alert.setCustomTitle(titleMessageView); 
		     		            alert.setMessage(message);
		     		            
		     		            
		     		            
		     		            // The checkbox layout is inflated and wired in every case, but it
		     		            // is attached only when checkboxShow is true.
		     		            if(checkboxShow)
		     		            {
		     		            	alert.setView(checkboxLayout);
		     		            }
		     		            
		     		            // The divider in the custom title stays visible only when the
		     		            // message is null or empty.
		     		            if(message != null && !message.isEmpty())
		     		            {
		     		            	titleMessageView.findViewById(R.id.imageView_TitleDivider).setVisibility(View.GONE);
		     		            }

		     			        String posBtnString = positiveBtnString;
		     			        if(positiveBtnString == null || positiveBtnString.equals(""))
		     			        {
		     			        	posBtnString = context.getResources().getString(R.string.yes);
		     			        }
		     			        alert.setPositiveButton(posBtnString, new DialogInterface.OnClickListener() {
		     			            public void onClick(DialogInterface dialog, int whichButton) {
		     				        	dialog.dismiss();
		     				        	if(positiveBtnClickListener != null)
		     				        	{
		     				        		positiveBtnClickListener.onClick(dialog, whichButton);
		     				        	}
		     			          }
		     			        });

		     			        String negBtnString = negativeBtnString;
		     			        if(negativeBtnString == null || negativeBtnString.equals(""))
		     			        {
		     			        	negBtnString = context.getResources().getString(R.string.no);
		     			        	
		     			        }
		     			        alert.setNegativeButton(negBtnString, new DialogInterface.OnClickListener() {
		     			        	public void onClick(DialogInterface dialog, int whichButton) {
		     			        		dialog.dismiss();
		     			        		if(negativeBtnClickListener != null)
		     			        		{
		     			        			negativeBtnClickListener.onClick(dialog, whichButton);
		     			        		}
		     			          }
		     			     
		     			        });
		     			      
		     			        AlertDialog dialog = alert.create();
		     			        // The window type must be set before show(). TYPE_APPLICATION keeps
		     			        // the dialog on the activity's window, which needs no overlay
		     			        // permission.
		     			        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);  
		     			        dialog.show();
	    					}
	    				}
	    			});
	     		}
	     	}
	     	catch (Exception ex){
	     		DebugLog.log(ex);
	     	}
	    }
	 
	 /**
	  * Shorthand for configMessageDialog with the yes and no strings as button labels.
	  */
	 public static void showMessageDialog3(Context ct, String title,String  message,boolean checkboxShow, String checkboxDescriptor,CompoundButton.OnCheckedChangeListener checkboxChangeListener, DialogInterface.OnClickListener positiveBtnClickListener, DialogInterface.OnClickListener negativeBtnClickListener) {
		 configMessageDialog(ct, title, message, checkboxShow, checkboxDescriptor, checkboxChangeListener, R.string.yes, R.string.no, positiveBtnClickListener, negativeBtnClickListener);
     }
	 
	 /**
	  * Resource-id form: an id of 0 or less falls back to the yes or no label inside
	  * configMessageDialog.
	  */
	 public static void showMessageDialog(Context ct, String title,String  message,boolean checkboxShow, String checkboxDescriptor,CompoundButton.OnCheckedChangeListener checkboxChangeListener, int positiveBtnStringResId,int negativeBtnStringResId, DialogInterface.OnClickListener positiveBtnClickListener, DialogInterface.OnClickListener negativeBtnClickListener) {
		 configMessageDialog(ct, title, message, checkboxShow, checkboxDescriptor, checkboxChangeListener, positiveBtnStringResId, negativeBtnStringResId, positiveBtnClickListener, negativeBtnClickListener);
    }

	 /**
	  * Single-choice list with OK and Cancel buttons. selectIndex is the preselected row, and a
	  * tap only records its position and notifies singChoiceClickListener without closing the
	  * dialog. Example: with selectIndex 2 and a tap on row 0, OK calls
	  * positiveBtnClickListener.onClick(null, 0); with no tap, it passes 2.
	  */
	 public static void showSingleChoiceDialog(final Context ct, final String title, final String[] messageList, final int selectIndex, final DialogInterface.OnClickListener singChoiceClickListener,final DialogInterface.OnClickListener positiveBtnClickListener, final DialogInterface.OnClickListener negativeBtnClickListener) {
	     	try
	     	{
	     		if(ct != null)
	     		{
	     			((Activity)ct).runOnUiThread(new Runnable() {
	    				public void run() {
	    					Context context = ct.getApplicationContext();
	    					if(context != null)
	 	 					{
			                    AlertDialog.Builder builder = new AlertDialog.Builder(ct);
			                    builder.setCancelable(false);
			                    builder.setTitle(title);
			                    builder.setSingleChoiceItems(messageList, selectIndex, new DialogInterface.OnClickListener() {
			                              @Override
			                              public void onClick(DialogInterface dialog, int listPosition) {
			                            	  
		                            	  	// The field is static, so two such dialogs open at
		                            	  	// once both write and read the same value.
		                            	  	mQualitySelectedItem = listPosition;
		                            	  	if(singChoiceClickListener != null)
		                            	  	{
		                            	  		singChoiceClickListener.onClick(dialog, listPosition);
		                            	  	}
			                              }
			                          });
			                    builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										if(positiveBtnClickListener != null)
										{
											// The caller gets a null dialog and the tapped item's
											// position instead of a button constant. If nothing
											// was tapped in this dialog, the position is
											// selectIndex.
											positiveBtnClickListener.onClick(null, mQualitySelectedItem);
										}
									}
								});
			                    // Cancel passes the real dialog and the button constant, unlike
			                    // OK.
			                    builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			                          @Override
			                          public void onClick(DialogInterface dialog, int which) {
			                        	dialog.dismiss();
			                              if(negativeBtnClickListener != null)
			                              {
			                            	  	negativeBtnClickListener.onClick(dialog, which);
			                              }
			                          }
			                      });
			                      AlertDialog singChoiceDialog = builder.create();
			                      // Reset after create and before show, on the UI thread, so a
			                      // value left by an earlier dialog cannot reach this dialog's OK
			                      // button; no tap can happen before show.
			                      mQualitySelectedItem = selectIndex;
			                      singChoiceDialog.setCanceledOnTouchOutside(false);
			                      singChoiceDialog.show();
	 	 					}
	    				}
	     			});
	     		}
	     	}
	     	catch (Exception ex){
	     		DebugLog.log(ex);
	     	}
	    }
	 
	 /**
	  * Single-choice list in which a tap closes the dialog at once and reports the tapped
	  * position. The Cancel button has no listener, so it only closes the dialog and reports
	  * nothing.
	  */
	 public static void showSingleChoiceDialog2(final Context ct, final String title, final String[] messageList, final int selectIndex, final DialogInterface.OnClickListener singChoiceClickListener) {
	     	try
	     	{
	     		if(ct != null)
	     		{
	     			((Activity)ct).runOnUiThread(new Runnable() {
	    				public void run() {
	    					Context context = ct.getApplicationContext();
	    					if(context != null)
	 	 					{
			                    AlertDialog.Builder builder = new AlertDialog.Builder(ct);
			                    builder.setCancelable(false);
			                    builder.setTitle(title);
			                    builder.setSingleChoiceItems(messageList, selectIndex, new DialogInterface.OnClickListener() {
			                              @Override
			                              public void onClick(DialogInterface dialog, int listPosition) {
			                            	  	// Dismiss comes before the listener call, so the
			                            	  	// caller receives an already-closing dialog.
			                            	  	// listPosition is the row index, 0 for the first
			                            	  	// row.
			                            	  	dialog.dismiss();
		                            	  		if(singChoiceClickListener != null)
		                            	  		{
		                            	  			singChoiceClickListener.onClick(dialog, listPosition);
		                            	  		}
			                              }
			                          });
			                    
			                    builder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
			                      AlertDialog singChoiceDialog = builder.create();
			                     
			                      singChoiceDialog.setCanceledOnTouchOutside(false);
			                      singChoiceDialog.show();
	 	 					}
	    				}
	     			});
	     		}
	     	}
	     	catch (Exception ex){
	     		DebugLog.log(ex);
	     	}
	    }
	 
	 /**
	  * List of one-line choices with an optional message above it, and no buttons and no remember
	  * row. A row tap closes the dialog and reports the row position. Unlike the other list
	  * dialogs it stays cancelable: back, and an outside tap when dialogCanceledOnTouchOutside is
	  * true, close it and reach the key and cancel listeners. The dialog is stored in alertDialog,
	  * replacing any earlier one without cancelling it.
	  */
	 public static void showChoiceDialog(final Context ct, final String title, final String message,final CharSequence[] itemList, final DialogInterface.OnClickListener itemClickListener,final DialogInterface.OnKeyListener onKeyListener, final boolean dialogCanceledOnTouchOutside, final DialogInterface.OnCancelListener onCancelListener) {
	    	try
	    	{
	    		if(ct != null)
	    		{
	    			((Activity)ct).runOnUiThread(new Runnable() {
	    				public void run() {
	    					Context context = ct.getApplicationContext();
	    					if(context != null)
	    					{
	    						View choiceLayout = View.inflate(ct, R.layout.choice_item_dialog, null);
	         					ListView listViewItems = (ListView) choiceLayout.findViewById(R.id.listView_Items);
	         					TextView textViewMessage = (TextView) choiceLayout.findViewById(R.id.textView_error_info);
	         					// The message row is made visible only for non-empty text;
	         					// otherwise it is GONE and takes no space.
	         					if(message != null && !message.equals("")) {
	         						textViewMessage.setVisibility(TextView.VISIBLE);
	         						textViewMessage.setText(message);
	         					} else {
	         						textViewMessage.setVisibility(TextView.GONE);
	         					}
	         					
	         					// The shared layout's remember row and button bar are hidden,
	         					// leaving only the message and the list.
	         					choiceLayout.findViewById(R.id.relativeLayout_RememberSetting).setVisibility(View.GONE);
	         					choiceLayout.findViewById(R.id.relativLayout_Buttons).setVisibility(View.GONE);
	         					// Each choice becomes a one-entry map under
	         					// LISTVIEW_ITEM_MASTER_INFO; for items {"A", "B"} the list holds
	         					// {master=A} and {master=B}. A null itemList throws in this loop.
	         					ArrayList<HashMap<String, Object>> arrayItemList = new ArrayList<HashMap<String, Object>>();
	         					for(int i = 0; i < itemList.length; i++) {
	         						HashMap<String, Object> choiceList = new HashMap<String, Object>();
	         						choiceList.put(LISTVIEW_ITEM_MASTER_INFO, itemList[i]);
	         						arrayItemList.add(choiceList);
	         					}
	         					CustomizedSimpleAdapter simpleAdapter = new CustomizedSimpleAdapter(
										ct, 
										arrayItemList, null,
										R.layout.one_line_info_item,
										new String[] {LISTVIEW_ITEM_MASTER_INFO}, 
										new int[] {R.id.textView_MasterDescriptor});
	         					// The position comes from the UtilViewHolder that the adapter
	         					// stores as the row's tag, and a row without one reports 0. The
	         					// listener receives the static alertDialog, which is this dialog
	         					// unless a later call has replaced it.
	         					simpleAdapter.setClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
										int position = 0;
										UtilViewHolder vh = (UtilViewHolder) v.getTag();
										if(vh != null)
										{
											position = vh.position;
										}
										if(itemClickListener != null)
										{
											itemClickListener.onClick(alertDialog, position);
										}
									}
								});
	         					listViewItems.setAdapter(simpleAdapter);
	         					
	         					listViewItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	         						@Override
	         						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	         							if(parent.getFocusedChild() != null)
	         							{
	         								parent.getFocusedChild().setFocusable(false);
	         							}
	         							
	         							if(view != null)
	         							{
	         								view.setFocusable(true);
	         								view.requestFocus();
	         							}
	         						}
	         						
	         						@Override
	         						public void onNothingSelected(AdapterView<?> parent) {
	         							
	         						}	
	         					});
	         					
	         					listViewItems.setItemsCanFocus(true);
	         					listViewItems.setChoiceMode(ListView.CHOICE_MODE_NONE);
	         					listViewItems.setFocusable(true);
	         					listViewItems.requestFocus();

	         					AlertDialog.Builder alert = new AlertDialog.Builder(ct);
	         					if(title != null && !title.equals("")) {
	         						alert.setTitle(title);
	         					}
	         					// Checks only the key code, not the action, so every back key
	         					// event that reaches the dialog is forwarded to onKeyListener.
	         					// Returning false leaves the event unconsumed, so the dialog's
	         					// default key handling still runs.
	         					alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
									@Override
									public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
										if (keyCode == KeyEvent.KEYCODE_BACK) {
									        // Press back button
											dialog.dismiss();
											if(onKeyListener != null)
											{
												onKeyListener.onKey(dialog, keyCode, event);
											}
									    }
										
										return false;
									}
								});
	         					// Forwards cancellation, from back or from an outside tap when
	         					// allowed, to onCancelListener after closing the dialog.
	         					alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										dialog.dismiss();
										if(onCancelListener != null)
										{
											onCancelListener.onCancel(dialog);
										}
									}
								});
	         					alertDialog = alert.setView(choiceLayout).create();
	         					// Outside taps close the dialog only when
	         					// dialogCanceledOnTouchOutside is true; back still closes it
	         					// either way.
	         					alertDialog.setCanceledOnTouchOutside(dialogCanceledOnTouchOutside);
	         					alertDialog.show();
	    					}
	    				}
	    			});
	    		}
	    	}
	    	catch (Exception ex){
	    		DebugLog.log(ex);
	    	}
	    }
	 
	 /**
	  * Non-cancelable alert with an icon and OK and Cancel buttons. Each button closes the dialog
	  * and then calls its listener, if any, with the dialog and the button constant.
	  */
	 public static void showAlertDialog(final Context ct, final String title, final int iconResID, final DialogInterface.OnClickListener positiveBtnClickListener, final DialogInterface.OnClickListener negativeBtnClickListener) {
	     	try
	     	{
	     		if(ct != null)
	     		{
	     			((Activity)ct).runOnUiThread(new Runnable() {
	    				public void run() {
	    					Context context = ct.getApplicationContext();
	    					if(context != null)
	 	 					{
	    						AlertDialog.Builder builder = new AlertDialog.Builder(ct);
	    						builder.setCancelable(false);
	    						builder.setTitle(title);
	    						builder.setIcon(iconResID);
	    						builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
	    		                    @Override
	    		                    public void onClick(DialogInterface dialog, int which) {
	    		                    	  dialog.dismiss();
	    	                        	  if(positiveBtnClickListener != null)
	    	                        	  {
	    	                        		  positiveBtnClickListener.onClick(dialog, which);
	    	                        	  }
	    	                        }
	    		                });
	    						builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		    		                    @Override
		    		                    public void onClick(DialogInterface dialog, int which) {
		    		                    	  dialog.dismiss();
		    	                        	  if(negativeBtnClickListener != null)
		    	                        	  {
		    	                        		  negativeBtnClickListener.onClick(dialog, which);
		    	                        	  }
		    	                        }
		    		            });
	    						// A local variable that hides the static alertDialog, so this
	    						// dialog is never stored there and getMultiItemDialog does not
	    						// return it.
	    						AlertDialog alertDialog = builder.create();
	    						alertDialog.setCanceledOnTouchOutside(false);
	    						alertDialog.show();
	 	 					}
	    				}
	     			});

	     	
	     		}
	     	}
	     	catch (Exception ex){
	     		DebugLog.log(ex);
	     	}
		}
	 
	 /**
	  * Same as showAlertDialog but with only the OK button; its dialog is likewise held in a local
	  * and not stored in alertDialog.
	  */
	 public static void showAlertDialog2(final Context ct, final String title, final int iconResID, final DialogInterface.OnClickListener positiveBtnClickListener) {
	     	try
	     	{
	     		if(ct != null)
	     		{
	     			((Activity)ct).runOnUiThread(new Runnable() {
	    				public void run() {
	    					Context context = ct.getApplicationContext();
	    					if(context != null)
	 	 					{
	    						AlertDialog.Builder builder = new AlertDialog.Builder(ct);
	    						builder.setCancelable(false);
	    						builder.setTitle(title);
	    						builder.setIcon(iconResID);
	    						builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
	    		                    @Override
	    		                    public void onClick(DialogInterface dialog, int which) {
	    		                    	  dialog.dismiss();
	    	                        	  if(positiveBtnClickListener != null)
	    	                        	  {
	    	                        		  positiveBtnClickListener.onClick(dialog, which);
	    	                        	  }
	    	                        }
	    		                });
	    						AlertDialog alertDialog = builder.create();
	    						alertDialog.setCanceledOnTouchOutside(false);
	    						alertDialog.show();
	 	 					}
	    				}
	     			});

	     		}
	     	}
	     	catch (Exception ex){
	     		DebugLog.log(ex);
	     	}
		}
	 
	 /**
	  * Prompt built around a caller-owned EditText, prefilled with editTextString. The caller
	  * reads the entered text from et in its listeners, because neither listener receives it. Null
	  * or empty button labels fall back to OK and Cancel.
	  */
	 public static void showEditTextDialog(final Context ct, final String title, final String message, final EditText et, final String editTextString, final String positiveBtnString, final String negativeBtnString, final DialogInterface.OnClickListener positiveBtnClickListener, final DialogInterface.OnClickListener negativeBtnClickListener) {
    	try
     	{
     		if(ct != null)
     		{
     			((Activity)ct).runOnUiThread(new Runnable() {
    				public void run() {
    					Context context = ct.getApplicationContext();
    					if(context != null)
 	 					{
    						// et becomes the dialog's content view, so it must not already have a
    						// parent; Android throws when a view that has a parent is added again.
    						et.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				                et.setText(editTextString);
				                AlertDialog.Builder alert = new AlertDialog.Builder(ct);
				                alert.setCancelable(false);
				                alert.setTitle(title);
				                alert.setMessage(message);
				                // Set an EditText view to get user input
				                alert.setView(et);
				                alert.setPositiveButton(positiveBtnString != null && !positiveBtnString.equals("") ? positiveBtnString : context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				                    @Override
				                    public void onClick(DialogInterface dialog, int which) {
				                    	  dialog.dismiss();
			                        	  if(positiveBtnClickListener != null)
			                        	  {
			                        		  positiveBtnClickListener.onClick(dialog, which);
			                        	  }
			                        }
				                });
				                alert.setNegativeButton(negativeBtnString != null && !negativeBtnString.equals("") ? negativeBtnString : context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				                    @Override
				                    public void onClick(DialogInterface dialog, int which) {
				                    	  dialog.dismiss();
			                        	  if(negativeBtnClickListener != null)
			                        	  {
			                        		  negativeBtnClickListener.onClick(dialog, which);
			                        	  }
				                    }
			                    });

				                AlertDialog alert1 = alert.create();
				                alert1.show();
				                // open keyboard
				                et.requestFocus();
				                
				                // The keyboard request is delayed 200 ms so it runs after the
				                // dialog window is shown and et has taken focus. showSoftInput can
				                // be ignored for a view that is not yet focused in a visible
				                // window.
				                et.postDelayed(new Runnable()
				                {
					            	public void run()
					            	{
					            		InputMethodManager keyboard   = (InputMethodManager)ct.getSystemService(Context.INPUT_METHOD_SERVICE);
					            		keyboard.showSoftInput(et, 0);
					            	}        
					            }, 200);
				                
 	 					}
    				}
     			});
     		}
     	}
     	catch (Exception ex){
     		DebugLog.log(ex);
     	}
    }
	 
	 /**
	  * Shows the caller's customDialogView with OK and Cancel buttons whose labels can be
	  * overridden; the caller reads the view's state in its listeners. The view must not already
	  * have a parent, for the same reason as the EditText above.
	  */
	 public static void showEditRatingDialog(final Context ct, final String title, final float rating, final View customDialogView, final String positiveBtnString, final String negativeBtnString, final DialogInterface.OnClickListener positiveBtnClickListener, final DialogInterface.OnClickListener negativeBtnClickListener) {
	    	try
	     	{
	     		if(ct != null)
	     		{
	     			((Activity)ct).runOnUiThread(new Runnable() {
	    				public void run() {
	    					Context context = ct.getApplicationContext();
	    					if(context != null)
	 	 					{
				                AlertDialog.Builder alert = new AlertDialog.Builder(ct);
				                alert.setCancelable(false);
				                alert.setTitle(title);
				                alert.setView(customDialogView);
				                alert.setPositiveButton(positiveBtnString != null && !positiveBtnString.equals("") ? positiveBtnString : context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				                    @Override
				                    public void onClick(DialogInterface dialog, int which) {
				                    	  dialog.dismiss();
			                        	  if(positiveBtnClickListener != null)
			                        	  {
			                        		  positiveBtnClickListener.onClick(dialog, which);
			                        	  }
			                        }
				                });
				                alert.setNegativeButton(negativeBtnString != null && !negativeBtnString.equals("") ? negativeBtnString : context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				                    @Override
				                    public void onClick(DialogInterface dialog, int which) {
				                    	  dialog.dismiss();
			                        	  if(negativeBtnClickListener != null)
			                        	  {
			                        		  negativeBtnClickListener.onClick(dialog, which);
			                        	  }
				                    }
			                    });

				                AlertDialog alert1 = alert.create();
				                // The window type must be set before show(). TYPE_APPLICATION keeps
				                // the dialog on the activity's window, which needs no overlay
				                // permission.
				                alert1.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
				                alert1.show();
				  
 	 					}
    				}
     			});
     		}
     	}
     	catch (Exception ex){
     		DebugLog.log(ex);
     	}
    }
	
	 /**
	  * Delegates with outside taps not closing the dialog and no back-key listener.
	  */
	 public static Handler getWaitingDialogHandler(Activity activity, CharSequence message) {
		 return getWaitingDialogHandler(activity, message, false, null);
	 }

	 /**
	  * Returns a Handler that shows the shared waiting dialog on WAITING_DIALOG_SHOW and dismisses
	  * it on WAITING_DIALOG_DISMISS, or null for a null activity. Messages such as
	  * sendEmptyMessage(WAITING_DIALOG_SHOW) may be sent from any thread; the dialog is touched
	  * only when handleMessage runs on the main looper.
	  */
	 public static Handler getWaitingDialogHandler(final Activity activity, final CharSequence message, final boolean dialogCanceledOnTouchOutside,final DialogInterface.OnKeyListener onKeyListener) {
		 if(activity == null)
		 {
			 return null;
		 }
		 
		 // The no-argument Handler binds to the calling thread's looper, so this method must be
		 // called on the main thread. On another looper thread, handleMessage ignores every
		 // message; on a thread without a looper, the constructor throws.
		 return new Handler() {
				@Override
				public void handleMessage(Message msg){
					if(Looper.myLooper() == Looper.getMainLooper()) {
						switch(msg.what) {
							case WAITING_DIALOG_SHOW:
								try
								{
									// A show message while the dialog is visible does nothing, so
									// repeated show messages keep a single dialog; a finishing
									// activity gets no dialog.
									if(!activity.isFinishing() && (mWaitingDialog == null || !mWaitingDialog.isShowing()))
									{
										CharSequence showMessage = message;
										// A null or empty message falls back to the
										// R.string.wating resource.
										if(showMessage == null || message.equals("")) {
											showMessage = activity.getString(R.string.wating);
										}
										mWaitingDialog = new ProgressDialog(activity);
										// Back dismisses the dialog without consuming the event. A
										// ProgressDialog is cancelable by default, so its own back
										// handling also runs.
										mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
											@Override
											public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
												if(keyCode == KeyEvent.KEYCODE_BACK)
												{
													 // Back button dismisses the waiting dialog
													 dialog.dismiss();
													 if(onKeyListener != null)
													 {
														 onKeyListener.onKey(dialog, keyCode, event);
													 }
												}
												return false;
											}
										});
										
										if(mWaitingDialog != null)
										{
											mWaitingDialog.setMessage(showMessage);
											mWaitingDialog.setCanceledOnTouchOutside(dialogCanceledOnTouchOutside);
											mWaitingDialog.show();
										}
									}
								}
								catch(Exception ex)
								{
									DebugLog.log(ex);
								}
								break;
							case WAITING_DIALOG_DISMISS:
								try
								{
									// Skipped when the activity is finishing; the field is still
									// cleared below, so the next show builds a new dialog either
									// way.
									if(mWaitingDialog != null && mWaitingDialog.isShowing() && !activity.isFinishing())
									{
										mWaitingDialog.dismiss();
									}
								}
								catch(Exception ex)
								{
									DebugLog.log(ex);
								}
								// Cleared in every case, so a dismiss message with nothing showing
								// is a no-op and the next show message starts fresh.
								mWaitingDialog = null;
								break;
							default:
								break;
						}
					}
				}
			};
	 }
	 
	 /**
	  * Shared builder behind showMessageDialog3 and the resource-id showMessageDialog. It builds a
	  * prompt themed with Theme_AppCompat_Light, with an optional checkbox row and labels taken
	  * from resource ids. Unlike showMessageDialog2 it uses the standard title, which is left out
	  * when null or empty.
	  */
	 private static void configMessageDialog(final Context ct, final String title, final String  message, final boolean checkboxShow, final String checkboxDescriptor, final CompoundButton.OnCheckedChangeListener checkboxChangeListener, final int positiveBtnStringResId, final int negativeBtnStringResId , final DialogInterface.OnClickListener positiveBtnClickListener, final DialogInterface.OnClickListener negativeBtnClickListener) {
	     	try
	     	{
	     		if(ct != null)
	     		{
	     			((Activity)ct).runOnUiThread(new Runnable() {
	    				public void run() {
	    					Context context = ct.getApplicationContext();
	    					if(context != null)
		     				{
	    						// Get the layout from checkbox_footer_item.xml
		     			        View checkboxLayout = View.inflate(ct, R.layout.checkbox_footer_item, null);
		     			        
		     			        // Get the CheckBox
		     			        final CheckBox checkbox = (CheckBox)checkboxLayout.findViewById(R.id.checkBox_RememberSetting);
		     			        if(checkboxDescriptor != null && !checkboxDescriptor.equals(""))
		     			        {
		     			        	 TextView textView = (TextView) checkboxLayout.findViewById(R.id.textView_RememberSetting_Descriptor);
		     			        	 textView.setText(checkboxDescriptor);
		     			        }
		     			        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		 							@Override
		 							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		 								if(checkboxChangeListener != null)
		 								{
		 									checkboxChangeListener.onCheckedChanged(buttonView, isChecked);
		 								}
		 							}
		 						});
		     			        
		     			        // Show the AlertDialog
		     			        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(ct, R.style.Theme_AppCompat_Light));

		     		            alert.setCancelable(false);
		     		            if(title != null && !title.equals("")) {
		     		            		alert.setTitle(title);
		     		            }
		     		            alert.setMessage(message);
		     		            if(checkboxShow)
		     		            {
		     		            	alert.setView(checkboxLayout);
		     		            }

		     			       int posBtnStringResID ;
		     			        // Any id greater than 0 is used as given; 0 or a negative id picks
		     			        // R.string.yes, so passing 0 gives the yes label. A positive id
		     			        // that is not a string resource makes getString throw.
		     			        if(positiveBtnStringResId > 0)
		     			        {
		     			        	posBtnStringResID = positiveBtnStringResId;
		     			        }
		     			        else
		     			        {
		     			        	posBtnStringResID = R.string.yes;
		     			        }
		     			        // The button closes the dialog first and then passes the real
		     			        // dialog and the button constant to the listener; the negative
		     			        // button below works the same way.
		     			        alert.setPositiveButton(context.getResources().getString(posBtnStringResID), new DialogInterface.OnClickListener() {
		     		               public void onClick(DialogInterface dialog, int whichButton) {
		     			        	   	dialog.dismiss();
		     			        	   	if(positiveBtnClickListener != null)
		     			        	   	{
		     			        	   		positiveBtnClickListener.onClick(dialog, whichButton);
		     			        	   	}
		     			          }
		     			        });

		     			        int negBtnStringResID;
		     			        if(negativeBtnStringResId > 0)
		     			        {
		     			        	negBtnStringResID = negativeBtnStringResId;
		     			        }
		     			        else
		     			        {
		     			        	negBtnStringResID = R.string.no;
		     			        }
		     			        alert.setNegativeButton(context.getResources().getString(negBtnStringResID), new DialogInterface.OnClickListener() {
		     			        	public void onClick(DialogInterface dialog, int whichButton) {
		     			        		dialog.dismiss();
		     			        		if(negativeBtnClickListener != null)
		     			        		{
		     			        			negativeBtnClickListener.onClick(dialog, whichButton);
		     			        		}
		     			        	}
		     			        });
		     			      
		     			        AlertDialog alert1 = alert.create();
		     			        // The window type must be set before show(). TYPE_APPLICATION keeps
		     			        // the dialog on the activity's window, which needs no overlay
		     			        // permission.
		     			        alert1.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);  
		     			        alert1.show();
		     	 				
		     				}
	    				}
	    			});
	    			
	     		}
	    	}
	    	catch (Exception ex){
	    		DebugLog.log(ex);
	    	}
	     }
	 /**
	  * Prompt built like showMessageDialog2, but with text_image_dialog as the content view below
	  * the message and no checkbox. The title divider is always hidden, and null or empty labels
	  * fall back to yes and no.
	  */
	 public static void showMessageImageDialog(final Context ct, final String title,final String  message,final String positiveBtnString, final DialogInterface.OnClickListener positiveBtnClickListener, final String negativeBtnString, final DialogInterface.OnClickListener negativeBtnClickListener) {
	    	try
	     	{
	     		if(ct != null)
	     		{
	     			((Activity)ct).runOnUiThread(new Runnable() {
	    				public void run() {
	    					Context context = ct.getApplicationContext();
	    					if(context != null)
		     				{
	    						View textImageViewLayout = View.inflate(ct, R.layout.text_image_dialog, null);
	       
	         					View titleMessageView = View.inflate(ct, R.layout.component_custom_dialog_title, null);
	     			     		TextView textView = (TextView) titleMessageView.findViewById(R.id.textView_AlertTitle);
        						textView.setText(title);
        						textView.setTextAppearance(ct, android.R.style.TextAppearance_Medium);
	         					// Show the AlertDialog
		     			        AlertDialog.Builder alert = new AlertDialog.Builder(ct);

		     		            alert.setCancelable(false);
		     		            alert.setCustomTitle(titleMessageView); 
		     		            alert.setMessage(message);
		     		            // The content layout is attached exactly as inflated; nothing
		     		            // inside it is filled in here.
		     		            alert.setView(textImageViewLayout);
		     		            titleMessageView.findViewById(R.id.imageView_TitleDivider).setVisibility(View.GONE);

		     			        String posBtnString = positiveBtnString;
		     			        if(positiveBtnString == null || positiveBtnString.equals(""))
		     			        {
		     			        	posBtnString = context.getResources().getString(R.string.yes);
		     			        }
		     			        alert.setPositiveButton(posBtnString, new DialogInterface.OnClickListener() {
		     			            public void onClick(DialogInterface dialog, int whichButton) {
		     				        	dialog.dismiss();
		     				        	if(positiveBtnClickListener != null)
		     				        	{
		     				        		positiveBtnClickListener.onClick(dialog, whichButton);
		     				        	}
		     			          }
		     			        });

		     			        String negBtnString = negativeBtnString;
		     			        if(negativeBtnString == null || negativeBtnString.equals(""))
		     			        {
		     			        	negBtnString = context.getResources().getString(R.string.no);
		     			        	
		     			        }
		     			        alert.setNegativeButton(negBtnString, new DialogInterface.OnClickListener() {
		     			        	public void onClick(DialogInterface dialog, int whichButton) {
		     			        		dialog.dismiss();
		     			        		if(negativeBtnClickListener != null)
		     			        		{
		     			        			negativeBtnClickListener.onClick(dialog, whichButton);
		     			        		}
		     			          }
		     			     
		     			        });
		     			      
		     			        // A local variable that hides the static alertDialog, so this
		     			        // dialog is never stored there.
		     			        AlertDialog alertDialog = alert.create();
		     			      // The window type must be set before show(). TYPE_APPLICATION keeps
		     			      // the dialog on the activity's window, which needs no overlay
		     			      // permission.
		     			      alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);  
		     			      alertDialog.show();
	 	 			}
	    		}
	    		});
	    	}
	    	}
	    	catch (Exception ex){
	    		DebugLog.log(ex);
	    	}
	    }
}
