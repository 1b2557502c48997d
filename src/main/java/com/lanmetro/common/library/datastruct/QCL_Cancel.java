package com.lanmetro.common.library.datastruct;

/** A cancel flag shared between a running job and the screen that may stop it. */
public class QCL_Cancel {

    /** Told once, when {@link #cancel()} is first called. */
    public interface OnCancelListener {
        void onCancel();
    }

    private volatile boolean cancelled = false;
    private volatile OnCancelListener listener;

    public void setOnCancelListener(OnCancelListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        if (cancelled) return;
        cancelled = true;
        OnCancelListener l = listener;
        if (l != null) l.onCancel();
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
