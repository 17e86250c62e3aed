/*
 * Carries every setting an upload needs: behaviour flags, batching limits, source and destination
 * paths, the manifest, the client, logging helpers and a map of thread pools keyed by
 * ThreadPoolType. Callers fill it through chained with-methods, each returning this, and later
 * code reads it through getters. The thread-pool map is the only state with logic: it stays null
 * until withThreadPools or addThreadPool runs. addThreadPool creates the map on first use, and
 * getThreadPool returns null whenever the map or the entry is absent.
 */
package com.amazon.aws.awsie.snowballclient.request.userservice;

import com.amazon.aws.awsie.concurrent.BlockingThreadPoolExecutor;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowballclient.logging.ObserverManager;
import com.amazon.aws.awsie.snowballclient.logging.TransferSpeedLog;
import com.amazon.aws.awsie.snowballclient.service.internalservice.BufferManager;
import com.amazon.aws.awsie.snowballclient.service.internalservice.ThreadPoolType;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Plain mutable holder with no validation. Any with-method may run in any order and may run again,
 * and the last call wins.
 */
public class SnowballClientUploadRequest {

    private BufferManager bufferManager;

    /**
     * Primitive flags read false until their with-method sets them.
     */
    private boolean ifStopOnError;
    private boolean ifTestMode;
    private boolean ifQuiet;
    private boolean ifVerbose;
    private boolean ifOverwrite;
    private boolean ifRecursive;
    private boolean ifBatch;
    /**
     * Set independently of ifBatch, so a caller can set both to true. Any precedence between them
     * is left to the code that reads them.
     */
    private boolean noBatch;
    private boolean ifChecksum;
    private boolean ifSuccessLog;

    /**
     * Boxed so that an unset limit reads as null rather than 0.
     */
    private Integer batchFileSizeLimit;
    private Integer batchNumOfFiles;

    private List<String> sources;
    private String destination;
    private FrostyManifest manifest;
    private SnowballClientNetty client;
    private TransferSpeedLog transferSpeedLog;
    private ObserverManager observer;

    /**
     * Null until withThreadPools or addThreadPool runs. Each getter here tolerates that null.
     */
    private Map<ThreadPoolType, BlockingThreadPoolExecutor> threadPools;

    public SnowballClientUploadRequest withManifest(FrostyManifest manifest) {
        this.manifest = manifest;
        return this;
    }

    /**
     * When Guice injects this object's members, it calls this method with the bound
     * SnowballClientNetty. A later call to withClient can replace that client.
     */
    @Inject
    public SnowballClientUploadRequest withClient(SnowballClientNetty client) {
        this.client = client;
        return this;
    }

    public SnowballClientUploadRequest withSources(List<String> sources) {
        this.sources = sources;
        return this;
    }

    public SnowballClientUploadRequest withDestination(String dest) {
        this.destination = dest;
        return this;
    }

    public SnowballClientUploadRequest withIfRecursive(boolean ifRecursive) {
        this.ifRecursive = ifRecursive;
        return this;
    }

    public SnowballClientUploadRequest withIfBatch(boolean ifBatch) {
        this.ifBatch = ifBatch;
        return this;
    }

    public SnowballClientUploadRequest withBatchFileSizeLimit(Integer batchFileSizeLimit){
        this.batchFileSizeLimit = batchFileSizeLimit;
        return this;
    }

    public SnowballClientUploadRequest withBatchNumOfFiles(Integer batchNumOfFiles){
        this.batchNumOfFiles = batchNumOfFiles;
        return this;
    }

    public SnowballClientUploadRequest withNoBatch(boolean noBatch){
        this.noBatch = noBatch;
        return this;
    }

    public SnowballClientUploadRequest withIfChecksum(boolean ifChecksum) {
        this.ifChecksum = ifChecksum;
        return this;
    }

    public SnowballClientUploadRequest withBufferManager(BufferManager bufferManager) {
        this.bufferManager = bufferManager;
        return this;
    }

