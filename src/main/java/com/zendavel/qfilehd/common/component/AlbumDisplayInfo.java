package com.zendavel.qfilehd.common.component;

/**
 * One device album in the auto-upload album picker: its bucket id, name, folder path and
 * thumbnail, its index in the unsorted source list (albumOrgIdx, which the picker writes the
 * choice back to) and whether it is chosen.
 */
public class AlbumDisplayInfo {
    private final String bucketId;
    private final String albumName;
    private final String albumPath;
    private final int albumOrgIdx;
    private final String thumbnailPath;
    private boolean select = false;

    public AlbumDisplayInfo(String bucketId, String albumName, String albumPath, int albumOrgIdx, String thumbnailPath) {
        this.bucketId = bucketId;
        this.albumName = albumName;
        this.albumPath = albumPath;
        this.albumOrgIdx = albumOrgIdx;
        this.thumbnailPath = thumbnailPath;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public int getAlbumOrgIdx() {
        return albumOrgIdx;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
