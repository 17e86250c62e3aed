/*
 * Groups operations for one remote service into batches. It wraps a caller-supplied Orchestrator
 * in a BatchOrchestrator and builds one Dispatcher per operation name from a single
 * DispatcherFactory. Each of the 81 factory methods returns a fresh call object bound to its
 * operation's dispatcher. All dispatchers feed the same orchestrator, so calls made from any
 * factory method share one batching context. startBatch and submitBatch only forward to that
 * orchestrator, and submitBatch turns any exception into an InternalFailure; this class does not
 * enforce any order between batch calls and call creation.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.aws.gorillaboy.impl.AbortDocumentVersionUploadCall;
import com.amazon.aws.gorillaboy.impl.AddResourcePermissionsCall;
import com.amazon.aws.gorillaboy.impl.AddUsersToGroupCall;
import com.amazon.aws.gorillaboy.impl.AuthenticateUserCall;
import com.amazon.aws.gorillaboy.impl.CompleteDocumentVersionUploadCall;
import com.amazon.aws.gorillaboy.impl.CreateAnnotationCall;
import com.amazon.aws.gorillaboy.impl.CreateCommentCall;
import com.amazon.aws.gorillaboy.impl.CreateFeedbackRequestCall;
import com.amazon.aws.gorillaboy.impl.CreateFolderCall;
import com.amazon.aws.gorillaboy.impl.CreateGroupCall;
import com.amazon.aws.gorillaboy.impl.CreateOrganizationCall;
import com.amazon.aws.gorillaboy.impl.CreateShareCall;
import com.amazon.aws.gorillaboy.impl.CreateUserCall;
import com.amazon.aws.gorillaboy.impl.DeleteAllResourcePermissionsCall;
import com.amazon.aws.gorillaboy.impl.DeleteAnnotationCall;
import com.amazon.aws.gorillaboy.impl.DeleteCommentCall;
import com.amazon.aws.gorillaboy.impl.DeleteDocumentCall;
import com.amazon.aws.gorillaboy.impl.DeleteFeedbackRequestCall;
import com.amazon.aws.gorillaboy.impl.DeleteFolderCall;
import com.amazon.aws.gorillaboy.impl.DeleteFolderContentCall;
import com.amazon.aws.gorillaboy.impl.DeleteGroupCall;
import com.amazon.aws.gorillaboy.impl.DeleteOrganizationCall;
import com.amazon.aws.gorillaboy.impl.DeleteOrganizationShareCall;
import com.amazon.aws.gorillaboy.impl.DeleteResourcePermissionCall;
import com.amazon.aws.gorillaboy.impl.DeleteUserCall;
import com.amazon.aws.gorillaboy.impl.DescribeDevicesCall;
import com.amazon.aws.gorillaboy.impl.DescribeResourcePermissionsCall;
import com.amazon.aws.gorillaboy.impl.DescribeSessionsCall;
import com.amazon.aws.gorillaboy.impl.DownloadDocumentVersionCall;
import com.amazon.aws.gorillaboy.impl.DownloadDocumentVersionUnderlaysCall;
import com.amazon.aws.gorillaboy.impl.DownloadFolderSnapshotCall;
import com.amazon.aws.gorillaboy.impl.GetAccessTokenCall;
import com.amazon.aws.gorillaboy.impl.GetAnnotationsCall;
import com.amazon.aws.gorillaboy.impl.GetChangePasswordUrlCall;
import com.amazon.aws.gorillaboy.impl.GetCommentsCall;
import com.amazon.aws.gorillaboy.impl.GetDocumentActivityCall;
import com.amazon.aws.gorillaboy.impl.GetDocumentCall;
import com.amazon.aws.gorillaboy.impl.GetDocumentCollectionCall;
import com.amazon.aws.gorillaboy.impl.GetDocumentVersionCall;
import com.amazon.aws.gorillaboy.impl.GetDocumentVersionCredentialsCall;
import com.amazon.aws.gorillaboy.impl.GetEventsCall;
import com.amazon.aws.gorillaboy.impl.GetFeedbackRequestsCall;
import com.amazon.aws.gorillaboy.impl.GetFolderCall;
import com.amazon.aws.gorillaboy.impl.GetImplicitUserCall;
import com.amazon.aws.gorillaboy.impl.GetLoggingCredentialsCall;
import com.amazon.aws.gorillaboy.impl.GetOAuthCodeCall;
import com.amazon.aws.gorillaboy.impl.GetOrganizationCall;
import com.amazon.aws.gorillaboy.impl.GetOrganizationUsersCall;
import com.amazon.aws.gorillaboy.impl.GetResourceCollectionCall;
import com.amazon.aws.gorillaboy.impl.GetResourcePathCall;
import com.amazon.aws.gorillaboy.impl.GetRootFolderCall;
import com.amazon.aws.gorillaboy.impl.GetUserCall;
import com.amazon.aws.gorillaboy.impl.GetUserFeaturesCall;
import com.amazon.aws.gorillaboy.impl.GetUserGroupsCall;
import com.amazon.aws.gorillaboy.impl.GetUsersCall;
import com.amazon.aws.gorillaboy.impl.GetUsersInGroupCall;
import com.amazon.aws.gorillaboy.impl.InitiateDocumentVersionUploadCall;
import com.amazon.aws.gorillaboy.impl.InviteUserCall;
import com.amazon.aws.gorillaboy.impl.LogoutUserCall;
import com.amazon.aws.gorillaboy.impl.PaginatedOrganizationActivityCall;
import com.amazon.aws.gorillaboy.impl.PingCall;
import com.amazon.aws.gorillaboy.impl.PublishAnnotationsCall;
import com.amazon.aws.gorillaboy.impl.PublishCommentsCall;
import com.amazon.aws.gorillaboy.impl.RefreshAccessTokenCall;
import com.amazon.aws.gorillaboy.impl.RemoveUserFromGroupCall;
import com.amazon.aws.gorillaboy.impl.RestoreDocumentCall;
import com.amazon.aws.gorillaboy.impl.RestoreFolderCall;
import com.amazon.aws.gorillaboy.impl.SearchCall;
import com.amazon.aws.gorillaboy.impl.SearchGroupsCall;
import com.amazon.aws.gorillaboy.impl.SearchOrganizationUsersCall;
import com.amazon.aws.gorillaboy.impl.SubmitMetricsCall;
import com.amazon.aws.gorillaboy.impl.TransferUserResourcesCall;
import com.amazon.aws.gorillaboy.impl.UpdateAnnotationCall;
import com.amazon.aws.gorillaboy.impl.UpdateCommentCall;
import com.amazon.aws.gorillaboy.impl.UpdateDocumentCall;
import com.amazon.aws.gorillaboy.impl.UpdateFolderCall;
import com.amazon.aws.gorillaboy.impl.UpdateGroupCall;
import com.amazon.aws.gorillaboy.impl.UpdateOrganizationCall;
import com.amazon.aws.gorillaboy.impl.UpdateUserCall;
import com.amazon.aws.gorillaboy.impl.ValidatePostureAssessmentCall;
import com.amazon.aws.gorillaboy.impl.WipeDeviceCall;
import com.amazon.coral.client.BatchOrchestrator;
import com.amazon.coral.client.DefaultBatchSplitter;
import com.amazon.coral.client.Dispatcher;
import com.amazon.coral.client.DispatcherFactory;
import com.amazon.coral.service.InternalFailure;
import com.amazon.coral.service.Orchestrator;

public class AWSGorillaBoyServiceBatcherImpl {
    
    /**
     * Each Dispatcher field below is assigned exactly once in the constructor and is final, so the
     * dispatcher a call object receives can never be swapped out. Fields, constructor assignments
     * and factory methods appear in the same order, which keeps the three lists easy to check
     * against each other when an operation is added or removed.
     */
    private final Dispatcher completeDocumentVersionUploadDispatcher;
    private final Dispatcher pingDispatcher;
    private final Dispatcher deleteAnnotationDispatcher;
    private final Dispatcher publishCommentsDispatcher;
    private final Dispatcher getCommentsDispatcher;
    private final Dispatcher searchDispatcher;
    private final Dispatcher deleteFolderDispatcher;
    private final Dispatcher createFeedbackRequestDispatcher;
    private final Dispatcher deleteOrganizationShareDispatcher;
    private final Dispatcher transferUserResourcesDispatcher;
    private final Dispatcher getDocumentCollectionDispatcher;
    private final Dispatcher searchGroupsDispatcher;
    private final Dispatcher validatePostureAssessmentDispatcher;
    private final Dispatcher refreshAccessTokenDispatcher;
    private final Dispatcher getDocumentActivityDispatcher;
    private final Dispatcher wipeDeviceDispatcher;
    private final Dispatcher paginatedOrganizationActivityDispatcher;
    private final Dispatcher restoreFolderDispatcher;
    private final Dispatcher removeUserFromGroupDispatcher;
    private final Dispatcher downloadFolderSnapshotDispatcher;
    private final Dispatcher createShareDispatcher;
    private final Dispatcher getOrganizationDispatcher;
    private final Dispatcher restoreDocumentDispatcher;
    private final Dispatcher deleteCommentDispatcher;
    private final Dispatcher getImplicitUserDispatcher;
    private final Dispatcher createGroupDispatcher;
    private final Dispatcher addResourcePermissionsDispatcher;
    private final Dispatcher getUsersInGroupDispatcher;
    private final Dispatcher updateOrganizationDispatcher;
    private final Dispatcher getChangePasswordUrlDispatcher;
    private final Dispatcher updateCommentDispatcher;
    private final Dispatcher createCommentDispatcher;
    private final Dispatcher getDocumentDispatcher;
    private final Dispatcher describeResourcePermissionsDispatcher;
    private final Dispatcher describeDevicesDispatcher;
    private final Dispatcher addUsersToGroupDispatcher;
    private final Dispatcher searchOrganizationUsersDispatcher;
    private final Dispatcher updateFolderDispatcher;
    private final Dispatcher updateAnnotationDispatcher;
    private final Dispatcher getResourcePathDispatcher;
    private final Dispatcher getResourceCollectionDispatcher;
    private final Dispatcher getRootFolderDispatcher;
    private final Dispatcher getOrganizationUsersDispatcher;
    private final Dispatcher getEventsDispatcher;
    private final Dispatcher deleteUserDispatcher;
    private final Dispatcher deleteDocumentDispatcher;
    private final Dispatcher submitMetricsDispatcher;
    private final Dispatcher describeSessionsDispatcher;
    private final Dispatcher publishAnnotationsDispatcher;
    private final Dispatcher deleteFeedbackRequestDispatcher;
    private final Dispatcher initiateDocumentVersionUploadDispatcher;
    private final Dispatcher getUserDispatcher;
    private final Dispatcher deleteAllResourcePermissionsDispatcher;
    private final Dispatcher getFolderDispatcher;
    private final Dispatcher inviteUserDispatcher;
    private final Dispatcher deleteFolderContentDispatcher;
    private final Dispatcher createFolderDispatcher;
    private final Dispatcher authenticateUserDispatcher;
    private final Dispatcher createOrganizationDispatcher;
    private final Dispatcher getAccessTokenDispatcher;
    private final Dispatcher abortDocumentVersionUploadDispatcher;
    private final Dispatcher downloadDocumentVersionUnderlaysDispatcher;
    private final Dispatcher logoutUserDispatcher;
    private final Dispatcher deleteOrganizationDispatcher;
    private final Dispatcher getUserGroupsDispatcher;
    private final Dispatcher getUserFeaturesDispatcher;
    private final Dispatcher createUserDispatcher;
    private final Dispatcher downloadDocumentVersionDispatcher;
    private final Dispatcher updateGroupDispatcher;
    private final Dispatcher getAnnotationsDispatcher;
    private final Dispatcher getLoggingCredentialsDispatcher;
    private final Dispatcher getDocumentVersionDispatcher;
    private final Dispatcher deleteResourcePermissionDispatcher;
    private final Dispatcher deleteGroupDispatcher;
    private final Dispatcher getFeedbackRequestsDispatcher;
    private final Dispatcher createAnnotationDispatcher;
    private final Dispatcher getUsersDispatcher;
    private final Dispatcher getOAuthCodeDispatcher;
    private final Dispatcher getDocumentVersionCredentialsDispatcher;
    private final Dispatcher updateDocumentDispatcher;
    private final Dispatcher updateUserDispatcher;
    
    /**
     * The one orchestrator shared by every dispatcher; it is the reason startBatch and submitBatch
     * act on calls from all 81 factory methods at once rather than per operation.
     */
    private final BatchOrchestrator orchestrator;
    
    /**
     * Builds the whole object graph up front: delegate, then splitter, then batch orchestrator,
     * then factory, then one dispatcher per operation, so the factory methods later do no setup
     * beyond wrapping an existing dispatcher.
     */
    public AWSGorillaBoyServiceBatcherImpl(final Orchestrator delegate) {
        // Rejects a null delegate immediately, before any dispatcher is built, so a
        // half-constructed instance can never exist.
        if (delegate == null) throw new IllegalArgumentException();
        // The splitter is given Integer.MAX_VALUE, the largest int value, as its only argument; a
        // different number here would change how the BatchOrchestrator divides a submitted batch.
        DefaultBatchSplitter splitter = new DefaultBatchSplitter(
            Integer.MAX_VALUE);
        // The delegate is not used directly anywhere else in this class; every request reaches it
        // only through this BatchOrchestrator.
        orchestrator = new BatchOrchestrator(delegate, splitter);
        // A single factory bound to the orchestrator is enough, because every dispatcher must
        // report to that same orchestrator; making a second factory on another orchestrator would
        // split calls across independent batches.
        DispatcherFactory dispatcherFactory = new DispatcherFactory(orchestrator);
        // Each dispatcher is keyed by the fixed service name plus its own operation name. The
        // operation string, not the field name, identifies the operation, so adding one means a
        // new field, a new line here with a new string, and a new factory method passing that
        // field.
        completeDocumentVersionUploadDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "CompleteDocumentVersionUpload");
        pingDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "Ping");
        deleteAnnotationDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DeleteAnnotation");
        publishCommentsDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "PublishComments");
        // The comment-related operations (GetComments, PublishComments, UpdateComment,
        // CreateComment, DeleteComment) each get their own dispatcher with a distinct operation
        // string, even though their names are close.
        getCommentsDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetComments");
        searchDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "Search");
        deleteFolderDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DeleteFolder");
        createFeedbackRequestDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "CreateFeedbackRequest");
        deleteOrganizationShareDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DeleteOrganizationShare");
        transferUserResourcesDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "TransferUserResources");
        getDocumentCollectionDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetDocumentCollection");
        searchGroupsDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "SearchGroups");
        validatePostureAssessmentDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "ValidatePostureAssessment");
        refreshAccessTokenDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "RefreshAccessToken");
        getDocumentActivityDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetDocumentActivity");
        wipeDeviceDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "WipeDevice");
        paginatedOrganizationActivityDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "PaginatedOrganizationActivity");
        restoreFolderDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "RestoreFolder");
        removeUserFromGroupDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "RemoveUserFromGroup");
        downloadFolderSnapshotDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DownloadFolderSnapshot");
        createShareDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "CreateShare");
        getOrganizationDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetOrganization");
        restoreDocumentDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "RestoreDocument");
        deleteCommentDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DeleteComment");
        getImplicitUserDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetImplicitUser");
        createGroupDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "CreateGroup");
        addResourcePermissionsDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "AddResourcePermissions");
        getUsersInGroupDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetUsersInGroup");
        updateOrganizationDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "UpdateOrganization");
        getChangePasswordUrlDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetChangePasswordUrl");
        updateCommentDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "UpdateComment");
        createCommentDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "CreateComment");
        // GetDocument, GetDocumentCollection, GetDocumentVersion and GetDocumentVersionCredentials
        // are four separate dispatchers; crossing two of these assignments would make the matching
        // factory method send under the wrong operation name with no compile error, since every
        // field has the same Dispatcher type.
        getDocumentDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetDocument");
        describeResourcePermissionsDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DescribeResourcePermissions");
        describeDevicesDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DescribeDevices");
        addUsersToGroupDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "AddUsersToGroup");
        searchOrganizationUsersDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "SearchOrganizationUsers");
        updateFolderDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "UpdateFolder");
        updateAnnotationDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "UpdateAnnotation");
        getResourcePathDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetResourcePath");
        getResourceCollectionDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetResourceCollection");
        getRootFolderDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetRootFolder");
        getOrganizationUsersDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetOrganizationUsers");
        getEventsDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetEvents");
        deleteUserDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DeleteUser");
        deleteDocumentDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DeleteDocument");
        submitMetricsDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "SubmitMetrics");
        describeSessionsDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DescribeSessions");
        publishAnnotationsDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "PublishAnnotations");
        deleteFeedbackRequestDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DeleteFeedbackRequest");
        initiateDocumentVersionUploadDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "InitiateDocumentVersionUpload");
        // GetUser, GetUsers, GetUserGroups, GetUsersInGroup and GetImplicitUser differ by a few
        // letters only; each string must stay paired with its own field.
        getUserDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetUser");
        deleteAllResourcePermissionsDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DeleteAllResourcePermissions");
        getFolderDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetFolder");
        inviteUserDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "InviteUser");
        deleteFolderContentDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DeleteFolderContent");
        createFolderDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "CreateFolder");
        authenticateUserDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "AuthenticateUser");
        createOrganizationDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "CreateOrganization");
        getAccessTokenDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetAccessToken");
        abortDocumentVersionUploadDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "AbortDocumentVersionUpload");
        downloadDocumentVersionUnderlaysDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DownloadDocumentVersionUnderlays");
        logoutUserDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "LogoutUser");
        deleteOrganizationDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DeleteOrganization");
        getUserGroupsDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetUserGroups");
        getUserFeaturesDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetUserFeatures");
        createUserDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "CreateUser");
        downloadDocumentVersionDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DownloadDocumentVersion");
        updateGroupDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "UpdateGroup");
        getAnnotationsDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetAnnotations");
        getLoggingCredentialsDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetLoggingCredentials");
        getDocumentVersionDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetDocumentVersion");
        // The singular DeleteResourcePermission and the plural DeleteAllResourcePermissions are
        // distinct operation strings with distinct dispatchers.
        deleteResourcePermissionDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DeleteResourcePermission");
        deleteGroupDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DeleteGroup");
        getFeedbackRequestsDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetFeedbackRequests");
        createAnnotationDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "CreateAnnotation");
        getUsersDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetUsers");
        // The operation string is taken literally, so its capitalization must match what the
        // delegate expects for this operation.
        getOAuthCodeDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetOAuthCode");
        getDocumentVersionCredentialsDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetDocumentVersionCredentials");
        updateDocumentDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "UpdateDocument");
        // The last assignment; after this line every final field is set, which the compiler checks
        // for final fields, so a field left out of the constructor would not compile.
        updateUserDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "UpdateUser");
    }
    
    /**
     * Forwards to the shared orchestrator with no local state change; calls created from any
     * factory method before or after this point are handled however the orchestrator decides.
     */
    public void startBatch() {
        orchestrator.startBatch();
    }
    
    /**
     * Forwards to the shared orchestrator and converts every exception into InternalFailure.
     * Because this method declares no checked exceptions, InternalFailure must be unchecked, so
     * callers see one runtime type whatever the cause.
     */
    public void submitBatch() {
        try {
            orchestrator.submitBatch();
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here so code further up the stack can still see the interruption after the exception
            // is wrapped.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Exception e) {
            // Runtime exceptions thrown by submitBatch are also caught here and wrapped, so even
            // an unchecked failure from the orchestrator reaches the caller as InternalFailure
            // with the original as its cause.
            throw new InternalFailure(e);
        }
    }
    
    /**
     * Every factory method returns a new call object on each invocation and caches nothing; the
     * only thing shared between two calls from the same method is the dispatcher passed in.
     */
    public CompleteDocumentVersionUploadCall newCompleteDocumentVersionUploadCall() {
        return new CompleteDocumentVersionUploadCall(completeDocumentVersionUploadDispatcher);
    }
    
    /**
     * Two PingCall objects from this method share pingDispatcher and, through it, the same
     * orchestrator, so both can belong to one batch.
     */
    public PingCall newPingCall() {
        return new PingCall(pingDispatcher);
    }
    
    public DeleteAnnotationCall newDeleteAnnotationCall() {
        return new DeleteAnnotationCall(deleteAnnotationDispatcher);
    }
    
    public PublishCommentsCall newPublishCommentsCall() {
        return new PublishCommentsCall(publishCommentsDispatcher);
    }
    
    /**
     * None of the factory methods check whether a batch has been started or submitted; they only
     * wrap the dispatcher, so creating a call here has no effect on the orchestrator by itself.
     */
    public GetCommentsCall newGetCommentsCall() {
        return new GetCommentsCall(getCommentsDispatcher);
    }
    
    public SearchCall newSearchCall() {
        return new SearchCall(searchDispatcher);
    }
    
    public DeleteFolderCall newDeleteFolderCall() {
        return new DeleteFolderCall(deleteFolderDispatcher);
    }
    
    public CreateFeedbackRequestCall newCreateFeedbackRequestCall() {
        return new CreateFeedbackRequestCall(createFeedbackRequestDispatcher);
    }
    
    public DeleteOrganizationShareCall newDeleteOrganizationShareCall() {
        return new DeleteOrganizationShareCall(deleteOrganizationShareDispatcher);
    }
    
    /**
     * The call object's constructor receives the dispatcher as its only argument, so the operation
     * it targets is fixed at creation by which field is passed here.
     */
    public TransferUserResourcesCall newTransferUserResourcesCall() {
        return new TransferUserResourcesCall(transferUserResourcesDispatcher);
    }
    
    public GetDocumentCollectionCall newGetDocumentCollectionCall() {
        return new GetDocumentCollectionCall(getDocumentCollectionDispatcher);
    }
    
    public SearchGroupsCall newSearchGroupsCall() {
        return new SearchGroupsCall(searchGroupsDispatcher);
    }
    
    public ValidatePostureAssessmentCall newValidatePostureAssessmentCall() {
        return new ValidatePostureAssessmentCall(validatePostureAssessmentDispatcher);
    }
    
    public RefreshAccessTokenCall newRefreshAccessTokenCall() {
        return new RefreshAccessTokenCall(refreshAccessTokenDispatcher);
    }
    
    public GetDocumentActivityCall newGetDocumentActivityCall() {
        return new GetDocumentActivityCall(getDocumentActivityDispatcher);
    }
    
    public WipeDeviceCall newWipeDeviceCall() {
        return new WipeDeviceCall(wipeDeviceDispatcher);
    }
    
    /**
     * If a factory method passed another field by mistake, the returned call would be dispatched
     * under that other field's operation name, because the operation string lives in the
     * dispatcher and not in the call class.
     */
    public PaginatedOrganizationActivityCall newPaginatedOrganizationActivityCall() {
        return new PaginatedOrganizationActivityCall(paginatedOrganizationActivityDispatcher);
    }
    
    public RestoreFolderCall newRestoreFolderCall() {
        return new RestoreFolderCall(restoreFolderDispatcher);
    }
    
    public RemoveUserFromGroupCall newRemoveUserFromGroupCall() {
        return new RemoveUserFromGroupCall(removeUserFromGroupDispatcher);
    }
    
    public DownloadFolderSnapshotCall newDownloadFolderSnapshotCall() {
        return new DownloadFolderSnapshotCall(downloadFolderSnapshotDispatcher);
    }
    
    public CreateShareCall newCreateShareCall() {
        return new CreateShareCall(createShareDispatcher);
    }
    
    public GetOrganizationCall newGetOrganizationCall() {
        return new GetOrganizationCall(getOrganizationDispatcher);
    }
    
    public RestoreDocumentCall newRestoreDocumentCall() {
        return new RestoreDocumentCall(restoreDocumentDispatcher);
    }
    
    public DeleteCommentCall newDeleteCommentCall() {
        return new DeleteCommentCall(deleteCommentDispatcher);
    }
    
    /**
     * Calls from different factory methods, such as this one and newGetUserCall, still share the
     * one orchestrator, so they can be grouped into the same batch despite using different
     * dispatchers.
     */
    public GetImplicitUserCall newGetImplicitUserCall() {
        return new GetImplicitUserCall(getImplicitUserDispatcher);
    }
    
    public CreateGroupCall newCreateGroupCall() {
        return new CreateGroupCall(createGroupDispatcher);
    }
    
    public AddResourcePermissionsCall newAddResourcePermissionsCall() {
        return new AddResourcePermissionsCall(addResourcePermissionsDispatcher);
    }
    
    public GetUsersInGroupCall newGetUsersInGroupCall() {
        return new GetUsersInGroupCall(getUsersInGroupDispatcher);
    }
    
    public UpdateOrganizationCall newUpdateOrganizationCall() {
        return new UpdateOrganizationCall(updateOrganizationDispatcher);
    }
    
    public GetChangePasswordUrlCall newGetChangePasswordUrlCall() {
        return new GetChangePasswordUrlCall(getChangePasswordUrlDispatcher);
    }
    
    public UpdateCommentCall newUpdateCommentCall() {
        return new UpdateCommentCall(updateCommentDispatcher);
    }
    
    public CreateCommentCall newCreateCommentCall() {
        return new CreateCommentCall(createCommentDispatcher);
    }
    
    /**
     * Uses getDocumentDispatcher, created with the operation string GetDocument, and not any of
     * the document version or collection dispatchers.
     */
    public GetDocumentCall newGetDocumentCall() {
        return new GetDocumentCall(getDocumentDispatcher);
    }
    
    public DescribeResourcePermissionsCall newDescribeResourcePermissionsCall() {
        return new DescribeResourcePermissionsCall(describeResourcePermissionsDispatcher);
    }
    
    public DescribeDevicesCall newDescribeDevicesCall() {
        return new DescribeDevicesCall(describeDevicesDispatcher);
    }
    
    public AddUsersToGroupCall newAddUsersToGroupCall() {
        return new AddUsersToGroupCall(addUsersToGroupDispatcher);
    }
    
    public SearchOrganizationUsersCall newSearchOrganizationUsersCall() {
        return new SearchOrganizationUsersCall(searchOrganizationUsersDispatcher);
    }
    
    public UpdateFolderCall newUpdateFolderCall() {
        return new UpdateFolderCall(updateFolderDispatcher);
    }
    
    public UpdateAnnotationCall newUpdateAnnotationCall() {
        return new UpdateAnnotationCall(updateAnnotationDispatcher);
    }
    
    public GetResourcePathCall newGetResourcePathCall() {
        return new GetResourcePathCall(getResourcePathDispatcher);
    }
    
    /**
     * Returns a call bound to the GetResourceCollection dispatcher; this is separate from
     * GetDocumentCollection, which has its own field and factory method.
     */
    public GetResourceCollectionCall newGetResourceCollectionCall() {
        return new GetResourceCollectionCall(getResourceCollectionDispatcher);
    }
    
    public GetRootFolderCall newGetRootFolderCall() {
        return new GetRootFolderCall(getRootFolderDispatcher);
    }
    
    public GetOrganizationUsersCall newGetOrganizationUsersCall() {
        return new GetOrganizationUsersCall(getOrganizationUsersDispatcher);
    }
    
    public GetEventsCall newGetEventsCall() {
        return new GetEventsCall(getEventsDispatcher);
    }
    
    public DeleteUserCall newDeleteUserCall() {
        return new DeleteUserCall(deleteUserDispatcher);
    }
    
    public DeleteDocumentCall newDeleteDocumentCall() {
        return new DeleteDocumentCall(deleteDocumentDispatcher);
    }
    
    public SubmitMetricsCall newSubmitMetricsCall() {
        return new SubmitMetricsCall(submitMetricsDispatcher);
    }
    
    public DescribeSessionsCall newDescribeSessionsCall() {
        return new DescribeSessionsCall(describeSessionsDispatcher);
    }
    
    public PublishAnnotationsCall newPublishAnnotationsCall() {
        return new PublishAnnotationsCall(publishAnnotationsDispatcher);
    }
    
    public DeleteFeedbackRequestCall newDeleteFeedbackRequestCall() {
        return new DeleteFeedbackRequestCall(deleteFeedbackRequestDispatcher);
    }
    
    /**
     * Bound to the InitiateDocumentVersionUpload dispatcher; the Complete and Abort upload
     * operations each have their own dispatcher and factory method, and this class keeps no state
     * linking calls made from the three.
     */
    public InitiateDocumentVersionUploadCall newInitiateDocumentVersionUploadCall() {
        return new InitiateDocumentVersionUploadCall(initiateDocumentVersionUploadDispatcher);
    }
    
    public GetUserCall newGetUserCall() {
        return new GetUserCall(getUserDispatcher);
    }
    
    /**
     * Bound to the plural DeleteAllResourcePermissions dispatcher; newDeleteResourcePermissionCall
     * uses the singular one.
     */
    public DeleteAllResourcePermissionsCall newDeleteAllResourcePermissionsCall() {
        return new DeleteAllResourcePermissionsCall(deleteAllResourcePermissionsDispatcher);
    }
    
    public GetFolderCall newGetFolderCall() {
        return new GetFolderCall(getFolderDispatcher);
    }
    
    public InviteUserCall newInviteUserCall() {
        return new InviteUserCall(inviteUserDispatcher);
    }
    
    public DeleteFolderContentCall newDeleteFolderContentCall() {
        return new DeleteFolderContentCall(deleteFolderContentDispatcher);
    }
    
    public CreateFolderCall newCreateFolderCall() {
        return new CreateFolderCall(createFolderDispatcher);
    }
    
    public AuthenticateUserCall newAuthenticateUserCall() {
        return new AuthenticateUserCall(authenticateUserDispatcher);
    }
    
    public CreateOrganizationCall newCreateOrganizationCall() {
        return new CreateOrganizationCall(createOrganizationDispatcher);
    }
    
    public GetAccessTokenCall newGetAccessTokenCall() {
        return new GetAccessTokenCall(getAccessTokenDispatcher);
    }
    
    public AbortDocumentVersionUploadCall newAbortDocumentVersionUploadCall() {
        return new AbortDocumentVersionUploadCall(abortDocumentVersionUploadDispatcher);
    }
    
    /**
     * Uses the DownloadDocumentVersionUnderlays dispatcher, distinct from the plain
     * DownloadDocumentVersion dispatcher used by newDownloadDocumentVersionCall.
     */
    public DownloadDocumentVersionUnderlaysCall newDownloadDocumentVersionUnderlaysCall() {
        return new DownloadDocumentVersionUnderlaysCall(downloadDocumentVersionUnderlaysDispatcher);
    }
    
    public LogoutUserCall newLogoutUserCall() {
        return new LogoutUserCall(logoutUserDispatcher);
    }
    
    public DeleteOrganizationCall newDeleteOrganizationCall() {
        return new DeleteOrganizationCall(deleteOrganizationDispatcher);
    }
    
    public GetUserGroupsCall newGetUserGroupsCall() {
        return new GetUserGroupsCall(getUserGroupsDispatcher);
    }
    
    public GetUserFeaturesCall newGetUserFeaturesCall() {
        return new GetUserFeaturesCall(getUserFeaturesDispatcher);
    }
    
    public CreateUserCall newCreateUserCall() {
        return new CreateUserCall(createUserDispatcher);
    }
    
    /**
     * Uses downloadDocumentVersionDispatcher; the two download document version factory methods
     * differ only in the dispatcher they pass.
     */
    public DownloadDocumentVersionCall newDownloadDocumentVersionCall() {
        return new DownloadDocumentVersionCall(downloadDocumentVersionDispatcher);
    }
    
    public UpdateGroupCall newUpdateGroupCall() {
        return new UpdateGroupCall(updateGroupDispatcher);
    }
    
    public GetAnnotationsCall newGetAnnotationsCall() {
        return new GetAnnotationsCall(getAnnotationsDispatcher);
    }
    
    public GetLoggingCredentialsCall newGetLoggingCredentialsCall() {
        return new GetLoggingCredentialsCall(getLoggingCredentialsDispatcher);
    }
    
    /**
     * Passes getDocumentVersionDispatcher, keyed by GetDocumentVersion, and not the credentials
     * dispatcher used by newGetDocumentVersionCredentialsCall.
     */
    public GetDocumentVersionCall newGetDocumentVersionCall() {
        return new GetDocumentVersionCall(getDocumentVersionDispatcher);
    }
    
    public DeleteResourcePermissionCall newDeleteResourcePermissionCall() {
        return new DeleteResourcePermissionCall(deleteResourcePermissionDispatcher);
    }
    
    public DeleteGroupCall newDeleteGroupCall() {
        return new DeleteGroupCall(deleteGroupDispatcher);
    }
    
    public GetFeedbackRequestsCall newGetFeedbackRequestsCall() {
        return new GetFeedbackRequestsCall(getFeedbackRequestsDispatcher);
    }
    
    public CreateAnnotationCall newCreateAnnotationCall() {
        return new CreateAnnotationCall(createAnnotationDispatcher);
    }
    
    /**
     * Plural GetUsers dispatcher; newGetUserCall, newGetUserGroupsCall and newGetUsersInGroupCall
     * each pass a different field.
     */
    public GetUsersCall newGetUsersCall() {
        return new GetUsersCall(getUsersDispatcher);
    }
    
    public GetOAuthCodeCall newGetOAuthCodeCall() {
        return new GetOAuthCodeCall(getOAuthCodeDispatcher);
    }
    
    /**
     * Passes the GetDocumentVersionCredentials dispatcher, created with its own operation string
     * in the constructor.
     */
    public GetDocumentVersionCredentialsCall newGetDocumentVersionCredentialsCall() {
        return new GetDocumentVersionCredentialsCall(getDocumentVersionCredentialsDispatcher);
    }
    
    public UpdateDocumentCall newUpdateDocumentCall() {
        return new UpdateDocumentCall(updateDocumentDispatcher);
    }
    
    /**
     * The last factory method; its dispatcher was the last one assigned in the constructor,
     * keeping the order of the lists aligned.
     */
    public UpdateUserCall newUpdateUserCall() {
        return new UpdateUserCall(updateUserDispatcher);
    }
}
