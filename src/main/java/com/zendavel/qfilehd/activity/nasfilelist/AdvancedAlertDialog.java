/*
 * Builds its layout in code: a message, a check box and a row of two buttons. The check box and
 * the buttons stay hidden until their setters show them, and each setter returns the dialog so
 * calls can be chained. Each button calls its listener with this dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, then dismisses.
 */
package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An alert with a message, a check box (such as "remember this setting") and Yes/No buttons. A
 * button calls its listener with this dialog, which tells through isChecked() whether the box was
 * ticked, then closes the dialog.
 */
public class AdvancedAlertDialog extends Dialog {
	private final TextView mMessage;
	private final CheckBox mCheckBox;
	private final Button mPositiveButton;
	private final Button mNegativeButton;

	public AdvancedAlertDialog(Context context) {
		super(context);
		// 16 dp converted to pixels. At a density of 2.0 this gives 32 px of padding on each side.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		mMessage = new TextView(context);
		mCheckBox = new CheckBox(context);
		// Hidden until setCheckBoxWithText() runs. An unshown box cannot be ticked, so isChecked()
		// stays false.
		mCheckBox.setVisibility(View.GONE);
		LinearLayout buttons = new LinearLayout(context);
		mNegativeButton = new Button(context);
		mNegativeButton.setVisibility(View.GONE);
		mPositiveButton = new Button(context);
		mPositiveButton.setVisibility(View.GONE);
		// The buttons row keeps LinearLayout's default horizontal orientation, so the negative
		// button sits to the left of the positive one.
		buttons.addView(mNegativeButton);
		buttons.addView(mPositiveButton);
		layout.addView(mMessage);
		layout.addView(mCheckBox);
		layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	public AdvancedAlertDialog setMessage(String message) {
		mMessage.setText(message);
		return this;
	}

	public AdvancedAlertDialog setCheckBoxWithText(String text) {
		mCheckBox.setText(text);
		mCheckBox.setVisibility(View.VISIBLE);
		return this;
	}

	public AdvancedAlertDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		setButton(mPositiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
		return this;
	}

	public AdvancedAlertDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		setButton(mNegativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
		return this;
	}

	/**
	 * Shared by both button setters. Calling a setter again replaces that button's text and click
	 * handler.
	 */
	private void setButton(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; the button then only closes the dialog.
				if (listener != null)
					listener.onClick(AdvancedAlertDialog.this, which);
				// The listener runs before the dismiss, so it can still read isChecked() while the
				// dialog is showing.
				dismiss();
			}
		});
	}

	/** Whether the check box is ticked. */
	public boolean isChecked() {
		return mCheckBox.isChecked();
	}
}
