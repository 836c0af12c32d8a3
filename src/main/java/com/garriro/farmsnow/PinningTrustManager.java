/*
 * Wraps another X509TrustManager and passes every trust decision to it, so a TLS connection using
 * this class accepts or rejects exactly what the wrapped manager does.
 */
package com.garriro.farmsnow;

import android.content.Context;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/** Trusts exactly what the given manager, built on the pinned certificate, trusts. */
public class PinningTrustManager implements X509TrustManager {

    /**
     * The manager that makes every decision.
     */
    private final X509TrustManager pinned;

    public PinningTrustManager(Context context, X509TrustManager pinned) {
        this.pinned = pinned;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        pinned.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Rejection is a thrown CertificateException, which ends the TLS handshake.
        pinned.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // The accepted issuers also come from the wrapped manager.
        return pinned.getAcceptedIssuers();
    }
}
