/*
 * Groups lowercase file extensions, without dots, into sets by category so callers can classify a
 * file with contains. Matching is exact, so "JPG" finds no entry unless it is lowercased first.
 * Categories overlap: "3gp" is in both Video and NativeMediaPlayer, and "dng" is in both ImageRaw
 * and exifSupport.
 */
package com.zendavel.qfile.common

object SupportedFormat {
    /**
     * setOf folds the repeated "tiff" into a single element.
     */
    val Image = setOf("jpg", "jpe", "jpeg", "png", "gif", "bmp", "webp", "tif",
        "tiff", "tiff", "iiq", "insp", "heic", "heif")
    val ImageRaw = setOf("arw", "srf", "sr2", "dcr", "k25", "kdc", "cr2", "crw", "nef", "mrw", "ptx", "pef", "raf", "3fr", "erf", "mef", "mos", "orf", "rw2", "dng", "x3f", "tga", "raw")
    val Audio = setOf("mp3", "m4a", "aac", "wav", "flac")
    val Video = setOf("3gp", "mp4", "avi", "mpg", "mpeg", "ts", "m2ts", "wmv", "divx", "mov",
        "mkv", "flv", "rm", "rmvb", "vob", "m4v", "asf", "trp", "m1v", "m2t", "mts", "mod", "tod", "m2v", "tp", "rmp4", "3g2", "ogv", "swf")
    val NativeMediaPlayer = setOf("webm", "3gp", "mp4", "mkv")
    val Document = setOf("txt", "doc", "docx", "xls", "xlsx", "xlsm",
        "pdf", "htm", "html", "ppt", "pptx")
    val Archive = setOf("7z", "gzip", "gz", "zip", "bzip2", "bz2", "tar", "rar", "tgz")
    val Subtitle = setOf("sub", "sst", "son", "srt", "ssa", "ass", "smi", "psb", "pjs", "stl", "tts", "vsf", "zeg")
    val uploadThumbSupportFormat = setOf("bmp", "gif", "jpg", "png", "webp", "heic", "heif", "avif")
    val exifSupport = setOf("jpg", "jpeg", "png", "webp", "heic", "heif", "dng", "cr2", "nef", "nrw", "arw", "rw2", "orf", "pef", "srw", "raf", "avif")
}
