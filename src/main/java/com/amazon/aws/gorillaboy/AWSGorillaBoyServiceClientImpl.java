/*
 * Builds a client for the AWSGorillaBoyService in which every operation gets its own Call object,
 * created from a Dispatcher made once when the client is built. Class setup gathers every Call
 * class into one fixed set. Every public constructor funnels into a private one, which checks that
 * an orchestrator was given, hands the set and the interceptors to one shared DispatcherFactory,
 * and then asks that factory for one Dispatcher per operation name. Each factory method then pairs
 * its stored Dispatcher with the optional global CallVisitor in a fresh Call. All state is final
 * and set during construction, so later calls only read it.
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
import com.amazon.coral.client.CallVisitor;
import com.amazon.coral.client.Dispatcher;
import com.amazon.coral.client.DispatcherFactory;
import com.amazon.coral.reflect.InvocationInterceptor;
import com.amazon.coral.service.Call;
import com.amazon.coral.service.ContinuationOrchestrator;
import com.amazon.coral.service.Orchestrator;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AWSGorillaBoyServiceClientImpl implements AWSGorillaBoyServiceClient {

    /**
     * Built once when the class is initialised and shared by every client instance; the
     * constructor passes it to each DispatcherFactory, so one set serves all clients made in the
     * process.
     */
    private static final Set<Class<? extends Call>> callClasses;
    static {
        // LinkedHashSet keeps insertion order, so the set iterates in exactly the order listed
        // below, and adding a class that is already present is silently ignored rather than
        // failing.
        final Set<Class<? extends Call>> tmp = new LinkedHashSet<>();
        // Each class added here is paired by hand with a Dispatcher field, a newDispatcher call
        // and a factory method further down, all in this same order; nothing checks that the four
        // lists agree, so a new operation must be added to all four places.
        tmp.add(CompleteDocumentVersionUploadCall.class);
        tmp.add(PingCall.class);
        tmp.add(DeleteAnnotationCall.class);
        tmp.add(PublishCommentsCall.class);
        tmp.add(GetCommentsCall.class);
        tmp.add(SearchCall.class);
        tmp.add(DeleteFolderCall.class);
        tmp.add(CreateFeedbackRequestCall.class);
        tmp.add(DeleteOrganizationShareCall.class);
        tmp.add(TransferUserResourcesCall.class);
        tmp.add(GetDocumentCollectionCall.class);
        tmp.add(SearchGroupsCall.class);
        tmp.add(ValidatePostureAssessmentCall.class);
        tmp.add(RefreshAccessTokenCall.class);
        tmp.add(GetDocumentActivityCall.class);
        tmp.add(WipeDeviceCall.class);
        tmp.add(PaginatedOrganizationActivityCall.class);
        tmp.add(RestoreFolderCall.class);
        tmp.add(RemoveUserFromGroupCall.class);
        tmp.add(DownloadFolderSnapshotCall.class);
        tmp.add(CreateShareCall.class);
        tmp.add(GetOrganizationCall.class);
        tmp.add(RestoreDocumentCall.class);
        tmp.add(DeleteCommentCall.class);
        tmp.add(GetImplicitUserCall.class);
        tmp.add(CreateGroupCall.class);
        tmp.add(AddResourcePermissionsCall.class);
        tmp.add(GetUsersInGroupCall.class);
        tmp.add(UpdateOrganizationCall.class);
        tmp.add(GetChangePasswordUrlCall.class);
        tmp.add(UpdateCommentCall.class);
        tmp.add(CreateCommentCall.class);
        tmp.add(GetDocumentCall.class);
        tmp.add(DescribeResourcePermissionsCall.class);
        tmp.add(DescribeDevicesCall.class);
        tmp.add(AddUsersToGroupCall.class);
        tmp.add(SearchOrganizationUsersCall.class);
        tmp.add(UpdateFolderCall.class);
        tmp.add(UpdateAnnotationCall.class);
        tmp.add(GetResourcePathCall.class);
        tmp.add(GetResourceCollectionCall.class);
        tmp.add(GetRootFolderCall.class);
        tmp.add(GetOrganizationUsersCall.class);
        tmp.add(GetEventsCall.class);
        tmp.add(DeleteUserCall.class);
        tmp.add(DeleteDocumentCall.class);
        tmp.add(SubmitMetricsCall.class);
        tmp.add(DescribeSessionsCall.class);
        tmp.add(PublishAnnotationsCall.class);
        tmp.add(DeleteFeedbackRequestCall.class);
        tmp.add(InitiateDocumentVersionUploadCall.class);
        tmp.add(GetUserCall.class);
        tmp.add(DeleteAllResourcePermissionsCall.class);
        tmp.add(GetFolderCall.class);
        tmp.add(InviteUserCall.class);
        tmp.add(DeleteFolderContentCall.class);
        tmp.add(CreateFolderCall.class);
        tmp.add(AuthenticateUserCall.class);
        tmp.add(CreateOrganizationCall.class);
        tmp.add(GetAccessTokenCall.class);
        tmp.add(AbortDocumentVersionUploadCall.class);
        tmp.add(DownloadDocumentVersionUnderlaysCall.class);
        tmp.add(LogoutUserCall.class);
        tmp.add(DeleteOrganizationCall.class);
        tmp.add(GetUserGroupsCall.class);
        tmp.add(GetUserFeaturesCall.class);
        tmp.add(CreateUserCall.class);
        tmp.add(DownloadDocumentVersionCall.class);
        tmp.add(UpdateGroupCall.class);
        tmp.add(GetAnnotationsCall.class);
        tmp.add(GetLoggingCredentialsCall.class);
        tmp.add(GetDocumentVersionCall.class);
        tmp.add(DeleteResourcePermissionCall.class);
        tmp.add(DeleteGroupCall.class);
        tmp.add(GetFeedbackRequestsCall.class);
        tmp.add(CreateAnnotationCall.class);
        tmp.add(GetUsersCall.class);
        tmp.add(GetOAuthCodeCall.class);
        tmp.add(GetDocumentVersionCredentialsCall.class);
        tmp.add(UpdateDocumentCall.class);
        tmp.add(UpdateUserCall.class);
        // Only this unmodifiable wrapper escapes the static block, since tmp is never stored or
        // passed anywhere else, so nothing holding callClasses can add or remove entries after
        // class setup.
        callClasses = Collections.unmodifiableSet(tmp);
    }

    /**
     * Takes the plain Orchestrator path with no interceptors and no visitor. Traced: new
     * AWSGorillaBoyServiceClientImpl(orch) calls this(orch, emptyList), which calls this(null,
     * orch, emptyList, null); the private constructor sees contOrchestrator null and orchestrator
     * orch, passes the check, builds every Dispatcher and stores a null visitor, so a later
     * newPingCall() returns new PingCall(pingDispatcher, null).
     */
    public AWSGorillaBoyServiceClientImpl(Orchestrator orchestrator) {
        // The explicit type witness makes the empty list a List of InvocationInterceptor, which
        // this overload's two-argument target needs; the list is empty and not null, so the
        // factory always receives a list object on this path.
        this(orchestrator, Collections.<InvocationInterceptor>emptyList());
    }

    /**
     * Fills the ContinuationOrchestrator slot with null and leaves the visitor null, so Call
     * objects made by this client get no global visitor.
     */
    public AWSGorillaBoyServiceClientImpl(Orchestrator orchestrator, List<InvocationInterceptor> clientInterceptors) {
        this(null, orchestrator, clientInterceptors, null);
    }

    /**
     * The same as the two-argument Orchestrator form but keeps the given visitor, which every
     * factory method later hands to its new Call.
     */
    public AWSGorillaBoyServiceClientImpl(Orchestrator orchestrator, List<InvocationInterceptor> clientInterceptors, CallVisitor globalCallVisitor) {
        this(null, orchestrator, clientInterceptors, globalCallVisitor);
    }

   /**
    * The continuation counterpart of the one-argument constructor: the empty interceptor list is
    * supplied here, and the Orchestrator slot is left null further down the chain.
    */
   public AWSGorillaBoyServiceClientImpl(ContinuationOrchestrator orchestrator) {
        // A bare null argument to a one-argument constructor would not compile without a cast,
        // because both this overload and the Orchestrator one accept null; with a cast, either one
        // ends in the IllegalArgumentException below.
        this(orchestrator, Collections.<InvocationInterceptor>emptyList());
    }

    public AWSGorillaBoyServiceClientImpl(ContinuationOrchestrator orchestrator, List<InvocationInterceptor> clientInterceptors) {
        // Passes null for the plain Orchestrator, so the factory receives only the continuation
        // form, along with the given interceptors and no visitor.
        this(orchestrator, null, clientInterceptors, null);
    }

    public AWSGorillaBoyServiceClientImpl(ContinuationOrchestrator orchestrator, List<InvocationInterceptor> clientInterceptors, CallVisitor globalCallVisitor) {
        // Keeps both the interceptors and the visitor while leaving the plain Orchestrator null;
        // it is the continuation mirror of the three-argument constructor above.
        this(orchestrator, null, clientInterceptors, globalCallVisitor);
    }

    /**
     * The only constructor that assigns the final fields; every public constructor reaches it
     * through this(...), with exactly one orchestrator set to null by the delegating code. Because
     * each Dispatcher field is final, leaving an assignment out of this body is a compile error,
     * and the order of assignments here does not matter to the compiler.
     */
    private AWSGorillaBoyServiceClientImpl(ContinuationOrchestrator contOrchestrator, Orchestrator orchestrator, List<InvocationInterceptor> clientInterceptors, CallVisitor globalCallVisitor) {
        // Both can be null only when a public constructor was given a null orchestrator. The check
        // is made before any Dispatcher exists, so a failed construction leaves no partly built
        // client; the exception has no message.
        if (contOrchestrator == null && orchestrator == null) {
            throw new IllegalArgumentException();
        }
        // One factory serves every operation, so all Dispatchers share the same orchestrator pair,
        // the same call class set and the same interceptor list. This constructor does not
        // null-check clientInterceptors itself; a null list from the two- or three-argument public
        // constructors reaches the factory as is.
        DispatcherFactory dispatcherFactory = new DispatcherFactory(contOrchestrator,
                                                                    orchestrator,
                                                                    callClasses,
                                                                    clientInterceptors);
        // Every newDispatcher call repeats the same service name literal and adds a hand-written
        // operation name. The name is not derived from the Call class, so a misspelt or swapped
        // string still compiles; renaming the service means editing every line in this block.
        completeDocumentVersionUploadDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "CompleteDocumentVersionUpload");
        pingDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "Ping");
        deleteAnnotationDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DeleteAnnotation");
        publishCommentsDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "PublishComments");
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
        // Like every line here, the field on the left must match the operation name on the right,
        // and that field must in turn be used by the factory method of the same operation; all
        // fields share the type Dispatcher, so a crossed pairing would compile.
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
        // This and the CompleteDocumentVersionUpload and AbortDocumentVersionUpload dispatchers
        // are separate objects from the same factory; this class imposes no order between the
        // three operations, and each Call built from them is independent.
        initiateDocumentVersionUploadDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "InitiateDocumentVersionUpload");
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
        deleteResourcePermissionDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DeleteResourcePermission");
        deleteGroupDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "DeleteGroup");
        getFeedbackRequestsDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetFeedbackRequests");
        createAnnotationDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "CreateAnnotation");
        getUsersDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetUsers");
        getOAuthCodeDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetOAuthCode");
        getDocumentVersionCredentialsDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "GetDocumentVersionCredentials");
        updateDocumentDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "UpdateDocument");
        // The last dispatcher in the block; its operation, UpdateUser, is also the last entry in
        // callClasses, the last factory method and the last field, so appending a new operation at
        // the end of each list keeps the four lists lined up for checking.
        updateUserDispatcher = dispatcherFactory.newDispatcher("AWSGorillaBoyService", "UpdateUser");        
        
        // The visitor is not given to the factory or to any Dispatcher; it is only stored here and
        // then passed into each Call as it is created. It is null when one of the constructors
        // without a visitor argument was used.
        this.globalCallVisitor = globalCallVisitor;
    }

    /**
     * Each factory method overrides one declared by AWSGorillaBoyServiceClient; since this class
     * is not abstract, the compiler requires every such interface method to be implemented here,
     * so adding an operation to the interface forces a matching method in this class.
     */
    @Override
    public CompleteDocumentVersionUploadCall newCompleteDocumentVersionUploadCall() {
        // A new Call object is built on every invocation and nothing is cached, so two calls to
        // this method return distinct objects that share only the Dispatcher and the visitor
        // stored at construction.
        return new CompleteDocumentVersionUploadCall(completeDocumentVersionUploadDispatcher, globalCallVisitor);
    }

    @Override
    public PingCall newPingCall() {
        // Same pattern as above: the field passed must be the Dispatcher built for the matching
        // operation name in the constructor, here Ping.
        return new PingCall(pingDispatcher, globalCallVisitor);
    }

    @Override
    public DeleteAnnotationCall newDeleteAnnotationCall() {
        return new DeleteAnnotationCall(deleteAnnotationDispatcher, globalCallVisitor);
    }

    @Override
    public PublishCommentsCall newPublishCommentsCall() {
        return new PublishCommentsCall(publishCommentsDispatcher, globalCallVisitor);
    }

    @Override
    public GetCommentsCall newGetCommentsCall() {
        return new GetCommentsCall(getCommentsDispatcher, globalCallVisitor);
    }

    @Override
    public SearchCall newSearchCall() {
        return new SearchCall(searchDispatcher, globalCallVisitor);
    }

    @Override
    public DeleteFolderCall newDeleteFolderCall() {
        return new DeleteFolderCall(deleteFolderDispatcher, globalCallVisitor);
    }

    @Override
    public CreateFeedbackRequestCall newCreateFeedbackRequestCall() {
        return new CreateFeedbackRequestCall(createFeedbackRequestDispatcher, globalCallVisitor);
    }

    @Override
    public DeleteOrganizationShareCall newDeleteOrganizationShareCall() {
        return new DeleteOrganizationShareCall(deleteOrganizationShareDispatcher, globalCallVisitor);
    }

    @Override
    public TransferUserResourcesCall newTransferUserResourcesCall() {
        return new TransferUserResourcesCall(transferUserResourcesDispatcher, globalCallVisitor);
    }

    @Override
    public GetDocumentCollectionCall newGetDocumentCollectionCall() {
        return new GetDocumentCollectionCall(getDocumentCollectionDispatcher, globalCallVisitor);
    }

    @Override
    public SearchGroupsCall newSearchGroupsCall() {
        return new SearchGroupsCall(searchGroupsDispatcher, globalCallVisitor);
    }

    @Override
    public ValidatePostureAssessmentCall newValidatePostureAssessmentCall() {
        return new ValidatePostureAssessmentCall(validatePostureAssessmentDispatcher, globalCallVisitor);
    }

    @Override
    public RefreshAccessTokenCall newRefreshAccessTokenCall() {
        return new RefreshAccessTokenCall(refreshAccessTokenDispatcher, globalCallVisitor);
    }

    @Override
    public GetDocumentActivityCall newGetDocumentActivityCall() {
        return new GetDocumentActivityCall(getDocumentActivityDispatcher, globalCallVisitor);
    }

    /**
     * Like the others, this only builds the Call object; no request is dispatched until the
     * returned Call is used, and that behaviour lives in the Call class rather than here.
     */
    @Override
    public WipeDeviceCall newWipeDeviceCall() {
        return new WipeDeviceCall(wipeDeviceDispatcher, globalCallVisitor);
    }

    @Override
    public PaginatedOrganizationActivityCall newPaginatedOrganizationActivityCall() {
        return new PaginatedOrganizationActivityCall(paginatedOrganizationActivityDispatcher, globalCallVisitor);
    }

    @Override
    public RestoreFolderCall newRestoreFolderCall() {
        return new RestoreFolderCall(restoreFolderDispatcher, globalCallVisitor);
    }

    @Override
    public RemoveUserFromGroupCall newRemoveUserFromGroupCall() {
        return new RemoveUserFromGroupCall(removeUserFromGroupDispatcher, globalCallVisitor);
    }

    @Override
    public DownloadFolderSnapshotCall newDownloadFolderSnapshotCall() {
        return new DownloadFolderSnapshotCall(downloadFolderSnapshotDispatcher, globalCallVisitor);
    }

    @Override
    public CreateShareCall newCreateShareCall() {
        return new CreateShareCall(createShareDispatcher, globalCallVisitor);
    }

    @Override
    public GetOrganizationCall newGetOrganizationCall() {
        return new GetOrganizationCall(getOrganizationDispatcher, globalCallVisitor);
    }

    @Override
    public RestoreDocumentCall newRestoreDocumentCall() {
        return new RestoreDocumentCall(restoreDocumentDispatcher, globalCallVisitor);
    }

    @Override
    public DeleteCommentCall newDeleteCommentCall() {
        return new DeleteCommentCall(deleteCommentDispatcher, globalCallVisitor);
    }

    @Override
    public GetImplicitUserCall newGetImplicitUserCall() {
        return new GetImplicitUserCall(getImplicitUserDispatcher, globalCallVisitor);
    }

    @Override
    public CreateGroupCall newCreateGroupCall() {
        return new CreateGroupCall(createGroupDispatcher, globalCallVisitor);
    }

    @Override
    public AddResourcePermissionsCall newAddResourcePermissionsCall() {
        return new AddResourcePermissionsCall(addResourcePermissionsDispatcher, globalCallVisitor);
    }

    @Override
    public GetUsersInGroupCall newGetUsersInGroupCall() {
        return new GetUsersInGroupCall(getUsersInGroupDispatcher, globalCallVisitor);
    }

    @Override
    public UpdateOrganizationCall newUpdateOrganizationCall() {
        return new UpdateOrganizationCall(updateOrganizationDispatcher, globalCallVisitor);
    }

    @Override
    public GetChangePasswordUrlCall newGetChangePasswordUrlCall() {
        return new GetChangePasswordUrlCall(getChangePasswordUrlDispatcher, globalCallVisitor);
    }

    @Override
    public UpdateCommentCall newUpdateCommentCall() {
        return new UpdateCommentCall(updateCommentDispatcher, globalCallVisitor);
    }

    @Override
    public CreateCommentCall newCreateCommentCall() {
        return new CreateCommentCall(createCommentDispatcher, globalCallVisitor);
    }

    @Override
    public GetDocumentCall newGetDocumentCall() {
        return new GetDocumentCall(getDocumentDispatcher, globalCallVisitor);
    }

    @Override
    public DescribeResourcePermissionsCall newDescribeResourcePermissionsCall() {
        return new DescribeResourcePermissionsCall(describeResourcePermissionsDispatcher, globalCallVisitor);
    }

    @Override
    public DescribeDevicesCall newDescribeDevicesCall() {
        return new DescribeDevicesCall(describeDevicesDispatcher, globalCallVisitor);
    }

    @Override
    public AddUsersToGroupCall newAddUsersToGroupCall() {
        return new AddUsersToGroupCall(addUsersToGroupDispatcher, globalCallVisitor);
    }

    @Override
    public SearchOrganizationUsersCall newSearchOrganizationUsersCall() {
        return new SearchOrganizationUsersCall(searchOrganizationUsersDispatcher, globalCallVisitor);
    }

    @Override
    public UpdateFolderCall newUpdateFolderCall() {
        return new UpdateFolderCall(updateFolderDispatcher, globalCallVisitor);
    }

    @Override
    public UpdateAnnotationCall newUpdateAnnotationCall() {
        return new UpdateAnnotationCall(updateAnnotationDispatcher, globalCallVisitor);
    }

    @Override
    public GetResourcePathCall newGetResourcePathCall() {
        return new GetResourcePathCall(getResourcePathDispatcher, globalCallVisitor);
    }

    @Override
    public GetResourceCollectionCall newGetResourceCollectionCall() {
        return new GetResourceCollectionCall(getResourceCollectionDispatcher, globalCallVisitor);
    }

    @Override
    public GetRootFolderCall newGetRootFolderCall() {
        return new GetRootFolderCall(getRootFolderDispatcher, globalCallVisitor);
    }

    @Override
    public GetOrganizationUsersCall newGetOrganizationUsersCall() {
        return new GetOrganizationUsersCall(getOrganizationUsersDispatcher, globalCallVisitor);
    }

    @Override
    public GetEventsCall newGetEventsCall() {
        return new GetEventsCall(getEventsDispatcher, globalCallVisitor);
    }

    @Override
    public DeleteUserCall newDeleteUserCall() {
        return new DeleteUserCall(deleteUserDispatcher, globalCallVisitor);
    }

    @Override
    public DeleteDocumentCall newDeleteDocumentCall() {
        return new DeleteDocumentCall(deleteDocumentDispatcher, globalCallVisitor);
    }

    @Override
    public SubmitMetricsCall newSubmitMetricsCall() {
        return new SubmitMetricsCall(submitMetricsDispatcher, globalCallVisitor);
    }

    @Override
    public DescribeSessionsCall newDescribeSessionsCall() {
        return new DescribeSessionsCall(describeSessionsDispatcher, globalCallVisitor);
    }

    @Override
    public PublishAnnotationsCall newPublishAnnotationsCall() {
        return new PublishAnnotationsCall(publishAnnotationsDispatcher, globalCallVisitor);
    }

    @Override
    public DeleteFeedbackRequestCall newDeleteFeedbackRequestCall() {
        return new DeleteFeedbackRequestCall(deleteFeedbackRequestDispatcher, globalCallVisitor);
    }

    /**
     * The factory methods read only final fields set during construction and keep no state of
     * their own between calls.
     */
    @Override
    public InitiateDocumentVersionUploadCall newInitiateDocumentVersionUploadCall() {
        return new InitiateDocumentVersionUploadCall(initiateDocumentVersionUploadDispatcher, globalCallVisitor);
    }

    @Override
    public GetUserCall newGetUserCall() {
        return new GetUserCall(getUserDispatcher, globalCallVisitor);
    }

    @Override
    public DeleteAllResourcePermissionsCall newDeleteAllResourcePermissionsCall() {
        return new DeleteAllResourcePermissionsCall(deleteAllResourcePermissionsDispatcher, globalCallVisitor);
    }

    @Override
    public GetFolderCall newGetFolderCall() {
        return new GetFolderCall(getFolderDispatcher, globalCallVisitor);
    }

    @Override
    public InviteUserCall newInviteUserCall() {
        return new InviteUserCall(inviteUserDispatcher, globalCallVisitor);
    }

    @Override
    public DeleteFolderContentCall newDeleteFolderContentCall() {
        return new DeleteFolderContentCall(deleteFolderContentDispatcher, globalCallVisitor);
    }

    @Override
    public CreateFolderCall newCreateFolderCall() {
        return new CreateFolderCall(createFolderDispatcher, globalCallVisitor);
    }

    @Override
    public AuthenticateUserCall newAuthenticateUserCall() {
        return new AuthenticateUserCall(authenticateUserDispatcher, globalCallVisitor);
    }

    @Override
    public CreateOrganizationCall newCreateOrganizationCall() {
        return new CreateOrganizationCall(createOrganizationDispatcher, globalCallVisitor);
    }

    @Override
    public GetAccessTokenCall newGetAccessTokenCall() {
        return new GetAccessTokenCall(getAccessTokenDispatcher, globalCallVisitor);
    }

    @Override
    public AbortDocumentVersionUploadCall newAbortDocumentVersionUploadCall() {
        return new AbortDocumentVersionUploadCall(abortDocumentVersionUploadDispatcher, globalCallVisitor);
    }

    @Override
    public DownloadDocumentVersionUnderlaysCall newDownloadDocumentVersionUnderlaysCall() {
        return new DownloadDocumentVersionUnderlaysCall(downloadDocumentVersionUnderlaysDispatcher, globalCallVisitor);
    }

    @Override
    public LogoutUserCall newLogoutUserCall() {
        return new LogoutUserCall(logoutUserDispatcher, globalCallVisitor);
    }

    @Override
    public DeleteOrganizationCall newDeleteOrganizationCall() {
        return new DeleteOrganizationCall(deleteOrganizationDispatcher, globalCallVisitor);
    }

    @Override
    public GetUserGroupsCall newGetUserGroupsCall() {
        return new GetUserGroupsCall(getUserGroupsDispatcher, globalCallVisitor);
    }

    @Override
    public GetUserFeaturesCall newGetUserFeaturesCall() {
        return new GetUserFeaturesCall(getUserFeaturesDispatcher, globalCallVisitor);
    }

    @Override
    public CreateUserCall newCreateUserCall() {
        return new CreateUserCall(createUserDispatcher, globalCallVisitor);
    }

    @Override
    public DownloadDocumentVersionCall newDownloadDocumentVersionCall() {
        return new DownloadDocumentVersionCall(downloadDocumentVersionDispatcher, globalCallVisitor);
    }

    @Override
    public UpdateGroupCall newUpdateGroupCall() {
        return new UpdateGroupCall(updateGroupDispatcher, globalCallVisitor);
    }

    @Override
    public GetAnnotationsCall newGetAnnotationsCall() {
        return new GetAnnotationsCall(getAnnotationsDispatcher, globalCallVisitor);
    }

    @Override
    public GetLoggingCredentialsCall newGetLoggingCredentialsCall() {
        return new GetLoggingCredentialsCall(getLoggingCredentialsDispatcher, globalCallVisitor);
    }

    @Override
    public GetDocumentVersionCall newGetDocumentVersionCall() {
        return new GetDocumentVersionCall(getDocumentVersionDispatcher, globalCallVisitor);
    }

    @Override
    public DeleteResourcePermissionCall newDeleteResourcePermissionCall() {
        return new DeleteResourcePermissionCall(deleteResourcePermissionDispatcher, globalCallVisitor);
    }

    @Override
    public DeleteGroupCall newDeleteGroupCall() {
        return new DeleteGroupCall(deleteGroupDispatcher, globalCallVisitor);
    }

    @Override
    public GetFeedbackRequestsCall newGetFeedbackRequestsCall() {
        return new GetFeedbackRequestsCall(getFeedbackRequestsDispatcher, globalCallVisitor);
    }

    @Override
    public CreateAnnotationCall newCreateAnnotationCall() {
        return new CreateAnnotationCall(createAnnotationDispatcher, globalCallVisitor);
    }

    @Override
    public GetUsersCall newGetUsersCall() {
        return new GetUsersCall(getUsersDispatcher, globalCallVisitor);
    }

    @Override
    public GetOAuthCodeCall newGetOAuthCodeCall() {
        return new GetOAuthCodeCall(getOAuthCodeDispatcher, globalCallVisitor);
    }

    @Override
    public GetDocumentVersionCredentialsCall newGetDocumentVersionCredentialsCall() {
        return new GetDocumentVersionCredentialsCall(getDocumentVersionCredentialsDispatcher, globalCallVisitor);
    }

    @Override
    public UpdateDocumentCall newUpdateDocumentCall() {
        return new UpdateDocumentCall(updateDocumentDispatcher, globalCallVisitor);
    }

    /**
     * Last of the factory methods, in the same position as UpdateUser in callClasses and the
     * dispatcher block; a new operation added after it keeps the lists in step.
     */
    @Override
    public UpdateUserCall newUpdateUserCall() {
        return new UpdateUserCall(updateUserDispatcher, globalCallVisitor);
    }    
    
        
    /**
     * Declared after the constructor and methods that use them, which Java allows for instance
     * fields; each is final, assigned exactly once in the private constructor, and never
     * reassigned, so the methods always see the Dispatcher made at construction.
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
    /**
     * The last Dispatcher field; together with the fields above it, this list follows the same
     * order as callClasses and the newDispatcher block.
     */
    private final Dispatcher updateUserDispatcher;
    
           
    /**
     * Shared unchanged by every Call this client creates; it stays null for clients built with the
     * one- or two-argument constructors, and each Call class receives that null as is.
     */
    private final CallVisitor globalCallVisitor;
}
