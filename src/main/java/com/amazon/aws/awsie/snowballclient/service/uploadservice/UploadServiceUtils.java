package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.google.protobuf.ByteString;

import java.util.BitSet;

/**
 * Utilities used by the upload service and the collaborators
 */
public final class UploadServiceUtils {
    private UploadServiceUtils() {

    }

    /**
     * A null state means nothing has been received, so every chunk is processed. Chunks below the
     * contiguous count are skipped. Above it, bit i of the mask stands for chunk count + i, and a
     * set bit means skip. Example: count 3 with bit 1 set skips chunk 4.
     */
    public static boolean shouldProcessChunk(Snowball.ObjectTransferState objectTransferState, long chunkIndex) {
        boolean shouldProcess = true;
        if (objectTransferState != null) {
            int alreadyTransferredChunksCount = objectTransferState.getTotalNumContiguousReceivedChunks();
            if (chunkIndex < alreadyTransferredChunksCount) {
                shouldProcess = false;
            } else {
                // BitSet.valueOf reads the bytes little-endian, so bit 0 is the lowest bit of the
                // first byte.
                BitSet bitSet = BitSet.valueOf(objectTransferState.getRemainingChunksBitMask().toByteArray());

                if (bitSet.get((int) (chunkIndex - alreadyTransferredChunksCount))) {
                    shouldProcess = false;
                }
            }
        }
        return shouldProcess;
    }

    public static boolean isTransferComplete(Snowball.ObjectTransferState transferState, long sourceObjectSize) {
        if (transferState == null) {
            return false;
        }
        // chunks are 1 MiB each
        long totalNumOfChunks = sourceObjectSize / 1048576L
                + (sourceObjectSize % 1048576L == 0 ? 0 : 1);
        boolean allChunksTransferred = totalNumOfChunks == transferState.getTotalNumContiguousReceivedChunks();
        boolean noExtraChunk = false;
        ByteString remainingChunkStatus = transferState.getRemainingChunksBitMask();
        // A null mask counts as no outstanding chunks.
        if (remainingChunkStatus == null) {
            noExtraChunk = true;
        } else {
            BitSet reminaingChunksStatusMap = BitSet.valueOf(remainingChunkStatus.toByteArray());
            noExtraChunk = reminaingChunksStatusMap.isEmpty();
        }
        return allChunksTransferred && noExtraChunk;
    }

    public static boolean isMultipartUploadComplete(StorageObjectDescription objectDescription, long sourceObjectSize) {
        if (objectDescription == null) {
            return false;
        }
        // The chunk count comes from the chunk metadata, not from sourceObjectSize.
        // getObjectTransferState must not be null.
        long totalNumOfChunks = objectDescription.getChunkMetadataMap().size();
        boolean allChunksTransferred = totalNumOfChunks == objectDescription.getObjectTransferState().getTotalNumContiguousReceivedChunks();
        ByteString remainingChunkStatus = objectDescription.getObjectTransferState().getRemainingChunksBitMask();
        // Unlike isTransferComplete, a null mask here counts as incomplete.
        if (remainingChunkStatus == null) {
            return false;
        }
        BitSet reminaingChunksStatusMap = BitSet.valueOf(remainingChunkStatus.toByteArray());
        return reminaingChunksStatusMap.isEmpty() && allChunksTransferred;
    }

    /**
     * This method determines if a chunk should be processed or not
     * @param maxContiguousRecieved The int value of what is assumed has already been received
     * @param remainingChunksMask The NAK for the object that represents what is being re-requested
     * @param chunkIndex the index for the current chunk
     * @return boolean value for if that chunk should read in to do something with it, such as write it to disk or upload it to a remote location.
     *
     * If the current chunk index is less than the max chunk received then the chunk is skipped.
     *    Otherwise the chunk is skipped when the mask has the bit set at the chunk's offset from the max chunk received.
     */
    public static boolean shouldProcessChunk( int maxContiguousRecieved, BitSet remainingChunksMask, int chunkIndex ){
        boolean shouldProcess = true;
        int alreadyTransferredChunksCount = maxContiguousRecieved;
        if(chunkIndex < alreadyTransferredChunksCount){
            shouldProcess = false;
        }else if( remainingChunksMask != null && remainingChunksMask.get(chunkIndex - alreadyTransferredChunksCount)) {
            shouldProcess = false;
        }
        return shouldProcess;
    }

}
