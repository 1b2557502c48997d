package com.lanmetro.common.library.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Picks up a two-step verification code that the user copied in an authenticator app while the
 * login screen was in the background: the clipboard is read when the screen pauses and again when
 * it resumes; a new six-digit text counts as a code.
 */
public class QCL_GoogleAuthenticatorAutoPasteUtil {
    private ClipboardManager mClipboard;
    private CharSequence mTextAtPause = "";
    private CharSequence mTextAtResume = "";

    public static QCL_GoogleAuthenticatorAutoPasteUtil build(Context context) {
        QCL_GoogleAuthenticatorAutoPasteUtil util = new QCL_GoogleAuthenticatorAutoPasteUtil();
        if (context != null) {
            util.mClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        return util;
    }

    private CharSequence readClipboard() {
        if (mClipboard == null) return "";
        ClipData clip = mClipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) return "";
        return clip.getItemAt(0).getText();
    }

    public void activityOnPause() {
        mTextAtPause = readClipboard();
    }

    public void activityOnResume() {
        mTextAtResume = readClipboard();
    }

    /** Whether a new verification code (six digits) was copied since the screen paused. */
    public boolean isClipboardChanged() {
        String text = mTextAtResume.toString().trim();
        return !text.contentEquals(mTextAtPause.toString().trim()) && text.matches("\\d{6}");
    }

    public CharSequence getClipboardText() {
        return mTextAtResume.toString().trim();
    }
}