    public SnowballClientUploadRequest withIfOverwrite(boolean ifOverwrite) {
        this.ifOverwrite = ifOverwrite;
        return this;
    }

    public SnowballClientUploadRequest withIfQuiet(boolean ifQuiet) {
        this.ifQuiet = ifQuiet;
        return this;
    }

    public SnowballClientUploadRequest withIfVerbose(boolean ifVerbose) {
        this.ifVerbose = ifVerbose;
        return this;
    }

    public SnowballClientUploadRequest withIfTestMode(boolean ifTestMode) {
        this.ifTestMode = ifTestMode;
        return this;
    }

    public SnowballClientUploadRequest withIfStopOnError(boolean ifStopOnError) {
        this.ifStopOnError = ifStopOnError;
        return this;
    }

    public SnowballClientUploadRequest withIfSuccessLog(boolean ifSuccessLog) {
        this.ifSuccessLog = ifSuccessLog;
        return this;
    }

    /**
     * Returns null in two cases: before any pool is registered, and when this type has no entry.
     * For example, after only addThreadPool(A, p), getThreadPool(B) is null and getThreadPool(A)
     * is p.
     */
    public ThreadPoolExecutor getThreadPool(ThreadPoolType type) {
        if (threadPools != null) {
            return (ThreadPoolExecutor) threadPools.get(type);
        }
        return null;
    }

    /**
     * Keeps the given map itself, not a copy. A later addThreadPool puts into that same map, so
     * the caller also sees the new entry, and passing null resets the field to unset.
     */
    public SnowballClientUploadRequest withThreadPools(Map<ThreadPoolType, BlockingThreadPoolExecutor> threadPools) {
        this.threadPools = threadPools;
        return this;
    }

    /**
     * Creates a HashMap on first use so callers need not call withThreadPools first. A second call
     * with the same type replaces the earlier pool, because Map.put overwrites.
     */
    public SnowballClientUploadRequest addThreadPool(ThreadPoolType type, BlockingThreadPoolExecutor threadPool) {
        if (threadPools == null) {
            threadPools = new HashMap<>();
        }
        threadPools.put(type, threadPool);
        return this;
    }

    public TransferSpeedLog getTransferSpeedLog() {
        return this.transferSpeedLog;
    }

    public SnowballClientUploadRequest withTransferSpeedLog(TransferSpeedLog transferSpeedLog) {
        this.transferSpeedLog = transferSpeedLog;
        return this;
    }

    public SnowballClientUploadRequest withObserver(ObserverManager observer) {
        this.observer = observer;
        return this;
    }

    public BufferManager getBufferManager() {
        return this.bufferManager;
    }

    public boolean isIfStopOnError() {
        return ifStopOnError;
    }

    public boolean isIfTestMode() {
        return ifTestMode;
    }

    public boolean isIfQuiet() {
        return ifQuiet;
    }

    public boolean isIfVerbose() {
        return ifVerbose;
    }

    public boolean isIfOverwrite() {
        return ifOverwrite;
    }

    public boolean isIfRecursive() {
        return ifRecursive;
    }

    public boolean isIfBatch() {
        return ifBatch;
    }

    public boolean isNoBatch() {
        return noBatch;
    }

    public boolean isIfChecksum() {
        return ifChecksum;
    }

    public boolean isIfSuccessLog() {
        return ifSuccessLog;
    }

    public Integer getBatchFileSizeLimit() {
        return this.batchFileSizeLimit;
    }

    public Integer getBatchNumOfFiles() {
        return this.batchNumOfFiles;
    }

    public List<String> getSources() {
        return this.sources;
    }

    public String getDestination() {
        return this.destination;
    }

    public FrostyManifest getManifest() {
        return this.manifest;
    }

    public SnowballClientNetty getClient() {
        return this.client;
    }

    public ObserverManager getObserver(){
        return this.observer;
    }

    /**
     * Returns the live map, or null when none is set, so changes made through it affect
     * getThreadPool.
     */
    public Map<ThreadPoolType, BlockingThreadPoolExecutor> getThreadPools() {
        return this.threadPools;
    }

}
