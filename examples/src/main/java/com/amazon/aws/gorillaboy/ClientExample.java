/*
 * Runs the generated service client on an in-process orchestrator, a method reference to serve
 * that answers requests from a fixed user table. The same orchestrator backs every call style
 * shown: a blocking call, an async call with a Future, an async call with a Continuation, JSON
 * envelopes in and out, and a batcher that holds calls until submitBatch. serve dispatches on the
 * operation name alone, casts the input to that operation's request type and returns a response or
 * throws.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.envelope.Envelope;
import com.amazon.coral.service.Continuation;
import com.amazon.coral.service.Orchestrator;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * The document-service client on an orchestrator that does the service's part here:
 * GetUser and GetUsersInGroup are answered from the request; an unknown user is the modelled
 * EntityNotExistsException.
 */
public final class ClientExample {

    /**
     * Map.of gives no iteration order, so the order of ids GetUsersInGroup returns can differ
     * between runs.
     */
    private static final Map<String, String> USERS = Map.of("u-1", "alice", "u-2", "bob");

    /**
     * The service argument is not used; only the operation name picks the branch.
     */
    static Object serve(String service, String operation, Object input) {
        switch (operation) {
            case "GetUser": {
                String id = ((GetUserRequest) input).getUserId();
                if (!USERS.containsKey(id)) {
                    // A modelled exception thrown here is what the caller catches for u-9 below.
                    throw new EntityNotExistsException("no user " + id);
                }
                User user = new User();
                user.setId(id);
                user.setUsername(USERS.get(id));
                GetUserResponse response = new GetUserResponse();
                response.setUser(user);
                return response;
            }
            case "GetUsersInGroup": {
                GetUsersInGroupResponse response = new GetUsersInGroupResponse();
                // Every user is returned whatever group id the request holds, so g-1 gets both
                // users and a total count of 2.
                response.setUserIds(List.copyOf(USERS.keySet()));
                response.setTotalCount(USERS.size());
                return response;
            }
            default:
                // Any other operation name ends up here as InvalidOperationException.
                throw new InvalidOperationException(operation + " is not served here");
        }
    }

    /**
     * Every request carries the same authentication token, which serve never checks.
     */
    static GetUserRequest getUser(String id) {
        GetUserRequest request = new GetUserRequest();
        request.setUserId(id);
        request.setAuthenticationToken("token");
        return request;
    }

    public static void main(String[] args) throws Exception {
        Orchestrator service = ClientExample::serve;
        AWSGorillaBoyServiceClient client = new AWSGorillaBoyServiceClientImpl(service);

        // A call returns the response; a modelled exception reaches the caller as it is.
        System.out.println("G1 GetUser u-1: " + client.newGetUserCall().call(getUser("u-1")).getUser().getUsername());
        try {
            client.newGetUserCall().call(getUser("u-9"));
        } catch (EntityNotExistsException e) {
            System.out.println("G1 GetUser u-9: EntityNotExistsException: " + e.getMessage());
        }

        // Asynchronous, with a Future and with a Continuation.
        Future<GetUserResponse> future = client.newGetUserCall().callAsync(getUser("u-2"));
        System.out.println("G2 Future: " + future.get().getUser().getUsername());
        CompletableFuture<String> told = new CompletableFuture<>();
        // u-9 is not in USERS, so serve throws; completing told in both complete and fail lets the
        // main thread wait on told.get() whichever way the call ends.
        client.newGetUserCall().callAsync(getUser("u-9"), new Continuation<GetUserResponse>() {
            public void complete(GetUserResponse result) {
                told.complete("complete " + result.getUser().getUsername());
            }
            public void fail(Throwable error) {
                told.complete("fail " + error);
            }
        });
        System.out.println("G2 Continuation: " + told.get());

        // Input and output in envelopes (JSON).
        Envelope in = new Envelope("{\"UserId\":\"u-2\",\"AuthenticationToken\":\"token\"}");
        System.out.println("G3 call(Envelope): " + client.newGetUserCall().call(in).getUser().getUsername());
        // callEnvelope returns the response as an envelope, and getJson prints its JSON form.
        System.out.println("G3 callEnvelope: " + client.newGetUserCall().callEnvelope(getUser("u-1")).getJson());

        // Calls made in a batch are held until it is submitted.
        AWSGorillaBoyServiceBatcherImpl batcher = new AWSGorillaBoyServiceBatcherImpl(service);
        // startBatch must come before the calls so they are queued instead of being sent one by
        // one.
        batcher.startBatch();
        GetUsersInGroupRequest group = new GetUsersInGroupRequest();
        group.setId("g-1");
        Future<GetUsersInGroupResponse> members = batcher.newGetUsersInGroupCall().callAsync(group);
        Future<GetUserResponse> user = batcher.newGetUserCall().callAsync(getUser("u-1"));
        // Expected to print false, since neither queued call has run before submitBatch.
        System.out.println("G4 before submitBatch, done: " + (members.isDone() || user.isDone()));
        batcher.submitBatch();
        System.out.println("G4 after submitBatch: " + members.get().getTotalCount() + " members, "
                + user.get().getUser().getUsername());
    }
}
