/*
 * Checks the range the cp command line enforces on its two batch options, accepting each bound and
 * rejecting the value just outside it with a ParameterException.
 */
package com.amazon.aws.awsie.snowballclient.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.beust.jcommander.ParameterException;

import org.junit.jupiter.api.Test;

class CommandLineParserTest {

    private CommandLineParser parse(String option) throws Exception {
        return new CommandLineParser().parseUserCmd(new String[] {"cp", "--batch", option, "/tmp/x", "s3://bucket/dir"});
    }

    @Test
    void batchFileCountIsKeptWithinTenToHundredThousand() throws Exception {
        // 10 and 100000 are kept as given and 9 and 100001 are refused, so both bounds are
        // inclusive.
        assertEquals(10, parse("--batchNumOfFiles=10").getCopyCommand().getBatchNumOfFiles());
        assertEquals(100000, parse("--batchNumOfFiles=100000").getCopyCommand().getBatchNumOfFiles());
        assertThrows(ParameterException.class, () -> parse("--batchNumOfFiles=9"));
        assertThrows(ParameterException.class, () -> parse("--batchNumOfFiles=100001"));
    }

    @Test
    void batchFileSizeIsKeptWithinHundredKbToTenMb() throws Exception {
        // The KB value is returned unchanged, with 100 and 10240 accepted and 99 and 10241
        // refused; 10240 KB is 10 MiB.
        assertEquals(100, parse("--batchFileSizeInKBLimit=100").getCopyCommand().getBatchFileSizeLimit());
        assertEquals(10240, parse("--batchFileSizeInKBLimit=10240").getCopyCommand().getBatchFileSizeLimit());
        assertThrows(ParameterException.class, () -> parse("--batchFileSizeInKBLimit=99"));
        assertThrows(ParameterException.class, () -> parse("--batchFileSizeInKBLimit=10241"));
    }
}
