package com.zendavel.qfilehd.qsync;

/**
 * Told by the folder watchers when a watched file changes or a folder is renamed, so that the
 * auto-upload queues the change.
 */
public interface FileContentUpdateListener {
    void notifyFileContentChanged(String parentPath, boolean isFolder);

    void notifyFolderNameChanged(String tempPath, String fromName, String toName, boolean isFolder);
}
