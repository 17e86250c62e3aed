package com.amazon.aws.awsie.snowball.model;

import com.aws.snowball.persistence.metadatastorage.model.GetObjectMetadataFullResponse;

import java.util.List;

import lombok.Value;

/**
 * One page of a listing: the common prefixes (folders), the objects, and the marker of the next
 * page (empty when this is the last one).
 */
@Value
public class ListChildrenResponse {
    private final List<String> commonPrefixes;
    private final List<GetObjectMetadataFullResponse> snowballFiles;
    private final String nextMarker;
}
