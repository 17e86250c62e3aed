/*
 * Carries the inputs of a download operation: the behaviour flags, the source and destination
 * paths, the thread pools, the manifest and the client and logging helpers. A Lombok builder fills
 * them, and getters give read-only access to them.
 */
package com.amazon.aws.awsie.snowballclient.request.userservice;

import com.amazon.aws.awsie.concurrent.BlockingThreadPoolExecutor;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.netty.SnowballClient;
import com.amazon.aws.awsie.snowballclient.logging.ObserverManager;
import com.amazon.aws.awsie.snowballclient.service.internalservice.ThreadPoolManager;
import com.google.inject.Inject;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

import java.util.List;
import java.util.concurrent.ExecutorService;

@Getter
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class SnowballClientDownloadRequest {
    private boolean ifRecursive;
    private boolean verbose;
    private boolean ifSuccessLog;
    private boolean quiet;
    private List<String> srcList;
    private String dest;
    private BlockingThreadPoolExecutor readerPool;
    private BlockingThreadPoolExecutor workerPool;
    private ExecutorService checksumPool;
    private FrostyManifest manifest;
    /**
     * Guice sets this field only when it injects this object's members. An instance made through
     * the builder keeps whatever client the builder was given.
     */
    @Inject
    private SnowballClient client;
    private ObserverManager observerManager;
    private ThreadPoolManager threadPoolManager;
}
