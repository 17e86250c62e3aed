/*
 * Checks HDFS sources before a copy to the Snowball. It reuses the base class's run() flow and
 * replaces only the per-source traversal. Each source string is checked for existence and, unless
 * recursion is on, rejected if it is a directory. Surviving sources are listed recursively through
 * the upload service's file system. Every listed file gets a derived target key checked, then read
 * and size validators, and its length added to totalSize. IOExceptions and URI errors are recorded
 * in the shared result and speed log rather than thrown.
 */
package com.amazon.aws.awsie.snowballclient.service;

import com.amazon.aws.awsie.snowballclient.exception.ErrorType;
import com.amazon.aws.awsie.snowballclient.service.uploadservice.HdfsUploadService;
import com.amazon.aws.awsie.snowballclient.service.validations.HdfsCanReadFileValidator;
import com.amazon.aws.awsie.snowballclient.service.validations.HdfsFileSizeValidator;
import com.amazon.aws.awsie.snowballclient.service.validations.HdfsKeyNameValidator;
import com.amazon.aws.awsie.snowballclient.service.validations.ILocalSourceValidator;
import com.amazon.aws.awsie.snowballclient.service.validations.LocalSourceValidatorResult;
import com.amazon.aws.awsie.snowballclient.utility.HDFSPathAnalyzer;
import com.amazon.aws.awsie.snowballclient.utility.SnowballPathAnalyzer;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.ListIterator;

import org.apache.hadoop.fs.LocatedFileStatus;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.RemoteIterator;

public class HdfsLocalSourceValidator extends LocalSourceValidator {
    /**
     * Every existence, directory, length and target-key lookup in this class goes through this
     * service, as does the file system used for listing.
     */
    private final HdfsUploadService hdfsUploadService;

    public HdfsLocalSourceValidator(LocalSourcePrecheckRequest request, HdfsUploadService hdfsUploadService) {
        super(request);
        this.hdfsUploadService=hdfsUploadService;
    }

    @Override
    protected void preCheckSourcesAndTraverse(ListIterator<String> it) {
        while (it.hasNext()) {
            // The string is passed through a Hadoop Path so that the existence check and the later
            // listing both use Hadoop's string form of the source.
            String rawPath = new Path(it.next()).toString();
            if (!hdfsUploadService.isExisting(rawPath)) {
                // Removing through the iterator deletes the entry from the base class's source
                // list, so run() sees the shortened list in its empty-list check.
                it.remove();
                System.err.println("Cannot locate the specified file(s) or folder(s): " + rawPath.toString());
            } else {
                File file = new File(rawPath.toString());
                // Only the -r flag lets a directory through here; ifBatch is not consulted.
                if (!ifRecursive && hdfsUploadService.isDirectory(rawPath.toString())) {
                    System.err.println(file.getAbsolutePath() + " is a directory (will not be copied). use -r option to recursively copy the contents of the directory.");
                    it.remove();
                } else {
                    // Key-name checking is not in this list, because the key has to be derived per
                    // file inside validateHdfsDirectoryStructure.
                    ArrayList<ILocalSourceValidator<String>> localSourceValidators = new ArrayList<ILocalSourceValidator<String>>() {
                        {
                            add(new HdfsCanReadFileValidator(hdfsUploadService));
                            add(new HdfsFileSizeValidator(hdfsUploadService));
                        }
                    };
                    validateHdfsDirectoryStructure(rawPath, localSourceValidators);
                }

            }
        }
    }

    /**
     * Walks every file under startSource. For each one it validates the derived Snowball key and
     * runs the given validators on the HDFS path string, and it then adds the file's length to the
     * shared totalSize.
     */
    private void validateHdfsDirectoryStructure(String startSource, ArrayList<ILocalSourceValidator<String>> localSourceValidators) {

        String path = null;
        Path srcPath = null;
        String newS3Key = null;
        try{
        // listFiles with recursive set to true yields files only, from every subdirectory, and
        // yields the file itself when startSource is a file. An IOException here or from hasNext
        // ends the whole listing and lands in the outer catch.
        RemoteIterator<LocatedFileStatus> remoteIterator = hdfsUploadService.getSrcFS().listFiles(new Path(startSource), true);
        while (remoteIterator.hasNext()) {
            // Reset on each pass so that a failure inside next() is attributed to startSource
            // rather than to the previous file.
            srcPath = null;
            try {
                srcPath = remoteIterator.next().getPath();
                path = HDFSPathAnalyzer.getHDFSPath(srcPath.toString());
            } catch (IOException|URISyntaxException e) {
                File failedFile = new File(srcPath != null ? srcPath.toString() : startSource);
                this.validatorUtility.visitSourceFailed(failedFile,e, this.speedLog,ifVerbose);
                this.result.add(ErrorType.DURING_TRAVERSE_LOCAL_FILES, failedFile);
                // Only this entry is skipped; the listing goes on with the next file.
                continue;
            }
            // If startSource is a single file such as /data/a.txt, its key comes from getNewKey
            // and the target prefix. If it is a directory, the upload service derives the key from
            // the file, the prefix and the root. isDirectory is queried again for every file.
            if (!hdfsUploadService.isDirectory(startSource)) {
                newS3Key = SnowballPathAnalyzer.getNewKey(path, targetKeyOnSnowball);
            } else {
                newS3Key = hdfsUploadService.getTargetOnSnowball(path, targetKeyOnSnowball, startSource, srcPath);
            }
            LocalSourceValidatorResult keyNameValidationResult = new HdfsKeyNameValidator()
                    .validate(newS3Key);
            // A bad key is recorded but does not stop the validators below or the size count.
            this.validatorUtility.handleUpdateOfResultAndSpeedLog(keyNameValidationResult, this.result, this.speedLog, new File(path),path, ifVerbose,"Invalid Key");


            for (ILocalSourceValidator<String> localSourceValidator : localSourceValidators) {

                LocalSourceValidatorResult validatorResult = localSourceValidator.validate(path);
                this.validatorUtility.handleUpdateOfResultAndSpeedLog(validatorResult, this.result, this.speedLog, new File(path),path, ifVerbose,validatorResult.getErrorMessage());

            }
            // The length is added even when a validator failed, so totalSize covers every file
            // whose path resolved.
            this.totalSize += hdfsUploadService.getFileLength(path);
            this.validatorUtility.notifyFinishedValidateFileEvent(this.speedLog);
        }
        }
        catch(IOException e){
            // Reached when listing itself fails, so the whole source is recorded as a single
            // traversal error.
            this.validatorUtility.visitSourceFailed(new File(startSource),e, this.speedLog,ifVerbose);
            this.result.add(ErrorType.DURING_TRAVERSE_LOCAL_FILES, new File(startSource));
        }

}

}
