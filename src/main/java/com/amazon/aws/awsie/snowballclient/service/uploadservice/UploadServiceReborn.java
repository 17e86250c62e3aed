/*
 * Runs a copy command from local sources to a Snowball destination. upload() first parses the
 * sources and destination, stores the command's flags, registers a transfer thread pool and adds a
 * speed log, then sends each source through uploadSingleLocalSource and finally blocks until that
 * pool drains. The per-source step and each setup step are protected hooks, and the base
 * per-source step uploads nothing. The injected managers carry state that other components share:
 * the flag store, the thread pool registry and the observer list.
 */
package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import com.amazon.aws.awsie.concurrent.BlockingThreadPoolExecutor;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowballclient.exception.InvalidSnowballPathException;
import com.amazon.aws.awsie.snowballclient.logging.ObserverManager;
import com.amazon.aws.awsie.snowballclient.logging.TransferSpeedLog;
import com.amazon.aws.awsie.snowballclient.parser.CommandLineParser;
import com.amazon.aws.awsie.snowballclient.service.JobConfig;
import com.amazon.aws.awsie.snowballclient.service.internalservice.InternalThreadPool;
import com.amazon.aws.awsie.snowballclient.service.internalservice.ThreadPoolManager;
import com.amazon.aws.awsie.snowballclient.service.internalservice.ThreadPoolType;
import com.amazon.aws.awsie.snowballclient.service.internalservice.UserCommandFlagsStore;
import com.amazon.aws.awsie.snowballclient.service.transferservice.TransferServiceFactory;
import com.amazon.aws.awsie.snowballclient.utility.SnowballPathAnalyzer;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.model.S3Coordinates;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.io.IOException;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class UploadServiceReborn {

    private static final Logger log = Logger.getLogger(UploadServiceReborn.class);

    private final CommandLineParser.CommandCopy cmd;
    private final JobConfig jobConfig;

    /**
     * 500 ms, the interval passed to waitCompletion while waiting for the transfer pool to drain.
     */
    private static final Long WAIT_FOR_TRANSFER_SLEEP_INTERVAL = TimeUnit.MILLISECONDS.toMillis(500);

    /**
     * These fields are filled by Guice field injection after the constructor runs, so they are
     * null inside the constructor and ready only when upload() is called.
     */
    @Inject
    private UserCommandFlagsStore userCommandFlagsStore;
    @Inject
    private ThreadPoolManager threadPoolManager;
    @Inject
    private ObserverManager observerManager;
    @Inject
    private TransferServiceFactory transferServiceFactory;

    // Snowball parameters
    protected S3Coordinates dest;
    /**
     * Filled by setSrcAndDest; when the command has no explicit target, its last entry has been
     * removed and used as the destination.
     */
    protected List<String> srcList;

    @Inject
    public UploadServiceReborn(@Assisted final CommandLineParser.CommandCopy cmd, @Assisted final JobConfig jobConfig) {
        this.cmd = cmd;
        this.jobConfig = jobConfig;
    }

    /**
     * Setup order matters: srcList must be set before the loop, and the SNOWBALL_TRANSFER pool
     * must be registered before waitForCompletion fetches it.
     */
    public boolean upload() {
        boolean result = true;
        // initialize for the upload job
        try {
            setSrcAndDest();
            setUploadFlags();
            setThreadpool();
            setSpeedLog();
        } catch (InvalidSnowballPathException e) {
            log.error(e.getMessage());
            return false;
        }

        // upload each local source
        for (String srcPathStr : srcList) {
            try {
                Path srcPath = regularizeSrcStr(srcPathStr);
                // Every source is uploaded; result stays false once any upload reports failure.
                result = uploadSingleLocalSource(srcPath) && result;
            } catch (SnowballClientException | AmazonSnowballException | InterruptedException | IOException e) {
                log.error(e.getMessage());
                if (cmd.getStopOnError()) {
                    break;
                } else {
                    continue;
                }
            }
        }
        try {
            waitForCompletion();
        } catch (InterruptedException e) {
            log.error(e);
            return false;
        }
        return result;
    }

    /**
     * Waits for Thread Pool to finish completion
     *
     * @throws InterruptedException
     */
    protected void waitForCompletion() throws InterruptedException {
        // The cast assumes the pool registered under SNOWBALL_TRANSFER is a
        // BlockingThreadPoolExecutor; any other type raises ClassCastException.
        BlockingThreadPoolExecutor executor = (BlockingThreadPoolExecutor) threadPoolManager.getThreadPool(ThreadPoolType.SNOWBALL_TRANSFER);
        executor.waitCompletion(WAIT_FOR_TRANSFER_SLEEP_INTERVAL);
    }

    /*
    Uploads a single local source; this base implementation does nothing and reports success.
     */
    protected boolean uploadSingleLocalSource(Path srcPath) throws InterruptedException, IOException, SnowballClientException, AmazonSnowballException {
        // Subclasses override this to do the real work; returning false marks the whole job as
        // failed while later sources are still tried.
        return true;
    }

    /**
     * Set Threadpool
     */
    protected void setThreadpool() throws InvalidSnowballPathException {
        // Registers the pool that waitForCompletion later looks up by the SNOWBALL_TRANSFER key,
        // sized from the job's crypto pool and queue settings.
        threadPoolManager.addThreadPool(ThreadPoolType.SNOWBALL_TRANSFER,
                new InternalThreadPool(jobConfig.getCryptoPoolSize(), jobConfig.getCryptoQueueSize(), ThreadPoolType.CRYPTO.name()));
    }

    /**
     * Set Speed Log
     */
    protected void setSpeedLog() throws InvalidSnowballPathException {
        // Arguments in order: quiet and verbose from the main command flags, the copy command's
        // success-log flag, then a fixed false.
        observerManager.add(new TransferSpeedLog(userCommandFlagsStore.getMainCmdFlagsStore().isQuiet(),
                userCommandFlagsStore.getMainCmdFlagsStore().isVerbose(),
                cmd.isSuccessLog(),
                false));
    }

    /**
     * Set Upload Flags
     */
    protected void setUploadFlags() throws InvalidSnowballPathException {
        // Copies the copy command's flags into the shared store so that components created later
        // can read them.
        userCommandFlagsStore.setUploadFlagsStore(UploadCmdFlagsStore.builder()
                .ifStopOnError(cmd.getStopOnError())
                .ifOverwrite(cmd.getOverwrite())
                .ifRecursive(cmd.getRecursive())
                .ifSuccessLog(cmd.isSuccessLog())
                .ifChecksum(cmd.getChecksum())
                .build());
    }

    /**
     * Set Target and source List (Remote Snowball cmd context)
     */
    protected void setSrcAndDest() throws InvalidSnowballPathException {
        srcList = cmd.getSources();
        String destStr;
        // Without a target, the last source is the destination: sources ["a", "b", "X"] give
        // srcList ["a", "b"] and a destination parsed from "X"; an empty list fails at index -1.
        if (cmd.getTarget() == null) {
            destStr = srcList.remove(srcList.size() - 1);
        } else {
            destStr = cmd.getTarget();
        }
        dest = new S3Coordinates(SnowballPathAnalyzer.getContainerName(destStr),
                SnowballPathAnalyzer.getKey(destStr));
    }

    /*
    convert String to a path and perform issue checking
     */
    protected Path regularizeSrcStr(String srcPathStr) throws SnowballClientException, IOException {
        // Snowball paths are refused as sources because they are rejected as copies within the
        // same Snowball.
        if (SnowballPathAnalyzer.isSnowballPath(srcPathStr)) {
            throw new SnowballClientException("Cannot copy content inside the Snowball to another location within the same Snowball. Include a local path and a Snowball path, and try again.");
        }
        // toRealPath throws IOException for a missing path, which upload() handles under the
        // stop-on-error rule; NOFOLLOW_LINKS leaves symbolic links unresolved.
        return Paths.get(srcPathStr).toRealPath(LinkOption.NOFOLLOW_LINKS);
    }
}
