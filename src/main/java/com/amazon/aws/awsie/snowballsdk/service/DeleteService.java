package com.amazon.aws.awsie.snowballsdk.service;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.SnowballDeviceIF;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.model.CoordinatesIF;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.amazon.aws.awsie.version.ServerFeatures;
import com.google.common.base.Preconditions;

import java.util.Set;

import org.apache.log4j.Logger;

public class DeleteService {
    private static final Logger log = Logger.getLogger(DeleteService.class);
    private final SnowballDeviceIF snowballDeviceIF;
    private final FrostyManifest manifest;
    private final Set<ServerFeatures> serverFeatures;

    public DeleteService(
            SnowballDeviceIF snowballDeviceIF,
            FrostyManifest manifest,
            Set<ServerFeatures> serverFeatures) {
        this.snowballDeviceIF = snowballDeviceIF;
        this.manifest = manifest;
        this.serverFeatures = serverFeatures;
    }

    /**
     * An empty key means the ARN names a whole bucket. It is rejected unless a recursive delete
     * was asked for and the server reports EMPTY_BUCKET_API. A non-empty key passes with no
     * further check, and a null key throws NullPointerException. Returns the ARN's coordinates, so
     * each call works on its own.
     */
    private CoordinatesIF validateRequst(String arn, boolean ifRecursive) throws AmazonSnowballException{
        CoordinatesIF coordinates = SDKUtils.getCoordinatesFromARN(arn);

        String key = coordinates.getKey();
        Preconditions.checkNotNull(key);

        if( key.isEmpty() ) {
            if (!ifRecursive) {
                throw new AmazonSnowballException(ErrorType.KEY_IS_A_FOLDER, "Cannot remove a bucket, -r or --recursive is needed.");
            }

            if (!serverFeatures.contains(ServerFeatures.EMPTY_BUCKET_API)) {
                throw new AmazonSnowballException(ErrorType.UNSUPPORTED_SERVER_FEATURE, "Empty bucket is not supported by this Snowball server.");
            }
        }
        return coordinates;
    }

    /**
     * Delete the given arn on the device, recursively if requested.
     *
     * @param arn is the container ARN, optionally with a key
     * @throws AmazonSnowballException
     */
    public void deleteRecursivelyBuldaUseOnly(String arn, boolean ifRecursive) throws AmazonSnowballException {

        // Must come first: it rejects an invalid request before the device call below.
        CoordinatesIF coordinates = validateRequst(arn, ifRecursive);

        try {
            snowballDeviceIF.deleteRecursivelyBuldaUseOnly(manifest.getContainerId(coordinates.getContainerARN()), coordinates.getKey(), ifRecursive);
        } catch (SnowballClientException | SnowballServiceException e) {
            log.error("There was an unexpected problem deleting arn: " + arn + " with message: " + e.getMessage(), e);
            // The cause is only logged; the thrown exception carries just the error type.
            throw new AmazonSnowballException(ErrorType.SNOWBALL_SERVER_ERROR);
        }
    }

    /**
     * Delete the file arn
     *
     * @param arn is the container ARN and the full key of a file
     * @throws AmazonSnowballException
     */
    public void delete(String arn) throws AmazonSnowballException {

        // Passing false means a bare bucket ARN is always refused here with KEY_IS_A_FOLDER.
        CoordinatesIF coordinates = validateRequst(arn, false);

        try {
            snowballDeviceIF.deleteFileIfExists(manifest.getContainerId(coordinates.getContainerARN()), coordinates.getKey());
        } catch (SnowballServiceException e) {
            // The server signals that the key is a folder with INVALID_OBJECT_TYPE. This is
            // reported as KEY_IS_A_FOLDER and is not logged as an error. Every other failure
            // becomes SNOWBALL_SERVER_ERROR.
            if (Snowball.ErrorCode.INVALID_OBJECT_TYPE.equals(e.getErrorCode())) {
                throw new AmazonSnowballException(ErrorType.KEY_IS_A_FOLDER);
            }
            log.error("There was an unexpected problem deleting arn: " + arn + " with message: " + e.getMessage(), e);
            throw new AmazonSnowballException(ErrorType.SNOWBALL_SERVER_ERROR);
        } catch (SnowballClientException e) {
            log.error("There was an unexpected problem deleting arn: " + arn + " with message: " + e.getMessage(), e);
            throw new AmazonSnowballException(ErrorType.SNOWBALL_SERVER_ERROR);
        }
    }

    public static DeleteServiceBuilder builder() {
        return new DeleteServiceBuilder();
    }

    public static class DeleteServiceBuilder {
        private SnowballDeviceIF snowballDeviceIF;
        private FrostyManifest manifest;
        private Set<ServerFeatures> serverFeatures;

        DeleteServiceBuilder() {
        }

        public DeleteServiceBuilder snowballDeviceIF(SnowballDeviceIF snowballDeviceIF) {
            this.snowballDeviceIF = snowballDeviceIF;
            return this;
        }

        public DeleteServiceBuilder manifest(FrostyManifest manifest) {
            this.manifest = manifest;
            return this;
        }

        public DeleteServiceBuilder serverFeatures(Set<ServerFeatures> serverFeatures) {
            this.serverFeatures = serverFeatures;
            return this;
        }

        /**
         * Fields never set are passed on as null. Nothing is checked until the service is used.
         */
        public DeleteService build() {
            return new DeleteService(snowballDeviceIF, manifest,serverFeatures);
        }

        @Override
        public String toString() {
            return "DeleteService.DeleteServiceBuilder(snowballDeviceIF=" + this.snowballDeviceIF + ", manifest=" + this.manifest +", serverFeatures="+this.serverFeatures + ")";
        }
    }
}
