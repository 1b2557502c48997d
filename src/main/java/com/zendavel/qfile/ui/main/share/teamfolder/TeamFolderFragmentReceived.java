/*
 * Drives the received team folder list. Item button actions go to the view model, and leave and
 * deny first stash the item and its position under a dialog id, then wait for the confirm click.
 * The view model reports results back through callbackToUI: CALLBACK_ID_1 refreshes the list and
 * CALLBACK_ID_4 opens a rename dialog. State shared across steps lives in two places, the view
 * model's intermediate data map keyed by dialog id and the editText field. Each dialog's data has
 * to be stored before the dialog appears, and it is read back on the OK click with the same array
 * layout it was stored with.
 */
package com.zendavel.qfile.ui.main.share.teamfolder;

import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder;
import com.zendavel.qfile.qsyncpro.teamfolder.TeamFolderDefineValue;
import com.zendavel.qfile.ui.base.BasisBottomSheetFragment;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;

/**
 * Lists team folders shared with the user. Leave and deny ask for confirmation through a dialog
 * first. When an accept comes back on callback CALLBACK_ID_4, the user is asked for a new name.
 */
public class TeamFolderFragmentReceived extends TeamFolderFragment {
    /**
     * Holds the input built by the most recent getDialogCustomView(DIALOG_ID_4) call; the
     * DIALOG_ID_4 OK handler reads its text.
     */
    private EditText editText;

