/*
 * Holds the five push notification platform names as string constants and returns them from
 * values(), in the same order as the values RefreshAccessTokenRequest accepts for its platform
 * field.
 */
package com.amazon.aws.gorillaboy;

public class PushNotificationPlatformType {
    
    public static final String UNSPECIFIED = "UNSPECIFIED";
    
    public static final String APNS = "APNS";
    
    public static final String APNS_SANDBOX = "APNS_SANDBOX";
    
    public static final String GCM = "GCM";
    
    public static final String ADM = "ADM";
    
    /**
     * Throws even when reached through reflection, so the class serves only as a holder of
     * constants.
     */
    private PushNotificationPlatformType() {
        throw new UnsupportedOperationException();
    }
    
    private static final String[] values = {
        UNSPECIFIED,
        APNS,
        APNS_SANDBOX,
        GCM,
        ADM
    };
    
    public static String[] values() {
        return values;
    }
}
