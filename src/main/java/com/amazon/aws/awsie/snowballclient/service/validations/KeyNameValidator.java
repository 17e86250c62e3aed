/*
 * Checks that the object key derived for a local file stays within 933 UTF-8 bytes.
 * SnowballPathAnalyzer builds that key from the source root and target key fixed at construction
 * plus the file being checked. Because of this, one instance can check many files under the same
 * root.
 */
package com.amazon.aws.awsie.snowballclient.service.validations;

import com.amazon.aws.awsie.snowballclient.exception.ErrorType;
import com.amazon.aws.awsie.snowballclient.exception.handler.ErrorMessageUtils;
import com.amazon.aws.awsie.snowballclient.utility.SnowballPathAnalyzer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public class KeyNameValidator implements ILocalSourceValidator<Path> {
    private static final int MAX_KEY_LEN = 933;
    private final String targetKey;
    private final Path localSourceRoot;

    public KeyNameValidator(Path localSourceRoot, String targetKey) {
        this.targetKey = targetKey;
        this.localSourceRoot = localSourceRoot;
    }

    @Override
    public LocalSourceValidatorResult validate(Path source) {
        final String snowballPath = SnowballPathAnalyzer.getS3Key(localSourceRoot, source, targetKey);
        // The limit applies to encoded bytes, so each non-ASCII character counts as two to four
        // bytes.
        final int bytesInS3Key = snowballPath.getBytes(StandardCharsets.UTF_8).length;
        if (bytesInS3Key > MAX_KEY_LEN) {
            return new LocalSourceValidatorResult(ErrorType.KEY_LENGTH_TOO_LONG,
                    ErrorMessageUtils.getKeyLengthTooLong(bytesInS3Key, MAX_KEY_LEN));
        }
        return new NoErrorSourceValidatorResult();
    }
}
