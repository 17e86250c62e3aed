/*
 * Rejects a local file larger than 5 TiB with an EXCEED_FILE_SIZE_LIMIT result, while a file at or
 * below the limit passes with a no-error result.
 */
package com.amazon.aws.awsie.snowballclient.service.validations;

import com.amazon.aws.awsie.snowballclient.exception.ErrorType;
import com.amazon.aws.awsie.snowballclient.exception.handler.ErrorMessageUtils;

import java.io.File;
import java.nio.file.Path;

public class FileSizeValidator implements ILocalSourceValidator<Path> {

    @Override
    public LocalSourceValidatorResult validate(Path source) {
        // File.length reports 0 for a missing file, so such a path passes this check.
        File file = source.toFile();
        // 5 TiB size limit
        if (file.length() > 5497558138880L) {
            return new LocalSourceValidatorResult(ErrorType.EXCEED_FILE_SIZE_LIMIT,
                    ErrorMessageUtils.getExceedFileSizeLimit(file));
        }

        return new NoErrorSourceValidatorResult();
    }
}
