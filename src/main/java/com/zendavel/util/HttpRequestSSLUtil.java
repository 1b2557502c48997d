/*
 * Decides whether to trust a server's TLS certificate and host name, first against the platform's
 * trust store and then against a certificate stored per server id through CertificateHelper.
 * checkServerTrusted runs during each handshake and writes the shared fields verifyStatus and
 * commonName, and the host-name verifiers read them afterwards, so their answer depends on that
 * earlier call on the same instance. setConnectionInfo installs this instance on one connection,
 * allowAllSSL makes it the process-wide default, and setVerifierState lets callers force a state.
 */
package com.zendavel.util;

import android.content.Context;

import com.zendavel.cerificate.CertificateHelper;
import com.zendavel.cerificate.SslCertification;
import com.zendavel.debugtools.DebugLog;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpRequestSSLUtil implements X509TrustManager
{
	public static final String DEFAULT_COMMANDSSL = "https://127.0.0.1/";
	public static final int DEFAULT_TIMEOUT = 6000;
	public static final int STATE_RESULT_OK = 1;
	public static final int STATE_RESULT_ERROR = 2;
	public static final int STATE_NETWORK_DISCONNECTED = 3;
	public static final int STATE_CONNECTION_TIMEOUT = 4;
	public static final int STATE_UNEXCEPTED_EXCEPTION = 8;
	//return certificate validation result
	public static final int STATE_VERIFY_CERTIFICATE_VALID = 1;
	public static final int STATE_VERIFY_WHITE_LIST = 2;
	public static final int STATE_VERIFY_FAIL = 3;
	/**
	 * With this state checkServerTrusted returns at once and both verifiers accept any host; only
	 * setVerifierState can set it.
	 */
	public static final int STATE_VERIFY_NONE = 0;
	/**
	 * Read once when the class is initialized, before allowAllSSL can replace the default, so the
	 * fallback here is the platform's own check and not one of this class's verifiers calling
	 * itself.
	 */
	private static final HostnameVerifier SYSTEM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
	
	private Context context;
	private TrustManager[] trustManager;
	/**
	 * Starts at STATE_VERIFY_FAIL, so both host-name verifiers reject every host until
	 * checkServerTrusted or setVerifierState sets another state.
	 */
	private int verifyStatus = STATE_VERIFY_FAIL;
	private boolean keepCertificate = false;
	private String commonName = "";
	private String serverId = "";
	
	public HttpRequestSSLUtil(Context context)
	{
		this(context,"");
	}
	
	public HttpRequestSSLUtil(Context context,String serverid)
	{
		this(context,serverid,false);
	}
	
	public HttpRequestSSLUtil(Context context,String serverid, boolean certificate)
	{
		if(context != null)
			this.context = context;
		keepCertificate = certificate;
		serverId = serverid;
	}
	
	public String getCommonName()
	{
		return commonName;
	}
	
	/**
	 * The host-name check of setConnectionInfo, for clients that take a verifier (OkHttp). One
	 * verifier serves many connections at once, so the common name is read from the checked
	 * connection's own certificate.
	 */
	public HostnameVerifier createHostNameVerifier()
	{
		return (hostname, session) -> {
			String name = commonNameOf(session);
			// Example: with STATE_VERIFY_CERTIFICATE_VALID and a certificate whose CN is
			// nas.local, host nas.local passes even if the platform check would not;
			// STATE_VERIFY_FAIL rejects every host.
			return verifyStatus == STATE_VERIFY_WHITE_LIST || verifyStatus == STATE_VERIFY_NONE
					|| (verifyStatus == STATE_VERIFY_CERTIFICATE_VALID && ((name != null && !name.isEmpty() && name.equals(hostname))
							|| SYSTEM_HOSTNAME_VERIFIER.verify(hostname, session)));
		};
	}

	/** The CN of the session's peer certificate, read as checkServerTrusted reads it; null without one. */
	private static String commonNameOf(SSLSession session)
	{
		try
		{
			String name = ((X509Certificate) session.getPeerCertificates()[0]).getSubjectDN().toString();
			// Example: "CN=nas.local, O=Home" gives "nas.local, O=Home" after the prefix and
			// "nas.local" at the comma; a subject without CN= yields null.
			int ite = name.indexOf("CN=");
			if(ite < 0)
				return null;
			name = name.substring(ite+3);
			ite = name.indexOf(",");
			return ite >= 0 ? name.substring(0, ite) : name;
		}
		catch (SSLPeerUnverifiedException e)
		{
			return null;
		}
	}
	
	/** Makes this trust manager and its host-name check the defaults of every HttpsURLConnection. */
	public void allowAllSSL()
	{
		// One trust-manager array is made lazily and shared with setConnectionInfo, so both paths
		// report into the same verifyStatus.
		if(trustManager == null)
			trustManager = new TrustManager[]{this};
		try
		{
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, trustManager, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
			// Every HttpsURLConnection opened afterwards in the process uses this instance, and so
			// shares its state.
			HttpsURLConnection.setDefaultHostnameVerifier(createHostNameVerifier());
		}
		catch (NoSuchAlgorithmException | KeyManagementException e)
		{
			DebugLog.log(e);
		}
	}

	public void setConnectionInfo(HttpsURLConnection connetion)
	{
		if(connetion != null)
		{
			// Unlike createHostNameVerifier, this reads the commonName field, that is the CN from
			// the most recent checkServerTrusted on this instance.
			connetion.setHostnameVerifier(new HostnameVerifier() {
				
				@Override
				public boolean verify(String hostname, SSLSession session) {
					boolean result = false;
					if(verifyStatus == STATE_VERIFY_WHITE_LIST || verifyStatus == STATE_VERIFY_NONE)
					{
						result = true;
					}
					else if (verifyStatus == STATE_VERIFY_CERTIFICATE_VALID) {
						if((commonName != null && !commonName.isEmpty() && commonName.equals(hostname))
								|| SYSTEM_HOSTNAME_VERIFIER.verify(hostname, session))
						{
							result = true;
						}
					}
					return result;
				}
			});
		}
		SSLContext sslContext = null;
		if(trustManager == null)
		{
			trustManager = new TrustManager[]{this};
		}
		
		try 
		{
			// A fresh context per call, built on the same shared trust manager.
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, trustManager, new SecureRandom());
		}
		catch (NoSuchAlgorithmException e)
		{
			DebugLog.log(e);
		}
		catch(KeyManagementException e)
		{
			DebugLog.log(e);
		}
		
		if(connetion != null)
			connetion.setSSLSocketFactory(sslContext.getSocketFactory());
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		DebugLog.log(" checkClientTrusted() called");
	}
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		DebugLog.log(" checkServerTrusted() called");
		// STATE_VERIFY_NONE skips every check, including storing the certificate and reading its
		// CN.
		if(verifyStatus == STATE_VERIFY_NONE)
		{
			return;
		}
		
		assert(chain != null);
		
		if(chain == null)
		{
			verifyStatus = STATE_VERIFY_FAIL;
			throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
		}
		
		// With keepCertificate the leaf certificate is stored before any trust check and the state
		// becomes WHITE_LIST; the final block is skipped for keepCertificate, so a system-trusted
		// chain keeps that state. With an empty serverId nothing is stored, and a system-trusted
		// chain leaves verifyStatus unchanged.
		if(keepCertificate && serverId != null && !serverId.isEmpty())
		{
			SslCertification chainKeep = new SslCertification();
			
			chainKeep.setServerUid(serverId);
			chainKeep.setIssuerDN(chain[0].getIssuerDN().toString());
			chainKeep.setNotAfter(chain[0].getNotAfter().toString());
			chainKeep.setNotBefore(chain[0].getNotBefore().toString());
			chainKeep.setPublicKey(chain[0].getPublicKey().toString());
			chainKeep.setSubjectDN(chain[0].getSubjectDN().toString());
			
			CertificateHelper.addCertification(serverId, chainKeep, context);
			//if only keep certificate, keep white list
			verifyStatus = STATE_VERIFY_WHITE_LIST;
		}
		
		//get common name
		String name = chain[0].getSubjectDN().toString();
		// commonName changes only when the subject has a CN; otherwise it keeps the value from an
		// earlier handshake.
		if(name != null && !name.isEmpty())
		{
			int ite = name.indexOf("CN=");
			if(ite >= 0)
			{
				name = name.substring(ite+3);
				ite = name.indexOf(",");
				if(ite >= 0)
				{
					name = name.substring(0, ite);
				}
				commonName = name;
			}
		}
		
		assert(chain.length > 0);
		
		if(chain.length <= 0)
		{
			verifyStatus = STATE_VERIFY_FAIL;
			throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
		}

		try 
		{
			//check against the system trusted certificates
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
			// A null KeyStore makes the factory use the platform's default trusted certificates.
			tmf.init((KeyStore)null);
			// Each returned trust manager must accept the chain; the first one that throws ends
			// the loop.
			for (TrustManager tm : tmf.getTrustManagers())
			{
				TrustManager tempTm = tm;
				((X509TrustManager)tempTm).checkServerTrusted(chain, authType);
			}
		}
		catch(CertificateException e)
		{
			// The platform rejected the chain, so only a match with this server's stored
			// certificate, per checkChain, lets the handshake go on as WHITE_LIST.
			if(!checkChain(chain))
			{
				//verifier not stay in white list
				verifyStatus = STATE_VERIFY_FAIL;
				DebugLog.log(e);
				throw new CertificateException(e);
			}
			else 
			{	
				//verifier stay in white list for exception exists
				verifyStatus = STATE_VERIFY_WHITE_LIST;
			}
			return;
		}
		catch(Exception e)
		{
			//verifier not stay in white list
			verifyStatus = STATE_VERIFY_FAIL;
			DebugLog.log(e);
			throw new CertificateException(e);
		}
		
		// Reached only when the platform trusted the chain: a stored match gives WHITE_LIST, which
		// passes any host name, otherwise CERTIFICATE_VALID, which still needs the CN or the
		// platform host check.
		if(!keepCertificate)
		{
			if(checkChain(chain))
			{
				verifyStatus = STATE_VERIFY_WHITE_LIST;
			}
			else 
			{
				verifyStatus = STATE_VERIFY_CERTIFICATE_VALID;
			}
		}
	}
	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		DebugLog.log(" getAcceptedIssuers() called");
		return new X509Certificate[0];
	}
	
	/**
	 * Overwrites the state left by the last handshake; the next checkServerTrusted may overwrite
	 * it again unless it is STATE_VERIFY_NONE.
	 */
	public void setVerifierState(int verifierState)
	{
		verifyStatus = verifierState;
	}
	
	// true when the certificate stored for this server is the one presented, or the server is on
	// the white list without a certificate (CertificateHelper.addWhiteList)
	private boolean checkChain(X509Certificate[] chain)
	{
		SslCertification chainKeep = CertificateHelper.getCertification(serverId);
		if(chainKeep == null)
			return false;
		if(chainKeep.getPublicKey() == null || chainKeep.getPublicKey().isEmpty())
			return true;
		
		// the dates are kept as text in the device's time zone, so they are not compared
		return chain[0].getPublicKey().toString().equals(chainKeep.getPublicKey())
				&& chain[0].getSubjectDN().toString().equals(chainKeep.getSubjectDN())
				&& chain[0].getIssuerDN().toString().equals(chainKeep.getIssuerDN());
	}
}
