/*
 * Uploads local files and folders to a container on a Snowball device. copy() first calls
 * validate(), which reads the container id and key from the destination and checks the sources
 * against the free space reported by a handshake. validate() then replaces srcList with the
 * normalized paths and decides whether the target is a folder, storing its description. transfer()
 * sends the work to one of four paths: a recursive tree walk, batched archive streaming, a
 * non-recursive per-file copy or a single-file copy. It then waits on every thread pool. The steps
 * share state through mutable fields (key, containerId, targetIsFolder, targetObjectDescription),
 * so validate() must finish before transfer() runs.
 */
package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import com.amazon.aws.awsie.concurrent.BlockingThreadPoolExecutor;
import com.amazon.aws.awsie.frozen.crypto.ObjectKeyCrypto;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.frozen.manifest.ManifestParseException;
import com.amazon.aws.awsie.snowball.exceptions.RequestCheckerException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballUnmarshallException;
import com.amazon.aws.awsie.snowball.model.AuthTag;
import com.amazon.aws.awsie.snowball.model.DeleteFileRequest;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataRequest;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataResult;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.model.UpdateObjectRequest;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowballclient.event.StateChangedEvent;
import com.amazon.aws.awsie.snowballclient.event.UpdateTotalSizeEvent;
import com.amazon.aws.awsie.snowballclient.exception.DeleteException;
import com.amazon.aws.awsie.snowballclient.exception.ErrorType;
import com.amazon.aws.awsie.snowballclient.exception.InvalidSnowballPathException;
import com.amazon.aws.awsie.snowballclient.exception.InvalidSourceException;
import com.amazon.aws.awsie.snowballclient.exception.SourceValidationException;
import com.amazon.aws.awsie.snowballclient.exception.UploadException;
import com.amazon.aws.awsie.snowballclient.exception.handler.ExceptionHandler;
import com.amazon.aws.awsie.snowballclient.logging.CopyMonitor;
import com.amazon.aws.awsie.snowballclient.logging.ObserverManager;
import com.amazon.aws.awsie.snowballclient.logging.TransferSpeedLog;
import com.amazon.aws.awsie.snowballclient.request.innerservice.CopyFileVisitorRequest;
import com.amazon.aws.awsie.snowballclient.request.innerservice.CopySingleFileReaderRequest;
import com.amazon.aws.awsie.snowballclient.request.innerservice.CopyStreamReaderRequest;
import com.amazon.aws.awsie.snowballclient.request.userservice.SnowballClientUploadRequest;
import com.amazon.aws.awsie.snowballclient.service.LocalSourcePrecheckRequest;
import com.amazon.aws.awsie.snowballclient.service.LocalSourcePrecheckResult;
import com.amazon.aws.awsie.snowballclient.service.LocalSourceValidator;
import com.amazon.aws.awsie.snowballclient.service.internalservice.BufferManager;
import com.amazon.aws.awsie.snowballclient.service.internalservice.ThreadPoolType;
import com.amazon.aws.awsie.snowballclient.utility.SnowballPathAnalyzer;
import com.amazon.aws.awsie.snowballsdk.exception.CreateFileException;
import com.amazon.aws.awsie.snowballsdk.service.internalservice.ObjectMetaAndChunkKeyUpdater;
import com.amazon.aws.awsie.snowballsdk.service.internalservice.SnowballObjectCreator;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;

/**
 * Holds one upload request's options and the target state that validation resolves. key,
 * containerId, targetIsFolder and targetObjectDescription stay null until validate() assigns them,
 * so the transfer and copy helpers depend on that call order.
 */
public class UploadService {
    /**
     * Suffix of each batch object's name, for example folder "photos" and batch 3 give
     * "photos_part3.snowballarchives" under the target key.
     */
    private static final String ZIP_EXTENSION = ".snowballarchives";
    private static final Logger logger = Logger.getLogger(UploadService.class);
    /**
     * 1048576 bytes is 1 MiB. It serves both as the average file size below which batching is
     * suggested and as the buffer size of the pipe used for batch streaming.
     */
    private static final Integer BUFFER_SIZE = 1048576;
    private static final Integer DEFAULT_BATCH_NUM = 10000;
    private static final Integer DEFAULT_FILESIZE_LIMIT = 1024 * 1024;
    /**
     * 2147483648 is 2^31 bytes (2 GiB). This size is declared when a batch object is created,
     * before the archive's length is known. updateAuthTag later overwrites it with the real byte
     * count.
     */
    private static final long INITIAL_BATCH_FILE_SIZE = 2147483648L;
    /**
     * 500 ms passed to each pool's waitCompletion. Converting milliseconds to milliseconds leaves
     * the value unchanged.
     */
    private static final Long WAIT_FOR_TRANSFER_INTERVAL = TimeUnit.MILLISECONDS.toMillis(500);
    protected final ObserverManager observers;
    protected final FrostyManifest manifest;
    protected final SnowballClientNetty client;
    protected final Boolean ifStopOnError;
    protected final Boolean ifTestMode;
    protected final Boolean ifQuiet;
    protected final Boolean ifOverwrite;
    /**
     * Not final because promptToEnableBatchCopy can switch it off once the user accepts batching.
     */
    protected Boolean ifRecursive;
    /**
     * Not final: the constructor sets it only when batching was requested and not vetoed, and the
     * batch prompt can turn it on later.
     */
    protected Boolean ifBatch;
    /**
     * Explicit opt-out of batching. It also suppresses the batch suggestion in copy().
     */
    private Boolean noBatch;
    protected final boolean ifChecksum;
    protected final boolean isVerbose;
    private int batchFileSizeLimit;
    private int batchNumOfFiles;
    protected List<String> srcList;
    private final String dest;
    protected final BufferManager bufferManager;
    protected final Map<ThreadPoolType, BlockingThreadPoolExecutor> threadPools;
    /**
     * copy() reports success as the negation of this monitor's failure flag.
     */
    private final UploadServiceMonitor uploadServiceMonitor = new UploadServiceMonitor();
    protected String key;
    private String containerId;
    private Boolean targetIsFolder;
    private StorageObjectDescription targetObjectDescription;
    /**
     * Local paths that failed the precheck, each mapped to its error type. The key set is handed
     * to the file visitor in traversePath.
     */
    protected final Map<Path, ErrorType> invalidFilePaths = new HashMap<>();
    /**
     * Receives the speed log observer and all thread pools during validate(). It is stopped at the
     * end of transfer() or by stopCopy().
     */
    private final CopyMonitor monitor = new CopyMonitor();
    /**
     * Total byte count from the precheck. It feeds the batch suggestion heuristic and the metadata
     * preparer of each batch part.
     */
    private Long totalFileSize = 0L;
    /**
     * Total file count from the precheck, used to decide whether to suggest batching.
     */
    private Long totalFileCounts = 0L;
    /**
     * The folder being batched. copyWithBatchProcessor sets it before the batch callbacks read it
     * to build keys and relative paths.
     */
    private File directoryToZip;
    /**
     * Running sum of the bytes reported by each single-file reader in copyToFile.
     */
    private Long totalSize = 0L;
    @Inject
    public UploadService(SnowballClientUploadRequest req) {
        this.srcList = req.getSources();
        this.dest = req.getDestination();
        this.ifStopOnError = req.isIfStopOnError();
        this.ifTestMode = req.isIfTestMode();
        this.ifQuiet = req.isIfQuiet();
        this.isVerbose = req.isIfVerbose();
        this.ifRecursive = req.isIfRecursive();
        this.ifOverwrite = req.isIfOverwrite();
        this.manifest = req.getManifest();
        this.client = req.getClient();
        this.ifChecksum = req.isIfChecksum();
        this.ifBatch = !req.isNoBatch() && req.isIfBatch();
        this.noBatch = req.isNoBatch();
        this.bufferManager = req.getBufferManager();
        this.threadPools = req.getThreadPools();
        this.observers = req.getObserver();
        // The request value is in KiB, so 512 becomes 524288 bytes. Without a value the 1 MiB
        // default applies.
        this.batchFileSizeLimit = req.getBatchFileSizeLimit() != null ? req.getBatchFileSizeLimit() * 1024 : DEFAULT_FILESIZE_LIMIT;
        this.batchNumOfFiles = req.getBatchNumOfFiles() != null ? req.getBatchNumOfFiles() : DEFAULT_BATCH_NUM;
    }

