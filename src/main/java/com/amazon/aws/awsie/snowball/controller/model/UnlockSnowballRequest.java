/*
 * Request body for the UnlockSnowball path. Lombok generates getters, chaining setters that return
 * this, and equals and hashCode over all three fields.
 */
package com.amazon.aws.awsie.snowball.controller.model;

import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
@EqualsAndHashCode
public class UnlockSnowballRequest implements SnowballControllerRequest {

    public static final String REQUEST_PATH = "UnlockSnowball";
    
    private String encryptedPayloadB64;
    private Map<String, String> tpmEncryptedKeyMap;
    /**
     * This is a boxed Boolean, so it stays null, not false, when never set.
     */
    private Boolean disableVirtualMachines;
    
    @Override
    public String getRequestPath() {
        return REQUEST_PATH;
    }

}
