/*
 * Turns one parsed command line of the Snowball client into a single job and reports whether it
 * succeeded. run reads the global flags, builds the worker and retry settings, then picks a
 * handler by comparing the parsed subcommand name against each known command. Most handlers first
 * load the manifest store and connect a full or lite client, then build a request object and pass
 * it to a service. The connected client, its manifest and the Snowball URI are instance fields
 * that initializeClient sets and the handlers read, and run's finally block disconnects whatever
 * client a handler opened. The static flags testMode and isDownload are only ever set to true, so
 * they stay set for later handlers in the same JVM.
 */
package com.amazon.aws.awsie.snowballclient.service;

import com.amazon.aws.awsie.concurrent.BlockingThreadPoolExecutor;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.frozen.manifest.ManifestParseException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.netty.SnowballClient;
import com.amazon.aws.awsie.snowball.netty.SnowballClientConfig;
import com.amazon.aws.awsie.snowball.netty.SnowballClientLite;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowball.retrier.RequestRetrierConfig;
import com.amazon.aws.awsie.snowball.retrier.RetryType;
import com.amazon.aws.awsie.snowballclient.configuration.ClientConstant;
import com.amazon.aws.awsie.snowballclient.configuration.SnowballModule;
import com.amazon.aws.awsie.snowballclient.exception.DeleteException;
import com.amazon.aws.awsie.snowballclient.exception.InvalidSnowballPathException;
import com.amazon.aws.awsie.snowballclient.exception.StatusException;
import com.amazon.aws.awsie.snowballclient.exception.handler.ExceptionHandler;
import com.amazon.aws.awsie.snowballclient.logging.ErrorLogIterator;
import com.amazon.aws.awsie.snowballclient.logging.LogFactory;
import com.amazon.aws.awsie.snowballclient.logging.MessageDisplayer;
import com.amazon.aws.awsie.snowballclient.logging.ObserverManager;
import com.amazon.aws.awsie.snowballclient.logging.TransferFailureObserver;
import com.amazon.aws.awsie.snowballclient.logging.TransferSpeedLog;
import com.amazon.aws.awsie.snowballclient.logging.TransferSuccessObserver;
import com.amazon.aws.awsie.snowballclient.parser.CommandLineParser;
import com.amazon.aws.awsie.snowballclient.request.userservice.SnowballClientDeleteRequest;
import com.amazon.aws.awsie.snowballclient.request.userservice.SnowballClientDownloadRequest;
import com.amazon.aws.awsie.snowballclient.request.userservice.SnowballClientListRequest;
import com.amazon.aws.awsie.snowballclient.request.userservice.SnowballClientStatusRequest;
import com.amazon.aws.awsie.snowballclient.request.userservice.SnowballClientUploadRequest;
import com.amazon.aws.awsie.snowballclient.request.userservice.ValidateRequest;
import com.amazon.aws.awsie.snowballclient.service.deleteservice.DeleteService;
import com.amazon.aws.awsie.snowballclient.service.downloadservice.DownloadService;
import com.amazon.aws.awsie.snowballclient.service.internalservice.BufferManager;
import com.amazon.aws.awsie.snowballclient.service.internalservice.InternalThreadPool;
import com.amazon.aws.awsie.snowballclient.service.internalservice.MainCmdFlagsStore;
import com.amazon.aws.awsie.snowballclient.service.internalservice.ThreadPoolManager;
import com.amazon.aws.awsie.snowballclient.service.internalservice.ThreadPoolType;
import com.amazon.aws.awsie.snowballclient.service.internalservice.UserCommandFlagsStore;
import com.amazon.aws.awsie.snowballclient.service.listservice.ListService;
import com.amazon.aws.awsie.snowballclient.service.listservice.ListServiceFactory;
import com.amazon.aws.awsie.snowballclient.service.statusservice.StatusService;
import com.amazon.aws.awsie.snowballclient.service.transferservice.TransferServiceFactory;
import com.amazon.aws.awsie.snowballclient.service.uploadservice.HdfsFileSystemAndCredentials;
import com.amazon.aws.awsie.snowballclient.service.uploadservice.HdfsUploadService;
import com.amazon.aws.awsie.snowballclient.service.uploadservice.UploadService;
import com.amazon.aws.awsie.snowballclient.service.uploadservice.UploadServiceReborn;
import com.amazon.aws.awsie.snowballclient.service.validateservice.ValidateObserver;
import com.amazon.aws.awsie.snowballclient.service.validateservice.ValidateService;
import com.amazon.aws.awsie.snowballclient.utility.FakeManifestGenerator;
import com.amazon.aws.awsie.snowballclient.utility.HDFSPathAnalyzer;
import com.amazon.aws.awsie.snowballclient.utility.SnowballPathAnalyzer;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.CreateFileException;
import com.amazon.aws.awsie.snowballsdk.manifest.ManifestExpiredException;
import com.amazon.aws.awsie.snowballsdk.manifest.ManifestStore;
import com.amazon.aws.awsie.snowballsdk.manifest.ManifestStoreException;
import com.amazon.aws.awsie.snowballsdk.service.internalservice.SnowballObjectCreator;
import com.amazon.aws.awsie.snowballsdk.testing.PseudoSnowballClient;
import com.amazon.aws.awsie.version.SnowballVersion;
import com.amazon.aws.awsie.version.SnowballVersionUtility;
import com.google.inject.Guice;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Handle and parse command line arguments, initialize manifest
 */
public class JobHandler {

    /**
     * Holds both the raw arguments and one parsed options object per subcommand; every handler
     * reads its operands and flags from here rather than taking parameters.
     */
    @Inject
    private CommandLineParser parser;
    private static final Logger logger = Logger.getLogger(JobHandler.class);
    /**
     * Named logger used only for the HDFS security-flag errors in hasProperHDFSFlags; every other
     * message goes to the class logger or straight to the console.
     */
    private static final Logger userLogger = Logger.getLogger("userlogger");

    /**
     * Set to true by handleTestCommand once its arguments pass the checks, and read through
     * isTestMode. Nothing here sets it back to false.
     */
    private static boolean testMode = false;
    /**
     * Set to true on entry to handleDownloadCommand and passed to that path's TransferSpeedLog; it
     * is never reset.
     */
    private static boolean isDownload = false;

