/*
 * Derives the worker pool, queue and buffer sizes for a transfer job from one concurrency number.
 * The constructor computes every value once, and the fluent with-setters may then override
 * individual sizes. The crypto pool and checksum pool sizes are final.
 */
package com.amazon.aws.awsie.snowballclient.service;

public class JobConfig {
    private final Integer cryptoPoolSize;
    private final int checksumPoolSize;
    private Integer transferWorkerPoolSize;
    private Integer cryptoQueueSize;
    private Integer transferWorkerQueueSize;
    private Integer workerBufferSize;

    /**
     * With concurrency 4: crypto pool 4, checksum pool 4, transfer pool 8, crypto queue 4,
     * transfer queue 8, buffer 20*(8+8+4+8+3)=620. A null concurrency throws NullPointerException
     * when it is multiplied.
     */
    public JobConfig(final Integer concurrency) {
        this.cryptoPoolSize = concurrency;
        this.checksumPoolSize = cryptoPoolSize;
        transferWorkerPoolSize = cryptoPoolSize * 2;
        cryptoQueueSize = cryptoPoolSize;
        transferWorkerQueueSize = transferWorkerPoolSize;
        // The buffer size is computed only here, so later with-setter calls leave it at the value
        // derived from the initial sizes.
        workerBufferSize = 20 * (cryptoPoolSize * 2 + transferWorkerPoolSize + cryptoQueueSize + transferWorkerQueueSize + 3);
    }

    public JobConfig withTransferWorkerPoolSize(Integer transferWorkerPoolSize) {
        this.transferWorkerPoolSize = transferWorkerPoolSize;
        return this;
    }

    public JobConfig withCryptoQueueSize(Integer cryptoQueueSize) {
        this.cryptoQueueSize = cryptoQueueSize;
        return this;
    }

    public JobConfig withTransferWorkerQueueSize(Integer transferWorkerQueueSize) {
        this.transferWorkerQueueSize = transferWorkerQueueSize;
        return this;
    }

    public JobConfig withWorkerBufferSize(Integer workerBufferSize) {
        this.workerBufferSize = workerBufferSize;
        return this;
    }

    public Integer getCryptoPoolSize() {
        return cryptoPoolSize;
    }

    public Integer getTransferWorkerPoolSize() {
        return transferWorkerPoolSize;
    }

    public Integer getCryptoQueueSize() {
        return cryptoQueueSize;
    }

    public Integer getTransferWorkerQueueSize() {
        return transferWorkerQueueSize;
    }

    public Integer getWorkerBufferSize() {
        return workerBufferSize;
    }

    /**
     * checksumPoolSize is not included in this string.
     */
    @Override
    public String toString() {
        return "JobConfig{" +
                "cryptoPoolSize=" + cryptoPoolSize +
                ", transferWorkerPoolSize=" + transferWorkerPoolSize +
                ", cryptoQueueSize=" + cryptoQueueSize +
                ", transferWorkerQueueSize=" + transferWorkerQueueSize +
                ", workerBufferSize=" + workerBufferSize +
                '}';
    }

    public int getChecksumPoolSize() {
        return checksumPoolSize;
    }
}
