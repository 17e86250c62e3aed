/*
 * Holds the Properties a cluster peer returns during property exchange; the setter keeps the given
 * reference and returns this.
 */
package com.amazon.aws.awsie.snowball.controller.model;

import java.util.Properties;

import lombok.experimental.Accessors;

@Accessors(chain = true)
public class GetPeerPropertiesResult {
	private Properties properties;

	public Properties getProperties() {
		return properties;
	}

	public GetPeerPropertiesResult setProperties(Properties properties) {
		this.properties = properties;
		return this;
	}

}
