package com.amazon.aws.awsie.snowballclient.configuration;

import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public final class ClientConstant {
    private ClientConstant() {}

    /**
     * Prefix added to the paths of files written to Snowball.
     */
    public static final String SNOWBALL_PATH_PREFIX = "s3";

    /**
     * Must stay above PHYSICAL_MEMORY_SIZE_GB. Static fields initialize in textual order, and
     * getPhysicalMemorySizeInGB logs through this logger, so moving it down leaves it null during
     * class initialization.
     */
    private static Logger logger = Logger.getLogger(ClientConstant.class);

    /**
     * 42 TiB.
     */
    public static final long SNOWBALL_DEVICE_SIZE = 42L * 1024 * 1024 * 1024 * 1024;

    /**
     * 5 TiB.
     */
    public static final long FILE_SIZE_LIMIT = 5L * 1024 * 1024 * 1024 * 1024;

    /**
     * The Maximum length of a String in an argument in CommandLineParser
     * when the length exceeded the limit, ellipsis "..." will be shown at the end,
     * "program --command config --access-key xxxxxxxxxxxxxxx..."
     */
    public static final int MAX_FIELD_STRING_LENGTH = 30;

    /**
     * The maximum number of characters in a String that will be printed to the terminal at a time.
     */
    public static final int MAX_OUTPUT_STRING_LENGTH = 120;

    /**
     * When making pseudo chunks of unit size, the maximum number of chunk keys
     * that will be put in a PseudoChunkFile list in a PartFile.
     */
    public static final int MAX_PSEUDO_CHUNK_KEY_NUM = 100;

    /**
     * The number of chunks put into a Part when making files into Parts that are uploaded to Snowball.
     */
    public static final int NUM_OF_CHUNK_IN_PART = 20;

    /**
     * Computed once at class load, before ENCRYPTER_POOL_SIZE, which reads it through
     * systemMeetsMinimumMemoryRequirements. If declared after that field it would still be 0
     * there, and the pool size would always be 1.
     */
    public static final long PHYSICAL_MEMORY_SIZE_GB = getPhysicalMemorySizeInGB();

    public static final long MINIMUM_MEMORY_REQUIRED_GB = 8L;

    /*
     * Thread pool default configurations.
     */

    /**
     * The maximum number of workers allowed for the encrypter thread pool.
     */
    public static final int MAX_NUM_WORKERS = 25;

    /**
     * The Encrypter pool size defined in ThreadPoolManager.
     */
    public static final int ENCRYPTER_POOL_SIZE = calculateEncrypterPoolSize();

    /**
     * The Monitor pool size defined in ThreadPoolManager.
     */
    public static final int MONITOR_POOL_SIZE = 2;

    /*
     * The MonitorPool queue capacity
     */
    public static final int MONITOR_POOL_QUEUE_CAPACITY = 20;

    /*
     * The number of checksum threads allocated to the thread pool.
     */
    public static final int CHECKSUM_POOL_SIZE = 1;

    /*
     * The checksum pool ThreadPoolExecutor queue capacity.
     */
    public static final int CHECKSUM_POOL_QUEUE_CAPACITY = 2;

    /**
     * The adjuster used when computing the default file buffer size.
     */
    public static final int BUFFER_SIZE_ADJUSTER = 3;

    /**
     * The multiplier used when computing the default buffer size from the number of workers.
     */
    public static final int BUFFER_WORKER_MULTIPLIER = 2;

    /**
     * Max retries for the Snowball client.
     */
    public static final int MAX_RETRIES = 10;

    /**
     * Maximum delay between retries of failed requests.
     */
    public static final long MAX_INTERVAL = TimeUnit.MILLISECONDS.toMillis(1000);

    /**
     * Speed Log frequency
     */
    public static final int SPEED_LOG_REFRESH_TIME_IN_SECONDS = 1;

    /**
     * Validation log frequency
     */
    public static final int VALIDATION_LOG_REFRESH_TIME_IN_MILLIS = 200;

    /**
     * Application name
     */
    public static final String APP_NAME = "Snowball client";

    /**
     * Main command name.
     */
    public static final String MAIN_COMMAND_NAME = "snowball";

    /**
     * Name of the logger to use for user output.
     */
    public static final String USER_LOGGER = "userlogger";

    /**
     * Calculate encrypter pool size based on min(MAX_NUM_WORKERS, availableProcessors).
     *
     * On systems that do not meet the minimum memory requirement the pool size is 1.
     */
    public static int calculateEncrypterPoolSize() {
        int size;

        if(systemMeetsMinimumMemoryRequirements()) {
            // Capped at MAX_NUM_WORKERS, so 8 processors give 8 and 32 give 25.
            size = Math.min(MAX_NUM_WORKERS, Runtime.getRuntime().availableProcessors());
        } else {
            size = 1;
            logger.warn("Setting default encrypter pool size to 1 because the system does not" +
                    " meet the memory requirements");
        }
        return size;
    }

    /**
     * Get the physical memory size in GB.
     * @return physical memory size in GB
     */
    private static long getPhysicalMemorySizeInGB() {
        long physicalMemorySizeGB;
        if (ManagementFactory.getOperatingSystemMXBean() instanceof OperatingSystemMXBean) {
            OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
            // Bytes to GiB as a double, so the rounding below sees the fraction.
            double memSizeBeforeRounding = (double)os.getTotalPhysicalMemorySize() / (1024*1024*1024);
            // Rounds to nearest, so 7.5 GB counts as 8 and passes the minimum check, while 7.4
            // becomes 7.
            physicalMemorySizeGB = Math.round(memSizeBeforeRounding);
            logger.info("Total Physical Memory: "+ memSizeBeforeRounding + "GB");
        } else {
            logger.error("Could not retrieve Total Physical Memory Size");
            // When the size cannot be read, assume exactly the minimum, so the system is treated
            // as meeting the requirement.
            physicalMemorySizeGB = MINIMUM_MEMORY_REQUIRED_GB;
        }
        return physicalMemorySizeGB;
    }

    /**
     * Compares the rounded size, fixed at class load.
     */
    public static boolean systemMeetsMinimumMemoryRequirements() {
        return PHYSICAL_MEMORY_SIZE_GB >= MINIMUM_MEMORY_REQUIRED_GB;
    }

    /**
     * toString returns the display name, such as "Bucket", not the constant name.
     */
    public enum ContainerType {
        BUCKET("Bucket"),
        VAULT("Vault");

        private final String containerType;

        ContainerType(String container) {
            containerType = container;
        }

        @Override
        public String toString() {
            return containerType;
        }
    }
}
