/*
 * Stand-in of the device (no device exists on this machine) for the device protocol clients, the SDK and the client CLI.
 * Started with a port and a folder, it makes a root, server and client certificate, writes a
 * manifest for them under an unlock code with the project's own ManifestBuilder, and answers the
 * device protocol on 127.0.0.1 (or another loopback address): TLS 1.2 with a client certificate signed by its root,
 * varint32-length-prefixed Snowball.Request / Snowball.Response, each reply echoing the serial.
 * What it answers comes from its DeviceStore.
 */
package com.amazon.aws.awsie.snowball.stub;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.frozen.manifest.ManifestBuilder;
import com.amazon.aws.awsie.frozen.manifest.ManifestPassphrase;
import com.amazon.aws.awsie.frozen.manifest.ManifestVersion;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.version.ServerFeatures;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.handler.ssl.ClientAuth;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.util.concurrent.DefaultEventExecutorGroup;
import io.netty.util.concurrent.EventExecutorGroup;

import java.io.Closeable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lombok.Getter;
import lombok.extern.log4j.Log4j;

@Log4j
public final class DeviceStandIn implements Closeable {

    public static final String ADDRESS = "127.0.0.1";

    /** Same number of dotted parts as the client's version, and not newer than it. */
    public static final String DEFAULT_SERVER_VERSION = "1.0.0";

    public static final String SERVER_BUILD = "device-stand-in";

    /** The data server's port with DATA_STREAMING, as the SDK's connect names it. */
    public static final int DATA_PORT = 8694;

    public static final String MANIFEST_FILENAME = "manifest.bin";

    public static final List<String> DEFAULT_BUCKETS = Arrays.asList("bucket1");

    /** What the client CLI's device jobs use; object-store features are left to be asked for. */
    public static final Collection<ServerFeatures> DEFAULT_FEATURES =
            EnumSet.of(ServerFeatures.CREATE_PARENT_FOLDERS_AS_NEEDED, ServerFeatures.EMPTY_BUCKET_API);

    private static final String USAGE = "Usage: DeviceStandIn PORT FOLDER [-u UNLOCK_CODE] [-b BUCKET,...]"
            + " [-f FEATURE,...] [-v SERVER_VERSION] [-d DATA_PORT] [-a ADDRESS]"
            + " [-m METRICS_KEY_ID:METRICS_SECRET]%n"
            + "  PORT 0 picks a free port; -f , gives no features. Defaults: a random unlock code, buckets %s,"
            + " features %s, version %s, address " + ADDRESS + ".%n"
            + "  Features: %s%n";

    @Getter
    private final String address;
    @Getter
    private final int port;
    @Getter
    private final Path manifestPath;
    @Getter
    private final String unlockCode;
    @Getter
    private final String snowballId;

    private final EventLoopGroup acceptors;
    private final EventLoopGroup workers;
    private final EventExecutorGroup handlers;
    private final List<Channel> serverChannels;
    /** Serves the data channel when the features hold DATA_STREAMING; else null. */
    private final DataChannelServer dataServer;
    private final DeviceStore store;

    private DeviceStandIn(String address, int port, Path manifestPath, String unlockCode, String snowballId,
                          EventLoopGroup acceptors, EventLoopGroup workers, EventExecutorGroup handlers,
                          List<Channel> serverChannels, DataChannelServer dataServer, DeviceStore store) {
        this.address = address;
        this.port = port;
        this.manifestPath = manifestPath;
        this.unlockCode = unlockCode;
        this.snowballId = snowballId;
        this.acceptors = acceptors;
        this.workers = workers;
        this.handlers = handlers;
        this.serverChannels = serverChannels;
        this.dataServer = dataServer;
        this.store = store;
    }

    /** CloudWatch keys for the handshake to report; the SDK then publishes its metrics with them. */
    public void setMetricsKeys(String accessKeyId, String secretKey) {
        store.objectStore.setMetricsKeys(accessKeyId, secretKey);
    }

    /** The data server's port, or -1 without DATA_STREAMING. */
    public int getDataPort() {
        return dataServer == null ? -1 : dataServer.getPort();
    }

    /**
     * Makes the certificates and the manifest in {@code folder} and listens on 127.0.0.1:port.
     *
     * @param unlockCode the manifest's unlock code, or null for a random one
     */
    public static DeviceStandIn start(int port, Path folder, String unlockCode, List<String> buckets,
                                      Collection<ServerFeatures> features, String serverVersion) throws Exception {
        return start(port, folder, unlockCode, buckets, features, serverVersion, DATA_PORT);
    }

