/*
 * Asks for node information within the cluster named by clusterId, routed under the NodeInfo path;
 * clusterId is null until set.
 */
package com.amazon.aws.awsie.snowball.controller.model;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Accessors(chain = true)
public class NodeInfoRequest implements SnowballControllerRequest {
    public static final String REQUEST_PATH = "NodeInfo";
    @Override
    public String getRequestPath() {
        return REQUEST_PATH;
    }


    @Getter
    @Setter
    private String clusterId;

}
