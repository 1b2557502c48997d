package com.zendavel.qfilehd.common.backgroundtask;

/**
 * Told by BackgroundTaskManager whenever a task is added, removed or its status changes.
 */
public interface StatusUpdateListener {
    void onUpdate(BackgroundTask task);
}
