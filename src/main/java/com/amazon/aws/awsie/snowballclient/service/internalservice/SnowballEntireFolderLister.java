/*
 * Lists a Snowball folder's children by building a ListChildObjectsRequest from the folder's key
 * and bucket id and passing it, with the caller's consumer, to the client's streamChildObjects.
 * DownloadService relies on the consumer being called with each child description and its stream
 * context.
 */
package com.amazon.aws.awsie.snowballclient.service.internalservice;

import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.ListChildObjectsRequest;
import com.amazon.aws.awsie.snowball.model.SnowballStreamContext;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.netty.SnowballClient;

import java.util.function.BiConsumer;

import org.apache.log4j.Logger;

public final class SnowballEntireFolderLister {
    private static final Logger logger = Logger.getLogger(SnowballEntireFolderLister.class);

    /**
     * Private so the class cannot be instantiated.
     */
    private SnowballEntireFolderLister() {

    }

    public static void streamChildObjects(SnowballClient client, StorageObjectDescription objectDescription, BiConsumer<StorageObjectDescription, SnowballStreamContext> consumer)
            throws SnowballServiceException, SnowballClientException {
        ListChildObjectsRequest req = new ListChildObjectsRequest()
                .withS3Key(objectDescription.getS3Key())
                .withBucketId(objectDescription.getBucketId());

        client.streamChildObjects(req, consumer);
    }
}