    /**
     * As above; with DATA_STREAMING in the features the data channel listens on 127.0.0.1:dataPort
     * (0 picks a free port).
     */
    public static DeviceStandIn start(int port, Path folder, String unlockCode, List<String> buckets,
                                      Collection<ServerFeatures> features, String serverVersion, int dataPort)
            throws Exception {
        return start(ADDRESS, port, folder, unlockCode, buckets, features, serverVersion, dataPort);
    }

    /** As above, listening on another loopback address. */
    public static DeviceStandIn start(String address, int port, Path folder, String unlockCode, List<String> buckets,
                                      Collection<ServerFeatures> features, String serverVersion, int dataPort)
            throws Exception {
        String jobId = "JID" + UUID.randomUUID();
        String snowballId = String.format("device-%08x", new SecureRandom().nextInt());
        if (unlockCode == null) {
            unlockCode = randomUnlockCode();
        }
        DeviceCertificates certs = new DeviceCertificates(snowballId, jobId, address);
        Path manifestPath = writeManifest(folder, certs, jobId, snowballId, unlockCode, buckets,
                DeviceCertificates.pem(certs.getClientKey()));

        DeviceStore store = new DeviceStore(folder.resolve("device-data"), buckets, features, snowballId,
                serverVersion, SERVER_BUILD);
        DataChannelServer dataServer = features.contains(ServerFeatures.DATA_STREAMING) ? new DataChannelServer(
                store.objectStore, new ServerSocket(dataPort, 50, InetAddress.getByName(address))) : null;
        try {
            return serve(address, Arrays.asList(port), store, certs, manifestPath, unlockCode, snowballId, dataServer);
        } catch (Exception e) {
            if (dataServer != null) {
                dataServer.close();
            }
            throw e;
        }
    }

    static String randomUnlockCode() {
        StringBuilder plain = new StringBuilder();
        new SecureRandom().ints(25, 0, 36).forEach(i -> plain.append(Character.forDigit(i, 36)));
        return new ManifestPassphrase().setPlaintext(plain.toString()).getFormattedString();
    }

    /**
     * Writes FOLDER/manifest.bin under the unlock code: job and snowball id, one bucket ARN and one
     * random 32-byte key per bucket, the root and client certificate and the client key's PEM.
     */
    static Path writeManifest(Path folder, DeviceCertificates certs, String jobId, String snowballId,
                              String unlockCode, List<String> buckets, String clientKeyPem) throws Exception {
        SecureRandom random = new SecureRandom();
        Map<String, String> containerMap = new LinkedHashMap<>();
        Map<String, String> containerKeyMap = new LinkedHashMap<>();
        for (String bucket : buckets) {
            byte[] key = new byte[32];
            random.nextBytes(key);
            containerMap.put(bucket, "arn:aws:s3:::" + bucket);
            containerKeyMap.put(UUID.randomUUID().toString(), Base64.getEncoder().encodeToString(key));
        }
        FrostyManifest manifest = new FrostyManifest().setJobId(jobId).setSnowballId(snowballId)
                .setContainerMap(containerMap).setContainerKeyMap(containerKeyMap)
                .setRootCert(DeviceCertificates.pem(certs.getRootCert()))
                .setClientCert(DeviceCertificates.pem(certs.getClientCert()))
                .setClientCertKey(clientKeyPem)
                .setVersion(ManifestVersion.V2);
        Files.createDirectories(folder);
        Path manifestPath = folder.resolve(MANIFEST_FILENAME).toAbsolutePath();
        byte[] passphraseHash = new ManifestPassphrase().setFormattedString(unlockCode).getSha256Hash();
        Files.write(manifestPath, new ManifestBuilder().encryptAndSerialize(manifest, passphraseHash));
        return manifestPath;
    }

