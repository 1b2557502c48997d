/*
 * Saves the user's "do not notify again" checkbox choice for the real-time transcode warning in
 * the preferences passed in.
 */
package com.zendavel.qfile.common;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class CommonResource$18$1$1 implements CompoundButton.OnCheckedChangeListener {

    private final SharedPreferences pref;

    CommonResource$18$1$1(SharedPreferences pref) {
        this.pref = pref;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = pref.edit();

        // Checked writes 0, which makes CommonResource$18 skip the warning next time; unchecked
        // writes 1, which restores it; commit writes at once.
        if (isChecked) {
            editor.putInt("show_realtime_transcode_warning_message", 0).commit();
        } else {
            editor.putInt("show_realtime_transcode_warning_message", 1).commit();
        }
    }

}
