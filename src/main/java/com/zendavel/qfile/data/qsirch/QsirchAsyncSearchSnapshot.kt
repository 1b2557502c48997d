package com.zendavel.qfile.data.qsirch

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** A search started in the background: its [cid] fetches the results (asyncSearchResult). */
@JsonIgnoreProperties(ignoreUnknown = true)
data class QsirchAsyncSearchSnapshot(
    val cid: String = "",
)
