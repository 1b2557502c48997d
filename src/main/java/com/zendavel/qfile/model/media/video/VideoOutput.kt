package com.zendavel.qfile.model.media.video

import android.view.SurfaceView

/** The views a video is drawn on: the picture and, over it, the subtitles. */
class VideoOutput(val videoSurface: SurfaceView, val subTitleSurface: SurfaceView? = null)
