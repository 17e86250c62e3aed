/*
 * Request with no parameters whose only content is its routing path, Credentials, returned by
 * getRequestPath.
 */
package com.amazon.aws.awsie.snowball.controller.model;

import lombok.Getter;

@Getter
public class GetCredentialsRequest implements SnowballControllerRequest {
    public static final String REQUEST_PATH = "Credentials";

    @Override
    public String getRequestPath() {
        return REQUEST_PATH;
    }

}
