/*
 * Declares an empty class with no members, state or behavior.
 */
package com.zendavel.qfile.data.cloud

class CloudSortExt {
}
