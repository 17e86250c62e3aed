/*
 * Builds and reads back an on-disk store derived from a Snowball manifest. extract refuses an
 * existing store and rejects Edge manifests, then decrypts the manifest, has
 * ManifestCertificateUtil write the store, and calls load, deleting the store again if the client
 * certificate has expired. load reads the device URI, falling back to a legacy IP file, and parses
 * the plain manifest, optionally merging buckets from an encrypted local buckets file. It then
 * checks certificate expiry and leaves the URI and manifest in fields exposed by the getters.
 */
package com.amazon.aws.awsie.snowballsdk.manifest;

import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.frozen.manifest.ManifestBuilder;
import com.amazon.aws.awsie.frozen.manifest.ManifestParseException;
import com.amazon.aws.awsie.frozen.manifest.edge.LocalBuckets;
import com.amazon.aws.awsie.frozen.manifest.edge.ManifestEdge;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.CertificateException;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Stores and manages the extracted contents of a Snowball manifest file that are needed when talking back to the
 * Snowball.
 *
 * This ManifestStore class is only designed to perform operations on Snowball (which uses the legacy Snowball manifest
 * file). Snowball Edge manifests are rejected on extraction.
 */
public class ManifestStore {

    public static final String MANIFEST_FILENAME = "manifest";
    /**
     * Only the legacy fallback in loadUri reads this file; extractToNewStore writes the URI file
     * instead.
     */
    public static final String SNOWBALL_IP_FILENAME = "snowball-ip";
    public static final String SNOWBALL_URI_FILENAME = "snowball-uri";
    public static final String CERTS_DIR_NAME = "certs";

