package org.talraren.filemanager;

import com.zendavel.qfile.qsyncpro.filemanager.IconifiedText;

import java.util.List;

/** What a {@link DirectoryScanner} found: storage volumes, folders and files, and whether the folder holds a .nomedia file. */
public class DirectoryContents {
    public List<IconifiedText> listSdCard;
    public List<IconifiedText> listDir;
    public List<IconifiedText> listFile;
    public boolean noMedia;
}
