/*
 * Callbacks that report an item's processing start and its completion, failure with a reason, or
 * cancellation.
 */
package com.zendavel.qfile.qsyncpro.process;

public interface ItemProcessListenerInterface {
    public void onProcessingStarted();
    public void onProcessingComplete();
    public void onProcessingFailed(FailedReason failedReason);
    public void onProcessingCancelled();
}
