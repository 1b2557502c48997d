package com.zendavel.qfile.data.qsirch

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** What Qsirch's about call tells of the search service: its version. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class QsirchAbout(
    val version: String = "",
)
