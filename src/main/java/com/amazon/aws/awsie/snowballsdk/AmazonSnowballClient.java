/*
 * Implements the Snowball client by routing each operation to per-concern services (download,
 * upload, multipart upload, list, delete) that share one device connection and the frozen
 * manifest. Static connect entry points build a ManifestStore, open a Netty connection and pick an
 * implementation from the server's advertised features. The constructor reads the server features
 * once and hands them to the services that need them, and a transfer listener, when given, wraps
 * the device for every service except listing. Metadata lookups resolve an ARN to a manifest
 * bucket id before querying the device and translate device errors into AmazonSnowballException
 * types. close() shuts the device connection and cleans the ManifestStore only when one was
 * recorded.
 */
package com.amazon.aws.awsie.snowballsdk;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.DumpTruckURI;
import com.amazon.aws.awsie.snowball.api.SnowballDeviceIF;
import com.amazon.aws.awsie.snowball.dataprotocol.DataProtocolContants;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataRequest;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataResult;
import com.amazon.aws.awsie.snowball.model.HandshakeResult;
import com.amazon.aws.awsie.snowball.model.ListChildrenRequest;
import com.amazon.aws.awsie.snowball.model.ListChildrenResponse;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowballsdk.configuration.SnowballSDKGuiceModule;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.manifest.ManifestStore;
import com.amazon.aws.awsie.snowballsdk.manifest.ManifestStoreException;
import com.amazon.aws.awsie.snowballsdk.model.CompleteMultipartUploadRequest;
import com.amazon.aws.awsie.snowballsdk.model.CompleteMultipartUploadResult;
import com.amazon.aws.awsie.snowballsdk.model.CoordinatesIF;
import com.amazon.aws.awsie.snowballsdk.model.GetSnowballReadableByteChannelRequest;
import com.amazon.aws.awsie.snowballsdk.model.PartWritableByteChannel;
import com.amazon.aws.awsie.snowballsdk.model.SnowballObjectMetadata;
import com.amazon.aws.awsie.snowballsdk.model.SnowballStatus;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartAsStreamRequest;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartRequest;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartResult;
import com.amazon.aws.awsie.snowballsdk.observers.SnowballTransferListener;
import com.amazon.aws.awsie.snowballsdk.observers.SnowballTransferObserver;
import com.amazon.aws.awsie.snowballsdk.service.DeleteService;
import com.amazon.aws.awsie.snowballsdk.service.DownloadService;
import com.amazon.aws.awsie.snowballsdk.service.ListService;
import com.amazon.aws.awsie.snowballsdk.service.MultipartUploadService;
import com.amazon.aws.awsie.snowballsdk.service.UploadService;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.amazon.aws.awsie.snowballsdk.utility.UploadIdUtility;
import com.amazon.aws.awsie.version.ServerFeatures;
import com.amazon.aws.snowball.metrics.MetricsClient;
import com.amazon.aws.snowball.metrics.NullMetricsClient;
import com.amazon.aws.snowball.metrics.cloudwatch.CloudWatchMetricsClient;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cloudwatch.AmazonCloudWatch;
import com.amazonaws.services.cloudwatch.AmazonCloudWatchClient;
import com.amazonaws.services.cloudwatch.model.Dimension;
import com.aws.snowball.persistence.metadatastorage.SnowballMetadataPersistenceClient;
import com.aws.snowball.persistence.metadatastorage.model.AbortUploadRequest;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

import lombok.NonNull;

import org.apache.log4j.Logger;

@SuppressWarnings("deprecation")
public class AmazonSnowballClient implements AmazonSnowball {
    private static final Logger                log                = Logger.getLogger(AmazonSnowballClient.class);
    /**
     * Version of this library.
     */
    public static final  String                SDK_VERSION        = "1.0";
    /**
     * Raw device connection; getEndpoint, getSnowballStatus, getMetadata and close use it
     * directly, bypassing any transfer observer.
     */
    protected final      SnowballDeviceIF      client;
    /**
     * Frozen manifest used to map container ARNs to bucket ids and keys, and to supply the job id
     * and partition name.
     */
    protected final      FrostyManifest        manifest;
    private final        DownloadService       downloadService;
    private final        UploadService         uploadService;
    private final        MultipartUploadService multipartUploadService;
    private final        ListService           listService;
    private final        DeleteService         deleteService;

