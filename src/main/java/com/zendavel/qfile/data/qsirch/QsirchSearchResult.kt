/*
 * Pairs a list of search hits with an integer total.
 */
package com.zendavel.qfile.data.qsirch

data class QsirchSearchResult(
    val items: List<QsirchItem>,
    val total: Int
)
