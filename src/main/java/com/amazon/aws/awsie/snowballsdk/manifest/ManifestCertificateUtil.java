/*
 * Writes a decrypted Snowball manifest into a store directory and turns its PEM certificates into
 * TLS objects. extractToNewStore creates the directory, then writes the manifest as JSON, the
 * device URI and the three PEM strings under the certs directory, tightening permissions on each
 * new file before writing to it. ManifestStore.load uses parseCertificatePem and
 * verifyCertsNotExpired to reject an expired client certificate. The static getSslContext path
 * parses the root certificate, client certificate and RSA key from the in-memory manifest, builds
 * a key store and a trust store, and combines them into a TLSv1.2 context.
 */
package com.amazon.aws.awsie.snowballsdk.manifest;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.lang.SystemUtils;
import org.apache.log4j.Logger;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.util.io.pem.PemReader;

public class ManifestCertificateUtil {
    private static Logger log = Logger.getLogger(ManifestStore.class);
    public static final String ROOT_CERT_NAME = "root-cert";
    public static final String CLIENT_CERT_NAME = "client-cert";
    public static final String CLIENT_KEY_NAME = "client-key";
    /**
     * The same password is used when the private key entry is stored and when the key manager
     * factory is initialised, so the factory can recover the key.
     */
    private static final char[] PASSPHRASE = "snowball".toCharArray();

    /**
     * verifyCertsNotExpired compares against whatever this returns, so overriding it in a subclass
     * changes the expiry check.
     */
    Date getCurrentDate() {
        return new Date();
    }

    /**
     * Throws only when notAfter is strictly before the current time, so a certificate expiring
     * exactly now still passes. The expiry instant is converted to a local date-time in the system
     * default zone.
     */
    protected void verifyCertsNotExpired(X509Certificate clientCert) throws ManifestExpiredException {
        if (clientCert.getNotAfter().before(getCurrentDate())) {
            throw new ManifestExpiredException().withExpiryDate(
                    LocalDateTime.ofInstant(clientCert.getNotAfter().toInstant(), ZoneId.systemDefault()));
        }
    }

