package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import com.amazon.aws.awsie.snowballclient.request.innerservice.CopySingleFileReaderRequest;
import com.amazon.aws.awsie.snowballclient.utility.FileInfo;

import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * Reads a single file from HDFS for upload to snowball.
 */
public class HdfsUploadSingleFileReader extends UploadSingleFileReader {

    private final FileSystem srcFS;

    /**
     * Constructor
     * @param request CopySingleFileReaderRequest instance which contains all the
     *                necessary information for single file copy operation.
     * @param srcFS   the file system the file is read from
     */
    public HdfsUploadSingleFileReader(final CopySingleFileReaderRequest request, final FileSystem srcFS)
            throws IOException {
        super(request);
        this.srcFS = srcFS;
        // file is used only as a path holder. Length and modification time come from HDFS via
        // srcFS, not from the local disk.
        this.fileInfo = FileInfo.builder().fileLength(srcFS.getFileStatus(new Path(file.getPath())).getLen())
                          .fileName(file.toString())
                          .absolutePath(file.getAbsolutePath())
                          .lastModifiedDate(this.srcFS.getFileStatus(new Path(file.getPath())).getModificationTime())
                          .build();
    }

    /**
     * Return a particular Channel that is used for reading data from the file.
     * @return ReadableByteChannel for reading given file.
     * @throws IOException
     */
    @Override
    protected ReadableByteChannel getFileChannel() throws IOException {
        // Each call opens a new HDFS input stream at the start of the file and wraps it as a
        // channel.
        return Channels.newChannel(srcFS.open(new Path(file.getPath())));
    }
}
