/*
 * Resolves a local path to its real form without following links and returns it in a
 * NormalizedLocalPathResult, so callers receive the resolved string. If resolution throws an
 * IOException, the result carries FILE_ACCESS_DENIED and the unresolved input string instead.
 */
package com.amazon.aws.awsie.snowballclient.service.validations;

import com.amazon.aws.awsie.snowballclient.exception.ErrorType;
import com.amazon.aws.awsie.snowballclient.exception.handler.ErrorMessageUtils;

import java.io.IOException;
import java.nio.file.LinkOption;
import java.nio.file.Path;

public class LocalPathDotsValidator implements ILocalSourceValidator<Path> {

    /**
     * Replace the dot directory in the path, Example: /lsss/aaa/. => /lsss/aaa
     */
    public String preProcessingLocalPaths(final Path path) throws IOException {

        // toRealPath throws IOException for a path that does not exist, and this method passes
        // that on to its caller.
        return path.toRealPath(LinkOption.NOFOLLOW_LINKS).toString();
    }

    @Override
    public LocalSourceValidatorResult validate(Path source) {
        try {
            return new NormalizedLocalPathResult(source.toRealPath(LinkOption.NOFOLLOW_LINKS).toString());
        } catch (IOException e) {
            // Every IOException, including one for a missing path, is reported as access denied.
            return new NormalizedLocalPathResult(
                    ErrorType.FILE_ACCESS_DENIED, ErrorMessageUtils.getAccessDenied(source.toFile()), source.toString());
        }
    }
}
