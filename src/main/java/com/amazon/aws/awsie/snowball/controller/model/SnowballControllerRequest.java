package com.amazon.aws.awsie.snowball.controller.model;

/**
 * Interface representing a request to the Snowball Controller service.
 */
public interface SnowballControllerRequest {
    
    /**
     * @return the HTTP path (within the scope of this controller module) that will be used to make
     * requests specified in this interface.
     */
    String getRequestPath();

}
