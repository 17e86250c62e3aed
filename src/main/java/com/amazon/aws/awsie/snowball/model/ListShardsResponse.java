package com.amazon.aws.awsie.snowball.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Value;

/**
 * One page of shards. An empty (or null) next token means this is the last page.
 */
@Value
@Builder
public class ListShardsResponse {
    private final List<ShardInfo> shardInfoList;
    private final String nextToken;

    public static ListShardsResponse fromProtobuf(final Snowball.ListShardsResponse response) {
        return ListShardsResponse.builder()
                .shardInfoList(response.getShardInfoList().stream()
                        .map(ShardInfo::fromProtobuf)
                        .collect(Collectors.toList()))
                .nextToken(response.getNextToken())
                .build();
    }
}
