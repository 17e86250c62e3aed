/*
 * Turns any exception that reaches the top of a command into one message on standard error, after
 * logging the full stack trace. handle filters and dispatches: in test mode it drops exceptions
 * whose cause chain holds a suppressed class, prints argument and expired-manifest errors at once,
 * then routes by type to a handler for manifest-store, status, worker, upload, encrypter and
 * pre-check failures. Cases no handler recognises go to analyzeFinalCause, which walks the cause
 * chain to the first throwable it knows or prints a generic unknown-error text. Both hasCause
 * overloads match exact classes, never subclasses.
 */
package com.amazon.aws.awsie.snowballclient.exception.handler;

import com.amazon.aws.awsie.snowball.exceptions.RequestCheckerException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballUnmarshallException;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowballclient.exception.ErrorType;
import com.amazon.aws.awsie.snowballclient.exception.InvalidSnowballPathException;
import com.amazon.aws.awsie.snowballclient.exception.InvalidSourceException;
import com.amazon.aws.awsie.snowballclient.exception.SourceValidationException;
import com.amazon.aws.awsie.snowballclient.exception.StatusException;
import com.amazon.aws.awsie.snowballclient.exception.UploadEncrypterException;
import com.amazon.aws.awsie.snowballclient.exception.UploadException;
import com.amazon.aws.awsie.snowballclient.exception.WorkerException;
import com.amazon.aws.awsie.snowballclient.service.JobHandler;
import com.amazon.aws.awsie.snowballclient.service.LocalSourcePrecheckResult;
import com.amazon.aws.awsie.snowballsdk.manifest.ManifestExpiredException;
import com.amazon.aws.awsie.snowballsdk.manifest.ManifestStoreException;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.InterruptedByTimeoutException;
import java.nio.file.AccessDeniedException;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.log4j.Logger;

public final class ExceptionHandler {

    private ExceptionHandler() {
    }

    /**
     * Shared Log4j logger; stack traces go here while users only see the short stderr text.
     */
    private static final Logger logger = Logger.getLogger(ExceptionHandler.class);

    /**
     * Exact classes whose presence anywhere in the cause chain silences output in test mode.
     * Membership is tested on the runtime class, so a subclass of a listed type is not matched;
     * for example, a SocketTimeoutException, which extends InterruptedIOException, would not match
     * unless added here. The double-brace form builds an anonymous HashSet subclass.
     */
    private static final Set<Class> TEST_MODE_SUPPRESSED_EXCEPTIONS = new HashSet<Class>() {{
        add(RejectedExecutionException.class);
        add(InterruptedException.class);
        add(InterruptedIOException.class);
        add(InterruptedByTimeoutException.class);
        add(ClosedByInterruptException.class);
        add(UploadEncrypterException.class);
    }};

