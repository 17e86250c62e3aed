/*
 * Deletes each source path in a delete request from the Snowball. Each path is split into a bucket
 * and a key, turned into an S3 ARN and passed to the Snowball SDK with the request's recursive
 * flag. The flag, sources and SDK handle are copied from the request when the object is built.
 */
package com.amazon.aws.awsie.snowballclient.service.deleteservice;

import com.amazon.aws.awsie.snowballclient.exception.DeleteException;
import com.amazon.aws.awsie.snowballclient.exception.InvalidSnowballPathException;
import com.amazon.aws.awsie.snowballclient.request.userservice.SnowballClientDeleteRequest;
import com.amazon.aws.awsie.snowballclient.utility.SnowballPathAnalyzer;
import com.amazon.aws.awsie.snowballsdk.AmazonSnowballClient;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.model.S3Coordinates;

import java.util.List;

import org.apache.log4j.Logger;

public class DeleteService {
    private static final Logger log = Logger.getLogger(DeleteService.class);
    private Boolean ifRecursive;
    private List<String> srcList;
    private AmazonSnowballClient snowballSdk;

    public DeleteService (SnowballClientDeleteRequest req) {
        this.ifRecursive = req.getIfRecursive();
        this.srcList = req.getSources();
        this.snowballSdk = req.getSnowballSdk();
    }

    /**
     * Handles sources in list order and stops at the first exception, so earlier paths stay
     * deleted and later ones are never sent. Returns true whenever every call completes.
     */
    public boolean delete() throws DeleteException, AmazonSnowballException, InvalidSnowballPathException {
        for (String filePath : srcList) {
            String bucketName = SnowballPathAnalyzer.getContainerName(filePath);
            String key = SnowballPathAnalyzer.getKey(filePath);

            S3Coordinates s3Coordinates = new S3Coordinates(bucketName, key);
            // The single ifRecursive flag from the request applies to every source path alike.
            this.snowballSdk.deleteRecursivelyBuldaUseOnly(s3Coordinates.toARN(), this.ifRecursive);
        }

        return  true;
    }

}
