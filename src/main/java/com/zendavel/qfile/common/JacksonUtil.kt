package com.zendavel.qfile.common

import com.fasterxml.jackson.databind.ObjectMapper
import com.lanmetro.common.library.util.QCL_JacksonUtil

/** The app's JSON mappers: the shared one (Kotlin classes, unknown fields ignored). */
object JacksonUtil {
    @get:JvmName("jsonMapperInstance")
    val jsonMapper: ObjectMapper
        get() = QCL_JacksonUtil.getJsonMapper()

    @JvmStatic
    fun getJsonMapper(): ObjectMapper = jsonMapper

    /** A mapper of its own for writing request bodies, so a caller's writer settings stay local. */
    @JvmStatic
    fun getJsonMapperForOutputString(): ObjectMapper = jsonMapper.copy()
}
