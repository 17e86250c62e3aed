package com.amazon.aws.awsie.snowballclient.service.transferservice;

/**
 * Interface to encapsulate bytes transfer
 */
public interface SnowballTransferHandler {

    /**
     * Runs one complete transfer; any failure is thrown to the caller.
     */
    void transfer() throws Exception;

}
