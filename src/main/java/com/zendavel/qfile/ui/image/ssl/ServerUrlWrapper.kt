/*
 * Describes an image on a server for Glide, acting both as the model ServerUrLoader fetches and as
 * its cache key. The disk cache key and the hash come from the server uid plus the optional key,
 * or the url when no key is given. equals also compares url and keepCertificate, and xForwardIp
 * plays no part in identity.
 */
package com.zendavel.qfile.ui.image.ssl

import com.bumptech.glide.load.Key
import java.security.MessageDigest

class ServerUrlWrapper(
        val serverUid: String,
        val url: String,
        val key: String? = null,
        val keepCertificate: Boolean = false,
        val xForwardIp: String = ""
): Key {
    /** The form that hands the request headers: only "x-Forwarded-For" is sent on. */
    constructor(serverUid: String, url: String, key: String?, headers: Map<String, String>) :
            this(serverUid, url, key, false, headers["x-Forwarded-For"] ?: "")

    /**
     * For example, uid "s1" with key "k" gives "s1-k", while uid "s1" with a null key and url "u"
     * gives "s1-u". Different urls that share a key therefore share one disk entry.
     */
    private val cacheKey: String
        get() {
            return key?.let {
                "$serverUid-${key}"
            } ?: "$serverUid-$url"
        }
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKey.toByteArray(Charsets.UTF_8))
    }

    /**
     * Objects that are equal here have equal serverUid, url and key, so their cacheKey and
     * hashCode also match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ServerUrlWrapper
                && serverUid == other.serverUid
                && url == other.url
                && key == other.key
                && keepCertificate == other.keepCertificate

    }
    /**
     * Wrappers with the same uid and key but different urls hash alike and still compare unequal.
     */
    override fun hashCode(): Int {
        return cacheKey.hashCode()
    }
}
