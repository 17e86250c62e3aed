/*
 * Contract for repairing a work item's path, where deleting defaults to a no-op.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.repair;

public interface DataRepairer
{
    void repair(RepairTaskWorkItem repairTaskWorkItem);

    default void delete(RepairTaskWorkItem repairTaskWorkItem)
    {

    }
}
