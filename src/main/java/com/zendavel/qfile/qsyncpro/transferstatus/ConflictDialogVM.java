/*
 * Builds and shows a one-button dialog that asks how to resolve a sync conflict between a local
 * file and its NAS copy. showConflictDialog stores the conflict item and its local and remote
 * files in fields. It then passes the view from getDialogCustomView and the Apply listener to the
 * dialog manager, so the fields must be set before the view is built. The view offers rename or
 * replace choices as radio buttons, a save-as-default checkbox, and an expandable panel with path,
 * modify times and sizes. The chosen index and checkbox state stay in this view model for the
 * getters to read, while Apply hands the stored item to SyncFileConflictPolicy.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.util.FileSizeConvert;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogCallback;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.common.library.util.QCL_HelperUtil;

import org.apache.commons.io.FilenameUtils;

/**
 * Acts as the dialog callback: both overrides ignore the id they are given and build everything
 * from the fields below.
 */
public class ConflictDialogVM extends BasisInterface.FragmentUtils.BasisViewModel implements QBU_DialogCallback {

    /**
     * Option sizes in dp, turned into pixels for the current screen density when each radio button
     * is built.
     */
    private static final float UI_OPTION_PADDING_LEFT_RIGHT = 24f;
    private static final float UI_OPTION_MIN_HEIGHT = 48f;
    private static final float UI_OPTION_PADDING_TOP_BOTTOM = 8f;

    /**
     * Id under which the dialog manager shows this dialog; the same id is passed to
     * getDialogCustomView and getDialogPositiveOnClickListener.
     */
    public static int DIALOG_ID_1 = 4273101;
    /**
     * Position of the checked option in the list built for the current sync method, so the same
     * number means different choices: 1 is replace-on-NAS for upload-only, replace-local for
     * download-only and rename-local otherwise.
     */
    private int optionSelectIndex = 0;
    /**
     * Not reset by showConflictDialog, so the checkbox keeps its last state from one conflict to
     * the next.
     */
    private boolean isCheckSaveAsDefaultSetting = false;
    /**
     * Kept across inflations and dialogs so the detail panel reopens expanded or collapsed as it
     * was last left.
     */
    private boolean isViewDetailShown = false;
    private QsyncItem localItem;
    private QsyncItem remoteItem;
    private SyncFileConflictPolicy.TaskActionItem headItem;

    /**
     * headItem must not be null: its items are read here and its syncMethod decides the options.
     * The selection returns to the first option on every call, while the checkbox and panel states
     * carry over.
     */
    public void showConflictDialog(Context context, String title, String message, SyncFileConflictPolicy.TaskActionItem headItem, boolean cancelable) {

        this.optionSelectIndex = 0;
        this.localItem = headItem.mQsyncItem;
        this.remoteItem = headItem.mRemoteItem;
        this.headItem = headItem;

        QBU_DialogManagerV2.showMessageDialog_1Btn(context,
                ConflictDialogVM.DIALOG_ID_1,
                title,
                message,
                cancelable,
                getDialogCustomView(DIALOG_ID_1),
                R.string.apply,
                getDialogPositiveOnClickListener(DIALOG_ID_1));
    }

    /**
     * Animates a 200 ms turn to 180 degrees when the view sits at 0, otherwise back to 0, and
     * returns true only when it turned to 180.
     */
    private boolean toggleArrow(View view) {
        if (view.getRotation() == 0) {
            view.animate().setDuration(200).rotation(180);
            return true;
        } else {
            view.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    /**
     * Shared by all option buttons; each button's id is its position in the option list, so a
     * click stores that position as the selection.
     */
    private View.OnClickListener mButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = v.getId();
            optionSelectIndex = index;
        }
    };

    public int getOptionSelectIndex() {
        return optionSelectIndex;
    }

    public boolean isCheckSaveAsDefaultSetting() {
        return isCheckSaveAsDefaultSetting;
    }

