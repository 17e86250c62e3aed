/*
 * Client for a remote data store at host:port that moves object bytes over separate socket
 * connections and hands volumelet, shard, handshake and node-id calls to a SnowballClientNetty
 * control client. Reads and deletes open a new connection through getDataConnection on each call,
 * and writable channels receive that method in place of a connection. Each connection is either an
 * SSL socket or a plain SocketChannel, as fixed at construction, and is wrapped in a protocol
 * chosen from the server's feature set. That feature set is fetched once from the control client
 * and cached. IOExceptions from data transfer surface as SnowballServiceException with
 * INTERNAL_ERROR.
 */
package com.amazon.aws.awsie.snowballsdk.service.internalservice;

import com.amazon.aws.awsie.snowball.api.DataStoreWithStreaming;
import com.amazon.aws.awsie.snowball.api.DumpTruckURI;
import com.amazon.aws.awsie.snowball.dataprotocol.DataProtocolContants;
import com.amazon.aws.awsie.snowball.dataprotocol.ProtocolUtility;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.HandshakeResult;
import com.amazon.aws.awsie.snowball.model.ListShardsRequest;
import com.amazon.aws.awsie.snowball.model.ListShardsResponse;
import com.amazon.aws.awsie.snowball.model.PutDataRequest;
import com.amazon.aws.awsie.snowball.model.dataprotocol.DataClientDeleteChannel;
import com.amazon.aws.awsie.snowball.model.dataprotocol.DataClientReadableChannel;
import com.amazon.aws.awsie.snowball.model.dataprotocol.DataClientWritableChannel;
import com.amazon.aws.awsie.snowball.model.dataprotocol.DataConnection;
import com.amazon.aws.awsie.snowball.model.dataprotocol.DataReadableByteChannel;
import com.amazon.aws.awsie.snowball.model.dataprotocol.DataWritableByteChannel;
import com.amazon.aws.awsie.snowball.model.dataprotocol.FileTransferProtocolConnection;
import com.amazon.aws.awsie.snowball.model.dataprotocol.ProtobufConnection;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.amazon.aws.awsie.version.ServerFeatures;
import com.aws.snowball.persistence.metadatastorage.model.Volume;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.Validate;
import org.apache.log4j.Logger;

public class DataTransferClient implements DataStoreWithStreaming {

    private static final Logger log = Logger.getLogger(DataTransferClient.class);

    /**
     * Data port that every data connection uses; the control client supplies the host.
     */
    private final int port;
    private final String host;
    private final SnowballClientNetty clientNetty;
    private final URI endpoint;
    /**
     * Null until the first data connection fetches it from clientNetty, after which the cached set
     * is reused for the lifetime of this client.
     */
    private Set<ServerFeatures> serverFeatures = null;
    private final boolean useSsl;
    private final SSLSocketFactory sslSocketFactory;

    /**
     * Guice entry point, also reached through Factory; it always builds a client that uses plain,
     * non-SSL sockets.
     */
    @Inject
    public DataTransferClient(@Assisted final int port, @Assisted final SnowballClientNetty netty) {
        this(port, netty, false, null);
    }

    public DataTransferClient(final int port, final SnowballClientNetty netty, final boolean useSsl, final SSLContext sslContext) {
        this.port = port;
        this.clientNetty = netty;
        host = clientNetty.getHost();
        // Built once from host and data port, so getEndpoint never recomputes it.
        endpoint = SDKUtils.getUriFromIpStringAndPort(host, this.port);
        this.useSsl = useSsl;
        if (useSsl) {
            // Validate.notNull throws NullPointerException here, so an SSL client cannot be built
            // without a context.
            Validate.notNull(sslContext, "sslContext cannot be null for ssl connection");
            this.sslSocketFactory = sslContext.getSocketFactory();
        } else {
            this.sslSocketFactory = null;
        }
    }

    public DataTransferClient(final int port, final SnowballClientNetty netty, final SSLSocketFactory sslSocketFactory) {
        this.port = port;
        this.clientNetty = netty;
        host = clientNetty.getHost();
        endpoint = SDKUtils.getUriFromIpStringAndPort(host, this.port);
        // SSL is enabled exactly when a factory is given; a null factory yields a plain-socket
        // client.
        this.useSsl = (sslSocketFactory != null);
        this.sslSocketFactory = sslSocketFactory;
    }

