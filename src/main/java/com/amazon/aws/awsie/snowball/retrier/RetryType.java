/*
 * CONSTANT sleeps the base interval each time; EXPONENTIAL doubles it up to the cap.
 */
package com.amazon.aws.awsie.snowball.retrier;

public enum RetryType {
    CONSTANT, EXPONENTIAL
}
