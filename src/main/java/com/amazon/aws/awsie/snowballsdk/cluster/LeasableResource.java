package com.amazon.aws.awsie.snowballsdk.cluster;

/**
 *  Resource identifiers to list tasks running on a given node. Resource names can be formatted with other string
 *  to provide information about why the resource is leased.
 */
public class LeasableResource {

    /**
     * The -v%d formats take a number, giving each volume its own resource name, e.g. 3 yields
     * "VolumeDataRebalancing-v3".
     */
    public static final String REBALANCING_TASK_FOR_VOLUME_RESOURCE_FORMAT = "VolumeDataRebalancing-v%d";
    public static final String RECONCILIATION_TASK_FOR_VOLUME_RESOURCE_FORMAT  = "VolumeReconcilerTask-v%d";
    /**
     * These are fixed names, so every node leasing them uses the same identifier.
     */
    public static final String DELETED_FILES_CLEANUP_TASK_RESOURCE = "DeletedFilesCleanupTask";
    public static final String DEPRECATED_VOLUMELET_CLEANUP_RESOURCE = "VolumeDeprecatedCleanupTask";
    public static final String CREATE_VOLUME_RESOURCE = "CreateVolumeResource";
}
