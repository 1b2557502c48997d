/*
 * Describes each dialog kind as a plain data object whose build method turns it into an
 * AlertDialog. The DialogType constants pair each kind with a factory for its matching builder.
 * Each build starts from base, which applies the title and cancel settings, then adds content and
 * buttons, and ends with finish, which sets the outside-touch rule on the created dialog.
 * SingleChoiceData and ProgressNotificationDataDialog reuse DialogMessage's fields. The progress
 * kind calls its parent's build and then wires a view model's LiveData to the bar, the message and
 * dismissal.
 */
package com.lanmetro.base.uiv2.widget.dialog.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.lanmetro.base.uiv2.widget.dialog.manager.builder.QBU_DialogBuilderBase;

import java.util.ArrayList;
import java.util.HashMap;

/** The kinds of dialog the dialog manager shows, and the data each one carries. */
public class QBU_DialogDef {

    /** Names a kind of dialog by the builder that fills it in. */
    public interface DialogType<B> {
        /**
         * Returns a builder bound to the given context and manager; each constant below is one
         * such factory.
         */
        B create(Context context, QBU_DialogMgr.QBU_DialogManagerInterface manager);
    }

    public static final DialogType<QBU_DialogBuilderBase.MessageDialogBuilder> MessageDialog =
            (context, manager) -> new QBU_DialogBuilderBase.MessageDialogBuilder(context, manager);
    public static final DialogType<QBU_DialogBuilderBase.SingleChoiceDialogBuilder> SingleChoiceDialog =
            (context, manager) -> new QBU_DialogBuilderBase.SingleChoiceDialogBuilder(context, manager);
    public static final DialogType<QBU_DialogBuilderBase.MultiItemDialogBuilder> multiItemDialog =
            (context, manager) -> new QBU_DialogBuilderBase.MultiItemDialogBuilder(context, manager);

    /** What one dialog shows; {@link #build} turns it into a dialog on an activity context. */
    public abstract static class DialogData {
        /**
         * Shared by all kinds: dialogId names the dialog to the manager, and the rest feed base
         * and finish.
         */
        public int dialogId;
        public CharSequence title;
        public View customTitleView;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public DialogInterface.OnCancelListener cancelListener;

        public abstract Dialog build(Context context);

        /**
         * A custom title view wins over title, and an empty or null title shows no title at all.
         */
        protected AlertDialog.Builder base(Context context) {
            AlertDialog.Builder b = new AlertDialog.Builder(context).setCancelable(cancelable);
            if (customTitleView != null) b.setCustomTitle(customTitleView);
            else if (title != null && title.length() > 0) b.setTitle(title);
            if (cancelListener != null) b.setOnCancelListener(cancelListener);
            return b;
        }

        /**
         * The outside-touch rule is set on the created dialog, since AlertDialog.Builder has no
         * setter for it.
         */
        protected Dialog finish(AlertDialog dialog) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }

    /** A message with up to three buttons, or a custom view. */
    public static class DialogMessage extends DialogData {
        public CharSequence message;
        public CharSequence subtitle;
        public View customView;
        public boolean showPositiveBtn, showNegativeBtn, showNeutralBtn;
        public CharSequence positiveText, negativeText, neutralText;
        public int positiveResId, negativeResId, neutralResId;
        public DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;

