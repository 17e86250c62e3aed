package com.amazon.aws.awsie.service.log;

import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Sets up log4j output on the root logger, so the settings apply to every logger that inherits
 * from it.
 */
public final class Log4jConfiguration {

    private Log4jConfiguration() {
        // deny instantiation
    }

    public static void configConsoleLogAppender(Level logLevel) {
        // Specify the output format:
        // - Log's date and time.
        // - Log's severity level.
        // - The [{thread name}].
        // - The name of the logger.
        // - The actual message of the log.
        ConsoleAppender console = new ConsoleAppender();
        // Writes UTF-8 to System.out whatever the platform default charset is.
        console.setWriter(
                new OutputStreamWriter(System.out, StandardCharsets.UTF_8));
        String PATTERN = "%d %-5p [%t][%c]: %m%n";
        console.setLayout(new PatternLayout(PATTERN));
        // Adds to any appenders already present, so each call adds one more console appender and
        // repeats every line.
        Logger.getRootLogger().addAppender(console);
        Logger.getRootLogger().setLevel(logLevel);
    }

    public static void configConsoleLogAppender(Level logLevel, boolean removeOtherAppender) {
        if (removeOtherAppender) {
            // Clears every root appender first, leaving only the new console one.
            Logger.getRootLogger().removeAllAppenders();
        }
        configConsoleLogAppender(logLevel);
    }

}
