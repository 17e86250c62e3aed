/*
 * Compares a client version and a server version, each a dotted list of integers, both set through
 * the chained setters before check is called. check parses both and stops early with only a logged
 * error if either string fails to parse. It then compares the arrays component by component and
 * throws a VERSION_MISMATCH service exception, after printing the server version to stderr, when
 * the server is ahead.
 */
package com.amazon.aws.awsie.snowball.netty;

import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.pb.Snowball;

import org.apache.log4j.Logger;

/**
 * Used by Snowball clients to compare the server version with the client
 * library version.
 * 
 */
public final class SnowballVersionChecker {

    private final Logger logger = Logger.getLogger(SnowballVersionChecker.class);
    private String clientVersion;
    private String serverVersion;

    public SnowballVersionChecker withClientVersion(final String clientVersion) {
        logger.debug("Client version: " + clientVersion);
        this.clientVersion = clientVersion;
        return this;
    }

    public SnowballVersionChecker withServerVersion(final String serverVersion) {
        logger.debug("Server version: " + serverVersion);
        this.serverVersion = serverVersion;
        return this;
    }

    /**
     * Splits on literal dots and parses each trimmed fragment, e.g. "1. 2.10" gives {1, 2, 10}; an
     * empty fragment such as in "1..2" throws NumberFormatException.
     */
    private static int[] toIntArray(final String version) {
        String[] fragments = version.split("\\.");
        int[] result = new int[fragments.length];
        for (int i = 0; i < fragments.length; i++) {
            result[i] = Integer.parseInt(fragments[i].trim());
        }
        return result;
    }

    /*
     * Throws a version mismatch when the server version is newer than the client version
     * or has a different number of components. Unparseable versions are only logged.
     */
    @SuppressWarnings("OCUnusedThrowsDeclarationInspection")
    public void check() throws SnowballClientException, SnowballServiceException {

        int[] clientVersionArr;
        try {
            clientVersionArr = SnowballVersionChecker.toIntArray(this.clientVersion);
        } catch (NumberFormatException e) {
            logger.error("Failed to parse client version: " + this.clientVersion, e);
            // A parse failure skips the whole comparison, so the client proceeds as if the
            // versions matched.
            return;
        }

        int[] serverVersionArr;
        try {
            serverVersionArr = SnowballVersionChecker.toIntArray(this.serverVersion);
        } catch (NumberFormatException e) {
            logger.error("Failed to parse server version: " + this.serverVersion, e);
            return;
        }

        // Component counts must agree, so client "1.2" against server "1.2.0" is a mismatch even
        // though the values read the same.
        if (clientVersionArr.length != serverVersionArr.length) {
            System.err.printf("Snowball appliance version: %s%n", this.serverVersion);
            throw new SnowballServiceException().withErrorCode(Snowball.ErrorCode.VERSION_MISMATCH);
        }

        // The first differing component decides: client 2.0 against server 1.5 stops at 2 > 1 and
        // passes, while client 1.4 against server 1.5 throws at 4 < 5; equal arrays pass.
        for (int i = 0; i < serverVersionArr.length; i++) {
            if (clientVersionArr[i] > serverVersionArr[i]) {
                break;
            } else if (clientVersionArr[i] < serverVersionArr[i]) {
                System.err.printf("Snowball appliance version: %s %n", serverVersion);
                throw new SnowballServiceException().withErrorCode(Snowball.ErrorCode.VERSION_MISMATCH);
            }
        }
    }

}
