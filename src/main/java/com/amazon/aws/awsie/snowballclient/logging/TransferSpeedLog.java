/*
 * Turns progress events into console output: a periodic line with the current speed, a count of
 * files validated, and a final summary. Events reach notify and update counters that are mostly
 * static, so every instance shares them; each update takes copyLock or updateTransferInfoLock. The
 * run method works on its own thread. Each refresh interval it checks the display flags set by
 * notify and prints either the speed or the validation count, until a stop event clears
 * keepRunning. The isBatch flag picks between the batch counters and the per-file counters. Those
 * counters feed the speed, the remaining-time estimate and the display. The final summary takes
 * the log paths and the failure count from the two file observers.
 */
package com.amazon.aws.awsie.snowballclient.logging;

import com.amazon.aws.awsie.snowballclient.configuration.ClientConstant;
import com.amazon.aws.awsie.snowballclient.event.DisplayTestResultEvent;
import com.amazon.aws.awsie.snowballclient.event.FileTransferEvent;
import com.amazon.aws.awsie.snowballclient.event.FinishTransferingPartOfSingleFileEvent;
import com.amazon.aws.awsie.snowballclient.event.FinishedValidateFileEvent;
import com.amazon.aws.awsie.snowballclient.event.ProgressEvent;
import com.amazon.aws.awsie.snowballclient.event.StateChangedEvent;
import com.amazon.aws.awsie.snowballclient.event.StopSpeedLogObserverEvent;
import com.amazon.aws.awsie.snowballclient.event.UpdateTotalSizeEvent;
import com.amazon.aws.awsie.snowballclient.exception.handler.ExceptionHandler;

import java.text.NumberFormat;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * This is in charge of logging the speed for transfer Also tells if the
 * operation is successful or not
 */
public class TransferSpeedLog implements com.amazon.aws.awsie.snowballclient.logging.Observer<ProgressEvent>, Runnable {

    private static final Logger logger = Logger.getLogger(TransferSpeedLog.class);

    /**
     * Static, so only the first START_TRANSFER or part event in the process, whichever instance
     * sees it, sets startTime.
     */
    private static boolean ifFirstTime = true;
    private boolean isDownload;
    private static long startTime = 0;
    /**
     * Zero while the transfer runs; once set, getAverageSpeedPerSec measures elapsed time up to it
     * instead of the current time, which freezes the final speed.
     */
    private static long finishTime = 0;
    /**
     * Bytes added since the last speed display; displayCurrentSpeed zeroes it, while
     * dataTransferredTotal keeps growing.
     */
    private static long dataTransferred = 0;
    private static final Object copyLock = new Object();
    private static final Object updateTransferInfoLock = new Object();
    private static long timeRemainInSec = 0;
    private static long timeRemainingPerFileInSec = 0;
    private static long totalSize = 0;
    private static long dataTransferredTotal = 0;
    private static long fileValidated = 0;
    /**
     * The batch counterpart of dataTransferred, zeroed by displayCurrentSpeedForBatch;
     * batchDataTransferredTotal is never zeroed.
     */
    private static long batchDataTransferred = 0;
    private static long batchDataTransferredTotal = 0;
    /**
     * Static, so one stop event ends the run loop of every instance.
     */
    private static boolean keepRunning = true;
    /**
     * Set by notify and read by run without a lock; run checks displaySpeedInfo first, so it wins
     * if both are true.
     */
    private static boolean displayValidationInfo = false;
    private static boolean displaySpeedInfo = false;
    private static long totalBytesDownloaded = 0;
    private final MessageDisplayer messageDisplayer = new MessageDisplayer();

    private final boolean isTestMode;
    private final boolean verbose;
    private final boolean quiet;
    private boolean isBatch = false;
    private final boolean successLog;
    private long timeLimitInMillis;
    private static String fileName;
    private boolean fileNameSet = false;
    private static long fileLength = 0l;
    private static long dataTransferredPerFile = 0l;
    public static final int TRANSFER_LOG_REFRESH_TIME_IN_MILLIS = 1000;

    /**
     * Per-instance, unlike the byte counters: fileCount counts finished files or batch entries,
     * and cumulativeFileCount counts files discovered for download.
     */
    private final AtomicInteger fileCount = new AtomicInteger();
    private final AtomicInteger cumulativeFileCount = new AtomicInteger();

    public TransferSpeedLog(boolean quiet, boolean verbose, boolean successLog, boolean isDownload) {
        isTestMode = false;
        this.verbose = verbose;
        this.quiet = quiet;
        this.successLog = successLog;
        this.isDownload = isDownload;
        isBatch = false;
    }

