/*
 * Downloads objects from a Snowball device to a local file or folder. download() builds the SDK
 * client, decides whether dest is a folder, then routes to downloadToFolderRecursive,
 * downloadToFolderNonRecursive or downloadToFile. Each object ends in downloadToFile, which hands
 * the work to a DownloadReader running on readerPool. For recursive folders, traverseHelper
 * streams children into transferQueue, and one helper thread, started when the first folder is
 * met, drains that queue by calling traverseHelper again, so nested folders feed the same queue.
 * download() ends by closing the helper with a null-key marker, joining it and waiting for
 * readerPool to go idle; stop() then closes the monitor and reports the end of the transfer.
 */
package com.amazon.aws.awsie.snowballclient.service.downloadservice;

import com.amazon.aws.awsie.concurrent.BlockingThreadPoolExecutor;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.frozen.manifest.ManifestParseException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataRequest;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowballclient.configuration.SnowballModule;
import com.amazon.aws.awsie.snowballclient.event.StateChangedEvent;
import com.amazon.aws.awsie.snowballclient.event.UpdateTotalSizeEvent;
import com.amazon.aws.awsie.snowballclient.exception.DownloadException;
import com.amazon.aws.awsie.snowballclient.exception.InvalidSnowballPathException;
import com.amazon.aws.awsie.snowballclient.logging.CopyMonitor;
import com.amazon.aws.awsie.snowballclient.logging.ObserverManager;
import com.amazon.aws.awsie.snowballclient.logging.TransferSpeedLog;
import com.amazon.aws.awsie.snowballclient.request.userservice.SnowballClientDownloadRequest;
import com.amazon.aws.awsie.snowballclient.service.internalservice.SnowballEntireFolderLister;
import com.amazon.aws.awsie.snowballclient.service.internalservice.ThreadPoolManager;
import com.amazon.aws.awsie.snowballclient.service.transferservice.TransferServiceFactory;
import com.amazon.aws.awsie.snowballclient.utility.SnowballPathAnalyzer;
import com.amazon.aws.awsie.snowballsdk.AmazonSnowball;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class DownloadService
{
    /**
     * When true, folder sources are copied with all their contents; otherwise folder sources are
     * skipped.
     */
    private final boolean ifRecursive;
    private final boolean verbose;
    private final boolean quiet;
    /**
     * Snowball paths to download; when dest does not exist there must be exactly one of them.
     */
    private final List<String> srcList;
    private final String dest;
    /**
     * Pool on which DownloadReader work runs; download() waits until it has no queued or active
     * tasks.
     */
    private final BlockingThreadPoolExecutor readerPool;
    private final ExecutorService checksumPool;
    private final FrostyManifest manifest;
    private final SnowballClientNetty client;
    private final ObserverManager observerManager;

    /**
     * Set at the start of download(); getObjectDescription reads it, so the public download
     * methods rely on download() having run first.
     */
    private AmazonSnowball snowballSdk;

    private final ThreadPoolManager threadPoolManager;

    private static final Logger logger = Logger.getLogger(DownloadService.class);

    private final CopyMonitor monitor = new CopyMonitor();

    @Inject private SnowballModule.AmazonSnowballClientProvider snowballSdkProvider;
    @Inject private TransferServiceFactory transferServiceFactory;

    @Inject
    public DownloadService(@Assisted final SnowballClientDownloadRequest request)
    {
        this.client = (SnowballClientNetty) request.getClient();
        this.manifest = request.getManifest();
        this.ifRecursive = request.isIfRecursive();
        this.dest = request.getDest();
        this.readerPool = request.getReaderPool();
        this.checksumPool = request.getChecksumPool();
        this.srcList = request.getSrcList();
        this.verbose = request.isVerbose();
        this.quiet = request.isQuiet();
        this.observerManager = request.getObserverManager();
        // Registers the transfer speed observer with the monitor as soon as the service is built,
        // before any download starts.
        monitor.submit(observerManager.getObserver(TransferSpeedLog.class));
        this.threadPoolManager = request.getThreadPoolManager();
    }

    public void download() throws Exception
    {
        // The SDK client carries a listener built from observerManager, so SDK activity is
        // reported to the same observers as the transfer events.
        snowballSdk = snowballSdkProvider.createWithListener(client, manifest, transferServiceFactory.createListener(observerManager));
        File target = new File(dest);
        try {
            logger.info("Trying to read the specified local file/folder. ");
            StorageObjectDescription objectDescription = null;
            Boolean targetIsFolder;
            //File is new
            if (!target.exists()) {
                // A missing destination is accepted only for a single source, since several
                // sources need an existing directory to go into.
                if (srcList.size() != 1) {
                    System.err.println("Cannot find the following directory: " + dest);
                    throw new DownloadException().withFileName(dest);
                }

                // Looked up early because the object's kind decides whether the missing dest
                // becomes a file or a folder.
                objectDescription = getObjectDescription(srcList.get(0));
                targetIsFolder = false;

                //We need to create a new empty file with the name of the given if user request to download a single object
                if (!(objectDescription.getFolder() || target.createNewFile())) {
                            System.err.println("Cannot create the following new file: " + dest);
                            throw new DownloadException().withFileName(dest);
                        }

                //If user request to download a directory, we need to create corresponding directory
                if (objectDescription.getFolder()) {
                    targetIsFolder = true;
                    // Files.createDirectory makes only the last path element, so the parent of
                    // dest must already exist.
                    java.nio.file.Files.createDirectory(target.toPath());
                }
            } else {
                // An existing dest leaves objectDescription null, so the file branch below fetches
                // it; with several sources and an existing plain file as dest, only the first
                // source is downloaded.
                targetIsFolder = target.isDirectory();
            }
            //Target is a folder
            if (targetIsFolder) {
                if (ifRecursive)
                //Recursive version. download to folder. Need to get the target list and everything under it
                {
                    downloadToFolderRecursive();
                }
                else
                //Non recursive version.
                {
                    downloadToFolderNonRecursive();
                }
            }
            //Target is not an existing folder
            else {
                // Reuses the description already fetched for a new file, saving a second metadata
                // call.
                if (objectDescription == null) {
                    objectDescription = getObjectDescription(srcList.get(0));
                }
                downloadToFile(target, objectDescription);
            }
            // The helper thread must finish before the pool is polled, since while it runs it can
            // still queue reader work.
            shutdownHelperThread();
            // Polls once a second until no task is queued or running, so download() returns only
            // after the reader tasks end.
            while (readerPool.getQueue().size() > 0 || readerPool.getActiveCount() > 0) {
                Thread.sleep(TimeUnit.SECONDS.toMillis(1));
            }
        }
        catch (IOException|SnowballServiceException|InterruptedException|SnowballClientException|InvalidSnowballPathException|AmazonSnowballException e)
        {
            // Exceptions of the listed types are wrapped in a DownloadException naming dest; other
            // types propagate unchanged.
            throw new DownloadException(e).withFileName(dest);
        }
    }

    /**
     * Created at the first folder met in traverseHelper; it stays null when no recursive folder is
     * seen, which shutdownHelperThread checks.
     */
    private Thread helperThread = null;
    /**
     * Each entry pairs the local parent folder with a child description; an entry whose key is
     * null is a marker, not an object.
     */
    private final LinkedBlockingQueue<Map.Entry<File, StorageObjectDescription>> transferQueue = new LinkedBlockingQueue<>();
    /**
     * Set once every source has been queued, so the helper loop may end.
     */
    private volatile boolean sourcesQueued = false;


    /**
     * Builds the helper loop. It downloads each queued child to parent/objectName, and subfolders
     * enqueue their own children plus a marker. The loop ends only when it takes a marker while
     * the queue is empty at that moment and every source has been queued. Any other marker is
     * dropped.
     */
    private void setupHelperThread()
    {
        helperThread = new Thread(
                new Runnable() {

                    public void run() {
                        while (true)
                        {
                            // Stays empty when the failure comes before an object key is read,
                            // such as an interrupted take.
                            String key = "";
                            try
                            {
                                //block until we get a new work item
                                Map.Entry<File, StorageObjectDescription> entry = transferQueue.take();
                                
                                File target = entry.getKey();
                                StorageObjectDescription sod = entry.getValue();

                                // Entries with a key are always processed; a marker is dropped
                                // while more entries wait or sources are still being queued.
                                // Example: folder A holds file f and folder B, so the queue holds
                                // f, B, marker(A); handling B queues B's children and marker(B),
                                // so marker(A) is taken with a non-empty queue and dropped.
                                if(sod.getS3Key() != null || transferQueue.size() != 0 || !sourcesQueued)
                                {
                                    if(sod.getS3Key() != null) {
                                        key = sod.getS3Key();
                                        // The child goes to its parent folder plus the last
                                        // element of its key, and a folder child repeats the
                                        // traversal from this thread.
                                        traverseHelper(new File(target.getPath() + "/" + SnowballPathAnalyzer.getObjectName(sod.getS3Key())), sod);
                                    }
                                } else {
                                    //break the work loop on an end marker when nothing else is queued
                                    break;
                                }
                            } catch (Exception e) {
                                // A failure on one entry is only printed, and the loop goes on to
                                // the next entry.
                                System.err.println("Snowball error transferring " + key + " from Snowball.");
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing when no helper thread was ever started.
     */
    protected void shutdownHelperThread() throws InterruptedException {
        if(helperThread != null) {
            // Set before the marker is added so the loop sees it when it takes that marker.
            sourcesQueued = true;
            transferQueue.add(new AbstractMap.SimpleEntry<>(new File(""), new StorageObjectDescription().withS3Key(null)));
            // The helper ends only on a marker taken while the queue is empty, so the join returns
            // after every queued child has been taken.
            helperThread.join();
        }
    }

    /**
     * Downloads the given object to the target, queueing the children of folders for the helper thread.
     * @param target
     * @param objectDescription
     * @throws Exception
     */
    protected void traverseHelper(File target, StorageObjectDescription objectDescription) throws Exception {
        //if we get a directory to DL, we need to push down this logic and we also need to recurse
        if(objectDescription.getIsFolder()) {
            // An existing directory is reused; mkdir does not create parents, and if it fails the
            // whole folder is skipped without an exception.
            if(!target.isDirectory() && !target.mkdir()) {
                System.err.println("Cannot create the following folder: " + target.getName());
                return;
            }

            // Started only at the first folder, so downloads of single files never create the
            // thread.
            if (helperThread == null) {
                setupHelperThread();
                helperThread.start();
            }
            // Each child is queued with this folder as its parent, so the helper resolves the
            // child's local path under it.
            SnowballEntireFolderLister.streamChildObjects(client, objectDescription, (sod, ctx) -> transferQueue.add(new AbstractMap.SimpleEntry<>(target, sod)));
            // Marks the end of this folder's children; the helper treats it as a chance to stop.
            transferQueue.add(new AbstractMap.SimpleEntry<>(new File(""), new StorageObjectDescription().withS3Key(null)));
        }
        //else we'll download the file
        else {
            downloadToFile(target, objectDescription);
        }
    }

    /**
     * Each source goes to dest/objectName; the first source that fails aborts the rest with a
     * DownloadException, while failures among a folder's children show up only on the helper
     * thread.
     */
    public void downloadToFolderRecursive() throws DownloadException
    {
        for (String s : srcList) {
            String objectName = SnowballPathAnalyzer.getObjectName(s);
            try {
                StorageObjectDescription objectDescription = getObjectDescription(s);
                File target = new File(dest + "/" + objectName);
                traverseHelper(target, objectDescription);
            } catch (Exception e) {
                logger.info("Cannot copy the following object from the Snowball: " + objectName, e);
                System.err.println("Cannot copy the following object from the Snowball: " + objectName);
                throw new DownloadException(e).withFileName(objectName);
            }
        }
    }

    public void downloadToFolderNonRecursive() throws DownloadException
    {
        // Folders are skipped here; each plain object is copied straight into dest under its
        // object name.
        for (String s : srcList) {
            //Retrieve description of the object
            String objectName = "";
            try {
                StorageObjectDescription objectDescription = getObjectDescription(s);
                objectName = SnowballPathAnalyzer.getObjectName(s);
                File target = new File(dest + "/" + objectName);

                //This is a folder!
                if (objectDescription.getIsFolder()) {
                    logger.info("Omitted the following existing file/folder: " + objectName);
                    if (verbose)
                        System.err.println("Omitting the following existing file/folder: " + objectName);
                } else {
                    //Need a new empty file here
                    if (!target.exists()) {
                        // A false from createNewFile is only logged; downloadToFile still runs and
                        // creates the file itself if it is still missing.
                        if (!target.createNewFile()) {
                            logger.error(String.format("Failed to create file at %s. Skipping %s", target, objectDescription.getS3Key()));
                        }
                    } else {
                        logger.info("Overwriting existing file at " + target);
                    }
                    downloadToFile(target, objectDescription);
                }
            } catch (Exception e) {
                String errorMsg = "Cannot copy the following object from The Snowball: " + objectName;
                logger.error(errorMsg, e);
                System.err.println(errorMsg);
                throw new DownloadException(e).withFileName(objectName);
            }
        }
    }

    /**
     * Announces the object, makes sure the local file exists, builds the object's ARN and runs a
     * DownloadReader; any failure is printed and swallowed, so callers move on to the next object.
     */
    public void downloadToFile(File target, StorageObjectDescription objectDescription) throws Exception {
        // Update the observer that we have found objects to download and increase size to transfer
        observerManager.notify(new StateChangedEvent(objectDescription.getSizeInBytes())
                                       .withState(StateChangedEvent.State.DISCOVERED_FILE_TO_DOWNLOAD));
        try {
            if (!target.exists()) {
                // Parent folders are created first, since Files.createFile fails when they are
                // missing.
                Files.createDirectories(target.getParentFile().toPath());
                Files.createFile(target.toPath());
            }

            // The ARN is the container ARN for the object's bucket id, a slash, then the key:
            // container ARN C and key dir/a.txt give C/dir/a.txt.
            String arn = manifest.getContainerARNString(objectDescription.getBucketId()).concat("/").concat(objectDescription.getS3Key());

            DownloadReaderRequest readerRequest = DownloadReaderRequest.builder()
                                                                       .readers(readerPool)
                                                                       .observerManager(observerManager)
                                                                       .manifest(manifest)
                                                                       .objectDescription(objectDescription)
                                                                       .client(client)
                                                                       .target(target)
                                                                       .snowballSdk(snowballSdk)
                                                                       .checksumCalculatorService(checksumPool)
                                                                       .arn(arn)
                                                                       .isVerbose(verbose)
                                                                       .isQuiet(quiet)
                                                                       .build();

            DownloadReader reader = transferServiceFactory.createDownloadReader(readerRequest);

            //Notify observer about updated total size, then start transferring once complete
            observerManager.notify(new UpdateTotalSizeEvent().withTotalsize(objectDescription.getSizeInBytes()));
            observerManager.notify(new StateChangedEvent().withState(StateChangedEvent.State.START_TRANSFER));
            reader.performParallelReading();
        }
        catch (Exception e) {
            String msg = "Cannot copy the following target from the Snowball: " + target.getAbsolutePath();
            logger.info(msg, e);
            e.printStackTrace();
            System.err.println(msg);
        }
    }

    /**
     * Looks up the metadata of the object at the given Snowball path.
     * @param pathOnSnowball
     * @return StorageObjectDescription
     * @throws InvalidSnowballPathException
     * @throws SnowballServiceException
     * @throws SnowballClientException
     * @throws ManifestParseException
     * @throws AmazonSnowballException
     */
    private StorageObjectDescription getObjectDescription(String pathOnSnowball) throws InvalidSnowballPathException,
                                                                                        SnowballServiceException,
                                                                                        SnowballClientException,
                                                                                        ManifestParseException,
                                                                                        AmazonSnowballException
    {
        // The key and container name come from the path; the container ARN is resolved against the
        // containers the SDK reports, and the manifest maps that ARN to the bucket id the metadata
        // request needs.
        String key = SnowballPathAnalyzer.getKey(pathOnSnowball);
        String containerARN = SnowballPathAnalyzer.getContainerARN(pathOnSnowball,
                SnowballPathAnalyzer.getContainerName(pathOnSnowball),
                SnowballPathAnalyzer.getContainerMapSDK(snowballSdk.getContainers()));
        String containerId = manifest.getContainerId(containerARN);
        GetObjectMetadataRequest getObjectMetadataRequest = new GetObjectMetadataRequest()
                .withBucketId(containerId)
                .withS3Key(key);
        return client.getObjectMetadata(getObjectMetadataRequest).getObjectDescription();
    }

    /**
     * Stops the speed monitor before reporting FINISHED_TRANSFER to the observers.
     */
    public void stop() throws Exception
    {
        monitor.stop();

        observerManager.notify(
                new StateChangedEvent()
                    .withState(StateChangedEvent.State.FINISHED_TRANSFER)
        );
    }

}
