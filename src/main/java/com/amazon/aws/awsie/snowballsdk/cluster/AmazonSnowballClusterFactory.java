package com.amazon.aws.awsie.snowballsdk.cluster;

import com.amazon.aws.awsie.snowball.api.DataStoreWithStreaming;
import com.amazon.aws.awsie.snowball.api.DumpTruckURI;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.HandshakeResult;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowballsdk.cluster.volume.VolumeQuorum;
import com.amazon.aws.awsie.snowballsdk.configuration.SnowballSDKGuiceModule;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.impl.AmazonSnowballClusterImpl;
import com.amazon.aws.awsie.snowballsdk.manifest.ManifestStore;
import com.amazon.aws.awsie.snowballsdk.service.internalservice.DataTransferClient;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.amazon.aws.awsie.version.ServerFeatures;
import com.amazon.aws.snowball.metrics.MetricsClient;
import com.amazon.aws.snowball.metrics.NullMetricsClient;
import com.amazon.aws.snowball.metrics.cloudwatch.CloudWatchMetricsClient;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.cloudwatch.AmazonCloudWatch;
import com.amazonaws.services.cloudwatch.AmazonCloudWatchClient;
import com.amazonaws.services.cloudwatch.model.Dimension;
import com.amazonaws.services.snowballdevice.AWSSnowballDevice;
import com.aws.snowball.persistence.metadatastorage.SnowballMetadataPersistenceClient;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Static-only factory; the private constructor prevents instantiation.
 */
final public class AmazonSnowballClusterFactory {

    private static final Logger log = Logger.getLogger(AmazonSnowballClusterFactory.class);

    private AmazonSnowballClusterFactory() {
    }

    /**
     * Connects to a Snowball cluster described by the given manifest
     * 
     * @param manifestPath
     *            The path to the manifest downloaded by the Dumptruck client
     * @param unlockCode
     *            The code to unlock the Snowball (if it is locked - can be null)
     * @param localDumpTruckUri
     *            The {@link DumpTruckURI} of the netty client endpoint to use for local server connection
     * @param dbAddress
     *            The metadata db address
     * @param keyspace
     *            The metadata db keyspace
     * @param isLeader
     *            Whether this Snowball cluster is the leader cluster
     * @param snowballDeviceClient
     *            The AWS Snowball Device client for Snowball Device API
     * @return AmazonSnowballCluster instance, representing a Snowball cluster
     * @throws AmazonSnowballException
     *             Thrown if there was some failure connecting to a server or processing the manifest
     * @throws IOException
     *             Thrown if there was some failure involving local files
     */
    public static AmazonSnowballCluster connectToCluster(
            final String manifestPath,
            final String unlockCode,
            final DumpTruckURI localDumpTruckUri,
            final String dbAddress,
            final String keyspace,
            boolean isLeader,
            VolumeQuorum volumeQuorum,
            CloudWatchMetricsClient.Namespace namespace,
            AWSSnowballDevice snowballDeviceClient) throws AmazonSnowballException, IOException
    {
        // The manifest store is built first because the connection needs the manifest and the
        // certs path it supplies. The unlock code may be null.
        final ManifestStore manifestStore = SDKUtils
                .createManifestStore(Paths.get(manifestPath), localDumpTruckUri.getNettyClientURI(), unlockCode);

        SnowballClientNetty localDevice = SDKUtils
                .connectToSingleSnowball(localDumpTruckUri.getNettyClientURI(), manifestStore.getManifest(),
                        manifestStore.getCertsPath());

        return bootstrapCluster(localDumpTruckUri, dbAddress, keyspace, manifestStore, volumeQuorum, localDevice,
                namespace, snowballDeviceClient);
    }

    /**
     * Connects to a Snowball cluster described by the given manifest
     * 
     * @param manifestPath
     *            The path to the manifest downloaded by the Dumptruck client
     * @param unlockCode
     *            The code to unlock the Snowball (if it is locked - can be null)
     * @param localDumpTruckUri
     *            The {@link DumpTruckURI} of the netty client endpoint to use for local server connection
     * @param dbAddress
     *            The metadata db address
     * @param keyspace
     *            The metadata db keyspace
     * @param snowballDeviceClient
     *            The AWS Snowball Device client for Snowball Device API
     * @return AmazonSnowballCluster instance, representing a Snowball cluster
     * @throws AmazonSnowballException
     *             Thrown if there was some failure connecting to a server or processing the manifest
     * @throws IOException
     *             Thrown if there was some failure involving local files
     */
    public static AmazonSnowballCluster connectToCluster(final String manifestPath,
            final String localBucketsPath,
            final String unlockCode,
            final DumpTruckURI localDumpTruckUri,
            final String dbAddress,
            final String keyspace,
            VolumeQuorum volumeQuorum,
            CloudWatchMetricsClient.Namespace namespace,
            AWSSnowballDevice snowballDeviceClient) throws AmazonSnowballException, IOException
    {
        // A null localBucketsPath is passed on as null rather than given to Paths.get, which would
        // throw NullPointerException.
        final ManifestStore manifestStore = SDKUtils
                .createManifestStore(Paths.get(manifestPath),
                                     Optional.ofNullable(localBucketsPath)
                                             .map(bucketsPath -> Paths.get(bucketsPath))
                                             .orElse(null),
                                     localDumpTruckUri.getNettyClientURI(),
                                     unlockCode);

        SnowballClientNetty localDevice = SDKUtils
                .connectToSingleSnowball(localDumpTruckUri.getNettyClientURI(), manifestStore.getManifest(),
                        manifestStore.getCertsPath());

        return bootstrapCluster(localDumpTruckUri, dbAddress, keyspace, manifestStore, volumeQuorum, localDevice,
                namespace, snowballDeviceClient);
    }

