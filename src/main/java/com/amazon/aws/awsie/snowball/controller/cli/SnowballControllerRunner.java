/*
 * Implements a command-line tool that parses a device command, configures log4j logging, builds a
 * Guice injector from the command's manifest, IP and unlock code, and runs one operation against
 * the injected controller. Control runs from main through parseCommand and a per-command switch to
 * dispatchCommand, which obtains a runner instance and calls the matching instance method.
 * Instance methods build request objects, partly from the manifest's encrypted key map and
 * payload, call the controller, and print human-readable results through the replaceable sysout
 * consumer. Logging must be configured before debug flags are applied, and debug flags must be
 * stripped before argument parsing.
 */
package com.amazon.aws.awsie.snowball.controller.cli;

import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.ManifestParseException;
import com.amazon.aws.awsie.frozen.manifest.edge.ManifestEdge;
import com.amazon.aws.awsie.snowball.controller.SnowballController;
import com.amazon.aws.awsie.snowball.controller.exceptions.SnowballControllerClientException;
import com.amazon.aws.awsie.snowball.controller.exceptions.SnowballControllerServiceException;
import com.amazon.aws.awsie.snowball.controller.guice.SnowballEdgeGuiceModule;
import com.amazon.aws.awsie.snowball.controller.model.AddNodeRequest;
import com.amazon.aws.awsie.snowball.controller.model.ClusterNodeOperationResult;
import com.amazon.aws.awsie.snowball.controller.model.GetCredentialsRequest;
import com.amazon.aws.awsie.snowball.controller.model.GetCredentialsResult;
import com.amazon.aws.awsie.snowball.controller.model.GetStorageStatusRequest;
import com.amazon.aws.awsie.snowball.controller.model.GetStorageStatusResult;
import com.amazon.aws.awsie.snowball.controller.model.GetUnlockStatusRequest;
import com.amazon.aws.awsie.snowball.controller.model.GetUnlockStatusResult;
import com.amazon.aws.awsie.snowball.controller.model.LogStatusResult;
import com.amazon.aws.awsie.snowball.controller.model.RemoveNodeRequest;
import com.amazon.aws.awsie.snowball.controller.model.ServiceLogRequest;
import com.amazon.aws.awsie.snowball.controller.model.SnowballStorageStatus;
import com.amazon.aws.awsie.snowball.controller.model.UnlockSnowballClusterRequest;
import com.amazon.aws.awsie.snowball.controller.model.UnlockSnowballRequest;
import com.amazon.aws.awsie.snowball.controller.model.UnlockSnowballResult;
import com.amazon.aws.awsie.snowball.controller.model.UnlockStatus;
import com.amazon.aws.awsie.snowball.controller.model.util.Base64Utility;
import com.beust.jcommander.ParameterException;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.ProvisionException;

import java.beans.ConstructorProperties;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.function.Consumer;

import lombok.extern.log4j.Log4j;
import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Used to call underlying {@link SnowballController} with values from {@link ControllerCommandProvider}
 */
@Log4j
public final class SnowballControllerRunner {
    /**
     * Root of the default log directory, read once when the class loads.
     */
    private static final String USER_HOME = System.getProperty("user.home");
    /**
     * Hour-resolution date pattern for the log file name, so all runs within the same hour append
     * to the same file.
     */
    private static final String DATE_FORMAT_STR = "yyyy_MM_dd_HH";
    /**
     * Logger name that is routed to both the log file and stdout by configureLogging.
     */
    private static final String USER_LOGGER = "userlogger";
    private static final int READ_QUORUM = 3;
    /**
     * Minimum node count used when scaling cluster capacity in printUnlockStatus, so clusters
     * reported with fewer nodes are still scaled as if they had five.
     */
    private static final int FULL_QUORUM = 5;

    /**
     * A function expected to be similar to System.out: `PrintStream#println`.
     * Injectable component's we can control within the class when printing.
     * Not a constructor argument, so it isn't part of the Guice-constructed
     * component.
     */
    private Consumer<String> sysout = System.out::println;

    /**
     * Fraction of raw per-node capacity reported as usable in cluster mode; with five nodes the
     * multiplier is 0.6 * 5 = 3.0.
     */
    private static final double INVERSE_STRETCH_FACTOR = 0.6;

    private final CredentialFormatter credentialFormatter;
    private final ManifestEdge manifestEdge;
    private final SnowballController snowballController;

