/*
 * Shows a screen of copyable links. It reads two URL lists from its launching intent and builds
 * one row per URL, each with a button that puts that URL on the clipboard. The screen ends with a
 * footer whose buttons copy every URL at once or close the screen. The internet list is laid out
 * before the LAN list, and each list gets a heading only when it holds at least one URL. Closing
 * reports RESULT_OK; the back button reports RESULT_CANCELED.
 */
package com.zendavel.qfile.activity.selectcopylink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.qfile.R;

import java.util.ArrayList;

public class SelectCopyLinkActivity extends Activity {
	LayoutInflater mInflater;
	private LinearLayout mLinearLayoutCopyLinkContent;
	ArrayList<String> mWanUrlList;
	ArrayList<String> mLanUrlList;
	private ClipboardManager mClipBoard;

	/**
	 * Builds the launch intent; the two extra keys must match the ones onCreate reads, and either
	 * list may be null, which just leaves that section out.
	 */
	public static Intent createIntent(Context context, ArrayList<String> wanUrlList, ArrayList<String> lanUrlList) {
		Intent intent = new Intent();
		intent.setClass(context, SelectCopyLinkActivity.class);
		intent.putStringArrayListExtra("WanUrlList", wanUrlList);
		intent.putStringArrayListExtra("LanUrlList", lanUrlList);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_copy_link);
		mInflater = LayoutInflater.from(this);
		// The legacy android.text.ClipboardManager holds plain text only; every copy button below
		// overwrites whatever it held before.
		mClipBoard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
		Button backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(backEvent);
		mLinearLayoutCopyLinkContent = (LinearLayout) findViewById(R.id.linearLayout_CopyLinkContent);

		// Without the container nothing is built, not even the footer, so the screen shows only
		// its back button.
		if (mLinearLayoutCopyLinkContent != null) {
			Intent intent = getIntent();
			if (intent != null) {
				mWanUrlList = (ArrayList<String>) intent.getStringArrayListExtra("WanUrlList");
				mLanUrlList = (ArrayList<String>) intent.getStringArrayListExtra("LanUrlList");

				if (mWanUrlList != null && mWanUrlList.size() > 0) {
					View copyLinkInternetTitle = mInflater.inflate(R.layout.component_copy_link_internet_title, null);
					mLinearLayoutCopyLinkContent.addView(copyLinkInternetTitle);
					for (String wanUrl : mWanUrlList) {
						View copyLink = mInflater.inflate(R.layout.component_copy_link, null);
						TextView textView_link = (TextView) copyLink.findViewById(R.id.textView_link);
						textView_link.setText(wanUrl);
						Button button = (Button) copyLink.findViewById(R.id.copyButton);
						// The for-each variable is a fresh effectively final value on each pass,
						// so each listener copies the URL of its own row.
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mClipBoard.setText(wanUrl);
								Toast.makeText(SelectCopyLinkActivity.this, R.string.copy_clipboard, Toast.LENGTH_SHORT).show();
							}

						});
						mLinearLayoutCopyLinkContent.addView(copyLink);
					}
				}
				if (mLanUrlList != null && mLanUrlList.size() > 0) {
					View copyLinkLanTitle = mInflater.inflate(R.layout.component_copy_link_lan_title, null);
					mLinearLayoutCopyLinkContent.addView(copyLinkLanTitle);
					for (String lanUrl : mLanUrlList) {
						View copyLink = mInflater.inflate(R.layout.component_copy_link, null);
						TextView textView_link = (TextView) copyLink.findViewById(R.id.textView_link);
						textView_link.setText(lanUrl);
						Button button = (Button) copyLink.findViewById(R.id.copyButton);
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mClipBoard.setText(lanUrl);
								Toast.makeText(SelectCopyLinkActivity.this, R.string.copy_clipboard, Toast.LENGTH_SHORT).show();
							}

						});
						mLinearLayoutCopyLinkContent.addView(copyLink);
					}
				}

				// The footer is added whenever the intent exists, even when both lists are empty;
				// its copy-all then puts an empty string on the clipboard.
				View copyAllLink = mInflater.inflate(R.layout.component_copy_link_all, null);
				if (copyAllLink != null) {
					Button copyAllButton = (Button) copyAllLink.findViewById(R.id.copyAllButton);
					copyAllButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Joins every URL, internet ones first, each followed by a space and a
							// newline; for internet [a] and LAN [b] the clipboard gets "a \nb \n".
							String buffer="";
							if (mWanUrlList != null) {
								for (String wanUrl : mWanUrlList) {
									buffer+=wanUrl+" \n";
								}
							}
							if (mLanUrlList != null) {
								for (String lanUrl : mLanUrlList) {
									buffer+=lanUrl+" \n";
								}
							}
							mClipBoard.setText(buffer);
							Toast.makeText(SelectCopyLinkActivity.this, R.string.copy_clipboard, Toast.LENGTH_SHORT).show();
						}
					});
					Button closeLinkButton = (Button) copyAllLink.findViewById(R.id.closeButton);
					closeLinkButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setResult(RESULT_OK);
							finish();
						}
					});
					mLinearLayoutCopyLinkContent.addView(copyAllLink);
				}
			}
		}
	}

	/**
	 * Back cancels; if setResult throws a NullPointerException the screen is still finished.
	 */
	private View.OnClickListener backEvent = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			try {
				setResult(RESULT_CANCELED);
				finish();
			} catch (NullPointerException e) {
				finish();
			}
		}
	};

}
