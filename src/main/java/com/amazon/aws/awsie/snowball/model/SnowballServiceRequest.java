/*
 * Empty abstract base type that request classes can extend.
 */
package com.amazon.aws.awsie.snowball.model;

public abstract class SnowballServiceRequest {
}
