/*
 * Uses the HDFS source string itself as the object key and rejects it with KEY_LENGTH_TOO_LONG
 * when its UTF-8 form exceeds 933 bytes.
 */
package com.amazon.aws.awsie.snowballclient.service.validations;

import com.amazon.aws.awsie.snowballclient.exception.ErrorType;
import com.amazon.aws.awsie.snowballclient.exception.handler.ErrorMessageUtils;

import java.nio.charset.StandardCharsets;

public class HdfsKeyNameValidator implements ILocalSourceValidator<String> {
    private static final int MAX_KEY_LEN = 933;

    @Override
    public LocalSourceValidatorResult validate(String source) {
        // Counts bytes, not characters: 400 two-byte characters make 800 bytes and pass, while 500
        // make 1000 and fail.
        final int bytesInS3Key = source.getBytes(StandardCharsets.UTF_8).length;
        if (bytesInS3Key > MAX_KEY_LEN) {
            return new LocalSourceValidatorResult(ErrorType.KEY_LENGTH_TOO_LONG,
                    ErrorMessageUtils.getKeyLengthTooLong(bytesInS3Key, MAX_KEY_LEN));
        }
        return new NoErrorSourceValidatorResult();
    }
}
