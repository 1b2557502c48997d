package com.zendavel.qfile.common.component;

import android.content.Context;

import com.lanmetro.base.ui.widget.imageprocess.QBU_ThumbnailDecoderV2;

/** The image loader's decoder for the older phone screens: the library's thumbnail decoder. */
public class LocalUriThumbnailDecoder extends QBU_ThumbnailDecoderV2 {
    public LocalUriThumbnailDecoder(boolean loggingEnabled, Context context) {
        super(loggingEnabled, context);
    }
}
