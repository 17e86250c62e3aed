/*
 * Netty-based client that talks to a device over mutually authenticated TLS, exchanging
 * varint-length-prefixed protobuf Request and Response messages through a pool of channels.
 * connect builds the TLS context and pipeline, and the constructor wraps the caller's retry
 * settings. Almost every data and metadata operation turns its model into a Request and passes it
 * down the sendRequest or streamRequest overloads to one core streamRequest. That core method
 * retries on a per-request timeout and converts an unsuccessful Response into a mapped service
 * exception. Public overloads borrow a pooled channel for a single call, while chunk operations
 * run on a channel the caller already holds. main is a standalone throughput test that streams
 * random chunks from several threads.
 */
package com.amazon.aws.awsie.snowball.netty;

import com.amazon.aws.awsie.frozen.crypto.CRC32Utilities;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.SnowballClusterMetadataStore;
import com.amazon.aws.awsie.snowball.api.SnowballDataStore;
import com.amazon.aws.awsie.snowball.api.SnowballMetadataStore;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballExceptionMappingUtil;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.CreateObjectRequest;
import com.amazon.aws.awsie.snowball.model.GetChunkRequest;
import com.amazon.aws.awsie.snowball.model.GetChunkResult;
import com.amazon.aws.awsie.snowball.model.HandshakeResult;
import com.amazon.aws.awsie.snowball.model.ListShardsRequest;
import com.amazon.aws.awsie.snowball.model.ListShardsResponse;
import com.amazon.aws.awsie.snowball.model.PutChunkRequest;
import com.amazon.aws.awsie.snowball.model.PutDataRequest;
import com.amazon.aws.awsie.snowball.model.SnowballStreamContext;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request;
import com.amazon.aws.awsie.snowball.pb.Snowball.RequestType;
import com.amazon.aws.awsie.snowball.pb.Snowball.Response;
import com.amazon.aws.awsie.snowball.retrier.RequestRetrier;
import com.amazon.aws.awsie.snowball.retrier.RequestRetrierConfig;
import com.amazon.aws.awsie.snowball.retrier.RetryType;
import com.aws.snowball.persistence.metadatastorage.model.AbortUploadRequest;
import com.aws.snowball.persistence.metadatastorage.model.CompleteUploadRequest;
import com.aws.snowball.persistence.metadatastorage.model.CompleteUploadResponse;
import com.aws.snowball.persistence.metadatastorage.model.DeleteObjectRequest;
import com.aws.snowball.persistence.metadatastorage.model.GetObjectMetadataFullResponse;
import com.aws.snowball.persistence.metadatastorage.model.InitiateUploadRequest;
import com.aws.snowball.persistence.metadatastorage.model.ListObjectsByParentRequest;
import com.aws.snowball.persistence.metadatastorage.model.ListObjectsByPrefixRequest;
import com.aws.snowball.persistence.metadatastorage.model.ListObjectsResponse;
import com.aws.snowball.persistence.metadatastorage.model.PartUploadInfo;
import com.aws.snowball.persistence.metadatastorage.model.SaveVolumeRequest;
import com.aws.snowball.persistence.metadatastorage.model.UploadInfo;
import com.aws.snowball.persistence.metadatastorage.model.UploadPartMetadataRequest;
import com.aws.snowball.persistence.metadatastorage.model.Volume;
import com.aws.snowball.persistence.metadatastorage.model.Volume.Volumelet;
import com.google.common.collect.Lists;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.pool.ChannelPool;
import io.netty.channel.pool.ChannelPoolHandler;
import io.netty.channel.pool.SimpleChannelPool;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.handler.ssl.OpenSsl;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.ssl.SslProvider;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.extern.log4j.Log4j;

/**
 * SnowballClient implementation using Netty
 */
@Log4j
@ToString(of = {"host", "port", "nodeId"})
public class SnowballClientNetty extends SnowballClient implements SnowballDataStore, SnowballMetadataStore, SnowballClusterMetadataStore {

    // Milliseconds main sleeps between throughput samples, so each printed speed covers about two
    // seconds of writes.
    public static final int TEST_SPEED_MEASURE_INTERVAL = 2000;

    // Number of writer threads main starts, each holding its own pooled channel for as long as it
    // runs.
    public static final int TEST_THREAD_NUM = 10;