    /**
     * Files.createFile fails with an IOException if a file already exists, so this needs a fresh
     * store path. The steps run in order: directory, plain manifest, URI file, certificates. The
     * first failing step throws with its own error code and path.
     */
    void extractToNewStore(Path storePath, URI snowballUri, FrostyManifest manifest) throws
            ManifestStoreException {
        try {
            Files.createDirectories(storePath);
        } catch (IOException e) {
            log.error(String.format("Cannot create manifest store directory at %s%n", storePath), e);
            throw new ManifestStoreException(e).withErrorCode(
                    ManifestStoreException.ErrorCode.CANNOT_CREATE_STORE_DIR).withPath(storePath);
        }

        // The manifest is serialised as JSON here, and ManifestStore.loadPlainManifest parses it
        // back with ManifestBuilder.buildFromString.
        Gson gson = new Gson();
        Path plainManifestPath = storePath.resolve(ManifestStore.MANIFEST_FILENAME);
        try {
            Files.createFile(plainManifestPath);
            setFilePermissions(plainManifestPath);
            // Permissions are set before the content is written, so the data never sits in a file
            // with default permissions.
            Files.write(plainManifestPath, gson.toJson(manifest).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            log.error(String.format("Failed to write plain manifest to %s%n", plainManifestPath), e);
            throw new ManifestStoreException(e)
                    .withErrorCode(ManifestStoreException.ErrorCode.CANNOT_WRITE_PLAIN_MANIFEST)
                    .withPath(plainManifestPath);
        }

        Path snowballIpPath = storePath.resolve(ManifestStore.SNOWBALL_URI_FILENAME);
        try {
            Files.createFile(snowballIpPath);
            setFilePermissions(snowballIpPath);
            // ManifestStore.readUri reads back this string form with URI.create.
            Files.write(snowballIpPath, snowballUri.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            log.error(String.format("Failed to save snowball ip at %s%n", snowballIpPath), e);
            throw new ManifestStoreException(e).withErrorCode(
                    ManifestStoreException.ErrorCode.CANNOT_WRITE_SBURI).withPath(snowballIpPath);
        }

        extractCertificates(storePath, manifest);
    }

    /**
     * Writes the manifest's root certificate, client certificate and client key PEM strings
     * unchanged to three files in the certs directory, which ManifestStore.getCertsPath later
     * exposes. Any IOException is reported as CANNOT_WRITE_CERTS against the certs directory.
     */
    private void extractCertificates(Path storePath, FrostyManifest manifest) throws ManifestStoreException {
        Path certsDir = storePath.resolve(ManifestStore.CERTS_DIR_NAME);
        try {
            Files.createDirectories(certsDir);
            Path rootCertPath = Files.createFile(certsDir.resolve(ROOT_CERT_NAME));
            Path clientCertPath = Files.createFile(certsDir.resolve(CLIENT_CERT_NAME));
            Path clientKeyPath = Files.createFile(certsDir.resolve(CLIENT_KEY_NAME));
            // All three files are restricted before any of them receives key or certificate data.
            setFilePermissions(rootCertPath, clientCertPath, clientKeyPath);
            Files.write(rootCertPath, manifest.getRootCert().getBytes(StandardCharsets.UTF_8));
            Files.write(clientCertPath, manifest.getClientCert().getBytes(StandardCharsets.UTF_8));
            Files.write(clientKeyPath, manifest.getClientCertKey().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new ManifestStoreException(e)
                    .withErrorCode(ManifestStoreException.ErrorCode.CANNOT_WRITE_CERTS)
                    .withPath(certsDir);
        }
    }

    /**
     * On Windows it only makes each file readable by its owner and ANDs the boolean results. On
     * POSIX it sets owner read and write, plus execute for directories, and failures throw
     * instead, so the result stays true there.
     */
    private boolean setFilePermissions(Path ... filePaths) throws IOException {
        boolean result = true;
        for (Path p:filePaths) {
            if (SystemUtils.IS_OS_WINDOWS) {
                result &= p.toFile().setReadable(true, true);
            } else {
                Set<PosixFilePermission> perms = new HashSet<>();
                perms.add(PosixFilePermission.OWNER_READ);
                perms.add(PosixFilePermission.OWNER_WRITE);
                if (Files.isDirectory(p)) {
                    perms.add(PosixFilePermission.OWNER_EXECUTE);
                }
                Files.setPosixFilePermissions(p, perms); // windows does not support set perms
            }
        }
        return result;
    }

    /**
     * Parses the first PEM object with BouncyCastle and casts it to a certificate holder, so a PEM
     * whose first block is not a certificate fails with ClassCastException. The "BC" provider must
     * already be registered, which ManifestStore's static initialiser does.
     */
    X509Certificate parseCertificatePem(final String clientCert)
            throws IOException, CertificateException {
        Reader clientCertReader = new StringReader(clientCert);
        PEMParser parser = new PEMParser(clientCertReader);
        JcaX509CertificateConverter certConverter = new JcaX509CertificateConverter()
                .setProvider("BC");
        X509CertificateHolder clientCertHolder = (X509CertificateHolder) parser.
                readObject();
        return certConverter.getCertificate(clientCertHolder);
    }

    /**
     * 将PEM格式的秘钥和证书灌装到SSLContext
     */
    public static SSLSocketFactory getSSLSocketFactory(final FrostyManifest frostyManifest) {
        // Every call builds a new SSLContext, and any failure surfaces as the RuntimeException
        // thrown by getSslContext.
        return getSslContext(frostyManifest).getSocketFactory();
    }

    /**
     * Works from the PEM strings held in the manifest, not from the files written to the certs
     * directory. The key manager presents the client certificate chain, and the trust manager
     * accepts only peers chaining to the root certificate. Every checked failure is wrapped in a
     * RuntimeException.
     */
    public static SSLContext getSslContext(final FrostyManifest frostyManifest) {
        try {
            Certificate rootCertificate = getRootCertificate(frostyManifest);
            Certificate clientCertificate = getClientCertificate(frostyManifest);
            PrivateKey privateKey = getClientCertKey(frostyManifest);

            KeyManagerFactory keyManagerFactory = makeKeyManagerFactory(clientCertificate, rootCertificate,
                                                                        privateKey);
            TrustManagerFactory trustManagerFactory = makeTrustStoreFactory(rootCertificate);
        
            return makeSSLContext(keyManagerFactory, trustManagerFactory);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static PrivateKey getClientCertKey(final FrostyManifest frostyManifest) throws IOException, InvalidKeySpecException, NoSuchAlgorithmException {
        try (PemReader clientKeyReader = new PemReader(new StringReader(frostyManifest.getClientCertKey()))) {
            // The DER content of the first PEM block is treated as PKCS#8 and decoded as RSA. A
            // PKCS#1 block or a non-RSA key fails with InvalidKeySpecException.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(clientKeyReader.readPemObject().getContent());
            return KeyFactory.getInstance("RSA").generatePrivate(keySpec);
        }
    }

    private static Certificate getRootCertificate(final FrostyManifest frostyManifest) throws CertificateException, IOException {
        try (PemReader rootCertPemReader = new PemReader(
                new StringReader(frostyManifest.getRootCert()))) {
            // Only the first PEM block in the string is decoded, so any further certificates in
            // the chain are ignored.
            return CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(rootCertPemReader.readPemObject().getContent()));
        }
    }

    private static Certificate getClientCertificate(final FrostyManifest frostyManifest) throws CertificateException, IOException {
        try (PemReader clientCertPemReader = new PemReader(
                new StringReader(frostyManifest.getClientCert()))) {
            // Decoded the same way as the root certificate: only the first PEM block, as X.509.
            return CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(clientCertPemReader.readPemObject().getContent()));
        }
    }

    /**
     * load(null) initialises an empty in-memory JKS store. The client certificate goes in as a
     * trusted entry, and the key entry carries the chain client then root, which the SunX509 key
     * manager presents during the handshake.
     */
    private static KeyManagerFactory makeKeyManagerFactory(final Certificate clientCertificate, final Certificate rootCertificate, final PrivateKey privateKey) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        keyStore.load(null);
        keyStore.setCertificateEntry(CLIENT_CERT_NAME, clientCertificate);
        keyStore.setKeyEntry(CLIENT_KEY_NAME, privateKey, PASSPHRASE,
                             new Certificate[] {clientCertificate, rootCertificate});
    
        // Create key manager
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509");
        keyManagerFactory.init(keyStore, PASSPHRASE);
    
        return keyManagerFactory;
    }

    /**
     * The trust store holds only the root certificate, so the server's certificate must chain to
     * that root to be accepted.
     */
    private static TrustManagerFactory makeTrustStoreFactory(final Certificate rootCertificate) throws NoSuchAlgorithmException, KeyStoreException, IOException, CertificateException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("SunX509");
        KeyStore trustStore = KeyStore.getInstance("JKS");
        trustStore.load(null);
        trustStore.setCertificateEntry(ROOT_CERT_NAME, rootCertificate);
        trustManagerFactory.init(trustStore);
    
        return trustManagerFactory;

    }

    private static SSLContext makeSSLContext(final KeyManagerFactory keyManagerFactory, final TrustManagerFactory trustManagerFactory) throws NoSuchAlgorithmException, KeyManagementException {
        // The protocol is fixed at TLSv1.2. Passing null as the SecureRandom lets the context use
        // its default source of randomness.
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        sslContext.init(keyManagerFactory.getKeyManagers(), trustManagers, null);
        return sslContext;
    }
}
