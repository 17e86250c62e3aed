/*
 * Holds one disk entry from the JSON that getScsiInfo.exe prints, filled in by Jackson through its
 * setters; Ec2MetricEntry matches an EBS device's computed SCSI target against target and, on a
 * match, reports the mapping as "disk" plus diskId.
 */
package com.amazon.aws.dataprovider.collector.metrics;

import java.util.List;

public class WindowsDiskDrive
{
	/**
	 * Becomes the number in the "diskN" name that Ec2MetricEntry writes as the volume mapping.
	 */
	private int diskId;
	private String model;
	private int bus;
	/**
	 * Compared with the target taken from the device name's last letters, e.g. xvdf gives 5 and
	 * xvdaa gives 0 + 26 = 26.
	 */
	private int target;
	private int lun;
	private int port;
	private String ebsVolume;
	private String ebsDevice;
	private List<String> driveLetters;
	private List<String> driveLabels;
	
	public int getDiskId()
	{
		return diskId;
	}
	/**
	 * Jackson fills a field through the setter of the same property name, so renaming a setter
	 * changes which JSON key it reads.
	 */
	public void setDiskId(int diskId)
	{
		this.diskId = diskId;
	}
	public String getModel()
	{
		return model;
	}
	public void setModel(String model)
	{
		this.model = model;
	}
	public int getBus()
	{
		return bus;
	}
	public void setBus(int bus)
	{
		this.bus = bus;
	}
	public int getTarget()
	{
		return target;
	}
	public void setTarget(int target)
	{
		this.target = target;
	}
	public int getLun()
	{
		return lun;
	}
	public void setLun(int lun)
	{
		this.lun = lun;
	}
	public int getPort()
	{
		return port;
	}
	public void setPort(int port)
	{
		this.port = port;
	}
	public List<String> getDriveLetters()
	{
		return driveLetters;
	}
	public void setDriveLetters(List<String> driveLetters)
	{
		this.driveLetters = driveLetters;
	}
	public String getEbsVolume()
	{
		return ebsVolume;
	}
	public void setEbsVolume(String ebsVolume)
	{
		this.ebsVolume = ebsVolume;
	}
	public String getEbsDevice()
	{
		return ebsDevice;
	}
	public void setEbsDevice(String ebsDevice)
	{
		this.ebsDevice = ebsDevice;
	}
	public List<String> getDriveLabels()
	{
		return driveLabels;
	}
	public void setDriveLabels(List<String> driveLabels)
	{
		this.driveLabels = driveLabels;
	}
	@Override
	public String toString()
	{
		return "WindowsDiskDrive { " +
			"diskID=" + diskId +
			", model=" + model +
			", bus=" + bus +
			", target=" + target +
			", lun=" + lun +
			", ebsVolume=" + ebsVolume +
			", ebsDevice=" + ebsDevice +
			", driveLetters=" + driveLetters +
			", driveLabels=" + driveLabels +
			"}";
	}
}
