package com.amazon.aws.awsie.snowballsdk.cluster.copy;

/**
 * Data copier component responsible for copying data from a source datastore to
 * a destination datastore, given a volume id and the path.
 * 
 */
public interface DataCopier {
    /**
     * Transfer data associated with given file path from src datastore to dst
     * 
     * @param dataCopyInstruction data required to copy file
     * @throws RuntimeException in case of error
     */
    void copy(DataCopyInstruction dataCopyInstruction) throws RuntimeException;
}
