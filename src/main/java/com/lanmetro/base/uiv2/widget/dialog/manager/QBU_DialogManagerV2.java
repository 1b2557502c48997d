/*
 * Builds dialog descriptions in one static call and hands them to the shared QBU_DialogMgr, which
 * shows one dialog at a time on an activity and queues the rest until the open one is dismissed.
 * Message, choice, multi-item, sorting and progress-notification dialogs each fill a QBU_DialogDef
 * data object, and all of them pass through runOnMain before reaching the manager. The colorful
 * progress dialog and the transparent spinner dialog are built here directly and skip the queue.
 * Each of these two is held in a static field, so a later show or close call can dismiss the
 * earlier one. Calls made off the main thread are posted to the main looper, so their effects may
 * land after the call has returned.
 */
package com.lanmetro.base.uiv2.widget.dialog.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.lanmetro.base.ui.widget.listener.QBU_SortingDialogOnClickListener;
import com.lanmetro.common.library.datastruct.QCL_Cancel;

import java.util.ArrayList;
import java.util.HashMap;

/** One-call forms of the dialogs that {@link QBU_DialogMgr} shows. */
public class QBU_DialogManagerV2 {

    /**
     * The colorful progress dialog currently tracked, or null. It is written only inside
     * main-thread tasks of showColorfulProgressDialog, its dismiss listener and
     * closeColorfulProgressDialog, so at most one progress dialog is tracked at a time.
     */
    private static Dialog progressDialog;
    /**
     * The spinner dialog last shown by showTransparentDialog, cleared by
     * closeTransparentDialogBackground; each new show closes the tracked one first.
     */
    private static Dialog transparentDialog;

    /**
     * Protected, so only a subclass or the package can create an instance; every member of the
     * class is static.
     */
    protected QBU_DialogManagerV2() {
    }

    /**
     * Fills the fields that every message dialog shares; the short forms pass id 0 when the caller
     * needs no id. Callers set buttons and the custom view on the returned object afterwards.
     */
    private static QBU_DialogDef.DialogMessage message(int id, CharSequence title, CharSequence message, boolean cancelable, boolean outside) {
        QBU_DialogDef.DialogMessage d = new QBU_DialogDef.DialogMessage();
        d.dialogId = id;
        d.title = title;
        d.message = message;
        d.cancelable = cancelable;
        d.canceledOnTouchOutside = outside;
        return d;
    }

    /**
     * The data's runtime class is passed as the dialog kind, so closeDialog(Context, Class) and
     * the manager's isDialogShowing can later match this dialog by class. The manager either shows
     * it at once or queues it behind a dialog that is already showing.
     */
    private static void show(Context context, QBU_DialogDef.DialogData data) {
        runOnMain(() -> QBU_DialogMgr.getInstance().showDialog(context, data.getClass(), data));
    }

    /**
     * On the main thread the task runs at once, before the caller continues. From any other thread
     * it is posted to the main looper and runs later, so anything the task writes is not yet set
     * when the caller returns.
     */
    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    // ---- message dialogs ----

    public static void showMessageDialog(Context context, String title, String message) {
        // One OK button with no listener; both back and a touch outside cancel the dialog.
        showMessageDialog(context, title, message, android.R.string.ok, null);
    }

    /**
     * The button label comes from a string resource; the dialog can be cancelled by back or by an
     * outside touch.
     */
    public static void showMessageDialog(Context context, String title, String message, int positiveResId, DialogInterface.OnClickListener positive) {
        QBU_DialogDef.DialogMessage d = message(0, title, message, true, true);
        d.showPositiveBtn = true;
        d.positiveResId = positiveResId;
        d.positiveListener = positive;
        show(context, d);
    }

    /**
     * When asked for, the checkbox becomes the custom view. Both buttons are always shown, and
     * both are labelled by string resources.
     */
    public static void showMessageDialog(Context context, String title, String message, boolean showCheckbox, String checkboxText,
                                         CompoundButton.OnCheckedChangeListener checkListener, int positiveResId, int negativeResId,
                                         DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        QBU_DialogDef.DialogMessage d = message(0, title, message, true, true);
        d.customView = checkbox(context, showCheckbox, checkboxText, checkListener);
        d.showPositiveBtn = true;
        d.positiveResId = positiveResId;
        d.positiveListener = positive;
        d.showNegativeBtn = true;
        d.negativeResId = negativeResId;
        d.negativeListener = negative;
        show(context, d);
    }

