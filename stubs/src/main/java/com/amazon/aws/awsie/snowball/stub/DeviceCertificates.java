/*
 * Stand-in of the device (no device exists on this machine): the certificates a device and its
 * manifest carry. A root certificate signs the device's server certificate and the client
 * certificate; BouncyCastle makes and writes them.
 */
package com.amazon.aws.awsie.snowball.stub;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import lombok.Getter;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

@Getter
public class DeviceCertificates {
    private static final long VALIDITY_MILLIS = TimeUnit.DAYS.toMillis(365);

    private final X509Certificate rootCert;
    private final X509Certificate serverCert;
    private final PrivateKey serverKey;
    private final X509Certificate clientCert;
    private final PrivateKey clientKey;

    /**
     * @param snowballId the device's host label, the server certificate's name
     * @param clientName the client certificate's name
     */
    public DeviceCertificates(String snowballId, String clientName, String address)
            throws GeneralSecurityException, IOException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair root = generator.generateKeyPair();
            KeyPair server = generator.generateKeyPair();
            KeyPair client = generator.generateKeyPair();
            X500Name rootName = new X500Name("CN=Device stand-in root");

            X509v3CertificateBuilder rootBuilder = builder(rootName, rootName, root);
            rootBuilder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
            rootBuilder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
            rootCert = sign(rootBuilder, root.getPrivate());

            X509v3CertificateBuilder serverBuilder = builder(rootName, new X500Name("CN=" + snowballId), server);
            serverBuilder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[]{
                    new GeneralName(GeneralName.dNSName, snowballId), new GeneralName(GeneralName.iPAddress, address)}));
            serverCert = sign(serverBuilder, root.getPrivate());
            serverKey = server.getPrivate();

            clientCert = sign(builder(rootName, new X500Name("CN=" + clientName), client), root.getPrivate());
            clientKey = client.getPrivate();
        } catch (OperatorCreationException e) {
            throw new GeneralSecurityException(e);
        }
    }

    private static X509v3CertificateBuilder builder(X500Name issuer, X500Name subject, KeyPair keys) {
        long now = System.currentTimeMillis();
        return new JcaX509v3CertificateBuilder(issuer, new BigInteger(64, new SecureRandom()),
                new Date(now - TimeUnit.DAYS.toMillis(1)), new Date(now + VALIDITY_MILLIS), subject, keys.getPublic());
    }

    private static X509Certificate sign(X509v3CertificateBuilder builder, PrivateKey issuerKey)
            throws OperatorCreationException, GeneralSecurityException {
        return new JcaX509CertificateConverter()
                .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
    }

    /** PEM text; an RSA private key is written as PKCS#1 ("RSA PRIVATE KEY"). */
    public static String pem(Object certOrKey) throws IOException {
        StringWriter out = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(out)) {
            writer.writeObject(certOrKey);
        }
        return out.toString();
    }
}
