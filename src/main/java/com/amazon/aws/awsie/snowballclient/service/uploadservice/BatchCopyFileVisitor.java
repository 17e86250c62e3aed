/*
 * Walks a directory tree and hands each regular, readable file to the consumer given at
 * construction, so the caller receives every file it should copy. preVisitDirectory decides which
 * directories are entered and visitFile filters the files. I/O failures raised during the walk are
 * logged, and the walk carries on.
 */
package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.function.Consumer;

import lombok.SneakyThrows;

import org.apache.commons.lang.SystemUtils;
import org.apache.log4j.Logger;

public class BatchCopyFileVisitor extends SimpleFileVisitor<Path> {

    private static final Logger log = Logger.getLogger(BatchCopyFileVisitor.class);

    private Consumer<File> fileConsumer;

    public BatchCopyFileVisitor(Consumer<File> fileConsumer) {
        this.fileConsumer = fileConsumer;
    }

    @Override
    public FileVisitResult preVisitDirectory(Path directoryBeingVisited, BasicFileAttributes attrs) {
        // Because && binds tighter than ||, a subtree is skipped when it is a junction on Windows,
        // or when it is a symbolic link that cannot be read.
        if (SystemUtils.IS_OS_WINDOWS && isJunction(directoryBeingVisited) || Files.isSymbolicLink(directoryBeingVisited) && !Files.isReadable(directoryBeingVisited)) {
            return FileVisitResult.SKIP_SUBTREE;
        }
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(Path path, BasicFileAttributes attrs) {
        File file = path.toFile();

        // Directories, unreadable files and other non-regular entries are passed over silently.
        if (file.isFile() && Files.isReadable(path)) {
            fileConsumer.accept(file);
        }
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFileFailed(java.nio.file.Path path, IOException e) throws IOException {
        // Returning CONTINUE logs the failed entry without ending the walk.
        log.error(e.getMessage(), e);
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult postVisitDirectory(java.nio.file.Path dir, IOException e)
            throws IOException {
        if (e != null) {
            log.error(e.getMessage(), e);
        }
        return FileVisitResult.CONTINUE;
    }

    // A path whose real path differs from its absolute path is treated as a junction
    @SneakyThrows
    private boolean isJunction(Path p) {
        // Because of @SneakyThrows, an IOException from toRealPath leaves this method unchecked.
        Path path = p.toAbsolutePath();
        return path.compareTo(path.toRealPath()) != 0;
    }
}
