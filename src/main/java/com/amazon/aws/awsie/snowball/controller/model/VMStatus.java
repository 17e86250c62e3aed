/*
 * Mutable description of one VM: its name, state text, maximum memory, CPU count, whether its
 * network is configurable, its network configs and a web view URI. Each setter returns this, so a
 * status can be filled in one chain, and toString prints every field through its getter.
 */
package com.amazon.aws.awsie.snowball.controller.model;

import com.amazon.aws.awsie.model.VMName;

import java.net.URI;
import java.util.List;

public class VMStatus {
	
	private VMName name;
	/**
	 * Holds free-form text, not an enum. setState's parameter is named status but writes this
	 * field.
	 */
	private String state;
	private long maxMemory;
	private int numOfCPU;
	private boolean networkConfigurable;
	/**
	 * Stored and returned by reference, with no copy. Changes made through the list returned by
	 * getNetworkConfigList show up in this object, and the list is null until set.
	 */
	private List<NetworkConfig> networkConfigList;
	private URI webViewUri;

	@Override 
	public String toString() {
        // Null fields print as "null", and a getter overridden in a subclass changes the printed
        // text.
        return "VMStatus(name=" + getName() + ", state=" + getState() + ", maxMemory=" + getMaxMemory() + ", numOfCPU=" + getNumOfCPU() + ", networkConfigurable=" + isNetworkConfigurable() + ", networkConfigList=" + getNetworkConfigList() + ", webViewUri=" + getWebViewUri() + ")";	
	}

	public VMName getName() {
		return this.name;
	}
	
	public VMStatus setName(VMName vmName) {
		this.name = vmName;
		return this;
	}
	
	public String getState() {
		return this.state;
	}

	public VMStatus setState(String status) {
		this.state = status;
		return this;
	}
	
	public long getMaxMemory() {
		return this.maxMemory;
	}
	
	public VMStatus setMaxMemory(long maxMemory) {
		this.maxMemory = maxMemory;
		return this;
	}
	
	public int getNumOfCPU() {
		return this.numOfCPU;
	}
	
	public VMStatus setNumOfCPU(int numOfCPU) {
		this.numOfCPU = numOfCPU;
		return this;
	}
	
	public boolean isNetworkConfigurable() {
		return this.networkConfigurable;
	}
	
	public VMStatus setNetworkConfigurable(boolean networkConfigurable) {
		this.networkConfigurable = networkConfigurable;
		return this;
	}

	public List<NetworkConfig> getNetworkConfigList() {
	    return networkConfigList;
	}
	
	public VMStatus setNetworkConfigList(List<NetworkConfig> networkConfigs) {
	    this.networkConfigList = networkConfigs;
	    return this;
	}

    public URI getWebViewUri() {
        return this.webViewUri;
    }
    
    public VMStatus setWebViewUri(URI webViewUri) {
        this.webViewUri = webViewUri;
        return this;
    }
	
}