    /**
     * Names the constructor parameters for bean tooling; the runner itself is obtained from the
     * Guice injector in dispatchCommand.
     */
    @ConstructorProperties({"credentialFormatter", "manifestEdge", "snowballController"})
    public SnowballControllerRunner(CredentialFormatter credentialFormatter, ManifestEdge manifestEdge,
            SnowballController snowballController) {
        this.credentialFormatter = credentialFormatter;
        this.manifestEdge = manifestEdge;
        this.snowballController = snowballController;
    }

    /**
     * Replaces the output sink used by every instance method; the static entry points still print
     * usage and errors with System.out directly.
     */
    void setSysout(Consumer<String> sysout) {
        this.sysout = sysout;
    }

    /**
     * Any failure, including the IllegalArgumentException from buildUnlockRequest, is logged with
     * its stack trace and reported as text rather than rethrown, so the unlock command never ends
     * main with an exception.
     */
    void unlockSnowball(String ip, List<String> secondaryIps) {
        try {
            UnlockSnowballRequest request = buildUnlockRequest(ip, secondaryIps);
            UnlockSnowballResult unlockSnowballResult = snowballController.unlockSnowball(request);
            sysout.accept("The Snowball Edge unlock status is: " + unlockSnowballResult);
        } catch (Exception ex) {
            log.error("There was a problem calling the unlock Snowball command", ex);
            sysout.accept("An error occurred of type: " + ex.getMessage());
            sysout.accept("Confirm the parameters for the unlock command and try again. If this error happens again, contact AWS Support.");
        }
    }

    /**
     * A non-null secondary list selects a cluster unlock request, and null selects a single-device
     * request; both receive the manifest's TPM-encrypted key map and encrypted payload. For
     * example, primary A with secondaries [B, B] prints the duplicate warning and sends the set
     * {B}, while primary A with secondaries [A, B] throws.
     */
    UnlockSnowballRequest buildUnlockRequest(String ip, List<String> secondaryIps) {
        final UnlockSnowballRequest unlockRequest;
        if (secondaryIps != null) {
            // The HashSet removes duplicate IPs; comparing its size with the list size is how
            // duplicates are detected.
            Set<String> secondaryIpSet = new HashSet<>();
            secondaryIpSet.addAll(secondaryIps);
            if (secondaryIpSet.size() != secondaryIps.size()) {
                sysout.accept("WARN: Duplicate secondary node IP addresses was specified. If an IP address was omitted, you may add it to the cluster using the addnode command");
            }
            // Checked against the original list, so the primary is rejected even if it appears
            // only among duplicate entries.
            if (secondaryIps.contains(ip)) {
                throw new IllegalArgumentException(String.format("IP address (%s) cannot be used as both primary and secondary.", ip));
            }
            unlockRequest = new UnlockSnowballClusterRequest()
                    .setLeaderIp(ip)
                    .setSecondarySnowballIps(secondaryIpSet);

        } else {
            unlockRequest = new UnlockSnowballRequest();
        }
        unlockRequest.setTpmEncryptedKeyMap(manifestEdge.getTpmEncryptedKeyMap())
                .setEncryptedPayloadB64(manifestEdge.getEncryptedPayloadB64());
        return unlockRequest;
    }

    /**
     * Downloads the application or service logs of the Snowball into the given directory.
     */
    private void downloadLogs(String outputDirectoryString, boolean service) throws ManifestParseException,
            FrozenEncryptionException, SnowballControllerServiceException, SnowballControllerClientException,
            InvalidPathException, IOException {
        // Application logs are saved as .zip and service logs as .bin; either way the controller
        // returns the payload Base64-encoded.
        ServiceLogRequest request = new ServiceLogRequest();
        request.setLogType(service ? ServiceLogRequest.LogType.SERVICE : ServiceLogRequest.LogType.APPLICATION);
        // Paths.get throws InvalidPathException for a malformed directory string before any
        // request is sent.
        Path outputDirectory = Paths.get(outputDirectoryString);
        String ext = service ? ".bin" : ".zip";
        // The millisecond timestamp in the file name keeps repeated downloads into the same
        // directory from overwriting each other.
        Path outputPath = outputDirectory.resolve("snowballEdgeLogs-" + System.currentTimeMillis() + ext);
        LogStatusResult result = snowballController.downloadLogs(request);
        // Files.write creates the file or truncates an existing one, and fails if the output
        // directory does not exist.
        Files.write(outputPath, Base64Utility.decode(result.getLogDataZipFileAsBase64EncodedString()));
        sysout.accept("Snowball logs written to: " + outputPath);
    }

