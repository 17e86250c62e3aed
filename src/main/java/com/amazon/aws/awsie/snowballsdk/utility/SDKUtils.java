/*
 * Static helpers for a Snowball SDK client. They check object auth tags and decrypt user-defined
 * metadata through a key chain: a Base64 bucket key decrypts the object's encrypted key, and that
 * object key decrypts the metadata. They turn device-side object descriptions and metadata-storage
 * responses into SnowballObjectInfo, parse container ARNs into coordinates, build device URIs,
 * open client connections, create manifest stores and time handshakes. They also build and parse
 * the internal storage paths that tell chunk-placed objects from per-upload ones. The only shared
 * state is one static Gson instance and a compiled volume pattern.
 */
package com.amazon.aws.awsie.snowballsdk.utility;

import com.amazon.arn.ARN;
import com.amazon.arn.ARNSyntaxException;
import com.amazon.aws.awsie.frozen.crypto.CryptoConstants;
import com.amazon.aws.awsie.frozen.crypto.EncryptionHelper;
import com.amazon.aws.awsie.frozen.crypto.GCMEncrypter;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.DumpTruckURI;
import com.amazon.aws.awsie.snowball.api.SnowballDeviceIF;
import com.amazon.aws.awsie.snowball.api.SnowballService;
import com.amazon.aws.awsie.snowball.dataprotocol.DataProtocolContants;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.AuthTag;
import com.amazon.aws.awsie.snowball.model.Checksum;
import com.amazon.aws.awsie.snowball.model.ChunkMetadata;
import com.amazon.aws.awsie.snowball.model.HandshakeResult;
import com.amazon.aws.awsie.snowball.model.ObjectInternalMetadata;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.netty.SnowballClientConfig;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowball.retrier.RequestRetrierConfig;
import com.amazon.aws.awsie.snowball.retrier.RetryType;
import com.amazon.aws.awsie.snowballsdk.DirectoryUtilities;
import com.amazon.aws.awsie.snowballsdk.SnowballObjectInfo;
import com.amazon.aws.awsie.snowballsdk.cluster.PlacementDecider;
import com.amazon.aws.awsie.snowballsdk.configuration.SnowballSDKConstant;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.manifest.ManifestExpiredException;
import com.amazon.aws.awsie.snowballsdk.manifest.ManifestStore;
import com.amazon.aws.awsie.snowballsdk.manifest.ManifestStoreException;
import com.amazon.aws.awsie.snowballsdk.model.CoordinatesIF;
import com.amazon.aws.awsie.snowballsdk.model.GlacierCoordinates;
import com.amazon.aws.awsie.snowballsdk.model.PartInfo;
import com.amazon.aws.awsie.snowballsdk.model.S3Coordinates;
import com.amazon.aws.awsie.snowballsdk.model.SnowballStatus;
import com.aws.snowball.persistence.metadatastorage.model.GetObjectMetadataFullResponse;
import com.aws.snowball.persistence.metadatastorage.model.PartMetadataInfo;
import com.aws.snowball.persistence.metadatastorage.model.UploadInfo;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.DecoderException;

/**
 * Has only static members and a private constructor, so it is never instantiated.
 */
public final class SDKUtils {
    private static final Logger log = Logger.getLogger(SDKUtils.class);
    public static final String URI_PREFIX = "snowball://";
    public static final String SNOWBALL_PATH_SEPARATOR = "/";
    public static final String COLON = ":";
    /**
     * Port that getUriFromIpString adds when the IP string has no colon.
     */
    public static final int LOCAL_DUMPTRUCK_PORT = 8080;
    public static final int CLUSTER_PEER_DUMPTRUCK_PORT = 4000;
    /**
     * Zero-length result of getEncryptedByteArrayFromMap for absent metadata; an empty array holds
     * no elements, so one instance serves every caller.
     */
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    /**
     * One Gson instance writes the metadata map as JSON before encryption and parses it back after
     * decryption.
     */
    private static Gson gson = new Gson();
    /**
     * Group 1 captures the digits after a leading "v" that a "/" must follow; getVolumeIdFromPath
     * uses lookingAt, so the match must start the path, e.g. "v12/sv3/n1" gives 12.
     */
    public static final Pattern VOLUME_PATTERN = Pattern.compile("v([0-9]+)/");

    // Hide the implicit one for utility classes.
    private SDKUtils() {}

    /**
     * A null or empty stored tag is invalid without any decryption; otherwise the tag is
     * recomputed from the recorded size and compared as a string. A failed recomputation returns
     * "", which never equals a non-empty stored tag, so failures read as invalid.
     */
    public static boolean isAuthTagValid(StorageObjectDescription sod, String base64EncodedBucketKey) {
        return StringUtils.isNotEmpty(sod.getAuthTag()) &&
                sod.getAuthTag().equals(generateAuthTag(sod, base64EncodedBucketKey));
    }

