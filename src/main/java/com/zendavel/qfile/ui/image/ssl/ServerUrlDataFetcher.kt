/*
 * Builds an OkHttp request from a GlideUrl, runs it synchronously on the given client and passes
 * the body stream to Glide's callback. The call is kept so that cancel can abort it, and the
 * stream is kept so that cleanup can close it after Glide has read it.
 */
package com.zendavel.qfile.ui.image.ssl

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.io.InputStream

/** Fetches one image of a NAS through the server's own HTTP client (its certificate rules). */
class ServerUrlDataFetcher(private val client: OkHttpClient, private val url: GlideUrl) : DataFetcher<InputStream> {

    /**
     * Volatile because cancel can run on a different thread from the one blocked in loadData.
     */
    @Volatile
    private var call: Call? = null
    private var stream: InputStream? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        val request = Request.Builder().url(url.toStringUrl()).apply {
            // Every header stored in the GlideUrl is copied onto the request unchanged.
            url.headers.forEach { (name, value) -> addHeader(name, value) }
        }.build()
        try {
            val response = client.newCall(request).also { call = it }.execute()
            // Any non-2xx response is closed here, because no stream is handed on from it, and the
            // load fails with the response's status code.
            if (!response.isSuccessful) {
                response.close()
                callback.onLoadFailed(HttpException(response.message, response.code))
                return
            }
            stream = response.body?.byteStream()
            callback.onDataReady(stream)
        } catch (e: IOException) {
            callback.onLoadFailed(e)
        }
    }

    override fun cleanup() {
        try {
            stream?.close()
        } catch (ignored: IOException) {
        }
    }

    override fun cancel() {
        call?.cancel()
    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.REMOTE
}
