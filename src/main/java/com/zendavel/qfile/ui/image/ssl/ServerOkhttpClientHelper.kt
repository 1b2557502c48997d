/*
 * Keeps one lazily built OkHttpClient per server id. Each client gets a TLS context whose trust
 * manager and hostname verifier come from HttpRequestSSLUtil, plus a dispatcher that caps requests
 * per host. The lock makes concurrent first calls for the same id build just one client.
 */
package com.zendavel.qfile.ui.image.ssl

import android.content.Context
import com.zendavel.qfile.QfileApplication
import com.zendavel.util.HttpRequestSSLUtil
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

object ServerOkhttpClientHelper {
    /**
     * Nothing here removes entries, so each client stays for the life of this object.
     */
    private val internalClientMap = mutableMapOf<String, OkHttpClient>()
    @Synchronized
    fun getClient(serverId: String, context: Context = QfileApplication.applicationContext, concurrency: Int = 2) : OkHttpClient {
        var client = internalClientMap[serverId]
        if (client == null) {
            // The third argument is always true here, whatever the caller's model says.
            val trustManager = HttpRequestSSLUtil(context, serverId, true)
            val trustManagers: Array<TrustManager> = arrayOf(trustManager)
            val sslContext: SSLContext = SSLContext.getInstance("TLS")
            // Passing null key managers means no client certificate is offered.
            sslContext.init(null, trustManagers, SecureRandom())
            val sslSocketFactory = sslContext.socketFactory
            val dispatcher = Dispatcher().apply {
                // At most concurrency (two by default) requests go to a single host at once.
                maxRequestsPerHost = concurrency
            }
            // The cast requires HttpRequestSSLUtil to implement X509TrustManager, or a
            // ClassCastException is thrown.
            client = OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, trustManager as X509TrustManager)
                    .hostnameVerifier(trustManager.createHostNameVerifier())
                    .dispatcher(dispatcher)
                    .build()
            internalClientMap[serverId] = client
        }
        return client
    }
}