    /**
     * Both fields stay null until initializeClient runs, so a handler may read them only after
     * queryManifestAndInitializeClient or its lite variant has returned true.
     */
    private URI snowballUri;
    private FrostyManifest manifest; // Set when the client is initialized
    /**
     * The start command fills this store through extract, stop empties it through clean, and every
     * connecting command reads it through load.
     */
    @Inject
    private ManifestStore manifestStore;
    /**
     * Null until a connection succeeds. The copy and list paths cast it to SnowballClientNetty, so
     * they must connect through the non-lite initializer.
     */
    private SnowballClient client;

    /**
     * Used only by the download path, which registers its reader, decrypt-and-write and checksum
     * pools here under the download pool types.
     */
    @Inject
    private ThreadPoolManager threadPoolManager;
    /**
     * Handlers add their speed, failure and success observers here before a transfer starts, and
     * the same manager is handed to the upload or download request.
     */
    @Inject
    private ObserverManager observerManager;
    /**
     * run stores the quiet and verbose flags here before any handler runs, so components that
     * share this store see them during the job.
     */
    @Inject
    private UserCommandFlagsStore userCommandFlagsStore;

    /**
     * Used by the delete path to wrap the connected client and manifest in an SDK object created
     * without a listener.
     */
    @Inject
    private SnowballModule.AmazonSnowballClientProvider snowballSdkProvider;
    @Inject
    private TransferServiceFactory transferServiceFactory;
    @Inject
    private ListServiceFactory listServiceFactory;
    @Inject
    private ValidateObserver validateObserver;
    @Inject
    private MessageDisplayer messageDisplayer;

    /**
     * Built in run from the worker count before dispatch; the test, copy and download paths take
     * pool and buffer sizes from it, so it is null if a handler is reached any other way.
     */
    private JobConfig config;

    /**
     * Exponential retry settings built in run before dispatch and passed into every
     * SnowballClientConfig, so each connection made by a handler carries them.
     */
    private RequestRetrierConfig retrierConfig;

    /**
     * Static, so it reflects whether any handler in this JVM has entered test mode, not only this
     * instance.
     */
    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * Returns the arguments as typed, before parsing; the failure and success observers are also
     * built from them.
     */
    public String[] getCommandArgs() {
        return parser.getOriginalArgs();
    }

    /**
     * Full Netty client. Use this variant where the client is later cast to SnowballClientNetty
     * (copy, download and list).
     */
    private boolean queryManifestAndInitializeClient() {
        return queryManifestAndInitializeClientMaybeLite(false);
    }

    /**
     * Lite client for commands that never cast the client: start, mkdir, delete, status and
     * validate.
     */
    private boolean queryManifestAndInitializeClientLite() {
        return queryManifestAndInitializeClientMaybeLite(true);
    }

    /**
     * Expired-manifest and store errors are reported through ExceptionHandler here and turned into
     * false, so callers only need to return false without printing anything more.
     */
    private boolean queryManifestAndInitializeClientMaybeLite(boolean isLite) {
        try {
            // The store is loaded before initializeClient reads its manifest, URI and certificate
            // path.
            manifestStore.load();
            return initializeClient(isLite);
        } catch (ManifestExpiredException | ManifestStoreException e) {
            ExceptionHandler.handle(e);
            return false;
        }
    }

    /**
     * Connect to a remote <code>SnowballClientNetty</code> for later service calls
     *
     * @return <b>true</b> if succeeded connecting to remote server;<br>
     * otherwise return <b>false</b>
     */
    private boolean initializeClient(boolean isLite) {
        // These fields are assigned before the try block so the catch below can still name the
        // host in its log line when the connection fails.
        manifest = manifestStore.getManifest();
        snowballUri = manifestStore.getSnowballURI();
        Path tempCertsPath = manifestStore.getCertsPath();
        try {
            // The device address comes from the stored URI's host and port; the manifest, the
            // temporary certificate path and run's retry settings complete the connection config.
            SnowballClientConfig scc = new SnowballClientConfig(snowballUri.getHost(),
                    snowballUri.getPort(),
                    manifest,
                    tempCertsPath,
                    retrierConfig
            );
            // client is only assigned when connect returns, so after a failure it keeps its
            // earlier value, which is null on a fresh handler.
            client = isLite ? SnowballClientLite.connect(scc) : SnowballClientNetty.connect(scc);
            // A failed version query is only logged and does not make the connection count as
            // failed.
            logServerVersion();
            return true;
        } catch (SnowballClientException | SnowballServiceException e) {
            // Connection failures are logged with the stack trace, but the user sees only the
            // exception message on standard error.
            logger.error("Exception while connecting to Snowball at " + snowballUri.getHost(), e);
            System.err.println(e.getMessage());
            return false;
        }
    }

