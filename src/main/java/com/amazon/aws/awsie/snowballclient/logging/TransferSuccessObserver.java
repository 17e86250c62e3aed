/*
 * Records the source of each successfully transferred file in a log file created on the first
 * success, inside a new temp directory and under a command-line header. The path is static, so all
 * instances share one file; getSuccessLogAsString returns it for TransferSpeedLog's summary, or
 * null if no transfer has succeeded yet. Events of other types are ignored.
 */
package com.amazon.aws.awsie.snowballclient.logging;

import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowballclient.event.ProgressEvent;
import com.amazon.aws.awsie.snowballclient.event.TransferSucceededEvent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.commons.io.FileUtils;

public class TransferSuccessObserver implements Observer<ProgressEvent> {
    private static Path successLog;
    private final String[] originalArgs;

    public TransferSuccessObserver(String[] orginalArgs) {
        // Cloned so that later changes to the caller's array do not alter the header.
        this.originalArgs = orginalArgs.clone();
    }

    private synchronized Path getSuccessLog() throws IOException {
        if (successLog == null) {
            Path successLogDir = Files.createTempDirectory("snowball-");
            successLog = successLogDir.resolve("transferred-files");
        }
        // The header is written only when the file is created.
        if (!successLog.toFile().exists()) {
            Files.createFile(successLog);
            FileUtils.writeLines(successLog.toFile(), Collections.singletonList(LogFactory.getCommandArgsLogEntry(originalArgs)));
        }
        return successLog;
    }

    public static String getSuccessLogAsString() {
        if (successLog != null) {
            return successLog.toString();
        }
        return null;
    }

    @Override
    public synchronized void notify(ProgressEvent event) throws SnowballClientException {
        try {
            if (event instanceof TransferSucceededEvent) {
                TransferSucceededEvent mEvent = (TransferSucceededEvent) event;
                Path log = getSuccessLog();
                // Appends one line holding the source; the destination is not recorded.
                FileUtils.writeLines(log.toFile(), Collections.singletonList(mEvent.getSource()), true);
            }
        } catch (IOException e) {
            // Errors from creating the directory or file, or from writing to it, are wrapped here.
            throw new SnowballClientException("cannot notify observers.", e);
        }
    }
}
