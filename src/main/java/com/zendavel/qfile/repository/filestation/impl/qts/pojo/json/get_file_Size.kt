/*
 * Holds a status, a size kept as text, and folder and file counts.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json

data class get_file_Size(var status:Int =0,var size:String="",var folderCnt:Long =0L,var fileCnt:Long =0L)
