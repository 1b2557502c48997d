/*
 * Names the keys that cloud objects use in their extra map.
 */
package com.zendavel.cloud.data

class CloudObjectExt {
    companion object {
        const val EXTRA_KEY_ATTRS = "extra_key_attr"
        const val EXTRA_KEY_TYPE = "extra_key_type"
        const val EXTRA_KEY_CATEGORY = "extra_key_category"
    }
}