    /**
     * The leader IP is the IP the command connected to, passed in by dispatchCommand; the
     * manifest's encrypted key material is attached so the new node can be unlocked as it joins.
     */
    private void addNodeToCluster(String addNodeIp, String leaderIp) throws SnowballControllerClientException,
            SnowballControllerServiceException {
        AddNodeRequest request = new AddNodeRequest()
                .setLeaderIp(leaderIp)
                .setAddNodeIp(addNodeIp)
                .setTpmEncryptedKeyMap(manifestEdge.getTpmEncryptedKeyMap())
                .setEncryptedPayloadB64(manifestEdge.getEncryptedPayloadB64());
        ClusterNodeOperationResult result = snowballController.addNode(request);
        // Every status other than SUCCESS is reported as a failure to add.
        switch (result.getStatus()) {
            case SUCCESS:
                sysout.accept("The node: " + addNodeIp + " was successfully added to cluster");
                break;
            default:
                sysout.accept("The node: " + addNodeIp + " failed to be added to cluster");
        }
    }

    private void removeNodeFromCluster(String nodeId) throws SnowballControllerServiceException,
            SnowballControllerClientException {
        RemoveNodeRequest removeNodeRequest = new RemoveNodeRequest();
        removeNodeRequest.setNodeId(nodeId);
        ClusterNodeOperationResult result = snowballController.removeNodeFromCluster(removeNodeRequest);
        // Only SUCCESS and FAILED print a message; any other status produces no output.
        switch (result.getStatus()) {
            case SUCCESS:
                sysout.accept("The node: " + nodeId + " was successfully removed from cluster");
                break;
            case FAILED:
                sysout.accept("The node: " + nodeId + " failed to be removed from cluster");
                break;
            default:
                break;
        }
    }