    /**
     * Uses the size recorded in the description itself; the three-argument overload lets a caller
     * supply a different size.
     */
    public static String generateAuthTag(StorageObjectDescription sod, String base64EncodedBucketKey) {
        return generateAuthTag(sod, sod.getSizeInBytes(), base64EncodedBucketKey);
    }

    /**
     * Generate the authentication tag for an object.
     *
     * @param sod the object's metadata
     * @param sizeInBytes the file size in bytes
     * @param base64EncodedBucketKey the Base64-encoded bucket key
     * @return the auth tag, or an empty string if it could not be generated
     */
    public static String generateAuthTag(StorageObjectDescription sod, long sizeInBytes, String base64EncodedBucketKey) {
        String authTag;
        try {
            // The size enters the tag as its decimal string, together with the folder flag, bucket
            // id, S3 key and id tag.
            final AuthTag authTagObject = new AuthTag(sod.getIsFolder(), String.valueOf(sizeInBytes), sod.getBucketId(),
                    sod.getS3Key(), sod.getIdTag());
            // The bucket key decrypts the object's encrypted key, and that object key is what
            // signs the tag; null is passed as the extra data to decryption.
            final byte[] encryptedOk = Base64.decode(sod.getEncryptedObjectKey());
            final byte[] bucketKey = Base64.decode(base64EncodedBucketKey);
            final byte[] objectKey = EncryptionHelper.decryptAndRemoveIv(encryptedOk, bucketKey, null);
            authTag = authTagObject.generate(objectKey);

        } catch(FrozenEncryptionException | RuntimeException e) {
            log.error("Could not validate auth tag for " + sod.getS3Key(), e);
            authTag = "";
        }
        return authTag;
    }

    /**
     * Returns a new mutable empty map when the description carries no metadata; otherwise it
     * decrypts the object key first and then decrypts the metadata bytes with it.
     */
    public static Map<String, String> getDecryptedUserDefinedMetadata(StorageObjectDescription sod, String base64EncodedBucketKey)
            throws AmazonSnowballException {
        Map<String, String> userDefinedMetadata = new HashMap<>();
        // The null test must come first, because isEmptyByteBuffer calls equals on the buffer.
        if (sod.getUserDefinedMetadataSerialized() != null && !isEmptyByteBuffer(sod)) {
            ByteBuffer byteBuffer = sod.getUserDefinedMetadataSerialized();
            byte[] byteArr = new byte[byteBuffer.remaining()];
            // get() copies the remaining bytes and advances the position of the buffer that the
            // getter returned.
            byteBuffer.get(byteArr);

            try{
                byte[] encryptedOk = Base64.decode(sod.getEncryptedObjectKey());
                byte[] bucketKey = Base64.decode(base64EncodedBucketKey);
                byte[] objectKey = EncryptionHelper.decryptAndRemoveIv(encryptedOk, bucketKey, null);
                byte[] decryptedByteArr = EncryptionHelper.decryptAndRemoveIv(byteArr, objectKey, null);
                String decryptedJson = new String(decryptedByteArr, Charsets.UTF_8);
                // Parsing into userDefinedMetadata.getClass() makes Gson build a HashMap from the
                // decrypted JSON object.
                return gson.fromJson(decryptedJson, userDefinedMetadata.getClass());
            } catch (DecoderException | FrozenEncryptionException e) {
                log.error("Decryption of user defined metadata failed for " + sod.getS3Key(), e);
                throw new AmazonSnowballException(ErrorType.ENCRYPTION_ERROR,
                        "Decryption of user defined metadata failed for " + sod.getS3Key());
            }
        }
        return userDefinedMetadata;
    }

