/*
 * Formats transfer progress, listings, status, test results and summaries, and writes them
 * straight to System.out. Progress lines start with "\r" and are padded to 200 characters, so each
 * update overwrites the previous one in place. Summaries and test results are drawn as boxes whose
 * width comes from the instance field paddingLength, which displayTestResults resets. Byte counts
 * go through toReadableFileSize, and millisecond durations through toReadableDuration or
 * convertTimeTo24hrFormat.
 */
package com.amazon.aws.awsie.snowballclient.logging;

import static com.amazon.aws.awsie.snowballclient.logging.OutputStringPadder.newOutputFieldPadder;
import static com.amazon.aws.awsie.snowballclient.logging.OutputStringPadder.padOutputFields;
import static com.amazon.aws.awsie.snowballclient.logging.OutputStringPadder.padOutputLine;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.SystemUtils;
import org.apache.log4j.Logger;

/**
 * Message displayer to display the transfer speed log and the list command result.
 * The speed and progress of the data transfer is written to the console with "\r". This only works when the cursor isn't at the
 * start of a line yet though. Use the single-line display functions or the logger to output to stdout if that may be the case
 */
public class MessageDisplayer {
    /**
     * Static, so every instance shares it; only some methods lock, so output from the unlocked
     * ones can still interleave with locked output.
     */
    private static final Object lock = new Object();
    private static final int SIZE_1024 = 1024;
    /**
     * Last computed per-file percentage; it starts at 100 and keeps its old value whenever
     * calculatePercent sees a zero file length.
     */
    private int percent = 100;
    private static Logger logger = Logger.getLogger(MessageDisplayer.class);
    private static final int PERCENT_MULTIPLIER = 100;
    private static final int REFRESH_RATE_NORMALIZATION_MULTIPLIER = (int) (TimeUnit.SECONDS.toMillis(1) / 1000L); // Evaluates to 1
    private final NumberFormat numberFormat = NumberFormat.getIntegerInstance();
    private static final long ONE_GBIT_ESTIMATE_SPEED = 80L * 1024 * 1024; // 80 MB/s  1GBit
    private static final long TEN_GBIT_ESTIMATE_SPEED = 400L * 1024 * 1024; // 400 MB/s  10GBit
    private static final int TEST_RESULT_PADDING_LENGTH = 80; // SUPPRESS CHECKSTYLE MagicNumberCheck


    /**
     * Output a single line with progress indicating whether it's a file or a folder
     *
     * @param isFolder   whether the currently listed item is a folder or not
     * @param size       size of file or folder.
     * @param objectPath path of file or folder
     */
    public void displaySingleLineListResult(boolean isFolder, long size, String objectPath) {
        // Picks the largest unit the size reaches and divides with integer truncation:
        // 1,610,612,736 bytes (1.5 × 1024³) prints as 1 GB, and 1023 bytes as 1023 Byte.
        synchronized (lock) {
            if (size >= 1073741824L) {
                System.out.println(padOutputFields(isFolder ? "Folder" : "File  ", (size / 1073741824L) + " GB") + objectPath);
            } else if (size >= 1048576L) {
                System.out.println(padOutputFields(isFolder ? "Folder" : "File  ", (size / 1048576L) + " MB") + objectPath);
            } else if (size >= 1024L) {
                System.out.println(padOutputFields(isFolder ? "Folder" : "File  ", (size / 1024L) + " KB") + objectPath);
            } else {
                System.out.println(padOutputFields(isFolder ? "Folder" : "File  ", size + " Byte") + objectPath);
            }
        }
    }

    public void displayNonexistentTargetResult(String target) {
        System.out.println("ls: " + target + ": Cannot find the specified file or folder");
    }

    public void displaySingleLineListBucket(String containerType, String containerName) {
        System.out.println(padOutputFields(containerType) + containerName);
    }

    public void displaySingleLineInfo(String info) {
        synchronized (lock) {
            // The leading \r returns to the start of the current console line, and the padding
            // overwrites any longer progress text left there.
            System.out.println(padOutputLine("\r" + info));
        }
    }