    public TransferSpeedLog(boolean quiet, boolean verbose, boolean successLog, boolean isDownload, boolean isBatch) {
        isTestMode = false;
        this.verbose = verbose;
        this.quiet = quiet;
        this.isBatch = isBatch;
        this.successLog = successLog;
        this.isDownload = isDownload;
    }

    /**
     * Test-mode constructor: isDownload and isBatch keep their default of false, and
     * timeLimitInMillis caps the remaining time shown.
     */
    public TransferSpeedLog(boolean isTestMode, long timeLimitInMillis, boolean quiet, boolean verbose, boolean successLog) {
        this.isTestMode = isTestMode;
        this.timeLimitInMillis = timeLimitInMillis;
        this.verbose = verbose;
        this.quiet = quiet;
        this.successLog = successLog;
    }

    @Override
    public void notify(ProgressEvent event) {
        // Each event class has one branch, and an event of any other type is ignored.
        if (event instanceof StopSpeedLogObserverEvent) {
            stop();
        } else if (event instanceof FinishTransferingPartOfSingleFileEvent) {
            updateInternalSpeedInfo((FinishTransferingPartOfSingleFileEvent) event);
        } else if (event instanceof UpdateTotalSizeEvent) {
            synchronized (copyLock) {
                totalSize = ((UpdateTotalSizeEvent) event).getTotalsize();
            }
        } else if (event instanceof DisplayTestResultEvent) {
            synchronized (copyLock) {
                // The average speed is worked out when the results are displayed, so it covers the
                // time up to finishTime if that is set, otherwise up to now.
                messageDisplayer.displayTestResults(totalSize, getAverageSpeedPerSec());
            }
        } else if (event instanceof StateChangedEvent) {
            StateChangedEvent.State state = ((StateChangedEvent) event).getState();
            logger.debug("state changed : " + state);
            switch (state) {
            case START_SOURCE_VALIDATION:
                synchronized (copyLock) {
                    displaySpeedInfo = false;
                    displayValidationInfo = true;
                }
                break;
            case FINISHED_SOURCE_VALIDATION:
                synchronized (copyLock) {
                    displaySpeedInfo = false;
                    displayValidationInfo = false;
                    if (!quiet) {
                        displayValidationInfo();
                        System.out.println();
                    }
                }
                // Logged even in quiet mode, after the console output.
                String message = String.format("Total Files: %s Total Size: %s",
                        NumberFormat.getInstance().format(fileValidated), MessageDisplayer.toReadableFileSize(totalSize));
                logger.info(message);
                break;
            case START_TRANSFER:
                synchronized (copyLock) {
                    displaySpeedInfo = false;
                    displayValidationInfo = false;
                    // A later START_TRANSFER keeps the original start time and only refreshes the
                    // remaining-time estimate.
                    if (ifFirstTime) {
                        startTime = System.currentTimeMillis();
                        ifFirstTime = false;
                    } else {
                        timeRemainInSec = calculateRemainingTime();
                    }
                }
                break;
            case FINISHED_TRANSFER:
                synchronized (copyLock) {
                    // Must be set before displayFinalAverageSpeed so that the speed and elapsed
                    // time use a fixed end point.
                    finishTime = System.currentTimeMillis();
                    displaySpeedInfo = false;
                    displayValidationInfo = false;
                    if (!quiet) {
                        displayFinalAverageSpeed();
                        displayErrorLog();
                    }
                    // The success log path is shown even in quiet mode.
                    if (successLog) {
                        displaySuccessLog();
                    }
                }
                break;
            case DISCOVERED_FILE_TO_DOWNLOAD:
                cumulativeFileCount.getAndIncrement();
                synchronized (copyLock) {
                    // Adds each discovered file's size, building the download total that the
                    // download figures use.
                    totalBytesDownloaded += ((StateChangedEvent) event).getSizeInBytes();
                }
                break;

            default:
                // Any other state turns off both displays, so run only sleeps.
                displayValidationInfo = false;
                displaySpeedInfo = false;
            }
        } else if (event instanceof FileTransferEvent) {
            updateFileTransferEvent(event);
        } else if (event instanceof FinishedValidateFileEvent) {
            synchronized (copyLock) {
                fileValidated += ((FinishedValidateFileEvent) event).getFileValidated();
            }
        }
    }

    private static void stop() {
        keepRunning = false;
    }

