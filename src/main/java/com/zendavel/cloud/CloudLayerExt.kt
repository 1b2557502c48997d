package com.zendavel.cloud

/** The list as one page of a layer, with the page's cursor and end flag. */
fun <T> List<T>.toCloudLayer(cursor: String, isEndReached: Boolean): CloudLayer<T> =
    CloudLayer(cursor, isEndReached, toMutableList())
