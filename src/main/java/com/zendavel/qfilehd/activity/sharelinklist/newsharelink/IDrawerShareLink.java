package com.zendavel.qfilehd.activity.sharelinklist.newsharelink;

/**
 * What the pages of a share link's file list ask of the activity that hosts them: opening a
 * sub-folder, the link's password, name and download prefix ("share.cgi?" link), and showing the
 * empty notice instead of the list.
 */
public interface IDrawerShareLink {
    void goToSelectFolder(String fname, String fpath);

    void setPassword(String password);

    String getPassword();

    String getLinkName();

    void setPrefix(String prefix);

    String getPrefix();

    void showEmptyLayout(boolean show);
}
