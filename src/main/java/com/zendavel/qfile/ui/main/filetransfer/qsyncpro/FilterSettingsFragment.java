/*
 * Lets the user edit the list of file name filters for one sync server and then save it. The
 * fragment draws the list, takes new filters from a text field and delete taps from list rows, and
 * passes each change to FilterSettingsFragmentVM. The view model keeps the shown set plus sets of
 * pending additions and removals. It answers through callbackToUI with one of the three
 * CALLBACK_ID values, and the fragment acts on each one on the UI thread: it redraws the list,
 * shows or hides a progress dialog, or closes the screen. Nothing is written until the save menu
 * item calls apply.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.ui.base.BasisFragment;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView;

public class FilterSettingsFragment extends BasisFragment {
    /**
     * Argument key holding a server id; it is read only when the shared sync status has no valid
     * server id.
     */
    public static final String KEY_SERVER_ID = "key_server_id";
    /**
     * Callback ids sent by the view model; the switch in onCreateViewModel handles exactly these
     * three.
     */
    public static final int CALLBACK_ID_FOLDER_VIEW_UPDATE = 394610;
    public static final int CALLBACK_ID_PROGRESS_DLG = 394611;
    public static final int CALLBACK_ID_FINISH_FRAGMENT = 394612;
    /**
     * View id reported by list row events that asks for the row's filter to be removed.
     */
    public static final int FOLDER_VIEW_ACTION_DELETE = 1;

    /**
     * These ids let getDialogPositiveOnClickListener tell which of the two confirm dialogs was
     * accepted.
     */
    private static final int DIALOG_ID_CHECK_MODIFY_ITEM = 395610;
    private static final int DIALOG_ID_RESET_TO_DEFAULT = 395611;

    private FilterSettingsFragmentVM mVM;

    private QBU_FolderView mFileListView;
    private Button mButtonReset;

    private TextInputLayout mTextInputLayout;
    private EditText mEditText;

    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder builder) {
        return builder.setLayoutRes(R.layout.fragment_filter_settings)
                .setToolbarTitleRes(R.string.filter_settings)
                .setOptionMenuId(R.menu.fragment_file_filter_setting);
    }

    @Override
    public void onCreateViewModel() {
        super.onCreateViewModel();

        // The view model can call back from its save job's worker thread, so every branch is
        // posted to the UI thread before it touches any view.
        mVM = obtainViewModel(FilterSettingsFragmentVM.class, new BasisInterface.FragmentUtils.ViewModelCallback() {
            @Override
            public void callbackToUI(final int callbackID, final Object... object) {
                runOnUiThread(FilterSettingsFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        switch (callbackID){
                            case CALLBACK_ID_FOLDER_VIEW_UPDATE:
                                // Rebuilds the whole list from the view model's current set, in
                                // its iteration order, so a filter inserted at the front of the
                                // set appears at the top. The filter string is passed as the row's
                                // data because the delete handler casts that data back to String.
                                if(mVM.mFilterHashSet != null && mVM.mFilterHashSet.size() > 0){
                                    mFileListView.clearAllChild(false);
                                    for(String sfilter : mVM.mFilterHashSet){
                                        mFileListView.addItem(QBU_FolderView.ViewType.VIEW_TYPE_FILE.ordinal(), sfilter, false, sfilter, true, true, 0);
                                    }
                                    mFileListView.notifyDataSetChanged();
                                }else{
                                    // An empty set clears the rows directly instead of adding
                                    // nothing and notifying.
                                    mFileListView.clearAllChild(true);
                                }
                                break;
                            case CALLBACK_ID_PROGRESS_DLG:
                                // Only a Boolean first argument is acted on: true shows the
                                // progress dialog and false closes it; any other payload is
                                // ignored.
                                if(object != null && object.length > 0 ){
                                    if(object[0] instanceof Boolean){
                                        boolean bShow = (Boolean) object[0];
                                        if(bShow){
                                            QBU_DialogManagerV2.showColorfulProgressDialog(getContext(), true, true, null, null);
                                        }else{
                                            QBU_DialogManagerV2.closeColorfulProgressDialog(getContext());
                                        }
                                    }
                                }
                                break;
                            case CALLBACK_ID_FINISH_FRAGMENT:
                                SimplifyUtils.Fragments.finishFragment(findManageFragmentHost());
                                break;
                        }
                    }
                });
            }
        });

    }

    @Override
    protected void doOnViewCreated(View view, Bundle savedInstanceState) {
        mFileListView = view.findViewById(R.id.qbu_flgv_recyclerview);
        mButtonReset = view.findViewById(R.id.btn_reset);
        mTextInputLayout = view.findViewById(R.id.new_filter_text_input_layout);
        mEditText = view.findViewById(R.id.new_filter_condition);

        initFolderView();

        mTextInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank text is ignored. Otherwise the text is inserted at the top and the list is
                // redrawn, while the field keeps its text.
                if(mEditText != null &&  !TextUtils.isEmpty(mEditText.getText())){
                    mVM.insert(mEditText.getText().toString(), true);
                }
            }
        });

        mButtonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog only asks; the reset itself happens in the positive listener for
                // DIALOG_ID_RESET_TO_DEFAULT.
                QBU_DialogManagerV2.showMessageDialog_2Btn(getContext(), DIALOG_ID_RESET_TO_DEFAULT, getString(R.string.str_warning), getString(R.string.are_you_sure_you_want_to_remove_all_items), 0,
                        null, true, R.string.yes, getDialogPositiveOnClickListener(DIALOG_ID_RESET_TO_DEFAULT), true, R.string.no, null, true, true, null);
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While the field is empty, the add icon is deactivated and greyed out; once it
                // has text, the icon is activated and tinted blue.
                if(s.toString().equals("")){
                    mTextInputLayout.setEndIconActivated(false);
                    ColorStateList colorStateList = ColorStateList.valueOf((ContextCompat.getColor(getContext(), R.color.dn_colorDisable)));
                    mTextInputLayout.setEndIconTintList(colorStateList);
                }else {
                    mTextInputLayout.setEndIconActivated(true);
                    ColorStateList colorStateList = ColorStateList.valueOf((ContextCompat.getColor(getContext(), R.color.dn_mainBlue)));
                    mTextInputLayout.setEndIconTintList(colorStateList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Setting the field to its own text fires the watcher once, so the add icon starts in the
        // state that matches any text already present, such as text restored with the view.
        mEditText.setText(mEditText.getText());

        // Fall back to the server id passed in the arguments
        String serverUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
        // The argument is read only when the shared status returns an empty id. The save handler
        // repeats the same lookup, so loading and saving use the same server id.
        if(serverUniqueId.isEmpty() && getArguments() != null && getArguments().containsKey(KEY_SERVER_ID)) {
            serverUniqueId = getArguments().getString(KEY_SERVER_ID);
        }
        // Only a newly created fragment reloads filters from the database; otherwise the view
        // model's existing sets, including unsaved edits, are just redrawn.
        mVM.getFilterList(isFragmentNewBorn(), serverUniqueId);
    }

    @Override
    protected void doOnViewDestroyed() {
        //no-op
    }

    @Override
    protected boolean doOnOptionItemSelected(int menuItemId) {
        if(menuItemId == R.id.action_save){
            String serverUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
            if(serverUniqueId.isEmpty() && getArguments() != null && getArguments().containsKey(KEY_SERVER_ID)) {
                serverUniqueId = getArguments().getString(KEY_SERVER_ID);
            }

            // Saving runs as a background job in the view model, and the screen closes only after
            // that job reports success.
            mVM.apply(serverUniqueId);
        }
        // Returns true for every menu item, not only for save.
        return true;
    }

    @Override
    public boolean doOnBackPress() {
        boolean ret = false;
        // Back is consumed and a discard warning is shown when there are pending additions,
        // pending removals or text in the field; otherwise false lets normal back handling close
        // the screen.
        if(mVM.mFilterAddHashSet.size() > 0 || mVM.mFilterRemoveHashSet.size() > 0 || SyncUtils.isStringNotEmpty(mEditText.getText().toString())){
            QBU_DialogManagerV2.showMessageDialog_2Btn(getContext(), DIALOG_ID_CHECK_MODIFY_ITEM, "", getString(R.string.notifiy_context_would_be_lost), 0,
                    null, true, R.string.yes, getDialogPositiveOnClickListener(DIALOG_ID_CHECK_MODIFY_ITEM), true, R.string.no, null, true, true, null);
            ret = true;
        }
        return ret;
    }

    /**
     * The row click, long click, end-of-data, info and multi-select listeners are required by the
     * folder view factory, but they add nothing here beyond the default long-click behaviour.
     */
    private QBU_RecycleView.OnItemClickListener mOnItemClickListener = new QBU_RecycleView.OnItemClickListener() {
        @Override
        public void onItemClick(int position, Object attachedObject) {
            //no-op
        }

    };

    private QBU_RecycleView.OnItemLongClickListener mOnItemLongClickListener =  new QBU_RecycleView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(int position, Object attachedObject) {
            return QBU_RecycleView.OnItemLongClickListener.super.onItemLongClick(position, attachedObject);
        }
    };

    private QBU_RecycleView.OnDataEndReachedListener mOnDataEndReachedListener = new QBU_RecycleView.OnDataEndReachedListener() {
        @Override
        public void OnDataEndReached(int listSize) {
            //no-op
        }
    };

    private QBU_RecycleView.OnItemInfoClickListener mOnItemInfoClickListener = new QBU_RecycleView.OnItemInfoClickListener() {
        @Override
        public void OnItemInfoClick(int position, View Anchor, Object attachedObject) {
        }
    };

    private QBU_RecycleView.OnItemSelectListener mOnItemClickInMultipleModeCallbackListener = new QBU_RecycleView.OnItemSelectListener(){
        @Override
        public void onItemSelect(int position, boolean selected, Object itemObject) {
            //no-op
        }
    };

    private void initFolderView(){
        mFileListView = SimplifyUtils.FolderView.newInstance(this, mOnItemClickListener, mOnItemLongClickListener, mOnDataEndReachedListener, mOnItemInfoClickListener, mOnItemClickInMultipleModeCallbackListener);
        // Rows use the filter item layout and ViewHolderFileFilter, registered under the file view
        // type that the update callback uses when it adds items.
        mFileListView.registerCustomViewType(QBU_FolderView.ViewType.VIEW_TYPE_FILE.ordinal(), 1 , R.layout.fragment_filter_setting_item, ViewHolderFileFilter.class);
        mFileListView.setDisPlayMode(1);
        mFileListView.setOnItemEventListener(new QBU_RecycleView.OnItemEventListener() {
            @Override
            public void OnItemEvent(int eventType, int viewID, View view, Object objectData) {
                // Only the delete action is handled: the row's data is its filter string, which is
                // removed from the view model before the list is redrawn.
                switch (viewID) {
                    case FOLDER_VIEW_ACTION_DELETE:
                        String strFilter = (String) objectData;
                        mVM.delete(strFilter, true);
                        break;
                }
            }
        });
    }

    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(final int dialogId) {

        return new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (dialogId){
                    case DIALOG_ID_CHECK_MODIFY_ITEM:
                        // Leaving without saving drops the pending add and remove sets, because
                        // only apply writes them.
                        SimplifyUtils.Fragments.finishFragment(findManageFragmentHost());
                        break;
                    case DIALOG_ID_RESET_TO_DEFAULT:
                        // Every current filter is first moved to the remove set without a redraw;
                        // then resetToDefault puts each default back and redraws once. For
                        // example, if the list is {a, *.tmp} and the defaults were only *.tmp, the
                        // result is list {*.tmp}, remove set {a} and add set {*.tmp}.
                        mVM.deleteAll(false);
                        mVM.resetToDefault();
                        break;
                }
            }
        };
    }

}
