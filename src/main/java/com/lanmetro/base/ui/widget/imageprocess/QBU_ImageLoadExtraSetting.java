package com.lanmetro.base.ui.widget.imageprocess;

/**
 * Extra for an image load (handed to the loader as its "extra for downloader"), read by
 * {@link QBU_ThumbnailDecoderV2}: whether a device file's media-store thumbnail is tried first,
 * and whether the file is a photo ({@link #SOURCE_PHOTO}) or a video ({@link #SOURCE_VIDEO}).
 */
public class QBU_ImageLoadExtraSetting {
    public static final int SOURCE_PHOTO = 0;
    public static final int SOURCE_VIDEO = 1;

    private final boolean mediaStoreThumbFirst;
    private final int sourceType;

    private QBU_ImageLoadExtraSetting(Builder builder) {
        mediaStoreThumbFirst = builder.mediaStoreThumbFirst;
        sourceType = builder.sourceType;
    }

    public boolean isMediaStoreThumbFirst() {
        return mediaStoreThumbFirst;
    }

    public int getSourceType() {
        return sourceType;
    }

    public static class Builder {
        private boolean mediaStoreThumbFirst;
        private int sourceType = SOURCE_PHOTO;

        public Builder useMediaStoreThumbFirst(boolean use) {
            mediaStoreThumbFirst = use;
            return this;
        }

        public Builder withSourceType(int type) {
            sourceType = type;
            return this;
        }

        public QBU_ImageLoadExtraSetting build() {
            return new QBU_ImageLoadExtraSetting(this);
        }
    }
}
