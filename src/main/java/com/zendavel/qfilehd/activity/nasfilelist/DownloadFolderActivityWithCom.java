package com.zendavel.qfilehd.activity.nasfilelist;

import com.zendavel.qfile.activity.transferstatus.DownloadCenter;

/**
 * The tablet's "download folder" entry: the downloads screen of the NAS in the "server" extra.
 */
public class DownloadFolderActivityWithCom extends DownloadCenter {
}
