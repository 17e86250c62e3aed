/*
 * Declares the client interface for the service named in its @Service annotation, extending the
 * Coral Client type. Every method takes no arguments and returns a call object of its own type
 * from the impl package. A caller picks an operation by choosing the factory method, then works
 * with the object it gets back. The interface has no fields, so it keeps no shared state and sets
 * no order in which its methods must be called.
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
import com.amazon.coral.annotation.Service;
import com.amazon.coral.client.Client;

/**
 * Client for the AWSGorillaBoyService; each method creates a new call object
 * for one service operation.
 */
@Service("AWSGorillaBoyService")
public interface AWSGorillaBoyServiceClient extends Client {

    /**
     * Declarations are not grouped by resource or operation kind. The document version upload
     * factories, for example, are spread apart: Complete is here, while Initiate and Abort come
     * further down. Find an operation by name, not by position, when adding or removing one.
     */
    CompleteDocumentVersionUploadCall newCompleteDocumentVersionUploadCall();

    PingCall newPingCall();

    DeleteAnnotationCall newDeleteAnnotationCall();

    PublishCommentsCall newPublishCommentsCall();

    GetCommentsCall newGetCommentsCall();

    SearchCall newSearchCall();

    DeleteFolderCall newDeleteFolderCall();

    CreateFeedbackRequestCall newCreateFeedbackRequestCall();

    DeleteOrganizationShareCall newDeleteOrganizationShareCall();

    TransferUserResourcesCall newTransferUserResourcesCall();

    GetDocumentCollectionCall newGetDocumentCollectionCall();

    SearchGroupsCall newSearchGroupsCall();

    ValidatePostureAssessmentCall newValidatePostureAssessmentCall();

    RefreshAccessTokenCall newRefreshAccessTokenCall();

    GetDocumentActivityCall newGetDocumentActivityCall();

    WipeDeviceCall newWipeDeviceCall();

    PaginatedOrganizationActivityCall newPaginatedOrganizationActivityCall();

    RestoreFolderCall newRestoreFolderCall();

    RemoveUserFromGroupCall newRemoveUserFromGroupCall();

    DownloadFolderSnapshotCall newDownloadFolderSnapshotCall();

    CreateShareCall newCreateShareCall();

    GetOrganizationCall newGetOrganizationCall();

    RestoreDocumentCall newRestoreDocumentCall();

    DeleteCommentCall newDeleteCommentCall();

    GetImplicitUserCall newGetImplicitUserCall();

    CreateGroupCall newCreateGroupCall();

    AddResourcePermissionsCall newAddResourcePermissionsCall();

    GetUsersInGroupCall newGetUsersInGroupCall();

    UpdateOrganizationCall newUpdateOrganizationCall();

    GetChangePasswordUrlCall newGetChangePasswordUrlCall();

    UpdateCommentCall newUpdateCommentCall();

    CreateCommentCall newCreateCommentCall();

    GetDocumentCall newGetDocumentCall();

    DescribeResourcePermissionsCall newDescribeResourcePermissionsCall();

    DescribeDevicesCall newDescribeDevicesCall();

    AddUsersToGroupCall newAddUsersToGroupCall();

    SearchOrganizationUsersCall newSearchOrganizationUsersCall();

    UpdateFolderCall newUpdateFolderCall();

    UpdateAnnotationCall newUpdateAnnotationCall();

    GetResourcePathCall newGetResourcePathCall();

    GetResourceCollectionCall newGetResourceCollectionCall();

    GetRootFolderCall newGetRootFolderCall();

    GetOrganizationUsersCall newGetOrganizationUsersCall();

    GetEventsCall newGetEventsCall();

    DeleteUserCall newDeleteUserCall();

    DeleteDocumentCall newDeleteDocumentCall();

    SubmitMetricsCall newSubmitMetricsCall();

    DescribeSessionsCall newDescribeSessionsCall();

    PublishAnnotationsCall newPublishAnnotationsCall();

    DeleteFeedbackRequestCall newDeleteFeedbackRequestCall();

    /**
     * Initiate, complete and abort for document version upload each have a separate factory with
     * no link between them in this interface, so nothing here enforces an order among those calls.
     */
    InitiateDocumentVersionUploadCall newInitiateDocumentVersionUploadCall();

    GetUserCall newGetUserCall();

    DeleteAllResourcePermissionsCall newDeleteAllResourcePermissionsCall();

    GetFolderCall newGetFolderCall();

    InviteUserCall newInviteUserCall();

    DeleteFolderContentCall newDeleteFolderContentCall();

    CreateFolderCall newCreateFolderCall();

    AuthenticateUserCall newAuthenticateUserCall();

    CreateOrganizationCall newCreateOrganizationCall();

    GetAccessTokenCall newGetAccessTokenCall();

    AbortDocumentVersionUploadCall newAbortDocumentVersionUploadCall();

    DownloadDocumentVersionUnderlaysCall newDownloadDocumentVersionUnderlaysCall();

    LogoutUserCall newLogoutUserCall();

    DeleteOrganizationCall newDeleteOrganizationCall();

    GetUserGroupsCall newGetUserGroupsCall();

    GetUserFeaturesCall newGetUserFeaturesCall();

    CreateUserCall newCreateUserCall();

    DownloadDocumentVersionCall newDownloadDocumentVersionCall();

    UpdateGroupCall newUpdateGroupCall();

    GetAnnotationsCall newGetAnnotationsCall();

    GetLoggingCredentialsCall newGetLoggingCredentialsCall();

    GetDocumentVersionCall newGetDocumentVersionCall();

    DeleteResourcePermissionCall newDeleteResourcePermissionCall();

    DeleteGroupCall newDeleteGroupCall();

    GetFeedbackRequestsCall newGetFeedbackRequestsCall();

    CreateAnnotationCall newCreateAnnotationCall();

    GetUsersCall newGetUsersCall();

    GetOAuthCodeCall newGetOAuthCodeCall();

    GetDocumentVersionCredentialsCall newGetDocumentVersionCredentialsCall();

    UpdateDocumentCall newUpdateDocumentCall();

    UpdateUserCall newUpdateUserCall();
}