    /**
     * Apply passes only the stored conflict item to the policy singleton; the selected index and
     * checkbox state are not passed and stay readable through the getters above.
     */
    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(int id) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SyncFileConflictPolicy.getInstance(BasisInterface.FragmentUtils.BasisVM.applicationContext).conflictSelectApply(headItem);
            }
        };
    }

    @Override
    public View getDialogCustomView(int id) {
        // The top activity is preferred; the application context is used only when the dialog
        // manager reports none.
        Context context = QBU_DialogMgr.getInstance().getTopActivity();
        if (context == null) {
            // to avoid null pointer exception, fallback to application context.
            context = applicationContext;
        }

        // A fresh view is inflated on every call, so expansion, selection and checkbox state are
        // restored from fields rather than from an earlier view.
        View view = View.inflate(context, R.layout.dialog_qsync_conflict, null);
        final View viewDetail = view.findViewById(R.id.expansion_lyt_expand_text);

        if (viewDetail != null) {
            viewDetail.setVisibility(isViewDetailShown ? View.VISIBLE : View.GONE);
        }

        View inner = view.findViewById(R.id.activity_expansion_panels_nested_scroll_view);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int contentHeight;
        // The scrolling content gets half the screen height in landscape and 60% in portrait, for
        // example 1404 px on a 1080×2340 portrait screen and 540 px when that screen is turned to
        // landscape.
        if (dm.widthPixels > dm.heightPixels) {
            contentHeight = (int) Math.round(dm.heightPixels * 0.5);
        } else {
            contentHeight = (int) Math.round(dm.heightPixels * 0.6);
        }
        ViewGroup.LayoutParams layoutParam = inner.getLayoutParams();
        layoutParam.height = contentHeight;
        inner.setLayoutParams(layoutParam);

        final ImageView imageButtonToggleText = (ImageView) view.findViewById(R.id.activity_expansion_panels_btn_toggle_text);
        // Turns the new view's arrow once when the panel starts open, so arrow and panel agree.
        if (isViewDetailShown) {
            toggleArrow(imageButtonToggleText);
        }
        imageButtonToggleText.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is flipped after the visibility and arrow, and only when the panel
                // exists, so the next inflation restores the same state.
                if (viewDetail != null) {
                    viewDetail.setVisibility(isViewDetailShown ? View.GONE : View.VISIBLE);
                    toggleArrow(imageButtonToggleText);
                    isViewDetailShown = !isViewDetailShown;
                }
            }
        });

        ViewGroup conflictOptionGroup = (ViewGroup)view.findViewById(R.id.conflict_sync_option);

        // Converts dp to pixels for the current density; at density 2.0 the 48 dp minimum height
        // becomes 96 px and the 24 dp side padding 48 px.
        float minHeightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                ConflictDialogVM.UI_OPTION_MIN_HEIGHT,
                context.getResources().getDisplayMetrics());
        float verticalPaddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                ConflictDialogVM.UI_OPTION_PADDING_TOP_BOTTOM,
                context.getResources().getDisplayMetrics());
        float horizontalPaddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                ConflictDialogVM.UI_OPTION_PADDING_LEFT_RIGHT,
                context.getResources().getDisplayMetrics());

        String[] optionStrings;

        // One-way methods get two choices acting on the side they write to; any other method gets
        // all four, NAS rename first.
        switch (this.headItem.syncMethod) {
            case UploadOnly:
                optionStrings = new String[] {
                        context.getString(R.string.app_rename_file_on_the_nas),
                        context.getString(R.string.app_replace_file_on_the_nas_with_local_file)
                };
                break;
            case DownloadOnly:
                optionStrings = new String[] {
                        context.getString(R.string.app_rename_local_file),
                        context.getString(R.string.app_replace_local_file_with_file_on_the_nas)
                };
                break;
            default:
                optionStrings = new String[] {
                        context.getString(R.string.app_rename_file_on_the_nas),
                        context.getString(R.string.app_rename_local_file),
                        context.getString(R.string.app_replace_file_on_the_nas_with_local_file),
                        context.getString(R.string.app_replace_local_file_with_file_on_the_nas)
                };
                break;
        }

        int index = this.optionSelectIndex;

        for (int i = 0; i < optionStrings.length; i++) {
            String s = optionStrings[i];
            RadioButton optionButton = new RadioButton(context);
            optionButton.setButtonTintList(getRadioButtonGeneralColorStateList(context));
            // The id equals the position in optionStrings, which mButtonOnClickListener stores as
            // the selection.
            optionButton.setId(i);
            optionButton.setText(s);
            optionButton.setTextAppearance(android.R.style.TextAppearance_Medium);
            optionButton.setTextColor(context.getColor(R.color.qbu_textColorPrimary));
            optionButton.setOnClickListener(mButtonOnClickListener);
            optionButton.setMinHeight(Math.round(minHeightPx));
            optionButton.setPadding(Math.round(horizontalPaddingPx), Math.round(verticalPaddingPx), Math.round(horizontalPaddingPx), Math.round(verticalPaddingPx));

            // If the stored index is outside this list, no option starts checked.
            if (i == index) {
                optionButton.setChecked(true);
            }

            conflictOptionGroup.addView(optionButton);
        }

        final CheckBox saveAsDefaultBox = (CheckBox)view.findViewById(R.id.checkbox_save_as_default);
        // Restored from the field, and every later change is written back to it.
        saveAsDefaultBox.setChecked(isCheckSaveAsDefaultSetting);
        saveAsDefaultBox.setButtonTintList(getRadioButtonGeneralColorStateList(context));
        saveAsDefaultBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckSaveAsDefaultSetting = isChecked;
            }
        });

        // Only the local path is shown: /sdcard/Sync/a.txt gives the name a.txt and the folder
        // /sdcard/Sync/ with its trailing separator.
        if (this.localItem != null) {
            String path = this.localItem.getLocalPath();

            String filename = FilenameUtils.getName(path);
            String folder = FilenameUtils.getFullPath(path);

            TextView filenameView = (TextView) view.findViewById(R.id.file_name);
            if (filenameView != null) {
                filenameView.setText(filename);
            }

            TextView fileview = (TextView) view.findViewById(R.id.folder_name);
            if (fileview != null) {
                fileview.setText(folder);
            }
        }

        // The local side shows the local modify time, the remote side the item's time; either call
        // does nothing when its item is null.
        fillDetailItemInfo(true, view, localItem, R.id.local_modify_time, R.id.local_file_size);
        fillDetailItemInfo(false, view, remoteItem, R.id.remote_modify_time, R.id.remote_file_size);

        return view;
    }

    /**
     * Writes a formatted modify time and a readable size into the two given views, skipping any
     * view the layout lacks.
     */
    private void fillDetailItemInfo(boolean isLocalItem, View view, QsyncItem item, int modifyTimeId, int sizeId) {
        if (item == null) {
            return;
        }

        String modified = "";

        if (isLocalItem) {
            // An empty time string leaves the date blank; otherwise it must be text Long.parseLong
            // accepts, or a NumberFormatException is thrown.
            if (!item.getLocalLastModifyTime().isEmpty()) {
                modified = QCL_HelperUtil.transferTimeFormat(Long.parseLong(item.getLocalLastModifyTime()));
            }
        } else {
            if (!item.getTime().isEmpty()) {
                modified = QCL_HelperUtil.transferTimeFormat(Long.parseLong(item.getTime()));
            }
        }

        String size = item.getSize();
        if (size != null) {
            // A null size shows nothing, while an empty one counts as 0 bytes before conversion;
            // non-numeric text makes parseLong throw.
            long value = Long.parseLong(size.isEmpty() ? "0" : size);
            size = FileSizeConvert.convertToStringRepresentation(value);
        } else {
            size = "";
        }

        TextView dateview = (TextView) view.findViewById(modifyTimeId);
        if (dateview != null) {
            dateview.setText(modified);
        }

        TextView filesizeview = (TextView) view.findViewById(sizeId);
        if (filesizeview != null) {
            filesizeview.setText(size);
        }
    }

    /**
     * Tint for the radio buttons and the checkbox: the first color while checked, the second
     * otherwise, since a ColorStateList uses the first state that matches.
     */
    private static ColorStateList getRadioButtonGeneralColorStateList(Context ctx) {
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked},
                new int[] { -android.R.attr.state_checked}
        };

        int[] colors = new int[] {
                ContextCompat.getColor(ctx, R.color.qbu_switch_colorAccent),
                ContextCompat.getColor(ctx, R.color.dn_editText_colorAccent)
        };

        return new ColorStateList(states, colors);
    }
}
