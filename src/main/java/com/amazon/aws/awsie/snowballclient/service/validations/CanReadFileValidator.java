/*
 * Checks that a local file can be read, giving a FILE_ACCESS_DENIED result when it cannot and a
 * no-error result otherwise.
 */
package com.amazon.aws.awsie.snowballclient.service.validations;

import com.amazon.aws.awsie.snowballclient.exception.ErrorType;
import com.amazon.aws.awsie.snowballclient.exception.handler.ErrorMessageUtils;

import java.io.File;
import java.nio.file.Path;

public class CanReadFileValidator implements ILocalSourceValidator<Path> {

    @Override
    public LocalSourceValidatorResult validate(Path source) {
        File file = source.toFile();
        // A path that does not exist also fails here, since File.canRead reports false for it.
        if (!file.canRead()) {
            return new LocalSourceValidatorResult(ErrorType.FILE_ACCESS_DENIED,
                    ErrorMessageUtils.getAccessDenied(file));
        }
        return new NoErrorSourceValidatorResult();
    }
}
