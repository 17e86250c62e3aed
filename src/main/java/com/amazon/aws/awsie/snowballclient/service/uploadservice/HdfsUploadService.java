/*
 * Uploads one HDFS source, either a file or a directory tree, to a snowball key by plugging
 * HDFS-backed answers into the upload flow inherited from UploadService. The constructor checks
 * that exactly one hdfs-form source was given and builds a Hadoop Configuration, either from the
 * given resource files or from the source URI. It then logs in through Kerberos when security is
 * enabled, opens the FileSystem kept in srcFS, and checks that the source exists. Every file
 * query, traversePath and each reader made by getFileReader go through that srcFS. For a
 * directory, traversePath lists files recursively, maps each to a key under the target, prepares
 * its object and copies it, sending per-file failures to observers and ExceptionHandler.
 */
package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataRequest;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataResult;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowballclient.event.StoppedTransferEvent;
import com.amazon.aws.awsie.snowballclient.event.TransferFailedEvent;
import com.amazon.aws.awsie.snowballclient.exception.ErrorType;
import com.amazon.aws.awsie.snowballclient.exception.InvalidSnowballPathException;
import com.amazon.aws.awsie.snowballclient.exception.InvalidSourceException;
import com.amazon.aws.awsie.snowballclient.exception.UploadException;
import com.amazon.aws.awsie.snowballclient.exception.handler.ExceptionHandler;
import com.amazon.aws.awsie.snowballclient.request.innerservice.CopySingleFileReaderRequest;
import com.amazon.aws.awsie.snowballclient.request.userservice.SnowballClientUploadRequest;
import com.amazon.aws.awsie.snowballclient.service.HdfsLocalSourceValidator;
import com.amazon.aws.awsie.snowballclient.service.LocalSourcePrecheckRequest;
import com.amazon.aws.awsie.snowballclient.service.LocalSourcePrecheckResult;
import com.amazon.aws.awsie.snowballclient.service.LocalSourceValidator;
import com.amazon.aws.awsie.snowballclient.utility.HDFSPathAnalyzer;
import com.amazon.aws.awsie.snowballclient.utility.SnowballPathAnalyzer;
import com.amazon.aws.awsie.snowballsdk.DirectoryUtilities;
import com.amazon.aws.awsie.snowballsdk.exception.CreateFileException;
import com.amazon.aws.awsie.snowballsdk.model.SnowballObjectMetadata;
import com.amazon.aws.awsie.snowballsdk.service.internalservice.ObjectMetaAndChunkKeyUpdater;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.time.Instant;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.LocalFileSystem;
import org.apache.hadoop.fs.LocatedFileStatus;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.RemoteIterator;
import org.apache.hadoop.fs.permission.FsAction;
import org.apache.hadoop.fs.permission.FsPermission;
import org.apache.hadoop.hdfs.DistributedFileSystem;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.log4j.Logger;

public class HdfsUploadService extends UploadService {
    private static final Logger logger = Logger.getLogger(HdfsUploadService.class);
    /**
     * Assigned once, by initializeHDFSMembers during construction, and stays null until then.
     */
    private FileSystem srcFS;
    private Configuration hdfsConf;
    /**
     * Read by initializeHDFSMembers and the login helpers; setHdfsFileSystemAndCredentials can
     * replace it later.
     */
    protected HdfsFileSystemAndCredentials hdfsFileSystemAndCredentials;

    /**
     * Used only by createFileOnSnowball, to create the parent folders of each target key before
     * the file object is prepared.
     */
    private final DirectoryUtilities directoryUtilities;

