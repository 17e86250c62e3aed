package com.aws.snowball.concurrent.task;

import com.amazon.aws.awsie.snowball.utilities.concurrency.AsyncNotificationListener;
import com.amazon.aws.snowball.metrics.MetricsClient;
import com.amazon.aws.snowball.metrics.NullMetricsClient;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.experimental.Accessors;

import org.apache.log4j.Logger;

/**
 * Task implementation whose constructor arguments can be used to implement
 * a basic commonly used task methods. This implementation support a
 * simple Runnable injection for task execution.
 * <p/>
 * This class can be used to compose the basic methods such as supplying: a pre-condition,
 * listener of success or failure, track metrics for success, failure or latency.
 */
@EqualsAndHashCode(of = "name")
@AllArgsConstructor
@Builder
@Accessors(fluent = true)
public class RunnableTask implements Task {

    private static final Logger log = Logger.getLogger( RunnableTask.class );

    /**
     * Equality and hash code use only this name, so tasks with the same name are equal.
     */
    @Getter
    private final String name;

    private final Runnable runnable;

    /**
     * Defaults to a pre-condition that is always satisfied.
     */
    @NonNull
    @Builder.Default
    private Supplier<Boolean> preCondition = () -> true;

    @NonNull
    @Builder.Default
    private AsyncNotificationListener listener = AsyncNotificationListener.builder().build();

    @NonNull
    @Builder.Default
    private MetricsClient metricsClient = new NullMetricsClient();

    /**
     * Execute the task and insert metrics, notify listener of success or failure.
     * Any exception thrown by the task is logged, counted as a failure and reported
     * to the listener.
     */
    @Override
    public void run() {
        // Only Exception is caught, so an Error escapes run, though the latency metric is still
        // recorded.
        try {
            this.runTarget();
        } catch (Exception ex) {
            log.error( "Exception occurred while executing " + this.name , ex );
            this.metricsClient.putValue( this.name + ":Failure", 1, MetricsClient.Unit.Count );
            // Kept separate so a failing onFailure does not escape run. It is counted under its
            // own metric.
            try {
                this.listener.onFailure();
            } catch ( Exception e ) {
                this.metricsClient.putValue( this.name + ":listener:Failure", 1, MetricsClient.Unit.Count );
                log.error( "Exception occurred while listener.onFailure for task " + this.name, e );
            }
        }
    }

    /**
     * Run the wrapped runnable only if {@code preCondition.get()} is satisfied,
     * otherwise skip it. Records success and latency metrics and notifies the
     * listener of success.
     */
    private void runTarget() throws RuntimeException {
        // A skipped task records no metrics and notifies no listener. If the pre-condition throws,
        // the task counts as a failure with no latency.
        if (!preCondition.get()) {
            log.debug( "Task execution ignored for " + name );
            return;
        }
        log.info( "Task execution started for " + name );
        long startTimeNanos = System.nanoTime();
        try {
             this.runnable.run();
            this.metricsClient.putValue( this.name + ":Success", 1, MetricsClient.Unit.Count );
            // If onSuccess throws, run also counts a failure and calls onFailure, after success
            // was already counted.
            this.listener.onSuccess();
        } finally {
            // Recorded in finally, so failures report latency too. It is truncated, so 1,999,999
            // ns becomes 1 ms.
            long elapsedTimeInMs = TimeUnit.NANOSECONDS.toMillis( System.nanoTime() - startTimeNanos );
            log.info( String.format("Task execution finished for %s in time %dms", this.name, elapsedTimeInMs) );
            this.metricsClient.putValue( this.name + ":Latency",  elapsedTimeInMs, MetricsClient.Unit.Milliseconds );
        }
    }

}
