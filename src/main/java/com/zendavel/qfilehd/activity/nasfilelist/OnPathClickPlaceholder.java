package com.zendavel.qfilehd.activity.nasfilelist;

/** The type of NasFileListFragment's unused placeholder field; nothing calls through it. */
interface OnPathClickPlaceholder {
}
