package com.zendavel.qfile.data.file.action.compress

/** Archive formats the NAS can write; [value] is the form the request carries. */
enum class CompressFormat(val value: String) {
    FORMAT_ZIP("zip"),
    FORMAT_7Z("7z");

    companion object {
        fun displayName(format: CompressFormat): String = format.value.uppercase()
    }
}
