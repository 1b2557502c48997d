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

    /** A row naming the task's files over the folders they go from and to. */
    public BackgroundTaskListItem(Context context, java.util.List<String> files, String from, String to) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        android.widget.TextView title = new android.widget.TextView(context);
        title.setText(android.text.TextUtils.join(", ", files));
        addView(title);
        android.widget.TextView where = new android.widget.TextView(context);
        where.setText(to == null || to.isEmpty() ? from : from + " \u2192 " + to);
        addView(where);
    }

    public BackgroundTaskListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
