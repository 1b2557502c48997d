package com.zendavel.qfilehd.activity.sharelinklist.newsharelink;

import com.zendavel.qfile.activity.sharelinklist.ShareLinkList;

/**
 * The tablet's "manage shared links" entry: the share-link screen of the NAS in the "server" extra.
 */
public class ShareLinkListManageActivity extends ShareLinkList {
}