    /**
     * Entry point for reporting a failure to the user. Every exception is logged before any
     * filtering, so suppressed test-mode exceptions still reach the log. The if-else order decides
     * the outcome when a type fits several branches; the first match wins.
     */
    @SuppressWarnings("checkstyle:MethodLength")
    public static void handle(Exception e) {
        logger.error(e.getMessage(), e);

        // In test mode, an interrupt, rejected task or encrypter failure at any depth of the cause
        // chain ends handling with no console output.
        if (JobHandler.isTestMode() && hasCause(e, TEST_MODE_SUPPRESSED_EXCEPTIONS)) {
            return;
        }

        // instanceof also catches subclasses such as NumberFormatException; their message is
        // printed verbatim and nothing else is analysed.
        if (e instanceof IllegalArgumentException) {
            System.err.println(e.getMessage());
            return;
        } else if (e instanceof ManifestExpiredException) {
            ManifestExpiredException mee = (ManifestExpiredException) e;
            // The expiry date is rendered in the full localized date style of the default locale.
            System.err.printf("Your manifest has expired on %s. This means either your " +
                            "system date is wrong or your Snowball job has expired. Please check your system " +
                            "date, if it is correct, create a new job on Import/Export Snowball console " +
                            "(https://console.aws.amazon.com/importexport/home) to request another Snowball.%n",
                    mee.getExpiryDate().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)));
            return;
        }

        // Type dispatch; anything not listed here goes straight to the cause-chain analysis.
        if (e instanceof ManifestStoreException) {
            handleManifestStoreException((ManifestStoreException) e);
        } else if (e instanceof StatusException) {
            // A status failure caused by a TLS handshake or a service-side error is explained by
            // the chain walk; any other status failure gets the generic can't-communicate text.
            if (hasCause(e, new HashSet<>(Arrays.asList(
                    SSLHandshakeException.class,
                    SnowballServiceException.class)))) {
                analyzeFinalCause(e);
            } else {
                System.err.println("Couldn't communicate with the Snowball. " +
                        "Confirm the Snowball's IP address and try again. If the problem persists, " +
                        "contact AWS Customer Support.");
            }
        } else if (e instanceof WorkerException) {
            handleWorkerException((WorkerException) e);
        } else if (e instanceof UploadException) {
            handleUploadException((UploadException) e);
        } else if (e instanceof UploadEncrypterException) {
            handleEncrypterException((UploadEncrypterException) e);
        } else if (e instanceof SourceValidationException) {
            handleSourceValidationException(((SourceValidationException) e));
        } else {
            analyzeFinalCause(e);
        }
    }

    /**
     * Prints a one-line summary and leaves the details to the log. Example: an error map with one
     * type holding two files and another holding null gives 2 + 1 = 3, so the output reads "3
     * file(s) failed pre-check. Check logs for details".
     */
    private static void handleSourceValidationException(SourceValidationException e) {
        StringBuilder errorMessage = new StringBuilder();
        LocalSourcePrecheckResult results = e.getValidationResult();
        if (results != null) {
            Map<ErrorType, List<File>> failedFiles = results.getErrorMap();
            if (failedFiles != null && !failedFiles.isEmpty()) {
                errorMessage.append(failedFiles.values().stream().mapToInt(files -> files == null ? 1 : files.size()).sum()
                        + " file(s) failed pre-check. Check logs for details");
            }
        }
        // Reached when there is no result or its map is null or empty; a null message prints as
        // the text null inside the sentence.
        if (errorMessage.toString().isEmpty()) {
            errorMessage.append("Failures encountered during pre-check: " + e.getMessage() + ". Check logs for details");
        }
        System.err.println(errorMessage.toString());
    }

    /**
     * Maps each manifest-store error code to advice; the three write failures share one message,
     * and any code not listed prints the exception's own message.
     */
    private static void handleManifestStoreException(ManifestStoreException e) {
        switch (e.getErrorCode()) {
            case STORE_NOT_DIR:
                System.err.println("Can't locate manifest. Use the 'snowball start' command to initialize the client.");
                break;
            case STORE_ALREADY_EXISTS:
                System.err.println("The manifest is already extracted. Please run 'snowball stop' if you want to use a different manifest.");
                break;
            case CANNOT_DECRYPT_MANIFEST:
                System.err.printf("Can't decrypt the manifest file at %s. " +
                                "Confirm that the unlock code is correct and that you're using the right manifest file for this job.%n",
                        e.getPath());
                break;
            case CANNOT_READ_MANIFEST:
                System.err.printf("Can't read manifest resource at %s. Try restarting the client.%n", e.getPath());
                break;
            case CANNOT_DELETE_STORE:
                System.err.printf("Cannot delete manifest directory at %s. Try deleting it manually and retry.%n", e.getPath());
                break;
            case CANNOT_CREATE_STORE_DIR:
                System.err.printf("Unable to create a manifest directory at %s.%n", e.getPath());
                break;
            case CANNOT_WRITE_SBURI:
            case CANNOT_WRITE_PLAIN_MANIFEST:
            case CANNOT_WRITE_CERTS:
                System.err.printf("Unable to extract manifest information to %s.%n", e.getPath());
                break;
            case SNOWBALL_EDGE_MANIFEST_TYPE_NOT_SUPPORTED:
                System.err.println("This manifest is for an AWS Snowball Edge job. To unlock an appliance with this manifest, " +
                        "use the snowballEdge unlock command.");
                break;
            default:
                System.err.println(e.getMessage());
        }
    }

    /**
     * Each branch checks the type for null first, so an exception with no type falls through to
     * the final else. NOT_ENOUGH_SPACE, EXCEED_FILE_SIZE_LIMIT and COPY_FILES_TO_EXISTING_FILE
     * print the exception's own message unchanged; the other listed types compose text from the
     * file name and S3 key.
     */
    private static void handleUploadException(UploadException e) {
        if (e.getType() != null && e.getType().equals(ErrorType.COPY_TO_ROOT)) {
            System.err.println("Failed to copy content to the root directory of the " +
                    "Snowball. Choose one of folder within the root directory with the bucket names " +
                    "you specified when you created the job, and try the copy command again.");

        } else if (e.getType() != null && (e.getType().equals(ErrorType.NOT_ENOUGH_SPACE)
                || e.getType().equals(ErrorType.EXCEED_FILE_SIZE_LIMIT))) {
            System.err.println(e.getMessage());
        } else if (e.getType() != null && e.getType().equals(ErrorType.COPY_FILES_TO_NON_EXISTING_OBJECT)) {
            System.err.println("Failed to copy multiple files to a file on snowball.");
        } else if (e.getType() != null && e.getType().equals(ErrorType.COPY_FILES_TO_EXISTING_FILE)) {
            System.err.println(e.getMessage());
        } else if (e.getType() != null && e.getType().equals(ErrorType.MISSING_METADATA)) {
            System.err.println("Failed to copy files to " + e.getFileName() +
                    " because it is corrupted. Use 'snowball rm -r' to remove this path on snowball and retry the last operation.");
        } else if (e.getType() != null && e.getType().equals(ErrorType.FAIL_READING_SOURCE)) {
            System.err.println("Failed to read the file " + e.getFileName() +
                    " Check the read permissions of the file and try to copy again.");
        } else if (e.getType() != null && e.getType().equals(ErrorType.COPY_FOLDER_TO_EXISTING_FILE)) {
            System.err.println("Copy operation failed with a warning: " + e.getFileName() +
                    " is a directory and " + e.getS3Key() + " is a file that already exists on the Snowball. If you want to replace the " +
                    "specified file on the Snowball with this directory, perform the copy command again with the -f option.");
        } else if (e.getType() != null && e.getType().equals(ErrorType.NON_EXISTING_SOURCE)) {
            System.err.println("Source " + e.getFileName() + " does not exist.");
        } else if (e.getType() != null && e.getType().equals(ErrorType.COPY_FOLDER_NONRECURSIVE)) {
            System.err.println(e.getFileName() + " is a directory (will not be copied). use -r option to recursively copy the contents of the directory.");
        } else {
            // The leading carriage return moves the cursor to the start of the current console
            // line before printing; the line is skipped in test mode or when no file name was set,
            // but the cause chain is analysed either way.
            if (!JobHandler.isTestMode() && e.getFileName() != null) {
                System.err.println("\rFailed to copy the following file: " + e.getFileName());
            }
            analyzeFinalCause(e);
        }
    }

    /**
     * Logs and prints the S3 key and start offset of the failed part, then lets the chain walk
     * explain the underlying cause.
     */
    private static void handleWorkerException(WorkerException e) {
        logger.error("Failed to transfer the following file part: " + e.getS3Key()
                + " at index: " + e.getStartOffset(), e);
        System.err.println("Failed to transfer the following file part: " + e.getS3Key()
                + " at index: " + e.getStartOffset());
        analyzeFinalCause(e);
    }

    /**
     * Unlike the worker handler, this never walks the cause chain; the part is printed only when
     * both key and index were attached, otherwise the failure appears only in the log.
     */
    private static void handleEncrypterException(UploadEncrypterException e) {
        logger.error("Failed to encrypt the following file part: " + e.getS3Key()
                + " at index: " + e.getIndex(), e);
        if (e.getS3Key() != null && e.getIndex() != null) {
            System.err.println("Failed to encrypt the following file part: " + e.getS3Key()
                    + " at index:" + e.getIndex());
        }
    }

    /**
     * Walks from the given throwable inward through getCause, prints the message for the first one
     * that matches a branch, then returns. Branch order matters: AccessDeniedException and
     * ClosedByInterruptException are both IOExceptions, so they must be tested before the
     * IOException branch or their specific text would never show. When nothing matches, the
     * fallback names the outermost exception, not the root cause.
     */
    private static void analyzeFinalCause(Throwable e) {
        Throwable t = e;
        logger.error(e.getMessage(), e);
        while (t != null) {
            if (t instanceof SnowballClientException) {
                // A client exception whose own chain holds an SSL handshake failure is reported as
                // a mismatched manifest and unlock code; any other client exception is reported as
                // a connection problem.
                if (hasCause(t, SSLHandshakeException.class)) {
                    System.err.println("The manifest file and unlock code pair you provided " +
                            "don't match the pair created for this job. Confirm that you're " +
                            "using the right manifest file and unlock code combination for this job " +
                            "from the online Snowball management console, and try again.");
                } else {
                    System.err.println("Can't communicate with the Snowball. Confirm the Snowball's IP address and try again.");
                }
                return;
            } else if (t instanceof SnowballServiceException) {
                // VERSION_MISMATCH gets an upgrade hint; every other service error code goes to
                // explainErrorCode.
                if (((SnowballServiceException) t).getErrorCode().equals(Snowball.ErrorCode.VERSION_MISMATCH)) {
                    System.err.println("The version of Snowball client is outdated. Please update your Snowball client and retry.");
                } else {
                    explainErrorCode((SnowballServiceException) t);
                }
                return;
            } else if (t instanceof InterruptedException) {
                System.err.println("Snowball client got interrupted. Retry the last operation. " +
                        "If the problem persists, contact AWS Customer Support.");
                return;
            } else if (t instanceof RequestCheckerException) {
                System.err.println("An internal error occurred with the Snowball client. Retry the last operation. " +
                        "If the problem persists, contact AWS Customer Support.");
                return;
            } else if (t instanceof SnowballUnmarshallException) {
                System.err.println("Couldn't parse the last internal response from the Snowball. Retry the last operation.");
                return;
            } else if (t instanceof RejectedExecutionException) {
                System.err.printf("An internal error occurred with the %s. Retry the last operation. " +
                        "If the problem persists, contact AWS Customer Support.%n", "Snowball client");
                return;
            } else if (t instanceof InvalidSnowballPathException) {
                System.err.println(t.getMessage());
                return;
            } else if (t instanceof ClosedByInterruptException) {
                System.err.println("Snowball client got interrupted. Retry the last operation." +
                        "If the problem persists, contact AWS Customer Support.");
                return;
            } else if (t instanceof AccessDeniedException) {
                System.err.println("Access Denied: " + t.getMessage());
                return;
            } else if (t instanceof ConnectException ||
                    t instanceof InvalidSourceException || t instanceof IOException) {
                //print out the message thrown to user directly
                System.err.println(t.getMessage());
                return;
            }
            // Move one level down; the loop ends when the chain runs out.
            t = t.getCause();
        }

        // Uses the outermost exception's class and message, so a RuntimeException wrapping an
        // unrecognised cause prints RuntimeException followed by a hyphen and its own message.
        System.err.println("Snowball client has encountered an unknown error." +
                " Retry the last operation. If the problem persists, contact AWS Customer Support." +
                " Internal Error Message Begins: " + e.getClass().getSimpleName() + "-" + e.getMessage());
    }

    /**
     * Only MISSING_METADATA has custom text; every other code prints as the code followed by the
     * service's error message.
     */
    private static void explainErrorCode(SnowballServiceException t) {
        switch (t.getErrorCode()) {
            case MISSING_METADATA:
                System.err.println("Failed to read metadata from Snowball.");
                break;
            default:
                System.err.println(t.getErrorCode() + ": " + t.getErrorMessage());
        }
    }

    /**
     * True if t or any of its causes has exactly this class, compared by fully qualified name;
     * subclasses don't count. Example: with t a SnowballClientException wrapping an
     * SSLHandshakeException, the loop steps once and returns true.
     */
    private static boolean hasCause(Throwable t, Class cause) {
        Throwable e = t;
        while (e != null && !e.getClass().getName().equals(cause.getName())) {
            e = e.getCause();
        }
        return e != null;
    }

    /**
     * Set version of the exact-class search: membership uses the runtime Class object itself, so a
     * class matches only if it is in the set by itself, not through a superclass; an empty set or
     * a null t gives false.
     */
    private static boolean hasCause(Throwable t, Set<Class> cause) {
        Throwable e = t;
        while (e != null && !cause.contains(e.getClass())) {
            e = e.getCause();
        }
        return e != null;
    }

}
