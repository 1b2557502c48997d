package com.zendavel.qfile.data.file

import com.lanmetro.base.wrapper2.login.ext.ParsePathResult
import com.zendavel.qfile.repository.filestation.ApiConst

/** Category bit of an item inside a team folder (a qtf:// path); 4096 is a share-link folder. */
private const val CATEGORY_TEAM_FOLDER = 8

/**
 * The [FileItem.category] bits that the path alone tells: the team-folder bit for a qtf:// path,
 * none otherwise (My Favorite or search-hit bits come from a listing, not from the path).
 */
fun ParsePathResult.getCategory(): Int =
    if (protocol == ApiConst.TEAM_FOLDER_PROTOCOL) CATEGORY_TEAM_FOLDER else 0
