package com.zendavel.qfile.qsyncpro.process;

/**
 * Why processing an item failed, as handed to
 * {@link ItemProcessListenerInterface#onProcessingFailed(FailedReason)}.
 */
public enum FailedReason {
}
