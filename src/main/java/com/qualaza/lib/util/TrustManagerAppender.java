/*
 * X509 trust manager that loads the user's keystore from .security/cacerts in the home directory
 * and wraps the platform's default manager built from it. A server chain passes when its leaf was
 * granted earlier in this session. Otherwise the default manager decides. On failure, the
 * HttpCertificateGranter is asked: NO records a rejection, YES grants for this session, and STORE
 * also writes the leaf into the keystore file. The constructor must complete before getSSLContext
 * is used, and client checks and getAcceptedIssuers always throw.
 */
package com.qualaza.lib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Accepts all the certificates that are signed by an authority referenced in
 * the KeyStore, and add the others ones on user's confirmation
 */
public class TrustManagerAppender implements X509TrustManager {
	
	/**
	 * Initialised with this object as its only trust manager, so sockets from this context route
	 * server checks to checkServerTrusted.
	 */
	private SSLContext sslContext;
	private X509TrustManager defaultTrustManager;
  
	private KeyStore keystore;
	private File keystoreFile;
	
	private HttpCertificateGranter granter;
	/**
	 * Both tables are keyed by HexConverter.toHexString of the certificate's signature bytes and
	 * live only in memory for this instance's lifetime.
	 */
	private Hashtable<String,X509Certificate> granted;
	private Hashtable<String,X509Certificate> rejected;
	
	public TrustManagerAppender(HttpCertificateGranter granter) throws Exception
	{
		this.granter = granter;
		this.granted = new Hashtable<String,X509Certificate>();
		this.rejected = new Hashtable<String,X509Certificate>();
		
		// get keystore directory and password
		char sc = File.separatorChar;
		File dir = new File(System.getProperty("user.home")+sc+".security"+sc);
		
		// The same literal is passed again when the modified keystore is stored.
		String password = "changeit";

		this.keystoreFile = new File(dir, "cacerts");
		System.out.println("Loading KeyStore " + this.keystoreFile + "...");

		// A missing cacerts file makes FileInputStream throw, and construction fails.
		InputStream in = new FileInputStream(this.keystoreFile);
		this.keystore = KeyStore.getInstance(KeyStore.getDefaultType());
		this.keystore.load(in, password.toCharArray());
		in.close();

		// get default trust manager
		this.sslContext = SSLContext.getInstance("SSL");
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(this.keystore);
		// The first manager from the factory is assumed to be an X509TrustManager.
		this.defaultTrustManager = (X509TrustManager)factory.getTrustManagers()[0];
		// Null key managers and a null random source select the provider defaults.
		this.sslContext.init(null, new TrustManager[]{this}, null);
	}
	
	public SSLContext getSSLContext()
	{
		return this.sslContext;
	}
	
	private void trustCertificate(X509Certificate[] chain, String arg1)
			throws Exception
	{
		// Only the leaf certificate is stored, not the rest of the chain.
		X509Certificate cert = chain[0];

		// setCertificateEntry replaces an existing entry with the same alias. Two leaf
		// certificates from the same issuer therefore end up as one entry, the later one.
		String alias = cert.getIssuerDN().toString();

		// add the certificate to the KeyStore
		this.keystore.setCertificateEntry(alias, cert);

		// store the modified keystore
		OutputStream out = new FileOutputStream(this.keystoreFile);
		this.keystore.store(out, "changeit".toCharArray());
		out.close();
		System.out.println();
		System.out.println(cert);
		System.out.println();
		System.out.println("Added certificate to keystore '"
				+ this.keystoreFile.getName() + "' using alias '" + alias
				+ "'");
	}
	
	

	public void checkClientTrusted(X509Certificate[] arg0, String arg1)
			throws CertificateException
	{
	    throw new UnsupportedOperationException();
	}
	
	public void checkServerTrusted(X509Certificate[] chain, String arg1)
			throws CertificateException
	{
		try
		{
			// A certificate granted earlier skips the default manager entirely.
			if (!wasGranted(chain[0]))
			{
				if (wasRejected(chain[0]))
					throw new CertificateException("certificate already rejected");
				
				if (this.defaultTrustManager == null)
					throw new CertificateException("no default manager");
				
				// Returns normally when the chain leads to a certificate in the loaded keystore,
				// and throws CertificateException otherwise.
				this.defaultTrustManager.checkServerTrusted(chain, arg1);
			}
		}
		catch (CertificateException ex)
		{
			// The "already rejected" and "no default manager" exceptions thrown above also land
			// here, so the granter is consulted for those too.
			System.err.println("certificate rejected by default trust manager: "+ex.getMessage());
			// With no granter, the original failure propagates and the connection is refused.
			if (this.granter == null)
				throw (ex);

	    	// Any answer other than NO, YES or STORE, including null, falls to the final rethrow.
	    	HttpCertificateGranter.GrantType option = this.granter.checkServerTrusted(chain, arg1);
	    	
			if (option == HttpCertificateGranter.GrantType.NO)
			{
				reject(chain[0]);
				throw ex;
			}
			
			// YES returns normally, accepting this connection and any later one with the same
			// leaf.
			if (option == HttpCertificateGranter.GrantType.YES)
				grant(chain[0]);
			else if (option == HttpCertificateGranter.GrantType.STORE)
			{
				try
				{
					grant(chain[0]);
					// grant runs first, so if writing the keystore fails the certificate stays
					// granted for this session even though this call throws.
					trustCertificate(chain, arg1);
				}
				catch (Exception e)
				{
					// Non-certificate errors, such as an IOException while writing the file, are
					// wrapped so the method keeps its declared exception type.
					if (e instanceof CertificateException)
						throw (CertificateException) e;
					else
						throw new CertificateException(e);
				}
		    } 
			else
				throw ex;
		}
	}
	
	private boolean wasGranted(X509Certificate c)
	{
		try
		{
			byte[] signature = c.getSignature();
			X509Certificate known = this.granted.get(HexConverter.toHexString(signature));
			// equals compares the full certificates, so a matching key alone is not enough.
			if (known != null && known.equals(c))
				return true;
		}
		catch (Exception ex)
		{
			// Errors are logged and treated as not granted.
			LogHelper.log(ex);
		}
		
		return false;
	}
	
	private void grant(X509Certificate c)
	{
		try
		{
			byte[] signature = c.getSignature();
			this.granted.put(HexConverter.toHexString(signature), c);
		}
		catch (Exception ex)
		{
			LogHelper.log(ex);
		}
	}
	
	private boolean wasRejected(X509Certificate c)
	{
		try
		{
			byte[] signature = c.getSignature();
			// Unlike wasGranted, only the key's presence is checked.
			if (this.rejected.get(HexConverter.toHexString(signature)) != null)
				return true;
		}
		catch (Exception ex)
		{
			LogHelper.log(ex);
		}
		
		return false;
	}
	
	private void reject(X509Certificate c)
	{
		try
		{
			byte[] signature = c.getSignature();
			this.rejected.put(HexConverter.toHexString(signature), c);
		}
		catch (Exception ex)
		{
			LogHelper.log(ex);
		}
	}
	public X509Certificate[] getAcceptedIssuers()
	{
	    throw new UnsupportedOperationException();
	}
}