    private void updateFileTransferEvent(ProgressEvent event) {
        FileTransferEvent.State stateFile = ((FileTransferEvent) event).getFileState();

        switch (stateFile) {
        case BATCH_ENTRY_TRANSFER_START:
            synchronized (copyLock) {
                displaySpeedInfo = true;
                fileName = ((FileTransferEvent) event).getAbsolutePath();
            }
            break;
        case BATCH_ENTRY_TRANSFER_END:
            synchronized (updateTransferInfoLock) {
                // Estimated before this entry's length is added.
                timeRemainInSec = calculateRemainingTime();
                // The whole entry length is added when the entry ends, both to the interval
                // counter and to the running total.
                batchDataTransferred += ((FileTransferEvent) event).getFileLength();
                batchDataTransferredTotal += ((FileTransferEvent) event).getFileLength();
                fileCount.getAndIncrement();
            }
            break;
        case FILE_TRANSFER_START:
            synchronized (copyLock) {
                displaySpeedInfo = true;
                fileName = ((FileTransferEvent) event).getAbsolutePath();
                fileLength = ((FileTransferEvent) event).getFileLength();
                // The per-file count is zeroed before the estimate, so at the start it is
                // fileLength / speed; for example, 10,000,000 bytes at 2,000,000 bytes/s gives 5
                // s.
                startOfSingleFileTransfer();
                timeRemainingPerFileInSec = calculateRemainingTimePerFile();

                // Gives an immediate display for the new file on top of the periodic one from run.
                if (!quiet && verbose) {
                    displayFileName(fileName);
                    if (isBatch) {
                        displayCurrentSpeedForBatch();
                    } else {
                        displayCurrentSpeed();
                    }
                }
            }
            break;
        case FILE_TRANSFER_END:
            // Not locked, because the AtomicInteger increment is atomic on its own.
            fileCount.getAndIncrement();
            break;
        default:
            displayValidationInfo = false;
            displaySpeedInfo = false;
        }
    }

    private void startOfSingleFileTransfer() {
        dataTransferredPerFile = 0l;
    }

    private void updateInternalSpeedInfo(FinishTransferingPartOfSingleFileEvent event) {
        synchronized (updateTransferInfoLock) {
            Long eventDataSize = event.getPartDataSize();
            // Batch mode only feeds the batch counters, so dataTransferredPerFile is not advanced
            // for these parts.
            if (isBatch == true) {
                timeRemainInSec = calculateRemainingTime();
                batchDataTransferred += eventDataSize;
                batchDataTransferredTotal += eventDataSize;
            } else {
                dataTransferred += eventDataSize;
                // For downloads the total is set to the discovered-download size rather than
                // summed from parts.
                dataTransferredTotal = isDownload ? totalBytesDownloaded : dataTransferredTotal + eventDataSize;
                dataTransferredPerFile += eventDataSize;
            }
            // The first part event only starts the clock; estimates begin with the next one,
            // because until then the speed would be zero.
            if (ifFirstTime) {
                startTime = System.currentTimeMillis();
                ifFirstTime = false;
            } else {
                timeRemainInSec = calculateRemainingTime();
                timeRemainingPerFileInSec = calculateRemainingTimePerFile();
            }
        }
    }

    private long calculateRemainingTime() {
        long speed = getAverageSpeedPerSec();
        if (isBatch) {
            // Integer seconds, and 0 when the speed is 0 so there is no division by zero; for
            // example, totalSize 1000, total transferred 400 and speed 50 give 600 / 50 = 12.
            return speed == 0 ? 0 : (totalSize - batchDataTransferredTotal) / speed;
        } else {
            return speed == 0 ? 0 : (isDownload ? totalBytesDownloaded : (totalSize - dataTransferredTotal)) / speed;
        }
    }

    private long calculateRemainingTimePerFile() {
        long speed = getAverageSpeedPerSec();
        return speed == 0 ? 0 : (fileLength - dataTransferredPerFile) / speed;
    }

    /**
     * Synchronized on this instance, not on the static locks that guard the counters.
     */
    private synchronized long getAverageSpeedPerSec() {
        long now = finishTime == 0 ? System.currentTimeMillis() : finishTime;
        long runTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(now - startTime);
        // Whole seconds truncate, so 2999 ms counts as 2 s; a run shorter than a second counts as
        // 1 s, so 400 ms still gives a speed, and 0 ms gives 0.
        if (runTimeInSeconds == 0 && (now - startTime) > 0) {
            runTimeInSeconds += 1;
        }
        if (isBatch) {
            return runTimeInSeconds == 0 ? 0 : batchDataTransferredTotal / runTimeInSeconds;
        } else {
            return runTimeInSeconds == 0 ? 0 : dataTransferredTotal / runTimeInSeconds;
        }
    }

    private void displayFileName(String myFile) {
        messageDisplayer.displayFileName(myFile);
        fileNameSet = false;
    }

