package com.zendavel.qfilehd.mediaplayer.component;

import com.zendavel.qfilehd.common.component.FileItem;

import java.util.ArrayList;

/** What a player (local or cast) tells the screen that shows it. */
public interface MediaPlayerStatusListener {
    /** Something of the player changed; type 65536: the media list. */
    void notifyChange(int type);

    /** The player's status code changed. */
    void onPlayerStatusChanged(int status);

    void updateButtonStatus();

    void updateMiniPlayerStatus(int status);

    void updateMediaTitle(String title);

    void updatePlayListAndIndex(ArrayList<FileItem> newList, int index);

    void updatePlayListStatus();

    /** Show (true) or hide the waiting indicator. */
    void onProgressBarShow(boolean isShow);
}
