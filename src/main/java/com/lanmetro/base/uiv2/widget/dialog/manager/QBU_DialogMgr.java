package com.lanmetro.base.uiv2.widget.dialog.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.lifecycle.ViewModelStoreOwner;

import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;

/**
 * Shows the app's dialogs one at a time on the activity in front: a dialog asked for while
 * another is open waits in a queue and comes up when the open one is closed.
 */
public class QBU_DialogMgr {

    public interface QBU_DialogManagerInterface {
        void showDialog(Context context, Class clz, QBU_DialogDef.DialogData data);
    }

    private static final QBU_DialogMgr instance = new QBU_DialogMgr();

    private static final class Pending {
        final Context context;
        final Class clz;
        final QBU_DialogDef.DialogData data;

        Pending(Context context, Class clz, QBU_DialogDef.DialogData data) {
            this.context = context;
            this.clz = clz;
            this.data = data;
        }
    }

    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private final ArrayDeque<Pending> queue = new ArrayDeque<>();
    private Dialog current;
    private QBU_DialogDef.DialogData currentData;
    private boolean dialogFragmentShow;

    protected QBU_DialogMgr() {
    }

    public static QBU_DialogMgr getInstance() {
        return instance;
    }

    public void setTopActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
        if (activity != null) showNext();
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }

    /** The store the dialogs' view models live in: the activity in front, else the process's (work in the background). */
    public ViewModelStoreOwner getViewModelStoreOwner() {
        Activity a = getTopActivity();
        return a instanceof ViewModelStoreOwner ? (ViewModelStoreOwner) a : QBU_ViewModelStoreOwnerManager.getInstance();
    }

    public <B> B createDialog(Context context, QBU_DialogDef.DialogType<B> type) {
        return type.create(context, this::showDialog);
    }

    public synchronized void showDialog(Context context, Class clz, QBU_DialogDef.DialogData data) {
        if ((current != null && current.isShowing()) || !queue.isEmpty()) {
            queue.add(new Pending(context, clz, data));
            showNext();
            return;
        }
        display(context, data);
    }

    /** Shows the dialog now, on the activity behind the context or else the one in front. */
    public synchronized Dialog display(Context context, QBU_DialogDef.DialogData data) {
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) activity = getTopActivity();
        if (activity == null || activity.isFinishing()) return null;
        Dialog dialog = data.build(activity);
        dialog.setOnDismissListener(d -> onDismissed(dialog));
        current = dialog;
        currentData = data;
        dialog.show();
        return dialog;
    }

    private synchronized void onDismissed(Dialog dialog) {
        if (dialog != current) return;
        current = null;
        currentData = null;
        showNext();
    }

    private synchronized void showNext() {
        if (current != null && current.isShowing()) return;
        Pending next = queue.poll();
        if (next != null && display(next.context, next.data) == null) queue.addFirst(next);
    }

    /** Closes the open dialog; the next one waiting comes up. */
    public synchronized void closeDialog() {
        Dialog d = current;
        if (d != null) d.dismiss();
    }

    /** Closes the open dialog when it is of the given kind, and drops those of that kind still waiting. */
    public synchronized void closeDialog(Class<? extends QBU_DialogDef.DialogData> clz) {
        queue.removeIf(p -> clz.isInstance(p.data));
        if (clz.isInstance(currentData)) closeDialog();
    }

    public synchronized boolean isDialogShowing(Class<? extends QBU_DialogDef.DialogData> clz) {
        return current != null && current.isShowing() && clz.isInstance(currentData);
    }

    public synchronized boolean isDialogShowing() {
        return current != null && current.isShowing();
    }

    public synchronized Dialog getCurrentDialog() {
        return current;
    }

    public synchronized int getPendingCount() {
        return queue.size();
    }

    public boolean isDialogFragmentShow() {
        return dialogFragmentShow;
    }

    public void setDialogFragmentShow(boolean show) {
        dialogFragmentShow = show;
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
