/*
 * Builders that fill one dialog-data object through chained setters and then show it through the
 * dialog manager singleton. The base holds the context, manager and data; each setter writes one
 * field of the data and returns the builder as its own subtype, so a chain keeps the subtype's
 * setters. ButtonBuilder adds message and button fields for data types derived from the message
 * data, and the message and single-choice builders use it. The multi-item builder extends the base
 * directly. Calling createMainLoopDialog or showAndGetDialog after the setters shows the dialog.
 */
package com.lanmetro.base.uiv2.widget.dialog.manager.builder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;

import com.lanmetro.base.ui.widget.dialogFrag.builder.DialogBuilderBase;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogDef;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;

import java.util.ArrayList;
import java.util.HashMap;

/** Fills in one dialog's data and hands it to the dialog manager. */
public abstract class QBU_DialogBuilderBase<B extends QBU_DialogBuilderBase<B, D>, D extends QBU_DialogDef.DialogData> extends DialogBuilderBase {

    /**
     * Receives the dialog that showAndGetDialog showed; it is not called when no dialog was made.
     */
    public interface OnDialogInstCallback {
        void onShowDialog(Dialog dialog);
    }

    protected final Context context;
    /**
     * Each builder has one data object, created by the concrete builder's constructor. Setters
     * change it in place, so showing the same builder twice shows the same object with every
     * change made so far.
     */
    protected final D data;
    protected final QBU_DialogMgr.QBU_DialogManagerInterface manager;

    protected QBU_DialogBuilderBase(Context context, QBU_DialogMgr.QBU_DialogManagerInterface manager, D data) {
        // Passes the data's runtime class to the parent builder, e.g. DialogMessage for a
        // MessageDialogBuilder.
        super(context, data.getClass(), manager);
        this.context = context;
        this.manager = manager;
        this.data = data;
    }

    /**
     * The unchecked cast holds only while each subclass names itself as B, as MessageDialogBuilder
     * does with ButtonBuilder<MessageDialogBuilder, ...>. A subclass naming another type would get
     * a ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    protected B self() {
        return (B) this;
    }

    /**
     * Gives the parent the same object the setters fill.
     */
    @Override
    protected QBU_DialogDef.DialogData getDialogData() {
        return data;
    }

    public B setDialogId(int id) { data.dialogId = id; return self(); }
    public B setTitle(CharSequence title) { data.title = title; return self(); }
    public B setCustomTitleView(View view) { data.customTitleView = view; return self(); }
    public B setCancelable(boolean cancelable) { data.cancelable = cancelable; return self(); }
    public B setCanceledOnTouchOutside(boolean cancel) { data.canceledOnTouchOutside = cancel; return self(); }
    public B setCancelListener(DialogInterface.OnCancelListener listener) { data.cancelListener = listener; return self(); }

    /** Shows the dialog now, past the queue, and returns it (null without an activity). */
    public Dialog createMainLoopDialog() {
        // Goes through the manager singleton, not the manager passed to the constructor.
        return QBU_DialogMgr.getInstance().display(context, data);
    }

    /** Shows the dialog now and hands it to the callback. */
    public void showAndGetDialog(OnDialogInstCallback callback) {
        Dialog dialog = createMainLoopDialog();
        // A null dialog skips the callback, so the caller hears nothing when no activity was
        // there.
        if (dialog != null && callback != null) callback.onShowDialog(dialog);
    }

    /** Buttons shared by the message and choice dialogs. */
    public abstract static class ButtonBuilder<B extends ButtonBuilder<B, D>, D extends QBU_DialogDef.DialogMessage> extends QBU_DialogBuilderBase<B, D> {
        protected ButtonBuilder(Context context, QBU_DialogMgr.QBU_DialogManagerInterface manager, D data) {
            super(context, manager, data);
        }

