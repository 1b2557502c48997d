package com.lanmetro.common.library.datastruct;

/** A cancel flag shared between a running job and the screen that may stop it. */
public class QCL_Cancel {

    private volatile boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