    /**
     * Takes literal button labels instead of resources. A null label hides that button, so null
     * for both leaves a dialog that only back or an outside touch can close.
     */
    public static void showMessageDialog2(Context context, String title, String message, boolean showCheckbox, String checkboxText,
                                          CompoundButton.OnCheckedChangeListener checkListener, String positiveText,
                                          DialogInterface.OnClickListener positive, String negativeText, DialogInterface.OnClickListener negative) {
        QBU_DialogDef.DialogMessage d = message(0, title, message, true, true);
        d.customView = checkbox(context, showCheckbox, checkboxText, checkListener);
        d.showPositiveBtn = positiveText != null;
        d.positiveText = positiveText;
        d.positiveListener = positive;
        d.showNegativeBtn = negativeText != null;
        d.negativeText = negativeText;
        d.negativeListener = negative;
        show(context, d);
    }

    /**
     * Returns null when no checkbox is wanted, which leaves the custom view empty. The listener is
     * called each time the box is ticked or unticked.
     */
    private static View checkbox(Context context, boolean show, String text, CompoundButton.OnCheckedChangeListener l) {
        if (!show) return null;
        android.widget.CheckBox box = new android.widget.CheckBox(context);
        box.setText(text);
        box.setOnCheckedChangeListener(l);
        return box;
    }

    public static void showMessageDialog_1Btn(Context context, int dialogId, String title, String message, int positiveResId,
                                              DialogInterface.OnClickListener positive) {
        // Cancelable by back and by an outside touch, with no custom view.
        showMessageDialog_1Btn(context, dialogId, title, message, true, null, positiveResId, positive);
    }

    public static void showMessageDialog_1Btn(Context context, int dialogId, String title, String message, boolean cancelable,
                                              View customView, int positiveResId, DialogInterface.OnClickListener positive) {
        // The single cancelable flag drives both back-cancel and outside-touch cancel, so a
        // non-cancelable dialog can only be left through its button.
        QBU_DialogDef.DialogMessage d = message(dialogId, title, message, cancelable, cancelable);
        d.customView = customView;
        d.showPositiveBtn = true;
        d.positiveResId = positiveResId;
        d.positiveListener = positive;
        show(context, d);
    }

    public static void showMessageDialog_2Btn(Context context, int dialogId, String title, String message, View customView,
                                              boolean showPositive, int positiveResId, DialogInterface.OnClickListener positive,
                                              boolean showNegative, int negativeResId, DialogInterface.OnClickListener negative,
                                              boolean cancelable, boolean canceledOnTouchOutside) {
        // Passes icon 0 and no cancel listener.
        showMessageDialog_2Btn(context, dialogId, title, message, 0, customView, showPositive, positiveResId, positive,
                showNegative, negativeResId, negative, cancelable, canceledOnTouchOutside, null);
    }

    public static void showMessageDialog_2Btn(Context context, int dialogId, String title, String message, int iconResId, View customView,
                                              boolean showPositive, int positiveResId, DialogInterface.OnClickListener positive,
                                              boolean showNegative, int negativeResId, DialogInterface.OnClickListener negative,
                                              boolean cancelable, boolean canceledOnTouchOutside, DialogInterface.OnCancelListener cancelListener) {
        // Passes the neutral button as hidden, with resource 0 and no listener.
        showMessageDialog_3Btn(context, dialogId, title, message, iconResId, customView, showPositive, positiveResId, positive,
                showNegative, negativeResId, negative, false, 0, null, cancelable, canceledOnTouchOutside, cancelListener);
    }

