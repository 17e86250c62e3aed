/*
 * File-system helpers that ManifestStore calls through an instance, so a substitute can be passed
 * to its constructor. readFileContents maps any IOException to CANNOT_READ_MANIFEST,
 * deleteDirectory removes a whole directory tree, and isExists follows symbolic links.
 */
package com.amazon.aws.awsie.snowballsdk.manifest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ManifestStoreUtils {
    private static final Logger log = Logger.getLogger(ManifestStoreUtils.class);

    protected String readFileContents(Path path) throws ManifestStoreException {
        try {
            // readAllLines strips line terminators, so CRLF files come back joined with \n, the
            // final newline is dropped, and an empty file gives an empty string.
            return StringUtils.join(Files.readAllLines(path, StandardCharsets.UTF_8), "\n");
        } catch (IOException e) {
            log.error(String.format("Failed to read manifest data from %s", path), e);
            throw new ManifestStoreException(e).withErrorCode(
                    ManifestStoreException.ErrorCode.CANNOT_READ_MANIFEST).withPath(path);
        }
    }

    protected void deleteDirectory(Path path) throws IOException {
        FileUtils.deleteDirectory(path.toFile());
    }

    protected boolean isExists(Path path) {
        return Files.exists(path);
    }
}
