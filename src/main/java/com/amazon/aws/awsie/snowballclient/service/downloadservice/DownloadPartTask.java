/*
 * Downloads one contiguous byte range of a Snowball object and writes it into the local target
 * file at the same offset. call reads the range through an SDK channel opened at startingOffset
 * and splits it into 1 MiB buffers. Each buffer is submitted to the shared tree-hash calculator
 * under its global chunk index, then all buffers are written in order through a RandomAccessFile.
 * Each task opens the file on its own and writes only its own range.
 */
package com.amazon.aws.awsie.snowballclient.service.downloadservice;

import com.amazon.aws.awsie.frozen.crypto.ParallelTreeHashCalculator;
import com.amazon.aws.awsie.frozen.manifest.ManifestParseException;
import com.amazon.aws.awsie.snowball.utilities.ChannelUtils;
import com.amazon.aws.awsie.snowballclient.service.transferservice.TransferServiceFactory;
import com.amazon.aws.awsie.snowballsdk.AmazonSnowball;
import com.amazon.aws.awsie.snowballsdk.SnowballReadableByteChannelIF;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.model.GetSnowballReadableByteChannelRequest;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DownloadPartTask implements Callable {

    private int chunkIndex;
    private int dataSizeInBytes;
    private long startingOffset;
    private int numOfChunksToDownload;
    private File targetFile;
    private ParallelTreeHashCalculator treeHashCalculator;

    private AmazonSnowball snowballSdk;
    private String arn;

    @Inject
    private TransferServiceFactory transferServiceFactory;

    @Inject
    public DownloadPartTask(@Assisted DownloadPartTaskRequest request) {
        chunkIndex = request.getChunkIndex();
        startingOffset = request.getStartingOffset();
        dataSizeInBytes = request.getDataSizeInBytes();
        numOfChunksToDownload = request.getNumOfChunksToDownload();
        targetFile = request.getTargetFile();
        treeHashCalculator = request.getTreeHashCalculator();

        snowballSdk = request.getSnowballSdk();
        arn = request.getArn();
    }

    @Override
    public Void call() throws Exception {

        List<ByteBuffer> decryptedData = getDataViaSdk();
        writeDataToFile(decryptedData);

        return null;

    }

    private List<ByteBuffer> getDataViaSdk() throws AmazonSnowballException, IOException, ManifestParseException {

        SnowballReadableByteChannelIF srbcif = null;
        try {

            List<ByteBuffer> writeToFileBufferList = new ArrayList<ByteBuffer> ();
            // A zero-byte range returns an empty list without opening a channel, so
            // writeDataToFile writes nothing; an empty object reaches this case with zero chunks.
            if (dataSizeInBytes == 0) {
                return writeToFileBufferList;
            }

            srbcif
                = snowballSdk.getReadableChannelFromSnowball(new GetSnowballReadableByteChannelRequest(arn, startingOffset));

            // With numOfChunksToDownload of 1 this loop does not run and the whole range is read
            // below as the last chunk, which is how every multipart chunk is handled.
            for (int i = 0; i < numOfChunksToDownload - 1; i ++) { // download full chunk with last chunk handled separately
                ByteBuffer tempBuf = ByteBuffer.allocate(1048576);
                ChannelUtils.readFully((ReadableByteChannel) srbcif, tempBuf);

                writeToFileBufferList.add(tempBuf);
                treeHashCalculator.submit(chunkIndex + i, tempBuf.array());
            }

            // download the last chunk
            int dataSizeRemain = dataSizeInBytes - (numOfChunksToDownload - 1) * 1048576;
            // The last buffer holds whatever the full chunks leave: for 4 MiB + 300 bytes over 5
            // chunks, four 1 MiB buffers are read above and this one is 300 bytes. Buffers are
            // sized exactly, so each backing array holds only downloaded bytes.
            ByteBuffer tempBuf = ByteBuffer.allocate(dataSizeRemain);
            ChannelUtils.readFully((ReadableByteChannel) srbcif, tempBuf);
            writeToFileBufferList.add(tempBuf);
            // The index chunkIndex + numOfChunksToDownload - 1 keeps the last buffer in its global
            // position, so parts finishing in any order still hash in object order.
            treeHashCalculator.submit(chunkIndex + numOfChunksToDownload - 1, tempBuf.array());

            return writeToFileBufferList;

        } finally {
            // The channel is closed on success and on failure, including the early return never
            // reaching here with a null channel.
            if (srbcif != null) {
                ((ReadableByteChannel) srbcif).close();
            }
        }
    }

    protected void writeDataToFile(List<ByteBuffer> writeToFileBufferList) throws IOException {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(targetFile, "rw");
            // Seeking to the range start keeps this task's writes apart from the parallel tasks'
            // ranges; buffers are then written back to back in download order, each as its whole
            // backing array.
            raf.seek(startingOffset);

            for (ByteBuffer byteBuffer : writeToFileBufferList) {
                raf.write(byteBuffer.array());
            }

        } finally {

            if (raf != null) {
                raf.close();
            }
        }

    }
}