    /**
     * Parse and handle corresponding user commands
     *
     * @return <b>true</b> if the job finished successfully;<br>
     * otherwise return <b>false</b>
     */
    public boolean run() {
        // Used only for the total-time debug line in the finally block, which runs on every exit
        // path.
        long startTime = System.currentTimeMillis();

        CommandLineParser.CommandMain mainCmd = parser.getMainCommand();

        // Handle general command flags like help, verbose and quiet
        if (mainCmd.getIfHelp()) {
            // Help is handled before the worker config, retrier config or any connection exists,
            // so this path needs none of them.
            parser.getjCommander().usage();
            return true;
        }

        // Stored before the command is checked, so the quiet and verbose flags are in place even
        // when the command turns out to be invalid.
        userCommandFlagsStore.setMainCmdFlagsStore(MainCmdFlagsStore.builder()
                                                                    .isQuiet(mainCmd.getQuiet())
                                                                    .isVerbose(mainCmd.getVerbose())
                                                                    .build());

        // Setup dispatcher configs
        config = new JobConfig(parser.getMainCommand().getWorker());

        // Every connection made later in this run retries with exponential backoff, capped by the
        // user's max interval and max retry count.
        retrierConfig = new RequestRetrierConfig(RetryType.EXPONENTIAL)
                .withMaxInterval(parser.getMainCommand().getMaxInterval())
                .withMaxRetry(parser.getMainCommand().getMaxRetries());

        logger.info(config); // log the effective worker configuration
        logger.info(retrierConfig); // log the effective retrier configuration

        // JCommander returns null here when the arguments name no subcommand at all; that case
        // prints usage and fails instead of reaching the dispatch below.
        if (parser.getjCommander().getParsedCommand() == null) {
            printAndLog("Couldn't process your command. Use the 'snowball help' command to review" +
                                " your options and try again.");
            parser.getjCommander().usage();
            return false;
        }

        try {
            //Handle and run service specific commands
            String command = parser.getjCommander().getParsedCommand();
            if (command.equals(CommandLineParser.Commands.TEST_MODE.getCommand())) {
                handleTestCommand();
                return true;

            } else if (command.equals(CommandLineParser.Commands.STOP.getCommand())) {
                handleStopCommand(true);
                return true;

            } else if (command.equals(CommandLineParser.Commands.START.getCommand())) {
                return handleStartCommand();

            } else if (command.equals(CommandLineParser.Commands.LIST.getCommand())) {
                return handleListCommand();

            } else if (command.equals(CommandLineParser.Commands.COPY.getCommand())) {
                return handleCopyCommand();

            } else if (command.equals(CommandLineParser.Commands.STATUS.getCommand())) {
                handleStatusCommand();
                return true;

            } else if (command.equals(CommandLineParser.Commands.REMOVE.getCommand())) {
                return handleDeleteCommand();

            } else if (command.equals(CommandLineParser.Commands.HELP.getCommand())) {
                parser.getjCommander().usage();
                return true;

            } else if (command.equals(CommandLineParser.Commands.MAKE_DIRECTORY.getCommand())) {
                return handleMkdirCommand();

            } else if (command.equals(CommandLineParser.Commands.RETRY.getCommand())) {
                return handleRetryCommand();

            } else if (command.equals(CommandLineParser.Commands.VERSION.getCommand())) {
                return handleVersionCommand();

            } else if (command.equals(CommandLineParser.Commands.VALIDATE.getCommand())) {
                return handleValidateCommand();

            } else {
                printAndLog("Couldn't process your command. Use the 'snowball help' command to " +
                                    "review your options and try again.");
                return false;
            }
        } catch (Exception e) {
            // Any exception a handler throws, such as the IllegalArgumentException from start or
            // the UnsupportedOperationException from HDFS batch upload, ends here and makes run
            // return false.
            ExceptionHandler.handle(e);
            return false;
        } finally {
            // Runs on success, failure and early returns alike, so a handler never has to
            // disconnect its own client; a disconnect error is reported but does not change the
            // value run returns.
            if (client != null) {
                try {
                    client.disconnect();
                } catch (SnowballClientException e) {
                    ExceptionHandler.handle(e);
                }
            }
            // Integer division truncates, so for example 2500 elapsed milliseconds are logged as 2
            // seconds.
            logger.debug(String.format("Total time (sec) used: %s%n",
                                       (System.currentTimeMillis() - startTime) / TimeUnit.SECONDS.toMillis(1)
                                       ));
        }
    }

    /**
     * Try to load the build version and output it to logger
     * Do nothing if failed to get the build version
     */
    private void logServerVersion() {
        try {
            if (client != null) {
                // The handshake reply carries the appliance build that goes into the log; this is
                // called right after connecting, when client is set.
                logger.info("Snowball appliance build version: " + client.handShake().getServerBuild());
            }
        } catch (SnowballServiceException | SnowballClientException e) {
            logger.error("Failed to load snowball appliance version", e);
        }
    }

    /**
     * @return true if snowball client has been started successfully
     */
    private boolean handleStartCommand() throws StatusException, SnowballServiceException {
        // Start help prints only the start usage and returns false, so run reports it as
        // unsuccessful.
        if (parser.getStartDaemonCommand().getStartHelp()) {
            parser.getjCommander().usage("start");
            return false;
        }

        String manifestFile = parser.getStartDaemonCommand().getManifestPath();
        String snowballIpForDaemon = parser.getStartDaemonCommand().getIp();
        String passphrase = parser.getStartDaemonCommand().getPassPhrase();

        try {
            // All three of manifest path, device IP and passphrase are required. The
            // IllegalArgumentException is not one of the caught types, so it reaches run's catch.
            if (manifestFile == null || snowballIpForDaemon == null || passphrase == null) {
                throw new IllegalArgumentException("Invalid arguments. Please use help to check the usage of start command.");
            } else {
                Path manifestPath = Paths.get(parser.getStartDaemonCommand().getManifestPath());
                // Extracts the manifest into the store using the device IP and passphrase; later
                // commands read what this writes through load.
                manifestStore.extract(snowballIpForDaemon, manifestPath, passphrase);
            }
        } catch (ManifestExpiredException | ManifestStoreException e) {
            ExceptionHandler.handle(e);
            return false;
        }

        logger.debug("Machine Info: " + System.getProperty("os.name"));
        logger.debug("Starting Snowball client...");

        // A lite connection is enough here because start only fetches status. If the connection or
        // the status query fails, handleStopCommand empties the store, so a failed start leaves no
        // stored manifest for later commands to load.
        if (queryManifestAndInitializeClientLite()) {
            StatusService status = new StatusService(
                    new SnowballClientStatusRequest().withClient(client).withSnowballIp(snowballUri.getHost()));
            try {
                status.printStatus();
                System.out.println("Ready to transfer. When you're finished, run \"snowball stop\".");
                return true;
            } catch (StatusException e) {
                handleStopCommand(false);
                // The store is cleaned before the StatusException is rethrown, so run still
                // reports the original error after the cleanup.
                throw e;
            }
        } else {
            handleStopCommand(false);
            return false;
        }
    }

