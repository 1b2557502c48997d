/*
 * A list-row view that inflates an item layout into itself, keeps references to its child views,
 * and lets callers fill in the row's content and control the visibility of its checkbox and detail
 * area. The row stores the position it was given so that a checkbox click can be reported with
 * that index. Any failure while inflating is only logged, so every child reference may stay null.
 * That is why each setter checks its target first. Clicks reach the outside only through the
 * single registered notify listener.
 */
package org.talraren.filemanager;

import com.zendavel.qfile.qsyncpro.filemanager.IconifiedText;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.lanmetro.debugtools.DebugLog;

/**
 * Row view whose setters silently do nothing when the matching child view was not found.
 */
public class IconifiedTextView extends LinearLayout {

    /**
     * Index reported to the notify listener; it changes only through the constructor or
     * setPosition.
     */
    private int mPosition;

    private LinearLayout mBg;
    private TextView mText;
    private TextView mInfo;
    private TextView mTime;
    private CheckBox mCbox;
    private ImageView mIcon;
    private View mDetail;
    public interface IconifiedTextViewActionNotifyListener
    {
        public void actionExecuted(int action, int position, IconifiedTextView view);
    }

    private IconifiedTextViewActionNotifyListener mCheckBoxNotifyListener = null;

    /**
     * Inflates the item layout with this view as root, then looks the children up inside it; if an
     * exception is thrown, the fields not yet assigned stay null.
     */
    public IconifiedTextView(Context context, IconifiedText aIconifiedText, int position) {
        super(context);
        try{
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.hd_filelist_item, this, true);
            mPosition = position;
            mBg = (LinearLayout) findViewById(R.id.filelist_bg);
            mCbox = (CheckBox) findViewById(R.id.cBox);
            mIcon = (ImageView) findViewById(androidx.media.R.id.icon);
            mText = (TextView) findViewById(androidx.media.R.id.text);
            mInfo = (TextView) findViewById(androidx.media.R.id.info);
            mTime = (TextView) findViewById(androidx.media.R.id.time);
            mDetail = findViewById(R.id.detail);
        }catch(Exception e){
            DebugLog.log("Exception: " + e.toString());
        }
    }

    public int getPosition(){
        return mPosition;
    }
    
    /**
     * Updating the position changes the index passed to later listener callbacks.
     */
    public void setPosition(int position){
        mPosition = position;
    }
    
    public void setText(String words) {
        if (mText != null)
            mText.setText(words);

    }

    public void setInfo(String words) {
        if (mInfo != null)
            mInfo.setText(words);

    }

    
    public void setTextColor(int color) {
        // Intentionally does nothing.
    }

    public void setInfoColor(int color) {
        // Intentionally does nothing.
    }

    public void setBg(int color) {
        // Intentionally does nothing.
    }

    public void setTextSize(int size) {
        // Intentionally does nothing.
    }

    public void setTime(String words) {
        if (mTime != null)
            mTime.setText(words);

    }

    public void setIcon(Drawable bullet) {
        if (mIcon != null)
            mIcon.setImageDrawable(bullet);
    }

    /**
     * May return null when the icon view was not found during construction.
     */
    public ImageView getIconImageView() {
        return mIcon;
    }

    public void setChecked(boolean isChecked) {
        if(mCbox!=null)
            mCbox.setChecked(isChecked);
    }
    
    /**
     * The value is handed straight to View.setVisibility, so callers pass View.VISIBLE, INVISIBLE
     * or GONE.
     */
    public void showCheckBox(int visibility){
        if(mCbox!=null)
            mCbox.setVisibility(visibility);
    }

    public void setCheckBoxClickable(boolean clickable){
        if(mCbox!=null)
            mCbox.setClickable(clickable);
    }
    
    public void showDetail(int visibility){
        if(mDetail!=null)
            mDetail.setVisibility(visibility);
    }
    /**
     * Ignores the clicked view and always reports action 0 with the row's current position and the
     * row itself.
     */
    class SelectCheckBoxOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mCheckBoxNotifyListener != null) {
                mCheckBoxNotifyListener.actionExecuted(0, mPosition, IconifiedTextView.this);
            }
        }
    }
    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setIconifiedTextViewActionNotifyListener (IconifiedTextViewActionNotifyListener listener) {
        mCheckBoxNotifyListener = listener;
    }

}
