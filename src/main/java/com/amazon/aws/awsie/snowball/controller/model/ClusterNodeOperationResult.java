/*
 * Carries the outcome of an operation on one cluster node as a SUCCESS or FAILED status; the
 * setter returns this so calls can chain.
 */
package com.amazon.aws.awsie.snowball.controller.model;

import lombok.experimental.Accessors;

@Accessors(chain = true)
public class ClusterNodeOperationResult {
    public static enum NodeStatus {
        SUCCESS,
        FAILED,
    }
    private NodeStatus status;

    public ClusterNodeOperationResult setStatus(NodeStatus status) {
        this.status = status;
        return this;
    }

    public NodeStatus getStatus() {
        return status;
    }
}
