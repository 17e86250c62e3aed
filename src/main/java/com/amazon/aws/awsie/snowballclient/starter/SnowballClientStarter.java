/*
 * Sets up logging, logs startup details, parses the command line and runs the job, exiting with 0
 * when the job succeeds and 1 otherwise. main configures log4j to a file named by the current hour
 * before anything is logged. It then strips the debug flags from the argument list, so the parser
 * never sees them. It logs the arguments with the unlock code masked, along with the version, OS
 * and memory details, and loads native libraries on Windows. The parsed options go into a Guice
 * module, and the injector builds this class with its JobHandler so that run can delegate to it.
 */
package com.amazon.aws.awsie.snowballclient.starter;

import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowballclient.configuration.ClientConstant;
import com.amazon.aws.awsie.snowballclient.configuration.SnowballModule;
import com.amazon.aws.awsie.snowballclient.parser.CommandLineParser;
import com.amazon.aws.awsie.snowballclient.service.JobHandler;
import com.amazon.aws.awsie.version.SnowballVersionUtility;
import com.beust.jcommander.ParameterException;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Module;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.LogManager;

import org.apache.commons.lang.SystemUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public final class SnowballClientStarter {

    private static final String USER_HOME = System.getProperty("user.home");

    /**
     * Hour resolution means every run in the same clock hour writes to the same file, for example
     * snowball_<yyyy>_<MM>_<dd>_14.log for any run between 14:00 and 14:59.
     */
    private static final String DATE_FORMAT_STR = "yyyy_MM_dd_HH";
    private static Logger logger = Logger.getLogger(SnowballClientStarter.class);
    /**
     * configureLogging sends this logger to both the log file and stdout, so messages the user
     * must see go through it rather than through logger.
     */
    private static Logger userLogger = Logger.getLogger("userlogger");
    private static final int SUCCESS_CODE = 0;
    private static final int ERROR_CODE = 1;

    @Inject
    private JobHandler job;


    SnowballClientStarter() {
    }

    public static void main(String[] args) throws Exception {

        List<String> argList = new ArrayList<String>(Arrays.asList(args));

        // Logging must be configured before enableDebugLogging, because configureLogging resets
        // the root level to INFO and would undo a DEBUG level set earlier.
        configureLogging(getLogFilePath());
        enableDebugLogging(argList);
        // This copy is built from the untouched args, so debug flags still appear in the log. The
        // loop starts at 1 because each token is checked against the one before it: [-u, abc] is
        // logged as [-u, ****].
        List<String> loggedArgs = new ArrayList<>(Arrays.asList(args));
        for (int i = 1; i < loggedArgs.size(); i++) {
            // The unlock code is secret and is not written to the log file.
            if ("-u".equals(loggedArgs.get(i - 1)) || "--unlockcode".equals(loggedArgs.get(i - 1))) {
                loggedArgs.set(i, "****");
            }
        }
        logger.info("received commandline args: " + loggedArgs);
        logSnowballVersion();
        logOSDetails();
        checkMemoryRequirements();
        loadWindowsLibraries();

        CommandLineParser parser = getCommandLineParser(argList);

        // SnowballModule is given the parsed options, and getInstance fills the @Inject job field;
        // a plain new SnowballClientStarter() would leave job null.
        Injector injector = Guice.createInjector(new Module[]{new SnowballModule(parser)});
        SnowballClientStarter snowballCLI = injector.getInstance(SnowballClientStarter.class);

        System.exit((snowballCLI.run()) ? SUCCESS_CODE : ERROR_CODE);
    }

    /**
     * A ParameterException prints its message plus usage for the recognised subcommand, or general
     * usage if none was recognised, and the parser is still returned. Other exceptions are
     * rethrown only when no JCommander instance exists; otherwise they are logged with usage and
     * the parser is returned.
     */
    static CommandLineParser getCommandLineParser(List<String> argList) throws Exception {
        CommandLineParser parser = new CommandLineParser();
        try {
            parser.parseUserCmd(argList.toArray(new String[argList.size()]));
        } catch (Exception e) {

            if (e instanceof ParameterException) {
                userLogger.fatal(e.getMessage() + "\n");
                if (parser.getjCommander().getParsedCommand() != null)
                    parser.getjCommander().usage(parser.getjCommander().getParsedCommand());
                else
                    parser.getjCommander().usage();
            } else {
                if (parser.getjCommander() == null) {
                    logger.fatal(e.getMessage(), e);
                    throw e;
                } else {
                    userLogger.fatal(e.getMessage(), e);
                    parser.getjCommander().usage();
                }
            }
        }
        return parser;
    }

    protected boolean run() {
        return job.run();
    }

    /**
     * Remove --debug and --debugdebug flags from args list
     * and enable debug logging.
     *
     * @param argList A list of the CLI options passed in.
     */
    static void enableDebugLogging(List<String> argList) {
        // use iterator since we would be editing the list
        Iterator<String> iterator = argList.iterator();

        while (iterator.hasNext()) {
            String arg = iterator.next();

            if (arg.equals("--debug") || arg.equals("--debugdebug")) {
                // Notify user of logging
                System.out.println("Operating in debug mode. Logs are located at " + getLogDirectory());
                // Removing through the iterator avoids ConcurrentModificationException. Every
                // occurrence of either flag is removed and prints the notice, and both flags set
                // the same DEBUG level.
                iterator.remove();
                Logger.getRootLogger().setLevel(Level.DEBUG);
            }
        }
    }

    /**
     * Load the apr, crypto and ssl Windows libraries into memory.
     */
    private static void loadWindowsLibraries() {
        // System.loadLibrary throws UnsatisfiedLinkError if any of these is missing, which ends
        // main before the arguments are parsed.
        if (SystemUtils.IS_OS_WINDOWS) {
            System.loadLibrary("libapr-1");
            System.loadLibrary("msvcr120");
            System.loadLibrary("libeay32");
            System.loadLibrary("ssleay32");
        }
    }

    private static Path getLogFilePath() {
        Date currentData = new Date();
        DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STR);
        // Resolves to <user.home>/.aws/snowball/logs/snowball_<yyyy_MM_dd_HH>.log.
        return getLogDirectory()
                .resolve("snowball_" + dateFormat.format(currentData) + ".log");
    }

    private static Path getLogDirectory()
    {
        return Paths.get(USER_HOME).resolve(".aws").resolve("snowball").resolve("logs");
    }

    static void configureLogging(Path logFilePath) {
        Properties properties = new Properties();
        // The root logs INFO and above only to a rolling file capped at 5MB, with GMT timestamps.
        // userlogger writes to both the file and stdout, and stdout shows the bare message.
        properties.put("log4j.rootLogger", "INFO,File");
        properties.put("log4j.logger.userlogger", "INFO,File,stdout");
        properties.put("log4j.appender.File", "org.apache.log4j.RollingFileAppender");
        properties.put("log4j.appender.File.file", logFilePath.toString());
        properties.put("log4j.appender.File.MaxFileSize", "5MB");
        properties.put("log4j.appender.File.layout", "org.apache.log4j.EnhancedPatternLayout");
        properties.put("log4j.appender.File.layout.ConversionPattern",
                "%d{yyyy-MM-dd HH:mm:ss}{GMT} %-5p %C{1}:%L - %m%n");
        properties.put("log4j.appender.stdout", "org.apache.log4j.ConsoleAppender");
        properties.put("log4j.appender.stdout.Target", "System.out");
        properties.put("log4j.appender.stdout.layout", "org.apache.log4j.PatternLayout");
        properties.put("log4j.appender.stdout.layout.ConversionPattern", "%m%n");
        properties.put("log4j.appender.stdout.Threshold", "INFO");
        PropertyConfigurator.configure(properties);
        // Silences the com.amazonaws.services loggers entirely, whatever the root level is.
        Logger.getLogger("com.amazonaws.services").setLevel(Level.OFF);
        Logger.getRootLogger().setLevel(Level.INFO);

        // Reset java.util.logging settings
        LogManager.getLogManager().reset();
    }

    private static void logSnowballVersion() {
        try {
            logger.info(SnowballVersionUtility.getVersion("sc", "com/amazon/aws/awsie/snowballclient/version/version.properties"));
        } catch (SnowballServiceException e) {
            // A missing version only logs an error; startup continues.
            logger.error("Failed to load snowball version", e);
        }
    }

    private static void logOSDetails() {
        logger.info(String.format("OS Name: %s, OS Version: %s, OS Architecture: %s", SystemUtils.OS_NAME, SystemUtils.OS_VERSION, SystemUtils.OS_ARCH));
    }

    private static void checkMemoryRequirements()
    {
        // This only warns the user and does not stop the client from running.
        if (!ClientConstant.systemMeetsMinimumMemoryRequirements())
        {
            userLogger.error(new StringBuilder()
                .append("The Snowball client has detected that there are only ")
                .append(ClientConstant.PHYSICAL_MEMORY_SIZE_GB)
                .append(" GB of RAM on this workstation. \n")
                .append("To avoid negative performance impacts, increase the amount of physical memory on this workstation, or run the Snowball client from a different workstation with at least ")
                .append(ClientConstant.MINIMUM_MEMORY_REQUIRED_GB)
                .append(" GB of RAM.\n")
                .toString());
        }
    }
}
