package com.amazon.aws.awsie.snowball.controller;

import com.amazon.aws.awsie.snowball.controller.exceptions.SnowballControllerClientException;
import com.amazon.aws.awsie.snowball.controller.exceptions.SnowballControllerServiceException;
import com.amazon.aws.awsie.snowball.controller.model.AddNodeRequest;
import com.amazon.aws.awsie.snowball.controller.model.ClusterNodeOperationResult;
import com.amazon.aws.awsie.snowball.controller.model.GetCredentialsRequest;
import com.amazon.aws.awsie.snowball.controller.model.GetCredentialsResult;
import com.amazon.aws.awsie.snowball.controller.model.GetPeerPropertiesRequest;
import com.amazon.aws.awsie.snowball.controller.model.GetPeerPropertiesResult;
import com.amazon.aws.awsie.snowball.controller.model.GetServiceStatusRequest;
import com.amazon.aws.awsie.snowball.controller.model.GetServiceStatusResult;
import com.amazon.aws.awsie.snowball.controller.model.GetStorageStatusRequest;
import com.amazon.aws.awsie.snowball.controller.model.GetStorageStatusResult;
import com.amazon.aws.awsie.snowball.controller.model.GetUnlockStatusRequest;
import com.amazon.aws.awsie.snowball.controller.model.GetUnlockStatusResult;
import com.amazon.aws.awsie.snowball.controller.model.LogStatusResult;
import com.amazon.aws.awsie.snowball.controller.model.NodeInfoRequest;
import com.amazon.aws.awsie.snowball.controller.model.NodeInfoResult;
import com.amazon.aws.awsie.snowball.controller.model.RemoveNodeRequest;
import com.amazon.aws.awsie.snowball.controller.model.ServiceLogRequest;
import com.amazon.aws.awsie.snowball.controller.model.SetTimeRequest;
import com.amazon.aws.awsie.snowball.controller.model.UnlockSnowballClusterRequest;
import com.amazon.aws.awsie.snowball.controller.model.UnlockSnowballRequest;
import com.amazon.aws.awsie.snowball.controller.model.UnlockSnowballResult;
import com.amazon.aws.awsie.snowball.controller.model.UpdateVMNetworkConfigRequest;
import com.amazon.aws.awsie.snowball.controller.model.UpdateVMNetworkConfigResult;
import com.amazon.aws.awsie.snowball.controller.model.WritePeerPropertiesRequest;

/**
 * The two checked exceptions split failures by where they arise. In SnowballControllerClient, a
 * transport-level HttpClientException becomes SnowballControllerClientException. An error status
 * from the device (HttpServiceException) becomes SnowballControllerServiceException, which carries
 * the status code, the raw error body and, when that body parses, an ErrorResponse. Callers that
 * catch only one type will let the other through. The mutating cluster and unlock calls
 * (unlockSnowball, unlockSnowballCluster, addNode, removeNodeFromCluster) are sent with retries
 * switched off, so a failed attempt reaches the caller once instead of being sent again. Every
 * other call keeps the request's default retry setting. setTimeOnPeerNode and writePeerProperties
 * return nothing, but they still throw when the device answers with an error. getEndpoint performs
 * no request; it only reports the end point the client was built with.
 */
public interface SnowballController {

    /**
     * Unlocks an AWS Snowball device.
     *
     * @param request UnlockSnowballRequest with the unlock parameters
     * @return UnlockSnowballResult with unlock information
     * @throws SnowballControllerClientException
     * @throws SnowballControllerServiceException
     */
    UnlockSnowballResult unlockSnowball(UnlockSnowballRequest request) throws SnowballControllerClientException, SnowballControllerServiceException;

    /**
     * Unlocks an AWS Snowball Cluster.
     *
     * @param request UnlockSnowballClusterRequest with the cluster unlock parameters
     * @return UnlockSnowballResult with unlock information
     * @throws SnowballControllerClientException
     * @throws SnowballControllerServiceException
     */
    UnlockSnowballResult unlockSnowballCluster(UnlockSnowballClusterRequest request) throws SnowballControllerClientException, SnowballControllerServiceException;

    /**
     * Gets the device unlock status
     *
     * @param request GetUnlockStatusRequest request parameters
     * @return GetUnlockStatusResult device unlock details
     * @throws SnowballControllerClientException
     * @throws SnowballControllerServiceException
     */
    GetUnlockStatusResult getUnlockStatus(GetUnlockStatusRequest request) throws SnowballControllerClientException, SnowballControllerServiceException;

