/*
 * Copies selected byte ranges of a buffer into one contiguous buffer and serves them through the
 * DataReadableByteChannel read contract, returning -1 once all bytes are read.
 */
package com.amazon.aws.awsie.snowballsdk.testing;

import com.amazon.aws.awsie.snowball.model.dataprotocol.DataReadableByteChannel;
import com.amazon.aws.awsie.snowball.pb.Snowball;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public class MockDataReadableByteChannel  implements DataReadableByteChannel {
    private final ByteBuffer byteBuffer;

    /**
     * Each range includes its start and excludes its end, and ranges are joined in list order; for
     * example, [0,4) and [10,12) give a 6-byte buffer. The source buffer's position is changed and
     * ends at the last range's end, while its limit is restored after each range.
     */
    public MockDataReadableByteChannel(ByteBuffer byteBuffer, List<Snowball.DataRequestHeader.Range> range) {
        int contentLength = 0;
        byteBuffer.position(0);
        for(Snowball.DataRequestHeader.Range r : range) {
            contentLength += (r.getEnd() - r.getStart());
        }
        this.byteBuffer = ByteBuffer.allocate(contentLength);
        for(Snowball.DataRequestHeader.Range r : range) {
            int lim = byteBuffer.limit();
            byteBuffer.position((int)r.getStart());
            byteBuffer.limit((int) r.getEnd());
            this.byteBuffer.put(byteBuffer);
            byteBuffer.limit(lim);
        }
        this.byteBuffer.position(0);
    }
    private boolean isOpen = true;


    @Override
    public int read(ByteBuffer dst) throws IOException {
        int remainingInDst = dst.remaining();
        int pos = byteBuffer.position();
        int lim = byteBuffer.limit();
        if(byteBuffer.remaining() == 0)
            return -1;
        // Narrows the limit to what dst can take so put does not overflow it; for example, with 6
        // bytes left and 4 free in dst, reads return 4, then 2, then -1.
        if(remainingInDst < byteBuffer.remaining())
            byteBuffer.limit(pos + remainingInDst);
        int readLength = byteBuffer.remaining();
        dst.put(byteBuffer);
        byteBuffer.limit(lim);
        return readLength;
    }

    @Override
    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public void close() throws IOException {
        // Only sets the flag; read keeps working after close.
        isOpen = false;
    }

    @Override
    public long getRemaining() {
        return byteBuffer.remaining();
    }
}
