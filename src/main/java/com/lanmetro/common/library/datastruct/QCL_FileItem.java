package com.lanmetro.common.library.datastruct;

/** A file or folder row of a list: its title and its type ("Folder" for a folder). */
public class QCL_FileItem {
    private final String title;
    private final String type;

    public QCL_FileItem(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
