package com.amazon.aws.awsie.snowball.controller.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Asks for the device's logs of the given type; the type goes into the query string.
 */
@Getter
@Setter
public class ServiceLogRequest implements SnowballControllerRequest {
    public static final String REQUEST_PATH = "ServiceLog";

    public static enum LogType {
        SERVICE,
        APPLICATION
    }

    private LogType logType;

    @Override
    public String getRequestPath() {
        return REQUEST_PATH;
    }
}