    /**
     * Same decryption chain as the overload above, but the bucket key comes from the manifest,
     * looked up by the response's bucket key id; null or zero-length metadata yields an empty map.
     */
    public static Map<String, String> getDecryptedUserDefinedMetadata(GetObjectMetadataFullResponse fullResponse, FrostyManifest frostyManifest)
            throws AmazonSnowballException {
        Map<String, String> userDefinedMetadata = new HashMap<>();
        if (fullResponse.getUserMetadata() != null && fullResponse.getUserMetadata().length != 0) {
            byte[] byteArr = fullResponse.getUserMetadata();

            try{
                byte[] encryptedOk = Base64.decode(fullResponse.getEncryptedObjectKey());
                byte[] bucketKey = Base64.decode(frostyManifest.getContainerKey(fullResponse.getBucketKeyId()));
                byte[] objectKey = EncryptionHelper.decryptAndRemoveIv(encryptedOk, bucketKey, null);
                byte[] decryptedByteArr = EncryptionHelper.decryptAndRemoveIv(byteArr, objectKey, null);
                String decryptedJson = new String(decryptedByteArr, Charsets.UTF_8);
                return gson.fromJson(decryptedJson, userDefinedMetadata.getClass());
            } catch (DecoderException | FrozenEncryptionException e) {
                log.error("Decryption of user defined metadata failed for " + fullResponse.getArn(), e);
                throw new AmazonSnowballException(ErrorType.ENCRYPTION_ERROR,
                         "Decryption of user defined metadata failed for " + fullResponse.getArn());
            }
        }
        return userDefinedMetadata;
    }

    /**
     * ByteBuffer.equals compares only the remaining bytes, so this is true whenever no bytes
     * remain, whatever kind of buffer it is.
     */
    private static boolean isEmptyByteBuffer(StorageObjectDescription sod) {
        return sod.getUserDefinedMetadataSerialized().equals(ByteString.EMPTY.asReadOnlyByteBuffer());
    }

    /**
     * Keys are sorted so parts come out in chunk order whatever the map's iteration order; e.g.
     * keys {2,0,1} give parts 1, 2 and 3. A null map yields an empty list.
     */
    public static List<PartInfo> getPartInfoListFromChunkMetadata(Map<Long, ChunkMetadata> chunkMetadataMap) {
        return Optional.ofNullable(chunkMetadataMap)
                .map(map -> map.keySet().stream().sorted().map(
                        chunkNumber -> getPartInfoFromChunkMetadata(chunkNumber, chunkMetadataMap.get(chunkNumber))
                ).collect(Collectors.toList()))
                .orElse(new ArrayList<>());
    }

    private static PartInfo getPartInfoFromChunkMetadata(Long chunkNumber, ChunkMetadata chunkMetadata) {
        // intValue keeps only the low 32 bits of the chunk number; chunk 0 becomes part 1.
        int partNumber = chunkNumber.intValue() + 1; // In our implementation, the part number is 1 + chunkNumber
        return PartInfo.builder()
                .partNumber(partNumber)
                .size(chunkMetadata.getUncompressedChunkSize())
                .md5Checksum(chunkMetadata.getChunkChecksum())
                .build();
    }

    /**
     * Full variant: it also decrypts user-defined metadata, so a decryption failure makes the
     * helper return null.
     */
    public static SnowballObjectInfo getSnowballObjectInfo(StorageObjectDescription sod, String base64EncodedBucketKey, String containerARN) {
        boolean withUserDefinedMetadata = true;
        return getSnowballObjectInfoHelper(sod, base64EncodedBucketKey, containerARN, withUserDefinedMetadata);
    }

    /**
     * Returns null instead of throwing when either the ARN conversion or the metadata decryption
     * raises AmazonSnowballException, so callers must handle a null result.
     */
    private static SnowballObjectInfo getSnowballObjectInfoHelper(StorageObjectDescription sod, String base64EncodedBucketKey, String containerARN, boolean withUserDefinedMetadata) {
        try{
            // The object ARN is the container ARN plus "/" and the key, re-rendered through the
            // parsed coordinates; e.g. "arn:aws:s3:::bkt" with key "a/b" is parsed as
            // "arn:aws:s3:::bkt/a/b".
            String arn = SDKUtils.getCoordinatesFromARN(containerARN + "/" + sod.getS3Key()).toARN();
            ObjectInternalMetadata objectInternalMetadata = new ObjectInternalMetadata().setUserAgent(sod.getUserAgent());
            SnowballObjectInfo.SnowballObjectInfoBuilder toReturnBuilder = SnowballObjectInfo.builder()
                    .arn(arn)
                    .isFolder(sod.getIsFolder())
                    .fileSize(sod.getSizeInBytes())
                    .isAuthTagValid(isAuthTagValid(sod, base64EncodedBucketKey))
                    .partInfoList(SDKUtils.getPartInfoListFromChunkMetadata(sod.getChunkMetadataMap()))
                    .lastModified(Instant.ofEpochMilli(sod.getLastModifiedDate()))
                    .checksum(sod.getObjectChecksum())
                    .objectInternalMetadata(objectInternalMetadata)
                    .storageClass(sod.getStorageClass())
                    .transferState(sod.getObjectTransferState());
            // Without the flag an immutable empty map is set and the metadata is never decrypted.
            if (withUserDefinedMetadata) {
                toReturnBuilder.userDefinedMetadata(getDecryptedUserDefinedMetadata(sod, base64EncodedBucketKey));
            }
            else {
                toReturnBuilder.userDefinedMetadata(Collections.emptyMap());
            }
            return toReturnBuilder.build();
        } catch(AmazonSnowballException e) {
                // The message mentions only the ARN and key, although a metadata decryption
                // failure is also caught here.
                log.error("Failed to create coordinates from containerARN: " + containerARN + " and key: "
                        + sod.getS3Key(), e);
                return null;
        }
    }