        /**
         * These setters write fields that DialogMessage declares, which every D here extends.
         */
        public B setMessage(CharSequence message) { data.message = message; return self(); }
        public B setSubtitle(CharSequence subtitle) { data.subtitle = subtitle; return self(); }
        public B setCustomView(View view) { data.customView = view; return self(); }
        public B setShowPositiveBtn(boolean show) { data.showPositiveBtn = show; return self(); }
        public B setShowNegativeBtn(boolean show) { data.showNegativeBtn = show; return self(); }
        public B setShowNeutralBtn(boolean show) { data.showNeutralBtn = show; return self(); }
        public B setPositiveBtnStringResId(int resId) { data.positiveResId = resId; return self(); }
        public B setNegativeBtnStringResId(int resId) { data.negativeResId = resId; return self(); }
        public B setNeutralBtnStringResId(int resId) { data.neutralResId = resId; return self(); }
        public B setPositiveBtnString(CharSequence text) { data.positiveText = text; return self(); }
        public B setNegativeBtnString(CharSequence text) { data.negativeText = text; return self(); }
        public B setPositiveBtnClickListener(DialogInterface.OnClickListener l) { data.positiveListener = l; return self(); }
        public B setNegativeBtnClickListener(DialogInterface.OnClickListener l) { data.negativeListener = l; return self(); }
        public B setNeutralBtnClickListener(DialogInterface.OnClickListener l) { data.neutralListener = l; return self(); }
    }

    public static class MessageDialogBuilder extends ButtonBuilder<MessageDialogBuilder, QBU_DialogDef.DialogMessage> {
        public MessageDialogBuilder(Context context, QBU_DialogMgr.QBU_DialogManagerInterface manager) {
            super(context, manager, new QBU_DialogDef.DialogMessage());
        }
    }

    /**
     * Its data type is fixed, so its own setters return this directly instead of going through
     * self().
     */
    public static class SingleChoiceDialogBuilder extends ButtonBuilder<SingleChoiceDialogBuilder, QBU_DialogDef.SingleChoiceData> {
        public SingleChoiceDialogBuilder(Context context, QBU_DialogMgr.QBU_DialogManagerInterface manager) {
            super(context, manager, new QBU_DialogDef.SingleChoiceData());
        }

        public SingleChoiceDialogBuilder setMessageList(String[] items) { data.items = items; return this; }
        public SingleChoiceDialogBuilder setSelectIndex(int index) { data.selectIndex = index; return this; }
        /**
         * This and setSingleChoiceClickListener write the same field, so the later call replaces
         * the earlier listener.
         */
        public SingleChoiceDialogBuilder setItemClickListener(DialogInterface.OnClickListener l) { data.itemListener = l; return this; }
        /** Told the index of each item the user picks. */
        public SingleChoiceDialogBuilder setSingleChoiceClickListener(DialogInterface.OnClickListener l) { data.itemListener = l; return this; }
    }

    /**
     * Extends the base rather than ButtonBuilder, so it has none of the message-dialog button
     * setters; its cancel button is set through the cancel-button setters below.
     */
    public static class MultiItemDialogBuilder extends QBU_DialogBuilderBase<MultiItemDialogBuilder, QBU_DialogDef.MultiItemData> {
        public MultiItemDialogBuilder(Context context, QBU_DialogMgr.QBU_DialogManagerInterface manager) {
            super(context, manager, new QBU_DialogDef.MultiItemData());
        }

        public MultiItemDialogBuilder setMessage(CharSequence m) { data.message = m; return this; }
        public MultiItemDialogBuilder setSubMessage(CharSequence m) { data.subMessage = m; return this; }
        /**
         * Stores the caller's list object itself, so later changes to that list show up in the
         * data.
         */
        public MultiItemDialogBuilder setArrayItemList(ArrayList<HashMap<String, Object>> list) { data.itemList = list; return this; }
        public MultiItemDialogBuilder setArrayItemIconList(ArrayList<Integer> list) { data.itemIconList = list; return this; }
        public MultiItemDialogBuilder setRememberSettingShow(boolean b) { data.rememberSettingShow = b; return this; }
        public MultiItemDialogBuilder setIsRememberSetting(boolean b) { data.isRememberSetting = b; return this; }
        public MultiItemDialogBuilder setCheckboxDescriptor(CharSequence s) { data.checkboxDescriptor = s; return this; }
        public MultiItemDialogBuilder setRememberSettingChangeListener(CompoundButton.OnCheckedChangeListener l) { data.rememberSettingChangeListener = l; return this; }
        public MultiItemDialogBuilder setCancelBtnClickListener(View.OnClickListener l) { data.cancelBtnClickListener = l; return this; }
        public MultiItemDialogBuilder setCancelBtnShow(boolean b) { data.cancelBtnShow = b; return this; }
        public MultiItemDialogBuilder setCancelBtnDescriptor(CharSequence s) { data.cancelBtnDescriptor = s; return this; }
        public MultiItemDialogBuilder setListViewItemClickListener(View.OnClickListener l) { data.itemClickListener = l; return this; }
    }
}