    /**
     * Every numbered message variant ends up here. Each show flag alone decides whether its button
     * appears, whatever label or listener is passed with it.
     */
    public static void showMessageDialog_3Btn(Context context, int dialogId, String title, String message, int iconResId, View customView,
                                              boolean showPositive, int positiveResId, DialogInterface.OnClickListener positive,
                                              boolean showNegative, int negativeResId, DialogInterface.OnClickListener negative,
                                              boolean showNeutral, int neutralResId, DialogInterface.OnClickListener neutral,
                                              boolean cancelable, boolean canceledOnTouchOutside, DialogInterface.OnCancelListener cancelListener) {
        QBU_DialogDef.DialogMessage d = message(dialogId, title, message, cancelable, canceledOnTouchOutside);
        d.customView = customView;
        d.showPositiveBtn = showPositive;
        d.positiveResId = positiveResId;
        d.positiveListener = positive;
        d.showNegativeBtn = showNegative;
        d.negativeResId = negativeResId;
        d.negativeListener = negative;
        d.showNeutralBtn = showNeutral;
        d.neutralResId = neutralResId;
        d.neutralListener = neutral;
        d.cancelListener = cancelListener;
        show(context, d);
    }

    public static void showAlertDialog(Context context, String message, int iconResId, DialogInterface.OnClickListener positive,
                                       DialogInterface.OnClickListener negative) {
        // No title. The positive button is always shown with no label resource set here, and the
        // negative button appears only when a listener is given for it.
        QBU_DialogDef.DialogMessage d = message(0, null, message, true, true);
        d.showPositiveBtn = true;
        d.positiveListener = positive;
        d.showNegativeBtn = negative != null;
        d.negativeListener = negative;
        show(context, d);
    }

    public static void showAlertDialog3(Context context, String title, String message, int iconResId, boolean showNeutral,
                                        DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative,
                                        DialogInterface.OnClickListener neutral, boolean cancelable, boolean canceledOnTouchOutside) {
        // Neutral visibility follows showNeutral, while negative visibility follows whether its
        // listener is non-null.
        QBU_DialogDef.DialogMessage d = message(0, title, message, cancelable, canceledOnTouchOutside);
        d.showPositiveBtn = true;
        d.positiveListener = positive;
        d.showNegativeBtn = negative != null;
        d.negativeListener = negative;
        d.showNeutralBtn = showNeutral;
        d.neutralListener = neutral;
        show(context, d);
    }

    public static void showMessageImageDialog(Context context, String title, String message, String positiveText,
                                              DialogInterface.OnClickListener positive, String negativeText,
                                              DialogInterface.OnClickListener negative) {
        // Image id -1 fails the positive check in the full form, so this form shows no image.
        showMessageImageDialog(context, 0, title, message, -1, positiveText, positive, negativeText, negative);
    }

    public static void showMessageImageDialog(Context context, int dialogId, String title, String message, int imageResId,
                                              String positiveText, DialogInterface.OnClickListener positive, String negativeText,
                                              DialogInterface.OnClickListener negative) {
        QBU_DialogDef.DialogMessage d = message(dialogId, title, message, true, true);
        // Only a positive resource id adds an ImageView as the custom view; 0 or a negative id
        // leaves the dialog without one.
        if (imageResId > 0) {
            android.widget.ImageView image = new android.widget.ImageView(context);
            image.setImageResource(imageResId);
            d.customView = image;
        }
        d.showPositiveBtn = positiveText != null;
        d.positiveText = positiveText;
        d.positiveListener = positive;
        d.showNegativeBtn = negativeText != null;
        d.negativeText = negativeText;
        d.negativeListener = negative;
        show(context, d);
    }

    public static void showEditTextDialog(Context context, int dialogId, String title, String message, int positiveResId, int negativeResId,
                                          DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative, View editView) {
        // Back cancels but a touch outside does not, so a stray tap cannot throw away typed text;
        // editView becomes the custom view.
        QBU_DialogDef.DialogMessage d = message(dialogId, title, message, true, false);
        d.customView = editView;
        d.showPositiveBtn = true;
        d.positiveResId = positiveResId;
        d.positiveListener = positive;
        d.showNegativeBtn = true;
        d.negativeResId = negativeResId;
        d.negativeListener = negative;
        show(context, d);
    }

