/*
 * Checks that an HDFS source path can be read by asking the injected HdfsUploadService. If the
 * service reports it unreadable, the result is FILE_ACCESS_DENIED, with the message built from a
 * java.io.File wrapping the same string. Otherwise the result has no error.
 */
package com.amazon.aws.awsie.snowballclient.service.validations;

import com.amazon.aws.awsie.snowballclient.exception.ErrorType;
import com.amazon.aws.awsie.snowballclient.exception.handler.ErrorMessageUtils;
import com.amazon.aws.awsie.snowballclient.service.uploadservice.HdfsUploadService;

import java.io.File;

public class HdfsCanReadFileValidator implements ILocalSourceValidator<String> {

    private final HdfsUploadService hdfsUploadService;

    public HdfsCanReadFileValidator(final HdfsUploadService hdfsUploadService) {
        this.hdfsUploadService = hdfsUploadService;
    }

    @Override
    public LocalSourceValidatorResult validate(String source) {
        if (!isFileReadable(source)) {
            return new LocalSourceValidatorResult(
                    ErrorType.FILE_ACCESS_DENIED, ErrorMessageUtils.getAccessDenied(new File(source)));
        }
        return new NoErrorSourceValidatorResult();
    }

    /**
     * Kept apart from validate so the service lookup is the single point that can be overridden
     * without touching the result logic.
     */
    boolean isFileReadable(String source) {
        return this.hdfsUploadService.isFileReadable(source);
    }
}
