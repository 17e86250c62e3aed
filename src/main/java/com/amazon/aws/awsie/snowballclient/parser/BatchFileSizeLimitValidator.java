/*
 * Checks the copy command's batch file-size cutoff, given in kilobytes, and throws JCommander's
 * ParameterException when the value falls outside the allowed range, which aborts the parse.
 */
package com.amazon.aws.awsie.snowballclient.parser;

import com.beust.jcommander.IValueValidator;
import com.beust.jcommander.ParameterException;

public class BatchFileSizeLimitValidator implements IValueValidator<Integer> {

    /**
     * 10 * 1024 = 10240, so accepted values run from 100 to 10240 inclusive; a value of 99 or
     * 10241 throws.
     */
    private static final int BATCH_FILESIZE_UPPERLIMIT = 10 * 1024;
    private static final int BATCH_FILESIZE_LOWERLIMIT = 100;

    @Override
    public void validate(String name, Integer value) throws ParameterException {
        if (value > BATCH_FILESIZE_UPPERLIMIT || value < BATCH_FILESIZE_LOWERLIMIT) {
            throw new ParameterException(String.format("The cut off size for a file to be put into a Snowball archive should be within %s kB and %s kB. Use a value within this range, and try again.", BATCH_FILESIZE_LOWERLIMIT, BATCH_FILESIZE_UPPERLIMIT));
        }

    }
}
