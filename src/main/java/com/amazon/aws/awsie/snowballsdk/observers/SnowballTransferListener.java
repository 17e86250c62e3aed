package com.amazon.aws.awsie.snowballsdk.observers;

/**
 * Callback for chunk progress. Called once for each chunk relayed, with no running totals kept.
 */
public interface SnowballTransferListener {

    /**
     * Invoked each time a chunk of data has been transferred to or from the Snowball.
     *
     * @param chunkSize   The size of the transferred chunk.
     * @param chunkIndex  The index of the transferred chunk.
     * @param containerId The container id that this file belongs to.
     * @param objectKey   The object key of the file the chunk belongs to.
     */
    public void onProgressChanged(long chunkSize, int chunkIndex, String containerId, String objectKey);

}