    static {
        // Adds the Bouncy Castle provider, which is used to convert PEM certificates.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * Root directory of the store. extract requires that it does not exist yet, and clean requires
     * that it does.
     */
    private final Path storePath;

    // Note: Use a separate Logger for each class so we can manage their LogLevels individually.
    private static final Logger log = Logger.getLogger(ManifestStore.class);

    /**
     * Set by load through loadUri, and null until load has run.
     */
    private URI snowballUri;

    // Note: this may also contain information from the local buckets file
    private FrostyManifest manifest;

    // Optional encrypted local buckets file; when set, its buckets and keys are added to the loaded manifest.
    private Path localBucketsPath;

    private final ManifestCertificateUtil certificateUtil;
    private final ManifestBuilder manifestBuilder;
    private final ManifestStoreUtils manifestStoreUtils;


    public ManifestStore(Path storePath) {
        this.storePath = storePath;
        this.certificateUtil = new ManifestCertificateUtil();
        this.manifestBuilder = new ManifestBuilder();
        this.manifestStoreUtils = new ManifestStoreUtils();
    }

    /**
     * The edge-manifest check in extract still uses ManifestBuilder.getInstance() rather than the
     * builder passed here.
     */
    public ManifestStore(Path storePath, ManifestStoreUtils manifestStoreUtils, ManifestBuilder manifestBuilder, ManifestCertificateUtil manifestCertificateUtil) {
        this.storePath = storePath;
        this.certificateUtil = manifestCertificateUtil;
        this.manifestBuilder = manifestBuilder;
        this.manifestStoreUtils = manifestStoreUtils;
    }

    /**
     * Converts the IP string to a URI with SDKUtils, then follows the same path as the URI
     * overload.
     */
    public void extract(String snowballIp, Path manifestPath, String unlockCode) throws ManifestStoreException, ManifestExpiredException {
        URI tempSnowballUri = SDKUtils.getUriFromIpString(snowballIp);
        extract(tempSnowballUri, manifestPath, unlockCode);
    }

    /**
     * Only ManifestExpiredException from load triggers the clean-up. Other load failures propagate
     * with the written store left in place.
     */
    public void extract(URI uri, Path manifestPath, String unlockCode) throws ManifestStoreException, ManifestExpiredException {
        if (manifestStoreUtils.isExists(storePath)) {
            throw new ManifestStoreException().
                    withErrorCode(ManifestStoreException.ErrorCode.STORE_ALREADY_EXISTS).
                    withPath(storePath);
        }

        // This runs before loadManifest, so an Edge manifest is rejected with its own error code
        // rather than failing during legacy parsing.
        throwExceptionIfThisIsASnowballEdgeManifest(manifestPath, unlockCode);

        FrostyManifest frostyManifest;
        try {
            frostyManifest = manifestBuilder.loadManifest(manifestPath, unlockCode);
        } catch (ManifestParseException e) {
            log.error(String.format("Failed to parse and read manifest at %s", manifestPath), e);
            throw new ManifestStoreException(e).
                    withErrorCode(ManifestStoreException.ErrorCode.CANNOT_READ_MANIFEST).
                    withPath(manifestPath);
        } catch (FrozenEncryptionException e) {
            log.error(String.format("Failed to decrypt manifest at %s.", manifestPath), e);
            throw new ManifestStoreException(e).
                    withErrorCode(ManifestStoreException.ErrorCode.CANNOT_DECRYPT_MANIFEST).
                    withPath(manifestPath);
        }

        certificateUtil.extractToNewStore(storePath, uri, frostyManifest);
        try {
            // load verifies the client certificate, which makes it the expiry gate for a freshly
            // extracted store.
            load();
        } catch (ManifestExpiredException mee) {
            clean();
            throw mee;
        }
    }

    /**
     * Only loadPlainManifest reads this, so it must be set before load or extract for the extra
     * buckets to be merged.
     */
    public void setLocalBucketsPath(Path localBucketsPath) {
        this.localBucketsPath = localBucketsPath;
    }

    /**
     * Tries to read the file as an Edge manifest. It rejects the file only when that parse
     * succeeds and yields an encrypted payload. A parse or decryption failure means the file is
     * not an Edge manifest, and it is accepted.
     */
    private void throwExceptionIfThisIsASnowballEdgeManifest(Path manifestPath, String unlockCode) throws
            ManifestStoreException {
        try {
            final ManifestEdge manifestEdge = ManifestBuilder.getInstance().loadManifestEdge(manifestPath, unlockCode);
            if (manifestEdge.getEncryptedPayloadB64() != null) {
                throw new ManifestStoreException().
                        withErrorCode(ManifestStoreException.ErrorCode.SNOWBALL_EDGE_MANIFEST_TYPE_NOT_SUPPORTED);
            }
        } catch (ManifestParseException | FrozenEncryptionException e) {
            // swallowing because this is just to determine if it's not a manifest edge
            log.debug("This is a manifest parse exception when trying to determine if something is a manifest edge. It " +
                      "clearly isn't.", e);
        }
    }

    /**
     * A missing store is reported as STORE_NOT_DIR. Otherwise the whole directory tree is deleted
     * through ManifestStoreUtils.
     */
    public void clean() throws ManifestStoreException {
        if (!manifestStoreUtils.isExists(storePath)) {
            throw new ManifestStoreException().
                    withErrorCode(ManifestStoreException.ErrorCode.STORE_NOT_DIR).
                    withPath(storePath);
        }

        try {
            manifestStoreUtils.deleteDirectory(storePath);
        } catch (IOException e) {
            log.error(String.format("Error while deleting manifest store at %s", storePath), e);
            throw new ManifestStoreException(e).
                    withErrorCode(ManifestStoreException.ErrorCode.CANNOT_DELETE_STORE).
                    withPath(storePath);
        }
    }

    /**
     * The URI is loaded first, then the manifest, then the expiry check. The manifest field is
     * assigned before the check, so it stays populated even when ManifestExpiredException is
     * thrown. PEM parse errors map to CANNOT_READ_CLIENT_CERT.
     */
    public void load() throws ManifestStoreException, ManifestExpiredException {
        loadUri();
        try {
            manifest = loadPlainManifest();
            certificateUtil.verifyCertsNotExpired(certificateUtil.parseCertificatePem(manifest.getClientCert()));
        } catch (IOException | CertificateException e) {
            throw new ManifestStoreException(e).
                    withPath(storePath).
                    withErrorCode(ManifestStoreException.ErrorCode.CANNOT_READ_CLIENT_CERT);
        } catch (ManifestParseException e) {
            log.error(String.format("Failed to read plain manifest from %s", storePath), e);
            throw new ManifestStoreException(e).
                    withErrorCode(ManifestStoreException.ErrorCode.CANNOT_READ_MANIFEST).
                    withPath(storePath);
        }
    }

    /**
     * Parses the stored JSON and completes the container-to-key map. If a local buckets path is
     * set, it also decrypts that file and adds each bucket's container and keys to the same
     * manifest object. A read or digest failure is logged and the manifest is returned without the
     * extra buckets.
     */
    private FrostyManifest loadPlainManifest() throws ManifestStoreException, ManifestParseException {
        Path plainManifestPath = storePath.resolve(MANIFEST_FILENAME);
        String plainManifest = manifestStoreUtils.readFileContents(plainManifestPath);

        ManifestBuilder builder = new ManifestBuilder();
        // Note: after loading the manifest, store the containerId / kmsKeyId mappings.
        final FrostyManifest interimManifest = builder.buildFromString(plainManifest).completeContainerIdContainerKeyIdMap();

        if (localBucketsPath == null) {
            return interimManifest;
        }

        try {
            // Hash the snowball job key to get the symmetric encryption key and decrypt the JSON file
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            final String jobKey = "snowball";
            // The decryption key is the 32-byte SHA-256 digest of this fixed string.
            byte[] jobKeyHash = messageDigest.digest(jobKey.getBytes(StandardCharsets.UTF_8));

            byte[] encryptedBytes = Files.readAllBytes(localBucketsPath);
            LocalBuckets localBuckets = new Gson().fromJson(SDKUtils.decryptManifestPayload(encryptedBytes, jobKeyHash),
                                                            LocalBuckets.class);
            // addNewContainerAndKeys mutates interimManifest in place, so every bucket is added to
            // the manifest that is returned.
            localBuckets.getLocalBuckets().forEach(localBucket -> {
                interimManifest.addNewContainerAndKeys(localBucket.getContainerArn(), localBucket.getContainerId(),
                                                       localBucket.getAssociatedKeys());
                log.info("Added bucket: " + localBucket.getContainerArn());
            });
        } catch (IOException | NoSuchAlgorithmException e) {
            log.error("Unable to retrieve local buckets file, additional buckets and keys will not be added");
        }

        return interimManifest;
    }

    /**
     * Prefers the URI file. Any ManifestStoreException from it, such as a missing file or
     * malformed URI, falls back to the legacy IP file, and a failure there propagates.
     */
    private void loadUri() throws ManifestStoreException {
        Path snowballUriPath = storePath.resolve(SNOWBALL_URI_FILENAME);
        try {
            snowballUri = readUri(snowballUriPath);
        } catch (ManifestStoreException e) {
            log.debug("Defaulting to attempt legacy IP version");
            String snowballIp = readLegacyIp();
            snowballUri = SDKUtils.getUriFromIpString(snowballIp);
        }
    }

    /**
     * readFileContents strips the final line terminator, so a trailing newline does not reach
     * URI.create. A syntax error is reported as CANNOT_READ_MANIFEST against the URI file.
     */
    private URI readUri(Path snowballUriPath) throws ManifestStoreException {
        String uriString = manifestStoreUtils.readFileContents(snowballUriPath);
        try {
            return URI.create(uriString);
        } catch (IllegalArgumentException e) {
            log.error(String.format("Failed to create uri from %s", uriString), e);
            throw new ManifestStoreException(e).
                    withErrorCode(ManifestStoreException.ErrorCode.CANNOT_READ_MANIFEST).
                    withPath(snowballUriPath);
        }
    }

    private String readLegacyIp() throws ManifestStoreException {
        Path snowballIpPath = storePath.resolve(SNOWBALL_IP_FILENAME);
        return manifestStoreUtils.readFileContents(snowballIpPath);
    }

    public URI getSnowballURI() {
        return snowballUri;
    }

    /**
     * Null until load succeeds at least as far as parsing the plain manifest.
     */
    public FrostyManifest getManifest() {
        return manifest;
    }

    /**
     * This is the directory where extractCertificates wrote root-cert, client-cert and client-key.
     */
    public Path getCertsPath() {
        return storePath.resolve(CERTS_DIR_NAME);
    }
}
