package com.amazon.aws.awsie.snowball.controller.model;

/**
 * A request for {@link #REQUEST_PATH}, removing the node with the given id.
 */
public class RemoveNodeRequest implements SnowballControllerRequest {

    public static final String REQUEST_PATH = "RemoveNode";

    /**
     * Stays null until setNodeId is called; nothing here rejects a null or empty id.
     */
    private String nodeId;

    @Override
    public String getRequestPath() {
        return REQUEST_PATH;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

}
