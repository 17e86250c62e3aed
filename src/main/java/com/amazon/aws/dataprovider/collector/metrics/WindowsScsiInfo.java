/*
 * Top-level object Jackson reads from getScsiInfo.exe output; Ec2MetricEntry skips disk matching
 * when it or diskDrives is null.
 */
package com.amazon.aws.dataprovider.collector.metrics;

import java.util.List;

public class WindowsScsiInfo
{
	private List<WindowsDiskDrive> diskDrives;
	
	public List<WindowsDiskDrive> getDiskDrives()
	{
		return diskDrives;
	}
	
	public void setDiskDrives(List<WindowsDiskDrive> diskDrives)
	{
		this.diskDrives = diskDrives;
	}
	
	@Override
	public String toString()
	{
		return "WindowsScsiInfo { " +
			String.valueOf(diskDrives) +
		    " }";
	}
}
