package com.amazon.aws.awsie.snowballclient.service;

import com.amazon.aws.awsie.snowballclient.event.ProgressEvent;
import com.amazon.aws.awsie.snowballclient.logging.Observer;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * ifTest, ifRecursive and ifBatch are unboxed in LocalSourceValidator's conditions, so leaving
 * them unset throws NullPointerException. freeSpaceOnSnowball must also be set unless ifTest is
 * true.
 */
@Builder
@Getter
public class LocalSourcePrecheckRequest {
    /**
     * input source file/directory
     */
    private final List<String> srcList;

    /**
     * The target key prefix on the Snowball
     */
    private final String targetKeyOnSnowball;

    /**
     * current available space on this Snowball Device
     */
    private final Long freeSpaceOnSnowball;

    /**
     * The progress logging observer
     */
    private final Observer<ProgressEvent> speedLog;

    /**
     * recursively copies directory contents from the SRC to the DEST
     */
    private final Boolean ifRecursive;

    /**
     * batch uploads directory contents from the SRC to the DEST
     */
    private final Boolean ifBatch;

    /**
     * enable printing verbose messages to console
     */
    private final Boolean ifVerbose;

    /**
     * enable showing what operations would be performed without actually performing them
     */
    private final Boolean ifTest;
}
