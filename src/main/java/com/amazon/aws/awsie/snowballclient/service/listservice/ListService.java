/*
 * Lists either the containers on a Snowball device or the contents of given paths, printing each
 * line through the request's MessageDisplayer. The constructor copies the sources, network client,
 * manifest and displayer from the request. list() then builds the SDK client and picks listBuckets
 * or listObjects depending on whether any sources were given. Object listing hands each child the
 * SDK finds to a SingleObjectLister, which formats and prints it. Failures reported to the user
 * return false, while other SDK errors from object listing propagate to the caller.
 */
package com.amazon.aws.awsie.snowballclient.service.listservice;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.frozen.manifest.ManifestParseException;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowballclient.configuration.ClientConstant;
import com.amazon.aws.awsie.snowballclient.configuration.SnowballModule;
import com.amazon.aws.awsie.snowballclient.exception.handler.ExceptionHandler;
import com.amazon.aws.awsie.snowballclient.logging.MessageDisplayer;
import com.amazon.aws.awsie.snowballclient.request.userservice.SnowballClientListRequest;
import com.amazon.aws.awsie.snowballclient.utility.SnowballPathAnalyzer;
import com.amazon.aws.awsie.snowballsdk.AmazonSnowball;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import org.apache.log4j.Logger;

public class ListService {
    private List<String> srcList;
    private FrostyManifest manifest;
    private SnowballClientNetty client;
    private static final Logger logger = Logger.getLogger(ListService.class);

    /**
     * Filled by Guice field injection after the constructor runs, so these can be used from list()
     * onward but not inside the constructor.
     */
    @Inject
    private SnowballModule.AmazonSnowballClientProvider snowballClientProvider;
    @Inject
    private ListServiceFactory listServiceFactory;
    /**
     * Assigned only in list(); listObjects and listBuckets read it, so they depend on list()
     * having run first.
     */
    private AmazonSnowball snowballSdk;
    private final MessageDisplayer messageDisplayer;

    /**
     * Constructor
     * @param req SnowballClientListRequest object
     */
    @Inject
    public ListService(@Assisted SnowballClientListRequest req) {
        this.srcList = req.getSources();
        this.client = req.getClient();
        this.manifest = req.getManifest();
        this.messageDisplayer = req.getMessageDisplayer();
    }

    /**
     * Core method called for the list service
     * @return true is success, false is failure
     * @throws AmazonSnowballException
     * @throws ManifestParseException
     */
    public boolean list() throws AmazonSnowballException, ManifestParseException {
        // A new SDK client is built on every list() call from the request's network client and
        // manifest.
        snowballSdk = snowballClientProvider.createWithoutListener(client, this.manifest);

        //First check if we're listing an object in a bucket or listing buckets
        if ( this.srcList == null || this.srcList.size() == 0 ){
            //We will list buckets
            return listBuckets();
        } else {
            //We will list object
            return listObjects();
        }
    }

    /**
     * Core method called for the list object service
     * @return true if success, false if failure
     * @throws AmazonSnowballException
     * @throws ManifestParseException
     */
    private boolean listObjects() throws AmazonSnowballException, ManifestParseException {
        // Paths are processed in order, and the first failure returns false, so later paths are
        // not listed.
        for (String filePath : this.srcList) {
            String ARN;
            String key;
            String bucketName;

            // Any error while splitting the path or resolving its container ARN is reported here,
            // including an SDK failure while fetching containers, and ends the listing with false.
            try {
                key = SnowballPathAnalyzer.getKey(filePath);
                bucketName = SnowballPathAnalyzer.getContainerName(filePath);
                //resolve the container ARN for the given path
                ARN = SnowballPathAnalyzer.getContainerARN(filePath, bucketName, SnowballPathAnalyzer.getContainerMapSDK(snowballSdk.getContainers()));

            } catch (Exception e) {
                ExceptionHandler.handle(e);
                System.err.println("Cannot read the following file/folder: "+filePath);
                return false;
            }

            //Check if bucket exists on snowball
            String containerId = null;
                // The manifest maps the resolved ARN to a container id; null means the manifest
                // does not know this container, which is reported as an unknown bucket.
                containerId = this.manifest.getContainerId(ARN);

            if (containerId == null) {
                System.err.println("Unknown bucket: "+ bucketName);
                return false;
            }

            try {
                // The SDK is asked for the children of ARN + "/" + key, so key "photos/" gives
                // ARN/photos/, and results go to a fresh SingleObjectLister that prints each
                // object it receives.
                this.snowballSdk.listChildren(ARN.concat("/").concat(key), this.listServiceFactory.createSingleObjectLister(this.messageDisplayer));
            } catch (AmazonSnowballException e) {
                // Only a missing object becomes a user message and false; any other SDK error is
                // rethrown to list()'s caller.
                if ( e.getErrorType() == ErrorType.OBJECT_NOT_FOUND ) {
                    this.messageDisplayer.displayNonexistentTargetResult(filePath);

                    return false;
                } else {
                    throw e;
                }
            }
        }

        return true;
    }

    /**
     * Internal method to handle listing of buckets
     * @return true if success, false is failure
     */
    private boolean listBuckets() {
        try {
            for (String arnName : SnowballPathAnalyzer.getContainerMapSDK(this.snowballSdk.getContainers())) {
                if ( SnowballPathAnalyzer.validGlacierARN(arnName) ) {
                    messageDisplayer.displaySingleLineListBucket (ClientConstant.ContainerType.VAULT.toString(), "glacier://" + SnowballPathAnalyzer.getVaultName(arnName));
                } else if ( SnowballPathAnalyzer.validS3ARN(arnName) ) {
                    messageDisplayer.displaySingleLineListBucket (ClientConstant.ContainerType.BUCKET.toString(), "s3://" + SnowballPathAnalyzer.getBucketName(arnName));
                } else {
                    messageDisplayer.displaySingleLineListBucket (ClientConstant.ContainerType.BUCKET.toString(), "s3://" + arnName);
                }
            }
        } catch (AmazonSnowballException e) {
            // An SDK failure stops the listing part way, and lines already displayed stay on
            // screen.
            ExceptionHandler.handle(e);
            logger.error("Failed to list buckets from given snowball");
            return false;
        }

        return true;
    }
}
