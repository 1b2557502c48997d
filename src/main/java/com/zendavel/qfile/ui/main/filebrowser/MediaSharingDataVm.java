package com.zendavel.qfile.ui.main.filebrowser;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.zendavel.qfile.data.file.FileItem;

import kotlin.Pair;

/**
 * What a page keeps while a video waits to be played or streamed (for example while the battery
 * optimisation screen is open): the video, and the resolution chosen for a stream (bit rate,
 * whether H.265).
 */
public class MediaSharingDataVm extends ViewModel {
    @Nullable
    private FileItem openVideoCache;
    @Nullable
    private Pair<Long, Boolean> resolutionInfo;

    @Nullable
    public FileItem getOpenVideoCache() {
        return openVideoCache;
    }

    public void setOpenVideoCache(@Nullable FileItem video) {
        openVideoCache = video;
    }

    @Nullable
    public Pair<Long, Boolean> getResolutionInfo() {
        return resolutionInfo;
    }

    public void setResolutionInfo(@Nullable Pair<Long, Boolean> info) {
        resolutionInfo = info;
    }

    /** The video has been handed on: nothing waits any more. */
    public void clearPlayData() {
        openVideoCache = null;
        resolutionInfo = null;
    }
}
