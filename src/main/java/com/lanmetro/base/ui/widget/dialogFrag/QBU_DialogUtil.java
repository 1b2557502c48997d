package com.lanmetro.base.ui.widget.dialogFrag;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Convenience functions to show QBU dialogs through QBU_DialogMgr.
 */
public final class QBU_DialogUtil {

    /**
     * Builds a multi-item dialog through QBU_DialogMgr and shows it at once, passing the caller's
     * text, item lists, icons, remember-setting checkbox and listeners through unchanged.
     */
    public static void showMultiItemDialogByHandler(Context ct, String title, String description,
            String subDescription, ArrayList<HashMap<String, Object>> arrayItemList,
            ArrayList<Integer> arrayItemIconList, boolean rememberSettingShow,
            boolean isRememberSetting, String checkboxDescriptor,
            CompoundButton.OnCheckedChangeListener rememberSettingChangeListener, View.OnClickListener cancelBtnClickListener,
            boolean cancelBtnShow, String cancelBtnDescriptor, View.OnClickListener listViewItemClickListener) {

        // Touching outside the dialog does not close it, so the user has to pick a list item or
        // press the cancel button when it is shown.
        QBU_DialogMgr.getInstance().createDialog(ct, QBU_DialogDef.multiItemDialog)
                .setTitle(title)
                .setMessage(description)
                .setSubMessage(subDescription)
                .setArrayItemList(arrayItemList)
                .setArrayItemIconList(arrayItemIconList)
                .setRememberSettingShow(rememberSettingShow)
                .setIsRememberSetting(isRememberSetting)
                .setCheckboxDescriptor(checkboxDescriptor)
                .setRememberSettingChangeListener(rememberSettingChangeListener)
                .setCancelBtnClickListener(cancelBtnClickListener)
                .setCancelBtnShow(cancelBtnShow).setCancelBtnDescriptor(cancelBtnDescriptor)
                .setListViewItemClickListener(listViewItemClickListener)
                .setCanceledOnTouchOutside(false).show();
    }

} // end of class
