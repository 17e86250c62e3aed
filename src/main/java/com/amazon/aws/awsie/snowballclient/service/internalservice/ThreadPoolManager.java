/*
 * Keeps one executor per ThreadPoolType in a map; adding under a type already present replaces the
 * earlier pool, and asking for an unregistered type returns null.
 */
package com.amazon.aws.awsie.snowballclient.service.internalservice;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class ThreadPoolManager {

    private Map<ThreadPoolType, ExecutorService> threadPools = new HashMap<>();

    public ThreadPoolManager() {}

    public void addThreadPool(ThreadPoolType type, ExecutorService threadPool){
        this.threadPools.put(type, threadPool); 
    }

    public ExecutorService getThreadPool(ThreadPoolType type) {
        return this.threadPools.get(type);
    }
}
