package com.amazon.aws.awsie.snowball.model;

import lombok.Value;

/**
 * One page of the objects under an ARN: start after nextMarker (null for the first page), at most
 * maxSize entries.
 */
@Value
public class ListChildrenRequest {
    private final String arn;
    private final String nextMarker;
    private final int maxSize;
}
