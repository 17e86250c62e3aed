/*
 * Rejects a local path that is not a regular file with a NOT_A_REGULAR_FILE result, and passes
 * regular files with a no-error result.
 */
package com.amazon.aws.awsie.snowballclient.service.validations;

import com.amazon.aws.awsie.snowballclient.exception.ErrorType;
import com.amazon.aws.awsie.snowballclient.exception.handler.ErrorMessageUtils;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

public class IsRegularFileValidator implements ILocalSourceValidator<Path> {

    @Override
    public LocalSourceValidatorResult validate(Path source) {
        // NOFOLLOW_LINKS makes a symbolic link fail even when it points at a regular file;
        // directories and missing paths fail too.
        if (!Files.isRegularFile(source, LinkOption.NOFOLLOW_LINKS)) {
            return new LocalSourceValidatorResult(ErrorType.NOT_A_REGULAR_FILE,
                    ErrorMessageUtils.getNotARegularFile(source.toFile()));
        }
        return new NoErrorSourceValidatorResult();
    }
}
