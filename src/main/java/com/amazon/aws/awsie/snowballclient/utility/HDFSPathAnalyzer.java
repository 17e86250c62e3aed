package com.amazon.aws.awsie.snowballclient.utility;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.hadoop.fs.Path;

/**
 * This is used to check and process HDFS path
 *
 */
public final class HDFSPathAnalyzer {
    
    /**
     * HDFS Prefix to mark the source as HDFS
     */
    private static final String HDFS_PREFIX = "hdfs://";
    
    /**
     * Private constructor as this is a util class
     */
    private HDFSPathAnalyzer() {}
    
    /**
     * Checks if the given path is HDFS or not
     * @param path Absolute path
     * @return True if path is hdfs else false
     */
    public static boolean isHdfsPath(String path) {
      return path.startsWith(HDFS_PREFIX);
    }
    
    /**
     * Checks if all the paths in the collection are HDFS or not
     * @param paths Collection of path
     * @return True if all paths are HDFS else false
     */
    public static boolean areHdfsPaths(List<String> paths) {
        // An empty list yields true.
        for(String path: paths) {
            if(!path.startsWith(HDFS_PREFIX)) {
               return false; 
            }
        }
        return true;
      }
    
    /**
     * Analyze the Hadoop URI to get the absolute URI
     * @param srcPath URI of the HDFS source(file/folder)
     * @return Absolute URI
     * @throws URISyntaxException exception while processing URI
     */
    public static String getURI(String srcPath) throws URISyntaxException {
    	URI uri = getHDFSUri(srcPath);
			if(uri.getScheme() == null || uri.getHost() == null || uri.getPort() == -1) {
				throw new URISyntaxException("URISyntax Exception", 
						"Invalid URI. Expected URI format hdfs://host:port/path-to-file" + "Entered " + srcPath);
	    	}
			// The path part is dropped; only scheme, host and port are returned.
			return (uri.getScheme() + "://" + uri.getHost() + ":" +uri.getPort());
    }
    
    /**
     * Get the location in HDFS for the absolute path
     * @param srcPath Absolute path
     * @return HDFSPath
     * @throws URISyntaxException if the URI is wrong
     */
    public static String getHDFSPath(String srcPath) throws URISyntaxException {
        return getHDFSUri(srcPath).getPath();
    }
    
    /**
     * Get the URI of HDFS folder/file
     * @param srcPath Absolute Path
     * @return URI of HDFS file or folder
     * @throws URISyntaxException if the path cannot be parsed
     */
    private static URI getHDFSUri(String srcPath) throws URISyntaxException {
    	try {
		  	// Hadoop's Path throws IllegalArgumentException on bad input. It is rethrown as
		  	// URISyntaxException so callers handle a single checked type.
		  	return new Path(srcPath).toUri();
		  } catch(IllegalArgumentException e) {
		  	throw new URISyntaxException("URISyntax Exception", 
		  			"Invalid URI. Expected URI format hdfs://host:port/path-to-file" + "Entered " + srcPath);
		  }
    }
}
