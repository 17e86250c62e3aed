/*
 * Holds one failure flag that upload code raises, checks and clears; being static and volatile,
 * every instance and thread sees the same value.
 */
package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import javax.inject.Singleton;

@Singleton
public class UploadServiceMonitor {

    @SuppressFBWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
    private volatile static boolean state = false;

    public void setFailure() {
        state = true;
    }

    public boolean isFailurePresent() {
        return state;
    }

    public void resetState() {
        state = false;
    }

}