    public void displayFileName(final String fileName) {
        System.out.println(padOutputLine(padOutputFields("\r" + fileName)));
    }

    /**
     * Displays the current transfer speed. Display format:<br>
     * Current File: [Speed: y MB/s | n% | Time left: hh:mm:ss] Totals: [Speed: x MB/s | n/m files | a/b | Remaining time: days hours mins secs]
     */
    public void displayCurrentSpeed(final long dataTransferredDuringInterval, final int interval, final long dataTransferredTotal,
                                    final long totalSize, final long timeRemaining, final long timeRemainingPerFileInMillis, final boolean isTest,
                                    final long dataTransferredPerFile, final long fileLength,
                                    final boolean isVerbose, final AtomicInteger fileCount, final long fileValidated, boolean isDownload, long totalBytesDownloaded, AtomicInteger cumulativeFileCount) {
        final StringBuilder output = new StringBuilder();
        // interval must be nonzero, since calculateSpeed divides by it.
        final long speed = calculateSpeed(dataTransferredDuringInterval, interval);

        // Verbose mode puts the per-file speed, percentage and time left first; the totals section
        // then omits its own speed field.
        addVerboseString(output, timeRemainingPerFileInMillis, speed, isVerbose, fileLength, dataTransferredPerFile);

        addTotalsString(output, isVerbose, speed, fileCount, fileValidated, isDownload, cumulativeFileCount, dataTransferredTotal, totalSize,
                        totalBytesDownloaded, timeRemaining, isTest);

        // print adds no newline, so the next update, which also starts with \r, rewrites this same
        // line; padding to 200 characters erases leftovers from a longer earlier line.
        System.out.print(padOutputLine(padOutputFields("\r" + output)));
    }

    protected void addVerboseString(final StringBuilder output, final long timeRemainingPerFileInMillis, final long speed, final boolean isVerbose,
                                    final long fileLength, final long dataTransferredPerFile) {
        if (isVerbose) {
            calculatePercent(dataTransferredPerFile, fileLength);
            final String outputVerbose = newOutputFieldPadder("Current File: [Speed: " + toReadableFileSize(speed) + "/s", percent + "%",
                                                              "Time left: " + convertTimeTo24hrFormat(timeRemainingPerFileInMillis) + "] ");
            output.append(newOutputFieldPadder(outputVerbose));
        }
    }

    protected void addTotalsString(final StringBuilder output, final boolean isVerbose, final long speed, final AtomicInteger fileCount,
                                   final long fileValidated, boolean isDownload, AtomicInteger cumulativeFileCount,
                                   final long dataTransferredTotal, final long totalSize, final long totalBytesDownloaded,
                                   final long timeRemaining, final boolean isTest) {
        output.append("Totals: [");

        // Speed appears here only in non-verbose mode, because the verbose part already shows it.
        addSpeedString(output, isVerbose, speed);

        // Downloads show completed over cumulative file counts and bytes over
        // totalBytesDownloaded; uploads show completed over validated files and bytes over
        // totalSize. AtomicInteger is a Number, so NumberFormat formats it directly.
        output.append(newOutputFieldPadder(isDownload ? numberFormat.format(fileCount) + "/" + numberFormat.format(cumulativeFileCount)
                                                      : numberFormat.format(fileCount) + "/" + numberFormat.format(fileValidated) + " files",
                                           toReadableFileSize(dataTransferredTotal) + "/"
                                           + toReadableFileSize(isDownload ? totalBytesDownloaded : totalSize)));

        addRemainingTimeString(output, timeRemaining, isTest, isDownload);

        output.append("]");
    }

    private void addRemainingTimeString(StringBuilder output, long timeRemaining, boolean isTest, boolean isDownload) {
        // Remaining time is left out for downloads; for a test run only the label changes, and the
        // value is formatted the same way.
        if (!isDownload) {
            output.append(" | " + (isTest ? "Test Remaining Time: " : "Remaining time: ") + toReadableDuration(timeRemaining));
        }
    }

    private long calculateSpeed(long dataTransferredDuringInterval, int interval) {
        // Long division truncates: 10,000,001 bytes over an interval of 2 gives 5,000,000. A zero
        // interval throws ArithmeticException.
        return (dataTransferredDuringInterval * REFRESH_RATE_NORMALIZATION_MULTIPLIER) / interval;
    }