    /**
     * Constructor
     *
     * @param copyRequest            Instance of SnowballClientUploadRequest,
     *                               which is prepared by SnowballClientUploadCommand class.
     * @param hdfsFileSystemAndCredentials HdfsFileSystemAndCredentials instance containing hdfsFileSystem and creds
     *
     * @throws InvalidSourceException
     * @throws URISyntaxException
     * @throws InvalidSnowballPathException
     * @throws UploadException
     */
    public HdfsUploadService(
            final SnowballClientUploadRequest copyRequest, final HdfsFileSystemAndCredentials hdfsFileSystemAndCredentials)
            throws InvalidSourceException, URISyntaxException, InvalidSnowballPathException, UploadException,
            IOException {
        super(copyRequest);
        // The size check runs before get(0), so an empty source list is rejected with this message
        // instead of an index error.
        if (copyRequest.getSources().size() != 1) {
            throw new InvalidSourceException(
                    "Only one source can be copied to snowball at a time. Received " + copyRequest.getSources().size());
        }
        final String sourceString = copyRequest.getSources().get(0);
        if (!HDFSPathAnalyzer.isHdfsPath(sourceString)) {
            throw new InvalidSourceException("Provided source " + sourceString
                    + " does not match hdfs source format hdfs://host:port/path");
        }
        // srcList always holds exactly this one path-form entry, which getValidator later hands to
        // the validator.
        this.srcList = Collections.singletonList(HDFSPathAnalyzer.getHDFSPath(sourceString));
        this.key =  SnowballPathAnalyzer.getKey(copyRequest.getDestination());

        this.hdfsFileSystemAndCredentials = hdfsFileSystemAndCredentials;
        // Built from client and manifest, which are read here after super(copyRequest) has run.
        this.directoryUtilities = new DirectoryUtilities(this.client, this.manifest);

        // This call must come after hdfsFileSystemAndCredentials is assigned, because
        // initializeHDFSMembers reads it. validateSource must come after this call because it
        // needs the srcFS opened here.
        initializeHDFSMembers(HDFSPathAnalyzer.getURI(sourceString), this.hdfsFileSystemAndCredentials.isSecure(),
                               this.hdfsFileSystemAndCredentials.getHdfsConfigPath());
        validateSource(sourceString);
    }

    /**
     * With no resource paths, the configuration is built from the URI and isSecure. Otherwise it
     * is built only from the listed files, and isSecure is not consulted, so security settings
     * must then come from those files.
     */
    private void initializeHDFSMembers(String uri, boolean isSecure, List<String> hdfsPropPaths) throws IOException, URISyntaxException {
        final boolean areCredentialsProvided = hdfsFileSystemAndCredentials.areCredentialsProvided();

        if (hdfsPropPaths.size() == 0) {
            this.hdfsConf = getConfiguration(uri, isSecure);
        } else {
            this.hdfsConf = new Configuration();
            for (String resource : hdfsPropPaths) {
                this.hdfsConf.addResource(new org.apache.hadoop.fs.Path(resource));
                // If none of the files loaded so far define fs.defaultFS, the source URI is used,
                // so FileSystem.get below opens the cluster named in the source. (Hadoop's own
                // core-default.xml always holds file:///, which does not count.)
                String[] defaultFsSources = this.hdfsConf.getPropertySources("fs.defaultFS");
                if (null == defaultFsSources || "core-default.xml".equals(defaultFsSources[defaultFsSources.length - 1])) {
                    this.hdfsConf.set("fs.defaultFS", uri);
                }
            }
        }
        logConfiguration(this.hdfsConf);
        // Sets the configuration for UserGroupInformation and logs in before FileSystem.get, so
        // the file system is opened after any Kerberos login has been done.
        setUserGroupInformationAndLogin(this.hdfsConf, areCredentialsProvided);
        this.srcFS = FileSystem.get(hdfsConf);
    }

    /**
     * No login is attempted unless the configuration enables security. When it does, a keytab
     * login is used if credentials were provided, and the ticket cache of the current user is used
     * otherwise.
     */
    protected void setUserGroupInformationAndLogin(Configuration conf, boolean areCredentialsProvided) throws IOException {
        // Must precede isSecurityEnabled, which reads the authentication mode from the
        // configuration set here.
        UserGroupInformation.setConfiguration(conf);
        if (UserGroupInformation.isSecurityEnabled()) {
            if (areCredentialsProvided) {
                loginKeytab();
            } else {
                loginTicketCache();
            }
        }
    }

