package com.zendavel.qfilehd.common.backgroundtask;

import android.content.Context;
import android.view.View;

/**
 * Draws one background task's row (and its detail view) in the task list. Each task creates its
 * own drawer and hands it out through BackgroundTask.getItemDrawer().
 */
public interface BackgroundTaskItemDrawer {
    View draw();

    View drawDetail();

    void setContext(Context context);

    void setView(View view);
}