    /**
     * Prints the unlock state and, only when the unlock succeeded, capacity, free space, the S3
     * endpoint and any cluster node details; ip is used only to build the endpoint URL.
     */
    void printUnlockStatus(String ip) {
        final GetUnlockStatusResult unlockResult;
        try {
            // A failure here prints a retry message and returns, because the status output needs
            // an unlock result.
            unlockResult = snowballController.getUnlockStatus(new GetUnlockStatusRequest());
        } catch (Exception e) {
            // We couldn't retrieve the unlock status. Log this error and tell the user
            // we couldn't get the Snowball status.
            log.error("Failed to get unlock status", e);
            sysout.accept("Failed to determine whether the Snowball is unlocked. Ensure the Snowball Edge device is powered-one and available on your network and retry. If the issue persists, contact AWS Support.");
            return;
        }

        final StringBuilder statusBuilder = new StringBuilder();
        // NOT_UNLOCKED is shown to the user as LOCKED; every other status prints its enum name.
        String unlockStatus = UnlockStatus.NOT_UNLOCKED.equals(unlockResult.getStatus()) ? "LOCKED" : unlockResult.getStatus().toString();
        statusBuilder.append("Snowball Unlock Status: ").append(unlockStatus).append("\n");

        try {
            // The storage status is requested even when the unlock has not succeeded, so a client
            // or service failure from this call still reaches the catch block below in every
            // unlock state.
            GetStorageStatusResult storageStatusResult = snowballController.getStorageStatus(new GetStorageStatusRequest());
            if (UnlockStatus.SUCCESS.equals(unlockResult.getStatus())) {
                if (storageStatusResult.getStatus() != null) {

                    List<SnowballStorageStatus> statuses = storageStatusResult.getStatus().getStatusList();

                    final long totalSpace;
                    final long freeSpace;
                    // More than one storage entry means cluster mode. The smallest non-negative
                    // per-node value is scaled; for example, three nodes with minimum total 100 GB
                    // give 0.6 * max(3, 5) = 3.0, so 300 GB is reported. Negative values are
                    // filtered out, and if none remain the value is 0.
                    if (statuses.size() > 1) {
                        // This is cluster mode: capacity is estimated from the smallest node,
                        // scaled by the node count (at least FULL_QUORUM) and INVERSE_STRETCH_FACTOR
                        final double multiplier = INVERSE_STRETCH_FACTOR * Math.max(statuses.size(), FULL_QUORUM);
                        totalSpace = (long) Math.floor(multiplier * statuses.stream()
                                .mapToLong(SnowballStorageStatus::getTotalSpaceInBytes)
                                .filter(s -> s >= 0)
                                .min()
                                .orElse(0));
                        freeSpace = (long) Math.floor(multiplier * statuses.stream()
                                .mapToLong(SnowballStorageStatus::getFreeSpaceInBytes)
                                .filter(s -> s >= 0)
                                .min()
                                .orElse(0));

                        statusBuilder.append("Node IP : [Job ID, Status]\n");

                        // Nodes are listed in order of endpoint host so the table is stable
                        // between runs.
                        statuses.stream()
                                .sorted(Comparator.comparing(s -> s.getEndpoint().getHost()))
                                .forEachOrdered(s -> statusBuilder.append(s.getEndpoint().getHost()).append(" : ")
                                        .append(s.getJobId()).append(", ")
                                        .append(s.getClusterNodeStatus()).append("\n"));
                    } else if (statuses.size() == 1) {
                        SnowballStorageStatus status = statuses.get(0);
                        totalSpace = status.getTotalSpaceInBytes();
                        freeSpace = status.getFreeSpaceInBytes();
                    } else { // statuses.size() < 1
                        // Thrown as a plain RuntimeException, which the catch below does not
                        // handle, so an empty status list propagates out of the method.
                        throw new RuntimeException("Could not retrieve Snowball Status");
                    }

                    // byteCountToDisplaySize rounds down to whole units such as GB or MB.
                    statusBuilder.append("Total Capacity: ").append(FileUtils.byteCountToDisplaySize(totalSpace)).append("\n");
                    statusBuilder.append("Free Space: ").append(FileUtils.byteCountToDisplaySize(freeSpace)).append("\n");
                    statusBuilder.append("S3 Endpoint: http://").append(ip).append(":8080").append("\n");
                    // Primary node and durability lines are printed only in cluster mode, where
                    // the leader endpoint and durability are read from the status result.
                    if (statuses.size() > 1) {
                        statusBuilder.append("Primary Node: ").append(storageStatusResult.getStatus().getLeaderNodeEndpoint().getHost()).append("\n");
                        statusBuilder.append("Durability Level: ").append(storageStatusResult.getStatus().getDurability().toString()).append("\n");
                    }
                } else {
                    // With no detailed status object, the result's summary string is printed
                    // instead.
                    statusBuilder.append(storageStatusResult.getSnowballStatus()).append("\n");
                }
            }
        } catch (SnowballControllerClientException | SnowballControllerServiceException e) {
            log.error("Failed to get storage status", e);
            // After a storage failure, a FAILED unlock prints an unlock failure message, UNLOCKING
            // and NOT_UNLOCKED add nothing, and any other state prints a generic message.
            if (UnlockStatus.FAILED.equals(unlockResult.getStatus())) {
                statusBuilder.append("Failed to unlock. If this issue persists, contact AWS Support.\n");
            } else if (!(UnlockStatus.UNLOCKING.equals(unlockResult.getStatus()) || UnlockStatus.NOT_UNLOCKED.equals(unlockResult.getStatus()))) {
                statusBuilder.append("Failed to determine additional status information. If this issue persists, contact AWS Support.\n");
            }
        }

        sysout.accept(statusBuilder.toString());
    }

    /**
     * Only the access key from the result is passed to the formatter; controller exceptions
     * propagate to main.
     */
    void getCredentials() throws SnowballControllerClientException, SnowballControllerServiceException,
            ManifestParseException, FrozenEncryptionException {
        GetCredentialsResult result = this.snowballController.getCredentials(new GetCredentialsRequest());
        sysout.accept(credentialFormatter.format(result.getAccessKey()));
    }

