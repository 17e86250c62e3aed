/*
 * Carries one repair request: the path, the nodes holding healthy shards, the volume, a sentinel
 * flag and a completion listener. Items are built through the Lombok builder, and only the
 * listener can change after construction.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.repair;

import com.amazon.aws.awsie.snowball.utilities.concurrency.AsyncNotificationListener;
import com.amazon.aws.awsie.snowball.utilities.concurrency.WorkItem;
import com.aws.snowball.persistence.metadatastorage.model.Volume;

import java.beans.ConstructorProperties;
import java.util.Set;

import lombok.Builder;
import lombok.EqualsAndHashCode;

/**
 * Equality and hash use only the path, the healthy-node set and the sentinel flag. Two items for
 * the same path and nodes are equal whatever their volume or listener.
 */
@EqualsAndHashCode(exclude = {"volume", "listener"})
public class RepairTaskWorkItem implements WorkItem
{
    private String pathToRepair;
    private Set<String> nodesWithHealthyShards;
    private Volume volume;
    private boolean isSentinel;

    private AsyncNotificationListener<RepairTaskWorkItem> listener;

    @Builder
    @ConstructorProperties({"pathToRepair", "nodesWithHealthyShards", "volume", "isSentinel", "listener"})
    RepairTaskWorkItem(String pathToRepair, Set<String> nodesWithHealthyShards, Volume volume, boolean isSentinel,
            AsyncNotificationListener<RepairTaskWorkItem> listener)
    {
        this.pathToRepair = pathToRepair;
        this.nodesWithHealthyShards = nodesWithHealthyShards;
        this.volume = volume;
        this.isSentinel = isSentinel;
        this.listener = listener;
    }

    public String pathToRepair()
    {
        return pathToRepair;
    }

    public Set<String> nodesWithHealthyShards()
    {
        return nodesWithHealthyShards;
    }

    public Volume volume()
    {
        return volume;
    }

    public boolean isSentinel()
    {
        return isSentinel;
    }

    public AsyncNotificationListener<RepairTaskWorkItem> listener()
    {
        return listener;
    }

    // Replaces the listener and returns this for chaining. Because the listener is excluded from
    // equality, the item's hash stays the same after the call.
    public RepairTaskWorkItem listener(AsyncNotificationListener<RepairTaskWorkItem> listener)
    {
        this.listener = listener;
        return this;
    }

}