    /**
     * Gets the AWS Snowball services and devices status
     *
     * @param request GetServiceStatusRequest with the request parameters
     * @return GetServiceStatusResult result containing the status of the requested services or devices
     * @throws SnowballControllerServiceException
     * @throws SnowballControllerClientException
     */
    GetServiceStatusResult getServiceStatus(GetServiceStatusRequest request) throws SnowballControllerServiceException, SnowballControllerClientException;

    /**
     * Updates the VM network configuration
     *
     * @param request UpdateVMNetworkConfigRequest with the network configuration to update
     * @return UpdateVMNetworkConfigResult with the updated network configuration
     * @throws SnowballControllerClientException
     * @throws SnowballControllerServiceException
     */
    UpdateVMNetworkConfigResult updateVmNetworkConfig(UpdateVMNetworkConfigRequest request) throws SnowballControllerClientException, SnowballControllerServiceException;

    /**
     * Downloads the AWS Snowball services device logs
     *
     * @param request ServiceLogRequest with the parameters of the logs to return
     * @return LogStatusResult
     * @throws SnowballControllerClientException
     * @throws SnowballControllerServiceException
     */
    LogStatusResult downloadLogs(ServiceLogRequest request) throws SnowballControllerClientException, SnowballControllerServiceException;

    /**
     * Gets the AWS Snowball credentials
     *
     * @param request GetCredentialsRequest with the parameters
     * @return GetCredentialsResult
     * @throws SnowballControllerClientException
     * @throws SnowballControllerServiceException
     */
    GetCredentialsResult getCredentials(GetCredentialsRequest request) throws SnowballControllerClientException, SnowballControllerServiceException;

    /**
     * Retrieves the storage status of the AWS Snowball device
     *
     * @param request GetStorageStatusRequest with any parameters
     * @return GetStorageStatusResult with storage information
     * @throws SnowballControllerServiceException
     * @throws SnowballControllerClientException
     */
    GetStorageStatusResult getStorageStatus(GetStorageStatusRequest request) throws SnowballControllerServiceException, SnowballControllerClientException;

    /**
     * Adds a node to a snowball cluster.
     *
     * @param request AddNodeRequest request parameters
     * @return ClusterNodeOperationResult
     * @throws SnowballControllerServiceException
     * @throws SnowballControllerClientException
     */
    ClusterNodeOperationResult addNode(AddNodeRequest request) throws SnowballControllerServiceException, SnowballControllerClientException;

    /**
     * Get the base end point of the client
     *
     * @return the end point
     */
    String getEndpoint();

    /**
     * Removes a snowball from the cluster.
     *
     * @param request RemoveNodeRequest with required node information
     * @return ClusterNodeOperationResult
     * @throws SnowballControllerClientException
     * @throws SnowballControllerServiceException
     */
    ClusterNodeOperationResult removeNodeFromCluster(RemoveNodeRequest request) throws SnowballControllerClientException, SnowballControllerServiceException;

    /**
     * Performs the cluster peer handshake with a node.
     *
     * @param request NodeInfoRequest
     * @return NodeInfoResult
     * @throws SnowballControllerClientException
     * @throws SnowballControllerServiceException
     */
    NodeInfoResult clusterPeerHandshake(NodeInfoRequest request) throws SnowballControllerClientException, SnowballControllerServiceException;

    /**
     * Sets the time on a peer node
     *
     * @param request SetTimeRequest with the required parameters
     * @throws SnowballControllerServiceException
     * @throws SnowballControllerClientException
     */
    void setTimeOnPeerNode(SetTimeRequest request) throws SnowballControllerServiceException, SnowballControllerClientException;

    /**
     * Returns the properties of the peer.
     *
     * @param request GetPeerPropertiesRequest
     * @return GetPeerPropertiesResult with the peer's properties.
     * @throws SnowballControllerClientException
     * @throws SnowballControllerServiceException
     */
    GetPeerPropertiesResult getPeerProperties(GetPeerPropertiesRequest request) throws SnowballControllerClientException, SnowballControllerServiceException;

    /**
     * Writes Peer Properties to peer nodes.
     *
     * @param request WritePeerPropertiesRequest
     * @throws SnowballControllerClientException
     * @throws SnowballControllerServiceException
     */
    void writePeerProperties(WritePeerPropertiesRequest request) throws SnowballControllerClientException, SnowballControllerServiceException;
}