        @Override
        public Dialog build(Context context) {
            AlertDialog.Builder b = base(context);
            // message wins over subtitle; subtitle shows only when message is null.
            CharSequence text = message != null ? message : subtitle;
            if (text != null && customView != null) {
                // the message over the view in one panel: a tall view then leaves the buttons their room
                android.widget.LinearLayout both = new android.widget.LinearLayout(context);
                both.setOrientation(android.widget.LinearLayout.VERTICAL);
                android.widget.TextView messageView = new android.widget.TextView(context);
                // This id lets ProgressNotificationDataDialog find the text later and update it.
                messageView.setId(android.R.id.message);
                messageView.setText(text);
                // 24 dp in pixels, for example 48 px at density 2.0, used on the sides, with half
                // of it on top.
                int pad = Math.round(24 * context.getResources().getDisplayMetrics().density);
                messageView.setPadding(pad, pad / 2, pad, 0);
                both.addView(messageView);
                both.addView(customView);
                b.setView(both);
            } else {
                if (text != null) b.setMessage(text);
                if (customView != null) b.setView(customView);
            }
            // Each button is added only when its show flag is set. Its label is the text if set,
            // otherwise the resource id if non-zero, otherwise the platform default.
            if (showPositiveBtn) b.setPositiveButton(label(context, positiveText, positiveResId, android.R.string.ok), positiveListener);
            if (showNegativeBtn) b.setNegativeButton(label(context, negativeText, negativeResId, android.R.string.cancel), negativeListener);
            if (showNeutralBtn) b.setNeutralButton(label(context, neutralText, neutralResId, android.R.string.ok), neutralListener);
            return finish(b.create());
        }
    }

    /** A list to pick one item from. */
    public static class SingleChoiceData extends DialogMessage {
        public String[] items;
        public int selectIndex;
        public DialogInterface.OnClickListener itemListener;

        @Override
        public Dialog build(Context context) {
            AlertDialog.Builder b = base(context);
            // The subtitle stands in as the title only when neither a title nor a custom title
            // view is set.
            if (subtitle != null && customTitleView == null && (title == null || title.length() == 0)) b.setTitle(subtitle);
            // Null items show an empty list. The tapped index is stored in selectIndex before
            // itemListener runs, so the positive button below reads the latest pick, and -1 means
            // no pick.
            b.setSingleChoiceItems(items != null ? items : new String[0], selectIndex, (d, which) -> {
                selectIndex = which;
                if (itemListener != null) itemListener.onClick(d, which);
            });
            // The positive button hands over the selected index, not the button's id.
            if (showPositiveBtn) b.setPositiveButton(label(context, positiveText, positiveResId, android.R.string.ok),
                    positiveListener == null ? null : (d, which) -> positiveListener.onClick(d, selectIndex));
            // Unlike the positive button, the negative listener receives the button id.
            if (showNegativeBtn) b.setNegativeButton(label(context, negativeText, negativeResId, android.R.string.cancel), negativeListener);
            return finish(b.create());
        }
    }

    /** A list of items with icons, an optional "remember" check box and a cancel button. */
    public static class MultiItemData extends DialogData {
        public CharSequence message, subMessage, checkboxDescriptor, cancelBtnDescriptor;
        public ArrayList<HashMap<String, Object>> itemList;
        public ArrayList<Integer> itemIconList;
        public boolean rememberSettingShow, isRememberSetting, cancelBtnShow;
        public CompoundButton.OnCheckedChangeListener rememberSettingChangeListener;
        public View.OnClickListener cancelBtnClickListener, itemClickListener;