    private void calculatePercent(final long dataTransferredPerFile, final long fileLength) {
        // Not display the percent if fileLength is some kind of unexpected value
        if (fileLength != 0) {
            // Example: 50 of 200 bytes gives 25, and more bytes than the file length are capped at
            // 100. Multiplying before dividing keeps integer precision.
            percent = (int) Math.min(PERCENT_MULTIPLIER, (PERCENT_MULTIPLIER * dataTransferredPerFile) / fileLength);
        }
    }

    private void addSpeedString(final StringBuilder output, final boolean isVerbose, final long speed) {
        if (!isVerbose) {
            output.append("Speed: " + toReadableFileSize(speed) + "/s" + " | ");
        }
    }

    /**
     * @param errLog log file name
     */
    public void displayErrorLog(final String errLog, final int failedFilesCount) {
        if (errLog != null) {
            String color = "";
            String reset = "";
            if (!SystemUtils.IS_OS_WINDOWS) {
                // ANSI escapes for bold text and its reset, skipped on Windows consoles.
                color = (char) 27 + "[0;1m"; // SUPPRESS CHECKSTYLE MagicNumberCheck
                reset = (char) 27 + "[0m"; // SUPPRESS CHECKSTYLE MagicNumberCheck
            }
            System.out.println("\n"
                               + color
                               + "ERROR!\n"
                               + failedFilesCount + " files failed to transfer. The list of failed files is stored in the error log. \n"
                               + "Error log saved to: " + errLog);
            // The reset is printed after the message so the bold attribute does not carry over to
            // later console output.
            System.out.print(reset);
        }
    }

    public void displaySuccessLog(final String successLog) {
        if (successLog != null) {
            System.out.println("\nSuccess log saved to: " + successLog);
        }
    }

    public void displayFinalSpeed(final long dataTransferredTotal, final long totalSize, final long durationInSeconds, final long speed,
                                  final AtomicInteger fileCount, final long fileValidated, boolean isDownload, long totalBytesDownloaded) {

        // Printing a padded \r as a full line clears the last progress line and moves to a fresh
        // line before the box.
        System.out.println(padOutputLine("\r"));
        // Box width is paddingLength: 80, unless displayTestResults has already changed it on this
        // instance.
        printFooterOrHeader();
        printLineWithPadding("Average Speed: " + toReadableFileSize(speed) + "/s");
        printLineWithPadding("Total Bytes Transferred: " + toReadableFileSize(dataTransferredTotal) + "/"
                             + toReadableFileSize(isDownload ? totalBytesDownloaded : totalSize));
        printLineWithPadding("Total Transfer Time: " + toReadableDuration(TimeUnit.SECONDS.toMillis(durationInSeconds)));
        printLineWithPadding(isDownload ? "Total Files Downloaded: " + numberFormat.format(fileCount) :
                             "Total Files Transferred: " + numberFormat.format(fileCount) + "/" +
                             numberFormat.format(fileValidated));
        // Files that were validated but not counted as transferred are reported as skipped. For
        // example, 10 validated and 8 transferred prints "Total Files Skipped: 2/10"; the line is
        // omitted when the difference is zero or negative.
        long skippedFiles = fileValidated - fileCount.get();
        if (skippedFiles > 0) {
            printLineWithPadding("Total Files Skipped: " + numberFormat.format(skippedFiles) + "/" +
                                 numberFormat.format(fileValidated));
        }
        printFooterOrHeader();
    }

    public void displaySourceValidationInfo(final long fileValidated) {
        synchronized (lock) {
            System.out.print("\rFiles scanned: " + numberFormat.format(fileValidated));
        }
    }

    /**
     * Shared by printLineWithPadding and printFooterOrHeader so that box borders and lines have
     * the same width.
     */
    private int paddingLength = TEST_RESULT_PADDING_LENGTH;

