/*
 * Checks that a Snowball device is reachable and version-compatible, then prints its status.
 * printStatus performs a handshake, compares the server version with this client's packaged
 * version when both are known, and prints server version, build, free and total space, the
 * client's own version and build, and the device IP. Finally it may prompt the user to upgrade,
 * comparing the local build with the latest client build the server reports.
 */
package com.amazon.aws.awsie.snowballclient.service.statusservice;

import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.HandshakeResult;
import com.amazon.aws.awsie.snowball.netty.SnowballClient;
import com.amazon.aws.awsie.snowball.netty.SnowballVersionChecker;
import com.amazon.aws.awsie.snowballclient.exception.StatusException;
import com.amazon.aws.awsie.snowballclient.logging.MessageDisplayer;
import com.amazon.aws.awsie.snowballclient.request.userservice.SnowballClientStatusRequest;
import com.amazon.aws.awsie.version.SnowballVersion;
import com.amazon.aws.awsie.version.SnowballVersionUtility;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class StatusService {
    private String snowballIp;
    private SnowballClient client;
    private MessageDisplayer displayer = new MessageDisplayer();
    private static final Logger logger = Logger.getLogger(StatusService.class);
    /**
     * Loaded once per instance from the packaged properties; its version and build are what get
     * printed as the client's own.
     */
    private final SnowballVersion ciVersion = SnowballVersionUtility.getVersion("sc", "com/amazon/aws/awsie/snowballclient/version/version.properties");

    public StatusService(SnowballClientStatusRequest req) throws SnowballServiceException {
        this.snowballIp = req.getSnowballIp();
        this.client = req.getClient();
    }

    public void printStatus() throws StatusException {
        HandshakeResult result;

        try {
            result = this.client.handShake();
            String serverVersion = result.getServerVersion();

            // The compatibility check is skipped when the server gives no version, and also when
            // the local version is null, which is logged at debug level.
            if (!StringUtils.isEmpty(serverVersion)){
                String clientVersion = SnowballVersionUtility.getVersion("sc",
                        "com/amazon/aws/awsie/snowballclient/version/version.properties").getVersion();

                if ( clientVersion == null ) {
                    logger.debug("Client version is null. This appears to be a dev environment?");
                } else {
                    new SnowballVersionChecker().withServerVersion(serverVersion).withClientVersion(clientVersion).check();
                }
            }
        } catch (Exception e) {
            // Every failure, handshake or version check, is wrapped in StatusException, so nothing
            // is printed unless the handshake and check both complete without throwing.
            throw new StatusException(e);
        }

        this.displayer.printStatus(result.getServerVersion(), result.getServerBuild(), result.getEmptySpace(),
                result.getTotalSpace(), ciVersion.getVersion(), ciVersion.getBuild(), this.snowballIp);

        // Uses the local build from ciVersion and the newest client build the handshake result
        // reports.
        this.displayer.promptToUpgradeClientIfUpdateIsAvailable(ciVersion.getBuild(), result.getLatestBuldaClientAvailable());
    }
}