    /**
     * Same result as getSnowballObjectInfo except that user-defined metadata is left empty and
     * never decrypted.
     */
    public static SnowballObjectInfo getSnowballObjectInfoWithoutUserDefinedMetadata(StorageObjectDescription sod, String base64EncodedBucketKey, String containerARN) {
        boolean withUserDefinedMetadata = false;
        return getSnowballObjectInfoHelper(sod, base64EncodedBucketKey, containerARN, withUserDefinedMetadata);
    }

    /**
     * Dispatches on the ARN vendor field: "s3" and "glacier" are accepted, any other vendor raises
     * UNSUPPORTED_VENDOR, and unparseable text raises BAD_ARN.
     */
    public static CoordinatesIF getCoordinatesFromARN(String arnString) throws AmazonSnowballException {
        CoordinatesIF coordinatesIF = null;

        try {
            ARN arn = ARN.fromString(arnString);
            if(arn.getVendor().equals("s3")) {
                coordinatesIF = S3Coordinates.fromARN(arn);
            }
            else if(arn.getVendor().equals("glacier")) {
                coordinatesIF = GlacierCoordinates.fromARN(arn);
            }
            else {
                String errorMessage = "The Vendor of the provided ARN did not follow any syntax of any supported " +
                                "ARN; ARN = " + arn;
                throw new AmazonSnowballException(ErrorType.UNSUPPORTED_VENDOR, errorMessage);
            }
        }
        catch (ARNSyntaxException e) {
            String errorMessage = "The ARN did not follow any of the supported prefix; ARN = " + arnString;
            throw new AmazonSnowballException(ErrorType.BAD_ARN, errorMessage);
        }

        return coordinatesIF;
    }


    /**
     * Returns the default RequestRetrierConfig
     * @return a default RequestRetrierConfig
     */
    public static RequestRetrierConfig getDefaulRetrierConfig() {
        // Builds a new exponential-backoff config on each call, bounded by the SDK's maximum
        // interval and retry count.
        return new RequestRetrierConfig(RetryType.EXPONENTIAL)
                    .withMaxInterval(SnowballSDKConstant.MAX_INTERVAL)
                    .withMaxRetry(SnowballSDKConstant.MAX_RETRIES);
    }

    /**
     * Connect to a single Snowball Device specified by a URI
     */
    public static SnowballClientNetty connectToSingleSnowball(URI uri, ManifestStore manifestStore) throws AmazonSnowballException {
        // The caller's URI takes the place of the store's own URI; the manifest and certificate
        // path still come from the store.
        return connectToSingleSnowball(uri, manifestStore.getManifest(), manifestStore.getCertsPath());
    }

    /**
     * Connect to a single snowball device
     */
    public static SnowballClientNetty connectToSingleSnowball(ManifestStore manifestStore) throws AmazonSnowballException {
        return connectToSingleSnowball(manifestStore.getSnowballURI(), manifestStore.getManifest(), manifestStore.getCertsPath());
    }

