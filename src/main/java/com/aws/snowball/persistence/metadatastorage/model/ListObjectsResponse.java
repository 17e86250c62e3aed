/*
 * Builds one listing page from a protobuf response: the common prefixes are copied into a new
 * ArrayList, each object metadata entry is converted in order by
 * GetObjectMetadataFullResponse.fromProtobuf, and the next marker is taken as it stands.
 */
package com.aws.snowball.persistence.metadatastorage.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Value;

/**
 * One page of a listing. An empty next marker means this is the last page.
 */
@Value
public class ListObjectsResponse {
    private final List<String> commonPrefixes;
    private final List<GetObjectMetadataFullResponse> snowballFiles;
    private final String nextMarker;

    public static ListObjectsResponse fromProtobuf(final Snowball.Response response) {
        // The protobuf string getter never returns null, so nextMarker is never null here.
        return new ListObjectsResponse(new ArrayList<>(response.getCommonPrefixesList()),
                response.getObjectMetadataList().stream()
                        .map(GetObjectMetadataFullResponse::fromProtobuf)
                        .collect(Collectors.toList()),
                response.getNextMarker());
    }
}
