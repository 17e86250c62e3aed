package com.amazon.aws.dataprovider.collector.metrics;

// ---------------------------------------------------------------------------
/**
 * MetadataException is a Throwable wrapper for possible exceptions
 * thrown while collecting metric data.
 */
// ---------------------------------------------------------------------------
public class MetadataException extends Exception
{
	// default constructor
	public MetadataException()
	{
		super();
	}
	// use this constructor for a string-based error code
	public MetadataException(String msg)
	{
		super(msg);
	}

	// use this constructor for a string-based error code, and to store the original exception for further use
	public MetadataException(String msg, Throwable t)
	{
		super(msg, t);
	}

	// use this constructor to store the original exception
	public MetadataException(Throwable t)
	{
		// Checked, so every collector must convert or declare it. The wrapped SDK, reflection or
		// Sigar error stays reachable through getCause().
		super(t);
	}
}