    /**
     * Validates, may ask to switch to batching, transfers, and returns true unless the upload
     * monitor recorded a failure. Validation errors propagate as exceptions instead of a false
     * result.
     */
    public boolean copy() throws Exception {
        validate();

        // Batching is suggested only for a recursive, non-quiet copy with no batch flag either
        // way, at least batchNumOfFiles files and an average size under 1 MiB. For example, 20000
        // files totalling 10 GiB average about 537 KB, so the prompt appears. Because &&
        // short-circuits, the division runs only after the count check passes.
        if (ifRecursive && !ifBatch && !noBatch && totalFileCounts >= batchNumOfFiles && totalFileSize / totalFileCounts < BUFFER_SIZE && !ifQuiet) {
            promptToEnableBatchCopy();
        }
        transfer();
        return !uploadServiceMonitor.isFailurePresent();
    }

    /**
     * Stops the copy monitor from outside the transfer. In test mode it also prints the monitor's
     * test results.
     */
    public void stopCopy() {
        monitor.stop();
        if(ifTestMode){
            monitor.displayTestResult();
        }
    }

    /**
     * Order matters: the target path must be parsed first, because the validator needs key and the
     * decision tree needs both key and containerId.
     */
    public void validate() throws Exception {
        extractAndValidateTargetPath();

        //traverse through source list
        if (!ifQuiet) {
            System.out.println("Pre-checking your source files and folders...");
        }

        // Registers the speed log and every thread pool with the monitor before any work starts,
        // so progress from all pools is tracked.
        monitor.submit(observers.getObserver(TransferSpeedLog.class));
        monitor.addThreadPoolsToMonitor(threadPools.values().stream().collect(Collectors.toList()));
        observers.notify((new StateChangedEvent()).withState(StateChangedEvent.State.START_SOURCE_VALIDATION));


        // The finally block sends FINISHED_SOURCE_VALIDATION even when validation throws, so
        // observers always see a finish event to match the start event.
        try {
            traverseAndValidateSourceList();
        } finally {
            observers.notify((new StateChangedEvent()).withState(StateChangedEvent.State.FINISHED_SOURCE_VALIDATION));
        }

        //check if object is accessible and logic tree
        handleLogicDecisionTree();
    }

    /**
     * Asks whether to batch and enables it unless the user answers "n" or "N". An empty line, any
     * other text, or no input before the loop ends all count as yes.
     */
    public void promptToEnableBatchCopy() throws InterruptedException, IOException {
        Scanner sc = new Scanner(System.in, "UTF-8");
        //System.in.available() != 0 means System.in is ready for reading, e.g. that an user's input is available
        //User defaults to yes if the user does not respond after 60 sec (120 * 500ms).
        String input = "";
        System.out.print("For better performance, we suggest that you batch your small files together to speed up your data transfer. Would you like the Snowball client to batch these files automatically? Y/N (Defaults to Y in 60 seconds):");
        // The loop runs for count values 120 down to 0, which is 121 checks 500 ms apart, or about
        // 60 seconds of waiting.
        int count = 120;
        while (count >= 0) {
            // Reading only when bytes are available keeps nextLine from blocking past the timeout.
            if (System.in.available() != 0) {
                input = sc.nextLine();
                break;
            }
            TimeUnit.MILLISECONDS.sleep(500);
            count--;
        }
        // equalsIgnoreCase accepts "N" as well as "n". Any other value, including the initial
        // empty string, enables batching.
        if (!"n".equalsIgnoreCase(input)) {
            System.out.println("Using Batch upload.");
            this.ifBatch = true;
            observers.getObserver(TransferSpeedLog.class).setBatch(this.ifBatch);
            // Recursion is turned off together with enabling batching, so transfer() takes the
            // batch branch.
            this.ifRecursive = false;
        } else {
            System.out.println("Not Using Batch Upload.");
        }

    }