    /**
     * Print the test result to the console.
     *
     * @param totalSize the total size of transferred data
     * @param averageSpeed the test's overall average disk read speed
     */
    public void displayTestResults(final long totalSize, final long averageSpeed) {
        //We estimate the total transfer speeds for 1GigE and 10GigE to be 80MB/s and 400 MB/s respectively.
        long snowballDeviceNeeded = totalSize % 46179488366592L != 0 ? (totalSize / 46179488366592L + 1)
                : (totalSize / 46179488366592L);
        // Each estimate uses the measured average speed capped at the assumed link rate. For
        // example, 8000 MiB at an average of 100 MiB/s is capped to 80 MiB/s, giving 100 seconds,
        // shown as "1 min(s) 40 sec(s)". A zero speed yields an estimate of 0 instead of dividing
        // by zero.
        long oneGbitSpeed = Math.min(averageSpeed, ONE_GBIT_ESTIMATE_SPEED);
        long oneGbitEstimated = oneGbitSpeed == 0 ? 0 : totalSize / oneGbitSpeed;
        long tenGbitSpeed = Math.min(averageSpeed, TEN_GBIT_ESTIMATE_SPEED);
        long tenGbitEstimated = tenGbitSpeed == 0 ? 0 : totalSize / tenGbitSpeed;
        String oneGitSpeedResStr = "     1 Gbit -  Estimate speed: " + toReadableFileSize(oneGbitSpeed) + "/s  Estimate time: " + toReadableDuration(
                TimeUnit.SECONDS.toMillis(oneGbitEstimated));
        String tenGitSpeedResStr = "     10 Gbit - Estimate speed: " + toReadableFileSize(tenGbitSpeed) + "/s  Estimate time: " + toReadableDuration(
                TimeUnit.SECONDS.toMillis(tenGbitEstimated));
        // Sizes the box to the longer estimate line; the same width stays in effect for later
        // boxes from this instance, including displayFinalSpeed.
        paddingLength = Math.max(oneGitSpeedResStr.length(), tenGitSpeedResStr.length());

        synchronized (lock) {
            System.out.println("\n");
            printFooterOrHeader();
            printLineWithPadding("Test Result: ");
            printLineWithPadding("  Total size: " + MessageDisplayer.toReadableFileSize(totalSize));
            printLineWithPadding("  Average Disk Read and Encryption Speed: " + MessageDisplayer.toReadableFileSize(averageSpeed) + "/s");
            printLineWithPadding("  If the network card speed on your workstation is ");
            printLineWithPadding(oneGitSpeedResStr);
            printLineWithPadding(tenGitSpeedResStr);
            // The device count is totalSize divided by 46179488366592 and rounded up: exactly that
            // many bytes gives 1, one byte more gives 2, and 0 gives 0.
            printLineWithPadding("  Device needed: " + String.valueOf(snowballDeviceNeeded));
            printFooterOrHeader();
        }
    }


    private void printLineWithPadding(String line) {
        // Lines shorter than paddingLength are filled with spaces; longer ones are left whole, so
        // the right bar then sits further out.
        System.out.println("|" + padOutputLine(line, paddingLength) + "|");
    }

    private void printFooterOrHeader() {
        System.out.print("+");
        // Prints exactly paddingLength dashes so the border lines up with the padded lines between
        // the two bars.
        for (int i = 1; i <= paddingLength; i++) {
            System.out.print("-");
        }
        System.out.println("+");
    }

    /**
     * @param serverVersion appliance version
     * @param serverBuild appliance build version
     * @param emptySpaceInByte total free or empty space on the appliance
     * @param totalSpaceInByte total space on the appliance
     * @param version client version
     * @param build client build version
     */
    public void printStatus(final String serverVersion, final String serverBuild, final long emptySpaceInByte, final long totalSpaceInByte,
                            final String version, final String build, final String snowballIp) {
        // The pattern ".##" requires no integer digit and has a literal " GB" suffix, so 0.5
        // prints as ".5 GB".
        DecimalFormat df = new DecimalFormat(".## GB");
        System.out.println("\nSnowball status: OK");
        System.out.printf("Snowball appliance version: %s build %s%n", serverVersion, serverBuild);
        System.out.printf("Snowball client version: %s Build %s%n", version, build);
        System.out.println("IP: " + snowballIp);
        System.out.println(padOutputFields("Used space", "Free space", "Total space"));
        // Values are bytes divided by 1024³ as floats, and used space is total minus free. For
        // example, 107,374,182,400 total with 53,687,091,200 free prints 50 GB used and 50 GB
        // free.
        System.out.println(
                padOutputFields(df.format((totalSpaceInByte - emptySpaceInByte) / (float) 1073741824L),
                                df.format(emptySpaceInByte / (float) 1073741824L),
                                df.format(totalSpaceInByte / (float) 1073741824L)));
        System.out.println();
    }

