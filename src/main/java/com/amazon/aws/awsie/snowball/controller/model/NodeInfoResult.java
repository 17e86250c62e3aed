/*
 * Describes one node by its id and whether it is AVAILABLE or REMOVED; setters return this so a
 * result can be built in one expression.
 */
package com.amazon.aws.awsie.snowball.controller.model;

public class NodeInfoResult {
    private String nodeId;

    public static enum NodeState {
        AVAILABLE,
        REMOVED
    }
    private NodeState nodeState;

    public NodeInfoResult setNodeId(String nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    public NodeInfoResult setNodeState(NodeState nodeState) {
        this.nodeState = nodeState;
        return this;
    }

    public String getNodeId() {
        return nodeId;
    }

    public NodeState getNodeState() {
        return nodeState;
    }
}
