/*
 * Decides whether an on-disk data path is still referenced by metadata. The third path element is
 * used as the key. If a file with that internal path exists, the path is valid only when it equals
 * the "v<volume>/sv<subvolume>/<internalPath>/<index>" path of one of its parts. Otherwise the
 * path is valid exactly when an upload with that id exists. Persistence errors are rethrown as
 * RuntimeException.
 */
package com.amazon.aws.awsie.snowballsdk.cluster;

import com.aws.snowball.persistence.dao.FileDAO;
import com.aws.snowball.persistence.dao.UploadDAO;
import com.aws.snowball.persistence.exception.SnowballPersistenceException;
import com.aws.snowball.persistence.metadatastorage.SnowballMetadataPersistenceClient;
import com.aws.snowball.persistence.pojo.PartMetadata;
import com.aws.snowball.persistence.pojo.SnowballFile;
import com.aws.snowball.persistence.pojo.Upload;
import com.google.inject.Inject;

import java.nio.file.Paths;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import org.apache.log4j.Logger;

public class PathValidator implements Predicate<String> {
    private static final Logger log = Logger.getLogger(PathValidator.class);
    private static final String FILE_PATH_ON_DISK_FORMAT = "v%d/sv%d/%s/%d";
    /**
     * Together with the end index, selects only path element 2. For example, "v3/sv7/abc/0" yields
     * "abc".
     */
    private static final int INTERNAL_PATH_START_IDX = 2;
    private static final int INTERNAL_PATH_END_IDX = 3;
    @Inject
    @Nullable
    private SnowballMetadataPersistenceClient metadataPersistenceClient;

    private boolean isPathValid(SnowballFile file, String path) {
        List<PartMetadata> metadataParts = file.getPartMetadataList();
        // The part number is the part's position in the list, not a value stored in the metadata.
        // So for "v3/sv7/abc/0" to match, the first part must be on volume 3, subvolume 7.
        int partNumber = 0;
        for (PartMetadata metadata : metadataParts) {
            String pathOnDisk = String.format(FILE_PATH_ON_DISK_FORMAT, metadata.getVolumeId(), metadata.getSubVolumeId(), file.getInternalPath(), partNumber);
            if (path.equals(pathOnDisk)) {
                return true;
            }
            partNumber++;
        }
        return false;
    }

    @Override
    public boolean test(String path) {
        try {
            FileDAO fileDAO = metadataPersistenceClient.getFileDAO();
            UploadDAO uploadDAO = metadataPersistenceClient.getUploadDAO();
            SnowballFile snowballFile = fileDAO.getFileByInternalPath(getUploadId(path));
            if (snowballFile == null) {
                Upload upload = uploadDAO.getById(getUploadId(path));
                return Objects.nonNull(upload);
            }
            return isPathValid(snowballFile, path);
        } catch (SnowballPersistenceException e) {
            log.warn("Unable to retrieve data from cassandra");
            throw new RuntimeException(e);
        }
    }

    private String getUploadId(String path) {
        // Path.subpath throws IllegalArgumentException when the path has fewer than three
        // elements.
        return Paths.get(path).subpath(INTERNAL_PATH_START_IDX, INTERNAL_PATH_END_IDX).toString();
    }

}
