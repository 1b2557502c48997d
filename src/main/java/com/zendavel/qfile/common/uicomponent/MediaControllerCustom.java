/*
 * Adds a quality button to the stock playback controls. The button is created on the first
 * setAnchorView, and its visibility and text are refreshed whenever the listener, the labels or
 * the index change. A tap opens a single-choice dialog. Picking a different label stores the new
 * index before the listener hears of it.
 */
package com.zendavel.qfile.common.uicomponent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;

/**
 * Playback controls with a video-quality button. The button shows the selected quality label;
 * choosing another one calls the listener with that label's index.
 */
public class MediaControllerCustom extends MediaController {

	public interface VideoQualitySelectListener {
		void onSelectQualityItem(int index);
	}

	private VideoQualitySelectListener mListener = null;
	private String[] mQualityLabels = null;
	/**
	 * An index into mQualityLabels. A value outside the array hides the button.
	 */
	private int mQualityIndex = 0;
	private Button mQualityButton = null;

	public MediaControllerCustom(Context context) {
		super(context);
	}

	/** A null listener or list hides the quality button. */
	public void setVideoQualitySelectListener(VideoQualitySelectListener listener, String[] qualityLabels) {
		mListener = listener;
		mQualityLabels = qualityLabels;
		updateQualityButton();
	}

	public void setQualityIndex(int index) {
		mQualityIndex = index;
		updateQualityButton();
	}

	@Override
	public void setAnchorView(View view) {
		super.setAnchorView(view);
		// The click listener is set only when the button is first created, so it is never attached
		// twice.
		if (mQualityButton == null) {
			mQualityButton = new Button(getContext());
			mQualityButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showQualityChoice();
				}
			});
		}
		addView(mQualityButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		updateQualityButton();
	}

	private void updateQualityButton() {
		// Before setAnchorView there is no button. The stored settings are applied once
		// setAnchorView creates it.
		if (mQualityButton == null)
			return;
		// Example: with 3 labels, index 3 fails the range test and the button is hidden.
		boolean show = mListener != null && mQualityLabels != null && mQualityIndex >= 0 && mQualityIndex < mQualityLabels.length;
		mQualityButton.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show)
			mQualityButton.setText(mQualityLabels[mQualityIndex]);
	}

	private void showQualityChoice() {
		new AlertDialog.Builder(getContext())
				.setSingleChoiceItems(mQualityLabels, mQualityIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Choosing the label that is already selected only closes the dialog.
						if (which != mQualityIndex) {
							// The index is updated first, so the button shows the new label before
							// the listener runs.
							setQualityIndex(which);
							mListener.onSelectQualityItem(which);
						}
					}
				})
				.show();
	}
}
