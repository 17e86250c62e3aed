/*
 * Serves a readable byte channel over an object that is fetched chunk by chunk. read first drains
 * an in-memory copy of the last fetched chunk, then asks the subclass for more through
 * readNextChunk until the caller's buffer is full or getExpectedLength bytes have been fetched.
 * The subclass supplies the chunks and the expected length, and must advance
 * totalBytesBufferedFromSnowball itself. readBytesWithChunkToAlignOffset reuses read to throw away
 * leading bytes so later reads start at a chosen offset.
 */
package com.amazon.aws.awsie.snowballsdk.impl;

import com.amazon.aws.awsie.snowballsdk.SnowballReadableByteChannelIF;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;

import org.apache.log4j.Logger;

public abstract  class SnowballReadableByteChannelBase implements SnowballReadableByteChannelIF {

    private static Logger log = Logger.getLogger(SnowballReadableByteChannelBase.class);

    /**
     * Holds the undelivered rest of the last fetched chunk; it starts empty so the first read
     * fetches a chunk.
     */
    private ByteBuffer internalBuffer = ByteBuffer.allocate(0);
    /**
     * Count of bytes fetched so far, measured from the object's start; read and allBytesRead
     * compare it with getExpectedLength to find the end.
     */
    protected long totalBytesBufferedFromSnowball;
    private boolean isOpen = true;
    private final String arn;

    public SnowballReadableByteChannelBase(String arn) throws AmazonSnowballException {

        log.debug("Opening SnowballBufferedReadableByteChannel for " + arn);
        this.arn = arn;
    }



    /**
     * Skips ahead by reading offsetInBytes minus the bytes already counted into a scratch buffer
     * and dropping it, which works because read keeps fetching until the buffer is full or the
     * object ends. With a count of 100 and an offset of 150, 50 bytes are discarded, and an equal
     * offset reads nothing. Any IOException becomes SNOWBALL_SERVER_ERROR.
     */
    protected void readBytesWithChunkToAlignOffset( long offsetInBytes ) throws AmazonSnowballException {
        int remainderOfBytesToRead = (int) ( offsetInBytes - totalBytesBufferedFromSnowball);
        try {
            int bytesRead = this.read(ByteBuffer.allocate( remainderOfBytesToRead ));
            log.debug("Read " + bytesRead + " getObjectInfoFromResponse " + arn);
        } catch (IOException e) {
            log.error("Received exception while reading bytes getObjectInfoFromResponse Snowball", e);
            throw new AmazonSnowballException(ErrorType.SNOWBALL_SERVER_ERROR);
        }
    }

    @Override
    public int read(ByteBuffer dst) throws IOException {
        if( !this.isOpen() ){
            log.error( "The SnowballBufferedReadableByteChannel channel is no longer open for " + arn );
            throw new ClosedChannelException();
        }
        // Returns -1 only once every expected byte has been fetched and the internal buffer is
        // drained.
        if( this.allBytesRead() ){
            log.debug("All " + totalBytesBufferedFromSnowball + " have been read getObjectInfoFromResponse " + arn);
            return -1;
        }
        int bytesRead = this.readFromInternalBuffer(dst);

        // If the dst buffer is not yet fully satisfied AND if there are more bytes on snowball that haven't
        // been read yet, then continue reading until the dst buffer is full or the file is complete
        while(dst.hasRemaining() && getExpectedLength() != totalBytesBufferedFromSnowball ){
            // The internal buffer is empty here, because the previous drain either filled dst,
            // ending the loop, or emptied the buffer.
            this.readToInternalBuffer();
            bytesRead += this.readFromInternalBuffer(dst);
        }

        return bytesRead;
    }

    protected abstract long getExpectedLength();

    protected int readFromInternalBuffer( ByteBuffer dst ){
        log.debug("The destination buffer will hold " + dst.remaining() + " bytes and the internal buffer contains " + internalBuffer.remaining()  + " bytes." );
        int bytesRead;
        // Exactly dst.remaining() bytes go through a temporary array, because putting the whole
        // buffer would overflow dst; with 10 buffered and room for 4, 4 are copied and 6 stay for
        // the next read.
        if( internalBuffer.remaining() >= dst.remaining() ) {
            log.debug("The internal buffer will completely fill the dst buffer for " + arn );
            bytesRead = dst.remaining();
            byte[] data = new byte[ bytesRead ];
            internalBuffer.get( data );
            dst.put( data );
        } else {
            log.debug("The destination buffer will hold the internal buffer completely for " + arn );
            bytesRead = internalBuffer.remaining();
            dst.put( internalBuffer );
        }
        log.debug("Read " + bytesRead + " bytes getObjectInfoFromResponse the internal buffer for " + arn);
        return bytesRead;
    }

    /**
     * Download a chunk of bytes from Snowball and buffer them in memory.
     * @throws IOException
     */
    protected void readToInternalBuffer() throws IOException {
        // A new chunk replaces the buffer only when it is empty, so buffered bytes are never
        // dropped.
        if( internalBuffer.hasRemaining() ){
            log.error("Internal buffer has " + internalBuffer.remaining() + " remaining bytes for " + arn );
        } else {
            internalBuffer = ByteBuffer.wrap( readNextChunk() );
        }
    }

    protected abstract byte[] readNextChunk() throws IOException;


    @Override
    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public void close() throws IOException {
        // Only clears the flag, after which read throws ClosedChannelException.
        isOpen = false;
    }
    /**
     * @return True if all of the bytes for this object have been read from Snowball. False otherwise.
     */
    protected boolean allBytesRead() { return totalBytesBufferedFromSnowball == this.getExpectedLength() && !internalBuffer.hasRemaining(); }
}