    /**
     * Host and port come from the URI; a URI without an explicit port makes getPort return -1.
     * Client and service failures become INTERNAL_ERROR, and the original cause is only logged.
     */
    public static SnowballClientNetty connectToSingleSnowball(URI uri, FrostyManifest manifest, Path certificateLocation) throws AmazonSnowballException {
        try {
            SnowballClientConfig snowballConfig = new SnowballClientConfig(uri.getHost(), uri.getPort(), manifest, certificateLocation, getDefaulRetrierConfig());
            return SnowballClientNetty.connect(snowballConfig);
        } catch (SnowballClientException | SnowballServiceException e) {
            log.error("There was an unexpected problem connecting to Snowball at " + uri, e);
            throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR);
        }
    }

    /**
     * Creates a {@link ManifestStore} containing the content of the specified Manifest
     */
    public static ManifestStore createManifestStore(Path manifestPath, URI snowballUri, String unlockCode) throws IOException, AmazonSnowballException {
        // Each call creates a fresh directory under the SDK temp folder, named by a random UUID,
        // so repeated calls never reuse a store. extract then fills it from the manifest file, the
        // device URI and the unlock code. An IOException from folder creation propagates
        // unwrapped.
        try {
            DirectoryUtilities.createFoldersIfNotExist(SnowballSDKConstant.SNOWBALL_TMP_DIR);
            Path manifestStorePath = SnowballSDKConstant.SNOWBALL_TMP_DIR.resolve(UUID.randomUUID().toString());
            log.debug("Using " + manifestStorePath.toString() + " as manifest store");
            ManifestStore manifestStore = new ManifestStore(manifestStorePath);
            manifestStore.extract(snowballUri, manifestPath, unlockCode);
            return manifestStore;
        } catch (ManifestStoreException |ManifestExpiredException e) {
            log.error("There was an unexpected problem loading the manifest file", e);
            throw new AmazonSnowballException(ErrorType.MANIFEST_ERROR);
        }
    }

    /**
     * Same as the overload above, except that the local buckets path is set on the store before
     * extract is called.
     */
    public static ManifestStore createManifestStore(Path manifestPath, Path localBucketsPath, URI snowballUri, String unlockCode) throws IOException, AmazonSnowballException {
        try {
            DirectoryUtilities.createFoldersIfNotExist(SnowballSDKConstant.SNOWBALL_TMP_DIR);
            Path manifestStorePath = SnowballSDKConstant.SNOWBALL_TMP_DIR.resolve(UUID.randomUUID().toString());
            log.debug("Using " + manifestStorePath.toString() + " as manifest store");
            ManifestStore manifestStore = new ManifestStore(manifestStorePath);
            manifestStore.setLocalBucketsPath(localBucketsPath);
            manifestStore.extract(snowballUri, manifestPath, unlockCode);
            return manifestStore;
        } catch (ManifestStoreException |ManifestExpiredException e) {
            log.error("There was an unexpected problem loading the manifest file", e);
            throw new AmazonSnowballException(ErrorType.MANIFEST_ERROR);
        }
    }


    @SneakyThrows
    public static String decryptManifestPayload(byte[] encryptedData, byte[] key){
        // The first 16 bytes hold the IV, the rest is the ciphered text
        byte[] iv = new byte[CryptoConstants.IV_LENGTH];
        // E.g. a 100-byte input splits into an IV of IV_LENGTH bytes and a ciphertext of the
        // remaining 100 - IV_LENGTH bytes; input shorter than IV_LENGTH makes the copy fail.
        System.arraycopy(encryptedData, 0, iv, 0, iv.length);
        byte[] cipheredText = new byte[encryptedData.length - CryptoConstants.IV_LENGTH];
        System.arraycopy(encryptedData, CryptoConstants.IV_LENGTH, cipheredText, 0, cipheredText.length);
        // null is passed as the additional authenticated data, so decryption must match an
        // encryption done without it.
        byte[] plainText = GCMEncrypter.decrypt(cipheredText, key, iv, null);
        return new String(plainText, StandardCharsets.UTF_8);
    }

    /**
     * Construct a URI object by formatting the ip string into a
     * snowball URI. If the port info is not included in the ip
     * string it will default to 8080
     * @param snowballIp           The IP String it must of the form
     *                             <ip> or <ip>:<port>
     * @return                     The URI object containing the information
     */
    public static URI getUriFromIpString(String snowballIp) {
        if(snowballIp.contains(COLON)) {
            return URI.create(URI_PREFIX + snowballIp);
        }
        else {
            return getUriFromIpStringAndPort(snowballIp, LOCAL_DUMPTRUCK_PORT);
        }
    }

    /**
     * Construct a URI object by formatting the ip string into a
     * snowball URI and append it to the port given as the second
     * argument.
     * @param ipAddress            The IP Address String of the local/cluster
     *                             snowball devices
     * @param port                 The port number of the local/cluster snowball
     *                             devices
     * @return                     The URI object containing the information
     */
    public static URI getUriFromIpStringAndPort(String ipAddress, int port) {
        // No validation is done here; URI.create throws IllegalArgumentException on malformed
        // text.
        return URI.create(URI_PREFIX+ ipAddress + COLON + port);
    }

    /**
     * Returns the URI with datapath port info (Used for connecting to dumptruck)
     * @param snowballIP the IP string, either <ip>, <ip>:<port> or <ip>:<port>:<data port>
     * @return the DumpTruckURI; the data port defaults to 8694 when no port is given
     */
    public static DumpTruckURI getDumpTruckURIFromIpString(@Nonnull String snowballIP) {
        if(snowballIP.contains(COLON)) {
            Preconditions.checkArgument(snowballIP.indexOf(COLON) != snowballIP.lastIndexOf(COLON),
                    "Invalid DumpTruckURI format. Expected: <IP:Port:Port>, Actual: " + snowballIP);
            final String dataServerPort = snowballIP.substring(snowballIP.lastIndexOf(COLON) + 1);
            final String snowballURIString = snowballIP.substring(0, snowballIP.lastIndexOf(COLON));
            final URI uri = URI.create(URI_PREFIX + snowballURIString);
            // parseInt throws NumberFormatException if the last segment is not a number.
            return new DumpTruckURI(uri, Integer.parseInt(dataServerPort));
        }
        else {
            // With no colon, the control URI gets port 8080 through getUriFromIpString, and the
            // data port is the protocol's file-transfer port.
            return new DumpTruckURI(getUriFromIpString(snowballIP), DataProtocolContants.FILE_TRANSFER_PORT);
        }
    }

    public static byte[] getEncryptedByteArrayFromMap(Map<String, String> userDefinedMetadata, byte[] objectKey) throws FrozenEncryptionException {
        // Null or empty metadata yields zero bytes rather than an encrypted "{}", which the
        // decrypt methods above read back as an empty map.
        if (userDefinedMetadata != null && !userDefinedMetadata.isEmpty()) {
            String json = gson.toJson(userDefinedMetadata);
            // encryptAndAddIv is the counterpart of the decryptAndRemoveIv calls used when reading
            // the metadata back, with the same null extra data.
            return EncryptionHelper.encryptAndAddIv(json.getBytes(Charsets.UTF_8), objectKey, null);
        }
        return EMPTY_BYTE_ARRAY;
    }

    public static ByteBuffer getByteBufferFromByteArray(byte[] userDefinedMetadataSerialized) {
        // ByteBuffer.wrap shares the caller's array without copying; null or empty input yields
        // the read-only empty buffer that isEmptyByteBuffer recognises.
        if (userDefinedMetadataSerialized != null && userDefinedMetadataSerialized.length != 0) {
            return ByteBuffer.wrap(userDefinedMetadataSerialized);
        }
        return ByteString.EMPTY.asReadOnlyByteBuffer();
    }

    public static SnowballStatus getSnowballStatus(final SnowballDeviceIF snowballDeviceIF, final String jobId, final URI ipAddress) throws AmazonSnowballException {
        // Adapts the device's handshake into a Callable; note that the public overloads take jobId
        // before the URI, while the shared method takes them the other way round.
        return getSnowballStatus(() -> snowballDeviceIF.handShake(), ipAddress, jobId);
    }

    public static SnowballStatus getSnowballStatus(final SnowballService snowballService, final String jobId, final URI ipAddress) throws AmazonSnowballException {
        // Same adapter for a SnowballService handshake.
        return getSnowballStatus(() -> snowballService.handShake(), ipAddress, jobId);
    }

    @VisibleForTesting
    static SnowballStatus getSnowballStatus(final Callable<HandshakeResult> handshaker, final URI endpoint, final String jobId) throws AmazonSnowballException {
        // Only the handshake call is timed, using the monotonic nanoTime clock.
        final long startTime = System.nanoTime();
        final HandshakeResult result;
        try {
            result = handshaker.call();
        } catch (final Exception e) {
            log.error("There was an unexpected problem retrieving a Snowball handshake.", e);
            throw new AmazonSnowballException(ErrorType.HANDSHAKE_FAILURE, "Could not retrieve Snowball handshake", e);
        }

        // toMillis truncates, so a 12,700,000 ns round trip is reported as 12 ms.
        final long roundtripMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
        log.debug("Performed handshake with server in " + roundtripMillis + " ms. HandshakeResult: " + result);
        final SnowballStatus.SnowballStatusBuilder status = SnowballStatus.builder()
                .freeSpaceInBytes(result.getEmptySpace())
                .totalSpaceInBytes(result.getTotalSpace())
                .serverVersion(result.getServerVersion())
                .serverBuild(result.getServerBuild())
                .jobId(jobId)
                .snowballId(result.getServerId())
                .endpoint(endpoint)
                .roundTripLatencyInMilliseconds(roundtripMillis)
                .sdkVersion("1.0")
                .clusterNodeStatus(result.getClusterNodeStatus());

        return status.build();
    }

    /**
     * Objects placed per upload keep their parts in subdirectories based on the target
     * volume (v<X>/sv<Y>/) and then the upload Id (n1). Path for part n would be v<X>/sv<Y>/n1/(n-1)
     *
     * Objects placed by chunk have an internal path without a path separator.
     *
     * This method detects which placement strategy was used by the object at the given internal path.
     */
    public static boolean placedByChunk(final GetObjectMetadataFullResponse fullMetadata) {
        // An internal path without "/" means the object was placed by chunk: "n1" gives true, and
        // "v1/sv2/n1" gives false.
        return !fullMetadata.getInternalPath().contains(SNOWBALL_PATH_SEPARATOR);
    }
    public static boolean placedByChunk(UploadInfo uploadInfo) {
        // Check this by just checking whether the path contains "/"
        return !uploadInfo.getInternalPath().contains(SNOWBALL_PATH_SEPARATOR);
    }

    public static boolean placedByChunk(Snowball.ObjectMetadataFull metadata) {

        // Check this by just checking whether the path contains "/"
        return !metadata.getInternalPath().contains(SNOWBALL_PATH_SEPARATOR);
    }

    /**
     * Generates the base location for a specific part
     * @param baseLocation the storage location of the object
     * @param partNumber the 1-based part number
     * @return the storage location of the part
     */
    public static String getStorageLocationForPart(String baseLocation, int partNumber) {
        // Part n lives at index n-1 under the base: ("v1/sv2/n1", 3) gives "v1/sv2/n1/2".
        return baseLocation + SNOWBALL_PATH_SEPARATOR + (partNumber - 1);
    }

    public static String getStorageLocationForPart(Long volumeId, Integer subVolumeId, String uploadId, int partNumber) {
        // Separated from the general path to make path generation easier for part metadata
        return SDKUtils.getStorageLocationForPart(getStorageLocationForObject(volumeId, subVolumeId, uploadId), partNumber);
    }

    /**
     * With a volume id the result is v<X>/sv<Y>/<uploadId>; without one it is the bare upload id,
     * which has no separator and therefore satisfies placedByChunk.
     */
    public static String getStorageLocationForObject(Long volumeId, Integer subVolumeId, String uploadId) {
        if (volumeId != null) {
            return new StringBuilder()
                // v
                .append("v")
                // <X>
                .append(volumeId)
                // /
                .append(SNOWBALL_PATH_SEPARATOR)
                // sv
                .append("sv")
                // <Y>
                .append(subVolumeId)
                // /
                .append(SNOWBALL_PATH_SEPARATOR)
                // <upload Id> i.e. n1
                .append(uploadId)
                .toString();
        } else {
            return uploadId;
        }
        // Path for part: v<X>/sv<Y>/n1/<pnum> i.e. v1/sv1/n1/0
    }

    public static String getPathForPlacement(PlacementDecider.Placement placement, String uploadId) {
        // The placement supplies the volume id and sub-volume that place the upload in the
        // per-upload layout.
        return SDKUtils.getStorageLocationForObject(
                placement.getVolume().getVolumeId(),
                placement.getSubVolume(),
                uploadId
        );
    }
    public static String getUploadId(final Snowball.ObjectMetadataFull metadata) {
        // Chunk-placed objects have a path of a single segment, which is itself returned as the
        // id.
        if (placedByChunk(metadata)) {
            // placed by chunk we are just the volume id
            return metadata.getInternalPath();
        }
        // Splitting "v1/sv2/n7" on "/" gives ["v1","sv2","n7"], so index 2 is the upload id; fewer
        // than three segments throws.
        final String[] pathSplit = metadata.getInternalPath().split("/");
        if (pathSplit.length < 3) {
            throw new RuntimeException("Invalid internal path" + metadata.getInternalPath());
        }
        return pathSplit[2];
    }

    public static String getVolumePath(final long volumeId) {
        // Produces the "v<X>" prefix that VOLUME_PATTERN reads back: 3 gives "v3".
        return "v" + Long.toString(volumeId);
    }

    /**
     * Extract a volume id from a path
     * @param path the path to a file
     * @return the volume id of the directory containing the path
     */
    public static long getVolumeIdFromPath(final String path) {
        Validate.notNull(path, "path");
        final Matcher matcher = VOLUME_PATTERN.matcher(path);
        // lookingAt anchors the match at the start but not at the end: "v3/sv1/n1" gives 3, while
        // "x/v3/" and "v3" without a slash throw IllegalArgumentException. Digits beyond the long
        // range make parseLong throw NumberFormatException.
        if (matcher.lookingAt()) {
            return Long.parseLong(matcher.group(1));
        }
        throw new IllegalArgumentException("Path does not contain a volume");
    }
    /**
     * Converts every container ARN in the manifest's map, in the order the map's values iterate.
     * One bad ARN aborts the whole call with INTERNAL_ERROR, and the original error is only
     * logged.
     */
    public static Collection<CoordinatesIF> getContainersFromManifest(FrostyManifest frostyManifest) throws AmazonSnowballException {
        final Collection<CoordinatesIF> listCoordinates = new ArrayList<>();

        final Collection<String> containerMap = frostyManifest.getContainerMap().values();
        for (String container: containerMap){
            try{
               listCoordinates.add(SDKUtils.getCoordinatesFromARN(container));
            } catch (AmazonSnowballException e){
                log.error("There was an unexpected problem retrieving manifest objects", e);
                throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR);
            }
        }
        return listCoordinates;
    }

    public static SnowballObjectInfo getObjectInfoFromResponse(GetObjectMetadataFullResponse fullMetadata, FrostyManifest frostyManifest) throws AmazonSnowballException {
        List<PartInfo> partInfoList = new ArrayList<>();
        List<PartMetadataInfo> partMetadataInfos = fullMetadata.getPartMetadataInfoList();
        // A single part entry covers the whole object size. Otherwise each part's size is the gap
        // to the next offset and the last part runs to the object's end: offsets [0,100,250] with
        // size 300 give parts of 100, 150 and 50. This relies on the offsets being ascending.
        if (partMetadataInfos.size() == 1) {
            final PartInfo partInfo = PartInfo.builder()
                    .partNumber(1)
                    .size(fullMetadata.getSizeInBytes())
                    .build();
            partInfoList.add(partInfo);
        } else {
            for (int i = 0; i < partMetadataInfos.size() - 1; i++) {
                final long size = partMetadataInfos.get(i+1).getOffset() - partMetadataInfos.get(i).getOffset();
                final PartInfo partInfo = PartInfo.builder()
                        .partNumber(i + 1) // In our implementation, the part number is 1 + chunkNumber
                        .size(size)
                        .build();
                partInfoList.add(partInfo);
            }
            final long size = fullMetadata.getSizeInBytes() - partMetadataInfos.get(partMetadataInfos.size() - 1).getOffset();
            final PartInfo lastPartInfo = PartInfo.builder()
                    .partNumber(partMetadataInfos.size()) // In our implementation, the part number is 1 + chunkNumber
                    .size(size)
                    .build();
            partInfoList.add(lastPartInfo);
        }
        Map<String, String> userDefinedMetadata;
        // A decryption failure is downgraded to an empty map, so the info is still returned,
        // unlike getSnowballObjectInfoHelper, which returns null.
        try {
            userDefinedMetadata = getDecryptedUserDefinedMetadata(fullMetadata, frostyManifest);
        } catch(AmazonSnowballException e) {
            log.error("Failed to decrypt user-defined metadata", e);
            userDefinedMetadata = new HashMap<>();
        }
        ObjectInternalMetadata objectInternalMetadata = ObjectInternalMetadata.fromMap(fullMetadata.getInternalMetadata());
        SnowballObjectInfo.SnowballObjectInfoBuilder builder = SnowballObjectInfo.builder()
                .arn(fullMetadata.getArn())
                .checksum(Checksum.builder().value(fullMetadata.getChecksum()).type(Checksum.Type.MD5).build())
                .fileSize(fullMetadata.getSizeInBytes())
                .isAuthTagValid(true)
                .isFolder(false)
                .lastModified(Instant.ofEpochMilli(fullMetadata.getLastModified().getTime()))
                .partInfoList(partInfoList)
                .objectInternalMetadata(objectInternalMetadata)
                .userDefinedMetadata(userDefinedMetadata)
                .storageClass(objectInternalMetadata.getStorageClass());

        // The still-encrypted metadata bytes are also passed on, wrapped without copying.
        if (fullMetadata.getUserMetadata() != null) {
            builder.encryptedUserDefinedMetadata(ByteBuffer.wrap(fullMetadata.getUserMetadata()));
        }

        return builder.build();
    }

    /**
     * Returns the partition of the first container ARN whose partition is non-empty. An empty map,
     * or one where every partition is empty, returns "". An unparseable ARN met before that point
     * raises BAD_ARN.
     */
    public static String getPartitionName(FrostyManifest frostyManifest) throws AmazonSnowballException {
        final Collection<String> containerMap = frostyManifest.getContainerMap().values();
        String partitionName = "";
        try{
            for (String arnFromManifest: containerMap) {
                ARN arn = ARN.fromString(arnFromManifest);
                partitionName = arn.getPartition();

                if (!partitionName.isEmpty())
                    return partitionName;
            }
        } catch (ARNSyntaxException e) {
            throw new AmazonSnowballException(ErrorType.BAD_ARN,"Invalid ARN! ARN given has incorrect syntax: ", e);
        }
        return partitionName;
    }
}
