/*
 * Turns a CloudSort value into a localized, human-readable label taken from the app's string
 * resources.
 */
package com.zendavel.qfile.data.cloud

import android.content.Context

import com.zendavel.cloud.data.CloudSort
import com.zendavel.qfile.R

/**
 * The Context parameter keeps this apart from the no-argument Any.toString(); any sort type not
 * matched below gets an empty string rather than an error.
 */
fun CloudSort.toString(ctx: Context) : String {
    return when (this) {

        is CloudSort.Name -> {
            ctx.getString(R.string.sorting_by_name)
        }
        is CloudSort.ClientModifiedTime -> {
            ctx.getString(R.string.sorting_by_date_modified)
        }
        is CloudSort.Kind -> {
            ctx.getString(R.string.sorting_by_type)
        }
        is CloudSort.CreateAt -> {
            ctx.getString(R.string.sorting_by_created_date)
        }
        is CloudSort.SpaceName -> {
            ctx.getString(R.string.sorting_by_space_name)
        }
        is CloudSort.Region -> {
            ctx.getString(R.string.sorting_by_region)
        }
        is CloudSort.Usage -> {
            ctx.getString(R.string.sorting_by_usage)
        }
        else -> ""
    }
}
