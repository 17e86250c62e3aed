package com.amazon.aws.awsie.snowballclient.service.internalservice;

import lombok.Builder;
import lombok.Getter;

/*
 * Data store to keep track of global commands
 */
@Builder @Getter public class MainCmdFlagsStore{
    /**
     * Global quiet and verbose flags, set once through the builder.
     */
    private final boolean isQuiet;

    private final boolean isVerbose;

}
