/*
 * Checks the copy command's batch file-count option and throws JCommander's ParameterException
 * when the value lies outside the allowed range, which aborts parsing with the message shown.
 */
package com.amazon.aws.awsie.snowballclient.parser;

import com.beust.jcommander.IValueValidator;
import com.beust.jcommander.ParameterException;

public class BatchFileCountValidator implements IValueValidator<Integer> {

    private static final int BATCH_FILENUM_UPPERLIMIT = 100000;
    private static final int BATCH_FILENUM_LOWERLIMIT = 10;

    @Override
    public void validate(String name, Integer value) throws ParameterException {
        // Both bounds are inclusive because the tests are strict: 10 and 100000 pass, while 9 or
        // 100001 throw.
        if (value > BATCH_FILENUM_UPPERLIMIT || value < BATCH_FILENUM_LOWERLIMIT) {
            throw new ParameterException(String.format("The number of files that can be batched together in a single .snowballarchives file must be between %s and %s files. Use a value within this range, and try again.", BATCH_FILENUM_LOWERLIMIT, BATCH_FILENUM_UPPERLIMIT));
        }
    }
}
