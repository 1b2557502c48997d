package com.lanmetro.base.uiv2.widget.dialog.manager;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.lanmetro.common.library.threadpool.QCL_ThreadPool;

/**
 * Keeps the open dialog's message up to date from a background job: the job rewrites part of the
 * message until the dialog it started with is closed.
 */
public class QBU_DialogVM {
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Dialog dialog;

    public static QBU_DialogVM newInstance() {
        return new QBU_DialogVM();
    }

    /** Runs the job on its own thread, tied to the dialog open now. */
    public void updatePendingItem(QCL_ThreadPool.JobCallable job) {
        dialog = QBU_DialogMgr.getInstance().getCurrentDialog();
        Thread t = new Thread(() -> {
            try {
                job.call();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "QBU_DialogVM");
        t.setDaemon(true);
        t.start();
    }

    /** True while the dialog the job started with is still showing. */
    public boolean isUpdatePendingItemTaskRunning() {
        Dialog d = dialog;
        return d != null && d.isShowing();
    }

    /** Replaces what {@code regex} matches in the dialog's message with {@code replacement}. */
    public void setDialogReplaceMessage(String regex, String replacement) {
        main.post(() -> {
            Dialog d = dialog;
            if (d == null || !d.isShowing()) return;
            TextView message = d.findViewById(android.R.id.message);
            if (message != null && message.getText() != null) {
                message.setText(message.getText().toString().replaceFirst(regex, java.util.regex.Matcher.quoteReplacement(replacement)));
            }
        });
    }
}