    @Override
    public DataWritableByteChannel getWritableChannel(final Volume volume, final String path, final long sizeInBytes) throws SnowballServiceException {
        try {
            // Passes getDataConnection as a method reference rather than an opened connection, so
            // no socket is opened in this method itself.
            return new DataClientWritableChannel(this::getDataConnection, sizeInBytes, path);
        } catch (IOException e) {
            throw new SnowballServiceException(e.getMessage(), e).withErrorCode(Snowball.ErrorCode.INTERNAL_ERROR);
        }
    }

    @Override
    public DataReadableByteChannel getReadableChannel(final String path) throws SnowballServiceException {
        try {
            // Opens the data connection right away; if the channel constructor throws IOException,
            // the error is rethrown with INTERNAL_ERROR.
            return new DataClientReadableChannel(getDataConnection(), path);
        } catch (IOException e) {
            throw new SnowballServiceException(e.getMessage(), e).withErrorCode(Snowball.ErrorCode.INTERNAL_ERROR);
        }
    }

    @Override
    public DataReadableByteChannel getReadableChannel(final String path, final List<Snowball.DataRequestHeader.Range> ranges) throws SnowballServiceException {
        try {
            // Same as the single-argument overload, but the channel is restricted to the given
            // byte ranges.
            return new DataClientReadableChannel(getDataConnection(), path, ranges);
        } catch (IOException e) {
            throw new SnowballServiceException(e.getMessage(), e).withErrorCode(Snowball.ErrorCode.INTERNAL_ERROR);
        }
    }

    private DataConnection getDataConnection() throws IOException, SnowballServiceException {
        ReadableByteChannel readable;
        WritableByteChannel writable;
        // Tracks whichever socket was opened so the catch block can close it if later steps fail.
        Closeable opened = null;

        try {
            if (useSsl) {
                final SSLSocket socket = (SSLSocket) sslSocketFactory.createSocket(host, port);
                opened = socket;
                // Restricts the SSL socket to the protocol's fixed cipher suite list before any
                // stream is used.
                socket.setEnabledCipherSuites(DataProtocolContants.SSL_CIPHER_SUITES);
                readable = Channels.newChannel(socket.getInputStream());
                writable = Channels.newChannel(socket.getOutputStream());
            } else {
                // SocketChannel.open blocks until connected, and the same channel serves as both
                // the read and the write side.
                final SocketChannel socketChannel = SocketChannel.open(new InetSocketAddress(host, port));
                opened = socketChannel;
                readable = socketChannel;
                writable = socketChannel;
            }

            // The feature lookup runs after the socket is open, so a failed lookup still goes
            // through the cleanup below.
            if (serverFeatures().contains(ServerFeatures.DATA_STREAMING_V2_HEADER)) {
                return new ProtobufConnection(readable, writable);
            } else {
                return new FileTransferProtocolConnection(readable, writable);
            }
        } catch (final IOException | SnowballServiceException | RuntimeException e) {
            // Closes the half-built socket so a failed handshake, feature lookup or wrapper
            // construction does not leak it; the original exception is rethrown unchanged.
            IOUtils.closeQuietly(opened);
            throw e;
        }
    }

    /**
     * Lazily loads and caches the server's feature set; if clientNetty returns null, nothing is
     * cached and the next call asks again.
     */
    private Set<ServerFeatures> serverFeatures() throws SnowballServiceException, IOException {
        if (this.serverFeatures != null) {
            return this.serverFeatures;
        }
        try {
            this.serverFeatures = clientNetty.getServerFeatures();
        } catch (final SnowballClientException e) {
            // Unwraps a client exception caused by an IOException so callers see the underlying
            // I/O error; any other cause is wrapped in a new IOException.
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            throw new IOException(e);
        }
        return this.serverFeatures;
    }

    @Override
    public String getNodeId() {
        return this.clientNetty.getNodeId();
    }

