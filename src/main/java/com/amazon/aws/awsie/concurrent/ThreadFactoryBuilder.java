/*
 * Builds thread factories whose threads join the security manager's thread group, or the caller's
 * if there is none, and are named from a prefix, a per-prefix build number and a per-factory
 * thread counter. A static map guarded by a static lock counts builds per prefix across all
 * builders.
 */
package com.amazon.aws.awsie.concurrent;

import java.util.HashMap;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadFactoryBuilder {

    private static final HashMap<String, Integer> threadPoolNameMap = new HashMap<>();
    private static final Object lock = new Object();

    private boolean isDaemon = false;
    private int priority = Thread.NORM_PRIORITY;
    private String namePrefix;

    public String getNamePrefix() {
        return namePrefix;
    }

    public ThreadFactoryBuilder withNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
        return this;
    }

    public boolean isDaemon() {
        return isDaemon;
    }

    public ThreadFactoryBuilder withDaemon(boolean daemon) {
        isDaemon = daemon;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public ThreadFactoryBuilder withPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactory build() {
        SecurityManager s = System.getSecurityManager();
        final ThreadGroup group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        Integer nameNumber = null;
        // Repeated prefixes get a running number so thread names stay distinct
        synchronized (lock) {
            // The first build of a prefix stores 0 and keeps the bare prefix; the next stores 1
            // and yields "pool-1". So threads are named "pool-Thread-1", then "pool-1-Thread-1".
            nameNumber = threadPoolNameMap.get(namePrefix);
            if (nameNumber != null) {
                nameNumber = nameNumber + 1;
                threadPoolNameMap.put(namePrefix, nameNumber);
            } else {
                threadPoolNameMap.put(namePrefix, 0);
            }
        }
        final String threadPoolNamePrefix = nameNumber == null ? namePrefix : namePrefix + "-" + nameNumber;

        return new ThreadFactory() {
            private AtomicInteger count = new AtomicInteger(0);

            @Override
            public Thread newThread(Runnable r) {
                // addAndGet returns the incremented value, so each factory numbers its threads
                // from 1.
                Thread thread = new Thread(group, r,
                        threadPoolNamePrefix + "-Thread-" + count.addAndGet(1));

                // These read the builder's fields on each call, so later with calls on the same
                // builder affect new threads.
                thread.setDaemon(isDaemon);
                thread.setPriority(priority);

                return thread;
            }
        };
    }
}
