package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Sensitive;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@XmlName(value = "RefreshAccessTokenRequest")
@XmlNamespace(value = "https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class RefreshAccessTokenRequest implements Comparable<RefreshAccessTokenRequest> {

    /**
     * The hostname of the calling device.
     */
    private String hostname;

    /**
     * The push notification token of the device.
     */
    private String deviceToken;

    /**
     * The push notification platform, one of the PushNotificationPlatformType constants.
     */
    private String pushNotificationPlatform;

    /**
     * A refresh token.
     */
    private String refreshToken;

    /**
     * Gets the value of the hostname property of this object. This value represents the hostname of the calling device.
     * 
     * @return The hostname of the calling device.
     **/
    @MinLength(value = 1)
    @MaxLength(value = 255)
    public String getHostname() {
        // If set, the annotations limit this to 1 to 255 characters.
        return hostname;
    }

    /**
     * Sets the value of the hostname property of this object.
     * 
     * @param hostname The value to assign to the hostname property
     **/
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * Gets the value of the deviceToken property of this object. This value represents the push notification token of
     * the device.
     * 
     * @return The push notification token of the device.
     **/
    @MinLength(value = 1)
    @MaxLength(value = 4096)
    public String getDeviceToken() {
        // If set, the annotations limit this to 1 to 4096 characters.
        return deviceToken;
    }

    /**
     * Sets the value of the deviceToken property of this object.
     * 
     * @param deviceToken The value to assign to the deviceToken property
     **/
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * Gets the value of the pushNotificationPlatform property of this object.
     * 
     * @return The push notification platform.
     **/
    public @EnumValues(value = {
    "UNSPECIFIED",
    "APNS",
    "APNS_SANDBOX",
    "GCM",
    "ADM"
    }) String getPushNotificationPlatform() {
        // The allowed names match the PushNotificationPlatformType constants. The field itself is
        // a plain String, so any value can be stored.
        return pushNotificationPlatform;
    }

    /**
     * Sets the value of the pushNotificationPlatform property of this object.
     * 
     * @param pushNotificationPlatform The value to assign to the pushNotificationPlatform property
     **/
    public void setPushNotificationPlatform(String pushNotificationPlatform) {
        // Stored as given. The enum and length limits on the getters are not checked in this
        // class.
        this.pushNotificationPlatform = pushNotificationPlatform;
    }

    /**
     * Gets the value of the refreshToken property of this object. This value represents a refresh token.
     * 
     * @return A refresh token.
     **/
    @Required
    @MinLength(value = 1)
    @MaxLength(value = 2048)
    public @Sensitive String getRefreshToken() {
        // The annotations limit this to 1 to 2048 characters.
        return refreshToken;
    }

    /**
     * Sets the value of the refreshToken property of this object.
     * 
     * @param refreshToken The value to assign to the refreshToken property
     **/
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public @Override int hashCode() {
        // Starts at 1 and adds each non-null field's hash, with int overflow wrapping. With only
        // refreshToken set to "a", the result is 1 + 97 = 98. Equal objects hash alike since
        // equals uses the same fields.
        int hashCode = 1;
        hashCode += getHostname() == null ? 0 : getHostname().hashCode();
        hashCode += getDeviceToken() == null ? 0 : getDeviceToken().hashCode();
        hashCode += getPushNotificationPlatform() == null ? 0 : getPushNotificationPlatform().hashCode();
        hashCode += getRefreshToken() == null ? 0 : getRefreshToken().hashCode();
        return hashCode;
    }

    public @Override boolean equals(Object obj) {
        // Delegates to compareTo, so requests are equal when each field pair is equal or both are
        // null. instanceof rejects null first.
        if (obj == this) return true;
        if (obj instanceof RefreshAccessTokenRequest) return compareTo((RefreshAccessTokenRequest)obj) == 0;
        return false;
    }

    public @Override int compareTo(RefreshAccessTokenRequest that) {
        int result = 0;
        // A null argument ranks this object first.
        if (that == null) return -1;
        if (that == this) return 0;

        RefreshAccessTokenRequest other = that;
        
        // Fields are compared in the order hostname, deviceToken, pushNotificationPlatform,
        // refreshToken, and the first difference decides.
        Object thisHostname = getHostname();
        Object otherHostname = other.getHostname();
        // The same reference, including both null, is a tie and moves on to the next field.
        if (thisHostname != otherHostname) {
            // A missing hostname sorts before any present one. The same holds for each later
            // field.
            if (thisHostname == null) return -1;
            if (otherHostname == null) return 1;
            if (thisHostname instanceof Comparable<?>) {
                @SuppressWarnings("unchecked")
                Comparable<? super Object> compare = (Comparable<? super Object>)thisHostname;
                result = compare.compareTo(otherHostname);
                if (result != 0) return result;
            } else if (!thisHostname.equals(otherHostname)) {
                int thisHash = thisHostname.hashCode();
                int otherHash = otherHostname.hashCode();
                if (thisHash < otherHash) return -1;
                if (thisHash > otherHash) return 1;
            }
        }

        Object thisDeviceToken = getDeviceToken();
        Object otherDeviceToken = other.getDeviceToken();
        if (thisDeviceToken != otherDeviceToken) {
            if (thisDeviceToken == null) return -1;
            if (otherDeviceToken == null) return 1;
            if (thisDeviceToken instanceof Comparable<?>) {
                @SuppressWarnings("unchecked")
                Comparable<? super Object> compare = (Comparable<? super Object>)thisDeviceToken;
                result = compare.compareTo(otherDeviceToken);
                if (result != 0) return result;
            } else if (!thisDeviceToken.equals(otherDeviceToken)) {
                int thisHash = thisDeviceToken.hashCode();
                int otherHash = otherDeviceToken.hashCode();
                if (thisHash < otherHash) return -1;
                if (thisHash > otherHash) return 1;
            }
        }

        Object thisPushNotificationPlatform = getPushNotificationPlatform();
        Object otherPushNotificationPlatform = other.getPushNotificationPlatform();
        if (thisPushNotificationPlatform != otherPushNotificationPlatform) {
            if (thisPushNotificationPlatform == null) return -1;
            if (otherPushNotificationPlatform == null) return 1;
            if (thisPushNotificationPlatform instanceof Comparable<?>) {
                @SuppressWarnings("unchecked")
                Comparable<? super Object> compare = (Comparable<? super Object>)thisPushNotificationPlatform;
                // Lexicographic by UTF-16 code unit, so "ADM" sorts before "APNS", and "APNS"
                // before "APNS_SANDBOX".
                result = compare.compareTo(otherPushNotificationPlatform);
                if (result != 0) return result;
            } else if (!thisPushNotificationPlatform.equals(otherPushNotificationPlatform)) {
                int thisHash = thisPushNotificationPlatform.hashCode();
                int otherHash = otherPushNotificationPlatform.hashCode();
                if (thisHash < otherHash) return -1;
                if (thisHash > otherHash) return 1;
            }
        }

        Object thisRefreshToken = getRefreshToken();
        Object otherRefreshToken = other.getRefreshToken();
        if (thisRefreshToken != otherRefreshToken) {
            if (thisRefreshToken == null) return -1;
            if (otherRefreshToken == null) return 1;
            if (thisRefreshToken instanceof Comparable<?>) {
                @SuppressWarnings("unchecked")
                Comparable<? super Object> compare = (Comparable<? super Object>)thisRefreshToken;
                result = compare.compareTo(otherRefreshToken);
                if (result != 0) return result;
            } else if (!thisRefreshToken.equals(otherRefreshToken)) {
                int thisHash = thisRefreshToken.hashCode();
                int otherHash = otherRefreshToken.hashCode();
                if (thisHash < otherHash) return -1;
                if (thisHash > otherHash) return 1;
            }
        }

        // Reached only when every field tied.
        return 0;
    }
}
