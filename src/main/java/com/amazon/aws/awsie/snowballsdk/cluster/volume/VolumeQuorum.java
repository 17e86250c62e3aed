/*
 * Holds the read and full quorum sizes for volumes. The constructor rejects any pair unless both
 * are positive and read does not exceed full, and the fields are final.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.volume;

import com.google.common.base.Preconditions;

public final class VolumeQuorum {
    private final int readQuorum;
    private final int fullQuorum;

    public VolumeQuorum(final int readQuorum, final int fullQuorum) {
        Preconditions.checkArgument(readQuorum > 0, "read quorum must be greater than 0");
        Preconditions.checkArgument(fullQuorum > 0, "full quorum must be greater than 0");
        // Equal values are accepted; for example, 3 and 3 pass.
        Preconditions.checkArgument(readQuorum <= fullQuorum,
            "read quorum must be less than or equal to full quorum");

        this.readQuorum = readQuorum;
        this.fullQuorum = fullQuorum;
    }

    public int getReadQuorum() {
        return readQuorum;
    }

    public int getFullQuorum() {
        return fullQuorum;
    }
}
