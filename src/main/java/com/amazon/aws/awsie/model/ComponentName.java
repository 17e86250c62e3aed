/*
 * Maps legacy VM codes and component names onto the names used for components, rejecting anything
 * it does not recognise. convertToComponentNameFromLegacy holds all of the mapping rules. The two
 * set builders apply it to each element and collect the results into a HashSet. Duplicates
 * therefore collapse and order is lost, and the first unrecognised entry aborts the whole call.
 */
package com.amazon.aws.awsie.model;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Combined list of VM Name and other component names including the ones on CMB.
 */
public final class ComponentName {
    /**
     * Target name for both the "green-grass" VM code and this literal itself.
     */
    public static final String GREEN_GRASS = "greengrass";
    /**
     * Target name for both the "storage-gateway" VM code and this literal itself.
     */
    public static final String STORAGE_GATEWAY = "FgwSbe";

    // Snowball app layer components names
    public static final String AWS_SNOWBALL_CASSANDRA = "AWSSnowballCassandra";
    public static final String AWS_SNOWBALL_S3_ADAPTER_SERVICE = "AWSSnowballS3AdapterService";
    public static final String AWS_SNOWBALL_DEVICE_SERVICE = "AWSSnowballDeviceService";
    public static final String AWS_SNOWBALL_DATA_SERVER_V1 = "AWSSnowballDataServer_v1";
    public static final String AWS_SNOWBALL_DATA_SERVER_V2 = "AWSSnowballDataServer_v2";
    public static final String AWS_SNOWBALL_SMB_CONTROLLER = "AWSSnowballSMBController";
    public static final String AWSIE_SNOWFLARE_BINARY = "AWSIE_SnowflareBinary";
    public static final String AWSIE_SNOWFLAKE_BINARY = "AWSIE_SnowflakeBinary";
    public static final String AWSIE_DISPLAY_SERVER = "AWSIE_DisplayServer";
    public static final String SNOWBALL_LOGSTASH_INSTALLER = "SnowballLogstashInstaller";
    public static final String AWSIE_SNOWBALL_SMB_DISK_PARTITION = "AWSIE_SnowballSMBDiskPartition";

    // Snowball system component names
    public static final String AWS_SNOWBALL_PYTHON_METADATA_SERVICE = "AWSSnowballPythonMetadataService";
    /**
     * The system names in this group are not accepted by convertToComponentNameFromLegacy, which
     * throws for each of them.
     */
    public static final String AWS_SNOWBALL_VM_MANAGER_SERVICE = "AWSSnowballVMManagerService";
    public static final String SNOWBALL_CMB_BOOTSTRAP = "SnowballCMBBootstrap";
    public static final String SNOWBALL_EC2_ADAPTER = "SnowballEC2Adapter";
    public static final String AWS_SNOWBALL_CMB_UPDATER_SERVICE = "AWSSnowballCMBUpdaterService";
    public static final String AWS_SNOWBALL_SMB_UPDATER_SERVICE = "AWSSnowballSMBUpdaterService";
    public static final String AWS_SNOWBALL_DEVICE_METADATA = "AWSSnowballDeviceMetadata";
    public static final String AWS_SNOWBALL_V3_DISK_PARTITION = "AWSSnowballV3DiskPartition";

    /**
     * Matching uses case-sensitive equals, unlike VMName.fromString. Two VM codes are rewritten,
     * the listed app-layer and optional names are returned unchanged, and every other input throws
     * IllegalArgumentException.
     */
    public static String convertToComponentNameFromLegacy(String legacyName) {
        if (legacyName == null) {
            throw new IllegalArgumentException("component name cannot be null!");
        }
        // For example, "green-grass" and "greengrass" both return "greengrass".
        if (legacyName.equals(VMName.GREEN_GRASS.getCode())
                || legacyName.equals(GREEN_GRASS)) {
            return GREEN_GRASS;
        } else if (legacyName.equals(VMName.STORAGE_GATEWAY.getCode())
                || legacyName.equals(STORAGE_GATEWAY)) {
            return STORAGE_GATEWAY;
        } else if (legacyName.equals(AWS_SNOWBALL_CASSANDRA)
                || legacyName.equals(AWS_SNOWBALL_DATA_SERVER_V1)
                || legacyName.equals(AWS_SNOWBALL_DATA_SERVER_V2)
                || legacyName.equals(AWS_SNOWBALL_DEVICE_SERVICE)
                || legacyName.equals(AWS_SNOWBALL_S3_ADAPTER_SERVICE)
                || legacyName.equals(AWS_SNOWBALL_SMB_CONTROLLER)) {
            // App layer component name map to itself
            return legacyName;
        } else if (legacyName.equals(AWSIE_SNOWFLAKE_BINARY)
                || legacyName.equals(AWSIE_SNOWFLARE_BINARY)) {
            // AWSIE_SnowflakeBinary and AWSIE_SnowflareBinary optional component names map to themselves
            return legacyName;
        } else if (legacyName.equals(AWSIE_DISPLAY_SERVER)) {
            // AWSIE_DisplayServer optional component name map to itself
            return legacyName;
        } else if (legacyName.equals(SNOWBALL_LOGSTASH_INSTALLER)) {
        	// SnowballLogstashInstaller optional component name map to itself
        	return legacyName;
        } else if (legacyName.equals(AWSIE_SNOWBALL_SMB_DISK_PARTITION)) {
        	// AWSIE_SnowballSMBDiskPartition optional component name map to itself
        	return legacyName;
        } else {
            // Reached for VM codes such as "vpc" or "customer-vm-1", and for names in any other
            // case, such as "FGWSBE".
            throw new IllegalArgumentException("component name cannot be " + legacyName);
        }
    }

    /**
     * A null element throws IllegalArgumentException. For example, ["green-grass", "greengrass",
     * "AWSSnowballCassandra"] yields {"greengrass", "AWSSnowballCassandra"}.
     */
    public static Set<String> getComponentNameSet(List<String> vmNameListStr){
        Set<String> componentNameSet = new HashSet<String>();
        for (String vmStr : vmNameListStr){
            componentNameSet.add(convertToComponentNameFromLegacy(vmStr));
        }
        return componentNameSet;
    }

    /**
     * Only GREEN_GRASS and STORAGE_GATEWAY convert successfully. A list containing VPC or a
     * customer VM throws.
     */
    public static Set<String> getComponentNameSetFromVMList(List<VMName> vmNameList){
        Set<String> componentNameSet = new HashSet<String>();
        vmNameList.forEach(vmName -> componentNameSet.add(convertToComponentNameFromLegacy(vmName.getCode())));
        return componentNameSet;
    }

}
