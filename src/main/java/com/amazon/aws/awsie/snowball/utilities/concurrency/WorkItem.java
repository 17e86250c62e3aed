package com.amazon.aws.awsie.snowball.utilities.concurrency;

/**
 * An interface for the work items used by the ProducerConsumerPriorityTaskExecutor.
 * It requires one method, isSentinel, which returns a boolean telling
 * whether the WorkItem is a Consumer killing WorkItem.
 */
public interface WorkItem {

    /**
     * A boolean which returns true if this WorkItem should kill the Consumer.
     *
     * @return True for WorkItems that should kill the consumer thread.
     */
    public boolean isSentinel();
}
