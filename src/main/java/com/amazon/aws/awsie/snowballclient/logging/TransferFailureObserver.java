/*
 * Records failed transfers and failed validations in one log file per process, which is created
 * the first time a failure arrives. On that first failure, getErrLog makes a new temp directory,
 * marks the upload monitor as failed, writes the command-line entry as the header and prints the
 * file's path to stderr. The log path and the failure count are static, so every instance shares
 * them, and the static getters let TransferSpeedLog show them in its final summary.
 */
package com.amazon.aws.awsie.snowballclient.logging;

import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowballclient.event.ProgressEvent;
import com.amazon.aws.awsie.snowballclient.event.TransferFailedEvent;
import com.amazon.aws.awsie.snowballclient.event.ValidationFailedEvent;
import com.amazon.aws.awsie.snowballclient.service.uploadservice.UploadServiceMonitor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;

public class TransferFailureObserver implements Observer<ProgressEvent> {
    /**
     * Static, so all instances append to one file; it stays null until the first failure, so
     * getErrorLog returns null when nothing failed.
     */
    private static Path errLog;
    private String[] orginalArgs;
    private UploadServiceMonitor uploadServiceMonitor = new UploadServiceMonitor();
    /**
     * Counts transfer and validation failures together, across all instances.
     */
    private static AtomicInteger failedFilesCount = new AtomicInteger();

    public TransferFailureObserver(String[] orginalArgs) {
        // Cloned so that later changes to the caller's array do not alter the header line written
        // into the log.
        this.orginalArgs = orginalArgs.clone();
    }

    private synchronized Path getErrLog() throws IOException {
        if (errLog == null) {
            Path errLogDir = Files.createTempDirectory("snowball-");
            errLog = errLogDir.resolve("failed-files");
        }
        // Checked on every call, so the failure flag and header are written only when the file is
        // being created, not once per entry.
        if (!errLog.toFile().exists()) {
            uploadServiceMonitor.setFailure();
            Files.createFile(errLog);
            FileUtils.writeLines(errLog.toFile(), Collections.singletonList(LogFactory.getCommandArgsLogEntry(orginalArgs)));
            System.err.println("\rerror log saved at " + errLog);
        }
        return errLog;
    }

    public static String getErrorLog() {
        if (errLog != null) {
            return errLog.toString();
        }
        return null;
    }

    public static int getFailedFilesCount() {
        return failedFilesCount.get();
    }

    @Override
    public synchronized void notify(ProgressEvent event) throws SnowballClientException {
        try {
            if (event instanceof TransferFailedEvent) {
                TransferFailedEvent mEvent = (TransferFailedEvent) event;
                Path log = getErrLog();
                String errorLogEntry = LogFactory.getErrorLogEntry(mEvent.getSource(), mEvent.getDestination());
                // The true flag appends, keeping the header and earlier entries.
                FileUtils.writeLines(log.toFile(), Collections.singletonList(errorLogEntry), true);
                failedFilesCount.getAndIncrement();
            } else if (event instanceof ValidationFailedEvent) {
                ValidationFailedEvent mEvent = (ValidationFailedEvent) event;
                Path log = getErrLog();
                String errorLogEntry = LogFactory.getErrorLogEntry(mEvent.getSource(), mEvent.getErrorMessage());
                // Verbose events are also echoed to stderr before being logged.
                if (mEvent.isVerbose()) {
                    System.err.println(errorLogEntry);
                }
                FileUtils.writeLines(log.toFile(), Collections.singletonList(errorLogEntry), true);
                failedFilesCount.getAndIncrement();
            }
        } catch (IOException e) {
            // Errors from creating the directory or file, or from writing to it, are wrapped here.
            throw new SnowballClientException("cannot notify observers.", e);
        }
    }
}