    /** A padded frame around the edit text, filled with {@code defaultText}, selected when asked. */
    public static View getEditTextDialogView(Context context, QBU_DialogCallback callback, EditText editText, boolean selectAll, String defaultText) {
        LinearLayout frame = new LinearLayout(context);
        // Converts 20 dp to pixels; at density 2.0, for example, each side gets 40 px.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        frame.setPadding(pad, 0, pad, 0);
        // A view can have only one parent, so an edit text reused from an earlier dialog is
        // detached first. Without this, addView would throw IllegalStateException.
        if (editText.getParent() instanceof ViewGroup) ((ViewGroup) editText.getParent()).removeView(editText);
        editText.setSingleLine(true);
        editText.setText(defaultText);
        // Runs after setText, so the whole default text is highlighted and typing replaces it.
        if (selectAll) editText.selectAll();
        frame.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    public static void showNewVersionReleaseDialog(Context context, int dialogId, View customView) {
        // No title or message: the custom view carries the content, and only the positive button
        // shows.
        QBU_DialogDef.DialogMessage d = message(dialogId, null, null, true, true);
        d.customView = customView;
        d.showPositiveBtn = true;
        show(context, d);
    }

    /** The body of the "new version" dialog: the status of the last check ("0" = none), and the version found. */
    public static View getNewVersionReleaseDialogView(Context context, String status, String newVersion, boolean forced) {
        TextView text = new TextView(context);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, 0);
        // The version is shown only when both strings are non-empty and status is not "0". For
        // example, status "1" with version "2.1" shows "2.1", while status "0" or a null version
        // shows empty text.
        text.setText(status != null && !status.isEmpty() && !"0".equals(status) && newVersion != null && !newVersion.isEmpty() ? newVersion : "");
        return text;
    }

    // ---- choice dialogs ----

    public static void showSingleChoiceDialog(Context context, int dialogId, String title, String message, String[] items, int selectIndex,
                                              boolean cancelable, DialogInterface.OnClickListener itemListener,
                                              DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // Both buttons are shown with the platform OK and Cancel labels, and cancelable drives
        // both back-cancel and outside-touch cancel.
        showSingleChoiceDialog(context, dialogId, title, message, items, selectIndex, true, android.R.string.ok, android.R.string.cancel,
                itemListener, positive, negative, cancelable, cancelable);
    }

    public static void showSingleChoiceDialog(Context context, int dialogId, String title, String message, String[] items, int selectIndex,
                                              boolean showButtons, int positiveResId, int negativeResId,
                                              DialogInterface.OnClickListener itemListener, DialogInterface.OnClickListener positive,
                                              DialogInterface.OnClickListener negative, boolean cancelable, boolean canceledOnTouchOutside) {
        QBU_DialogDef.SingleChoiceData d = new QBU_DialogDef.SingleChoiceData();
        d.dialogId = dialogId;
        d.title = title;
        // The caller's message becomes the subtitle. showButtons shows or hides the positive and
        // negative buttons together.
        d.subtitle = message;
        d.items = items;
        d.selectIndex = selectIndex;
        d.itemListener = itemListener;
        d.showPositiveBtn = showButtons;
        d.positiveResId = positiveResId;
        d.positiveListener = positive;
        d.showNegativeBtn = showButtons;
        d.negativeResId = negativeResId;
        d.negativeListener = negative;
        d.cancelable = cancelable;
        d.canceledOnTouchOutside = canceledOnTouchOutside;
        show(context, d);
    }

    public static void showMultiItemDialog(Context context, String title, ArrayList<HashMap<String, Object>> items, boolean rememberShow,
                                           boolean remember, CompoundButton.OnCheckedChangeListener rememberListener,
                                           View.OnClickListener cancelListener, View.OnClickListener itemListener) {
        // Passes no icon list and shows the cancel button.
        showMultiItemDialog(context, title, items, null, rememberShow, remember, rememberListener, cancelListener, true, itemListener);
    }

    public static void showMultiItemDialog(Context context, String title, ArrayList<HashMap<String, Object>> items, ArrayList<Integer> icons,
                                           boolean rememberShow, boolean remember, CompoundButton.OnCheckedChangeListener rememberListener,
                                           View.OnClickListener cancelListener, boolean cancelShow, View.OnClickListener itemListener) {
        QBU_DialogDef.MultiItemData d = new QBU_DialogDef.MultiItemData();
        d.title = title;
        d.itemList = items;
        // May be null, as the shorter form passes.
        d.itemIconList = icons;
        d.rememberSettingShow = rememberShow;
        d.isRememberSetting = remember;
        d.rememberSettingChangeListener = rememberListener;
        d.cancelBtnClickListener = cancelListener;
        d.cancelBtnShow = cancelShow;
        d.itemClickListener = itemListener;
        show(context, d);
    }

