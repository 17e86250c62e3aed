/*
 * Immutable description of one instance type: CPU topology, ECU figures, vCore and NIC mapping
 * strings, I/O type and a postEcu flag, with apiName stored in lower case.
 */
package com.amazon.aws.util;

public class InstanceProps {
  public final String apiName;
  
  public final int nrCpu;
  public final int coresPerCpu;
  public final int threadsPerCore;
  
  public final float ecuTotal;
  public final float ecuPerCore;
  
  public final String vcoreMapping;
  public final String lnxNicMapping;
  public final String winNicMapping;
  public final String ioType;

  public final boolean postEcu;

  public InstanceProps(
    final String apiName, 
    final int nrCpu, 
    final int coresPerCpu, 
    final int threadsPerCore, 
    final float ecuTotal, 
    final float ecuPerCore, 
    final String vcoreMapping, 
    final String lnxNicMapping, 
    final String winNicMapping, 
    final String ioType,
    final boolean postEcu
  ) {
    // Lowercases with the default locale; a null apiName throws NullPointerException here.
    this.apiName = apiName.toLowerCase();
    this.nrCpu = nrCpu;
    this.coresPerCpu = coresPerCpu;
    this.threadsPerCore = threadsPerCore;
    this.ecuTotal = ecuTotal;
    this.ecuPerCore = ecuPerCore;
    this.vcoreMapping = vcoreMapping;
    this.lnxNicMapping = lnxNicMapping;
    this.winNicMapping = winNicMapping;
    this.ioType = ioType;
    this.postEcu = postEcu;
  }

  @Override
  public String toString() {
    // Joins all eleven fields with single spaces in declaration order, so a field containing
    // spaces makes the output ambiguous to split.
    return 
      apiName + " " +
      nrCpu + " " + 
      coresPerCpu + " " + 
      threadsPerCore + " " + 
      ecuTotal + " " + 
      ecuPerCore + " " + 
      vcoreMapping + " " + 
      lnxNicMapping + " " +
      winNicMapping + " " +
      ioType + " " +
      postEcu;
  }
}
