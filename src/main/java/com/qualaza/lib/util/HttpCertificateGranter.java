package com.qualaza.lib.util;

import java.security.cert.X509Certificate;

public interface HttpCertificateGranter {
	
	public enum GrantType {
		/**
		 * Remind certificate and accept it.
		 */
		STORE,
		
		/**
		 * Accept certificate provisionally.
		 */
		YES,
		
		/**
		 * Reject certificate.
		 */
		NO
	}
	
	/**
	 * The result decides whether the chain is stored and accepted, accepted once, or rejected.
	 */
	public GrantType checkServerTrusted(X509Certificate[] chain, String authType);
}
