/*
 * Walks a local directory tree and mirrors it onto a Snowball bucket. Each directory below the
 * traversal root becomes a directory object, and each regular file gets a freshly created or
 * existing object that the upload service then fills. Keys are derived through
 * SnowballPathAnalyzer from the local root, the visited path and the target key. Every failure
 * goes through handleVisitAndTransferErrors, which passes it to ExceptionHandler and then ends or
 * continues the walk according to the stop-on-error flag. These failures include creation errors,
 * paths pre-marked invalid and traversal IOExceptions. Because isFirstPass is never reset, a
 * second walk with the same instance would create its root directory too.
 */
package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataRequest;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataResult;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.netty.SnowballClient;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowballclient.event.ProgressEvent;
import com.amazon.aws.awsie.snowballclient.event.StoppedTransferEvent;
import com.amazon.aws.awsie.snowballclient.event.TransferFailedEvent;
import com.amazon.aws.awsie.snowballclient.exception.ErrorType;
import com.amazon.aws.awsie.snowballclient.exception.UploadException;
import com.amazon.aws.awsie.snowballclient.exception.handler.ExceptionHandler;
import com.amazon.aws.awsie.snowballclient.logging.Observer;
import com.amazon.aws.awsie.snowballclient.request.innerservice.CopyFileVisitorRequest;
import com.amazon.aws.awsie.snowballclient.utility.SnowballPathAnalyzer;
import com.amazon.aws.awsie.snowballsdk.exception.CreateFileException;
import com.amazon.aws.awsie.snowballsdk.service.internalservice.SnowballObjectCreator;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Set;

import org.apache.commons.lang.SystemUtils;
import org.apache.log4j.Logger;

public class SnowballClientFileVisitor extends SimpleFileVisitor<Path> {
    private static final Logger log = Logger.getLogger(SnowballClientFileVisitor.class);
    private boolean ifVerbose;
    private boolean ifStopOnError;
    private String targetKey;
    private FrostyManifest manifest;
    private SnowballClient client;
    private String containerId;
    private UploadService uploadService;
    private Observer<ProgressEvent> observers;
    private Path localRootPath;
    /**
     * Files in this set are not uploaded; visitFile reports each one as a validation-failure
     * UploadException, which counts toward stop-on-error like any other error.
     */
    private Set<Path> invalidFilePaths;
    private final boolean ifOverwrite;

    /**
     * Stays true until the first preVisitDirectory call, which is the traversal root; that call
     * only flips it so the root itself gets no directory object.
     */
    private boolean isFirstPass = true;

    public SnowballClientFileVisitor(CopyFileVisitorRequest request) {
        this.targetKey = request.getTargetKey();
        this.manifest = request.getManifest();
        this.client = request.getClient();
        this.containerId = request.getContainerId();
        this.uploadService = request.getUploadService();

        this.localRootPath = request.getLocalRootPath();
        this.ifVerbose = request.isIfVerbose();
        this.observers = request.getObserver();
        this.invalidFilePaths = request.getInvalidFilePaths();
        this.ifOverwrite = request.isIfOverwrite();
        this.ifStopOnError = request.isIfStopOnError();
    }



    /**
     * copy a directory
     */
    @Override
    public FileVisitResult preVisitDirectory(Path directoryBeingVisited, BasicFileAttributes attrs) {
        // On Windows, a directory whose real path differs from its absolute path is treated as a
        // junction and gets no directory object.
        if (SystemUtils.IS_OS_WINDOWS && isJunction(directoryBeingVisited)) {
            return FileVisitResult.CONTINUE;
        }
        log.debug("Processing directory " + directoryBeingVisited);
        // Without a root no key can be derived, so the whole walk stops rather than reporting an
        // error per entry.
        if (localRootPath == null) {
            return FileVisitResult.TERMINATE;
        }

        String key = getNewKey(localRootPath, directoryBeingVisited);
        FileVisitResult result = FileVisitResult.CONTINUE;
        // the first visited directory (the traversal root) is not created here
        if (isFirstPass) {
            isFirstPass = false;
            return result;
        }

        // sending directory creation request to Snowball; an existing directory is accepted
        try {
            SnowballObjectCreator directoryCreator = new SnowballObjectCreator()
                    .withClient(client).withManifest(manifest).withS3Key(key)
                    .withLastModifiedDate(attrs.lastModifiedTime().toMillis())
                    .withBucketId(containerId);
            // The true argument is passed for directories here, while deleteAndCreate passes false
            // for files.
            directoryCreator.createObject(true);

        } catch (CreateFileException  e) {
            // Only an OBJECT_ALREADY_EXISTS error whose existing object is a directory is accepted
            // silently. An existing file at the same key, a missing object in the error, or any
            // other cause falls through to error handling.
            if (e.getCause() instanceof SnowballServiceException) {
                SnowballServiceException sse = (SnowballServiceException) e.getCause();
                if (sse.getErrorCode() == Snowball.ErrorCode.OBJECT_ALREADY_EXISTS) {
                    Snowball.SBObject obj = sse.getObject();
                    if (obj != null) {
                        if (obj.getType() == Snowball.ObjectType.DIRECTORY) {
                            log.debug(String.format("Directory %s/%s, already exists.", containerId, key));
                            return FileVisitResult.CONTINUE;
                        }
                    }
                }
            }
            log.error("Sending exception to exception handler with message " + e.getMessage(), e);

            // Yields TERMINATE or CONTINUE depending on ifStopOnError; the directory's children
            // are still visited on CONTINUE.
            result = handleVisitAndTransferErrors(new UploadException(e).withFileName(key));
        }
        return result;
    }

