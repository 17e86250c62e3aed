// Stand-in for the erasure code library's code (no registry serves it); see README "SDK".
// The Reed-Solomon arithmetic is done by hadoop-common's RSRawEncoder/RSRawDecoder.
package s3.ec.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.hadoop.io.erasurecode.ErasureCoderOptions;
import org.apache.hadoop.io.erasurecode.rawcoder.RSRawDecoder;
import org.apache.hadoop.io.erasurecode.rawcoder.RSRawEncoder;

/**
 * A systematic (k, n) erasure code. Shard indices run from 1 to n: shards 1..k carry the source
 * bytes, shards k+1..n parity, and any k shards rebuild the source.
 * <p>
 * Source bytes are coded in packets of {@code k * packetSize} bytes: packet p gives each shard
 * {@code packetSize} bytes, data shard j holding bytes {@code [(j-1) * packetSize, j * packetSize)}
 * of the packet.
 */
public class ErasureCode {

    /** Largest number of shards of one code (shard indices are written as one byte). */
    static final int MAX_N = 16;
    private static final int PACKET_SIZE = 512;

    private final int k;
    private final int maxN;
    /**
     * Encoders by parity count m: the Cauchy rows of parity shard k+i do not depend on n, so the
     * encoder producing the highest parity shard asked for computes no more parity than needed.
     */
    private final RSRawEncoder[] rsEncoders;
    private final RSRawDecoder rsDecoder;

    ErasureCode(final int k, final int maxN) {
        if (k < 1 || k >= maxN) {
            throw new IllegalArgumentException("k must be between 1 and " + (maxN - 1) + ": " + k);
        }
        this.k = k;
        this.maxN = maxN;
        this.rsEncoders = new RSRawEncoder[maxN - k + 1];
        this.rsDecoder = new RSRawDecoder(new ErasureCoderOptions(k, maxN - k));
    }

    private synchronized RSRawEncoder rsEncoder(final int parityCount) {
        if (rsEncoders[parityCount] == null) {
            rsEncoders[parityCount] = new RSRawEncoder(new ErasureCoderOptions(k, parityCount));
        }
        return rsEncoders[parityCount];
    }

    public int getK() {
        return k;
    }

    public int getMaxN() {
        return maxN;
    }

    /** Bytes each shard receives per packet; it divides 8192. */
    public int getPacketSize() {
        return PACKET_SIZE;
    }

    /** An encoder producing the given shards, in the order given. */
    public ErasureEncoder encoder(final int[] shardIndices) {
        checkIndices(shardIndices);
        return new ErasureEncoder(shardIndices.clone());
    }

    /** A decoder taking rows of the given shards, in the order given; at least k distinct shards. */
    public ErasureDecoder decoder(final int[] shardIndices) {
        checkIndices(shardIndices);
        if (Arrays.stream(shardIndices).distinct().count() < k) {
            throw new IllegalArgumentException("Need " + k + " distinct shards, got " + Arrays.toString(shardIndices));
        }
        return new ErasureDecoder(shardIndices.clone());
    }

    private void checkIndices(final int[] shardIndices) {
        for (int index : shardIndices) {
            if (index < 1 || index > maxN) {
                throw new IllegalArgumentException("Shard index out of range 1.." + maxN + ": " + index);
            }
        }
    }

    /** Splits source bytes (whole packets) into the k data units, unit j holding its packetSize slice of each packet. */
    private byte[][] dataUnits(final byte[] source) {
        final int packets = source.length / (k * PACKET_SIZE);
        final byte[][] units = new byte[k][packets * PACKET_SIZE];
        for (int p = 0; p < packets; p++) {
            for (int j = 0; j < k; j++) {
                System.arraycopy(source, (p * k + j) * PACKET_SIZE, units[j], p * PACKET_SIZE, PACKET_SIZE);
            }
        }
        return units;
    }

    public final class ErasureEncoder {
        private final int[] shardIndices;

        private ErasureEncoder(final int[] shardIndices) {
            this.shardIndices = shardIndices;
        }

        /**
         * Encodes the remaining bytes of {@code src} (a whole number of packets) and appends shard
         * {@code shardIndices[i]}'s bytes to {@code out[i]}. Consumes {@code src}.
         */
        public void encodeDirectByteBuffer(final ByteBuffer src, final ByteBuffer[] out) {
            if (src.remaining() % (k * PACKET_SIZE) != 0) {
                throw new IllegalArgumentException("Source is not a whole number of packets: " + src.remaining());
            }
            if (!src.hasRemaining()) {
                return;
            }
            final byte[] source = new byte[src.remaining()];
            src.get(source);
            final byte[][] units = dataUnits(source);
            final int parityCount = Math.max(0, Arrays.stream(shardIndices).max().orElse(0) - k);
            final byte[][] parity = new byte[parityCount][units[0].length];
            if (parityCount > 0) {
                try {
                    rsEncoder(parityCount).encode(units, parity);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            for (int i = 0; i < shardIndices.length; i++) {
                final int unit = shardIndices[i] - 1;
                out[i].put(unit < k ? units[unit] : parity[unit - k]);
            }
        }
    }

    public final class ErasureDecoder {
        private final int[] shardIndices;

        private ErasureDecoder(final int[] shardIndices) {
            this.shardIndices = shardIndices;
        }

        /**
         * Rebuilds the source bytes from {@code rows[i]}, the first {@code bytesPerRow} bytes of
         * shard {@code shardIndices[i]}, into {@code out} ({@code k * bytesPerRow} bytes).
         */
        public void decode(final byte[][] rows, final int bytesPerRow, final byte[] out) {
            if (bytesPerRow == 0) {
                return;
            }
            if (bytesPerRow % PACKET_SIZE != 0) {
                throw new IllegalArgumentException("Row is not a whole number of packets: " + bytesPerRow);
            }
            final byte[][] units = new byte[maxN][];
            for (int i = 0; i < shardIndices.length; i++) {
                units[shardIndices[i] - 1] = Arrays.copyOf(rows[i], bytesPerRow);
            }
            final List<Integer> erased = new ArrayList<>();
            for (int j = 0; j < k; j++) {
                if (units[j] == null) {
                    erased.add(j);
                }
            }
            if (!erased.isEmpty()) {
                final byte[][] rebuilt = new byte[erased.size()][bytesPerRow];
                try {
                    rsDecoder.decode(units, erased.stream().mapToInt(Integer::intValue).toArray(), rebuilt);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                for (int e = 0; e < erased.size(); e++) {
                    units[erased.get(e)] = rebuilt[e];
                }
            }
            final int packets = bytesPerRow / PACKET_SIZE;
            for (int p = 0; p < packets; p++) {
                for (int j = 0; j < k; j++) {
                    System.arraycopy(units[j], p * PACKET_SIZE, out, (p * k + j) * PACKET_SIZE, PACKET_SIZE);
                }
            }
        }
    }
}
