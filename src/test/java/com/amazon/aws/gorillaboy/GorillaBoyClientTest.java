/*
 * Exercises AWSGorillaBoyServiceClientImpl and AWSGorillaBoyServiceBatcherImpl for GetUser, with
 * ClientExample::serve answering the calls. It covers synchronous calls, futures, continuations,
 * and Envelope input and output. It also checks error handling: a modelled
 * EntityNotExistsException passes through unchanged, a GetUserCall with no dispatcher is refused,
 * and checked exceptions from the orchestrator arrive inside InternalFailure with the original as
 * cause.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.aws.gorillaboy.impl.GetUserCall;
import com.amazon.coral.envelope.Envelope;
import com.amazon.coral.service.Continuation;
import com.amazon.coral.service.InternalFailure;
import com.amazon.coral.service.Orchestrator;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GorillaBoyClientTest {

    /**
     * The cast gives the method reference its Orchestrator target type. According to the
     * assertions, serve answers u-1 with alice, u-2 with bob, and u-9 with
     * EntityNotExistsException.
     */
    private final AWSGorillaBoyServiceClient client = new AWSGorillaBoyServiceClientImpl((Orchestrator) ClientExample::serve);

    @Test
    void callReturnsResponseAndModelledExceptionUnchanged() {
        assertEquals("alice", client.newGetUserCall().call(ClientExample.getUser("u-1")).getUser().getUsername());
        EntityNotExistsException e = assertThrows(EntityNotExistsException.class,
                () -> client.newGetUserCall().call(ClientExample.getUser("u-9")));
        // The exception keeps the message that the service set.
        assertEquals("no user u-9", e.getMessage());
    }

    @Test
    void callAsyncWithFutureAndContinuation() throws Exception {
        Future<GetUserResponse> future = client.newGetUserCall().callAsync(ClientExample.getUser("u-2"));
        assertEquals("bob", future.get(5, TimeUnit.SECONDS).getUser().getUsername());

        CompletableFuture<Object> told = new CompletableFuture<>();
        // Both the success and the failure callback complete the same future, so one get waits for
        // whichever outcome arrives.
        client.newGetUserCall().callAsync(ClientExample.getUser("u-9"), new Continuation<GetUserResponse>() {
            public void complete(GetUserResponse result) {
                told.complete(result);
            }
            public void fail(Throwable error) {
                told.complete(error);
            }
        });
        assertInstanceOf(EntityNotExistsException.class, told.get(5, TimeUnit.SECONDS));
    }

    @Test
    void callWithEnvelopes() {
        // A raw JSON envelope using the request's field names is accepted by call in place of a
        // typed GetUserRequest.
        Envelope in = new Envelope("{\"UserId\":\"u-2\",\"AuthenticationToken\":\"t\"}");
        assertEquals("bob", client.newGetUserCall().call(in).getUser().getUsername());
        // callEnvelope returns the reply unparsed; read turns it into a GetUserResponse.
        Envelope out = client.newGetUserCall().callEnvelope(ClientExample.getUser("u-1"));
        assertEquals("alice", out.read(GetUserResponse.class).getUser().getUsername());
    }

    @Test
    void batchHoldsCallsUntilSubmitted() throws Exception {
        AWSGorillaBoyServiceBatcherImpl batcher = new AWSGorillaBoyServiceBatcherImpl(ClientExample::serve);
        batcher.startBatch();
        Future<GetUserResponse> first = batcher.newGetUserCall().callAsync(ClientExample.getUser("u-1"));
        Future<GetUserResponse> second = batcher.newGetUserCall().callAsync(ClientExample.getUser("u-2"));
        // Calls made after startBatch are held, so neither future completes until submitBatch
        // sends them.
        assertFalse(first.isDone() || second.isDone());
        batcher.submitBatch();
        assertEquals("alice", first.get(5, TimeUnit.SECONDS).getUser().getUsername());
        assertEquals("bob", second.get(5, TimeUnit.SECONDS).getUser().getUsername());
    }

    @Test
    void callWithoutDispatcherIsRefused() {
        GetUserRequest request = ClientExample.getUser("u-1");
        // A GetUserCall built with no arguments has no dispatcher. call throws
        // IllegalStateException directly, callAsync wraps the same exception in InternalFailure,
        // and passing null to the constructor is rejected immediately.
        assertThrows(java.lang.IllegalStateException.class, () -> new GetUserCall().call(request));
        InternalFailure f = assertThrows(InternalFailure.class, () -> new GetUserCall().callAsync(request));
        assertInstanceOf(java.lang.IllegalStateException.class, f.getCause());
        assertThrows(IllegalArgumentException.class, () -> new GetUserCall(null));
    }

    @Test
    void checkedFailureBecomesInternalFailureWithItsCause() {
        IOException down = new IOException("service down");
        // The lambda throws a checked IOException. The assertion below requires that exact
        // instance as the cause, not a copy or a wrapper.
        AWSGorillaBoyServiceClient failing = new AWSGorillaBoyServiceClientImpl((Orchestrator) (s, o, in) -> {
            throw down;
        });
        InternalFailure f = assertThrows(InternalFailure.class,
                () -> failing.newGetUserCall().call(ClientExample.getUser("u-1")));
        assertSame(down, f.getCause());
    }

    @Test
    void interruptFlagKept() {
        AWSGorillaBoyServiceClient interrupted = new AWSGorillaBoyServiceClientImpl((Orchestrator) (s, o, in) -> {
            throw new InterruptedException();
        });
        try {
            InternalFailure f = assertThrows(InternalFailure.class,
                    () -> interrupted.newGetUserCall().call(ClientExample.getUser("u-1")));
            assertInstanceOf(InterruptedException.class, f.getCause());
            // When the client wraps an InterruptedException, it sets the thread's interrupt flag
            // again so callers can still see it.
            assertTrue(Thread.currentThread().isInterrupted());
        } finally {
            // Clears the flag the client set, so it does not carry over into later tests on this
            // thread.
            Thread.interrupted();
        }
    }
}