    /**
     * Dispatches on the target type and flags resolved in validate(), then blocks until every
     * thread pool has drained. It emits START_TRANSFER and FINISHED_TRANSFER events around the
     * work.
     */
    public void transfer() throws Exception {
        observers.notify((new StateChangedEvent()).withState(StateChangedEvent.State.START_TRANSFER));
        // check whether source is a folder or file and transfer depending on whether they are batched or not
        if (targetIsFolder) {
            try {
                // Recursive without batching walks the tree. Batching takes precedence whatever
                // the recursive flag is. Otherwise only the top-level files are copied.
                if (this.ifRecursive && ! this.ifBatch) {
                    this.copyToFolderRecursive(targetObjectDescription);
                }
                else if (this.ifBatch) {
                    copyWithBatchProcessor();
                }
                else
                    this.copyToFolderNonRecursive(targetObjectDescription);
            } catch (FileNotFoundException | InvalidSnowballPathException | DeleteException | SnowballServiceException
                    | InterruptedException | SnowballClientException | CreateFileException e) {
                // Only the listed exception types are wrapped as DURING_TRAVERSE_LOCAL_FILES and
                // handed to the ExceptionHandler. Any other exception propagates out of
                // transfer().
                ExceptionHandler.handle(new UploadException(e).withType(ErrorType.DURING_TRAVERSE_LOCAL_FILES));
            }
        } else {
            // A file target takes only the first source; the validation branches reject more than
            // one source for file targets.
            String sourceFilePath = this.srcList.get(0);
            // The source must exist, be readable and be a regular file, or the upload fails with
            // FAIL_READING_SOURCE before anything is sent.
            if (!isExisting(sourceFilePath) || !isFileReadable(sourceFilePath) || !isFile(sourceFilePath)) {
                throw new UploadException().withType(ErrorType.FAIL_READING_SOURCE).withFileName(srcList.get(0));
            }
            // The batch flag has no effect on a file target; the user is only told that a regular
            // upload is used.
            if (ifBatch) {
                System.out.println("Source is a file, regular upload method will be used instead of Batch Upload.");
            }
            copyToFile(sourceFilePath, targetObjectDescription);
        }
        // Readers submit work to these pools, so the loop waits on each one. An interruption while
        // waiting on one pool is reported and the loop goes on to the next pool.
        for (BlockingThreadPoolExecutor executor : threadPools.values()) {
            try {
                executor.waitCompletion(WAIT_FOR_TRANSFER_INTERVAL);
            } catch (InterruptedException e) {
                ExceptionHandler.handle(new UploadException("Snowball client was interrupted while waiting for the upload to finish. Retry the last operation. If the problem persists, contact AWS Customer Support. ", e));
            }
        }
        observers.notify((new StateChangedEvent()).withState(StateChangedEvent.State.FINISHED_TRANSFER));
        // Stopping the monitor here ends progress tracking once all pools have finished.
        monitor.stop();
    }

    /**
     * Handles a destination key that does not exist yet. It needs exactly one source: none gives
     * EMPTY_SOURCE_LIST and several give COPY_FILES_TO_NON_EXISTING_OBJECT.
     */
    private void uploadToNonExistingObject() throws UploadException, CreateFileException {
        if (srcList.size() == 0) {
            throw new UploadException("No valid source file to copy to snowball.").withType(ErrorType.EMPTY_SOURCE_LIST);
        }
        else if (srcList.size() > 1) {
            throw new UploadException().withType(ErrorType.COPY_FILES_TO_NON_EXISTING_OBJECT);
        }
        String sourceFilePath = srcList.get(0);
        // The target's kind follows the local source: a directory source makes a folder target.
        targetIsFolder = isDirectory(sourceFilePath);
        String newKey = key;

        if (!targetIsFolder) {
            // A destination ending in "/" names a folder, so the object key is derived from the
            // source file name and the given key.
            if (checkIfDestinationPathEndsWithTrailingSlash()) {
                newKey = SnowballPathAnalyzer.getNewKey(sourceFilePath, key);
            }

            try {
                // For a file source the object is created now, and its description becomes the
                // transfer target. A creation failure is rethrown with the key as file name.
                targetObjectDescription = createSnowballObjectDescription(sourceFilePath, newKey, targetIsFolder, ifBatch);
            } catch (CreateFileException e1) {
                throw new UploadException(e1).withFileName(key);
            }
        }

        // Batching into a new folder creates the folder object at key first. A failure is passed
        // to the ExceptionHandler rather than thrown.
        if (ifBatch && targetIsFolder) {
            try {
                SnowballObjectCreator creator = (new SnowballObjectCreator())
                        .withBucketId(containerId)
                        .withClient(client)
                        .withManifest(manifest)
                        .withS3Key(key);
                creator.createObject(true);
            } catch (CreateFileException e) {
                ExceptionHandler.handle(new CreateFileException(e));
            }
        }
    }

    /**
     * True when the destination string ends with "/".
     */
    private boolean checkIfDestinationPathEndsWithTrailingSlash() {
        return dest.endsWith("/");
    }

    /**
     * Acts only when the existing target is a file; an existing folder needs no preparation. One
     * source is required, and a file target with several sources gives
     * COPY_FILES_TO_EXISTING_FILE.
     */
    private void uploadToExistingObject() throws UploadException {
        if (!targetIsFolder) {
            if (srcList.size() == 1) {
                String sourcePath = srcList.get(0);
                // Runs before the overwrite branch so a folder source over an existing file is
                // rejected unless overwrite is set.
                copyingFolderToExistingFileWithoutOverwrite(sourcePath);
                if (ifOverwrite) {
                    copyingToExistingFileWithOverwrite(sourcePath);
                }
                else {
                    // Without overwrite the existing object and its description are kept, and the
                    // copy carries on into that object.
                    logger.debug("The file at " + key + " already exists, attempting to resume.");
                }
            }
            else if (srcList.size() > 1) {  //can't copy from multiple sources to an existing file/object
                throw new UploadException().withType(ErrorType.COPY_FILES_TO_EXISTING_FILE);
            }
            else {
                throw new UploadException("No valid source file to copy to snowball.").withType(ErrorType.EMPTY_SOURCE_LIST);
            }
        }
    }

