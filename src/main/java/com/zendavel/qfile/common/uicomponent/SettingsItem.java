package com.zendavel.qfile.common.uicomponent;

import android.content.Context;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a settings page: a title over its current value. A tap sends the click handler an
 * empty message; without a handler the row does nothing. In password mode the value is masked.
 */
public class SettingsItem extends LinearLayout {

	private final TextView mTitle;
	private final TextView mValue;
	private Handler mClickHandler = null;

	public SettingsItem(Context context) {
		this(context, null);
	}

	public SettingsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTitle = new TextView(context);
		mValue = new TextView(context);
		addView(mTitle);
		addView(mValue);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickHandler != null)
					mClickHandler.sendEmptyMessage(0);
			}
		});
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setValue(String value) {
		mValue.setText(value);
	}

	public void enablePasswordMode(boolean enable) {
		mValue.setTransformationMethod(enable ? PasswordTransformationMethod.getInstance() : null);
	}

	public void setOnClickHandler(Handler handler) {
		mClickHandler = handler;
		setClickable(handler != null);
	}
}
