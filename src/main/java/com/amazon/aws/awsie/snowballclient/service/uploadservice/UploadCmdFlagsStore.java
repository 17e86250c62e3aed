/*
 * Holds the five upload command flags as immutable booleans exposed through Lombok-generated
 * getters such as isIfOverwrite(). Instances are built through the nested builder, where any flag
 * left unset stays false.
 */
package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import java.beans.ConstructorProperties;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Flags from user console command.
 */
@Getter
public class UploadCmdFlagsStore {
    private final boolean ifStopOnError;
    private final boolean ifOverwrite;
    private final boolean ifRecursive;
    private final boolean ifSuccessLog;
    private final boolean ifChecksum;

    /**
     * ConstructorProperties maps argument positions to property names for bean tooling, so its
     * order must match the parameter order. The package-private constructor leaves builder() as
     * the only way to create instances outside this package.
     */
    @ConstructorProperties({"ifStopOnError", "ifOverwrite", "ifRecursive", "ifSuccessLog","ifChecksum"})
    UploadCmdFlagsStore(boolean ifStopOnError, boolean ifOverwrite, boolean ifRecursive, boolean ifSuccessLog, boolean ifChecksum) {
        this.ifStopOnError = ifStopOnError;
        this.ifOverwrite = ifOverwrite;
        this.ifRecursive = ifRecursive;
        this.ifSuccessLog = ifSuccessLog;
        this.ifChecksum = ifChecksum;
    }

    public static UploadCmdFlagsStoreBuilder builder() {
        return new UploadCmdFlagsStoreBuilder();
    }


    /**
     * Fluent setters are named after the fields and return the builder, e.g.
     * builder().ifOverwrite(true).ifRecursive(true).build().
     */
    @Setter
    @Accessors(fluent = true)
    public static class UploadCmdFlagsStoreBuilder {
        private boolean ifStopOnError;
        private boolean ifOverwrite;
        private boolean ifRecursive;
        private boolean ifSuccessLog;
        private boolean ifChecksum;
        UploadCmdFlagsStoreBuilder() {
        }

        public UploadCmdFlagsStore build() {
            return new UploadCmdFlagsStore(ifStopOnError, ifOverwrite, ifRecursive, ifSuccessLog, ifChecksum);
        }

        public String toString() {
            return "UploadCmdFlagsStore.UploadCmdFlagsStoreBuilder(ifStopOnError=" + this.ifStopOnError + ", ifOverwrite=" + this.ifOverwrite + ", ifRecursive=" + this.ifRecursive + ", ifSuccessLog=" + this.ifSuccessLog + ", ifChecksum=" + this.ifChecksum + ")";
        }
    }

}