    /**
     * Answers the device protocol from the store on each of the ports of the address (the first is
     * the device's port); closing the stand-in closes the data server too (may be null).
     */
    static DeviceStandIn serve(String address, List<Integer> ports, DeviceStore store, DeviceCertificates certs,
                               Path manifestPath, String unlockCode, String snowballId, DataChannelServer dataServer)
            throws Exception {
        SslContext ssl = SslContextBuilder.forServer(certs.getServerKey(), certs.getServerCert())
                .trustManager(certs.getRootCert())
                .clientAuth(ClientAuth.REQUIRE)
                .protocols("TLSv1.2")
                .build();

        EventLoopGroup acceptors = new NioEventLoopGroup(1);
        EventLoopGroup workers = new NioEventLoopGroup();
        // Requests are answered off the I/O threads; each connection keeps one handler thread, so
        // its replies leave in the order its requests came.
        EventExecutorGroup handlers = new DefaultEventExecutorGroup(16);
        try {
            ServerBootstrap bootstrap = new ServerBootstrap().group(acceptors, workers)
                    .channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            ChannelPipeline p = ch.pipeline();
                            p.addLast(ssl.newHandler(ch.alloc()));
                            p.addLast(new ProtobufVarint32FrameDecoder());
                            p.addLast(new ProtobufDecoder(Snowball.Request.getDefaultInstance()));
                            p.addLast(new ProtobufVarint32LengthFieldPrepender());
                            p.addLast(new ProtobufEncoder());
                            p.addLast(handlers, new SimpleChannelInboundHandler<Snowball.Request>() {
                                @Override
                                protected void channelRead0(ChannelHandlerContext ctx, Snowball.Request req) {
                                    store.handle(req, ctx::writeAndFlush);
                                }

                                @Override
                                public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
                                    log.debug("Closing connection " + ctx.channel(), cause);
                                    ctx.close();
                                }
                            });
                        }
                    });
            List<Channel> serverChannels = new ArrayList<>();
            try {
                for (int port : ports) {
                    serverChannels.add(bootstrap.bind(address, port).sync().channel());
                }
            } catch (Exception e) {
                serverChannels.forEach(c -> c.close().syncUninterruptibly());
                throw e;
            }
            int boundPort = ((InetSocketAddress) serverChannels.get(0).localAddress()).getPort();
            return new DeviceStandIn(address, boundPort, manifestPath, unlockCode, snowballId, acceptors, workers,
                    handlers, serverChannels, dataServer, store);
        } catch (Exception e) {
            acceptors.shutdownGracefully();
            workers.shutdownGracefully();
            handlers.shutdownGracefully();
            throw e;
        }
    }

    /** Stops listening and returns once no request is being answered any more. */
    @Override
    public void close() {
        serverChannels.forEach(c -> c.close().syncUninterruptibly());
        if (dataServer != null) {
            dataServer.close();
        }
        for (EventExecutorGroup group : Arrays.asList(acceptors, workers, handlers)) {
            group.shutdownGracefully(0, 10, TimeUnit.SECONDS).syncUninterruptibly();
        }
    }

    public static void main(String[] args) throws Exception {
        String unlockCode = null;
        List<String> buckets = DEFAULT_BUCKETS;
        Collection<ServerFeatures> features = DEFAULT_FEATURES;
        String serverVersion = DEFAULT_SERVER_VERSION;
        int dataPort = DATA_PORT;
        String address = ADDRESS;
        String[] metricsKeys = null;
        List<String> positional = new ArrayList<>();
        int port;
        try {
            for (int i = 0; i < args.length; i++) {
                switch (args[i]) {
                    case "-u":
                        unlockCode = args[++i];
                        break;
                    case "-b":
                        buckets = Arrays.asList(args[++i].split(","));
                        break;
                    case "-f":
                        features = EnumSet.noneOf(ServerFeatures.class);
                        for (String name : args[++i].split(",")) {
                            if (!name.isEmpty()) {
                                features.add(ServerFeatures.valueOf(name));
                            }
                        }
                        break;
                    case "-d":
                        dataPort = Integer.parseInt(args[++i]);
                        break;
                    case "-m":
                        metricsKeys = args[++i].split(":", 2);
                        if (metricsKeys.length != 2) {
                            throw new IllegalArgumentException("-m needs KEY_ID:SECRET");
                        }
                        break;
                    case "-v":
                        serverVersion = args[++i];
                        break;
                    case "-a":
                        address = args[++i];
                        break;
                    default:
                        positional.add(args[i]);
                }
            }
            if (positional.size() != 2) {
                throw new IllegalArgumentException("PORT and FOLDER are needed");
            }
            port = Integer.parseInt(positional.get(0));
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            System.err.printf(USAGE, DEFAULT_BUCKETS, DEFAULT_FEATURES, DEFAULT_SERVER_VERSION,
                    Arrays.toString(ServerFeatures.values()));
            System.exit(2);
            return;
        }

        DeviceStandIn device = start(address, port, Paths.get(positional.get(1)), unlockCode,
                buckets, features, serverVersion, dataPort);
        System.out.printf("Device stand-in %s listening on %s:%d, buckets %s, features %s, version %s%n",
                device.getSnowballId(), address, device.getPort(), buckets, features, serverVersion);
        if (metricsKeys != null) {
            device.setMetricsKeys(metricsKeys[0], metricsKeys[1]);
        }
        if (device.getDataPort() > 0) {
            System.out.println("Data channel on " + address + ":" + device.getDataPort());
        }
        System.out.println("Manifest: " + device.getManifestPath());
        System.out.println("Unlock code: " + device.getUnlockCode());
        Runtime.getRuntime().addShutdownHook(new Thread(device::close));
        device.serverChannels.get(0).closeFuture().sync();
    }
}