    /**
     * Builds the cluster around an already connected local device, which is closed if this fails. A missing metrics or metadata
     * client lowers what the cluster can do but does not stop bootstrapping. Only service and
     * client exceptions from the device are wrapped as INTERNAL_ERROR.
     */
    protected static AmazonSnowballCluster bootstrapCluster(DumpTruckURI localDumpTruckUri,
            String dbAddress,
            String keyspace,
            ManifestStore manifestStore, VolumeQuorum volumeQuorum,
            SnowballClientNetty localDevice, CloudWatchMetricsClient.Namespace namespace,
            AWSSnowballDevice snowballDeviceClient)
            throws AmazonSnowballException
    {
        try {
            // Checked before the handshake, so a device without cluster support fails before any
            // client is created.
            if (!localDevice.getServerFeatures().contains(ServerFeatures.CASSANDRA_SUPPORTED)) {
                throw new AmazonSnowballException(ErrorType.UNSUPPORTED_SERVER_FEATURE,
                        "Snowball missing cluster dependencies");
            }

            // Upload stats to CloudWatch for the local device
            MetricsClient metricsClient = new NullMetricsClient();
            // Any RuntimeException from the handshake or the CloudWatch setup leaves the
            // NullMetricsClient in place, so metrics can never block bootstrapping.
            try {
                HandshakeResult handshakeResult = localDevice.handShake();
                BasicAWSCredentials credentials =
                        new BasicAWSCredentials(handshakeResult.getMetricsAccessKeyId(),
                                handshakeResult.getMetricsSecretKey());
                AmazonCloudWatch cloudWatchClient =
                        AmazonCloudWatchClient
                                .builder()
                                .withCredentials(new AWSStaticCredentialsProvider(credentials)).build();
                if (cloudWatchClient != null) {
                    // Every metric is tagged with a JobID dimension whose value is the server id
                    // returned by the handshake.
                    Dimension[] dimensions =
                            new Dimension[] {(new Dimension()).withName("JobID").withValue(
                                    handshakeResult.getServerId()) };
                    metricsClient =
                            new CloudWatchMetricsClient(
                                    cloudWatchClient,
                                    namespace,
                                    dimensions);
                }
            } catch (RuntimeException e) {
                log.warn("Failed to initialize CloudWatch client, will use null metrics client");
            }

            // If construction fails, this stays null. The null is then passed to both the Guice
            // module and the cluster, so their consumers must accept a missing client.
            SnowballMetadataPersistenceClient metadataPersistenceClient = null;
            try {
                // A null, empty or whitespace-only keyspace falls back to the constructor without
                // a keyspace.
                if (StringUtils.isBlank(keyspace)) {
                    metadataPersistenceClient = new SnowballMetadataPersistenceClient(dbAddress, metricsClient);
                } else {
                    metadataPersistenceClient = new SnowballMetadataPersistenceClient(dbAddress, metricsClient, keyspace);
                }
            } catch (Exception e) {
                log.warn("Failed to initialize metadata persistence client", e);
            }
            // The same feature collection goes to both the module and the cluster, so they see
            // identical capabilities.
            Collection<ServerFeatures> serverFeatures = localDevice.getServerFeatures();

            // The local device fills both device arguments here, as it does for the cluster below.
            final Injector injector = Guice.createInjector(
                    new SnowballSDKGuiceModule(localDevice,
                            localDevice,
                            manifestStore,
                            localDumpTruckUri,
                            metadataPersistenceClient,
                            metricsClient, serverFeatures)
            );
            log.info("Going through the new flow!");
            // The data store is built through the injector's factory so it gets the module's
            // bindings. It is tied to the local data-server port.
            final DataStoreWithStreaming localDataStore = injector.getInstance(DataTransferClient.Factory.class)
                    .create(localDumpTruckUri.getDataServerPort(), localDevice);

            return new AmazonSnowballClusterImpl(
                    localDevice,
                    localDevice,
                    localDataStore,
                    manifestStore,
                    localDumpTruckUri.getDataServerPort(),
                    volumeQuorum,
                    metadataPersistenceClient,
                    metricsClient, serverFeatures,
                    snowballDeviceClient
            );
        }
        catch (SnowballServiceException | SnowballClientException e) {
            // The original exception is logged here because the wrapped exception keeps only its
            // message, not the cause.
            log.error(e);
            localDevice.close();
            throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR, e.getMessage());
        } catch (RuntimeException e) {
            // The caller cannot reach the device once this fails, so it is closed here.
            localDevice.close();
            throw e;
        }
    }
}
