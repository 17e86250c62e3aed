/*
 * Keys under which ThreadPoolManager stores each executor.
 */
package com.amazon.aws.awsie.snowballclient.service.internalservice;

 public enum ThreadPoolType {
    CRYPTO,
    SNOWBALL_TRANSFER,
    CHECKSUM,
    MONITOR,
    DOWNLOAD_DECRYPT_AND_WRITE_TASKS,
    DOWNLOAD_GET_CHUNK_TASKS
}
