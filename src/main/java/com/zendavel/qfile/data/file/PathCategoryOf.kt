package com.zendavel.qfile.data.file

import com.lanmetro.base.wrapper2.login.ext.ParsePathResult

/** The category bits of the item at [path]; see [ParsePathResult.getCategory]. */
fun getCategory(path: ParsePathResult): Int = path.getCategory()
