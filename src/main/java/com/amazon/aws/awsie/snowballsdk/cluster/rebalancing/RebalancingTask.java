/*
 * Holds one planned move: a volume, its source node and its destination node, which may be null.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.rebalancing;

import com.aws.snowball.persistence.metadatastorage.model.Volume;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@AllArgsConstructor
@Accessors(fluent = true)
class RebalancingTask  {
    private Volume volume;
    private String src;
    private String dst;

}
