/*
 * Network settings for one NIC: address, mask, gateway, addressing mode, NIC name and MAC. Lombok
 * adds chained setters and equals and hashCode over all six fields.
 */
package com.amazon.aws.awsie.snowball.controller.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@ToString
@EqualsAndHashCode
@Setter
@Accessors(chain = true)
public class NetworkConfig {
	
	public static enum Mode {
		STATIC,
		DHCP
	}
	
	@Getter
	private String ip;
	
	@Getter
	private String netMask;
	
	@Getter
	private String gateway;
	
	@Getter
	private Mode mode;

	@Getter
	private String nicName;

	@Getter
	private String macAddress;

}
