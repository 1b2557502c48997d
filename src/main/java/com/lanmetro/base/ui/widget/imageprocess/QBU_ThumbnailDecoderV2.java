/*
 * Decodes images for the image loader through either the system thumbnail utilities or the base
 * decoder. For a file-scheme URI, the load's extra setting can put a media-store thumbnail first,
 * and a null from base decoding falls back to a video thumbnail.
 */
package com.lanmetro.base.ui.widget.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;

/**
 * Image decoder for thumbnails: a device file whose load asks for it
 * ({@link QBU_ImageLoadExtraSetting}) gets the system's thumbnail first, and a device video, which
 * the plain decoder can't read, always gets one.
 */
public class QBU_ThumbnailDecoderV2 extends BaseImageDecoder {
    private final Context context;

    public QBU_ThumbnailDecoderV2(boolean loggingEnabled, Context context) {
        super(loggingEnabled);
        this.context = context;
    }

    @Override
    public Bitmap decode(ImageDecodingInfo info) throws IOException {
        String uri = info.getImageUri();
        Object extra = info.getExtraForDownloader();
        QBU_ImageLoadExtraSetting setting = extra instanceof QBU_ImageLoadExtraSetting ? (QBU_ImageLoadExtraSetting) extra : null;
        // Only the file scheme qualifies, because the thumbnail utilities get a path made by
        // cropping the file prefix off the URI; other schemes skip both thumbnail branches.
        boolean local = ImageDownloader.Scheme.ofUri(uri) == ImageDownloader.Scheme.FILE;
        if (local && setting != null && setting.isMediaStoreThumbFirst()) {
            Bitmap thumb = systemThumbnail(ImageDownloader.Scheme.FILE.crop(uri), setting.getSourceType());
            if (thumb != null) return thumb;
        }
        Bitmap bitmap = super.decode(info);
        if (bitmap == null && local) {
            // The fallback asks for a video thumbnail whatever source type the setting named.
            bitmap = systemThumbnail(ImageDownloader.Scheme.FILE.crop(uri), QBU_ImageLoadExtraSetting.SOURCE_VIDEO);
        }
        return bitmap;
    }

    @SuppressWarnings("deprecation")
    private Bitmap systemThumbnail(String path, int sourceType) {
        // With no context nothing is tried, and the null return means no thumbnail to decode.
        if (context == null || path == null) return null;
        return sourceType == QBU_ImageLoadExtraSetting.SOURCE_VIDEO
                ? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
                : ThumbnailUtils.createImageThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }
}