    /**
     * Stays null for the injected constructors unless bootstrap records the store, so close()
     * cleans the store only for clients built from a ManifestStore.
     */
    private ManifestStore manifestStore; //Only set when constructed from a ManifestStore

    /**
     * Guice assisted-injection entry with no transfer listener, so every service talks to the
     * device directly.
     */
    @AssistedInject
    public AmazonSnowballClient(@Assisted SnowballDeviceIF snowballDeviceIF, @Assisted FrostyManifest frostyManifest) throws AmazonSnowballException {
        this(snowballDeviceIF, frostyManifest, null);
    }

    /**
     * Connects to the single Snowball described by the store and only then records the store,
     * because the field cannot be assigned before the delegated this(...) call; if connecting or
     * construction throws, the store is not recorded here.
     */
    public AmazonSnowballClient(ManifestStore manifestStore) throws AmazonSnowballException {
        this(SDKUtils.connectToSingleSnowball(manifestStore), manifestStore.getManifest());
        this.manifestStore = manifestStore;
    }

    @AssistedInject
    protected AmazonSnowballClient(@Assisted SnowballDeviceIF snowballDeviceIF, @Assisted FrostyManifest frostyManifest, @Assisted SnowballTransferListener listener) throws AmazonSnowballException {
        // client must be assigned before getServerFeatures() runs below, since that helper reads
        // this field.
        client = snowballDeviceIF;
        manifest = frostyManifest;

        // With a listener, device calls made by the download, upload, multipart and delete
        // services go through SnowballTransferObserver; listService below is given the unwrapped
        // device, so listing is not reported to the listener.
        SnowballDeviceIF snowballDeviceObserver = (listener != null) ? new SnowballTransferObserver(snowballDeviceIF, listener) : snowballDeviceIF;

        // Fetched once and shared by the upload, multipart and delete services; a failure here
        // aborts construction with CANNOT_GET_SERVER_FEATURES.
        Set<ServerFeatures> serverFeatures = getServerFeatures();
        downloadService = DownloadService.builder()
                                         .snowballDeviceIF(snowballDeviceObserver)
                                         .manifest(frostyManifest)
                                         .build();
        uploadService = UploadService.builder()
                                     .snowballDeviceIF(snowballDeviceObserver)
                                     .manifest(frostyManifest)
                                     .serverFeatures(serverFeatures)
                                     .build();
        // Multipart also gets a DirectoryUtilities bound to the same observed device and manifest.
        multipartUploadService = MultipartUploadService.builder()
                                                       .snowballDeviceIF(snowballDeviceObserver)
                                                       .manifest(frostyManifest)
                                                       .directoryUtility(new DirectoryUtilities(snowballDeviceObserver, frostyManifest))
                                                       .serverFeatures(serverFeatures)
                                                       .build();
        listService = ListService.builder()
                                 .client(snowballDeviceIF)
                                 .manifest(frostyManifest)
                                 .build();
        deleteService = DeleteService.builder()
                                     .serverFeatures(serverFeatures)
                                     .manifest(frostyManifest)
                                     .snowballDeviceIF(snowballDeviceObserver)
                                     .build();
    }

    /**
     * Older overload taking a plain URI; it wraps the address in a DumpTruckURI on
     * DataProtocolContants.FILE_TRANSFER_PORT and goes through the overload that builds the store
     * without a local buckets path.
     */
    @Deprecated
    public static AmazonSnowball connect(String frozenManifestPath, String unlockCode, URI snowballIP, CloudWatchMetricsClient.Namespace namespace) throws IOException, AmazonSnowballException {
        return connect(frozenManifestPath, unlockCode, new DumpTruckURI(snowballIP, DataProtocolContants.FILE_TRANSFER_PORT), namespace);
    }

