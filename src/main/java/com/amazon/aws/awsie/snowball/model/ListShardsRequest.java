package com.amazon.aws.awsie.snowball.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;

import lombok.Builder;
import lombok.Value;

/**
 * Lists the shards stored under a volume path; nextToken asks for the page after a previous one.
 */
@Value
@Builder
public class ListShardsRequest {
    private final String volumePath;
    private final String nextToken;

    public Snowball.Request.ListShards toProtoBuf() {
        Snowball.Request.ListShards.Builder builder = Snowball.Request.ListShards.newBuilder()
                .setVolumePath(volumePath);
        if (nextToken != null) {
            builder.setNextToken(nextToken);
        }
        return builder.build();
    }
}
