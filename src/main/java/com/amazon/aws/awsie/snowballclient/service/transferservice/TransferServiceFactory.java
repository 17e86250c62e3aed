/*
 * Factory for the objects used in uploads and downloads: download services, per-part download
 * tasks and readers, progress listeners, multipart upload handlers, coordinate preparers and the
 * upload service. Each method takes only the per-call values, such as a request, coordinates, a
 * parsed copy command with its job config, or an observer manager, that the created object needs.
 */
package com.amazon.aws.awsie.snowballclient.service.transferservice;

import com.amazon.aws.awsie.snowballclient.logging.ObserverManager;
import com.amazon.aws.awsie.snowballclient.parser.CommandLineParser;
import com.amazon.aws.awsie.snowballclient.request.innerservice.UploadHandlerRequest;
import com.amazon.aws.awsie.snowballclient.request.userservice.SnowballClientDownloadRequest;
import com.amazon.aws.awsie.snowballclient.service.JobConfig;
import com.amazon.aws.awsie.snowballclient.service.downloadservice.DownloadPartTask;
import com.amazon.aws.awsie.snowballclient.service.downloadservice.DownloadPartTaskRequest;
import com.amazon.aws.awsie.snowballclient.service.downloadservice.DownloadReader;
import com.amazon.aws.awsie.snowballclient.service.downloadservice.DownloadReaderRequest;
import com.amazon.aws.awsie.snowballclient.service.downloadservice.DownloadService;
import com.amazon.aws.awsie.snowballclient.service.uploadservice.MultipartUploadHandler;
import com.amazon.aws.awsie.snowballclient.service.uploadservice.SnowballCoordinatesPreparer;
import com.amazon.aws.awsie.snowballclient.service.uploadservice.UploadServiceReborn;
import com.amazon.aws.awsie.snowballsdk.model.S3Coordinates;

/**
 * Factory that creates the objects used for uploads and downloads
 */
public interface TransferServiceFactory {
    DownloadService createDownloadService(SnowballClientDownloadRequest req);
    DownloadPartTask createChunkTask(DownloadPartTaskRequest req);
    DownloadReader createDownloadReader(DownloadReaderRequest req);
    TransferSpeedListener createListener(ObserverManager observerManager);
    MultipartUploadHandler createMultipartUploadHandler(UploadHandlerRequest req);
    SnowballCoordinatesPreparer createSnowballCoordinatesPreparer(S3Coordinates coordinates);
    UploadServiceReborn createUploadServiceReborn(CommandLineParser.CommandCopy command, JobConfig jobConfig);
}
