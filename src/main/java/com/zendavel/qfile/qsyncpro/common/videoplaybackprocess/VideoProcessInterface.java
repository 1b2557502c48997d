/*
 * One process() step; VideoPlaybackProcess implements it to build a playback URL.
 */
package com.zendavel.qfile.qsyncpro.common.videoplaybackprocess;

public interface VideoProcessInterface {
    void process();
}