    /**
     * Handle mkdir command to create empty objects in Snowball
     *
     * @return <b>true</b> if mkdir command finished successfully;<br>
     * otherwise return <b>false</b>
     */
    private boolean handleMkdirCommand() {
        if (parser.getMkdirCommand().getMkdirHelp()) {
            parser.getjCommander().usage("mkdir");
            return true;
        }

        // Operands are checked before connecting, so a bare mkdir prints usage without touching
        // the device.
        if (parser.getMkdirCommand().getTargets() == null || parser.getMkdirCommand().getTargets().size() == 0) {
            parser.getjCommander().usage("mkdir");
            return false;
        }

        List<String> targets = parser.getMkdirCommand().getTargets();

        if (!queryManifestAndInitializeClientLite()) {
            return false;
        }

        try {
            for (String target : targets) {
                // The container ARN is resolved against the manifest's container map values and
                // then mapped to the container id that the object creator needs.
                String containerName = SnowballPathAnalyzer.getContainerName(target);
                String containerARN = SnowballPathAnalyzer.getContainerARN(target,
                                                                           containerName,
                                                                           manifest.getContainerMap().values()
                                                                           );
                String containerId = manifest.getContainerId(containerARN);
                String key = SnowballPathAnalyzer.getKey(target);

                // Both checks run after the lookups, so an unknown bucket or a path with no key
                // stops the loop before anything is created for that target.
                if (StringUtils.isEmpty(containerARN)) {
                    throw new InvalidSnowballPathException("Invalid bucket name.");
                } else if (StringUtils.isEmpty(key)) {
                    throw new InvalidSnowballPathException("Cannot create a new bucket");
                }

                SnowballObjectCreator creator = new SnowballObjectCreator()
                        .withBucketId(containerId)
                        .withClient(client)
                        .withManifest(manifest)
                        .withS3Key(key);

                creator.createObject(Boolean.TRUE);
            }
        } catch (InvalidSnowballPathException | CreateFileException e) {
            ExceptionHandler.handle(new CreateFileException(e));
            return false;
        }

        return true;
    }

    /**
     * Handle test command <br>
     * It processes the encrypted content with a pseudo Snowball client instead of a real device
     *
     * @throws Exception
     */
    private void handleTestCommand() throws Exception {
        if (parser.getTestCommand().getTestHelp()) {
            parser.getjCommander().usage("test");
            return;
        }

        // An empty source list prints usage and returns without setting testMode or creating any
        // pools.
        if (parser.getTestCommand().getSources() == null || parser.getTestCommand().getSources().size() == 0) {
            printAndLog("There was no content to read and encrypt for this test.");
            parser.getjCommander().usage("test");
            return;
        }

        testMode = true;

        // Transfers go to a pseudo client instead of a device, so this command needs neither a
        // manifest store nor a connection.
        PseudoSnowballClient pseudoSnowballClient = new PseudoSnowballClient();
        // The test length is given in minutes; for example 2 becomes 120000 milliseconds and is
        // printed as 120 seconds.
        Long timeLimit = TimeUnit.MINUTES.toMillis(parser.getTestCommand().getTime());

        System.out.println("Performing a speed test for " + TimeUnit.MILLISECONDS.toSeconds(timeLimit) +
                                   " second(s)");

        // set up thread pools
        InternalThreadPool workerPool = new InternalThreadPool(config.getTransferWorkerPoolSize(),
                                                               config.getTransferWorkerQueueSize()
        );
        InternalThreadPool encrypterPool = new InternalThreadPool(
                config.getCryptoPoolSize(), config.getCryptoQueueSize());
        BufferManager bufferManager = new BufferManager(config.getWorkerBufferSize());
        BlockingThreadPoolExecutor monitorPool = new BlockingThreadPoolExecutor(ClientConstant.MONITOR_POOL_SIZE, 3, 1, TimeUnit.DAYS,
                                                                                new LinkedBlockingQueue<>(),
                                                                                ClientConstant.MONITOR_POOL_QUEUE_CAPACITY
        );
        BlockingThreadPoolExecutor checksumPool = new BlockingThreadPoolExecutor(ClientConstant.CHECKSUM_POOL_SIZE, 2, 1, TimeUnit.DAYS,
                                                                                 new LinkedBlockingQueue<>(),
                                                                                 ClientConstant.CHECKSUM_POOL_QUEUE_CAPACITY
        );

        // speed log
        TransferSpeedLog speedLog = new TransferSpeedLog(true,
                                                         timeLimit,
                                                         parser.getMainCommand().getQuiet(),
                                                         parser.getMainCommand().getVerbose(),
                                                         parser.getCopyCommand().isSuccessLog()
        );

        // The speed log gets the test's time limit, and the request below reuses the main quiet
        // and verbose flags together with the copy command's checksum and success-log flags.
        observerManager.add(speedLog);

        // The destination is a fixed pseudo bucket, the manifest is generated, overwrite is forced
        // on and batching is off, so the test depends only on its sources.
        SnowballClientUploadRequest copyRequest = new SnowballClientUploadRequest()
                .withSources(parser.getTestCommand().getSources())
                .withDestination("s3://pseudo-bucket-name/key")
                .withIfRecursive(parser.getTestCommand().getRecursive())
                .withIfBatch(false)
                .withIfOverwrite(true)
                .withIfChecksum(parser.getCopyCommand().getChecksum())
                .withClient(pseudoSnowballClient)
                .withManifest(FakeManifestGenerator.generateFakeManifest())
                .withBufferManager(bufferManager)
                .withIfQuiet(parser.getMainCommand().getQuiet())
                .withIfTestMode(true)
                .withIfVerbose(isVerbose())
                .withIfStopOnError(parser.getTestCommand().getStopOnError())
                .addThreadPool(ThreadPoolType.CRYPTO, encrypterPool)
                .addThreadPool(ThreadPoolType.SNOWBALL_TRANSFER, workerPool)
                .addThreadPool(ThreadPoolType.MONITOR, monitorPool)
                .addThreadPool(ThreadPoolType.CHECKSUM, checksumPool)
                .withObserver(observerManager);
        UploadService copyJob;

        // HDFS sources need valid security flags; if they fail, the errors are already logged and
        // the test simply returns.
        if (isSourceHDFSPath(true)) {
            if (!hasCorrectHDFSFlags(true))
                return;

            copyJob = getHDFSCopyJob(copyRequest, true);
        } else {
            copyJob = new UploadService(copyRequest);
        }

        // The transfer runs on one worker thread while this thread enforces the time limit.
        ExecutorService executor = Executors.newFixedThreadPool(1);

        // Validation runs on the calling thread before submission, so validation errors propagate
        // to run instead of being lost on the worker.
        copyJob.validate();

        // we'll run the job on a different thread and then sleep to stop it after `timeLimit`
        CountDownLatch countDown = new CountDownLatch(1);
        // The latch is counted down after either success or failure, so the wait loop below ends
        // as soon as the transfer stops for any reason.
        executor.submit(
                () -> { // this way if the job finished early it will notify us, and unlatch us early.
                    try {
                        copyJob.transfer();
                        countDown.countDown();
                        logger.info("test transfer finished.");
                    } catch (Exception e) {
                        ExceptionHandler.handle(e);
                        countDown.countDown();
                    }
                }
                       );

        Long currentTime = System.currentTimeMillis();
        // The loop checks once a second, so the test can run up to about a second past its limit;
        // with a 120000 ms limit and a transfer that ends at 30500 ms, the loop exits on the check
        // at about 31000 ms.
        while (countDown.getCount() > 0L && System.currentTimeMillis() - currentTime < timeLimit) {
            Thread.sleep(TimeUnit.SECONDS.toMillis(1)); // blocked wait until testTime is over
        }
        // shutdownNow interrupts the worker if the transfer is still running, and stopCopy is then
        // called on the job as well.
        executor.shutdownNow();
        copyJob.stopCopy();
    }