    public static String toReadableFileSize(long size) {
        // Zero and negative sizes return "0 MB" early, since Math.log10 of them gives no usable
        // exponent.
        if (size <= 0) {
            return "0 MB";
        }
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        // The floor of log base 1024 picks the unit index. For example, 1536 gives 1.06, truncated
        // to 1, so the result is 1.5 kB; the five units cover sizes below 1024⁵.
        final int digitGroups = (int) (Math.log10(size) / Math.log10(SIZE_1024));
        return new DecimalFormat("#,##0.##").format(size / Math.pow(SIZE_1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Parallel lists: timeUnits[i] pairs with timeUnitNames[i], and the order must run from the
     * largest unit to the smallest.
     */
    private static final List<TimeUnit> timeUnits = Arrays.asList(
            TimeUnit.DAYS, TimeUnit.HOURS, TimeUnit.MINUTES, TimeUnit.SECONDS
    );
    private static final List<String> timeUnitNames = Arrays.asList(
            "day(s)", "hour(s)", "min(s)", "sec(s)"
    );

    public static String toReadableDuration(long millis) {
        final StringBuilder builder = new StringBuilder();
        long acc = millis;
        for (int i = 0; i < timeUnits.size(); i++) {
            final TimeUnit timeUnit = timeUnits.get(i);
            final String name = timeUnitNames.get(i);

            // Greedy breakdown from days down to seconds: convert truncates, and the whole units
            // are subtracted before the next step. For example, 90,061,000 ms becomes "1 day(s) 1
            // hour(s) 1 min(s) 1 sec(s) " with a trailing space; units with a zero count are
            // skipped.
            final long convert = timeUnit.convert(acc, TimeUnit.MILLISECONDS);
            if (convert > 0) {
                builder.append(convert).append(' ').append(name).append(" ");
                acc -= TimeUnit.MILLISECONDS.convert(convert, timeUnit);
            }
        }
        // Anything under one second, including negative values, produces no parts and falls back
        // to "0 sec(s)".
        return builder.toString().length() == 0 ? "0 sec(s)" : builder.toString();
    }

    public static String convertTimeTo24hrFormat(long millis) {
        // Hours do not wrap at 24: 3,723,000 ms is "01:02:03" and 90,061,000 ms is "25:01:01".
        // Minutes and seconds are the remainders after whole hours and whole minutes.
        return String.format("%02d:%02d:%02d",
                             TimeUnit.MILLISECONDS.toHours(millis),
                             // The minutes
                             Math.max(0, TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(
                                     TimeUnit.MILLISECONDS.toHours(millis))),
                             // The seconds
                             Math.max(0, TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                                     TimeUnit.MILLISECONDS.toMinutes(millis))));
    }

    public boolean promptToUpgradeClientIfUpdateIsAvailable(String version, int latestBuldaClientAvailable) {
        try {
            // A version that is not a plain integer is logged at debug level and treated as up to
            // date.
            final int clientVersion = Integer.parseInt(version);
            // Returns true only after printing the upgrade notice, when the parsed version is
            // strictly lower than the given build number.
            if (clientVersion < latestBuldaClientAvailable) {
                System.out.println(
                        "You're using an outdated version of the Snowball client. "
                        + "Download the latest client at https://aws.amazon.com/snowball/tools/ ");
                return true;
            } else {
                return false;
            }
        } catch (final NumberFormatException ignore) {
            logger.debug("unable to parse version number:  " + version);
            return false;
        }
    }
}