    /**
     * A null localBucketsPath is passed on as a null Path. The store is created first because the
     * Netty connection needs the Snowball URI, manifest and certificate path it holds.
     */
    public static AmazonSnowball connect(String frozenManifestPath, String localBucketsPath, String unlockCode, DumpTruckURI dumpTruckURI, CloudWatchMetricsClient.Namespace namespace) throws IOException {
        ManifestStore manifestStore = SDKUtils.createManifestStore(Paths.get(frozenManifestPath), Optional.ofNullable(localBucketsPath).map(path -> Paths.get(path)).orElse(null), dumpTruckURI.getNettyClientURI(), unlockCode);
        SnowballClientNetty snowballClientNetty = SDKUtils.connectToSingleSnowball(manifestStore.getSnowballURI(), manifestStore.getManifest(), manifestStore.getCertsPath());
        return bootstrapOrRelease(namespace, manifestStore, snowballClientNetty, dumpTruckURI);
    }

    /**
     * Same as the overload above but builds the store without a local buckets path.
     */
    public static AmazonSnowball connect(String frozenManifestPath, String unlockCode, DumpTruckURI dumpTruckURI, CloudWatchMetricsClient.Namespace namespace) throws AmazonSnowballException, IOException {
        ManifestStore manifestStore = SDKUtils.createManifestStore(Paths.get(frozenManifestPath), dumpTruckURI.getNettyClientURI(), unlockCode);
        SnowballClientNetty snowballClientNetty = SDKUtils.connectToSingleSnowball(manifestStore.getSnowballURI(), manifestStore.getManifest(), manifestStore.getCertsPath());
        return bootstrapOrRelease(namespace, manifestStore, snowballClientNetty, dumpTruckURI);
    }

