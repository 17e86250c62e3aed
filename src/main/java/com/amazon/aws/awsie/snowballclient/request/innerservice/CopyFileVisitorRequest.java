/*
 * Holds the settings and collaborators for walking a local path and copying what it finds: three
 * boolean switches, the local root, a target key, the manifest, client, container id, upload
 * service, observer and a set of invalid file paths. Lombok's @Builder generates the builder used
 * to fill these values. There are no setters, so once built the fields cannot be reassigned from
 * outside the class, and booleans left unset on the builder read as false.
 */
package com.amazon.aws.awsie.snowballclient.request.innerservice;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.netty.SnowballClient;
import com.amazon.aws.awsie.snowballclient.event.ProgressEvent;
import com.amazon.aws.awsie.snowballclient.logging.Observer;
import com.amazon.aws.awsie.snowballclient.service.uploadservice.UploadService;

import lombok.Builder;

import java.nio.file.Path;
import java.util.Set;

@Builder
public class CopyFileVisitorRequest {
    private boolean ifVerbose;
    private boolean ifStopOnError;
    private boolean ifOverwrite;
    private Path localRootPath;
    private String targetKey;
    private FrostyManifest manifest;
    private SnowballClient client;
    private String containerId;
    private UploadService uploadService;
    private Observer<ProgressEvent> observer;
    /**
     * Returned as the same set instance that was given to the builder, so entries any holder adds
     * are seen by all holders.
     */
    private Set<Path> invalidFilePaths;

    public boolean isIfVerbose() {
        return ifVerbose;
    }

    public boolean isIfStopOnError() {
        return ifStopOnError;
    }

    public boolean isIfOverwrite() {
        return ifOverwrite;
    }

    public Path getLocalRootPath() {
        return localRootPath;
    }

    public String getTargetKey() {
        return targetKey;
    }

    public FrostyManifest getManifest() {
        return manifest;
    }

    public SnowballClient getClient() {
        return client;
    }

    public String getContainerId() {
        return containerId;
    }

    public UploadService getUploadService() {
        return uploadService;
    }

    public Observer<ProgressEvent> getObserver() {
        return observer;
    }

    public Set<Path> getInvalidFilePaths() {
        return invalidFilePaths;
    }
}