    @Override
    public void onCreateViewModel() {
        super.onCreateViewModel();
        // Every view model callback is wrapped in a Runnable passed to runOnUiThread; ids not
        // handled in the switch reach default and are ignored.
        mVM = obtainViewModel(TeamFolderFragmentVM.class, new BasisInterface.FragmentUtils.ViewModelCallback() {
            @Override
            public void callbackToUI(int callbackID, Object... args) {
                runOnUiThread(TeamFolderFragmentReceived.this, new Runnable() {
                    @Override
                    public void run() {
                        switch (callbackID) {
                            // refresh the folder list
                            case CALLBACK_ID_1:
                                // From the view model these args are (count, getMoreData), for
                                // example (list size, last load-more flag) after a sort or (0,
                                // false) after a single-item operation.
                                refreshFolderList(args);
                                break;
                            // accepted folder name already exists, ask for a new name
                            case CALLBACK_ID_4:
                                // The view model sends four args: [0] the name shown in the
                                // message, [1] the prefill text, [2] the item, [3] its position;
                                // in the shown call both [0] and [1] are the item's getName().
                                String name = (String) args[0];
                                Object myData[] = new Object[3];
                                myData[0] = (String) args[1];
                                myData[1] = (qbox_team_folder.TeamFolderItem) args[2];
                                // The cast unboxes an Integer, so a null in args[3] would throw
                                // here before any dialog is shown.
                                int position = (int) args[3];
                                myData[2] = position;
                                // This must be stored before the dialog call.
                                // getDialogCustomView(DIALOG_ID_4) is evaluated as an argument of that
                                // call and reads this array. The layout is [0] prefill text, [1]
                                // item, [2] position.
                                mVM.setIntermediateData(DIALOG_ID_4, myData);
                                // Only a positive listener is given; cancel passes null, so
                                // dismissing leaves the stored DIALOG_ID_4 data in place until the
                                // next conflict overwrites it.
                                QBU_DialogManagerV2.showEditTextDialog(getParentFragment().getContext(),
                                        DIALOG_ID_4,
                                        getString(R.string.rename),
                                        getString(R.string.team_folder_name_exists, name),
                                        android.R.string.ok,
                                        android.R.string.cancel,
                                        getDialogPositiveOnClickListener(DIALOG_ID_4),
                                        null,
                                        getDialogCustomView(DIALOG_ID_4));
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void setOnItemEventListenerForReceived(TeamFolderDefineValue.ShareBtnAction action, qbox_team_folder.TeamFolderItem tfi, int index) {
        super.setOnItemEventListenerForReceived(action, tfi, index);

        // Remove and accept run at once, while leave and deny only show a confirmation here and
        // act later in getDialogPositiveOnClickListener.
        switch (action) {
            case SHARE_BTN_ACTION_LEAVE:
                // Stored as [0] item, [1] index, which is the layout the DIALOG_ID_3 case of the
                // OK listener casts back.
                mVM.setIntermediateData(DIALOG_ID_3, tfi, index);
                QBU_DialogManagerV2.showMessageDialog_2Btn(getContext(),
                        DIALOG_ID_3,
                        getString(R.string.team_folder_manager),
                        getString(R.string.leave_team_folder_message, tfi.getDisplayName()),
                        0, null,
                        true, R.string.ok, getDialogPositiveOnClickListener(DIALOG_ID_3),
                        true, R.string.cancel, null,
                        true, true, null);
                break;
            case SHARE_BTN_ACTION_REMOVE:
                // No confirmation; if another view model task is still running, the view model
                // drops this request without any callback.
                mVM.doRemoveOperation(tfi, index);
                break;
            case SHARE_BTN_ACTION_ACCEPT:
                mVM.doAcceptOperation(tfi, index);
                break;
            case SHARE_BTN_ACTION_DENY:
                // Same [0] item, [1] index layout as leave, read back by the DIALOG_ID_2 case.
                mVM.setIntermediateData(DIALOG_ID_2, tfi, index);
                QBU_DialogManagerV2.showMessageDialog_2Btn(getContext(),
                        DIALOG_ID_2,
                        getString(R.string.team_folder_manager),
                        getString(R.string.reject_team_folder_message, tfi.getDisplayName()),
                        0, null,
                        true, R.string.ok, getDialogPositiveOnClickListener(DIALOG_ID_2),
                        true, R.string.cancel, null,
                        true, true, null);
                break;
        }
    }

    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(int dialogID) {
        // The listener reads the stored array only when the button is clicked, so it acts on
        // whatever was last stored for that dialog id, not on the values present when the listener
        // was built.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (dialogID) {
                    // leave team folder
                    case DIALOG_ID_3:
                        Object[] data = mVM.getIntermediateDataMap(DIALOG_ID_3);
                        // The Integer is auto-unboxed for the int parameter.
                        mVM.doLeaveOperation((qbox_team_folder.TeamFolderItem) data[0], (Integer) data[1]);
                        break;
                    // rename and accept team folder
                    case DIALOG_ID_4:
                        Object target[] = mVM.getIntermediateDataMap(DIALOG_ID_4);
                        qbox_team_folder.TeamFolderItem tfi = (qbox_team_folder.TeamFolderItem) target[1];
                        // editText is the field built by getDialogCustomView(DIALOG_ID_4). The item
                        // here is the same object held in the view model's list, so the typed name
                        // is set on the list item itself before the accept is sent.
                        tfi.setDisplayName(editText.getText().toString());
                        mVM.doAcceptOperation(tfi, (Integer) target[2]);
                        break;
                    // reject team folder
                    case DIALOG_ID_2:
                        Object target2[] = mVM.getIntermediateDataMap(DIALOG_ID_2);
                        mVM.doDenyOperation((qbox_team_folder.TeamFolderItem) target2[0], (Integer) target2[1]);
                        break;
                }
            }
        };
    }

    @Override
    public View getDialogCustomView(int dialogID) {
        View view = null;
        // Only DIALOG_ID_4 gets a custom view; every other id returns null.
        switch (dialogID) {
            case DIALOG_ID_4: {
                Object target[] = mVM.getIntermediateDataMap(DIALOG_ID_4);
                String myFolder = (String) target[0];
                // A new EditText replaces the field on every call, so the OK handler always reads
                // the field from the most recently built dialog.
                editText = new EditText(getActivity());
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.dn_editText_colorAccent));

                // target[0] is passed as the text for the field, taken from the array stored just
                // before showEditTextDialog was called.
                view = QBU_DialogManagerV2.getEditTextDialogView(getParentFragment().getContext(),
                        TeamFolderFragmentReceived.this, editText, true, myFolder);
            }
            break;
        }
        return view;
    }

    @Override
    public void onBottomSheetMenuClick(BasisBottomSheetFragment.MenuItemData menuItem, Object mObject) {
        // Only delegates to the parent; no received-specific menu handling is added.
        super.onBottomSheetMenuClick(menuItem, mObject);
    }
}