    /** Sort types from {@code typeArrayRes}; picking one hands back it and the direction (the same type flips it). */
    public static void showSortingDialog(Activity activity, int typeArrayRes, int compareType, int compareDirection,
                                         QBU_SortingDialogOnClickListener listener) {
        // compareType serves both as the preselected index into this array and to spot a re-pick
        // of the current type, so it must be a valid index into the array.
        String[] types = activity.getResources().getStringArray(typeArrayRes);
        QBU_DialogDef.SingleChoiceData d = new QBU_DialogDef.SingleChoiceData();
        d.items = types;
        d.selectIndex = compareType;
        d.itemListener = (dialog, which) -> {
            // Picking the current type flips the direction between 0 and 1, and any other type
            // keeps the current direction. For example, with compareType 2 and direction 0,
            // tapping index 2 gives direction 1 and tapping index 0 gives 0.
            int direction = which == compareType ? (compareDirection == 0 ? 1 : 0) : compareDirection;
            // Dismissed before the listener runs, so the manager's dismiss handling frees the slot
            // for the next queued dialog.
            dialog.dismiss();
            if (listener != null) listener.onDirectionButtonClick(types[which], which, direction);
        };
        show(activity, d);
    }

    // ---- progress dialogs ----

    public static void showColorfulProgressDialog(Context context, boolean canceledOnTouchOutside, boolean cancelable, String message,
                                                  DialogInterface.OnKeyListener keyListener) {
        // All of the work runs on the main thread, including closing any earlier progress dialog.
        runOnMain(() -> {
            // Within the main-thread task this close runs synchronously, so the earlier dialog is
            // dismissed and the field cleared before the new dialog is stored.
            closeColorfulProgressDialog(context);
            Activity activity = QBU_DialogMgr.findActivity(context);
            // Falls back to the activity the manager records as in front when the context wraps no
            // activity, such as an application context.
            if (activity == null) activity = QBU_DialogMgr.getInstance().getTopActivity();
            // With no live activity nothing is shown, and the shared flag stays false from the
            // close above.
            if (activity == null || activity.isFinishing()) return;
            LinearLayout body = new LinearLayout(activity);
            int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
            body.setPadding(pad, pad, pad, pad);
            body.addView(new ProgressBar(activity));
            if (message != null && !message.isEmpty()) {
                TextView text = new TextView(activity);
                text.setText(message);
                text.setPadding(pad, 0, 0, 0);
                body.addView(text);
            }
            AlertDialog dialog = new AlertDialog.Builder(activity).setView(body).setCancelable(cancelable).create();
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (keyListener != null) dialog.setOnKeyListener(keyListener);
            // Built without QBU_DialogMgr, so it is not queued and can appear over a managed
            // dialog. The manager's flag is set so other code can see that a progress dialog is
            // up.
            progressDialog = dialog;
            QBU_DialogMgr.getInstance().setDialogFragmentShow(true);
            dialog.setOnDismissListener(d -> {
                // Dismiss listeners run after dismiss returns, by which time close or a newer show
                // may have replaced the field. Only the dialog still tracked clears the field and
                // the flag, so a late callback cannot wipe its successor's state.
                if (progressDialog == d) {
                    progressDialog = null;
                    QBU_DialogMgr.getInstance().setDialogFragmentShow(false);
                }
            });
            dialog.show();
        });
    }

    public static void closeColorfulProgressDialog(Context context) {
        runOnMain(() -> {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Cleared even when no progress dialog was tracked.
            QBU_DialogMgr.getInstance().setDialogFragmentShow(false);
        });
    }

    /** A spinner on a clear ground over the screen; the dialog, or null when asked off the main thread (shown later). */
    public static Dialog showTransparentDialog(Context context, boolean canceledOnTouchOutside, boolean cancelable, String message) {
        // A one-element array lets the lambda hand the dialog out. It is filled only when
        // runOnMain ran the task synchronously, that is, when called on the main thread.
        Dialog[] shown = new Dialog[1];
        runOnMain(() -> {
            closeTransparentDialogBackground();
            Activity activity = QBU_DialogMgr.findActivity(context);
            // Unlike the colorful form, this has no fallback to the activity in front, so a
            // context that wraps no activity shows nothing and returns null.
            if (activity == null || activity.isFinishing()) return;
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(new ProgressBar(activity));
            // Color 0 is fully transparent, so only the spinner shows over the screen.
            if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            transparentDialog = dialog;
            dialog.show();
            shown[0] = dialog;
        });
        return shown[0];
    }