    /**
     * Uses the factory-built UploadServiceReborn with the copy options and config. The failure
     * observer is always added and the success observer only when the success-log flag is set.
     */
    private boolean handleUploadCommand() {
        observerManager.add(new TransferFailureObserver(parser.getOriginalArgs()));

        if (parser.getCopyCommand().isSuccessLog()) {
            observerManager.add(new TransferSuccessObserver(parser.getOriginalArgs()));
        }

        UploadServiceReborn
                uploadServiceReborn = transferServiceFactory.createUploadServiceReborn(parser.getCopyCommand(),
                                                                                       config);

        return uploadServiceReborn.upload();
    }

    /**
     * Handle cp command
     *
     * @return <b>true</b> if cp command finished successfully;<br>
     * otherwise return <b>false</b>
     * @throws Exception
     */
    private boolean handleCopyCommand() throws Exception {
        // Copy help returns false, the same way start help does.
        if (parser.getCopyCommand().getCopyHelp()) {
            parser.getjCommander().usage("cp");
            return false;
        }

        if (parser.getCopyCommand().getSources() == null || parser.getCopyCommand().getSources().size() == 0) {
            printAndLog("Couldn't complete the copy operation because there were missing operands. Use" +
                                " the 'snowball help' command to review your options and try again.");
            parser.getjCommander().usage("cp");
            return false;
        }

        // The full client is connected before the direction is known, because both the upload path
        // and the download path use it.
        if (!queryManifestAndInitializeClient()) {
            return false;
        }

        String target = parser.getCopyCommand().getTarget() == null
                        ? parser.getCopyCommand().getSources().remove(
                                parser.getCopyCommand().getSources().size() - 1)
                        : parser.getCopyCommand().getTarget();

        // Reached when the only operand was taken as the target, for example a single argument
        // with no target flag.
        if (parser.getCopyCommand().getSources().size() == 0) {
            printAndLog("There was no content to copy.");
            return false;
        }

        // A target that is not a Snowball path means a download, which then requires every source
        // to be a Snowball path.
        if (!SnowballPathAnalyzer.isSnowballPath(target)) {
            return handleDownloadCommand(target);
        }

        // For an upload every source must be local; one Snowball source rejects the whole command
        // before any pool or observer is created.
        for (String s : parser.getCopyCommand().getSources()) {
            if (SnowballPathAnalyzer.isSnowballPath(s)) {
                printAndLog("Cannot copy content inside the Snowball to another location within the" +
                                    " same Snowball. Include a local path and a Snowball path, and try again.");
                return false;
            }
        }

        // Each pool is named after its ThreadPoolType so its threads can be told apart.
        InternalThreadPool workerPool = new InternalThreadPool(config.getTransferWorkerPoolSize(),
                                                               config.getTransferWorkerQueueSize(),
                                                               ThreadPoolType.SNOWBALL_TRANSFER.name()
        );
        InternalThreadPool encrypterPool = new InternalThreadPool(
                config.getCryptoPoolSize(),
                config.getCryptoQueueSize(),
                ThreadPoolType.CRYPTO.name());
        BlockingThreadPoolExecutor monitorPool = new BlockingThreadPoolExecutor(ClientConstant.MONITOR_POOL_SIZE, 3, 1, TimeUnit.DAYS,
                                                                                new LinkedBlockingQueue<>(),
                                                                                ClientConstant.MONITOR_POOL_QUEUE_CAPACITY,
                                                                                ThreadPoolType.MONITOR.name()
        );
        BlockingThreadPoolExecutor checksumPool = new BlockingThreadPoolExecutor(ClientConstant.CHECKSUM_POOL_SIZE, 2, 1, TimeUnit.DAYS,
                                                                                 new LinkedBlockingQueue<>(),
                                                                                 ClientConstant.CHECKSUM_POOL_QUEUE_CAPACITY,
                                                                                 ThreadPoolType.CHECKSUM.name()
        );

        BufferManager bufferManager = new BufferManager(config.getWorkerBufferSize());

        // The fourth argument is where the download path passes isDownload, so false marks this
        // log as an upload; the fifth carries the batch flag.
        observerManager.add(new TransferSpeedLog(
                parser.getMainCommand().getQuiet(),
                parser.getMainCommand().getVerbose(),
                parser.getCopyCommand().isSuccessLog(),
                false,
                parser.getCopyCommand().getBatch() /* upload batch */
        ));
        observerManager.add(new TransferFailureObserver(parser.getOriginalArgs()));
        if (parser.getCopyCommand().isSuccessLog()) {
            observerManager.add(new TransferSuccessObserver(parser.getOriginalArgs()));
        }

        // Batching is on only when the batch flag is set and the no-batch flag is not. The cast to
        // SnowballClientNetty holds because this path connected through the non-lite initializer.
        SnowballClientUploadRequest copyRequest = new SnowballClientUploadRequest()
                .withSources(parser.getCopyCommand().getSources())
                .withDestination(target)
                .withIfRecursive(parser.getCopyCommand().getRecursive())
                .withIfBatch(parser.getCopyCommand().getBatch() && !parser.getCopyCommand().getNoBatchFlag())
                .withBatchFileSizeLimit(parser.getCopyCommand().getBatchFileSizeLimit())
                .withBatchNumOfFiles(parser.getCopyCommand().getBatchNumOfFiles())
                .withNoBatch(parser.getCopyCommand().getNoBatchFlag())
                .withIfOverwrite(parser.getCopyCommand().getOverwrite())
                .withIfStopOnError(parser.getCopyCommand().getStopOnError())
                .withClient((SnowballClientNetty) client)
                .withManifest(manifest)
                .withBufferManager(bufferManager)
                .withObserver(observerManager)
                .withIfChecksum(parser.getCopyCommand().getChecksum())
                .withIfQuiet(parser.getMainCommand().getQuiet())
                .withIfTestMode(false)
                .withIfSuccessLog(parser.getCopyCommand().isSuccessLog())
                .withIfVerbose(parser.getMainCommand().getVerbose())
                .addThreadPool(ThreadPoolType.CRYPTO, encrypterPool)
                .addThreadPool(ThreadPoolType.SNOWBALL_TRANSFER, workerPool)
                .addThreadPool(ThreadPoolType.MONITOR, monitorPool)
                .addThreadPool(ThreadPoolType.CHECKSUM, checksumPool);
        UploadService copyJob;

        // HDFS sources reject batch mode with an exception that run turns into false; bad security
        // flags return false after their errors are logged.
        if (isSourceHDFSPath(false)) {
            if (parser.getCopyCommand().getBatch()) {
                throw new UnsupportedOperationException("Batch upload is not supported for HDFS.");
            }

            if (!hasCorrectHDFSFlags(false))
                return false;

            copyJob = getHDFSCopyJob(copyRequest, false);
        } else {
            copyJob = new UploadService(copyRequest);
        }

        // Returns the upload service's own success value.
        return copyJob.copy();
    }