    @Override
    public void putData(final Volume volume, final PutDataRequest putDataRequest) throws SnowballServiceException {
        // The declared size is the buffer's remaining byte count, taken before write;
        // try-with-resources closes the channel even when write fails.
        try (final DataWritableByteChannel channel = getWritableChannel(volume, putDataRequest.getPath(), putDataRequest.getData().remaining())) {
            channel.write(putDataRequest.getData());
        } catch (final IOException e) {
            throw new SnowballServiceException("Failed to put data to snowball", e).withErrorCode(Snowball.ErrorCode.INTERNAL_ERROR);
        }
    }

    @Override
    public ByteBuffer getData(final String path) throws SnowballServiceException {
        try (final DataReadableByteChannel channel = getReadableChannel(path)) {
            // The whole object is read into one heap buffer whose size is the channel's remaining
            // count narrowed to int.
            int remaining = (int) channel.getRemaining();
            final ByteBuffer bb = ByteBuffer.allocate(remaining);
            ProtocolUtility.readUntilByteBufferIsFull(channel, bb);
            // Flip sets the limit to the bytes read and the position to 0, so callers can read the
            // returned buffer from the start.
            bb.flip();
            return bb;
        } catch (final IOException e) {
            throw new SnowballServiceException("Failed to get data from snowball", e).withErrorCode(Snowball.ErrorCode.INTERNAL_ERROR);
        }
    }

    @Override
    public void deleteData(final String path) throws SnowballServiceException, SnowballClientException {
        // Each delete opens its own data connection, and the channel is closed once delete returns
        // or throws.
        try (DataClientDeleteChannel channel = new DataClientDeleteChannel(getDataConnection(), path)) {
            channel.delete();
        } catch (final IOException e) {
            throw new SnowballServiceException("Cannot delete", e).withErrorCode(Snowball.ErrorCode.INTERNAL_ERROR);
        }
    }

    @Override
    public Volume.Volumelet createVolumelet(final long volumeId, final Volume.Volumelet volumeletMetadata)
            throws SnowballServiceException, SnowballClientException {
        // Volumelet, shard and handshake operations go through the control client, not through a
        // data connection.
        return this.clientNetty.createVolumelet(volumeId, volumeletMetadata);
    }

    public Volume.Volumelet getVolumelet(final long volumeId, final long volumeletId)
            throws SnowballServiceException, SnowballClientException {
        return this.clientNetty.getVolumelet(volumeId, volumeletId);
    }

    @Override
    public void deleteVolumelet(final long volumeId, final long volumeletId)
            throws SnowballServiceException, SnowballClientException {
        this.clientNetty.deleteVolumelet(volumeId, volumeletId);
    }

    public ListShardsResponse listShards(final ListShardsRequest listShardsRequest)
            throws SnowballServiceException, SnowballClientException {
        return this.clientNetty.listShards(listShardsRequest);
    }

    @Override
    public URI getEndpoint() {
        return endpoint;
    }

    @Override
    public HandshakeResult handShake() throws SnowballServiceException, SnowballClientException {
        return this.clientNetty.handShake();
    }

    @Override
    public void close() {
        // Closes only the control client; data connections are not tracked here and are closed
        // through the channels that hold them.
        IOUtils.closeQuietly(clientNetty);
    }

    public DumpTruckURI getDumptruckEndpoint() {
        // Uses the control client's endpoint together with this client's data port, unlike
        // getEndpoint, which is built from host.
        return new DumpTruckURI(this.clientNetty.getEndpoint(), port);
    }


    @Override
    public String toString() {
        // serverFeatures prints as null until a data connection has been opened.
        return "DataTransferClient(port=" + this.getPort() + ", host=" + this.getHost() + ", clientNetty=" + this.clientNetty + ", endpoint=" + this.getEndpoint() + ", serverFeatures=" + this.serverFeatures + ", useSsl=" + this.useSsl + ", sslSocketFactory=" + this.sslSocketFactory + ")";
    }

    public int getPort() {
        return this.port;
    }

    public String getHost() {
        return this.host;
    }

    public interface Factory {
        DataTransferClient create(final int port, final SnowballClientNetty netty);
    }

}