    /**
     * Program entry point. Parses the commandline and runs the selected command.
     *
     * @param args commandline parameters
     */
    public static void main(String[] args) throws Exception {
        ControllerCommandProvider parser = new ControllerCommandProvider();
        // A mutable copy is needed because enableDebugLogging removes debug flags in place before
        // the list is parsed.
        List<String> argList = new ArrayList<>(Arrays.asList(args));
        // Logging is configured first, which sets the root level to INFO, so a debug flag applied
        // afterwards can raise it to DEBUG.
        configureLogging(getLogFilePath());
        enableDebugLogging(argList);

        // The masked copy is built from the unmodified args, so it still contains any debug flags.
        // For example, [unlock, -u, X] is logged as [unlock, -u, ****].
        List<String> loggedArgs = new ArrayList<>(Arrays.asList(args));
        for (int i = 1; i < loggedArgs.size(); i++) {
            // The unlock code is secret and is not written to the log file.
            if ("-u".equals(loggedArgs.get(i - 1)) || "--unlockcode".equals(loggedArgs.get(i - 1))) {
                loggedArgs.set(i, "****");
            }
        }
        log.info("received commandline args: " + loggedArgs);

        try {
            parser.parse(argList.toArray(new String[0]));
        } catch (ParameterException e) {
            // A parse error prints the message and usage, then exits with status 1.
            System.out.println(e.getMessage());
            parser.getJCommander().usage();
            System.exit(1);
        }

        // Unknown or missing command names come back as null and lead to usage and exit status 1.
        ControllerCommandProvider.Command command = parseCommand(parser.getJCommander().getParsedCommand());

        if (command == null) {
            parser.getJCommander().usage();
            System.exit(1);
        }

        // Every supported command is a SecureCommand, so the manifest, IP and unlock code needed
        // to build the injector can be read from it generically.
        ControllerCommandProvider.SecureCommand secureCommand;
        switch (command) {
            case UNLOCK:
                secureCommand = parser.getUnlockCmd();
                break;
            case STATUS:
                secureCommand = parser.getStatusCmd();
                break;
            case LOGS:
                secureCommand = parser.getLogsCmd();
                break;
            case SERVICELOGS:
                secureCommand = parser.getServiceLogsCmd();
                break;
            case CREDENTIALS:
                secureCommand = parser.getGetCredentialsCmd();
                break;
            case REPLACENODE:
                secureCommand = parser.getReplaceClusterNodeCommand();
                break;
            case ADDNODE:
                secureCommand = parser.getAddNodeCommand();
                break;
            case REMOVENODE:
                secureCommand = parser.getRemoveNodeCommand();
                break;
            default:
                log.error("Unsupported Command Type: " + command);
                throw new UnsupportedOperationException();
        }

        dispatchCommand(parser, command, secureCommand);
    }


