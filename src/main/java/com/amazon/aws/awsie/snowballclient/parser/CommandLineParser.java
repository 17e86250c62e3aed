/*
 * Defines the client's command-line grammar with JCommander: one annotated holder for global
 * options and one per subcommand, each field bound either to a flag or to the positional
 * arguments. parseUserCmd builds a fresh set of holders, registers each subcommand holder under
 * its token from Commands, and lets JCommander fill the fields from the argument array. The
 * getters then hand those holders to the rest of the program. The holders, the parser and the
 * saved arguments are set only inside parseUserCmd, so it must run before any getter, and each
 * call replaces the results of the previous one.
 */
package com.amazon.aws.awsie.snowballclient.parser;

import com.amazon.aws.awsie.snowballclient.configuration.ClientConstant;
import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class CommandLineParser {

    public static final String AWSIE_CONSOLE_LINK = "https://console.aws.amazon.com/importexport";
    /**
     * Must stay a compile-time constant because it is concatenated into the CommandTest
     * annotation's description below, and annotation values accept only constant expressions.
     */
    public static final String TEST_COMMAND_DOC_LINK = "https://aws.amazon.com/documentation/awsie/test.html";
    /**
     * Used only by the two debug messages in parseUserCmd, which report the argument count and the
     * parsing time.
     */
    private static Logger logger = Logger.getLogger(CommandLineParser.class);

    /**
     * Rebuilt by every parseUserCmd call; before the first call, this field and every holder field
     * below are null.
     */
    private JCommander jCommander;
    /**
     * Root object handed to the JCommander constructor, so it receives the options given before
     * the subcommand name.
     */
    private CommandMain mainCommand;
    /**
     * Each holder from here down is registered under its Commands token, so only the one for the
     * subcommand actually typed gets its fields filled; the others keep their initializer
     * defaults.
     */
    private CommandStartDaemon startDaemonCommand;
    private CommandStopDaemon stopDaemonCommand;
    private CommandCopy copyCommand;
    private CommandList listCommand;
    private CommandHelp helpCommand;
    private CommandStatus statusCommand;
    private CommandRemove deleteCommand;
    private CommandTest testCommand;
    private CommandMakeDirectory mkdirCommand;
    private CommandRetry retryCommand;
    private CommandVersion versionCommand;
    private CommandValidate validateCommand;
    /**
     * Raw Original Command Arguments.
     */
    private String[] originalArgs;

    /**
     * Get the available Commands.
     *
     */
    public enum Commands {
        START("start"),
        STOP("stop"),
        LIST("ls"),
        COPY("cp"),
        HELP("help"),
        STATUS("status"),
        REMOVE("rm"),
        TEST_MODE("test"),
        DEBUG("debug"),
        RETRY("retry"),
        MAKE_DIRECTORY("mkdir"),
        VERSION("version"),
        VALIDATE("validate");


        /**
         * Exact token typed after the program name, and the key passed to addCommand, so changing
         * it changes the command-line syntax.
         */
        private final String command;

        Commands(String command) {
            this.command = command;
        }

        /**
         * parseUserCmd reads the subcommand names through this getter, so the registered names
         * come from the enum rather than from string literals.
         */
        public String getCommand() {
            return command;
        }
    }

    /**
     * separators = "=" lets an option and its value be written as one token, such as --workers=8;
     * JCommander shows commandDescription in usage output.
     */
    @Parameters(separators = "=", commandDescription = "snowball")
    public static class CommandMain {
        /**
         * help = true makes JCommander skip required-parameter checks when this flag is present,
         * so -h alone parses without error.
         */
        @Parameter(names = { "-h", "--help" }, description = "Displays this usage information.", help = true)
        private boolean ifHelp;

        /**
         * Returns the primitive field boxed, so it is never null; the same holds for every getter
         * here that wraps a primitive field.
         */
        public Boolean getIfHelp() {
            return ifHelp;
        }

        @Parameter(names = { "-v", "--verbose" }, description = "Displays the filenames of each file as it’s being copied.")
        private boolean verbose = false;

        public Boolean getVerbose() {
            return verbose;
        }

        @Parameter(names = { "-q", "--quiet" }, description = "Makes it so progress information is not returned to the terminal, "
                + "however error and failure messages will still appear. Quiet mode does not disable logging.")
        private boolean quiet = false;
        
        public Boolean getQuiet(){
            return quiet;
        }         

        /**
         * hidden = true keeps this option out of the usage listing but still accepts it; when the
         * flag is absent the value stays at ClientConstant.ENCRYPTER_POOL_SIZE.
         */
        @Parameter(names = { "-w", "--workers" }, hidden = true)
        private Integer worker = ClientConstant.ENCRYPTER_POOL_SIZE;

        public Integer getWorker() {
            return worker;
        }      
        
        /**
         * Hidden like --workers; when the option is not given, the value stays at
         * ClientConstant.MAX_RETRIES.
         */
        @Parameter(names = { "-x", "--retries" }, hidden = true)
        private Integer maxRetries = ClientConstant.MAX_RETRIES;

        public Integer getMaxRetries() {
            return maxRetries;
        } 
        
        /**
         * Parsed as a Long and defaults to ClientConstant.MAX_INTERVAL. This -m applies only
         * before the subcommand; start's -m belongs to a different holder, so the two never clash.
         */
        @Parameter(names = { "-m", "--maxInterval" }, hidden = true)
        private Long maxInterval = ClientConstant.MAX_INTERVAL;

        public Long getMaxInterval() {
            return maxInterval;
        }

    }

    /**
     * Get the version of this client
     */
    @Parameters(separators = "=", commandDescription = "Display Snowball client version.")
    public static class CommandVersion { }
    
    /**
     * Validate the contents on the Snowball
     */
    @Parameters(separators = "=", commandDescription = "Validates the contents on the Snowball.")
    public static class CommandValidate {
        @Parameter(description = "[path]")
        private List<String> target;
        
        /**
         * A boxed Boolean that defaults to false, so getValidateHelp returns false rather than
         * null when -h is absent.
         */
        @Parameter(names = { "-h", "--help" }, description = "Displays usage information for this command.", help = true)
        private Boolean validateHelp = false;
        
        public List<String> getTargets() {
            return target;
        }
        
        public Boolean getValidateHelp() {
            return validateHelp;
        }
    }
    
    
    
    @Parameters(separators = "=", commandDescription = "Starts the Snowball client.")
    public static class CommandStartDaemon {
        
        /**
         * help = true lets "start -h" succeed even though the three options below are required.
         */
        @Parameter(names = { "-h", "--help" }, description = "Displays usage information for this command.", help = true)
        private Boolean startHelp = false;
        
        /**
         * required = true makes parse throw ParameterException when -i is missing, unless the help
         * flag is also present.
         */
        @Parameter(names = { "-i", "--ip" }, description = "Use this option to provide the IP address of the Snowball. It can be "
                + "found on the Snowball's E Ink display.", required = true)
        private String ip;

        @Parameter(names = { "-m", "--manifest" }, description = "Use this option to provide the path to the manifest for your job. The manifest is part "
                + "of a two step process to authorize your data transfer between the workstation and the Snowball. You can download your manifest from the Snowball "
                + "management console, at https://console.aws.amazon.com/importexport.", required = true)
        private String manifestPath;

        /**
         * Stored exactly as typed, dashes included, and returned unchanged by getPassPhrase.
         */
        @Parameter(names = { "-u", "--unlockcode" }, description = "Use this option to provide the unlock code for your job. The unlock code is part of a two step "
                + "process to authorize your data transfer between the workstation and the Snowball. The unlock code is 29 characters long (25 alpha-numeric characters, and 4 dashes). When entering your unlock code, you must "
                + "also include the dashes. You can get your unlock code from the Snowball management console, at https://console.aws.amazon.com/importexport.", required = true)
        private String passPhrase;

        public String getIp() {
            return ip;
        }

        public String getManifestPath() {
            return manifestPath;
        }

        public String getPassPhrase() {
            return passPhrase;
        }

        public Boolean getStartHelp() {
            return startHelp;
        }
                
    }

    /**
     * Has no fields, so naming this subcommand is the whole input; a caller learns of it through
     * the parser's parsed-command name rather than from any value here.
     */
    @Parameters(separators = "=", commandDescription = "Stops the Snowball client.")
    public static class CommandStopDaemon { }

    @Parameters(separators = "=", commandDescription = "Tries to copy any files that failed the last copy command operation.")
    public static class CommandRetry {
        /**
         * A required main parameter: parse fails when retry has no positional argument, unless -h
         * is present. It is a List because JCommander collects positional values into one.
         */
        @Parameter(description = "[path to copy command error log]", required = true)
        private List<String> errLog;
        
        @Parameter(names = {"-h", "--help"}, description = "Displays usage information for this command.", help = true)
        private boolean help;

        public List<String> getErrLog() {
            return  errLog;
        }

        public boolean getHelp() { return  help; };
    }

    @Parameters(separators = "=", commandDescription = "Creates a new directory on the Snowball. Note that you can't create a "
            + "new directory at the root level. The root level is reserved for the S3 Buckets used with your job. You can only create directories "
            + "inside/beneath directories that already exist on the Snowball. Note that when specifying a location on the Snowball, you must preface it with 's3://', "
            + "otherwise your copy operation will fail.")
    public static class CommandMakeDirectory {
        /**
         * Required like retry's log path: at least one positional argument must follow mkdir
         * unless -h is given.
         */
        @Parameter(description = "[path to new directory location]", required = true)
        private List<String> targets;
        
        @Parameter(names = { "-h", "--help" }, description = "Displays usage information for this command.", help = true)
        private boolean mkdirHelp;
        
        
        public Boolean getMkdirHelp() {
            return mkdirHelp;
        }

        public List<String> getTargets() {
            return targets;
        }
    }

    @Parameters(separators = "=", commandDescription = "Reports the current status of the Snowball "
            + "(total/used/free space).")
    public static class CommandStatus { }

    /**
     * hidden = true leaves help out of the listed commands, although it is still registered and
     * accepted.
     */
    @Parameters(separators = "=", commandDescription = "Displays usage information.", hidden = true)
    public static class CommandHelp { }

    @Parameters(separators = "=", commandDescription = "Deletes content on the Snowball. Note that you can't use this command to delete local "
            + "content on your workstation.")
    public static class CommandRemove {
        
        /**
         * Not required, so "rm" with no path still parses, and the list is then null.
         */
        @Parameter(description = "[path to data to be deleted]")
        private List<String> sources;
        
        /**
         * All three aliases set the same field; because the field is a Boolean, JCommander treats
         * the option as a flag that takes no value and sets it to true.
         */
        @Parameter(names = { "-r", "-R", "--recursive" }, description = "Recursively traverse directories during the rm operation.")
        private Boolean recursive = false;
        
        @Parameter(names = { "-h", "--help" }, description = "Displays usage information for this command.", help = true)
        private Boolean deleteHelp = false;
        
        public List<String> getSources() {
            return sources;
        }

        public Boolean getDeleteHelp() {
            return deleteHelp;
        }
        
        public Boolean getRecursive(){
            return recursive;
        }
    }

    @Parameters(separators = "=", commandDescription = "Lists the contents on the Snowball.")
    public static class CommandList {
        @Parameter(description = "[path to directory to list]")
        private List<String> sources;
        
        @Parameter(names = { "-h", "--help" }, description = "Displays usage information for this command.", help = true)
        private Boolean listHelp = false;
        
        public List<String> getSources() {
            return sources;
        }

        public Boolean getListHelp() {
            return listHelp;
        }
    }
    
    
    @Parameters(separators = "=", commandDescription = "Copies content between the Snowball and your workstation. Note that when specifying a location"
            + " on the Snowball, you must preface it with 's3://' otherwise your copy operation will fail.")
    public static class CommandCopy {

        /**
         * Starts as an empty LinkedList, so getSources never returns null. JCommander appends
         * every positional argument in order, and per the description the last one names the
         * destination.
         */
        @Parameter(description = "[path(s) to data source] [path to data destination]")
        private List<String> sources = new LinkedList<>();
        
        
        /**
         * Has no short alias, so only --checksum sets it.
         */
        @Parameter(names = "--checksum", description = "Calculates and compares the checksum of any files at the source and "
                + "destination locations with identical names."
                + "Files with identical checksums are not copied from the source to the destination."
                + "This option has additional overhead that may increase the time it takes to copy files to the Snowball.")
        private boolean checksum = false;
        
        @Parameter(names = { "-l", "--log" }, description = "Enables logging of successfully transferred files")
        private boolean successLog = false;
        
        @Parameter(names = { "-f", "-F", "--force" }, description = "Overwrites any existing content with the same "
                + "path and name at the destination.")
        private Boolean overwrite = false;
        
        @Parameter(names = { "-r", "-R", "--recursive" }, description = "Recursively traverse directories during the copy operation.")
        private Boolean recursive = false;
        
        /**
         * The two options below set limits for this mode; when either is given, its validator
         * checks the value during parsing.
         */
        @Parameter(names = { "-b", "-B", "--batch" }, description = "Batch upload files into .snowballarchives files that will be automatically extracted during import into Amazon S3.")
        private Boolean batch = false;

        /**
         * validateValueWith runs BatchFileSizeLimitValidator on the parsed value, so
         * --batchFileSizeInKBLimit=20000 fails the parse because 20000 > 10240. The default, 10 *
         * 1024 = 10240, sits exactly at the validator's upper bound.
         */
        @Parameter(names = "--batchFileSizeInKBLimit", validateValueWith = BatchFileSizeLimitValidator.class, description = "The maximum size of a file in KB that will be included in each .snowballarchives. The default value is 10240 (10MB).")
        private Integer batchFileSizeLimit = 10 * 1024;

        /**
         * BatchFileCountValidator accepts 10 to 100000, so the default of 10000 lies inside the
         * range, while --batchNumOfFiles=5 throws.
         */
        @Parameter(names = "--batchNumOfFiles", validateValueWith = BatchFileCountValidator.class, description = "The maximum number of files that can be included in a single .snowballarchives file. The default value is 10,000.")
        private Integer batchNumOfFiles = 10000;

        /**
         * Parsed independently of batch and read through getNoBatchFlag; nothing in this class
         * links the two, so both can be true at once.
         */
        @Parameter(names = "--noBatch", hidden = true, description = "Turn off batch mode during copy.")
        private Boolean noBatch = false;
        
        /**
         * Kept apart from the positional list; set with -t or -T, and null when absent since it
         * has no initializer.
         */
        @Parameter(names = { "-t", "-T" }, description = "set target file/directory")
        private String target;
        
        @Parameter(names = { "-h", "--help" }, description = "Displays usage information for this command.")
        private Boolean copyHelp = false;
        
        @Parameter(names = { "-c", "-C", "--continue" }, hidden = true)
        private Boolean resume = true;
        
        @Parameter(names = { "-s", "-S", "--stopOnError" }, description = "Stops the copy operation if it encounters an error.")
        private Boolean stopOnError = false;

        /**
         * Defaults to the empty string, so getPrincipal and getKeytab return "" rather than null
         * when these hidden options are omitted.
         */
        @Parameter(names = {"-p", "-P", "--principal"}, description = "The Kerberos Principal for authenticating access with the HDFS cluster."
            + " The expected format for this argument is <username>/<realm>@<realm> or <username>@<realm>", hidden = true)
        private String principal = "";

        @Parameter(names = {"-k", "-K", "--keytab"}, description = "Path of the Keytab file for HDFS Kerberos authentication.", hidden = true)
        private String keytab = "";

        /**
         * isHDFSsecure inverts this field: omitting the flag means secure, and passing -n, -N or
         * --nonsecure means non-secure.
         */
        @Parameter(names = {"-n", "-N", "--nonsecure"}, description = "Specifies that the HDFS cluster is running in non-secure mode.", hidden = true)
        private boolean nonsecure = false;

        /**
         * Each occurrence of --hdfsconfig adds one path to this list in command-line order; the
         * initializer keeps the list non-null when the option is never given.
         */
        @Parameter(names = "--hdfsconfig", description = "Path to the XML config file on the server running your HDFS cluster."
            + " This file contains your custom HDFS properties."
            + " This argument can be repeated if you have multiple configuration files.", hidden = true)
        private List<String> hdfsConfigs = new ArrayList<String>();

        public Boolean getOverwrite() {
            return overwrite;
        }
        
        public Boolean getStopOnError() {
            return stopOnError;
        }
        
        /**
         * Returns the holder's own list rather than a copy, so a caller that changes it changes
         * the holder's state.
         */
        public List<String> getSources() {
            return sources;
        }

        public Boolean getRecursive() {
            return recursive;
        }

        public Boolean getBatch() {
            return batch;
        }

        public Integer getBatchFileSizeLimit() {
            return batchFileSizeLimit;
        }

        public Integer getBatchNumOfFiles() {
            return batchNumOfFiles;
        }

        public Boolean getNoBatchFlag() {
            return noBatch;
        }
        
        public String getTarget() {
            return target;
        }

        public Boolean getCopyHelp() {
            return copyHelp;
        }

        public Boolean getResume() {
            return resume;
        }

        public String getPrincipal() {
            return this.principal;
        }

        public String getKeytab() {
            return this.keytab;    
        }

        /**
         * Negates nonsecure, so the result is true unless one of the nonsecure flags was passed.
         */
        public boolean isHDFSsecure() {
            return !this.nonsecure;
        }

        public boolean getChecksum() {
            return checksum;
        }
        
        public boolean isSuccessLog() {
            return successLog;
        }
        
        public List<String> getHdfsConfigs() {
        	return hdfsConfigs;
        }
    }

    @Parameters(separators = "=", commandDescription = "Performs a test of the 'snowball cp' command, without actually copying any data."
            + "This test allows you to determine the general performance of your actual data transfer."
            + "Since you can use the information you receive from this test to optimize your transfer,"
            + "you can run this test command without creating a job. For more information, see our online documentation "
            + "at " + TEST_COMMAND_DOC_LINK)
    public static class CommandTest {
        
        /**
         * Not required and has no initializer, so it is null when no source path is given.
         */
        @Parameter(description = "[path to data source]")
        private List<String> sources;
       
        /**
         * A primitive int that defaults to 1; JCommander converts the token to an int and rejects
         * non-numeric input with a ParameterException.
         */
        @Parameter(names = { "-t", "--time" }, description = "Sets the amount of time in minutes that you'd like the test to run for."
                + " The longer the test runs, the more accurate the data provided will be."
                + " If you provide more time than it would take for the transfer to complete, the test will end.")
        private int time = 1;

        /**
         * Uses the same letters as copy's stop flag, but it lives in a separate holder, so the
         * flags do not clash across subcommands.
         */
        @Parameter(names = { "-s", "-S", "--stopOnError" }, description = "Stops the copy operation if it encounters an error.")
        private Boolean stopOnError = false;
        
        @Parameter(names = { "-r", "-R", "--recursive" }, description = "Recursively traverse folders during the test operation.")
        private Boolean recursive = false;

        /**
         * These hidden HDFS options mirror CommandCopy's, with the same empty-string defaults and
         * the same inversion of nonsecure in isHDFSsecure.
         */
        @Parameter(names = {"-p", "-P", "--principal"}, description = "The Kerberos Principal for authenticating access with the HDFS cluster."
            + " The expected format for this argument is <username>/<realm>@<realm> or <username>@<realm>", hidden = true)
        private String principal = "";
        
        @Parameter(names = {"-k", "-K", "--keytab"}, description = "Path of the Keytab file for HDFS Kerberos authentication.", hidden = true)
        private String keytab = "";
        
        @Parameter(names = {"-n", "-N", "--nonsecure"}, description = "Specifies that the HDFS cluster is running in non-secure mode.", hidden = true)
        private boolean nonsecure = false;
        
        @Parameter(names = "--hdfsconfig", description = "Path to the XML config file on the server running your HDFS cluster."
            + " This file contains your custom HDFS properties."
            + " This argument can be repeated if you have multiple configuration files.", hidden = true)
        private List<String> hdfsConfigs = new ArrayList<String>();;
        
        @Parameter(names = { "-h", "--help" }, description = "Displays usage information for this command.", help = true)
        private Boolean testHelp = false;
        
        /**
         * Returns the value as parsed; this class applies no range check to it.
         */
        public int getTime() {
            return time;
        }

        /**
         * Can return null when no path was given, unlike CommandCopy.getSources, which starts with
         * an empty list.
         */
        public List<String> getSources() {
            return sources;
        }

        public Boolean getRecursive() {
            return recursive;
        }
        
        public Boolean getTestHelp() {
        	return testHelp;
        }

        public Boolean getStopOnError() {
            return stopOnError;
        }

        public boolean isHDFSsecure() {
            return !this.nonsecure;
        }

        public String getPrincipal(){
            return this.principal;
        }
        
        public String getKeytab() {
            return this.keytab;    
        }

        public List<String> getHdfsConfigs() {
            return this.hdfsConfigs;
        }
    }
    
    /**
     * Get the latest copy of the console parser.
     *
     * @return JCommander
     */
    public JCommander getjCommander() {
        // Null before the first parseUserCmd; after it, the parser can report which subcommand was
        // chosen and print usage for the registered holders.
        return jCommander;
    }

    /**
     * Get the latest copy of the main command.
     *
     * @return CommandMain
     */
    public CommandMain getMainCommand() {
        return mainCommand;
    }

    /**
     * Get the command copy.
     *
     * @return CommandCopy
     */
    public CommandCopy getCopyCommand() {
        // Like every holder getter here, returns the object filled by the latest parseUserCmd, or
        // null if parsing has not run yet.
        return this.copyCommand;
    }

    /**
     * Get the command list.
     *
     * @return CommandList
     */
    public CommandList getListCommand() {
        return listCommand;
    }

    /**
     * Get the help command.
     *
     * @return CommandHelp
     */
    public CommandHelp getHelpCommand() {
        return helpCommand;
    }

    /**
     * Get the status command.
     *
     * @return CommandStatus
     */
    public CommandStatus getStatusCommand() {
        return statusCommand;
    }

    /**
     * Get the delete command.
     *
     * @return CommandRemove
     */
    public CommandRemove getDeleteCommand() {
        return deleteCommand;
    }

    /**
     * Get the {@code CommandStartDaemon}.
     *
     * @return the {@code CommandStartDaemon} created with the latest command line arguments.
     */
    public CommandStartDaemon getStartDaemonCommand() {
        // When parsing chose start without -h, its IP, manifest path and unlock code are all set,
        // because all three options are required.
        return startDaemonCommand;
    }

    /**
     * Get the {@code CommandStopDaemon}.
     *
     * @return a {@code CommandStopDaemon} object
     */
    public CommandStopDaemon getStopDaemonCommand() {
        return stopDaemonCommand;
    }

    /**
     * Get the the {@code CommandTest}.
     *
     * @return the {@code CommandTest} created with the latest command line arguments.
     */
    public CommandTest getTestCommand() {
        return testCommand;
    }

    /**
     * Get the {@code CommandMakeDirectory}.
     *
     * @return the {@code CommandMakeDirectory} created with the latest command line arguments.
     */
    public CommandMakeDirectory getMkdirCommand() { return mkdirCommand; }

    /**
     * Get the {@code CommandRetry}.
     *
     * @return the {@code CommandRetry} created with the latest command line arguments.
     */
    public CommandRetry getRetryCommand() { return retryCommand; }

    /**
     * Get the CommandValidate.
     *
     * @return the {@link CommandValidate} created with the latest command line arguments.
     */
    public CommandValidate getValidateCommand() {
        return validateCommand;
    }
    
    /**
     * Parses command line arguments.
     * 
     * @param cmd command line arguments.
     * @return                An instance of this class is returned to the caller.
     * @throws Exception      The exception can be thrown here for a number of reasons. Reasons are supposed to
     *                        be self explanatory.
     */
    public CommandLineParser parseUserCmd(String[] cmd) throws Exception {
        // Cloning means later changes the caller makes to its own array do not alter what
        // getOriginalArgs returns; cmd must be non-null because clone is called on it first.
        originalArgs = cmd.clone();
        // New holders on every call mean no value from an earlier parse carries into this one;
        // JCommander writes only the options that appear and leaves the rest at their initializer
        // defaults.
        mainCommand = new CommandMain();
        startDaemonCommand = new CommandStartDaemon();
        stopDaemonCommand = new CommandStopDaemon();
        copyCommand = new CommandCopy();
        listCommand = new CommandList();
        helpCommand = new CommandHelp();
        statusCommand = new CommandStatus();
        deleteCommand = new CommandRemove();
        testCommand = new CommandTest();
        mkdirCommand = new CommandMakeDirectory();
        retryCommand = new CommandRetry();
        versionCommand = new CommandVersion();
        validateCommand = new CommandValidate();
        // The main holder is the root: options before the first subcommand token go into it, and
        // everything after the token goes to that subcommand's holder.
        jCommander = new JCommander(mainCommand);
        // Sets the program name shown at the start of generated usage text.
        jCommander.setProgramName("snowball");
        
        // Every registration must come before parse, because JCommander can match only subcommand
        // tokens it already knows.
        jCommander.addCommand(Commands.START.getCommand(), startDaemonCommand);
        jCommander.addCommand(Commands.STOP.getCommand(), stopDaemonCommand);
        jCommander.addCommand(Commands.LIST.getCommand(), listCommand);
        jCommander.addCommand(Commands.COPY.getCommand(), copyCommand);
        jCommander.addCommand(Commands.HELP.getCommand(), helpCommand);
        jCommander.addCommand(Commands.STATUS.getCommand(), statusCommand);
        jCommander.addCommand(Commands.REMOVE.getCommand(), deleteCommand);
        jCommander.addCommand(Commands.TEST_MODE.getCommand(), testCommand);
        jCommander.addCommand(Commands.MAKE_DIRECTORY.getCommand(), mkdirCommand);
        jCommander.addCommand(Commands.RETRY.getCommand(), retryCommand);
        jCommander.addCommand(Commands.VERSION.getCommand(), versionCommand);
        jCommander.addCommand(Commands.VALIDATE.getCommand(), validateCommand);
        logger.debug("Parsing " + cmd.length + " command line arguments.");
        // Start timestamp for the debug message that reports how long parsing took.
        long startTime = System.currentTimeMillis();
        // Fills the holders from cmd. It throws ParameterException for unknown options, missing
        // required values, unconvertible numbers or a validator rejection; the exception then
        // leaves this method, so this is not returned.
        jCommander.parse(cmd);
        // Elapsed milliseconds divided by 1000 in long arithmetic, so the logged value is
        // truncated to whole seconds: 1999 ms logs 1, and anything under 1000 ms logs 0.
        logger.debug(String.format("Finished parsing command line arguments in %s seconds%n.",
                ((System.currentTimeMillis() - startTime) / TimeUnit.SECONDS.toMillis(1L))));

        // Returns the parser itself so a caller can chain a getter onto the parse call.
        return this;
    }
    
    /**
     * Get a copy of the original command line arguments.
     *
     * @return an array containing copies of each command line argument as String
     */
    public String[] getOriginalArgs() {
        // Returns a fresh copy each time, so callers cannot change the stored arguments; it
        // depends on parseUserCmd having set originalArgs first.
        return originalArgs.clone();
    }
}
