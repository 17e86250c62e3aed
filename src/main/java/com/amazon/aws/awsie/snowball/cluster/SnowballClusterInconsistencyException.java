/*
 * Exception carrying only a message; as a subtype of SnowballServiceException it is caught by any
 * handler for that type.
 */
package com.amazon.aws.awsie.snowball.cluster;

import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;

public class SnowballClusterInconsistencyException  extends SnowballServiceException {

    private static final long serialVersionUID = 1573201455055525829L;

    public SnowballClusterInconsistencyException(String msg) {
        super(msg);
    }
}
