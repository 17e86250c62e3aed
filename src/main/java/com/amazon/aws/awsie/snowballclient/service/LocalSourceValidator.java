/*
 * Checks local sources before a copy to the Snowball. run() walks each source, accumulates the
 * total size and file count, and then adds space and empty-list errors. For each existing source,
 * the path is normalized, directories are rejected unless -r or -b is given, and
 * Files.walkFileTree drives a visitor. That visitor checks directory keys and runs the per-file
 * validators. All findings go into the single result object, which subclasses share through the
 * protected fields and override the traversal step.
 */
package com.amazon.aws.awsie.snowballclient.service;

import com.amazon.aws.awsie.snowballclient.event.ProgressEvent;
import com.amazon.aws.awsie.snowballclient.exception.ErrorType;
import com.amazon.aws.awsie.snowballclient.logging.Observer;
import com.amazon.aws.awsie.snowballclient.service.validations.CanReadFileValidator;
import com.amazon.aws.awsie.snowballclient.service.validations.FileSizeValidator;
import com.amazon.aws.awsie.snowballclient.service.validations.ILocalSourceValidator;
import com.amazon.aws.awsie.snowballclient.service.validations.IsRegularFileValidator;
import com.amazon.aws.awsie.snowballclient.service.validations.KeyNameValidator;
import com.amazon.aws.awsie.snowballclient.service.validations.LocalPathDotsValidator;
import com.amazon.aws.awsie.snowballclient.service.validations.LocalSourceValidatorResult;
import com.amazon.aws.awsie.snowballclient.service.validations.NormalizedLocalPathResult;
import com.amazon.aws.awsie.snowballclient.service.validations.ValidatorUtility;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.apache.log4j.Logger;

public class LocalSourceValidator {
    private static final Logger log = Logger.getLogger(LocalSourceValidator.class);

    public static final String validPathRegexp = "([a-zA-Z-_\\.:]*";

    /***********************
     * Task related field  *
     ***********************/
    private final List<String> srcList;

    /**
     * Receives per-file progress and failure notices through validatorUtility.
     */
    protected final Observer<ProgressEvent> speedLog;

    private final Long freeSpace;

    /**
     * Shared by the traversal code and subclasses; run() fills in the totals and returns this same
     * object.
     */
    protected final LocalSourcePrecheckResult result;

    private final Boolean ifTest;

    protected final Boolean ifRecursive;

    protected final Boolean ifBatch;

    protected final Boolean ifVerbose;

    /**
     * Running byte total accumulated during traversal and compared against freeSpace in run().
     */
    protected Long totalSize = 0L;

    protected Long totalFileCounts = 0L;

    protected final String targetKeyOnSnowball;

    protected final ValidatorUtility validatorUtility;

    @Inject
    public LocalSourceValidator(@Assisted LocalSourcePrecheckRequest request) {
        this.srcList = request.getSrcList();
        this.speedLog = request.getSpeedLog();
        this.freeSpace = request.getFreeSpaceOnSnowball();
        this.result = new LocalSourcePrecheckResult();
        this.ifTest = request.getIfTest();
        this.ifRecursive = request.getIfRecursive();
        this.ifBatch = request.getIfBatch();
        this.ifVerbose = request.getIfVerbose();
        this.targetKeyOnSnowball = request.getTargetKeyOnSnowball();
        this.validatorUtility=new ValidatorUtility();
    }

    public LocalSourcePrecheckResult run() {
        // Removals made through this iterator change srcList itself.
        ListIterator<String> it = srcList.listIterator();

        preCheckSourcesAndTraverse(it);

        this.result.setTotalSize(totalSize);

        this.result.setTotalFileCounts(totalFileCounts);

        this.result.setFreeSpaceOnSnowball(freeSpace);

        // Declared as List<File> so that the calls below pick the list overload of add; a bare
        // null would be ambiguous between the List and File overloads.
        List<File> dummyObj = null;

        // Skipped in test mode. For example, 100 bytes free and a totalSize of 150 adds
        // NOT_ENOUGH_SPACE with a null file list.
        if (!ifTest && freeSpace < totalSize) {
            this.result.add(ErrorType.NOT_ENOUGH_SPACE, dummyObj);
        }

        // Checked after traversal, so it fires both for an empty input and when every source was
        // removed as missing or as a directory.
        if (srcList.size() == 0) {
            this.result.add(ErrorType.EMPTY_SOURCE_LIST, dummyObj);
        }

        return this.result;
    }

