/*
 * Declares an empty result type with no fields or behavior of its own.
 */
package com.amazon.aws.awsie.snowball.model;

public class ListBucketObjectResult {
}
