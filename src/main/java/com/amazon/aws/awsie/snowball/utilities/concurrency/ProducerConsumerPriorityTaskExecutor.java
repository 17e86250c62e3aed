package com.amazon.aws.awsie.snowball.utilities.concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

/**
 * Runs one consumer task and feeds registered producers to the producer pool, highest priority
 * first.
 */
@Slf4j
public class ProducerConsumerPriorityTaskExecutor<T extends WorkItem> implements Runnable {
    private final ExecutorService producerExecutor;
    private final ExecutorService consumerExecutor;
    private final PriorityBlockingQueue<ProducerWithPriority<T>> producers;
    private final Consumer<T> workItemConsumer;

    /**
     * Constructs a Producer-Consumer Priority Task Executor for the given configuration.
     *
     * @param workItemConsumer The Consumer.
     * @param producerThreadPoolSize The number of Producer threads in the pool.
     * @param consumerThreadPoolSize The number of Consumer thread in the pool.
     * @param producersQueueSize The size of the Producers queue.
     */
    public ProducerConsumerPriorityTaskExecutor(Consumer<T> workItemConsumer,
            int producerThreadPoolSize,
            int consumerThreadPoolSize,
            int producersQueueSize) {
        this.workItemConsumer = workItemConsumer;
        this.producerExecutor = BlockingExecutors.newFixedThreadPool(producerThreadPoolSize, "ProducerThread");
        this.consumerExecutor = BlockingExecutors.newFixedThreadPool(consumerThreadPoolSize, "ConsumerThread");
        // The size is only an initial capacity; the queue is unbounded, so put never blocks.
        this.producers = new PriorityBlockingQueue<>(producersQueueSize);
    }

    /**
     *
     * @param producer Work item producer.
     */
    public void registerProducer(Producer<T> producer) {
        registerProducer(producer, 5);
    }

    /**
     *
     * @param producer Work item producer.
     * @param priority Producer priority.
     */
    public void registerProducer(Producer<T> producer, int priority) {
        // Every entry gets seqNumber 1, so entries with equal priority compare equal and leave the
        // queue in no set order.
        ProducerWithPriority<T> producerWithPriority = new ProducerWithPriority<>(producer, priority, 1);
        // Drops an equal entry, meaning the same producer at the same priority, so that pair is
        // queued only once. The same producer at another priority stays queued.
        producers.remove(producerWithPriority);
        log.info("Submitting producer: " + producer);
        producers.put(producerWithPriority);
    }

    @Override
    public void run() {
        // Only one consumer task is submitted, whatever the consumer pool size.
        consumerExecutor.submit(this.workItemConsumer);
        while (true) {
            try {
                // take waits for a registration, and submit waits while the producer pool is
                // saturated. A taken producer is removed, so each registration runs once.
                producerExecutor.submit(producers.take().getProducer());
            }
            catch (InterruptedException e) {
                // An interrupt is the only way out of this loop.
                log.warn("ProducerConsumerPriorityTaskExecutor interrupted.", e);
                break;
            }
            catch (Exception ex) {
                // Any other failure is logged and the loop carries on.
                log.error("Exception occurred while submitting a Producer from queue: " + producers, ex);
            }
        }
    }

    /**
     * Attempts to stop all actively executing queue tasks and halts processing of waiting tasks.
     * This method does not wait for actively executing tasks to terminate.
     */
    public void shutDownNow() {
        // Submissions made after shutdown are dropped by the rejection handler. run still waits in
        // take until its own thread is interrupted.
        producers.clear();
        producerExecutor.shutdownNow();
        consumerExecutor.shutdownNow();
    }

    /**
     * Exists to hold a reference to a Producer and the relative priority.
     * Equality considers only the producer and the priority.
     */
    @AllArgsConstructor
    @Getter
    @EqualsAndHashCode(exclude = "seqNumber")
    private static class ProducerWithPriority<T extends WorkItem> implements Comparable<ProducerWithPriority> {
        private Producer<T> producer;
        private int priority;
        private int seqNumber;

        /**
         * Compares this object with the specified object for order. Returns a
         * negative integer, zero, or a positive integer as this object is less
         * than, equal to, or greater than the specified object.
         *
         * @param that the object to be compared.
         * @return a negative integer, zero, or a positive integer as this object
         * is less than, equal to, or greater than the specified object.
         */
        @Override
        public int compareTo(ProducerWithPriority that) {
            // The order is reversed so the larger priority sorts to the head, e.g. 9 is taken
            // before 5.
            int comparePriority = that.priority - this.priority;
            if (comparePriority == 0) {
                return that.seqNumber - this.seqNumber;
            }
            else {
                return comparePriority;
            }
        }
    }

}
