/*
 * Stand-in of the device (no device exists on this machine): its data server on 127.0.0.1 (port
 * 8694 unless told otherwise), storing and serving the data of the SDK's DataTransferClient in the
 * files of the device's ObjectStoreRequests. One request per connection: a version byte, then
 * v2 (a 2-byte big-endian length and a DataRequestHeader) or v1 (the data protocol's 16-byte header and the
 * path); a put sends its bytes and a CRC32 of them (8 bytes), a get names the path and ranges.
 */
package com.amazon.aws.awsie.snowball.stub;

import com.amazon.aws.awsie.snowball.dataprotocol.headers.RequestType;
import com.amazon.aws.awsie.snowball.dataprotocol.headers.ResponseType;
import com.amazon.aws.awsie.snowball.dataprotocol.headers.VersionHeader;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowball.pb.Snowball.ErrorCode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import lombok.extern.log4j.Log4j;

@Log4j
public final class DataChannelServer implements Closeable {

    private final ObjectStoreRequests store;
    private final ServerSocket server;
    private final ExecutorService connections = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "device-data-channel");
        t.setDaemon(true);
        return t;
    });

    public DataChannelServer(ObjectStoreRequests store, int port) throws IOException {
        this(store, new ServerSocket(port, 50, InetAddress.getByName(DeviceStandIn.ADDRESS)));
    }

    /** Serves on a listening socket of the caller's (another loopback address, or TLS). */
    public DataChannelServer(ObjectStoreRequests store, ServerSocket server) {
        this.store = store;
        this.server = server;
        connections.execute(this::accept);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                connections.execute(() -> serve(socket));
            } catch (IOException e) {
                if (!server.isClosed()) {
                    log.warn("Data channel accept failed", e);
                }
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket;
             DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
             DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()))) {
            VersionHeader version = VersionHeader.fromByte(in.readByte());
            if (version == VersionHeader.DATA_WITH_PROTOBUF_HEADERS) {
                byte[] header = new byte[in.readUnsignedShort()];
                in.readFully(header);
                serveV2(Snowball.DataRequestHeader.parseFrom(header), in, out);
            } else if (version == VersionHeader.FILE_TRANSFER_PROTOCOL) {
                int code = in.readInt();
                byte[] path = new byte[in.readInt()];
                long length = in.readLong();
                in.readFully(path);
                serveV1(RequestType.fromRequestCode(code), new String(path, StandardCharsets.UTF_8), length, in, out);
            } else {
                log.warn("Unknown data channel version from " + s.getRemoteSocketAddress());
            }
            out.flush();
        } catch (IOException e) {
            log.debug("Data channel connection ended", e);
        }
    }

    private void serveV2(Snowball.DataRequestHeader h, DataInputStream in, DataOutputStream out) throws IOException {
        Snowball.DataResponseHeader.Builder reply = Snowball.DataResponseHeader.newBuilder();
        List<long[]> ranges = new ArrayList<>();
        Path file = null;
        try {
            if (h.hasPutData()) {
                put(h.getPutData().getPath(), h.getPutData().getContentLength(), in);
            } else if (h.hasGetData()) {
                file = store.existingDataFile(h.getGetData().getPath());
                ranges = ranges(file, h.getGetData().getRangeList());
                reply.setContentLength(ranges.stream().mapToLong(r -> r[1] - r[0]).sum());
            } else if (h.hasDeleteData()) {
                store.deleteData(h.getDeleteData().getPath());
            } else {
                throw new ObjectStoreRequests.Failure(ErrorCode.INTERNAL_ERROR, "Empty data request");
            }
        } catch (ObjectStoreRequests.Failure e) {
            reply.clear().setErrorCode(e.code).setErrorMessage(e.getMessage());
            file = null;
        }
        byte[] header = reply.build().toByteArray();
        out.writeShort(header.length);
        out.write(header);
        if (file != null) {
            send(file, ranges, out);
        }
    }

    private void serveV1(RequestType type, String path, long length, DataInputStream in, DataOutputStream out)
            throws IOException {
        try {
            if (type == RequestType.PUT_REQUEST) {
                put(path, length, in);
                respondV1(out, ResponseType.SUCCESS, "");
            } else if (type == RequestType.GET_REQUEST) {
                Path file = store.existingDataFile(path);
                List<long[]> whole = ranges(file, new ArrayList<>());
                respondV1(out, ResponseType.SUCCESS, "");
                byte[] name = path.getBytes(StandardCharsets.UTF_8);
                out.writeInt(RequestType.GET_REQUEST.getValue());
                out.writeInt(name.length);
                out.writeLong(whole.get(0)[1]);
                out.write(name);
                send(file, whole, out);
            } else if (type == RequestType.DELETE_REQUEST) {
                store.deleteData(path);
                respondV1(out, ResponseType.SUCCESS, "");
            } else {
                respondV1(out, ResponseType.FAILURE, "Unknown request code");
            }
        } catch (ObjectStoreRequests.Failure e) {
            respondV1(out, ResponseType.FAILURE, e.getMessage());
        }
    }

    private static void respondV1(DataOutputStream out, ResponseType type, String message) throws IOException {
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        out.writeInt(type.getValue());
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    /** Stores the bytes that follow, then checks the CRC32 the client sends after them. */
    private void put(String path, long length, DataInputStream in) throws IOException, ObjectStoreRequests.Failure {
        Path file = store.dataFile(path);
        Files.createDirectories(file.getParent());
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[64 * 1024];
        try (OutputStream os = Files.newOutputStream(file)) {
            long left = length;
            while (left > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    throw new IOException("Data ended " + left + " bytes early for " + path);
                }
                crc.update(buffer, 0, n);
                os.write(buffer, 0, n);
                left -= n;
            }
        } catch (IOException e) {
            Files.deleteIfExists(file);
            throw e;
        }
        if (in.readLong() != crc.getValue()) {
            Files.deleteIfExists(file);
            throw new ObjectStoreRequests.Failure(ErrorCode.CRC_MISMATCH, "CRC32 differs for " + path);
        }
    }

    /** Ranges clipped to the file (start inclusive, end exclusive); none asks for the whole file. */
    private static List<long[]> ranges(Path file, List<Snowball.DataRequestHeader.Range> asked) throws IOException {
        long size = Files.size(file);
        List<long[]> ranges = new ArrayList<>();
        if (asked.isEmpty()) {
            ranges.add(new long[] {0, size});
        }
        for (Snowball.DataRequestHeader.Range r : asked) {
            long start = Math.min(r.getStart(), size);
            ranges.add(new long[] {start, Math.max(start, Math.min(r.hasEnd() ? r.getEnd() : size, size))});
        }
        return ranges;
    }

    private static void send(Path file, List<long[]> ranges, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        try (RandomAccessFile raf = new RandomAccessFile(file.toFile(), "r")) {
            for (long[] r : ranges) {
                raf.seek(r[0]);
                long left = r[1] - r[0];
                while (left > 0) {
                    int n = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (n < 0) {
                        throw new IOException("File shrank while sending " + file);
                    }
                    out.write(buffer, 0, n);
                    left -= n;
                }
            }
        }
    }

    @Override
    public void close() {
        try {
            server.close();
        } catch (IOException e) {
            log.debug("Closing data channel", e);
        }
        connections.shutdown();
    }
}
