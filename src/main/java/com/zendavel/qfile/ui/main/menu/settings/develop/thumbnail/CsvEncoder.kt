/*
 * Builds one CSV line from a list of values, joined by commas; strings starting with =, +, - or @
 * get an apostrophe prefix before the usual quoting.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

object CsvEncoder {
    fun row(values: List<Any?>): String =
        values.joinToString(",") { value ->
            when (value) {
                // Null yields an empty cell, so [1, null] becomes "1,".
                null -> ""
                is Number, is Boolean -> escape(value.toString())
                else -> escapeString(value.toString())
            }
        }

    /**
     * Quotes the value only when it holds a comma, quote or line break, doubling inner quotes: a"b
     * becomes "a""b".
     */
    fun escape(value: String): String =
        if (value.any { it == ',' || it == '"' || it == '\r' || it == '\n' }) {
            "\"${value.replace("\"", "\"\"")}\""
        } else {
            value
        }

    private val FORMULA_PREFIXES = setOf('=', '+', '-', '@')

    private fun escapeString(value: String): String {
        val guarded =
            if (value.isNotEmpty() && value[0] in FORMULA_PREFIXES) {
                "'$value"
            } else {
                value
            }
        return escape(guarded)
    }
}
