package com.zendavel.qfilehd.common.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row view of one background task in the task list; a task's item drawer hands it out.
 */
public class BackgroundTaskListItem extends LinearLayout {
    public BackgroundTaskListItem(Context context) {
        super(context);
    }

    public BackgroundTaskListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
