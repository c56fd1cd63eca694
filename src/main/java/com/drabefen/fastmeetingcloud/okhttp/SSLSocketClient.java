/*
 * Builds a TLS socket factory on a trust manager whose check methods do nothing, plus a host-name
 * verifier that returns true for every host. Connections made with these accept any certificate
 * chain and any host name.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** Trusts every certificate and host name: private meeting servers often use self-signed certificates. */
public class SSLSocketClient {
    private static final X509TrustManager TRUST_ALL = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty issuer list; no chain is rejected, because neither check method throws.
            return new X509Certificate[0];
        }
    };

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            // A new SSLContext is made on each call, so each factory is distinct, though all of
            // them share the one static trust manager.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{TRUST_ALL}, new SecureRandom());
            return context.getSocketFactory();
        } catch (Exception e) {
            // Context setup failures, such as a missing TLS provider, are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static X509TrustManager getTrustManager() {
        return TRUST_ALL;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return (hostname, session) -> true;
    }
}
