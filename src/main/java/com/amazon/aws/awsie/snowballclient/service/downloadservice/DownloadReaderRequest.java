/*
 * Bundles what one DownloadReader needs. DownloadReader's constructor reads the reader pool, the
 * object description, the observer manager for transfer events, the target file, the SDK handle
 * and the object's ARN. The request also carries a manifest, a SnowballClient, verbose and quiet
 * flags and a checksum executor service. The all-args constructor is package-private, so code
 * outside this package can create instances only through the Lombok builder, whose build calls
 * that constructor. Builder fields left unset stay null or false.
 */
package com.amazon.aws.awsie.snowballclient.service.downloadservice;

import com.amazon.aws.awsie.concurrent.BlockingThreadPoolExecutor;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.netty.SnowballClient;
import com.amazon.aws.awsie.snowballclient.logging.ObserverManager;
import com.amazon.aws.awsie.snowballsdk.AmazonSnowball;

import java.io.File;
import java.util.concurrent.ExecutorService;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class DownloadReaderRequest {
    private FrostyManifest manifest;
    private SnowballClient client;
    private BlockingThreadPoolExecutor readers;
    private StorageObjectDescription objectDescription;
    private ObserverManager observerManager;
    private File target;
    private String arn;
    private boolean isVerbose;
    private boolean isQuiet;
    private AmazonSnowball snowballSdk;
    private ExecutorService checksumCalculatorService;

    public FrostyManifest getManifest() {
        return manifest;
    }

    public SnowballClient getClient() {
        return client;
    }

    public BlockingThreadPoolExecutor getReaders() {
        return readers;
    }

    public StorageObjectDescription getObjectDescription() {
        return objectDescription;
    }

    public ObserverManager getObserverManager() {
        return observerManager;
    }

    public File getTarget() {
        return target;
    }

    public String getArn() {
        return arn;
    }

    public boolean isVerbose() {
        return isVerbose;
    }

    public boolean isQuiet() {
        return isQuiet;
    }

    public AmazonSnowball getSnowballSdk() {
        return snowballSdk;
    }

    public ExecutorService getChecksumCalculatorService() {
        return checksumCalculatorService;
    }

}