    /**
     * Throws COPY_FOLDER_TO_EXISTING_FILE when the source is not a regular file and overwrite is
     * off. With overwrite set it never throws.
     */
    public void copyingFolderToExistingFileWithoutOverwrite(String sourcePath) throws UploadException {
        if (!this.isFile(sourcePath) && !ifOverwrite) {
            throw new UploadException().withType(ErrorType.COPY_FOLDER_TO_EXISTING_FILE).withKey(key).withFileName(sourcePath);
        }
    }

    /**
     * Deletes the existing object at key non-recursively, then creates a new one from the source.
     */
    public void copyingToExistingFileWithOverwrite(String sourcePath) throws UploadException {
        try {
            DeleteFileRequest dfr = (new DeleteFileRequest()).withS3Key(key).withBucketId(containerId).withRecursive(false);
            client.deleteObject(dfr);
        }
        catch (SnowballClientException | SnowballServiceException e) {
            // OBJECT_NOT_FOUND from the delete is ignored and other errors go to the
            // ExceptionHandler. Either way the method returns without creating a new object,
            // leaving the metadata fetched earlier in targetObjectDescription.
            if (! (e instanceof SnowballServiceException && Snowball.ErrorCode.OBJECT_NOT_FOUND == ((SnowballServiceException) e).getErrorCode())) {
                ExceptionHandler.handle(e);
            }
            return;
        }
        try {
            // A recursive copy turns the recreated target into a folder.
            if (ifRecursive) {
                targetIsFolder = true;
            }
            targetObjectDescription = createSnowballObjectDescription(sourcePath, key, targetIsFolder, ifBatch);
        }
        catch (CreateFileException e) {
            // If creation fails, the current metadata is still loaded into targetObjectDescription
            // before the error is thrown, and a metadata failure replaces that error.
            GetObjectMetadataRequest getObjectMetadataRequest = (new GetObjectMetadataRequest())
                    .withBucketId(containerId)
                    .withS3Key(key);
            try {
                targetObjectDescription = client.getObjectMetadata(getObjectMetadataRequest).getObjectDescription();
            }
            catch (SnowballClientException | SnowballServiceException ex) {
                throw new UploadException(ex);
            }
            String errorMessasge = "File already exists on given path. Either run cp with -f to forcefully overwrite" +
                    " or with -c to continue copying from where it left last time";
            throw new UploadException(errorMessasge).withFileName(key);
        }
    }

    /**
     * Looks up the key's metadata to choose a branch. If found, the existing-object rules apply.
     * INVALID_PATH is an error. OBJECT_NOT_FOUND goes to the creation path. MISSING_METADATA
     * deletes the leftover file and then takes the creation path. Any other service error is
     * thrown with the full device path.
     */
    private void uploadToNonRoot() throws UploadException, CreateFileException {
        try {
            GetObjectMetadataRequest getObjectMetadataRequest = (new GetObjectMetadataRequest())
                    .withBucketId(containerId)
                    .withS3Key(key);
            targetObjectDescription = client.getObjectMetadata(getObjectMetadataRequest).getObjectDescription();
            // The device's folder flag, not the local source, decides the target kind for an
            // existing key.
            targetIsFolder = targetObjectDescription.getIsFolder();
            uploadToExistingObject();
        }
        catch (SnowballServiceException e) {
            if (e.getErrorCode() == Snowball.ErrorCode.INVALID_PATH) {
                throw new UploadException("The specified path was invalid. ", e);
            }
            if (e.getErrorCode() == Snowball.ErrorCode.OBJECT_NOT_FOUND) {
                uploadToNonExistingObject();
            }
            else if (e.getErrorCode() == Snowball.ErrorCode.MISSING_METADATA) {
                try {
                    client.deleteFileIfExists(containerId, key);
                }
                catch (SnowballClientException | SnowballServiceException e1) {
                    // The throw sits inside a try because building the path reads the container
                    // name from the manifest, which can raise ManifestParseException. That error
                    // is reported as MANIFEST_PARSE_FAIL instead.
                    try {
                        throw new UploadException(e1).withType(ErrorType.COPY_FILES_TO_EXISTING_FILE).withFileName(SnowballPathAnalyzer.getSnowballPath(manifest.getContainerName(containerId), key));
                    } catch (ManifestParseException e2) {
                        throw new UploadException(e2).withType(ErrorType.MANIFEST_PARSE_FAIL);
                    }
                }
                uploadToNonExistingObject();
            }
            else if (e.getErrorCode() != Snowball.ErrorCode.OBJECT_NOT_FOUND) {  //special handling for OBJECT_NOT_FOUND
                try {
                    throw new UploadException(e).withFileName(SnowballPathAnalyzer.getSnowballPath(manifest.getContainerName(containerId), key));
                } catch (ManifestParseException e1) {
                    throw new UploadException(e1).withType(ErrorType.MANIFEST_PARSE_FAIL);
                }
            }
        }
        catch (SnowballClientException e) {
            throw new UploadException(e);
        }
    }

    /**
     * An empty key means the container root. The folder description is built locally with key ""
     * and no server call.
     */
    private void uploadToRoot() throws UploadException {
        targetIsFolder = true;
        targetObjectDescription = (new StorageObjectDescription())
                .withBucketId(containerId)
                .withS3Key("")
                .withIsFolder(true);
    }

    /**
     * Picks the root or non-root path from the parsed key. key must already be set by
     * extractAndValidateTargetPath.
     */
    private void handleLogicDecisionTree() throws UploadException, CreateFileException {
        if (key.equals("")) {
            uploadToRoot();
            return;
        }
        uploadToNonRoot();
    }

