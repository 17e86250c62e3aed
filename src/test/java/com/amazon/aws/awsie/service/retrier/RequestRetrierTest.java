package com.amazon.aws.awsie.service.retrier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

class RequestRetrierTest {

    private static RequestRetrier<String> failing(AtomicInteger calls, int failures, Exception failure) {
        RequestRetrierConfig config = new RequestRetrierConfig(RetryType.CONSTANT)
                .withMaxRetry(2).withRetryInterval(1L).withExceptionsToRetry(IOException.class);
        return new RequestRetrier<String>(config) {
            @Override
            protected String performRequest() throws Exception {
                if (calls.incrementAndGet() <= failures) {
                    throw failure;
                }
                return "ok";
            }
        };
    }

    @Test
    void retriesListedExceptionsUntilSuccess() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        assertEquals("ok", failing(calls, 2, new IOException("flaky")).performRequestAndRetry());
        assertEquals(3, calls.get());
    }

    @Test
    void givesUpAfterMaxRetryWithRequestExecutionException() {
        AtomicInteger calls = new AtomicInteger();
        IOException cause = new IOException("down");
        RequestExecutionException e = assertThrows(RequestExecutionException.class,
                () -> failing(calls, 10, cause).performRequestAndRetry());
        assertSame(cause, e.getCause());
        assertEquals(3, calls.get());
    }

    @Test
    void unlistedExceptionIsNotRetried() {
        AtomicInteger calls = new AtomicInteger();
        Exception cause = new InterruptedException("other");
        RequestExecutionException e = assertThrows(RequestExecutionException.class,
                () -> failing(calls, 10, cause).performRequestAndRetry());
        assertSame(cause, e.getCause());
        assertEquals(1, calls.get());
    }
}
