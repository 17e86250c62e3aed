/*
 * Takes the PEM material of an SSLCertificatePack and either writes it to three files or loads it
 * into an in-memory PKCS12 key store. saveCertToFile gives any unset path a file in a fresh
 * temporary directory, then writes each PEM as ASCII bytes. generateKeyStores parses both
 * certificates with an X.509 factory, decodes the private key as PKCS#8 RSA, and leaves the result
 * in keyStore. Every checked failure is rethrown as KeyStoreHandleException with the cause
 * attached.
 */
package com.amazon.aws.awsie.http.cert;

import com.amazon.aws.awsie.common.exceptions.KeyStoreHandleException;
import com.amazon.aws.awsie.http.PemConverter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

@Accessors(chain = true)
public class SSLCertificatePackHandler {
    /**
     * Source of all PEM text; a null PEM field makes saveCertToFile throw NullPointerException at
     * getBytes.
     */
    private final SSLCertificatePack certPack;
    @Getter @Setter
    private Path rootCertPath;
    @Getter @Setter
    private Path certPath;
    @Getter @Setter
    private Path certKeyPath;
    /**
     * Null until generateKeyStores completes, and each successful call replaces it with a new
     * store.
     */
    @Getter
    private KeyStore keyStore;

    public SSLCertificatePackHandler(SSLCertificatePack certPack) {
        this.certPack = certPack;
    }

    public void saveCertToFile() {
        // A temp directory is created only when at least one path is missing, and paths already
        // set are kept. For example, with only certPath set, the root cert and key go to root-cert
        // and cert-key in the new directory.
        if (this.rootCertPath == null || this.certPath == null || this.certKeyPath == null) {
            Path tempDir;
            {
                try {
                    tempDir = Files.createTempDirectory("snowball-controller");
                } catch (IOException e) {
                    throw new KeyStoreHandleException("Error creating temp directory for certs. Original message: " + e.getMessage(), e);
                }
            }
            this.rootCertPath = ((rootCertPath == null) ? tempDir.resolve("root-cert") : rootCertPath);
            this.certPath = ((certPath == null) ? tempDir.resolve("cert") : certPath);
            this.certKeyPath = ((certKeyPath == null) ? tempDir.resolve("cert-key") : certKeyPath);

        }

        try {
            // Each Files.write creates or truncates its file; a failure stops the sequence, so
            // earlier files may already hold new content.
            Files.write(this.rootCertPath, certPack.getTrustedCertPem().getBytes("ASCII"));
            Files.write(this.certPath, certPack.getCertPem().getBytes("ASCII"));
            Files.write(this.certKeyPath, certPack.getCertPrivateKeyPem().getBytes("ASCII"));
        } catch (IOException e) {
            throw new KeyStoreHandleException("Error when writing certExtracted certs to local file. Original message: "
                    + e.getMessage(), e);
        }
    }

    public void generateKeyStores(String password) {
        // Adding a provider whose name is already installed is a no-op, so repeated calls do not
        // stack providers.
        Security.addProvider(new BouncyCastleProvider());
        CertificateFactory certificateFactory = null;

        try {
            certificateFactory = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            throw new KeyStoreHandleException("Fail to instantiate a cert factory. " + e.getMessage(), e);
        }

        Certificate rootCert;
        try (
                InputStream rootCertIn = new ByteArrayInputStream(PemConverter.readPem(certPack.getTrustedCertPem()))) {
            rootCert = certificateFactory.generateCertificate(rootCertIn);
        } catch (IOException | CertificateException e) {
            throw new KeyStoreHandleException("Fail to read the extract certs. " + e.getMessage(), e);
        }

        Certificate cert;
        try (InputStream certIn = new ByteArrayInputStream(PemConverter.readPem(certPack.getCertPem()))){
            cert = certificateFactory.generateCertificate(certIn);
        } catch (IOException | CertificateException e) {
            throw new KeyStoreHandleException("Fail to read the extract certs. " + e.getMessage(), e);
        }

        try {
            this.keyStore = KeyStore.getInstance("PKCS12");
            // Loading with a null stream creates an empty store, which is required before any
            // entry can be set.
            this.keyStore.load(null, password.toCharArray());
            this.keyStore.setCertificateEntry("root", rootCert);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The key PEM body must be PKCS#8-encoded RSA; any other key type or encoding fails
            // with InvalidKeySpecException.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(PemConverter.readPem(certPack.getCertPrivateKeyPem()));
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

            // The leaf cert is stored both as a certificate entry and as the one-element chain of
            // the key entry. The key entry is protected by the same password passed to load.
            this.keyStore.setCertificateEntry("snowball-ssl", cert);
            this.keyStore.setKeyEntry("snowball-private", privateKey, password.toCharArray(), new Certificate[]{cert});

        } catch (IOException | CertificateException | NoSuchAlgorithmException | KeyStoreException | InvalidKeySpecException e) {
            throw new KeyStoreHandleException(e.getMessage(), e);
        }
    }
}
