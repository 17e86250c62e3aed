/*
 * Callback contract for receiving published objects; notify may throw SnowballClientException.
 */
package com.amazon.aws.awsie.snowballclient.logging;

import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;

public interface Observer<T> {
    void notify(T objectToObserve) throws SnowballClientException;
}