    /**
     * How large to make socket buffers, which determines the TCP Window Size.
     */
    public static final int SOCKET_BUFFER_SIZE = 16 * 1024 * 1024;

    // Read once at class load from the system property socket.timeout.list_shards; the default is
    // 5 minutes, or 300 seconds, which is far above the ordinary socket timeout used for
    // listShards.
    private static final int LIST_SHARDS_TIMEOUT_IN_SECONDS = Integer.getInteger("socket.timeout.list_shards",
                                                                                 (int)TimeUnit.MINUTES.toSeconds(5));

    // Retry count used only by listShards, overridable with the system property
    // socket.retry.list_shards and 3 by default.
    private static final int LIST_SHARDS_RETRY_COUNT = Integer.getInteger("socket.retry.list_shards", 3);

    // Event loop group that every pooled channel runs on; disconnect shuts it down, and connect
    // shuts it down if setup fails.
    private EventLoopGroup group;

    // Pool from which channels are taken per request or held by callers; channels created by it
    // get the TLS and protobuf pipeline from connect.
    private final ChannelPool channelPool;

    // Caller's retrier settings widened with the exception types to retry; each request copies it
    // and replaces only maxRetry.
    private RequestRetrierConfig defaultRetrierConfig;

    // Host, port and nodeId are the only fields included in toString.
    @Getter
    private String host;
    @Getter
    private int port;
    @Getter
    private String nodeId;