    /**
     * Chooses the implementation from the server's feature set. CASSANDRA_SUPPORTED without
     * DATA_STREAMING gives a directly constructed AmazonSnowballObjectStoreDelegate, while with
     * both features the delegate comes from a Guice injector wired with metrics and metadata
     * persistence. Without CASSANDRA_SUPPORTED the legacy AmazonSnowballClient is used. For
     * example, a server reporting only DATA_STREAMING still takes the legacy path, because the
     * outer check is on CASSANDRA_SUPPORTED.
     */
    protected static AmazonSnowball bootstrap(CloudWatchMetricsClient.Namespace namespace, ManifestStore manifestStore, SnowballClientNetty snowballClientNetty, DumpTruckURI dumpTruckURI) throws AmazonSnowballException {
        try {
            Set<ServerFeatures> serverFeatures = snowballClientNetty.getServerFeatures();
            if (serverFeatures.contains(ServerFeatures.CASSANDRA_SUPPORTED)) {
                if (!serverFeatures.contains(ServerFeatures.DATA_STREAMING)) {
                    log.info("Using db but not streaming!");
                    return new AmazonSnowballObjectStoreDelegate(snowballClientNetty, manifestStore.getManifest());
                } else {
                    log.info("Using db & streaming!");
                    // Starts as a no-op metrics client and is replaced only if the handshake and
                    // CloudWatch setup both succeed; a RuntimeException anywhere in that block
                    // leaves the null client in place rather than failing the connection.
                    MetricsClient metricsClient = new NullMetricsClient();
                    try {
                        // The handshake supplies the metrics credentials and the server id that
                        // becomes the JobID dimension given to the CloudWatch metrics client.
                        HandshakeResult handshakeResult = snowballClientNetty.handShake();
                        BasicAWSCredentials basicAWSCredentials = new BasicAWSCredentials(handshakeResult.getMetricsAccessKeyId(), handshakeResult.getMetricsSecretKey());
                        AmazonCloudWatch cloudWatch = AmazonCloudWatchClient.builder().withRegion(Regions.US_EAST_1).withCredentials(new AWSStaticCredentialsProvider(basicAWSCredentials)).build();
                        if (cloudWatch != null) {
                            Dimension[] dimensions = {new Dimension().withName("JobID").withValue(handshakeResult.getServerId())};
                            metricsClient = new CloudWatchMetricsClient(cloudWatch, namespace, dimensions);
                        }
                    } catch (RuntimeException e) {
                        log.warn("Failed to initialize CloudWatch client, will use null metrics client");
                    }
                    // Stays null when construction throws; the null is still handed to the Guice
                    // module rather than aborting bootstrap.
                    SnowballMetadataPersistenceClient snowballMetadataPersistenceClient = null;
                    try {
                        snowballMetadataPersistenceClient = new SnowballMetadataPersistenceClient(dumpTruckURI.getNettyClientURI().getHost(), metricsClient);
                    } catch (Exception e) {
                        log.warn("Failed to initialize metadata persistence client", e);
                    }
                    // The same SnowballClientNetty fills the first two module parameters,
                    // alongside the store, URI, persistence client, metrics client and a freshly
                    // read feature set.
                    Injector injector = Guice.createInjector(new SnowballSDKGuiceModule(snowballClientNetty, snowballClientNetty, manifestStore, dumpTruckURI, snowballMetadataPersistenceClient, metricsClient, snowballClientNetty.getServerFeatures()));
                    return injector.getInstance(AmazonSnowballObjectStoreDelegate.class);
                }
            } else {
                log.info("Going through the legacy flow!");
                AmazonSnowballClient legacyClient = new AmazonSnowballClient(snowballClientNetty, manifestStore.getManifest());
                // Recording the store lets close() on the legacy client both close the connection
                // and clean the store.
                legacyClient.manifestStore = manifestStore;
                return legacyClient;
            }
        } catch (SnowballServiceException | SnowballClientException e) {
            log.error(e);
            throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * Guards connect(): on a RuntimeException from bootstrap it closes the Netty connection and
     * cleans the manifest store before rethrowing, so a failed connect does not leave them open. A
     * failure while cleaning is only logged, so the original exception is the one thrown.
     */
    private static AmazonSnowball bootstrapOrRelease(CloudWatchMetricsClient.Namespace namespace, ManifestStore manifestStore, SnowballClientNetty snowballClientNetty, DumpTruckURI dumpTruckURI) throws AmazonSnowballException {
        try {
            return bootstrap(namespace, manifestStore, snowballClientNetty, dumpTruckURI);
        } catch (RuntimeException e) {
            snowballClientNetty.close();
            try {
                manifestStore.clean();
            } catch (ManifestStoreException cleanException) {
                log.error("There was an unexpected problem cleaning the manifest store.", cleanException);
            }
            throw e;
        }
    }

    @Override
    public SnowballWritableByteChannel getWritableChannelToSnowball(String arn, long sizeOfStreamInBytes, SnowballObjectMetadata snowballObjectMetadata) throws AmazonSnowballException {
        // Both write overloads go straight to uploadService, which was built with the observed
        // device and the server features.
        return uploadService.getWritableChannelToSnowball(arn, sizeOfStreamInBytes, snowballObjectMetadata);
    }

    @Override
    public SnowballWritableByteChannel getWritableChannelToSnowball(String arn, long sizeOfStreamInBytes, String checksumInBase64, SnowballObjectMetadata snowballObjectMetadata) throws AmazonSnowballException {
        return uploadService.getWritableChannelToSnowball(arn, sizeOfStreamInBytes, checksumInBase64, snowballObjectMetadata);
    }

    @Override
    public SnowballReadableByteChannel getReadableChannelFromSnowball(GetSnowballReadableByteChannelRequest request) throws AmazonSnowballException {
        // Fetches the object's metadata before opening the channel, so an unknown bucket or
        // missing object fails through getMetadata's error mapping, and the download service
        // receives the StorageObjectDescription.
        return downloadService.getReadableChannelFromSnowball(request.getArn(), request.getOffsetInBytes(), getMetadata(request.getArn()));
    }

    @Override
    public void delete(String arn) throws AmazonSnowballException {
        deleteService.delete(arn);
    }

    @Override
    public void deleteRecursivelyBuldaUseOnly(String arn, boolean ifRecursive) throws AmazonSnowballException {
        deleteService.deleteRecursivelyBuldaUseOnly(arn, ifRecursive);
    }

    @Override
    public void listChildren(@Nonnull @NonNull String arn,
                             @Nonnull @NonNull Consumer<SnowballObjectInfo> consumer) throws AmazonSnowballException {
        // A null arn is reported before a null consumer, each with the argument name as the
        // message.
        if (arn == null) {
            throw new NullPointerException("arn");
        } else if (consumer == null) {
            throw new NullPointerException("consumer");
        } else {
            listService.listChildren(arn, consumer);
        }
    }

    @Override
    public ListChildrenResponse listChildren(ListChildrenRequest listChildrenRequest) throws AmazonSnowballException {
        // This client always rejects the request-based list forms with UNSUPPORTED_SERVER_FEATURE;
        // only the consumer-based listChildren works here.
        throw new AmazonSnowballException(ErrorType.UNSUPPORTED_SERVER_FEATURE);
    }

    @Override
    public ListChildrenResponse listAllObjects(ListChildrenRequest listChildrenRequest) throws AmazonSnowballException {
        throw new AmazonSnowballException(ErrorType.UNSUPPORTED_SERVER_FEATURE);
    }

    @Override
    public String initiateMultipartUpload(String arn, SnowballObjectMetadata snowballObjectMetadata) throws AmazonSnowballException {
        // All multipart calls share multipartUploadService, which holds the server features and
        // directory utilities set up in the constructor.
        return multipartUploadService.initiateMultipartUpload(arn, snowballObjectMetadata);
    }

    @Override
    public UploadPartResult uploadPart(UploadPartRequest uploadPartRequest) throws AmazonSnowballException {
        return multipartUploadService.uploadPart(uploadPartRequest);
    }

    @Override
    public CompleteMultipartUploadResult completeMultipartUpload(CompleteMultipartUploadRequest completeMultipartUploadRequest) throws AmazonSnowballException {
        return multipartUploadService.completeMultipartUpload(completeMultipartUploadRequest);
    }

    @Override
    public void abortMultipartUpload(AbortUploadRequest abortUploadRequest) throws AmazonSnowballException {
        multipartUploadService.abortUpload(abortUploadRequest);
    }

    @Override
    public Collection<CoordinatesIF> getContainers() throws AmazonSnowballException {
        // Containers come from the manifest alone, with no device call.
        return SDKUtils.getContainersFromManifest(manifest);
    }

    @Override
    public SnowballObjectInfo getSnowballObjectInfoForUploadId(String uploadId) throws AmazonSnowballException {
        // The upload id is turned back into an ARN through UploadIdUtility, so lookup by upload id
        // follows the same path and errors as lookup by ARN.
        String arn = UploadIdUtility.deObfuscate(uploadId);
        return getSnowballObjectInfoForArn(arn);
    }

    @Override
    public SnowballObjectInfo getSnowballObjectInfoForArn(String arn) throws AmazonSnowballException {
        StorageObjectDescription sod = getMetadata(arn);
        // Folder entries are refused with KEY_IS_A_FOLDER instead of returning info for them.
        if (sod.getIsFolder()) {
            throw new AmazonSnowballException(ErrorType.KEY_IS_A_FOLDER);
        }

        // The container key is looked up by the object's bucket key id from the metadata, while
        // the container ARN is parsed again from the caller's ARN.
        return SDKUtils.getSnowballObjectInfo(sod, manifest.getContainerKey(sod.getBucketKeyId()), SDKUtils.getCoordinatesFromARN(arn).getContainerARN());
    }

    @Override
    public SnowballStatus getSnowballStatus() throws AmazonSnowballException {
        // Status is built from the raw device, the manifest's job id and the device endpoint.
        return SDKUtils.getSnowballStatus(client, manifest.getJobId(), client.getEndpoint());
    }

    @Override
    public URI getEndpoint() {
        // Reads the endpoint from the raw device and declares no checked exception.
        return client.getEndpoint();
    }

    @Override
    public String getPartitionName() throws AmazonSnowballException {
        return SDKUtils.getPartitionName(manifest);
    }

    @Override
    public PartWritableByteChannel uploadPartAsStream(UploadPartAsStreamRequest uploadPartAsStreamRequest) throws AmazonSnowballException {
        return multipartUploadService.uploadPartAsStream(uploadPartAsStreamRequest);
    }

    /**
     * Resolves the ARN's container through the manifest before contacting the device, so an ARN
     * whose container is not in the manifest fails with UNSUPPORTED_BUCKET and no request is sent.
     */
    protected StorageObjectDescription getMetadata(String arn) throws AmazonSnowballException {
        CoordinatesIF coordinates = SDKUtils.getCoordinatesFromARN(arn);
        String bucketId = manifest.getContainerId(coordinates.getContainerARN());
        if (bucketId == null) {
            throw new AmazonSnowballException(ErrorType.UNSUPPORTED_BUCKET, "unknown bucket: " + coordinates.getContainerARN());
        }

        GetObjectMetadataRequest request = new GetObjectMetadataRequest().withBucketId(bucketId).withS3Key(coordinates.getKey());

        final GetObjectMetadataResult result;
        try {
            result = client.getObjectMetadata(request);
        } catch (SnowballServiceException e) {
            // Both OBJECT_NOT_FOUND and INVALID_PATH map to OBJECT_NOT_FOUND, so callers see one
            // error for a missing key and an unusable path; other server codes become
            // SNOWBALL_SERVER_ERROR.
            if (Snowball.ErrorCode.OBJECT_NOT_FOUND.equals(e.getErrorCode()) || Snowball.ErrorCode.INVALID_PATH.equals(e.getErrorCode())) {
                throw new AmazonSnowballException(ErrorType.OBJECT_NOT_FOUND);
            } else {
                log.error("There was an unexpected problem retrieving the object metadata", e);
                throw new AmazonSnowballException(ErrorType.SNOWBALL_SERVER_ERROR);
            }
        } catch (SnowballClientException e) {
            // A TimeoutException cause is reported as TIMEOUT_READING_FROM_SNOWBALL; any other
            // client-side failure becomes INTERNAL_ERROR.
            if (e.getCause() instanceof TimeoutException) {
                log.error("A timeout occurred reading the object metadata from Snowball");
                throw new AmazonSnowballException(ErrorType.TIMEOUT_READING_FROM_SNOWBALL);
            } else {
                log.error("There was an unexpected problem retrieving the object metadata", e);
                throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR);
            }
        }
        return result.getObjectDescription();
    }

    /**
     * Any exception, checked or unchecked, is wrapped as CANNOT_GET_SERVER_FEATURES with the cause
     * kept.
     */
    private Set<ServerFeatures> getServerFeatures() throws AmazonSnowballException {
        try {
            return client.getServerFeatures();
        } catch (Exception e) {
            log.error("There was an unexpected problem retrieving a Snowball server features.", e);
            throw new AmazonSnowballException(ErrorType.CANNOT_GET_SERVER_FEATURES, "Could not retrieve Snowball server features", e);
        }
    }

    @Override
    public void close() {
        // The device connection is closed before the store is cleaned; a cleaning failure is
        // logged and swallowed, so close() does not propagate ManifestStoreException.
        client.close();
        if (manifestStore != null) {
            try {
                manifestStore.clean();
            } catch (ManifestStoreException e) {
                log.error("There was an unexpected problem disconnecting from the Snowball client.", e);
            }
        }
    }
}
