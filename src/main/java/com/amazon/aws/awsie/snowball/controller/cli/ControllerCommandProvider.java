/*
 * Defines the controller's command-line interface with JCommander. The constructor creates one
 * options object per subcommand and registers each under the lowercase name of a Command constant,
 * so the accepted commands are "unlock", "status", "logs", "servicelogs", "credentials",
 * "replacenode", "addnode" and "removenode". Calling parse fills the annotated fields of whichever
 * registered object matches the subcommand given in the arguments, and the getters then hand out
 * those same objects. The options classes share fields through inheritance: every command inherits
 * the required IP, manifest and unlock code, and adds its own options on top. The values read
 * through the getters are only filled in after parse has run.
 */
package com.amazon.aws.awsie.snowball.controller.cli;

import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;

import java.util.List;

public class ControllerCommandProvider {
    /**
     * One options object per subcommand, kept for the provider's lifetime; JCommander writes
     * parsed values into these same instances, which is why the getters can return them directly.
     */
    private final UnlockSnowballCommand unlockCmd;
    private final UnlockStatusCommand statusCmd;
    private final LogsCommand logsCmd;
    private final GetCredentialsCommand getCredentialsCmd;
    private final ServiceLogsCommand serviceLogsCmd;
    private final ReplaceClusterNodeCommand replaceClusterNodeCommand;
    private final AddNodeCommand addNodeCommand;
    private final RemoveNodeCommand removeNodeCommand;

    /**
     * Holds every registration made in the constructor; both parsing and usage output go through
     * this one instance.
     */
    private final JCommander jCommander;

    public ControllerCommandProvider() {
        // The options classes are inner, non-static classes, so they can only be instantiated
        // where an enclosing ControllerCommandProvider exists, as here.
        unlockCmd = new UnlockSnowballCommand();
        statusCmd = new UnlockStatusCommand();
        logsCmd = new LogsCommand();
        getCredentialsCmd = new GetCredentialsCommand();
        serviceLogsCmd = new ServiceLogsCommand();
        replaceClusterNodeCommand = new ReplaceClusterNodeCommand();
        addNodeCommand = new AddNodeCommand();
        removeNodeCommand = new RemoveNodeCommand();

        jCommander = new JCommander();
        // Command names come from the enum through name().toLowerCase(), so renaming a constant
        // changes what users type; for example, SERVICELOGS becomes "servicelogs".
        jCommander.addCommand(ControllerCommandProvider.Command.UNLOCK.name().toLowerCase(), unlockCmd);
        jCommander.addCommand(ControllerCommandProvider.Command.STATUS.name().toLowerCase(), statusCmd);
        jCommander.addCommand(ControllerCommandProvider.Command.LOGS.name().toLowerCase(), logsCmd);
        jCommander.addCommand(ControllerCommandProvider.Command.SERVICELOGS.name().toLowerCase(), serviceLogsCmd);
        jCommander.addCommand(ControllerCommandProvider.Command.CREDENTIALS.name().toLowerCase(), getCredentialsCmd);
        jCommander.addCommand(ControllerCommandProvider.Command.REPLACENODE.name().toLowerCase(), replaceClusterNodeCommand);
        jCommander.addCommand(ControllerCommandProvider.Command.ADDNODE.name().toLowerCase(), addNodeCommand);
        jCommander.addCommand(ControllerCommandProvider.Command.REMOVENODE.name().toLowerCase(), removeNodeCommand);
    }

    public ControllerCommandProvider parse(String[] args) {
        jCommander.parse(args);
        return this;
    }

    /**
     * Each getter returns the instance registered in the constructor; its fields stay null unless
     * parse selected that command.
     */
    public UnlockSnowballCommand getUnlockCmd() {
        return unlockCmd;
    }

    public UnlockStatusCommand getStatusCmd() {
        return statusCmd;
    }

    public LogsCommand getLogsCmd() {
        return logsCmd;
    }

    public GetCredentialsCommand getGetCredentialsCmd() {
        return getCredentialsCmd;
    }

    public ServiceLogsCommand getServiceLogsCmd() {
        return serviceLogsCmd;
    }    
    
    public ReplaceClusterNodeCommand getReplaceClusterNodeCommand() {
       return replaceClusterNodeCommand; 
    }

    public AddNodeCommand getAddNodeCommand() {
        return addNodeCommand; 
    }    
    
    public RemoveNodeCommand getRemoveNodeCommand() {
       return removeNodeCommand; 
    }    
    
    /**
     * Exposes the parser so a caller can find which command was parsed or print usage; the parsed
     * command name is one of the lowercase Command names.
     */
    public JCommander getJCommander() {
        return jCommander;
    }

    /**
     * Only the lowercase forms of these constants are used, as the registered subcommand names;
     * the enum holds no options itself.
     */
    public enum Command {
        UNLOCK, STATUS, LOGS, SERVICELOGS, CREDENTIALS, REPLACENODE, ADDNODE, REMOVENODE
    }

    /**
     * Base of every options class. Because --ip is required, no command parses without it.
     */
    abstract class MainCommand {
        @Parameter(names = {"-i", "--ip"}, required = true, description = "The IP address of the Snowball Edge (or the leader node of cluster). This can be found on the E Ink display.")
        private String ip;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }

