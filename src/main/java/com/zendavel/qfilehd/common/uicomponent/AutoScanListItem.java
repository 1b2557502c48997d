/*
 * Builds a horizontal row in code: an icon next to a column with the server name above its host.
 * The owner sets the position, texts, icon and handler on each row, and a tap posts the stored
 * position to that handler.
 */
package com.zendavel.qfilehd.common.uicomponent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the servers found on the LAN (layout hd_listview_item_autoscan): the model's icon,
 * the server's name and host. A tap sends the row position (arg1) to the click handler.
 */
public class AutoScanListItem extends LinearLayout {
    private final ImageView mIcon;
    private final TextView mName;
    private final TextView mHost;
    private int mPosition;
    private Handler mClickItemNotifyHandler;

    public AutoScanListItem(Context context) {
        this(context, null);
    }

    public AutoScanListItem(Context context, AttributeSet attrs) {
        // LinearLayout starts out horizontal, so the icon sits to the left of the name-over-host
        // column.
        super(context, attrs);
        mIcon = new ImageView(context);
        addView(mIcon);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mName = new TextView(context);
        mHost = new TextView(context);
        texts.addView(mName);
        texts.addView(mHost);
        addView(texts);
        // With no handler set, a tap does nothing. The message carries only arg1 (what stays 0),
        // and it holds whatever setPosition stored last, so a reused row needs setPosition again
        // before it shows another entry.
        setOnClickListener(v -> {
            if (mClickItemNotifyHandler != null) {
                Message msg = mClickItemNotifyHandler.obtainMessage();
                msg.arg1 = mPosition;
                mClickItemNotifyHandler.sendMessage(msg);
            }
        });
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setServerName(String name) {
        mName.setText(name);
    }

    public void setServerHost(String host) {
        mHost.setText(host);
    }

    public void setClickItemNotifyHandler(Handler handler) {
        mClickItemNotifyHandler = handler;
    }

    public void setImageResource(int resId) {
        mIcon.setImageResource(resId);
    }
}
