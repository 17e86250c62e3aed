/*
 * Frees disk space by deleting the stored chunks of files that the metadata store lists as
 * deleting. Each run fetches up to 400 such files and works through them with a budget of 1000
 * chunk deletions, one data path deleted per part. Files whose parts all finished are reported
 * back through finishedDeleting. Any failure is logged and rethrown as a RuntimeException.
 */
package com.amazon.aws.awsie.snowballsdk.cluster;

import com.amazon.aws.awsie.snowball.api.SnowballDataStore;
import com.amazon.aws.awsie.snowball.api.SnowballMetadataStore;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.aws.snowball.persistence.metadatastorage.model.GetObjectMetadataFullResponse;
import com.aws.snowball.persistence.metadatastorage.model.PartMetadataInfo;
import com.google.inject.Inject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Class to cleanup FileChunks that are requested to be deleted for given file path in Snowball via {@link SnowballMetadataStore}.
 * DataStore cleanup is important to free up disk space which otherwise can fill-up.
 */
public class DeleteCleanup implements Runnable {

    private static final Logger log = Logger.getLogger(DeleteCleanup.class);

    private static final int MAX_CHUNKS_PER_INVOCATION = 1000;
    private static final int MAX_FILES_PER_INVOCATION = 400;
    private final SnowballMetadataStore metadataStore;
    private final SnowballDataStore snowballDataStore;

    @Inject
    public DeleteCleanup(SnowballMetadataStore metadataStore, SnowballDataStore snowballDataStore) {
        this.metadataStore = metadataStore;
        this.snowballDataStore = snowballDataStore;
    }

    @Override
    public void run() {
        try {
            cleanup();
        } catch (Exception e) {
            log.error("Exception occurred while running delete cleanup ", e);
            throw new RuntimeException("Exception occurred while running delete cleanup ", e);
        }
    }

    private void cleanup() throws SnowballServiceException, SnowballClientException {
        final Deque<GetObjectMetadataFullResponse> deletingFiles = new ArrayDeque<>(metadataStore.getDeletingFiles
                (MAX_FILES_PER_INVOCATION));
        int maxActionsRemaining = MAX_CHUNKS_PER_INVOCATION;
        final List<String> deletedFiles = new ArrayList<>();
        try {
            // The budget is checked only before each file, so a file is always processed whole.
            // For example, files of 600 and 500 parts give 1000-600=400, still positive, then
            // 400-500=-100, so the loop stops after those two.
            while (maxActionsRemaining > 0 && !deletingFiles.isEmpty()) {
                final GetObjectMetadataFullResponse deletingFile = deletingFiles.pollFirst();
                maxActionsRemaining -= cleanupFileChunks(deletingFile);
                // A file is recorded only after all its chunks were deleted, so a file whose
                // deletion threw partway is left out of finishedDeleting.
                deletedFiles.add(deletingFile.getInternalPath());
            }
        } finally {
            // Runs in finally so that files completed before an exception are still reported as
            // finished.
            if (!deletedFiles.isEmpty()) {
                log.info("Reclaimed storage space for deleted files for count " + deletedFiles.size());
                metadataStore.finishedDeleting(deletedFiles);
            }
        }
    }

    /**
     * Package-private and returns the number of parts, which the caller subtracts from its
     * remaining budget. Each part's path is built from that part's volume and subvolume together
     * with the file's internal path.
     */
    int cleanupFileChunks(GetObjectMetadataFullResponse deletingFile) throws SnowballServiceException,
            SnowballClientException {
        final List<PartMetadataInfo> parts = deletingFile.getPartMetadataInfoList();
        String fileInternalPath = deletingFile.getInternalPath();
        for (PartMetadataInfo part : parts) {
            final String path = SDKUtils.getStorageLocationForObject(part.getVolumeId(), part.getSubVolumeId(),
                    fileInternalPath);
            snowballDataStore.deleteData(path);

        }
        //Returning number of actions performed - which is equivalent to number of chunks deleted.
        return parts.size();
    }
}
