/*
 * Carries the parameters of one DownloadPartTask: the first chunk's global index, where the range
 * starts in both object and file, its size in bytes and in 1 MiB chunks, the target file, the
 * shared tree-hash calculator, and the SDK handle and ARN to read from. Instances come from the
 * Lombok builder; unset fields keep Java defaults, so an unset dataSizeInBytes of 0 makes the task
 * read and write nothing.
 */
package com.amazon.aws.awsie.snowballclient.service.downloadservice;

import com.amazon.aws.awsie.frozen.crypto.ParallelTreeHashCalculator;
import com.amazon.aws.awsie.snowballsdk.AmazonSnowball;

import java.io.File;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DownloadPartTaskRequest  {
    private int chunkIndex;
    private long startingOffset;
    private int dataSizeInBytes;
    private int numOfChunksToDownload;
    private File targetFile;
    private ParallelTreeHashCalculator treeHashCalculator;

    private AmazonSnowball snowballSdk;
    private String arn;

    public int getChunkIndex() {
        return chunkIndex;
    }

    public long getStartingOffset() {
        return startingOffset;
    }

    public int getDataSizeInBytes() {
        return dataSizeInBytes;
    }

    public int getNumOfChunksToDownload() {
        return numOfChunksToDownload;
    }

    public File getTargetFile() {
        return targetFile;
    }

    public ParallelTreeHashCalculator getTreeHashCalculator() {
        return treeHashCalculator;
    }

    public AmazonSnowball getSnowballSdk() {
        return snowballSdk;
    }

    public String getArn() {
        return arn;
    }

}
