/*
 * Walks a directory tree and hands every file larger than fileSizeLimit to largeFileConsumer one
 * by one. Other files are grouped into arrays of up to batchNumLimit entries, each passed to
 * batchFileConsumer with a batch number counting from zero. run lets BatchCopyFileVisitor report
 * files to fileFound, then flushes any partial batch.
 */
package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.apache.log4j.Logger;

public class SmallFileBatcher
{
	private static final Logger log = Logger.getLogger(SmallFileBatcher.class);
	
	private Path  directoryToArchive;
	private int                     batchNumLimit;
	private int                     fileSizeLimit;
	private BiConsumer<Integer, File[]> batchFileConsumer;
	private Consumer<File>          largeFileConsumer;

	private File[]          fileList;
	private int             fileIndex = 0;
	private int             batchCount = 0;

	public SmallFileBatcher(Path dir,
						  int batchNumLimit,
						  int fileSizeLimit,
						  BiConsumer<Integer, File[]> batchFileConsumer, Consumer<File> largeFileConsumer)
	{
		this.directoryToArchive = dir;
		this.batchNumLimit = batchNumLimit;
		this.fileSizeLimit =fileSizeLimit;
		this.batchFileConsumer = batchFileConsumer;
		this.largeFileConsumer = largeFileConsumer;
	}

	public void run() throws IOException
	{
		// A single array is reused for every batch; consumers receive copies, so later files don't
		// overwrite a batch already handed over. batchNumLimit must be at least 1.
		this.fileList = new File[batchNumLimit];
		BatchCopyFileVisitor batchCopyFileVisitor = new BatchCopyFileVisitor(this::fileFound);
		Files.walkFileTree(this.directoryToArchive, batchCopyFileVisitor);

		if (this.fileIndex > 0) {
			// Flushes the last, partly filled batch. An empty walk produces no batch at all.
			batchFileConsumer.accept(this.batchCount++, Arrays.copyOfRange(fileList, 0, fileIndex));
		}
		log.info(batchCount + " parts of snowballarchives been uploaded.");
	}

	private void fileFound(File fileEntry)  {

		// Files over the size limit are handed to the large file consumer
		if (fileEntry.length() > this.fileSizeLimit) {
			largeFileConsumer.accept(fileEntry);
		} else {
			// With batchNumLimit 3, the third file finds fileIndex 2, so 2 + 1 >= 3 holds and a
			// 3-file batch is sent. A file exactly at fileSizeLimit still joins a batch.
			if (fileIndex + 1 >= this.batchNumLimit) {
				// Batch is full: hand it over and start a new one
				this.fileList[fileIndex++] = fileEntry;
				batchFileConsumer.accept(batchCount++, Arrays.copyOfRange(fileList, 0, fileIndex));
				this.fileIndex = 0;
			} else {
				this.fileList[fileIndex++] = fileEntry;
			}
		}
	}
}
