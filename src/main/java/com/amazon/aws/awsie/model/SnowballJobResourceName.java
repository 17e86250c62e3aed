/*
 * Holds fixed file and resource names for Snowball job data as shared string constants, so that
 * code reading or writing these files refers to one spelling.
 */
package com.amazon.aws.awsie.model;

/**
 * A place to put known job resources names on Snowball and AWSIE.
 */
public final class SnowballJobResourceName {
    public static final String JID_FILE_NAME = "JID.txt"; 
    public static final String CID_FILE_NAME = "CID.txt"; 
    public static final String RESOURCE_ID_FILE_NAME = "seed_resource_id"; 
    public static final String REGION_FILE_NAME = "Region.txt"; 
    public static final String STAGE_FILE_NAME = "Stage.txt";
    public static final String SETUP_MODE_FILE_NAME = "setup-mode.info";	   
    /**
     * The shipping labels are stored as GIF files, one inbound and one outbound.
     */
    public static final String INBOUND_SHIPPING_LABEL_NAME = "INBOUND.gif";
    public static final String OUTBOUND_SHIPPING_LABEL_NAME = "OUTBOUND.gif";
    public static final String DEVICE_MODEL_FILE_NAME = "device_model";
}
