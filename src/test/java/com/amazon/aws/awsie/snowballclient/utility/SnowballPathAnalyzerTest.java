/*
 * Checks SnowballPathAnalyzer with fixed inputs: building a key from a path's last segment and a
 * prefix, refusing a key ending in "..", and picking a Glacier vault ARN by the vault's whole
 * name.
 */
package com.amazon.aws.awsie.snowballclient.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazon.aws.awsie.snowballclient.exception.InvalidSnowballPathException;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SnowballPathAnalyzerTest {

    @Test
    void newKeyIsTheLastSegmentOfTheSourceUnderThePrefix() {
        assertEquals("dir/b.txt", SnowballPathAnalyzer.getNewKey("b.txt", "dir", "/"));
        // With a backslash separator and an empty prefix, the key is the bare file name with no
        // leading separator.
        assertEquals("b.txt", SnowballPathAnalyzer.getNewKey("C:\\d\\b.txt", "", "\\"));
    }

    @Test
    void keyEndingInAParentReferenceIsRefused() {
        assertThrows(InvalidSnowballPathException.class, () -> SnowballPathAnalyzer.getKey("s3://foo/a/.."));
    }

    @Test
    void glacierVaultIsMatchedByItsWholeName() throws Exception {
        String other = "arn:aws:glacier:us-east-1:123456789012:vaults/myvault";
        String vault = "arn:aws:glacier:us-east-1:123456789012:vaults/vault";
        // "myvault" ends with "vault" and is listed first, so a suffix match would return the
        // wrong ARN.
        assertEquals(vault, SnowballPathAnalyzer.getContainerARN("glacier://vault/k", "vault", Arrays.asList(other, vault)));
    }
}
