package com.zendavel.media;

/** What a player fragment tells its host activity, and the controls the host handles. */
public interface IPlayerCallback {
    void play();

    void pause();

    void stop();

    void forward();

    void backward();

    void changeVolumn(int volume);

    void seek(long milisec);

    void encounterError();

    void onVideoOut();

    void onPlayerPlay();

    void onPlayerPause();

    void onPlayerStop();

    void onPlayerEnd();

    void onSelectQualityItem(int index, long playbackTime);

    void hideActionBar(boolean hide);
}
