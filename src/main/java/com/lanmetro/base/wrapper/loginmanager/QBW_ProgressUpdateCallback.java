package com.lanmetro.base.wrapper.loginmanager;

/** Progress of a station install or enable, in percent. */
public interface QBW_ProgressUpdateCallback {
    void onProgressUpdate(int progress);
}
