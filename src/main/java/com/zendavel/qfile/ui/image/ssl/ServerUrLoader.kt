/*
 * Lets Glide load a ServerUrlWrapper by fetching its url with the cached per-server client from
 * ServerOkhttpClientHelper. An x-Forwarded-For header is added only when one is set. The wrapper
 * itself serves as the load's cache key, so its updateDiskCacheKey, equals and hashCode decide
 * cache hits. getOkHttpClient builds an uncached client with the same TLS setup, but it takes a
 * caller-chosen keepCertificate and has a fixed per-host limit of two. buildLoadData does not call
 * it.
 */
package com.zendavel.qfile.ui.image.ssl

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.zendavel.util.HttpRequestSSLUtil
import java.io.InputStream
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

class ServerUrLoader : ModelLoader<ServerUrlWrapper, InputStream> {
    /**
     * Every wrapper is accepted, so this loader is the only one consulted for the type.
     */
    override fun handles(model: ServerUrlWrapper) = true

    override fun buildLoadData(model: ServerUrlWrapper, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> {
        // Only serverUid selects the client, and the wrapper's keepCertificate is not read here.
        val okHttpClient = ServerOkhttpClientHelper.getClient(model.serverUid)

        val builder = LazyHeaders.Builder()
        // An empty xForwardIp means no header is sent.
        when {
            model.xForwardIp.isNotEmpty() -> {
                builder.apply {
                    // The header is kept in the GlideUrl alongside the url and goes to the fetcher
                    // with it.
                    addHeader("x-Forwarded-For", model.xForwardIp)
                }
            }
        }
        // The model is the cache key here, so two wrappers with the same key but different headers
        // share cached images.
        return ModelLoader.LoadData(model, ServerUrlDataFetcher(okHttpClient, GlideUrl(model.url, builder.build())))
    }

    class Factory : ModelLoaderFactory<ServerUrlWrapper, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ServerUrlWrapper, InputStream> = ServerUrLoader()
        override fun teardown() {
            // Do nothing.
        }
    }

    /**
     * Each call creates a new client with its own dispatcher, so connections are not shared
     * between calls.
     */
    @Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
    fun getOkHttpClient(ctx: Context, serverId: String, keepCertificate: Boolean) : OkHttpClient {
        val trustManager = HttpRequestSSLUtil(ctx, serverId, keepCertificate)
        val trustManagers: Array<TrustManager> = arrayOf(trustManager)
        val sslContext: SSLContext = SSLContext.getInstance("TLS")
        sslContext.init(null, trustManagers, SecureRandom())
        val sslSocketFactory = sslContext.socketFactory
        val dispatcher = Dispatcher().apply {
            maxRequestsPerHost = 2
        }
        val okHttpClient: OkHttpClient = OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustManager as X509TrustManager)
                .hostnameVerifier(trustManager.createHostNameVerifier())
                .dispatcher(dispatcher)
                .build()
        return okHttpClient
    }

}
