/*
 * Carries one item to cast. ChromeCastManager.setPlayMediaContent reads it: the file URL becomes
 * the MediaInfo content id, the MIME type chooses photo, music or movie metadata, and the title
 * goes into that metadata. Every field starts as "".
 */
package com.zendavel.chromecast;

/** One item to cast: where the receiver fetches it, its title, artwork and MIME type. */
public class CastMediaItem {
    private String fileUrl = "";
    private String imageUrl = "";
    private String title = "";
    private String mimeaType = "";

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMimeaType() {
        return mimeaType;
    }

    public void setMimeaType(String mimeaType) {
        this.mimeaType = mimeaType;
    }
}