    /**
     * Currently, we provide two authentication options to HDFS clusters: Kerberos (through keytab file) and no
     * authentication.
     * If the user chooses the Kerberos option, then he needs to provide the keytab flag and the principal flag.
     * If the user choose no authentication, he needs to set the nonsecure flag.
     *
     * @param principal
     * @param keytab keytab file location
     * @param isSecure is the HDFS cluster secure?
     * @return true if the settings are correct.
     * @throws IllegalArgumentException
     */
    private boolean hasProperHDFSFlags(String principal, String keytab, boolean isSecure)
            throws IllegalArgumentException {
        // In secure mode the principal and keytab must both be empty or both be given, and a given
        // keytab must be an existing readable file. In nonsecure mode both must be empty. An empty
        // string counts as not given.
        if (isSecure) {
            if (principal.equals("") && keytab.equals("")) {
                // if user does not enter the security flags, then we can return true
                return true;
            } else if (principal.equals("")) {
                userLogger.error("Principal was not specified. Provide principal with -p flag and try again.");
                return false;
            } else if (keytab.equals("")) {
                userLogger.error("The path to the keytab file was not specified. Provide the path with -k flag" +
                                         " and try again.");
                return false;
            } else {
                // Existence is checked before readability so the user gets the more specific
                // message first.
                File keytabFile = new File(keytab);
                if (!keytabFile.exists()) {
                    userLogger.error("The specified path to the keytab file does not exist. Confirm the path and " +
                                             "try again.");
                    return false;
                }
                if (!keytabFile.canRead()) {
                    userLogger.error("The keytab file is not readable. Make sure that the file and its " +
                                             "read/write permissions are correct and try again.");
                    return false;
                }
            }
        } else {
            // Any principal or keytab given together with the nonsecure option is rejected.
            if (!principal.equals("") || !keytab.equals("")) {
                userLogger.error("The --nonsecure (-n) option was specified with incompatible security " +
                                         "options (-p or -k). Confirm your HDFS cluster's security settings ans try" +
                                         " again");
                return false;
            }
        }

        return true;
    }

    /**
     * Handle the download commands (cp from Snowball)
     *
     * @param target local destination
     * @return <b>true</b> if download finished successfully;<br>
     * otherwise <b>false</b>
     * @throws Exception
     */
    private boolean handleDownloadCommand(String target) throws Exception {
        // Set before the checks below, so it stays true even if the download is rejected.
        isDownload = true;
        // Every source must be a Snowball path; a single local source rejects the whole download.
        for (String s : parser.getCopyCommand().getSources()) {
            if (!SnowballPathAnalyzer.isSnowballPath(s)) {
                printAndLog("Couldn't copy local content to another location within the same" +
                                    " workstation. Include a local path and a Snowball path, and try again.");
                return false;
            }
        }

        // Batch mode is refused here, before any pools or observers are created.
        if (parser.getCopyCommand().getBatch()) {
            printAndLog("Batch download is not supported. Please use 'snowball help' command to review " +
                                "your options and try again");
            return false;
        }

        // set up thread pools
        InternalThreadPool readerPool = new InternalThreadPool(config.getTransferWorkerPoolSize(),
                                                               config.getTransferWorkerQueueSize()
        );
        // this pool does decryption and writing
        InternalThreadPool workerPool = new InternalThreadPool(config.getCryptoPoolSize(),
                                                               config.getCryptoQueueSize()
        );
        // The checksum pool is a plain fixed-size pool sized from config, not one of the blocking
        // pools used for uploads.
        ExecutorService checksumPool = Executors.newFixedThreadPool(config.getChecksumPoolSize());

        // The pools are registered with the shared pool manager as well as passed directly in the
        // request, which also receives the manager.
        threadPoolManager.addThreadPool(ThreadPoolType.DOWNLOAD_GET_CHUNK_TASKS, readerPool);
        threadPoolManager.addThreadPool(ThreadPoolType.DOWNLOAD_DECRYPT_AND_WRITE_TASKS, workerPool);
        threadPoolManager.addThreadPool(ThreadPoolType.CHECKSUM, checksumPool);
        // start speed log
        observerManager.add(new TransferSpeedLog(
                parser.getMainCommand().getQuiet(),
                parser.getMainCommand().getVerbose(),
                parser.getCopyCommand().isSuccessLog(),
                isDownload
        ));
        // The failure observer is always added; the success observer only when the success-log
        // flag is set.
        observerManager.add(new TransferFailureObserver(parser.getOriginalArgs()));

        if (parser.getCopyCommand().isSuccessLog()) {
            observerManager.add(new TransferSuccessObserver(parser.getOriginalArgs()));
        }
        SnowballClientDownloadRequest downloadRequest = SnowballClientDownloadRequest.builder()
                                                                                     .client(client)
                                                                                     .ifRecursive(parser
                                                                                                          .getCopyCommand()
                                                                                                          .getRecursive())
                                                                                     .dest(target)
                                                                                     .manifest(manifest)
                                                                                     .ifSuccessLog(parser
                                                                                                           .getCopyCommand()
                                                                                                           .isSuccessLog())
                                                                                     .workerPool(workerPool)
                                                                                     .readerPool(readerPool)
                                                                                     .checksumPool(checksumPool)
                                                                                     .srcList(parser.getCopyCommand()
                                                                                                            .getSources())
                                                                                     .verbose(parser.getMainCommand()
                                                                                                            .getVerbose())
                                                                                     .observerManager(observerManager)
                                                                                     .threadPoolManager(threadPoolManager)
                                                                                     .dest(target)
                                                                                     .build();
        // The service comes from the factory, built from the request assembled above.
        DownloadService downloadJob = transferServiceFactory.createDownloadService(downloadRequest);
        // Download errors are reported here and give false; the finally block calls stop on the
        // job after both success and failure.
        try {
            downloadJob.download();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return false;
        } finally {
            downloadJob.stop();
        }
        return true;
    }

