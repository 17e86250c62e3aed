/*
 * Applies the same 5 TiB limit as the local size check to HDFS sources, taking the length from
 * HdfsUploadService instead of the local filesystem. A source over the limit yields
 * EXCEED_FILE_SIZE_LIMIT, and any other source yields a no-error result.
 */
package com.amazon.aws.awsie.snowballclient.service.validations;

import com.amazon.aws.awsie.snowballclient.exception.ErrorType;
import com.amazon.aws.awsie.snowballclient.exception.handler.ErrorMessageUtils;
import com.amazon.aws.awsie.snowballclient.service.uploadservice.HdfsUploadService;

import java.io.File;

public class HdfsFileSizeValidator implements ILocalSourceValidator<String> {

    private final HdfsUploadService hdfsUploadService;

    public HdfsFileSizeValidator(final HdfsUploadService hdfsUploadService) {
        this.hdfsUploadService = hdfsUploadService;
    }

    @Override
    public LocalSourceValidatorResult validate(final String source) {
        // 5 TiB size limit
        if (getLength(source) > 5497558138880L) {
            return new LocalSourceValidatorResult(ErrorType.EXCEED_FILE_SIZE_LIMIT,
                    ErrorMessageUtils.getExceedFileSizeLimit(new File(source)));
        }

        return new NoErrorSourceValidatorResult();
    }

    /**
     * Kept apart from validate so the service call is the only place the length comes from.
     */
    long getLength(final String source) {
        return this.hdfsUploadService.getFileLength(source);
    }
}