    /**
     * Adds the manifest path and the unlock code, both required. All eight registered commands
     * extend this class, so each of them needs these two values as well as the IP.
     */
    abstract class SecureCommand extends MainCommand {
        @Parameter(names = {"-m", "--manifest"}, required = true, description = "The path to the manifest file. This can be downloaded from the AWS Console or retrieved from the job management API.")
        private String manifest;
        @Parameter(names = {"-u", "--unlockcode"}, required = true, description = "The code used to unlock the appliance or cluster. This can be downloaded from the AWS Console or retrieved from the job management API.")
        private String unlockCode;

        public String getManifest() {
            return manifest;
        }

        public void setManifest(String manifest) {
            this.manifest = manifest;
        }

        public String getUnlockCode() {
            return unlockCode;
        }

        public void setUnlockCode(String unlockCode) {
            this.unlockCode = unlockCode;
        }
    }

    /**
     * With separators "=", options are written as --ip=value instead of as a separate name token
     * followed by a value token.
     */
    @Parameters(separators = "=", commandDescription = "Unlocks a Snowball Edge or cluster.")
    class UnlockSnowballCommand extends SecureCommand {
        @Parameter(names = {"-s", "--secondaryip"}, description = "For a cluster only. This is the IP address for a non-leader node. Repeat this option for all non-leader nodes.")
        private List<String> secondaryIp;

        public List<String> getSecondaryIp() {
            return secondaryIp;
        }

        public void setSecondaryIp(List<String> secondaryIp) {
            this.secondaryIp = secondaryIp;
        }
    }

    @Parameters(separators = "=", commandDescription = "Downloads Lambda function logs from a Snowball Edge or cluster to a specified path on your server in an archive format.")
    class LogsCommand extends SecureCommand {
        /**
         * Uses the same option names as ServiceLogsCommand; each command is parsed separately, so
         * the two declarations do not clash.
         */
        @Parameter(names = {"-o", "--output"}, required = true, description = "Local output directory where the logs should be saved.")
        private String outputDirectory;

        public String getOutputDirectory() {
            return outputDirectory;
        }

        public void setOutputDirectory(String outputDirectory) {
            this.outputDirectory = outputDirectory;
        }
    }

    /**
     * Takes only the inherited ip, manifest and unlock code.
     */
    @Parameters(separators = "=", commandDescription = "Displays the unlock status for a Snowball appliance or cluster.")
    class UnlockStatusCommand extends SecureCommand {
    }

    /**
     * Like UnlockStatusCommand, this command declares no options of its own.
     */
    @Parameters(separators = "=", commandDescription = "Returns the job specific credentials. Use these credentials to sign requests to this job's appliance(s).")
    class GetCredentialsCommand extends SecureCommand {

    }

    @Parameters(separators = "=", commandDescription = "Downloads encrypted support logs from a Snowball Edge or cluster to the specified output path on your server. Give these logs to AWS Support when debugging issues.")
    class ServiceLogsCommand extends SecureCommand {
        @Parameter(names = {"-o", "--output"}, required = true, description = "Local output directory where the encrypted support logs should be saved.")
        private String outputDirectory;

        public String getOutputDirectory() {
            return outputDirectory;
        }

        public void setOutputDirectory(String outputDirectory) {
            this.outputDirectory = outputDirectory;
        }
    }

    /**
     * hidden = true leaves this command out of JCommander's usage listing, but the command still
     * parses normally.
     */
    @Parameters(separators = "=", hidden = true, commandDescription = "Replaces one node in a cluster with a new node.")
    class ReplaceClusterNodeCommand extends SecureCommand {

        @Parameter(names = {"-r", "--removeNode"}, required = true, description = "Use this option to provide the IP address of the node that will be removed from the cluster.")
        private String removeNode;

        /**
         * Both -r and -a are required, so one call must name both the node being removed and the
         * node being added.
         */
        @Parameter(names = {"-a", "--addNode"}, required = true, description = "IP address of node which need to be added to cluster.")
        private String addNode;

        public String getRemoveNode() {
            return removeNode;
        }

        public void setRemoveNode(String removeNode) {
            this.removeNode = removeNode;
        }

        public String getAddNode() {
            return addNode;
        }

        public void setAddNode(String addNode) {
            this.addNode = addNode;
        }

    }
    
    @Parameters(separators = "=", commandDescription = "Add a new node in a cluster")
    class AddNodeCommand extends SecureCommand {

        /**
         * Reuses -a, the short name that ReplaceClusterNodeCommand also uses; options are scoped
         * per command, so there is no conflict.
         */
        @Parameter(names = {"-a", "--addNode"}, required = true, description = "Use this option to provide the IP address of the new node that will replace the removed one.")
        private String addNode;

        public String getAddNode() {
            return addNode;
        }

        public void setAddNode(String addNode) {
            this.addNode = addNode;
        }

    }
    
    @Parameters(separators = "=", commandDescription = "Removes a node from a cluster")
    class RemoveNodeCommand extends SecureCommand {

        /**
         * This command identifies the node by its id rather than by an IP address.
         */
        @Parameter(names = {"-n", "--nodeId"}, required = true, description = "Use this option to provide the node id of the node being removed.")
        private String nodeId;

        public String getNodeId() {
            return nodeId;
        }

        public void setNodeId(String nodeId) {
            this.nodeId = nodeId;
        }

    }
}
