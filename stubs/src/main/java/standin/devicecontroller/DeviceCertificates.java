/*
 * Stand-in: part of the device-controller stand-in (see DeviceControllerStandIn). It makes the
 * certificates a device and its job hold: a root it signs with, the device's server certificate
 * (CN = manifest identifier) and the client certificate that goes into the edge manifest.
 */
package standin.devicecontroller;

import com.amazon.aws.awsie.http.PemConverter;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

final class DeviceCertificates {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] STORE_PASSWORD = "standin".toCharArray();

    final KeyPair rootKey = newKeyPair();
    final X509Certificate rootCert;
    final KeyPair serverKey = newKeyPair();
    final X509Certificate serverCert;
    final KeyPair clientKey = newKeyPair();
    final X509Certificate clientCert;

    DeviceCertificates(String identifier) throws GeneralSecurityException, OperatorCreationException {
        X500Name root = new X500Name("CN=Device Root " + identifier);
        rootCert = sign(root, root, rootKey, rootKey, true);
        serverCert = sign(root, new X500Name("CN=" + identifier), serverKey, rootKey, false);
        clientCert = sign(root, new X500Name("CN=client " + identifier), clientKey, rootKey, false);
    }

    /** Server side TLS: presents the server certificate and asks for a client certificate from the same root. */
    SSLContext serverContext() throws GeneralSecurityException, IOException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, STORE_PASSWORD);
        store.setKeyEntry("server", serverKey.getPrivate(), STORE_PASSWORD, new Certificate[]{serverCert, rootCert});
        store.setCertificateEntry("root", rootCert);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, STORE_PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), RANDOM);
        return context;
    }

    static String certPem(X509Certificate cert) {
        return PemConverter.getPem(cert);
    }

    /** Unencrypted PKCS#8 ("BEGIN PRIVATE KEY"), the form 009 reads. */
    static String pkcs8Pem(PrivateKey key) throws IOException {
        StringWriter out = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(out)) {
            writer.writeObject(new JcaPKCS8Generator(key, null));
        }
        return out.toString();
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048, RANDOM);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static X509Certificate sign(X500Name issuer, X500Name subject, KeyPair subjectKey, KeyPair issuerKey,
            boolean ca) throws GeneralSecurityException, OperatorCreationException {
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, new BigInteger(64, RANDOM),
                new Date(now - TimeUnit.DAYS.toMillis(1)), new Date(now + TimeUnit.DAYS.toMillis(365)), subject,
                subjectKey.getPublic());
        try {
            builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        } catch (IOException e) {
            throw new GeneralSecurityException(e);
        }
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey.getPrivate())));
    }
}