        @Override
        public Dialog build(Context context) {
            AlertDialog.Builder b = base(context);
            // subMessage is added only under a message, for example "A" and "B" become "A\nB".
            // subMessage on its own is not shown.
            CharSequence text = message == null ? null : subMessage != null ? message + "\n" + subMessage : message;
            String[] names = new String[itemList != null ? itemList.size() : 0];
            // a dialog shows either a message or a list, so with items the message goes in the view panel
            if (text != null && names.length == 0) b.setMessage(text);
            android.widget.LinearLayout panel = new android.widget.LinearLayout(context);
            panel.setOrientation(android.widget.LinearLayout.VERTICAL);
            // The message appears as a padded text row above the optional check box.
            if (text != null && names.length > 0) {
                android.widget.TextView messageView = new android.widget.TextView(context);
                messageView.setText(text);
                int pad = Math.round(24 * context.getResources().getDisplayMetrics().density);
                messageView.setPadding(pad, pad / 2, pad, 0);
                panel.addView(messageView);
            }
            for (int i = 0; i < names.length; i++) {
                // The label is the item's "name" value; if that is missing or null, the map's
                // first value is used. An empty map makes next() throw NoSuchElementException.
                Object name = itemList.get(i).get("name");
                names[i] = String.valueOf(name != null ? name : itemList.get(i).values().iterator().next());
            }
            AlertDialog[] holder = new AlertDialog[1];
            if (names.length > 0) b.setItems(names, (d, which) -> {
                if (itemClickListener != null) {
                    // A fresh view carries the tapped index as its id and inside its tag, since
                    // the item listener takes a View and not an index.
                    View v = new View(context);
                    v.setTag(new com.lanmetro.base.ui.widget.dialog.QBU_UtilViewHolder(which));
                    v.setId(which);
                    itemClickListener.onClick(v);
                }
            });
            // With no descriptor, the cancel button uses the platform Cancel text.
            if (cancelBtnShow) b.setNegativeButton(cancelBtnDescriptor != null ? cancelBtnDescriptor : context.getString(android.R.string.cancel),
                    (d, w) -> { if (cancelBtnClickListener != null) cancelBtnClickListener.onClick(holder[0].getButton(w)); });
            if (rememberSettingShow) {
                android.widget.CheckBox box = new android.widget.CheckBox(context);
                box.setText(checkboxDescriptor);
                box.setChecked(isRememberSetting);
                box.setOnCheckedChangeListener(rememberSettingChangeListener);
                panel.addView(box);
            }
            // The panel is attached only when it holds a message row or the check box.
            if (panel.getChildCount() > 0) b.setView(panel);
            holder[0] = b.create();
            return finish(holder[0]);
        }
    }

    /** A progress dialog whose state lives in a {@link QBU_ProgressViewModel}. */
    public static class ProgressNotificationDataDialog extends DialogMessage {
        /**
         * Supplies progress, message and a terminated flag; with no view model, the dialog shows a
         * bar that never moves.
         */
        public QBU_ProgressViewModel viewModel;

        @Override
        public Dialog build(Context context) {
            // The maximum is 100, so a progress value of 50 fills half the bar.
            android.widget.ProgressBar bar = new android.widget.ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            customView = bar;
            // Ensures there is some text, so DialogMessage.build takes its combined branch and
            // puts a text row with the message id above the bar.
            if (message == null && subtitle == null) message = "";
            Dialog dialog = super.build(context);
            // Observers are bound to the context's lifecycle, not the dialog's. Without a
            // LifecycleOwner context, nothing is observed.
            if (viewModel != null && context instanceof androidx.lifecycle.LifecycleOwner) {
                androidx.lifecycle.LifecycleOwner owner = (androidx.lifecycle.LifecycleOwner) context;
                viewModel.getProgress().observe(owner, bar::setProgress);
                // A true terminated value closes the dialog; false and null leave it open.
                viewModel.getTerminated().observe(owner, t -> { if (Boolean.TRUE.equals(t)) dialog.dismiss(); });
                viewModel.getMessage().observe(owner, m -> {
                    // The message row shares the bar's parent in the combined panel. If that row
                    // is not found, the AlertDialog's own message is set instead.
                    android.widget.TextView shown = bar.getParent() instanceof View
                            ? ((View) bar.getParent()).findViewById(android.R.id.message) : null;
                    if (shown != null) shown.setText(m);
                    else if (dialog instanceof AlertDialog) ((AlertDialog) dialog).setMessage(m);
                });
            }
            return dialog;
        }
    }

    /**
     * Picks the label: explicit text, then a non-zero resource id, then the fallback resource.
     */
    static CharSequence label(Context context, CharSequence text, int resId, int fallback) {
        if (text != null) return text;
        return context.getString(resId != 0 ? resId : fallback);
    }
}
