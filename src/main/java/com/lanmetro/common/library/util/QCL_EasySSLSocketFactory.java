/*
 * Lets HttpClient open TLS connections through one SSLContext that is built on first use, with the
 * given trust manager as its only one. Each socket from connectSocket or the layered createSocket
 * completes its handshake, and the given host-name verifier then checks it before it is returned.
 * A socket that fails the check is closed. createSocket() hands out unconnected sockets, which
 * connectSocket then binds, connects and gives timeouts.
 */
package com.lanmetro.common.library.util;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The "https" socket factory of the HttpClient transfers: a NAS usually shows a self-signed
 * certificate, so the connection takes the certificate and host name that the given trust manager
 * and verifier accept (those of the NAS's other requests, which know the certificate the user
 * accepted at login).
 */
public class QCL_EasySSLSocketFactory implements LayeredSocketFactory {

    private SSLContext mSslContext = null;
    private final X509TrustManager mTrustManager;
    private final HostnameVerifier mHostnameVerifier;

    public QCL_EasySSLSocketFactory(X509TrustManager trustManager, HostnameVerifier hostnameVerifier) {
        mTrustManager = trustManager;
        mHostnameVerifier = hostnameVerifier;
    }

    /**
     * Built once, then reused; synchronized so concurrent connections get the same context. A
     * setup failure becomes an IOException that keeps only the message, and the field stays null,
     * so the next call tries again.
     */
    private synchronized SSLContext getSSLContext() throws IOException {
        if (mSslContext == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{mTrustManager}, new SecureRandom());
                mSslContext = context;
            } catch (Exception e) {
                throw new IOException(e.getMessage());
            }
        }
        return mSslContext;
    }

    @Override
    public Socket createSocket() throws IOException {
        return getSSLContext().getSocketFactory().createSocket();
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
                                HttpParams params) throws IOException {
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);
        // A socket passed in must be an SSLSocket or the cast throws; one from createSocket()
        // always is.
        SSLSocket sslSocket = (SSLSocket) (sock != null ? sock : createSocket());
        // Binds only when a local address or a positive port is asked for; a zero or negative port
        // becomes 0, which lets the system pick one.
        if (localAddress != null || localPort > 0) {
            sslSocket.bind(new InetSocketAddress(localAddress, Math.max(localPort, 0)));
        }
        try {
            sslSocket.connect(new InetSocketAddress(host, port), connTimeout);
        } catch (SocketTimeoutException e) {
            throw new ConnectTimeoutException("Connect to " + host + ":" + port + " timed out");
        }
        // The read timeout goes on only after the connect, which used connTimeout instead.
        sslSocket.setSoTimeout(soTimeout);
        return verifyHost(sslSocket, host);
    }

    private SSLSocket verifyHost(SSLSocket sslSocket, String host) throws IOException {
        // The handshake runs first so that the session holds the peer certificate the verifier
        // looks at.
        sslSocket.startHandshake();
        if (!mHostnameVerifier.verify(host, sslSocket.getSession())) {
            sslSocket.close();
            throw new SSLPeerUnverifiedException("Host name " + host + " not verified");
        }
        return sslSocket;
    }

    @Override
    public boolean isSecure(Socket sock) {
        // Every socket from this factory is TLS, so this is true whatever the argument.
        return true;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket, using host as the peer name, then verifies
        // it the same way connectSocket does.
        return verifyHost((SSLSocket) getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose), host);
    }
}