    //resolves the target key and the container id from the destination path
    private void extractAndValidateTargetPath() throws UploadException {
        // The key and container name come from the destination string. The name is matched against
        // the manifest's containers to obtain the ARN and then the container id.
        String containerARN;
        try {
            key = SnowballPathAnalyzer.getKey(dest);
            String containerName = SnowballPathAnalyzer.getContainerName(dest);
            containerARN = SnowballPathAnalyzer.getContainerARN(dest, containerName, manifest.getContainerMap().values());
            // A destination without a container name is rejected as COPY_TO_ROOT; a path parsing
            // error becomes INVALID_TARGET_PATH.
            if (containerName == null || containerName.trim().equals("")) {
                throw new UploadException().withType(ErrorType.COPY_TO_ROOT);
            }
        } catch (InvalidSnowballPathException e) {
            throw new UploadException(e).withType(ErrorType.INVALID_TARGET_PATH);
        }
        containerId = manifest.getContainerId(containerARN);
        // A container unknown to the manifest yields a null id and is reported as
        // INVALID_TARGET_PATH.
        if (containerId == null) {
            throw new UploadException(new InvalidSnowballPathException("Encountered a container name that is not recognized.")).withType(ErrorType.INVALID_TARGET_PATH);
        }
    }

    /**
     * Builds the precheck from the current sources, key and flags, together with the free space
     * from the handshake. It is protected so a subclass can supply another validator.
     */
    protected LocalSourceValidator getValidator(Long freeSpaceOnSnowball) {
        return new LocalSourceValidator(LocalSourcePrecheckRequest.builder()
                        .srcList(srcList)
                        .targetKeyOnSnowball(key)
                        .freeSpaceOnSnowball(freeSpaceOnSnowball)
                        .speedLog(observers)
                        .ifRecursive(ifRecursive)
                        .ifBatch(ifBatch)
                        .ifVerbose(isVerbose)
                        .ifTest(ifTestMode)
                        .build());
    }

    /**
     * Runs the local precheck and records the totals. It either stops on errors (stop-on-error
     * mode) or continues and swaps srcList for the normalized paths.
     */
    private void traverseAndValidateSourceList() throws Exception {
        Long freeSpaceOnSnowball;
        try {
            // A failed handshake means the device cannot be reached, so the whole upload stops
            // before any local checks.
            freeSpaceOnSnowball = client.handShake().getEmptySpace();
        }
        catch (SnowballServiceException | SnowballClientException e) {
            throw new UploadException("Cannot talk to snowball.", e);
        }

        LocalSourceValidator validator = getValidator(freeSpaceOnSnowball);
        LocalSourcePrecheckResult validateResult = validator.run();

        // The totals are stored before errors are looked at, so the batch heuristic in copy() sees
        // them whether or not some files failed.
        totalFileSize = validateResult.getTotalSize();
        totalFileCounts = validateResult.getTotalFileCounts();
        observers.notify((new UpdateTotalSizeEvent()).withTotalsize(validateResult.getTotalSize()));
        if (validateResult.getErrorMap().keySet().size() != 0) {
            for (Map.Entry<ErrorType, List<File>> failures : validateResult.getErrorMap().entrySet()) {
                List<File> failedFiles = failures.getValue();
                if (failedFiles != null) {
                    for (File file : failedFiles) {
                        // A path listed under several error types keeps the last one written,
                        // because HashMap.put replaces the value.
                        invalidFilePaths.put(file.toPath(), failures.getKey());
                    }
                }
            }

            // In stop-on-error mode the whole precheck result travels in the exception. Otherwise
            // invalid files are only recorded and the copy continues.
            if (this.ifStopOnError) {
                throw new SourceValidationException().withResult(validateResult);
            }
        }
        updateSourceList(validateResult);
    }

    /**
     * Clears and refills the list object held in srcList, so that list must be modifiable.
     */
    protected void updateSourceList(LocalSourcePrecheckResult validateResult) {
        srcList.clear();
        srcList.addAll(validateResult.getNormalizedSourcePaths());
    }

    /**
     * Prepares encryption metadata and chunk keys for the file's length, stores the auth tag and
     * size on the description, then has a single-file reader upload the data. The bytes it reports
     * are added to totalSize.
     */
    public boolean copyToFile(String filePath, StorageObjectDescription objectDescription) throws UploadException {

        File file = new File(filePath);
        // File.length() is 0 for a missing file, so the description and preparer would get size 0
        // in that case.
        long fileLength = getFileLength(filePath);

        ObjectMetaAndChunkKeyUpdater preparer = new ObjectMetaAndChunkKeyUpdater(client, manifest, fileLength, objectDescription);
        try {
            preparer.prepareMetadata();
        } catch (SnowballClientException | FrozenEncryptionException | InterruptedException | SnowballServiceException | SnowballUnmarshallException | RequestCheckerException e) {
            throw new UploadException(
                    "Can't complete the operation. Retry the last operation, and if the problem persists," +
                    " restartSnowball client with the 'snowball stop' command, followed by the 'snowball start' command." +
                    " If the error occurs again, contact AWS Customer Support.",
                    e);
        }
        objectDescription.setAuthTag(preparer.getAuthTagStr());
        objectDescription.setSizeInBytes(fileLength);

        UploadSingleFileReader reader = getFileReader(file.getPath(), preparer, objectDescription);




        try {
            totalSize += reader.performReading();
            return true;
        } catch (Exception e) {

            // An UploadException is rethrown unchanged so its type is kept. Anything else becomes
            // FAIL_READING_SOURCE carrying only the file's name, not its full path.
            if (e instanceof UploadException) {
                throw (UploadException) e;
            }
            throw new UploadException(e).withType(ErrorType.FAIL_READING_SOURCE).withFileName(file.getName());
        }

    }

    /**
     * Builds the reader request from shared pools, the buffer manager, flags and the preparer's
     * encrypted chunk keys. It is protected so a subclass can substitute the reader.
     */
    protected UploadSingleFileReader getFileReader(String srcFilePath, ObjectMetaAndChunkKeyUpdater preparer, StorageObjectDescription objectDescription) {
        File file = new File(srcFilePath);
        CopySingleFileReaderRequest readerRequest = (new CopySingleFileReaderRequest())
                .withFile(file)
                .withThreadPools(threadPools)
                .withClient(client)
                .withEncryptedChunkKeys(preparer.getEncryptedChunkKeys())
                .withManifest(manifest)
                .withObjectDescription(objectDescription)
                .withBufferManager(bufferManager)
                .withIsOverwrite(ifOverwrite)
                .withIsChecksum(ifChecksum)
                .withIsVerbose(isVerbose)
                .withObserver(observers);
        return new UploadSingleFileReader(readerRequest);
    }

