/*
 * Carries a Properties set for the writePeerProperties path. The path is exposed as the constant
 * PATH, not through SnowballControllerRequest.
 */
package com.amazon.aws.awsie.snowball.controller.model;

import java.util.Properties;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter @Setter @Accessors(chain=true)
public class WritePeerPropertiesRequest {
    
    public static final String PATH = "writePeerProperties";
    
    private Properties propertiesToWrite;

}