    /**
     * Default traversal for local file-system sources; subclasses replace it and reuse run().
     */
    protected void preCheckSourcesAndTraverse(final ListIterator<String> it) {

        while (it.hasNext()) {
            Path rawPath = Paths.get(it.next());
            if (!rawPath.toFile().exists()) {
                it.remove();
                System.err.println("Cannot locate the specified file(s) or folder(s): " + rawPath.toString());
            } else {
                LocalPathDotsValidator processor = new LocalPathDotsValidator();
                // The cast relies on LocalPathDotsValidator returning a NormalizedLocalPathResult.
                NormalizedLocalPathResult nomalizeResult = (NormalizedLocalPathResult) processor.validate(rawPath);

                if (nomalizeResult.hasErrors()) {
                    // A source rejected here stays in srcList, so it does not count toward
                    // EMPTY_SOURCE_LIST.
                    this.result.add(nomalizeResult.getErrorType(), rawPath.toFile());
                    continue;
                }

                final String curSrc = nomalizeResult.getNormalizedPathStr();

                // Recorded before the directory check, so a directory removed below for lacking -r
                // or -b still appears among the normalized paths.
                this.result.addNormalizedPath(curSrc);

                final File file = new File(curSrc);

                if (!ifRecursive && !ifBatch && file.isDirectory()) {
                    System.err.println(file.getAbsolutePath() + " is a directory (will not be copied). use -r or -b option to recursively copy or batch upload the contents of the directory.");
                    it.remove();
                } else {
                    try {

                        // Built per source because KeyNameValidator is bound to the current root.
                        ArrayList<ILocalSourceValidator<Path>> localSourceValidators = new ArrayList<ILocalSourceValidator<Path>>() {
                            {
                                add(new CanReadFileValidator());
                                add(new FileSizeValidator());
                                add(new IsRegularFileValidator());
                                add(new KeyNameValidator(Paths.get(curSrc), targetKeyOnSnowball));
                            }
                        };

                        // When the start path is a regular file, walkFileTree hands it straight to
                        // visitFile and calls no directory hooks.
                        Files.walkFileTree(file.toPath(), getFileVisitor(localSourceValidators, curSrc, targetKeyOnSnowball));
                    } catch (IOException ex) {
                        // Only exceptions thrown out of walkFileTree land here; per-entry failures
                        // go through visitFileFailed and the walk continues.
                        this.result.add(ErrorType.DURING_TRAVERSE_LOCAL_FILES, file);
                    }
                }
            }
        }
    }

    /**
     * s3Key is the target key prefix. Together with sourceRoot, it lets KeyNameValidator derive
     * each visited path's key.
     */
    private SimpleFileVisitor<Path> getFileVisitor(List<ILocalSourceValidator<Path>> localSourceValidators, final String sourceRoot, final String s3Key) {

        SimpleFileVisitor<Path> fileVisitor = new SimpleFileVisitor<Path>() {

            @Override
            public FileVisitResult preVisitDirectory(Path path, BasicFileAttributes attrs) throws IOException {
                // Directories never reach visitFile, so their keys, the root included, are checked
                // here, while files are key-checked by the validator list.
                LocalSourceValidatorResult keyNameValidationResult = new KeyNameValidator(Paths.get(sourceRoot), s3Key)
                        .validate(path);
                validatorUtility.handleUpdateOfResultAndSpeedLog(keyNameValidationResult, result, speedLog, path.toFile(),path.toString(), ifVerbose,"Invalid Key");
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path path, BasicFileAttributes attributes) {
                //traverse all the validators and check if the file is okay to upload.
                for (ILocalSourceValidator<Path> localSourceValidator : localSourceValidators) {
                    // Every validator runs even after an earlier one fails, so one file can
                    // collect several errors.
                    LocalSourceValidatorResult validatorResult = localSourceValidator.validate(path);
                    validatorUtility.handleUpdateOfResultAndSpeedLog(validatorResult, result, speedLog, path.toFile(),path.toString(), ifVerbose,validatorResult.getErrorMessage());
                }

                // Counted regardless of validation outcome.
                totalSize += path.toFile().length();
                totalFileCounts++;

                validatorUtility.notifyFinishedValidateFileEvent(speedLog);

                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
                // Returning CONTINUE keeps the walk going past an entry that could not be read.
                validatorUtility.visitSourceFailed(file.toFile(), exc, speedLog, ifVerbose);
                result.add(ErrorType.DURING_TRAVERSE_LOCAL_FILES, file.toFile());
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path file, IOException exc) throws IOException {
                // exc is null when the directory's entries were read without error. Unlike
                // visitFileFailed, nothing is added to the result here.
                validatorUtility.visitSourceFailed(file.toFile(), exc, speedLog, ifVerbose);
                return FileVisitResult.CONTINUE;
            }

        };
        return fileVisitor;
    }

}