    @SneakyThrows
    private void copyLargeFileInBatch(final File fileEntry) {
        // The canonical folder length plus one skips the separator. For /data/photos and
        // /data/photos/2020/a.jpg, 12 + 1 = 13 gives the relative path "2020/a.jpg".
        int directoryNameLengthPlus1 = directoryToZip.getCanonicalPath().length() + 1;
        String relativePath = fileEntry.getCanonicalPath().substring(directoryNameLengthPlus1, fileEntry.getCanonicalPath().length());
        String targetFileKey = SnowballPathAnalyzer.getTargetKeyOnSnowball(key, relativePath);
        StorageObjectDescription fileObjectDescription;
        // Without overwrite, existing metadata at the key is reused. OBJECT_NOT_FOUND or
        // MISSING_METADATA clears any leftover and creates a new object, and other service errors
        // are thrown.
        if(!ifOverwrite) {
            try{
                GetObjectMetadataRequest metadataRequest = new GetObjectMetadataRequest();
                metadataRequest.setBucketId(containerId);
                metadataRequest.setS3Key(targetFileKey);
                GetObjectMetadataResult objectResult = client.getObjectMetadata(metadataRequest);
                fileObjectDescription = objectResult.getObjectDescription();
            } catch (SnowballServiceException e) {
                if(e.getErrorCode() == Snowball.ErrorCode.OBJECT_NOT_FOUND || e.getErrorCode() == Snowball.ErrorCode.MISSING_METADATA) {
                    client.deleteFileIfExists(containerId, targetFileKey);
                    // Created with isBatch false, so the object gets the file's real size and no
                    // auto-extract metadata.
                    fileObjectDescription = createSnowballObjectDescription(fileEntry.getAbsolutePath(), targetFileKey, false, false);
                } else {
                    throw new UploadException(e);
                }
            }
        } else {
            client.deleteFileIfExists(containerId, targetFileKey);
            fileObjectDescription = createSnowballObjectDescription(fileEntry.getAbsolutePath(), targetFileKey, false, false);
        }
        if (isVerbose) {
            System.out.println(fileEntry.getAbsolutePath());
        }
        this.copyToFile(fileEntry.getAbsolutePath(), fileObjectDescription);
    }

    @SneakyThrows
    private void batchCopyFiles(int batchCount, final File[] fileList) {
        String targetFileKey = SnowballPathAnalyzer.getTargetKeyOnSnowball(key, directoryToZip.getName()+"_part"+batchCount+ZIP_EXTENSION);
        client.deleteFileIfExists(containerId, targetFileKey);

        // Passing ifBatch, which is true on this path, gives the object auto-extract metadata and
        // the initial 2 GiB size. Last-modified comes from the folder itself.
        StorageObjectDescription fileObjectDescription = createSnowballObjectDescription(directoryToZip.getAbsolutePath(), targetFileKey, false, ifBatch);

        // Record read-write time for helping estimate transfer speed
        long startTime = System.currentTimeMillis();
        Pair<Long, Long> uncompressedAndCompressedSizes = copyPartWithBatch(directoryToZip, fileList, fileObjectDescription);

        // The rates are bytes per elapsed second, for example 200 MiB read in 4 s gives 50.00 MB/s
        // after dividing by 1048576.
        double secondsElapsed = (double) (System.currentTimeMillis() - startTime) / 1000;
        double readRate = uncompressedAndCompressedSizes.getLeft() / secondsElapsed;
        double writeRate = uncompressedAndCompressedSizes.getRight() / secondsElapsed;

        if (!ifQuiet && !isVerbose) {
            logger.info(String.format("[%s finished. | Read speed: %.2f MB/s, write speed: %.2f MB/s ]", targetFileKey, (readRate / (1024 * 1024)), (writeRate / (1024 * 1024))));
        }


        // The final size is the compressed byte count written to the device, not the uncompressed
        // total.
        updateAuthTag(fileObjectDescription, targetFileKey, uncompressedAndCompressedSizes.getRight());
    }

    @SneakyThrows
    private void copyWithBatchProcessor() {
        if (srcList.size() > 1) {
            System.out.println("Batch upload support one folder as source, please provide a single folder and try the last command again.");
            logger.info("Multiple sources provided in batch upload.");
            return;
        }
        directoryToZip = new File(srcList.get(0));
        if (!directoryToZip.isDirectory()) {
            ExceptionHandler.handle(new InvalidSourceException("Batch upload expects a folder as source. Please provide the path of a folder" +
                    "and try the last command again."));
        }
        // The batcher receives the per-batch file count and byte limits, plus two callbacks: one
        // uploads a group as an archive and one uploads a single file directly.
        SmallFileBatcher smallFileBatcher = new SmallFileBatcher(
                directoryToZip.toPath(),
                batchNumOfFiles,
                batchFileSizeLimit,
                this::batchCopyFiles,
                this::copyLargeFileInBatch);
        smallFileBatcher.run();
    }