    private void loginKeytab() throws IOException {
        UserGroupInformation.loginUserFromKeytab(hdfsFileSystemAndCredentials.getPrincipal(), hdfsFileSystemAndCredentials.getKeytab());
        // Turns a login that did not end up keytab-based into an IOException naming the principal,
        // which aborts construction.
        if (!UserGroupInformation.isLoginKeytabBased()) {
            throw new IOException("Login failed for the user " + hdfsFileSystemAndCredentials.getPrincipal() + " with the keytab provided");
        }
    }

    private void loginTicketCache() throws IOException {
        final UserGroupInformation ugi = UserGroupInformation.getCurrentUser();
        // Depends on a ticket already present in the cache, for example from a prior kinit, as the
        // error message below tells the user.
        ugi.reloginFromTicketCache();
        if (!UserGroupInformation.isLoginTicketBased()) {
            throw new IOException("Login failed. Login using kinit <username> command and then run Snowball CLI");
        }
    }

    private void logConfiguration(Configuration conf) {
        logger.debug("HDFS Configuration : ");
        // Writes every configuration entry at debug level, one key = value line each.
        Iterator<Map.Entry<String, String>> it = conf.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> val = it.next();
            logger.debug(val.getKey() + " = " + val.getValue());
        }
    }

    /**
     * Runs at the end of the constructor. A missing path is rejected, and a directory is rejected
     * unless the recursive flag is set. A regular file passes either way.
     */
    void validateSource(String source) throws IOException, UploadException {
        Path sourcePath = new Path(source);
        if (!srcFS.exists(sourcePath)) {
            throw new UploadException().withType(ErrorType.NON_EXISTING_SOURCE).withFileName(source);
        }
        if (srcFS.isDirectory(sourcePath) && !ifRecursive) {
            throw new UploadException().withType(ErrorType.COPY_FOLDER_NONRECURSIVE).withFileName(source);
        }
    }

    /**
     * To check if the given file path is a file or not.
     *
     * @param filePath the given file path
     * @return true if the given file path points to a regular file, otherwise false.
     */
    @Override
    protected boolean isFile(String filePath) {
        Path fileHDFSPath = new Path(filePath);
        // As in the other boolean queries below, an IOException is logged and mapped to false, so
        // callers cannot tell an access error from a plain negative answer.
        try {
            return srcFS.isFile(fileHDFSPath);
        } catch (IOException e) {
            logger.error("Exception occurred while accessing the source " + filePath, e);
            return false;
        }
    }

    /**
     * To check if the given file path is a directory or not.
     *
     * @param filePath the given file path
     * @return true if the given file path points to a directory, otherwise false.
     */
    @Override
    public boolean isDirectory(String filePath) {
        Path fileHDFSPath = new Path(filePath);
        try {
            return srcFS.isDirectory(fileHDFSPath);
        } catch (IOException e) {
            logger.error("Exception occurred while accessing the source " + filePath, e);
            return false;
        }
    }

    /**
     * To check if the given Hadoop path is readable by the user or not.
     *
     * @param filePath the given file path
     * @return true if the file is readable, otherwise false.
     */
    @Override
    public boolean isFileReadable(String filePath) {
        try {
            Path sourcePath = new Path(filePath);
            FileStatus status = srcFS.getFileStatus(sourcePath);

            final FsPermission srcFilePermissions = status.getPermission();
            // Returns true if any one of the user, group or other classes grants READ, without
            // checking which class applies to the running user. For example, mode 0004 gives true
            // and 0000 gives false.
            return (srcFilePermissions.getGroupAction().implies(FsAction.READ)
                    || srcFilePermissions.getUserAction().implies(FsAction.READ)
                    || srcFilePermissions.getOtherAction().implies(FsAction.READ));
        }
        catch (IOException e) {
            logger.error("Exception occurred while accessing the source " + filePath, e);
            return false;
        }
    }

    /**
     * Check if the given Hadoop path exists.
     *
     * @param filePath the given file path
     * @return true if the file exists, otherwise false
     */
    @Override
    public boolean isExisting(String filePath) {
        Path fileHDFSPath = new Path(filePath);
        try {
            return srcFS.exists(fileHDFSPath);
        } catch (IOException e) {
            logger.error("Exception occurred while accessing the source " + filePath, e);
            return false;
        }
    }

    /**
     * Get the file name from the given file path. eg. For the input path /foo/test/toyTestImage1.jpg,
     * the command returns toyTestImage1.jpg.
     * @param filePath the given file path
     * @return the file name from the given path
     */
    @Override
    protected String getFileName(String filePath) {
        Path fileHDFSPath = new Path(filePath);
        return fileHDFSPath.getName();
    }

    /**
     * Traverse the regular files from the given start source path.
     * Each regular file found under the given start path is copied
     * to the target path on snowball.
     *
     * @param startSource the given start source path
     * @param targetS3Key the target path on snowball
     * @throws UploadException
     */
    @Override
    public void traversePath(String startSource, String targetS3Key) throws UploadException {
        // Because isDirectory returns false on an access error, an unreachable path also ends up
        // with this message.
        if (!isDirectory(startSource)) {
            throw new UploadException(startSource + " : Expecting a directory, not a file");
        }

        try {
            // With recursive set to true, listFiles yields files only, so empty directories
            // produce no keys on snowball.
            RemoteIterator<LocatedFileStatus> remoteIterator = srcFS.listFiles(new Path(startSource), true);
            while (remoteIterator.hasNext()) {

                String path = null;
                try {
                    Path srcPath = remoteIterator.next().getPath();

                    // Converts the full URI into the same path form as startSource, because
                    // getTargetOnSnowball strips startSource off it by string length.
                    path = HDFSPathAnalyzer.getHDFSPath(srcPath.toString());
                    String newS3Key = getTargetOnSnowball(path, targetS3Key, startSource, srcPath);

                    // Failures while preparing or copying this file are caught inside
                    // createFileOnSnowball, so they do not end the loop here.
                    createFileOnSnowball(newS3Key, path);

                } catch (URISyntaxException e) {
                 // A path that cannot be converted stops the whole traversal, carrying the file
                 // path if one was set before the failure.
                 throw new UploadException(e).withType(ErrorType.DURING_TRAVERSE_LOCAL_FILES).withFileName(path);
                }
            }
        } catch (IOException e) {
            // An IOException from listing or iterating stops the traversal and is reported against
            // startSource.
            throw new UploadException(e).withFileName(startSource);
        }
    }

    /**
     * Assumes path begins with startSource. Example: with startSource /data, path /data/x/y/f.txt
     * and target dst, the prefix is /data/ and the relative path is x/y/f.txt. The folder becomes
     * x/y, and getNewKey then gets dst/x/y. With an empty target and a file directly under
     * startSource, the bare file name is returned.
     */
    public String getTargetOnSnowball(String path, String target, String startSource, Path srcPath) {
        // the file's folder relative to startSource is appended to the target
        String normalizedStartSource = new Path(startSource).toString();
        String prefix = normalizedStartSource;

        // Path.toString drops a trailing slash, so /data/ becomes /data. Adding one slash here
        // makes the substring below also cut the separator. The root path / already ends with a
        // slash.
        if (!normalizedStartSource.equals("/") && !prefix.endsWith("/")) {
            prefix = normalizedStartSource + "/";
        }
        String relativisedPath = path.substring(prefix.length());

        String folderPathWithoutFile = removeSuffix(relativisedPath, srcPath.getName());
        String finalTargetFolderPath = getAppendedPath(target, folderPathWithoutFile);
        if(finalTargetFolderPath.isEmpty()){
            return srcPath.getName();
        }
        return SnowballPathAnalyzer.getNewKey(path, finalTargetFolderPath);
    }

    /**
     * Expects relativisedPath to end with "/" + fileName. Example: x/y/f.txt with f.txt cuts 9 - 5
     * - 1 = 3 characters, leaving x/y. A bare file name gives "".
     */
    private String removeSuffix(String relativisedPath, String fileName){
        if(fileName.equals(relativisedPath)) {
            return "";
        }
        return relativisedPath.substring(0, relativisedPath.length() - fileName.length() - 1);
    }

    private void createFileOnSnowball(String newS3Key, String path) {
        try {
            // Parent folders of the key are created first, stamped with the current time.
            directoryUtilities.createFoldersIfNotExist(getContainerId(), newS3Key, new SnowballObjectMetadata(Instant.now(), null, null));

            StorageObjectDescription fileObjectDescription;
            // Without overwrite, an object already at the key is looked up and its description
            // reused for the copy. Only OBJECT_NOT_FOUND or MISSING_METADATA leads to a fresh
            // object, and any other service error becomes an UploadException caught below.
            if (!ifOverwrite) {
                try {
                    GetObjectMetadataRequest metadataRequest = new GetObjectMetadataRequest();
                    metadataRequest.setBucketId(getContainerId());
                    metadataRequest.setS3Key(newS3Key);
                    GetObjectMetadataResult result = client.getObjectMetadata(metadataRequest);
                    fileObjectDescription = result.getObjectDescription();
                } catch (SnowballServiceException ex) {
                    if (Snowball.ErrorCode.OBJECT_NOT_FOUND == ex.getErrorCode() ||
                            Snowball.ErrorCode.MISSING_METADATA == ex.getErrorCode()) {
                        fileObjectDescription = deleteAndCreate(path, newS3Key);
                    } else {
                        throw new UploadException(ex);
                    }
                }
            } else {
                // With overwrite set, any object at the key is always deleted and recreated, with
                // no lookup first.
                fileObjectDescription = deleteAndCreate(path, newS3Key);
            }
            copyToFile(path, fileObjectDescription);
        } catch (Exception e) {
            // The observer notifications are wrapped separately, so a failing observer cannot keep
            // the original error from reaching ExceptionHandler below.
            try {
                // The failure event carries the source path and the full snowball path, built from
                // the container's bucket name and the target key.
                observers.notify(new TransferFailedEvent(path, SnowballPathAnalyzer.getSnowballPath(manifest.getBucketName(getContainerId()), newS3Key)).withCause(e));
                observers.notify(new StoppedTransferEvent(path));
            } catch (Exception e1) {
                ExceptionHandler.handle(new UploadException("cannot notify observer", e1));
            }
            ExceptionHandler.handle(new UploadException(e).withFileName(newS3Key));
        }
    }

    /**
     * Joins with a single slash unless one already ends the prefix. For example, (dst, x/y) gives
     * dst/x/y, (dst/, x) gives dst/x, and an empty side returns the other side unchanged.
     */
    public String getAppendedPath(String prefix, String suffix){
        if(prefix.equals("")){
            return suffix;
        }
        if(suffix.equals("")){
            return prefix;
        }
        if(prefix.endsWith("/")){
            return prefix + suffix;
        }
        return prefix + "/" + suffix;
    }

    private StorageObjectDescription deleteAndCreate(String src, String s3Key) throws SnowballClientException, SnowballServiceException, CreateFileException {
        // Any object already at the key is removed before the new description is created through
        // the inherited createSnowballObjectDescription.
        this.client.deleteFileIfExists(getContainerId(), s3Key);
        return this.createSnowballObjectDescription(src, s3Key, false, false);
    }


    /**
     * Used only when no configuration files are given. It points fs.defaultFS at the source URI
     * and fixes the hdfs and file scheme implementations.
     */
    private static Configuration getConfiguration(final String uri, final boolean isSecure) {
        org.apache.hadoop.conf.Configuration conf = new org.apache.hadoop.conf.Configuration();

        conf.set("fs.defaultFS", uri);
        conf.set("fs.hdfs.impl", DistributedFileSystem.class.getName());
        conf.set("fs.file.impl", LocalFileSystem.class.getName());

        // When isSecure is set, this turns on Kerberos authentication and authorization and lists
        // the three protection levels for both RPC and data transfer.
        if (isSecure) {
            conf.set("hadoop.security.authentication", "kerberos");
            conf.setBoolean("hadoop.security.authorization", true);
            conf.setStrings("hadoop.rpc.protection", "privacy", "integrity", "authentication");
            conf.setStrings("dfs.data.transfer.protection", "privacy", "integrity", "authentication");
        }

        return conf;
    }


    /**
     * Get the specific file reader with file path info.
     *
     * @param srcFilePath the source file path
     * @param preparer    object preparer
     * @return UploadSingleFileReader SnowballClientPutObject instance which can handle the reading & copying process.
     * The returned UploadSingleFileReader instance, when use get() function, will return file content bytes and metadata for putting object.
     */
    @Override
    protected UploadSingleFileReader getFileReader(String srcFilePath, ObjectMetaAndChunkKeyUpdater preparer, StorageObjectDescription objectDescription) {
        // The File only carries the path string. HdfsUploadSingleFileReader reads its length, time
        // and contents through srcFS using file.getPath.
        File file = new File(srcFilePath);

        final CopySingleFileReaderRequest readerRequest = new CopySingleFileReaderRequest()
            .withFile(file)
            .withThreadPools(threadPools).withClient(client)
            .withEncryptedChunkKeys(preparer.getEncryptedChunkKeys())
            .withManifest(manifest)
            .withObjectDescription(objectDescription)
            .withBufferManager(bufferManager)
            .withIsOverwrite(ifOverwrite)
            .withIsChecksum(ifChecksum)
            .withIsVerbose(isVerbose)
            .withObserver(observers);

        // If the reader's constructor throws an IOException while reading file status, the error
        // is logged and this method returns null.
        HdfsUploadSingleFileReader fileReader = null;
        try {
            fileReader = new HdfsUploadSingleFileReader(readerRequest, srcFS);
        } catch (IOException e) {
            logger.error("Exception occurred while accessing the source " + srcFilePath, e);
        }
        return fileReader;
    }

    @Override
    public long getFileLength(String filePath) {
        try {
            return srcFS.getFileStatus(new Path(filePath)).getLen();
        } catch (IOException e) {
            logger.error("Exception occurred while accessing the source " + filePath, e);
            throw new RuntimeException(e);
        }
    }

    @Override
    protected long getLastModifiedDate(String filePath) {
        try {
            return srcFS.getFileStatus(new Path(filePath)).getModificationTime();
        } catch (IOException e) {
            logger.error("Exception occurred while accessing the source " + filePath, e);
            throw new RuntimeException(e);
        }
    }

    @Override
    protected LocalSourceValidator getValidator(Long freeSpaceOnSnowball) {
        return new HdfsLocalSourceValidator(LocalSourcePrecheckRequest.builder()
                                                .srcList(this.srcList)
                                                .targetKeyOnSnowball(key)
                                                .freeSpaceOnSnowball(freeSpaceOnSnowball)
                                                .speedLog(observers)
                                                .ifRecursive(ifRecursive)
                                                .ifVerbose(isVerbose)
                                                .ifTest(ifTestMode)
                                                .build(), this);
    }

    @Override
    protected void updateSourceList(LocalSourcePrecheckResult validateResult) {
    }

    public FileSystem getSrcFS() {
        return srcFS;
    }

    protected Configuration getHdfsConf() {
        return hdfsConf;
    }

    /**
     * The constructor has already used the earlier value, so a replacement only affects login
     * calls made after it.
     */
    protected void setHdfsFileSystemAndCredentials(HdfsFileSystemAndCredentials hdfsFileSystemAndCredentials) {
        this.hdfsFileSystemAndCredentials = hdfsFileSystemAndCredentials;
    }

}
