/*
 * Tests how SnowballClientNetty handles a streamed LIST_CHILDREN over plain TCP, using a small
 * protobuf server on a loopback socket and a channel pool whose pipeline the test builds itself.
 * The server reads varint-delimited requests and answers by parent path: either one error reply,
 * or a success reply carrying one object followed by an empty final reply. The test first checks
 * that the two-part stream delivers its one object. It then checks that an error reply reaches the
 * caller as a SnowballServiceException carrying the device's error code, without the consumer
 * being called.
 */
package com.amazon.aws.awsie.snowball.netty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.ListChildObjectsRequest;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowball.retrier.RequestRetrierConfig;
import com.amazon.aws.awsie.snowball.retrier.RetryType;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.pool.AbstractChannelPoolHandler;
import io.netty.channel.pool.SimpleChannelPool;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * LIST_CHILDREN streamed from a device on loopback (plain TCP, same framing as the TLS client).
 */
class SnowballClientNettyStreamTest {

    /** Answers each LIST_CHILDREN: a missing folder with one error reply, others with two parts. */
    private static void serve(ServerSocket server) {
        // Each accepted connection is served on its own daemon thread; once the test closes the
        // server socket, accept throws and the isClosed check ends the loop.
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread connection = new Thread(() -> serve(s));
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                // server closed
            }
        }
    }

    /**
     * Serves one connection until the client closes it, answering its requests one after another.
     */
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            Snowball.Request req;
            // parseDelimitedFrom returns null at a clean end of stream, which ends the loop when
            // the client disconnects; its varint length prefix matches
            // ProtobufVarint32LengthFieldPrepender on the client side.
            while ((req = Snowball.Request.parseDelimitedFrom(in)) != null) {
                // Every reply carries the serial of the request it answers.
                Snowball.Response.Builder res = Snowball.Response.newBuilder().setSerial(req.getSerial());
                // A request for s3Key missing arrives with parent path missing and gets
                // OBJECT_NOT_FOUND with success false.
                if ("missing".equals(req.getListChildren().getParentPath())) {
                    res.setSuccess(false).setErrorCode(Snowball.ErrorCode.OBJECT_NOT_FOUND).build().writeDelimitedTo(out);
                } else {
                    // clone keeps the first part's hasMore and object out of the builder that the
                    // final reply is built from; that final reply has hasMore false and no
                    // objects, which ends the stream.
                    res.clone().setSuccess(true).setHasMore(true)
                            .addObjects(Snowball.SBObject.newBuilder().setFilename("a.txt")).build().writeDelimitedTo(out);
                    res.setSuccess(true).setHasMore(false).build().writeDelimitedTo(out);
                }
                // All replies to one request are flushed together before the next request is read.
                out.flush();
            }
        } catch (IOException e) {
            // connection closed by the client
        }
    }

    @Test
    void failingStreamedListReachesCallerAsError() throws Exception {
        // One event loop thread is enough for the single pooled connection this test uses.
        EventLoopGroup group = new NioEventLoopGroup(1);
        // Port 0 picks a free port on loopback, with a backlog of 10.
        try (ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            Thread device = new Thread(() -> serve(server));
            device.setDaemon(true);
            device.start();

            Bootstrap b = new Bootstrap().group(group).channel(NioSocketChannel.class)
                    .remoteAddress(server.getInetAddress(), server.getLocalPort());
            // Each new pooled channel gets inbound varint framing and Response decoding, outbound
            // length prefixing and encoding, and the client handler under the name
            // SnowballChannel.SCN_HANDLER.
            SimpleChannelPool pool = new SimpleChannelPool(b, new AbstractChannelPoolHandler() {
                @Override
                public void channelCreated(Channel ch) {
                    ChannelPipeline p = ch.pipeline();
                    p.addLast(new ProtobufVarint32FrameDecoder());
                    p.addLast(new ProtobufDecoder(Snowball.Response.getDefaultInstance()));
                    p.addLast(new ProtobufVarint32LengthFieldPrepender());
                    p.addLast(new ProtobufEncoder());
                    p.addLast(SnowballChannel.SCN_HANDLER, new SnowballClientNettyHandler(ch));
                }
            });
            // The client is built from the group and pool directly, with no TLS setup, and uses a
            // constant retry policy.
            SnowballClientNetty client = new SnowballClientNetty(group, pool,
                    new RequestRetrierConfig(RetryType.CONSTANT), "127.0.0.1", server.getLocalPort(), "node");

            List<String> listed = new ArrayList<>();
            client.streamChildObjects(new ListChildObjectsRequest().withBucketId("b").withS3Key("dir"),
                    (sod, ctx) -> listed.add(sod.getS3Key()));
            // The filename a.txt under parent dir comes back as the full key dir/a.txt.
            assertEquals(List.of("dir/a.txt"), listed);

            SnowballServiceException e = assertThrows(SnowballServiceException.class,
                    () -> client.streamChildObjects(new ListChildObjectsRequest().withBucketId("b").withS3Key("missing"),
                            (sod, ctx) -> listed.add(sod.getS3Key())));
            // The error code reaches the caller unchanged from the server's reply.
            assertEquals(Snowball.ErrorCode.OBJECT_NOT_FOUND, e.getErrorCode());
            // The list still holds one entry, so the consumer was not called for the failed
            // listing.
            assertEquals(1, listed.size());
        } finally {
            // The event loop is shut down even when an assertion fails.
            group.shutdownGracefully();
        }
    }
}
