/*
 * Extends the single-device unlock request with a leader IP and a set of secondary IPs, and
 * reports its own request path instead of the parent's.
 */
package com.amazon.aws.awsie.snowball.controller.model;

import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
public class UnlockSnowballClusterRequest extends UnlockSnowballRequest {

    public static final String REQUEST_PATH = "UnlockSnowballCluster";
    
    private String leaderIp;
    
    private Set<String> secondarySnowballIps;

    @Override
    public String getRequestPath() {
        return REQUEST_PATH;
    }
    
}