    // Builds the whole stack: a client TLS context from the root certificate and the client
    // certificate and key using OpenSSL, then a bootstrap with pooled buffers, Nagle disabled and
    // 16,777,216-byte socket buffers. On top of these it creates a SimpleChannelPool, so no socket
    // opens until the first acquire. Any failure, including one thrown by the constructor, shuts
    // down the new group and is rethrown as SnowballClientException.
    public static SnowballClientNetty connect(SnowballClientConfig scc) throws SnowballClientException,
                                                                               SnowballServiceException {
        EventLoopGroup group = null;
        try {
            // OpenSsl.isAvailable is only logged here; the context below still requests the
            // OPENSSL provider.
            log.debug(String.format("Is OpenSSL available? %s%n", OpenSsl.isAvailable()? "Yes": "No"));

          final SslContext sslCtx =  SslContextBuilder
                    .forClient()
                    .trustManager(scc.getRootCertFile())
                    .keyManager(scc.getClientCertFile(), scc.getClientKeyFile())
                    .sslProvider(SslProvider.OPENSSL)
                    .build();

          // One SNI list holding the device's snowball id is shared by every channel the pool
          // creates, so the TLS server name is the device id rather than the host address.
          final List<SNIServerName> serverNames = new LinkedList<SNIServerName>();
          serverNames.add(new SNIHostName(scc.getSnowballId().getBytes(StandardCharsets.UTF_8)));

        group = new NioEventLoopGroup();
            Bootstrap b = new Bootstrap();
            b.option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT)
             .group(group)
             .channel(NioSocketChannel.class)
             .option(ChannelOption.TCP_NODELAY, true)
             .option(ChannelOption.SO_SNDBUF, SOCKET_BUFFER_SIZE)
             .option(ChannelOption.SO_RCVBUF, SOCKET_BUFFER_SIZE)
             .remoteAddress(scc.getHost(), scc.getPort());

             ChannelPool channelPool = new SimpleChannelPool(b, new ChannelPoolHandler() {
                // Acquire and release hooks only log; all per-channel setup happens once, when the
                // pool first creates a channel.
                @Override
                public void channelReleased(Channel ch) throws Exception {
                    log.debug("Channel released: " + ch);
                }

                @Override
                public void channelAcquired(Channel ch) throws Exception {
                    log.debug("Channel acquired: " + ch);
                }

                // Each new channel gets its own SslHandler from the shared context and its own
                // handler instance.
                @Override
                public void channelCreated(Channel ch) throws Exception {
                    ChannelPipeline p = ch.pipeline();
                    final SslHandler sslHandler = sslCtx.newHandler(ch.alloc());
                    final SSLEngine sslEngine = sslHandler.engine();

                    // Set server names for the target snowball id
                    final SSLParameters sslParams = new SSLParameters();
                    // Applying these SSLParameters replaces the engine's defaults, so SNI and the
                    // protocol list must both be set here.
                    sslParams.setServerNames(serverNames);
                    // Restricts the handshake to TLS 1.2 only.
                    sslParams.setProtocols(new String[]{"TLSv1.2"});
                    sslEngine.setSSLParameters(sslParams);

                    // Order matters: inbound bytes are decrypted, split on varint length prefixes,
                    // parsed as Snowball.Response and reach the handler. Outbound messages leave
                    // the handler, are encoded, prefixed with their length and then encrypted.
                    p.addLast(sslHandler);
                    p.addLast(new ProtobufVarint32FrameDecoder());
                    p.addLast(new ProtobufDecoder(Snowball.Response.getDefaultInstance()));
                    p.addLast(new ProtobufVarint32LengthFieldPrepender());
                    p.addLast(new ProtobufEncoder());
                    // The handler is given the channel it serves and registered under the name
                    // scnHandler.
                    p.addLast("scnHandler", new SnowballClientNettyHandler(ch));
                    log.debug("Channel created: " + ch);
                }
            });
            // This constructor also fetches the node id, so a device that cannot be reached makes
            // connect fail here.
            return new SnowballClientNetty(group, channelPool, scc.getRetrierConfig(), scc.getHost(), scc.getPort());
        } catch (Exception e) {
            // The group is still null if building the TLS context or SNI name failed, and then
            // there is nothing to shut down.
            if(null != group)
                group.shutdownGracefully();
            throw new SnowballClientException(e);
        }
    }

    // The group, pool and retry config are assigned before getSnowballId() is called, so that call
    // can already send requests through this client.
    protected SnowballClientNetty(EventLoopGroup group, ChannelPool channelPool, RequestRetrierConfig requestRetrierConfig, String host, int port)
            throws SnowballServiceException, SnowballClientException {
        this.group = group;
        this.channelPool = channelPool;
        // Client, service, I/O, interruption and timeout failures are all retryable; a Response
        // that reports failure is not, because it is checked only after the retrier returns.
        this.defaultRetrierConfig = requestRetrierConfig.withExceptionsToRetry(SnowballClientException.class, SnowballServiceException.class, IOException.class, InterruptedException.class, TimeoutException.class);
        this.host = host;
        this.port = port;
        this.nodeId = getSnowballId();
    }

    // Same as the first constructor but takes a known node id and sends no request while
    // constructing.
    protected SnowballClientNetty(EventLoopGroup group, ChannelPool channelPool, RequestRetrierConfig requestRetrierConfig, String host, int port, String nodeId)
            throws SnowballServiceException, SnowballClientException {
        this.group = group;
        this.channelPool = channelPool;
        this.defaultRetrierConfig = requestRetrierConfig.withExceptionsToRetry(SnowballClientException.class, SnowballServiceException.class, IOException.class, InterruptedException.class, TimeoutException.class);
        this.host = host;
        this.port = port;
        this.nodeId = nodeId;
    }

    // Stopping the group ends I/O on every channel the pool created; the pool itself is not used
    // afterward.
    @Override
    public void disconnect() throws SnowballClientException {
        group.shutdownGracefully();
    }

    // No stream consumer; borrows a pooled channel and uses the default timeout and retry count.
    @Override
    protected Snowball.Response sendRequest(Request.Builder request) throws SnowballClientException, SnowballServiceException {
        return streamRequest(request, null);
    }

    // Borrows a pooled channel but uses the caller's timeout and retry count.
    @Override
    protected Snowball.Response sendRequest(Request.Builder request, ConnectionConfig connectionConfig)
            throws SnowballClientException, SnowballServiceException {
        return streamRequest(request, null, connectionConfig);
    }

    // Runs on a channel the caller already holds and does not release it; the caller keeps
    // ownership.
    private Snowball.Response sendRequest(Request.Builder request, SnowballChannel channel) throws SnowballClientException, SnowballServiceException {
        return streamRequest(request, null, channel, getDefaultConnectionConfig());
    }

    @Override
    protected Snowball.Response streamRequest(Request.Builder req, BiConsumer<Response, SnowballStreamContext> consumer) throws SnowballClientException, SnowballServiceException {
        return streamRequest(req, consumer, getDefaultConnectionConfig());
    }

    // Takes one channel for the whole call, including all retries, and always returns it to the
    // pool in the finally block, even when the request throws.
    @Override
    protected Snowball.Response streamRequest(Request.Builder req, BiConsumer<Response, SnowballStreamContext> consumer,
                                              ConnectionConfig connectionConfig) throws SnowballClientException, SnowballServiceException {
        SnowballChannel channel = acquireChannel();
        try {
            return streamRequest(req, consumer, channel, connectionConfig);
        } finally {
            releaseChannel(channel);
        }
    }

    // Socket timeout comes from getDefaultSockTimeoutSeconds and retry count from the widened
    // config's maxRetry, so requests without their own config behave as the client was configured.
    private ConnectionConfig getDefaultConnectionConfig() {
        return ConnectionConfig.builder()
                .socketTimeoutInSec(getDefaultSockTimeoutSeconds())
                .retryCount(defaultRetrierConfig.getMaxRetry()).build();
    }

    // Core send path. Each attempt asks the channel's handler for a future and waits at most
    // socketTimeoutInSec seconds. A timeout raises TimeoutException, which is retryable, so one
    // call can wait up to timeout times attempts.
    protected Snowball.Response streamRequest(Request.Builder request, BiConsumer<Response, SnowballStreamContext> consumer,
                                              SnowballChannel channel, ConnectionConfig connectionConfig)
            throws SnowballClientException, SnowballServiceException {
        // Modify the retrier to use the specified retry count for each user request.
        final RequestRetrierConfig retrierConfigForThisRequest = defaultRetrierConfig.toBuilder()
                .maxRetry(connectionConfig.retryCount()).build();
        RequestRetrier<Snowball.Response> retrier = new RequestRetrier<Snowball.Response>(retrierConfigForThisRequest) {
            @Override
            protected Snowball.Response performRequest() throws Exception {
                // A channel without a handler is reported as a lost connection, which the retrier
                // treats as retryable.
                final SnowballClientNettyHandler handler = channel.getHandler();
                if (null == handler) {
                    throw new SnowballClientException("Connection lost.");
                }
                try {
                    return handler.streamRequest(request, consumer).get(connectionConfig.socketTimeoutInSec(), TimeUnit.SECONDS);
                } catch (ExecutionException e) {
                    // Unwrapping the ExecutionException lets the retrier match the real cause
                    // against its list; a non-Exception Throwable such as an Error becomes a
                    // RuntimeException.
                    Throwable cause = e.getCause();
                    if (cause instanceof Exception) {
                        throw (Exception)cause;
                    } else {
                        throw new RuntimeException(e);
                    }
                }
            }
        };

        // Exhausted retries propagate from here as the last attempt's exception.
        Snowball.Response res = retrier.performRequestAndRetry();
        // A delivered but unsuccessful Response is mapped from its error code and message to a
        // specific SnowballServiceException.
        if (!res.getSuccess()) {
            SnowballServiceException ex = SnowballExceptionMappingUtil.getSpecificExceptionForErrorType(res.getErrorCode(), res.getErrorMessage());
            // When the failed Response carries objects, only the first is attached to the
            // exception.
            if (res.getObjectsCount() > 0) {
                ex.withObject(res.getObjects(0));
            }
            throw ex;
        }
        return res;
    }

    // Each acquired channel must be returned through releaseChannel.
    @Override
    public SnowballChannel acquireChannel() throws SnowballClientException {
        return SnowballChannel.acquire(this.channelPool);
    }

    @Override
    public void releaseChannel(SnowballChannel ch) {
        // Null is tolerated so finally blocks can release a channel whose acquire never succeeded.
        if (ch != null) {
            ch.release();
        }
    }

    // Returns the handler's raw future: there is no retry, timeout or success check, and the
    // caller must inspect the Response itself.
    protected CompletableFuture<Response> sendAsyncRequest(Request.Builder request, SnowballChannel channel) throws SnowballClientException {
        return channel.getHandler().sendRequest(request);
    }

    // The CRC32 of the chunk buffer is stored in the request before it is serialized, so the
    // checksum travels with the data it covers.
    @Override
    public void putChunkData(PutChunkRequest req, SnowballChannel ch) throws SnowballClientException, SnowballServiceException {
        // Compute checksum and set it in the request
        req.withCRCChecksum(new CRC32Utilities().calculateCRC32(req.getChunkDataBuffer()));
        // Failures are logged with their stack trace and rethrown unchanged, keeping their checked
        // types.
        try {
            sendRequest(wrap(req.toProtoBuff()), ch);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        }
    }

    // Reads one chunk on the caller's channel, so several reads can share one connection.
    @Override
    public GetChunkResult getChunk(GetChunkRequest req, SnowballChannel ch) throws SnowballClientException, SnowballServiceException {
        Snowball.Request.ReadChunk.Builder rcrBuilder = Snowball.Request.ReadChunk.newBuilder();
        // The chunk index is narrowed to int with intValue; a larger value would not survive the
        // conversion.
        rcrBuilder.setBucketId(req.getBucketId()).setFilepath(req.getS3Key()).setChunkIndex(req.getChunkIndex().intValue());
        Response res = sendRequest(wrap(rcrBuilder.build()), ch);
        // verifyCRC runs on the response before its data is copied into the result, so a mismatch
        // surfaces before any bytes are returned.
        verifyCRC(res, req.getS3Key());
        return new GetChunkResult().withChunkIndex(req.getChunkIndex()).withData(res.getChunkData().toByteArray())
                .withS3Key(req.getS3Key()).withBucketId(req.getBucketId());
    }

    // Throughput test. args[0] is the device host (port 8080) and args[1] is the manifest path.
    // It never returns on its own.
    public static void main(String[] args) throws Exception {
        // Only service exceptions are printed with code and message before being rethrown; other
        // failures propagate as they are.
        try {
            FrostyManifest manifest = loadManifest("snowball", args[1]);

            RequestRetrierConfig config = new RequestRetrierConfig(RetryType.EXPONENTIAL);
            SnowballClientConfig scc = SnowballClientConfig.newWithTempCertsPath(args[0], manifest, config);
            SnowballClientNetty snc = connect(scc);
            HandshakeResult hsr = snc.handShake();
            System.out.printf("Connected to snowball [%d / %d]%n", hsr.getEmptySpace(), hsr.getTotalSpace());
            // Set up test threads that stream random data to snowball

            AtomicLong totalBytesWritten = new AtomicLong(0L);
            AtomicLong totalBytesSinceLastSample = new AtomicLong(0L);
            // Speed uses the time since the previous sample, while the total uses the time since
            // start.
            long startTime =  System.currentTimeMillis();
            long lastSampleTime = startTime;

            // Each thread writes its own object through its own held channel while this thread
            // only samples counters.
            Thread[] threads = new Thread[TEST_THREAD_NUM];
            for(int j = 0; j < threads.length; j++) {
                threads[j] = new Thread(new CreateOneTestObject(snc, totalBytesWritten, totalBytesSinceLastSample));
                threads[j].start();
            }

            // Example: if the threads add 209,715,200 bytes in 2.0 seconds, the speed is
            // 209,715,200 / 2.0 / 1,048,576 = 100 MB/s, measured in binary megabytes.
            while(true) {
                long currentTime = System.currentTimeMillis();
                double totalTimeElapsed = (currentTime - startTime) / (double)TimeUnit.SECONDS.toMillis(1);
                double timeElapsedSinceLastSample = (currentTime - lastSampleTime) / (double)TimeUnit.SECONDS.toMillis(1);
                double currentSpeed = totalBytesSinceLastSample.longValue() / timeElapsedSinceLastSample / (1024.0 * 1024.0);
                lastSampleTime = currentTime;
                // The counter is cleared after each sample, so each printed speed covers only the
                // bytes written since the previous one.
                totalBytesSinceLastSample.set(0L);
                // Printing is skipped while no time has elapsed since start; the carriage return
                // overwrites the same console line each time.
                if(totalTimeElapsed > 0) {
                    System.out.printf("\rTotal time elapsed: %.2f seconds. Speed: %s MB/s", totalTimeElapsed, currentSpeed);
                }
                Thread.sleep(TEST_SPEED_MEASURE_INTERVAL);
            }
        } catch (SnowballServiceException e) {
            System.out.printf("Error: [%s] %s%n", e.getErrorCode(), e.getErrorMessage());
            throw e;
        }
    }

    // Writer used by main: creates one object with placeholder metadata, then appends random
    // chunks to it until any call throws.
    @AllArgsConstructor
    private static class CreateOneTestObject implements Runnable {
        private final SnowballClientNetty snc;
        private final AtomicLong totalBytesWritten;
        private final AtomicLong totalBytesSinceLastSample;
        @Override
        public void run() {
            SnowballChannel ch = null;
            try {
                // The channel is held for the thread's whole life and released only in finally,
                // after an exception ends the loop.
                ch = snc.acquireChannel();
                String bucketId = "foo";
                // nanoTime makes each thread's key distinct, so the threads write separate objects
                // in the same bucket.
                String s3Key = "bar-" + System.nanoTime();
                Random r = new Random();
                CreateObjectRequest cor = new CreateObjectRequest().withAuthTag("").withAuthTagData("").withBucketId("foo")
                        .withS3key(s3Key).withBucketKeyId("asd").withEncryptedObjectKey("lalal")
                        .withIdTag("asdsad");
                // Object creation goes through the client's own request path, not the held
                // channel.
                snc.createFile(cor);
                int i = 0;
                // One buffer of MB random bytes is filled once and resent as every chunk, so the
                // random data costs nothing per iteration.
                byte[] chunkData = new byte[MB];
                r.nextBytes(chunkData);
                ByteBuffer chunkBuffer = ByteBuffer.wrap(chunkData);
                // Chunk indexes grow 0, 1, 2 and so on without limit; the loop ends only when an
                // exception is thrown.
                while(true) {
                    PutChunkRequest pcr = new PutChunkRequest().withChunkIndex(i++).withS3Key(s3Key)
                            .withBucketId("foo").withNewAuthTag("foo").withChunkDataBuffer(chunkBuffer);
                    snc.putChunkData(pcr, ch);
                    // flip prepares the same buffer before the next chunk is built from it.
                    chunkBuffer.flip();
                    // Both counters grow by the full chunk length after each put succeeds; main
                    // reads and resets only the second.
                    totalBytesWritten.addAndGet(chunkData.length);
                    totalBytesSinceLastSample.addAndGet(chunkData.length);
                }
            } catch (SnowballServiceException | SnowballClientException e) {
                // Client and service failures end this thread with a stack trace; the other
                // threads keep writing.
                e.printStackTrace();
            } finally {
                snc.releaseChannel(ch);
            }
        }
    }

    // Uses the dedicated listShards timeout and retry count instead of the defaults, since listing
    // shards may take far longer than a normal request.
    @Override
    public ListShardsResponse listShards(ListShardsRequest listShardsRequest) throws SnowballServiceException, SnowballClientException {
        ConnectionConfig connectionConfig = ConnectionConfig.builder()
                .socketTimeoutInSec(LIST_SHARDS_TIMEOUT_IN_SECONDS)
                .retryCount(LIST_SHARDS_RETRY_COUNT)
                .build();
        return ListShardsResponse.fromProtobuf(
                sendRequest(wrap(listShardsRequest.toProtoBuf()), connectionConfig)
                        .getListShardsResponse());
    }

    // The operations that return nothing rely on streamRequest throwing on failure, so returning
    // normally means the device reported success.
    @Override
    public void insertUpload(InitiateUploadRequest initiateUploadRequest) throws SnowballServiceException, SnowballClientException {
        sendRequest(wrap(initiateUploadRequest.toProtobuf()));
    }

    @Override
    public void uploadPartMetadata(UploadPartMetadataRequest uploadPartMetadataRequest) throws SnowballServiceException, SnowballClientException {
        sendRequest(wrap(uploadPartMetadataRequest.toProtobuf()));
    }

    @Override
    public CompleteUploadResponse completeUpload(CompleteUploadRequest completeUploadRequest) throws SnowballServiceException, SnowballClientException {
        // Only the CompleteUpload part of the response is converted.
        return CompleteUploadResponse.fromProtobuf(sendRequest(wrap(completeUploadRequest.toProtobuf())).getCompleteUpload());
    }

    @Override
    public GetObjectMetadataFullResponse getMetadata(String arn) throws SnowballServiceException, SnowballClientException {
        return GetObjectMetadataFullResponse.fromProtobuf(sendRequest(wrap(Snowball.Request
                .GetObjectMetadataFull.newBuilder()
                .setArn(arn)
                .build())).getObjectMetadataFull());
    }

    @Override
    public UploadInfo getUploadInfo(String uploadId) throws SnowballServiceException, SnowballClientException {
        return UploadInfo.fromProtobuf(sendRequest(wrap(Snowball.Request
                .GetUploadInfo.newBuilder()
                .setUploadId(uploadId)
                .build())).getUploadInfo());
    }

    @Override
    public void deleteObjectMetadata(DeleteObjectRequest deleteObjectRequest) throws SnowballServiceException, SnowballClientException {
        sendRequest(wrap(deleteObjectRequest.toProtobuf()));
    }

    @Override
    public void abortUpload(AbortUploadRequest abortUploadRequest) throws SnowballServiceException, SnowballClientException {
        sendRequest(wrap(abortUploadRequest.toProtoBuf()));
    }

    @Override
    public void saveVolumeMetadata(SaveVolumeRequest saveVolumeRequest) throws SnowballServiceException, SnowballClientException {
        sendRequest(wrap(saveVolumeRequest.toProtobuf()));
    }

    @Override
    public List<Volume> getVolumeMetadata() throws SnowballServiceException, SnowballClientException {
        // Built from the request type alone, since listing all volumes has no arguments.
        return Volume.fromProtobuf(sendRequest(wrap(RequestType.GET_ALL_VOLUMES_METADATA)).getVolumesList());
    }

    // Precondition: the volumelet serial must still be unset, because the device assigns it; a set
    // serial is rejected before any request is sent.
    @Override
    public Volumelet createVolumelet(long volumeId, Volumelet volumeletMetadata) throws SnowballServiceException, SnowballClientException {
        if (volumeletMetadata.getVolumeletSerial() != null)
            throw new SnowballClientException("VolumeletSerial should not be set yet! " + volumeletMetadata);

        // The volume id and volumelet description travel together inside the storage location
        // message.
        Snowball.Request.CreateVolumelet.Builder request = Snowball.Request.CreateVolumelet.newBuilder();
        request.getStorageLocationBuilder()
            .setVolumeId(volumeId)
            .setVolumeletInfo(volumeletMetadata.toProtobuf());

        Response result = sendRequest(wrap(request.build()));

        // The reply must contain exactly one volume with exactly one volumelet, the one just
        // created; any other shape raises a client exception that includes the whole response.
        if (result.getVolumesCount() == 1 &&
            result.getVolumes(0).getVolumeletsCount() == 1) {
            return Volume.Volumelet.fromProtobuf(result.getVolumes(0).getVolumelets(0));
        }

        throw new SnowballClientException("Expected only the volumelet just created and its volume: " + result);
    }

    // Any reply other than exactly one volume holding exactly one volumelet, including an empty
    // one, raises a client exception.
    @Override
    public Volumelet getVolumelet(long volumeId, long volumeletId) throws SnowballServiceException, SnowballClientException {
        Snowball.Request.GetVolumelet.Builder request = Snowball.Request.GetVolumelet.newBuilder();
        request.setVolumeId(volumeId);
        request.setVolumeletId(volumeletId);

        Response result = sendRequest(wrap(request.build()));

        if (result.getVolumesCount() == 1 &&
            result.getVolumes(0).getVolumeletsCount() == 1) {
            return Volume.Volumelet.fromProtobuf(result.getVolumes(0).getVolumelets(0));
        }

        throw new SnowballClientException("Expected at most one volumelet: " + result);
    }

    @Override
    public void deleteVolumelet(long volumeId, long volumeletId) throws SnowballServiceException, SnowballClientException {
        Snowball.Request.DeleteVolumelet.Builder request = Snowball.Request.DeleteVolumelet.newBuilder();
        request.setVolumeId(volumeId);
        request.setVolumeletId(volumeletId);

        sendRequest(wrap(request.build()));
    }

    // The whole Response, not a sub-message, is handed to fromProtobuf; listObjectsByPrefix does
    // the same.
    @Override
    public ListObjectsResponse listObjectsByParent(ListObjectsByParentRequest listObjectsByParentRequest) throws SnowballServiceException, SnowballClientException {
        return ListObjectsResponse.fromProtobuf(sendRequest(wrap(listObjectsByParentRequest.toProtoBuf())));
    }

    @Override
    public ListObjectsResponse listObjectsByPrefix(ListObjectsByPrefixRequest listObjectsByPrefixRequest) throws SnowballServiceException, SnowballClientException {
        return ListObjectsResponse.fromProtobuf(sendRequest(wrap(listObjectsByPrefixRequest.toProtoBuf())));
    }

    // Only putDataRequest is serialized into the request sent to the device.
    @Override
    public void putData(Volume volume, PutDataRequest putDataRequest) throws SnowballServiceException, SnowballClientException {
        sendRequest(wrap(putDataRequest.toProtoBuf()));
    }

    @Override
    public ByteBuffer getData(String path) throws SnowballServiceException, SnowballClientException {
        Snowball.Request.GetData getData = Snowball.Request.GetData.newBuilder().setPath(path).build();
        // Response bytes are copied into a new array and wrapped, giving a heap buffer with
        // position zero and limit equal to the data length.
        return ByteBuffer.wrap(sendRequest(wrap(getData)).getData().toByteArray());
    }

    @Override
    public void deleteData(String path) throws SnowballServiceException, SnowballClientException {
        Snowball.Request.DeleteData deleteData = Snowball.Request.DeleteData.newBuilder().setPath(path).build();
        sendRequest(wrap(deleteData));
    }

    @Override
    public void deleteObjectChunks(String arn, String version) throws SnowballServiceException, SnowballClientException {
        // These later operations set the request type and fill the sub-builder directly instead of
        // going through wrap.
        Snowball.Request.Builder request = Request.newBuilder().setRequestType(RequestType.DELETE_OBJECT_CHUNKS);
        request.getDeleteObjectChunksBuilder().setArn(arn)
                .setVersion(version);
        sendRequest(request);
    }

    @Override
    public List<GetObjectMetadataFullResponse> getDeletingFiles(int maxResults) throws SnowballServiceException, SnowballClientException {
        // maxResults is passed as the count the device may return.
        Request.Builder request = Request.newBuilder().setRequestType(RequestType.GET_DELETING_OBJECTS);
        request.getGetDeletingObjectsBuilder()
                .setCount(maxResults);
        List<Snowball.ObjectMetadataFull> files = sendRequest(request)
                .getGetDeletingObjectsResponse()
                .getDeletedFileList();
        // Guava's Lists.transform returns a lazy view, so each element is converted from protobuf
        // whenever it is read, not once here.
        return Lists.transform(files, GetObjectMetadataFullResponse::fromProtobuf);
    }

    @Override
    public void finishedDeleting(Iterable<String> internalPath) throws SnowballServiceException, SnowballClientException {
        // Every given internal path is added to one request, so a whole batch is confirmed in a
        // single round trip.
        Request.Builder request = Request.newBuilder().setRequestType(RequestType.FINISHED_DELETING_OBJECTS);
        request.getFinishedDeletingObjectsBuilder()
                .addAllInternalPath(internalPath);
        sendRequest(request);
    }

    @Override
    public List<Snowball.ObjectMetadataFull> getAllVersions(String arn) throws SnowballServiceException, SnowballClientException {
        Request.Builder request = Request.newBuilder().setRequestType(RequestType.GET_ALL_VERSIONS);
        request.getGetAllVersionsBuilder().setArn(arn);
        // The versions list comes straight from the response; an empty reply yields an empty list.
        return Optional.of(sendRequest(request).getGetAllVersionsResponse().getVersionsList())
                .orElse(Collections.emptyList());
    }

    @Override
    public PartUploadInfo getPartUploadInfo(String uploadId, int chunkIndex) throws SnowballServiceException, SnowballClientException {
        Request.Builder request = Request.newBuilder()
                .setRequestType(RequestType.GET_PART_UPLOAD_INFO);
        request.getGetPartUploadInfoBuilder()
                .setUploadId(uploadId)
                .setIndex(chunkIndex);
        Response response = sendRequest(request);
        // Returns null rather than throwing when the response carries no part upload info, so
        // callers must check for null.
        return response.hasPartUploadInfo() ? PartUploadInfo.fromProtobuf(response.getPartUploadInfo()) : null;
    }
}