    public static void showTransparentDialogBackground(Context context, boolean canceledOnTouchOutside, boolean cancelable, String message) {
        // Same as showTransparentDialog, with the returned dialog discarded.
        showTransparentDialog(context, canceledOnTouchOutside, cancelable, message);
    }

    public static void closeTransparentDialogBackground() {
        runOnMain(() -> {
            if (transparentDialog != null) {
                transparentDialog.dismiss();
                transparentDialog = null;
            }
        });
    }

    /** A handler whose message 1 shows a waiting dialog and any other closes it. */
    public static Handler getWaitingDialogHandler(Context context, String message, boolean cancelable, DialogInterface.OnKeyListener keyListener) {
        // Bound to the main looper, so messages sent from any thread are handled on the main
        // thread and the runOnMain calls inside run at once.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // An outside touch never cancels this waiting dialog; message 1 shows it, and any
                // other what value closes it.
                if (msg.what == 1) showColorfulProgressDialog(context, false, cancelable, message, keyListener);
                else closeColorfulProgressDialog(context);
            }
        };
    }

    /**
     * The progress dialog whose progress and message come from the {@link QBU_ProgressViewModel}
     * of the dialog manager's store; the cancel token, when given, is cancelled by the negative button.
     */
    public static void showProgressNotificationDialog(Context context, int dialogId, String title, String message, String subMessage,
                                                      int progressStyle, boolean showHideBtn, boolean showCancelBtn, boolean cancelable,
                                                      int notificationId, String channelName, int notificationChannelId, int iconResId,
                                                      int hideBtnResId, DialogInterface.OnClickListener hideListener,
                                                      int negativeResId, DialogInterface.OnClickListener negativeListener,
                                                      int neutralResId, DialogInterface.OnClickListener neutralListener, QCL_Cancel cancel) {
        // Fills the data without show, because the view model has to be attached on the main
        // thread before the manager receives the data.
        QBU_DialogDef.ProgressNotificationDataDialog d = new QBU_DialogDef.ProgressNotificationDataDialog();
        d.dialogId = dialogId;
        d.title = title;
        d.message = message;
        d.cancelable = cancelable;
        d.canceledOnTouchOutside = false;
        d.showPositiveBtn = showHideBtn;
        d.positiveResId = hideBtnResId;
        d.positiveListener = hideListener;
        d.showNegativeBtn = showCancelBtn;
        // 0 means no label was given, so the platform Cancel text is used.
        d.negativeResId = negativeResId != 0 ? negativeResId : android.R.string.cancel;
        d.negativeListener = (dialog, which) -> {
            // Cancelling stops the work through its token as well as telling the caller.
            if (cancel != null) cancel.cancel();
            if (negativeListener != null) negativeListener.onClick(dialog, which);
        };
        // The neutral button appears only when a label resource is given.
        d.showNeutralBtn = neutralResId != 0;
        d.neutralResId = neutralResId;
        d.neutralListener = neutralListener;
        // Looked up on the calling thread: the activity in front when it owns a view-model store,
        // else the owner from QBU_ViewModelStoreOwnerManager.
        ViewModelStoreOwner owner = QBU_DialogMgr.getInstance().getViewModelStoreOwner();
        runOnMain(() -> {
            // ViewModelProvider returns the same QBU_ProgressViewModel for the same store, so code
            // that updates that model elsewhere drives this dialog's progress and message.
            if (owner != null) d.viewModel = new ViewModelProvider(owner).get(QBU_ProgressViewModel.class);
            QBU_DialogMgr.getInstance().showDialog(context, d.getClass(), d);
        });
    }

    public static void closeDialog(Context context, Class<? extends QBU_DialogDef.DialogData> clz) {
        // Drops queued dialogs of this class and dismisses the open one when it matches; that
        // dismissal then lets the next queued dialog show.
        runOnMain(() -> QBU_DialogMgr.getInstance().closeDialog(clz));
    }
}