    /**
     * Takes the current set-up parser and executes a command with it.
     *
     * @param parser        the parser that can run the command
     * @param command       type of command to run
     * @param secureCommand the SecureCommand to run against
     */
    private static void dispatchCommand(ControllerCommandProvider parser, ControllerCommandProvider.Command command,
            ControllerCommandProvider.SecureCommand secureCommand) throws Exception {

        // The module is built from the selected command's manifest path, IP and unlock code; the
        // runner's manifest-derived dependencies come from these values.
        Injector injector = Guice.createInjector(SnowballEdgeGuiceModule.builder()
                .manifestPathAsString(secureCommand.getManifest())
                .ip(secureCommand.getIp())
                .unlockCode(secureCommand.getUnlockCode())
                .build());

        SnowballControllerRunner runner;
        try {
            runner = injector.getInstance(SnowballControllerRunner.class);
        } catch (ProvisionException e) {
            System.out.println("The specified command could not be executed. Make sure you have the correct manifest " +
                    "and unlock code for the job, and try again.");
            return;
        }

        switch (command) {
            case UNLOCK:
                // An omitted secondary IP is a valid unlock command.
                ControllerCommandProvider.UnlockSnowballCommand unlockCmd = parser.getUnlockCmd();
                runner.unlockSnowball(unlockCmd.getIp(), unlockCmd.getSecondaryIp());
                break;
            case STATUS:
                ControllerCommandProvider.UnlockStatusCommand unlockStatusCommand = parser.getStatusCmd();
                runner.printUnlockStatus(unlockStatusCommand.getIp());
                break;
            case LOGS:
                ControllerCommandProvider.LogsCommand logsCmd = parser.getLogsCmd();
                runner.downloadLogs(logsCmd.getOutputDirectory(), false);
                break;
            case SERVICELOGS:
                ControllerCommandProvider.ServiceLogsCommand serviceLogsCmd = parser.getServiceLogsCmd();
                runner.downloadLogs(serviceLogsCmd.getOutputDirectory(), true);
                break;
            case CREDENTIALS:
                runner.getCredentials();
                break;
            case ADDNODE:
                ControllerCommandProvider.AddNodeCommand addNodeCommand = parser.getAddNodeCommand();
                // The node to add comes from the command's own option, and the leader is the IP
                // the command connected to.
                runner.addNodeToCluster(addNodeCommand.getAddNode(), secureCommand.getIp());
                break;
            case REMOVENODE:
                ControllerCommandProvider.RemoveNodeCommand removeNodeCommand = parser.getRemoveNodeCommand();
                runner.removeNodeFromCluster(removeNodeCommand.getNodeId());
                break;
            default:
                log.error("Unsupported Command Type: " + command);
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Matching ignores case. A name that is not a Command constant makes valueOf throw
     * IllegalArgumentException, and a null name throws NullPointerException from toUpperCase; both
     * are caught as RuntimeException and mapped to null.
     */
    static ControllerCommandProvider.Command parseCommand(String cmd) {
        try {
            return ControllerCommandProvider.Command.valueOf(cmd.toUpperCase());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * @return Default log path.
     */
    private static Path getLogFilePath() {
        // SimpleDateFormat uses the default time zone, while the file layout in configureLogging
        // stamps entries in GMT.
        final Date currentData = new Date();
        final DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STR);
        return getLogDirectory().resolve("snowball_" + dateFormat.format(currentData) + ".log");
    }

    /**
     * @return Default log directory
     */
    private static Path getLogDirectory() {
        // The directory is not created here; the log file lives under .aws/snowball/logs in the
        // user's home directory.
        return Paths
                .get(USER_HOME)
                .resolve(".aws")
                .resolve("snowball")
                .resolve("logs");
    }


    /**
     * Root logging goes only to a rolling file capped at 5MB, while the userlogger logger also
     * writes bare messages to stdout at INFO or above.
     */
    static void configureLogging(Path logFilePath) {
        final Properties properties = new Properties();
        properties.put("log4j.rootLogger", "INFO,File");
        properties.put("log4j.logger." + USER_LOGGER, "INFO,File,stdout");
        properties.put("log4j.appender.File", "org.apache.log4j.RollingFileAppender");
        properties.put("log4j.appender.File.file", logFilePath.toString());
        properties.put("log4j.appender.File.MaxFileSize", "5MB");
        properties.put("log4j.appender.File.layout", "org.apache.log4j.EnhancedPatternLayout");
        // File entries are timestamped in GMT and include the logging class's simple name and line
        // number.
        properties.put("log4j.appender.File.layout.ConversionPattern", "%d{yyyy-MM-dd HH:mm:ss}{GMT} %-5p %C{1}:%L - %m%n");

        properties.put("log4j.appender.stdout", "org.apache.log4j.ConsoleAppender");
        properties.put("log4j.appender.stdout.Target", "System.out");
        properties.put("log4j.appender.stdout.layout", "org.apache.log4j.PatternLayout");
        properties.put("log4j.appender.stdout.layout.ConversionPattern", "%m%n");
        properties.put("log4j.appender.stdout.Threshold", "INFO");

        PropertyConfigurator.configure(properties);

        // Completely disable AWS logging.
        Logger.getLogger("com.amazonaws.services").setLevel(Level.OFF);
        // Forces INFO even if the properties set something else; enableDebugLogging must run after
        // this to have any effect.
        Logger.getRootLogger().setLevel(Level.INFO);
    }

    /**
     * Take the passed arguments, looking for "--debug" or "--debugdebug". If found, the
     * argument is removed and the root logger is set to DEBUG level.
     *
     * @param argList arguments to search and remove the debug flags from.
     */
    static void enableDebugLogging(List<String> argList) {
        // The iterator's remove is used so the list can be changed safely while it is walked;
        // every occurrence of either flag is removed, and each one prints the notice again.
        Iterator<String> iterator = argList.iterator();
        while (iterator.hasNext()) {
            String arg = iterator.next();
            if (arg.equals("--debug") || arg.equals("--debugdebug")) {
                System.out.println("Operating in debug mode. Logs are located at " + getLogDirectory());
                iterator.remove();
                Logger.getRootLogger().setLevel(Level.DEBUG);
            }
        }
    }
}
