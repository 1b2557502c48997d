package com.zendavel.qfilehd.mediaplayer.component;

/** A player could not play: what and extra as the player gives them (-2: the cast device failed). */
public interface AudioErrorListener {
    void onAudioError(int what, int extra);
}
