/*
 * Carries a time in milliseconds for the SetSnowballTime request path. The setter returns the same
 * instance, so a request can be built in one chained call.
 */
package com.amazon.aws.awsie.snowball.controller.model;

public class SetTimeRequest implements SnowballControllerRequest {

    public static final String REQUEST_PATH = "SetSnowballTime";

    /**
     * A primitive long, so it reads as 0 until set.
     */
    private long timeInMilliseconds;

    @Override
    public String getRequestPath() {
        return REQUEST_PATH;
    }

    /**
     * @return the timeInMilliseconds
     */
    public long getTimeInMilliseconds() {
        return timeInMilliseconds;
    }

    /**
     * @param timeInMilliseconds
     *            the timeInMilliseconds to set
     * @return this
     */
    public SetTimeRequest setTimeInMilliseconds(long timeInMilliseconds) {
        this.timeInMilliseconds = timeInMilliseconds;
        return this;
    }
}
