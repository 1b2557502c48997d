/*
 * Wraps a LimitedList of FileItem and converts such lists to and from JSON text through the shared
 * Jackson mapper. The list is written as its serialize pair, and read back as a Pair of Int and
 * FileItem list before being rebuilt into a LimitedList.
 */
package com.zendavel.qfile.model.cache

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.module.kotlin.readValue
import com.zendavel.qfile.common.JacksonUtil
import com.zendavel.qfile.common.LimitedList
import com.zendavel.qfile.common.toLimitedList
import com.zendavel.qfile.common.toSerializePair
import com.zendavel.qfile.data.file.FileItem

class CgiCacheData(val data: LimitedList<FileItem>) {
    companion object {
        fun toJsonString(data: LimitedList<FileItem>): String
            = JacksonUtil.getJsonMapper().writeValueAsString(data.toSerializePair())

        /**
         * Throws JsonProcessingException when the text is not valid JSON or does not match a Pair
         * of Int and a FileItem list.
         */
        @Throws(JsonProcessingException::class)
        fun toData(stringData: String): LimitedList<FileItem>
            = JacksonUtil.getJsonMapper()
                .readValue<Pair<Int, List<FileItem>>>(stringData)
                    .toLimitedList()
    }
}
