/*
 * Lazily builds one TLS SSLContext whose trust store contains only the certificate bundled in the
 * app assets, so sockets made from it accept only servers whose chain leads to that certificate.
 * getSslContext keeps the result in a static field. A failed build returns null, and because null
 * is not kept, the next call tries again.
 */
package com.melredor.pdd.network;

import com.melredor.pdd.App;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SslHelper {

    private static SSLContext sslContext;

    public static SSLContext getSslContext() {
        if (sslContext == null) {
            sslContext = createSslContext();
        }
        return sslContext;
    }

    /**
     * 创建信任内置证书的SSLContext，失败时返回null
     *
     * @return SSLContext
     */
    private static SSLContext createSslContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
                KeyStore keyStore = KeyStore.getInstance(KeyStore
                        .getDefaultType());
                // load(null) creates an empty keystore, which is required before
                // setCertificateEntry; it is the reason the asset certificate is the only trusted
                // entry.
                keyStore.load(null);
                keyStore.setCertificateEntry("srca", loadCertificate());


                TrustManagerFactory tmf = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);

                sslContext.init(null, tmf.getTrustManagers(),
                        new SecureRandom());
                return sslContext;
        } catch (Exception e) {
            return null;
        }
    }


    private static X509Certificate loadCertificate() throws IOException, CertificateException {
        // Needs the App instance. A missing asset throws IOException, which createSslContext turns
        // into null.
        InputStream in= App.getInstance().getAssets().open("cer/qmm.cer");
        CertificateFactory cerFactory= CertificateFactory.getInstance("X.509");
        X509Certificate cer= (X509Certificate) cerFactory.generateCertificate(in);
        return cer;
    }
}