    protected String getNewKey(Path localRootPath, Path pathBeingTraversed) {
        return SnowballPathAnalyzer.getS3Key(localRootPath, pathBeingTraversed,targetKey);
    }

    /**
     * A path counts as a junction when resolving all links changes it. For example, C:\data\link
     * resolving to D:\real differs, so it returns true. If the real path cannot be resolved, for
     * instance because the entry vanished, it returns false and the entry is processed normally.
     */
    private boolean isJunction(Path p) {
        try {
            Path path = p.toAbsolutePath();
            return (path.compareTo(path.toRealPath()) == 0) ? false : true;
        } catch (IOException x) {
            return false;
        }
    }

    /**
     * Copy/upload a file
     */
    @Override
    public FileVisitResult visitFile(Path path, BasicFileAttributes attrs) {
        if (SystemUtils.IS_OS_WINDOWS && isJunction(path)) {
            return FileVisitResult.CONTINUE;
        }
        // NOFOLLOW_LINKS makes a symbolic link to a regular file count as non-regular, so links
        // and special files are skipped without any error.
        if (!Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS)) {
            return FileVisitResult.CONTINUE;
        }

        if(invalidFilePaths.contains(path)) {
            return handleVisitAndTransferErrors(new UploadException(path.toString() + " failed in validation check").withFileName(path.toString()));
        }
        // For root /data and file /data/a/b.txt the relative path is "a/b.txt", which is then
        // combined with the target key.
        String relativePath = getRelativePath(path);
        String key = SnowballPathAnalyzer.getTargetKeyOnSnowball(targetKey, relativePath);
        FileVisitResult returnResult = FileVisitResult.CONTINUE;

        try {
            StorageObjectDescription fileObjectDescription;
            // Without overwrite, an existing object's description is reused so copyToFile writes
            // into it. Only a not-found or missing-metadata reply leads to deleting and creating a
            // new object. Any other service error fails this file. With overwrite, the object is
            // always deleted and recreated.
            if (!ifOverwrite) {
                try {
                    GetObjectMetadataRequest metadataRequest = new GetObjectMetadataRequest();
                    metadataRequest.setBucketId(containerId);
                    metadataRequest.setS3Key(key);
                    GetObjectMetadataResult result = client.getObjectMetadata(metadataRequest);
                    fileObjectDescription = result.getObjectDescription();
                } catch (SnowballServiceException ex) {
                    if (Snowball.ErrorCode.OBJECT_NOT_FOUND == ex.getErrorCode()
                            || Snowball.ErrorCode.MISSING_METADATA == ex.getErrorCode()) {
                        fileObjectDescription = deleteAndCreate(path, key);
                    } else {
                        throw new UploadException(ex);
                    }
                }
            } else {
                fileObjectDescription = deleteAndCreate(path, key);
            }

            // A false result from copyToFile ends the whole walk, whatever ifStopOnError says.
            if (uploadService.copyToFile(path.toString(), fileObjectDescription)) {
                return returnResult;
            }
            return FileVisitResult.TERMINATE;

        } catch (Exception e) {
            try {
                observers.notify(new TransferFailedEvent(path.toString(),
                        SnowballPathAnalyzer.getSnowballPath(manifest.getContainerName(containerId), key))
                        .withCause(e));
                observers.notify(new StoppedTransferEvent(path.toString()));
            } catch (Exception e1) {
                return handleVisitAndTransferErrors(new UploadException("cannot notify observer",e1));
            }
            returnResult = handleVisitAndTransferErrors(new UploadException(e).withFileName(path.toString()));
        }
        return returnResult;
    }

    protected String getRelativePath(Path path) {
        return localRootPath.relativize(path).toString();
    }

    /**
     * Removes any object at the key, then creates one sized and dated from the local file and
     * returns its description for the upload. java.io.File reports 0 for both length and
     * lastModified when the file no longer exists.
     */
    private StorageObjectDescription deleteAndCreate(Path src, String s3Key)
            throws SnowballClientException, SnowballServiceException, CreateFileException {
        client.deleteFileIfExists(containerId, s3Key);
        SnowballObjectCreator fileCreator = new SnowballObjectCreator()
                .withClient(client).withManifest(manifest).withS3Key(s3Key)
                .withSizeInBytes(src.toFile().length())
                .withLastModifiedDate(src.toFile().lastModified())
                .withBucketId(containerId);
        return fileCreator.createObject(false);
    }

    @Override
    public FileVisitResult visitFileFailed(Path file, IOException exc) {
        // Reached when a file's attributes cannot be read; tagged as a local traversal error so it
        // is told apart from transfer errors.
        return handleVisitAndTransferErrors(new UploadException(exc).withType(ErrorType.DURING_TRAVERSE_LOCAL_FILES).withFileName(file.toString()));
    }

    @Override
    public FileVisitResult postVisitDirectory(Path dir, IOException exc) {
        // A non-null exc means listing this directory ended early; a clean finish needs no action,
        // since the directory object was created in preVisitDirectory.
        return exc == null ? FileVisitResult.CONTINUE :
                handleVisitAndTransferErrors(new UploadException(exc).withType(ErrorType.DURING_TRAVERSE_LOCAL_FILES).withFileName(dir.toString()));
    }

    /**
     * The single error path of the visitor: the handler always runs, and the flag only decides
     * whether the walk goes on.
     */
    private FileVisitResult handleVisitAndTransferErrors(Exception e) {
        ExceptionHandler.handle(e);
        return ifStopOnError ? FileVisitResult.TERMINATE : FileVisitResult.CONTINUE;
    }
}