    /**
     * Reuse the cp job for the failed files in given log file
     *
     * @return <b>true</b> if retry command finished successfully;<br>
     * otherwise return <b>false</b>
     * @throws Exception
     */
    private boolean handleRetryCommand() throws Exception {

        // Help prints the retry usage and counts as success.
        if (parser.getRetryCommand().getHelp()) {
            parser.getjCommander().usage(CommandLineParser.Commands.RETRY.getCommand());
            return true;
        }

        if (parser.getRetryCommand().getErrLog() == null) {
            printAndLog("Couldn't complete the retry operation because there were missing operands.");
            parser.getjCommander().usage(CommandLineParser.Commands.RETRY.getCommand());
            return false;
        }

        List<String> errLogList = parser.getRetryCommand().getErrLog();

        // Exactly one error log path is accepted; zero or several print usage and fail.
        if (errLogList.size() == 0) {
            printAndLog("Missing error log path");
            parser.getjCommander().usage(CommandLineParser.Commands.RETRY.getCommand());
            return false;
        }

        if (errLogList.size() > 1) {
            printAndLog("Please specify one error log path.");
            parser.getjCommander().usage(CommandLineParser.Commands.RETRY.getCommand());
            return false;
        }

        // try-with-resources closes the log stream when replay ends or throws; a missing file
        // propagates as an exception to run.
        try (FileInputStream errLogStream = new FileInputStream(new File(errLogList.get(0)))) {
            ErrorLogIterator iterator = new ErrorLogIterator(errLogStream);

            if (iterator.hasNext()) {
                // skip the first entry of the error log
                LogFactory.parseErrorLogEntry(iterator.next());
            }

            // Starts true and is AND-ed with each replay's result. The call comes first in the
            // expression, so a failed entry does not short-circuit the replay of later entries;
            // with three entries where the second fails, all three run and false is returned.
            boolean succeed = true;
            while (iterator.hasNext()) {
                String[] cpArgs = LogFactory.parseErrorLogEntry(iterator.next());
                // Each failed entry is replayed as a separate "-v cp <source> <destination>" job,
                // built by the program's injector around its own parser.
                String[] newArgs = {"-v", "cp", cpArgs[0], cpArgs[1]};
                // Each replay gets its own parser, injector and JobHandler, so it opens and
                // disconnects its own client and does not touch this handler's fields.
                CommandLineParser newParser = new CommandLineParser();
                newParser.parseUserCmd(newArgs);
                JobHandler jobHandler = Guice.createInjector(new SnowballModule(newParser)).getInstance(JobHandler.class);
                succeed = jobHandler.run() && succeed;
            }
            return succeed;
        }
    }

    /**
     * Handle delete command to delete objects in Snowball
     *
     * @return <b>true</b> if deletion finished successfully;<br>
     * otherwise return <b>false</b>
     * @throws Exception
     */
    private boolean handleDeleteCommand() throws Exception {
        // Help prints the rm usage and counts as success.
        if (parser.getDeleteCommand().getDeleteHelp()) {
            parser.getjCommander().usage("rm");
            return true;
        }

        if (parser.getDeleteCommand().getSources() == null || parser.getDeleteCommand().getSources().size() == 0) {
            printAndLog("Couldn't complete the delete operation because there were missing operands." +
                                " Use the 'snowball help' command to review your options and try again.");
            parser.getjCommander().usage("rm");
            return false;
        }

        // Operands are checked before connecting; the delete path needs only a lite client.
        if (!queryManifestAndInitializeClientLite()) {
            return false;
        }

        // The SDK object wraps the connected client and manifest without a listener, and the
        // recursive flag decides how each source is handled.
        SnowballClientDeleteRequest deleteRequest = SnowballClientDeleteRequest.builder()
                                                                               .sources(parser.getDeleteCommand()
                                                                                                  .getSources())
                                                                               .ifRecursive(parser.getDeleteCommand()
                                                                                                  .getRecursive())
                                                                               .snowballSdk(snowballSdkProvider
                                                                                                    .createWithoutListener(
                                                                                                            client,
                                                                                                            manifest))
                                                                               .build();

        DeleteService deleteJob = new DeleteService(deleteRequest);
        try {
            // Returns the delete service's result; only DeleteException is handled here, and
            // anything else thrown reaches run.
            return deleteJob.delete();
        } catch (DeleteException e) {
            ExceptionHandler.handle(e);
            return false;
        }
    }

    /**
     * Get and print status information
     *
     */
    public void handleStatusCommand() throws Exception {
        // A failed connection has already been reported, so this just returns and run still
        // reports success.
        if (!queryManifestAndInitializeClientLite()) {
            return;
        }
        SnowballClientStatusRequest snowballClientStatusRequest =
                new SnowballClientStatusRequest().withClient(client).withSnowballIp(snowballUri.getHost());
        StatusService statusJob = new StatusService(snowballClientStatusRequest);
        try {
            // Unlike start, a status failure here is only reported and does not clean the manifest
            // store.
            statusJob.printStatus();
        } catch (StatusException e) {
            ExceptionHandler.handle(e);
        }
    }

    private boolean handleVersionCommand() throws Exception {
        // Reads the client version and build from a properties resource on the classpath; no
        // manifest or connection is needed.
        SnowballVersion clientVersion = SnowballVersionUtility.getVersion("sc",
                                                                          "com/amazon/aws/awsie/snowballclient/version/version.properties"
                                                                          );
        System.out.printf("Snowball client version: %s Build %s%n", clientVersion.getVersion(),
                          clientVersion.getBuild()
        );

        return true;
    }