    /**
     * Streams one archive part. A separate thread writes the archived files into a
     * PipedOutputStream while this thread uploads from the connected PipedInputStream with a 1 MiB
     * buffer. Piped streams need two threads, because the writer blocks once the buffer is full
     * until the reader drains it. The method returns the uncompressed and uploaded byte counts.
     */
    private Pair<Long, Long> copyPartWithBatch (File directoryToZip, File[] fileList, StorageObjectDescription fileObjectDescription ) throws Exception {

        // The preparer is sized with the precheck's totalFileSize, since the compressed length of
        // this part is unknown until streaming ends.
        ObjectMetaAndChunkKeyUpdater preparer = new ObjectMetaAndChunkKeyUpdater(client, manifest, totalFileSize, fileObjectDescription);
        try {
            preparer.prepareMetadata();
        } catch (SnowballClientException | FrozenEncryptionException | InterruptedException | SnowballServiceException | SnowballUnmarshallException | RequestCheckerException e) {
            throw new UploadException(
                    "Can't complete the operation. Retry the last operation, and if the problem persists," +
                    " restartSnowball client with the 'snowball stop' command, followed by the 'snowball start' command." +
                    " If the error occurs again, contact AWS Customer Support.",
                    e);
        }
        fileObjectDescription.setAuthTag(preparer.getAuthTagStr());

        // AtomicLong lets the archiver thread hand its uncompressed byte count back to this
        // thread.
        AtomicLong uncompressedSize = new AtomicLong();
        long bytesWritten = 0;
        Thread thread = null;
        try (PipedOutputStream pos = new PipedOutputStream();
             PipedInputStream pis = new PipedInputStream(pos, BUFFER_SIZE)) {
            thread = new Thread(() -> {
                try {
                    SmallFileArchiver archiver = new SmallFileArchiver(directoryToZip, fileList, batchFileSizeLimit, fileObjectDescription.getS3Key());
                    if (!ifQuiet) {
                        archiver.setObserver(observers).setVerbose(isVerbose);
                    }
                    uncompressedSize.set(archiver.archiveFilesToStream(pos));
                } catch (Exception e) {
                    logger.error("Error during zipping files.", e);
                    // Archiving errors are logged and handed to the ExceptionHandler inside the
                    // worker thread rather than thrown to the caller.
                    ExceptionHandler.handle(e);
                }
            });
            thread.start();
            UploadStreamReader reader = getStreamReader(directoryToZip, pis, preparer, fileObjectDescription);
            try {
                bytesWritten = reader.performReading();
            } catch (Exception e) {
                logger.error("Error during Batch upload.", e);
                ExceptionHandler.handle(e);
            }
            // join() makes sure the archiver has finished and uncompressedSize is final before the
            // streams close and the pair is built.
            thread.join();
        } catch (InterruptedException e) {
            // Interruption during join is rethrown unchecked.
            throw new RuntimeException(e);
        }
        return Pair.of(uncompressedSize.get(), bytesWritten);
    }

    /**
     * Decrypts the object key through the manifest and regenerates the auth tag over the final
     * size, container, key and id tag. It then updates the object's size and tag on the device,
     * replacing the values set at creation.
     */
    private void updateAuthTag (StorageObjectDescription fileObjectDescription, String targetFileKey, Long sizeInByte)
            throws FrozenEncryptionException, SnowballServiceException, SnowballClientException
    {
        ObjectKeyCrypto decrypter = new ObjectKeyCrypto(manifest);
        ByteBuffer rawObjectKey = ByteBuffer.wrap(decrypter.decryptObjectKey(fileObjectDescription.getBucketKeyId(), fileObjectDescription.getEncryptedObjectKey()));
        AuthTag authTag = new AuthTag(false,String.valueOf(sizeInByte),containerId,targetFileKey,fileObjectDescription.getIdTag());
        String authTagString = authTag.generate(rawObjectKey.array());

        // update with the actual file's total 'size in byte' and latest auth tag
        client.updateObject((new UpdateObjectRequest())
                .withBucketId(containerId)
                .withS3Key(targetFileKey)
                .withSizeInBytes(sizeInByte)
                .withNewAuthTag(authTagString));
    }

    /**
     * Builds the request for the streaming reader that uploads from the pipe, carrying the batch
     * flag and the folder being archived. It is protected so a subclass can substitute the reader.
     */
    protected UploadStreamReader getStreamReader(File dirToZip, PipedInputStream pis, ObjectMetaAndChunkKeyUpdater preparer, StorageObjectDescription objectDescription) {
        CopyStreamReaderRequest readerRequest = (new CopyStreamReaderRequest())
                .setPipedIS(pis)
                .setThreadPools(threadPools)
                .setClient(client)
                .setEncryptedChunkKeys(preparer.getEncryptedChunkKeys())
                .setManifest(manifest)
                .setObjectDescription(objectDescription)
                .setBufferManager(bufferManager)
                .setIsOverwrite(ifOverwrite)
                .setChecksum(ifChecksum)
                .setVerbose(isVerbose)
                .setBatch(ifBatch)
                .setObserver(observers)
                .setDirectoryToZip(dirToZip);
        return new UploadStreamReader(readerRequest);
    }

    /**
     * Walks the local tree from startSource with a SnowballClientFileVisitor. The visitor gets
     * this service, the target key, the flags and the set of paths that failed the precheck. An
     * IOException from the walk becomes DURING_TRAVERSE_LOCAL_FILES.
     */
    public void traversePath(String startSource, String targetkey) throws UploadException {
        Path startPath = Paths.get(startSource);

        CopyFileVisitorRequest request = CopyFileVisitorRequest.builder()
                .containerId(containerId)
                .client(client)
                .localRootPath(startPath)
                .manifest(manifest)
                .targetKey(targetkey)
                .uploadService(this)
                .ifVerbose(isVerbose)
                .ifOverwrite(ifOverwrite)
                .observer(observers)
                .ifStopOnError(ifStopOnError)
                .invalidFilePaths(invalidFilePaths.keySet())
                .build();

        SnowballClientFileVisitor visitor = new SnowballClientFileVisitor(request);

        try {
            Files.walkFileTree(startPath, visitor);
        } catch (IOException e) {
            throw new UploadException(e).withType(ErrorType.DURING_TRAVERSE_LOCAL_FILES);
        }
    }

    //the source is a folder and copy need to be done recursively, targetPath is a folder
    public void copyToFolderRecursive( StorageObjectDescription objectDescription)
            throws InvalidSnowballPathException, DeleteException, CreateFileException, UploadException, FileNotFoundException, SnowballServiceException, InterruptedException, SnowballClientException
    {

        // Sources that no longer exist are logged and skipped. Each remaining source is walked
        // into the same target key.
        for (String s : srcList) {
            if (!this.isExisting(s)) {
                logger.info("Omitted missing source: " + s);
                continue;
            }

            traversePath(s, key);
        }

    }