    private void displayCurrentSpeed() {
        long timeRemainInMillis = TimeUnit.SECONDS.toMillis(timeRemainInSec);
        long timeRemainingPerFileInMillis = TimeUnit.SECONDS.toMillis(timeRemainingPerFileInSec);
        if (isTestMode) {
            long runTime = System.currentTimeMillis() - startTime;
            // In test mode the estimate is capped by the time left under the limit; for example, a
            // limit of 60000 ms and a run of 45000 ms cap an estimate of 30000 ms at 15000.
            timeRemainInMillis = Math.min((timeLimitInMillis - runTime), timeRemainInMillis);
        }

        // dataTransferred holds the bytes since the last display, so it is read and zeroed
        // together, under the lock the part handlers use, before being shown.
        long intervalTransferred;
        synchronized (updateTransferInfoLock) {
            intervalTransferred = dataTransferred;
            // reset to 0
            dataTransferred = 0;
        }
        messageDisplayer.displayCurrentSpeed(intervalTransferred, 1, dataTransferredTotal, totalSize, timeRemainInMillis,
                timeRemainingPerFileInMillis, isTestMode, dataTransferredPerFile, fileLength, verbose, fileCount, fileValidated, isDownload,
                totalBytesDownloaded, cumulativeFileCount);
    }

    /**
     * For Batch, the speed is shown for the entire batch job, instead of a
     * single file
     */
    private void displayCurrentSpeedForBatch() {
        long timeRemainInMillis = TimeUnit.SECONDS.toMillis(timeRemainInSec);
        long timeRemainingPerFileInMillis = TimeUnit.SECONDS.toMillis(timeRemainingPerFileInSec);
        if (isTestMode) {
            long runTime = System.currentTimeMillis() - startTime;
            timeRemainInMillis = Math.min((timeLimitInMillis - runTime), timeRemainInMillis);
        }

        // The read and the reset take the same lock the part handlers use when adding to this counter.
        long intervalTransferred;
        synchronized (updateTransferInfoLock) {
            intervalTransferred = batchDataTransferred;
            // reset to 0
            batchDataTransferred = 0;
        }
        // The running total is the batch total, but the per-file fields are passed as they are,
        // and part events do not update them in batch mode.
        messageDisplayer.displayCurrentSpeed(intervalTransferred, 1, batchDataTransferredTotal, totalSize, timeRemainInMillis,
                timeRemainingPerFileInMillis, isTestMode, dataTransferredPerFile, fileLength, verbose, fileCount, fileValidated, isDownload,
                totalBytesDownloaded, cumulativeFileCount);
    }

    /**
     * This part will be responsible for displaying error logs and failed counts
     */
    private void displayErrorLog() {
        synchronized (copyLock) {
            // Passes null and 0 when no failure has been logged.
            messageDisplayer.displayErrorLog(TransferFailureObserver.getErrorLog(), TransferFailureObserver.getFailedFilesCount());
        }
    }

    private void displaySuccessLog() {
        synchronized (copyLock) {
            messageDisplayer.displaySuccessLog(TransferSuccessObserver.getSuccessLogAsString());
        }
    }

    private void displayFinalAverageSpeed() {
        synchronized (copyLock) {
            // Elapsed seconds are truncated; the total shown is the batch total in batch mode and
            // the per-file total otherwise.
            messageDisplayer.displayFinalSpeed(isBatch ? batchDataTransferredTotal : dataTransferredTotal, totalSize,
                    TimeUnit.MILLISECONDS.toSeconds(finishTime - startTime), getAverageSpeedPerSec(), fileCount, fileValidated, isDownload, totalBytesDownloaded);
        }
    }

    private void displayValidationInfo() {
        messageDisplayer.displaySourceValidationInfo(fileValidated);
    }

    @Override
    public void run() {
        // In quiet mode the loop never runs and run returns at once.
        while (keepRunning && !quiet) {
            try {
                // When neither display flag is set, the thread still wakes every second to check
                // for new state.
                long delay = TimeUnit.SECONDS.toMillis(1);
                if (displaySpeedInfo == true) {
                    if (isBatch == false) {
                        displayCurrentSpeed();
                    } else {
                        displayCurrentSpeedForBatch();
                    }
                    delay = TRANSFER_LOG_REFRESH_TIME_IN_MILLIS;
                } else if (displayValidationInfo == true) {
                    displayValidationInfo();
                    delay = ClientConstant.VALIDATION_LOG_REFRESH_TIME_IN_MILLIS;
                }
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                // The interrupt is passed to ExceptionHandler, and the loop then keeps running
                // while keepRunning holds, unless the handler throws.
                ExceptionHandler.handle(e);
            }
        }
    }

    public void setBatch(boolean isBatch) {
        // Per-instance, and it decides which counters the speed, the estimates and the display
        // read.
        this.isBatch = isBatch;
    }

    public boolean isBatch() {
        return isBatch;
    }
}
