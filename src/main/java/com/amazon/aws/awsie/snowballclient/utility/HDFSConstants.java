package com.amazon.aws.awsie.snowballclient.utility;

/**
 * All the constants needed by HDFS are placed here
 *
 */
public final class HDFSConstants {
	
	/**
	 * Default Fs name
	 */
	public static final String PROPERTY_DEFAULT_FS = "fs.defaultFS";
	
	/**
	 * HDFS class name 
	 */
	public static final String PROPERTY_HDFS_CLASS = "fs.hdfs.impl";
	
	/**
	 * Local filesystem class name 
	 */
	public static final String PROPERTY_LOCAL_FS_CLASS = "fs.file.impl";
	
	/**
	 * Property for HDFS security authentication
	 */
	public static final String PROPERTY_SECURITY_AUTHENTICATION = "hadoop.security.authentication";
	
	/**
	 * Property for HDFS security Authorization
	 */
	public static final String PROPERTY_SECURITY_AUTHORIZATION = "hadoop.security.authorization";
	
	/**
	 * Property for HDFS RPC Protection
	 */
	public static final String PROPERTY_RPC_PROTECTION = "hadoop.rpc.protection";
	
	/**
	 * Property for HDFS data protection
	 */
	public static final String PROPERTY_DATA_PROTECTION = "dfs.data.transfer.protection";
	
	/**
	 * Security value : privacy
	 */
	public static final String VALUE_PRIVACY = "privacy";
	
	/**
	 * Security value : integrity
	 */
	public static final String VALUE_INTEGRITY = "integrity";
	
	/**
	 * Security value : authentication
	 */
	public static final String VALUE_AUTHENTICATION = "authentication";
	
	/**
	 * Property value for kerberos
	 */
	public static final String VALUE_AUTHENTICATION_KERBEROS = "kerberos";
	
	/**
	 * Property value for Simple Auth
	 */
	public static final String VALUE_AUTHENTICATION_SIMPLE = "simple";
	
	/**
	 * Represents the root for HDFS service
	 */
	public static final String HDFS_ROOT = "/";
	
	/**
	 * Private Constructor as this a utility class.
	 */
	private HDFSConstants() {}
}