    //copies each source file to the target, folders among the sources are skipped
    public void copyToFolderNonRecursive(StorageObjectDescription targetObject)
            throws CreateFileException, FileNotFoundException, UploadException, InvalidSnowballPathException,
            SnowballServiceException, InterruptedException, SnowballClientException {
        // A file target with any source listed is reported through the ExceptionHandler and
        // nothing is copied. Only with an empty list and overwrite set is the target file deleted,
        // and a delete failure is printed and reported.
        if (!targetObject.getIsFolder()) {
            if (srcList.size() > 0) {
                ExceptionHandler.handle(new UploadException("Target is a file. Cannot have multiple sources."));
                return;
            }
            else if (ifOverwrite) {
                try {
                    DeleteFileRequest dfr = (new DeleteFileRequest()).withS3Key(targetObject.getS3Key()).withBucketId(targetObject.getBucketId()).withRecursive(false);
                    client.deleteObject(dfr);
                } catch (SnowballClientException | SnowballServiceException e) {
                    System.err.printf("Unable to delete the following file on the Snowball: %s%n", targetObject.getS3Key());
                    String filepath = Paths.get(targetObject.getBucketId()).resolve(targetObject.getS3Key()).toString();
                    ExceptionHandler.handle(new UploadException(e).withFileName(filepath));
                    return;
                }
            }
        }

        for (String s : srcList) {
            if (!isExisting(s)) {
                logger.info("Omitted the non-existing target: " + s);
                if (!ifQuiet) {
                    System.out.println("Omitting the non-existing target: " + s);
                }
                continue;
            }
            if (!isFile(s)) {
                logger.info("Omitted the following folder: " + s);
                if (!ifQuiet) {
                    System.err.println("Omitting the following folder: " + s);
                }
                continue;
            }

            // Each file keeps its own name under the target key; subfolders are skipped and not
            // walked.
            String targetFileKey = SnowballPathAnalyzer.getTargetKeyOnSnowball(key, getFileName(s));
            StorageObjectDescription fileObjectDescription = null;
            // Without overwrite, existing metadata is reused so the copy continues into that
            // object, and it is also stored in targetObjectDescription. A missing object or
            // missing metadata leaves null so a new one is created; other errors are thrown.
            if (!ifOverwrite) {
                GetObjectMetadataRequest getObjectMetadataRequest = (new GetObjectMetadataRequest())
                        .withBucketId(containerId)
                        .withS3Key(targetFileKey);
                try {
                    targetObjectDescription = client.getObjectMetadata(getObjectMetadataRequest).getObjectDescription();
                    fileObjectDescription = targetObjectDescription;
                } catch (SnowballServiceException ex) {
                    if (Snowball.ErrorCode.OBJECT_NOT_FOUND == ex.getErrorCode()
                            || Snowball.ErrorCode.MISSING_METADATA == ex.getErrorCode()) {
                        fileObjectDescription = null;
                    } else {
                        throw new UploadException(ex);
                    }
                } catch (SnowballClientException ex) {
                    throw new UploadException(ex);
                }
            } else {
                // With overwrite, any existing object at the key is removed first, and a fresh
                // object is always created below.
                client.deleteFileIfExists(containerId, targetFileKey);
            }

            if (fileObjectDescription == null) {
                fileObjectDescription = createSnowballObjectDescription(s, targetFileKey, false, ifBatch);
            }

            // copyToFile reports errors by throwing, so an error ends the loop through the
            // exception.
            if (!copyToFile(s, fileObjectDescription)) {
                break;
            }
        }
    }

    /**
     * The file-system checks below are protected wrappers around java.io.File so a subclass can
     * replace them. isFile is false for a missing path.
     */
    protected boolean isFile(String filePath) {
        return new File(filePath).isFile();
    }

    protected boolean isDirectory(String filePath) {
        return new File(filePath).isDirectory();
    }

    protected boolean isExisting(String filePath){
        return new File(filePath).exists();
    }

    protected boolean isFileReadable(String filePath) {
        return new File(filePath).canRead();
    }

    protected String getFileName(String filePath) {
        return new File(filePath).getName();
    }

    /**
     * Creates the object on the device through SnowballObjectCreator and returns its description.
     * Batch objects carry an "auto-extract" user metadata entry and the fixed initial batch size;
     * other objects carry the local file's length.
     */
    protected StorageObjectDescription createSnowballObjectDescription(String filePath, String targetFileKey, boolean isFolder, boolean isBatch) throws
            CreateFileException
    {
        Map<String, String> userMetaData = new HashMap<>();
        if (isBatch) {
            userMetaData.put("auto-extract", "Bulda-1");
        }
        SnowballObjectCreator fileCreator = (new SnowballObjectCreator())
                .withClient(client)
                .withManifest(manifest)
                .withBucketId(containerId)
                .withS3Key(targetFileKey)
                .withUserDefinedMetadata(userMetaData)
                .withLastModifiedDate(getLastModifiedDate(filePath))
                .withSizeInBytes(isBatch ? INITIAL_BATCH_FILE_SIZE : getFileLength(filePath));
        return fileCreator.createObject(isFolder, isBatch);
    }

    /**
     * java.io.File returns 0 for a missing path, both here and for the last-modified time below.
     */
    protected long getFileLength(String filePath) {
        return new File(filePath).length();
    }

    protected long getLastModifiedDate(String filePath) {
        return new File(filePath).lastModified();
    }

    public SnowballClientNetty getClient() {
        return client;
    }

    /**
     * Takes the limit in bytes directly, unlike the request value, which the constructor converts
     * from KiB.
     */
    public void setBatchFileSizeLimit(int batchFileSizeLimit) {
        this.batchFileSizeLimit = batchFileSizeLimit;
    }

    public void setBatchNumOfFiles(int batchNumOfFiles) {
        this.batchNumOfFiles = batchNumOfFiles;
    }

    /**
     * After validation this is the same list refilled with the normalized source paths.
     */
    public List<String> getSrcList() {
        return srcList;
    }

    public String getKey() {
        return key;
    }

    public String getContainerId() {
        return containerId;
    }

    public StorageObjectDescription getTargetObjectDescription() {
        return targetObjectDescription;
    }

    /**
     * Holds the precheck total only after validate() has run; before that it is 0.
     */
    public Long getTotalFileSize() {
        return totalFileSize;
    }
}
