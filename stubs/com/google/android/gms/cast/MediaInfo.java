// Stand-in for Google Cast (com.google.android.gms.cast.MediaInfo), which no registry serves:
// what is sent to the receiver, its address, content type and metadata.
package com.google.android.gms.cast;

public class MediaInfo {
    private final String contentId;
    private final String contentType;
    private final MediaMetadata metadata;
    private final long streamDuration;

    public MediaInfo(String contentId, String contentType, MediaMetadata metadata, long streamDuration) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.metadata = metadata;
        this.streamDuration = streamDuration;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public long getStreamDuration() {
        return streamDuration;
    }
}