    private boolean handleValidateCommand() throws InterruptedException, SnowballServiceException,
            InvalidSnowballPathException, SnowballClientException {
        // Help prints the validate usage and counts as success.
        if (parser.getValidateCommand().getValidateHelp()) {
            parser.getjCommander().usage("validate");
            return true;
        }

        if (!queryManifestAndInitializeClientLite()) {
            return false;
        }

        System.out.println("Validating files on Snowball");

        // A missing target list is replaced with an empty list so the request never carries null.
        ValidateRequest validateRequest = ValidateRequest.builder()
                                                         .targets(parser.getValidateCommand().getTargets() == null
                                                                  ? new ArrayList<>()
                                                                  : parser.getValidateCommand().getTargets()
                                                                  )
                                                         .client(client)
                                                         .observer(validateObserver)
                                                         .manifest(manifest)
                                                         .build();

        ValidateService validateJob = new ValidateService(validateRequest);
        validateJob.validate();

        // The observer is stopped and awaited before hasError is read, so the result covers every
        // report the service sent it; the result is true only when no error was recorded.
        validateObserver.stopAndWait();
        return !validateObserver.hasError();
    }

    /**
     * Get the working Snowball ip and manifest file from manifest store and then print the object list
     *
     * @throws ManifestParseException
     */
    private boolean handleListCommand() throws ManifestParseException {
        try {
            // Help is handled before connecting. The full client is needed because the list
            // request casts it to SnowballClientNetty.
            if (parser.getListCommand().getListHelp()) {
                parser.getjCommander().usage("ls");
                return true;
            }

            if (!queryManifestAndInitializeClient()) {
                return false;
            }

            List<String> sources = parser.getListCommand().getSources();
            // No sources becomes an empty list rather than null before the request is built.
            if (sources == null) {
                sources = new ArrayList<>();
            }

            SnowballClientListRequest listRequest =
                    SnowballClientListRequest.builder()
                                             .manifest(manifest)
                                             .client((SnowballClientNetty) client)
                                             .sources(sources)
                                             .messageDisplayer(messageDisplayer)
                                             .build();

            ListService listJob = listServiceFactory.createListService(listRequest);
            return listJob.list();
        } catch (AmazonSnowballException e) {
            // Only AmazonSnowballException is handled here; a ManifestParseException propagates to
            // run.
            ExceptionHandler.handle(e);
            return false;
        }
    }

    /**
     * Do cleanup and exit client
     *
     * @param displayMsg currently unused
     */
    private void handleStopCommand(boolean displayMsg) {
        try {
            // Removes the stored manifest. Errors are printed but not rethrown, so run reports
            // stop as successful even when cleanup fails.
            manifestStore.clean();
        } catch (ManifestStoreException e) {
            switch (e.getErrorCode()) {
                // This error code is shown to the user as the client not having been started, and
                // they are told to run start first.
                case STORE_NOT_DIR:
                    logger.error("Snowball client is not initialized.", e);
                    System.err.println("Snowball client is not started. Please run \"snowball start\" first.");
                    break;
                default:
                    logger.error("Failed to clean up manifest store", e);
                    // Any other store failure prints the directory path from the exception so the
                    // user can delete it by hand.
                    System.err.printf("Failed to delete directory at %s. Try deleting it manually.%n", e.getPath());
                    break;
            }
        }
    }

    /**
     * Print error message and also log into appender
     *
     * @param errorMsg error message
     */
    private void printAndLog(String errorMsg) {
        // The same Error-prefixed text goes to the log and to standard output, not standard error.
        logger.error("Error: " + errorMsg);
        System.out.println("Error: " + errorMsg);
    }

    /**
     * Read from the main command on every call rather than cached.
     */
    public boolean isVerbose() {
        return parser.getMainCommand().getVerbose();
    }

    public boolean isQuiet() {
        return parser.getMainCommand().getQuiet();
    }

    /**
     * Chooses whether the principal, keytab and secure flags come from the test options or the
     * copy options, then applies the rules in hasProperHDFSFlags.
     */
    private boolean hasCorrectHDFSFlags(boolean isTestCommand) {
        if (isTestCommand) {
            return hasProperHDFSFlags(parser.getTestCommand().getPrincipal(),
                                      parser.getTestCommand().getKeytab(),
                                      parser.getTestCommand().isHDFSsecure()
                                      );
        } else {
            return hasProperHDFSFlags(parser.getCopyCommand().getPrincipal(),
                                      parser.getCopyCommand().getKeytab(),
                                      parser.getCopyCommand().isHDFSsecure()
                                      );
        }
    }

    /**
     * Checks the whole source list of the chosen subcommand at once through HDFSPathAnalyzer.
     */
    private boolean isSourceHDFSPath(boolean isTestCommand) {
        if (isTestCommand) {
            return HDFSPathAnalyzer.areHdfsPaths(parser.getTestCommand().getSources());
        } else {
            return HDFSPathAnalyzer.areHdfsPaths(parser.getCopyCommand().getSources());
        }
    }

    /**
     * Wraps the already built upload request in an HDFS upload service. The principal, keytab,
     * secure flag and HDFS config entries come from the test or copy options, chosen by the flag.
     */
    private UploadService getHDFSCopyJob(SnowballClientUploadRequest copyRequest, boolean isTestCommand)
            throws Exception {
        if (isTestCommand) {
            HdfsFileSystemAndCredentials hdfsFileSystemAndCredentials =
                    new HdfsFileSystemAndCredentials(
                            parser.getTestCommand().getPrincipal(),
                            parser.getTestCommand().getKeytab(),
                            parser.getTestCommand().isHDFSsecure(),
                            parser.getTestCommand().getHdfsConfigs()
                    );
            return new HdfsUploadService(copyRequest, hdfsFileSystemAndCredentials);
        } else {
            HdfsFileSystemAndCredentials hdfsFileSystemAndCredentials =
                    new HdfsFileSystemAndCredentials(
                            parser.getCopyCommand().getPrincipal(),
                            parser.getCopyCommand().getKeytab(),
                            parser.getCopyCommand().isHDFSsecure(),
                            parser.getCopyCommand().getHdfsConfigs()
                    );
            return new HdfsUploadService(copyRequest, hdfsFileSystemAndCredentials);
        }
    }
}
