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
 * first. When an accept comes back on callback 6315134, the user is asked for a new name.
 */
public class TeamFolderFragmentReceived extends TeamFolderFragment {
    private EditText editText;

    @Override
    public void onCreateViewModel() {
        super.onCreateViewModel();
        mVM = obtainViewModel(TeamFolderFragmentVM.class, new BasisInterface.FragmentUtils.ViewModelCallback() {
            @Override
            public void callbackToUI(int callbackID, Object... args) {
                // Callbacks from the view model may arrive off the main thread. Both cases touch
                // views or show dialogs, so they are posted to the UI thread.
                runOnUiThread(TeamFolderFragmentReceived.this, new Runnable() {
                    @Override
                    public void run() {
                        switch (callbackID) {
                            // refresh the folder list
                            case 6315131:
                                refreshFolderList(args);
                                break;
                            // accepted folder name already exists, ask for a new name
                            case 6315134:
                                // args holds: the name shown in the message, the text to prefill,
                                // the item, and its list position.
                                String name = (String) args[0];
                                Object myData[] = new Object[3];
                                myData[0] = (String) args[1];
                                myData[1] = (qbox_team_folder.TeamFolderItem) args[2];
                                int position = (int) args[3];
                                myData[2] = position;
                                // This must be stored before the dialog call.
                                // getDialogCustomView(1459284) is evaluated as an argument of that
                                // call and reads this array. The layout is [0] prefill text, [1]
                                // item, [2] position.
                                mVM.setIntermediateData(1459284, myData);
                                QBU_DialogManagerV2.showEditTextDialog(getParentFragment().getContext(),
                                        1459284,
                                        getString(R.string.rename),
                                        getString(R.string.team_folder_name_exists, name),
                                        android.R.string.ok,
                                        android.R.string.cancel,
                                        getDialogPositiveOnClickListener(1459284),
                                        null,
                                        getDialogCustomView(1459284));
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

        // Leave and deny only stash the item and index under their dialog id and wait for OK.
        // Remove and accept go straight to the view model.
        switch (action) {
            case SHARE_BTN_ACTION_LEAVE:
                mVM.setIntermediateData(1459283, tfi, index);
                QBU_DialogManagerV2.showMessageDialog_2Btn(getContext(),
                        1459283,
                        getString(R.string.team_folder_manager),
                        getString(R.string.leave_team_folder_message, tfi.getDisplayName()),
                        0, null,
                        true, R.string.ok, getDialogPositiveOnClickListener(1459283),
                        true, R.string.cancel, null,
                        true, true, null);
                break;
            case SHARE_BTN_ACTION_REMOVE:
                mVM.doRemoveOperation(tfi, index);
                break;
            case SHARE_BTN_ACTION_ACCEPT:
                mVM.doAcceptOperation(tfi, index);
                break;
            case SHARE_BTN_ACTION_DENY:
                mVM.setIntermediateData(1459282, tfi, index);
                QBU_DialogManagerV2.showMessageDialog_2Btn(getContext(),
                        1459282,
                        getString(R.string.team_folder_manager),
                        getString(R.string.reject_team_folder_message, tfi.getDisplayName()),
                        0, null,
                        true, R.string.ok, getDialogPositiveOnClickListener(1459282),
                        true, R.string.cancel, null,
                        true, true, null);
                break;
        }
    }

    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(int dialogID) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each case reads back the array stored under the same dialog id. Leave and deny
                // store [item, index]; rename stores [text, item, index].
                switch (dialogID) {
                    // leave team folder
                    case 1459283:
                        Object[] data = mVM.getIntermediateDataMap(1459283);
                        mVM.doLeaveOperation((qbox_team_folder.TeamFolderItem) data[0], (Integer) data[1]);
                        break;
                    // rename and accept team folder
                    case 1459284:
                        Object target[] = mVM.getIntermediateDataMap(1459284);
                        qbox_team_folder.TeamFolderItem tfi = (qbox_team_folder.TeamFolderItem) target[1];
                        // editText is the field built by getDialogCustomView(1459284). The item
                        // here is the same object held in the view model's list, so the typed name
                        // is set on the list item itself before the accept is sent.
                        tfi.setDisplayName(editText.getText().toString());
                        mVM.doAcceptOperation(tfi, (Integer) target[2]);
                        break;
                    // reject team folder
                    case 1459282:
                        Object target2[] = mVM.getIntermediateDataMap(1459282);
                        mVM.doDenyOperation((qbox_team_folder.TeamFolderItem) target2[0], (Integer) target2[1]);
                        break;
                }
            }
        };
    }

    @Override
    public View getDialogCustomView(int dialogID) {
        View view = null;
        switch (dialogID) {
            case 1459284: {
                Object target[] = mVM.getIntermediateDataMap(1459284);
                String myFolder = (String) target[0];
                // A new field is made each time the dialog view is built. The positive listener
                // therefore reads the field of the most recent rename dialog.
                editText = new EditText(getActivity());
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.dn_editText_colorAccent));

                view = QBU_DialogManagerV2.getEditTextDialogView(getParentFragment().getContext(),
                        TeamFolderFragmentReceived.this, editText, true, myFolder);
            }
            break;
        }
        return view;
    }

    @Override
    public void onBottomSheetMenuClick(BasisBottomSheetFragment.MenuItemData menuItem, Object mObject) {
        super.onBottomSheetMenuClick(menuItem, mObject);
    }
}
