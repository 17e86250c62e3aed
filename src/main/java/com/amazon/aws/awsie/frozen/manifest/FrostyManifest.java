package com.amazon.aws.awsie.frozen.manifest;

import com.amazon.arn.ARN;
import com.amazon.arn.ARNSyntaxException;
import com.google.gson.annotations.Expose;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A class contains all information retrieved from manifest file for further uses.
 */
@Data
@Accessors(chain = true)
@NoArgsConstructor
@AllArgsConstructor
public class FrostyManifest {
    @Expose
    private String jobId;
    @Expose
    private String snowballId;
    @Expose
    private Map<String, String> containerMap;
    @Expose
    private Map<String, String> containerKeyMap;
    @Expose
    private String rootCert;
    @Expose
    private String clientCert;
    @Expose
    private String clientCertKey;
    @Expose
    private ManifestVersion version;

    /**
     * Built only by completeContainerIdContainerKeyIdMap and null until then, so the lookups and
     * addNewContainerAndKeys that use these maps throw NullPointerException if called first.
     */
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private Map<String, List<String>> containerIdContainerKeyIdMap;
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private Map<String, String> containerARNIdMap;

    /**
     * Converts a V1 manifest: bare bucket names become S3 ARNs, and the result is marked V2
     * whatever the source said.
     */
    public FrostyManifest(FrostyManifestV1 frostyManifestV1) throws ManifestParseException {
        this.jobId = frostyManifestV1.getJobId();
        this.snowballId = frostyManifestV1.getSnowballId();
        this.containerMap = frostyManifestV1.getBucketMap();
        this.containerKeyMap = frostyManifestV1.getBucketKeyMap();
        this.rootCert = frostyManifestV1.getRootCert();
        this.clientCert = frostyManifestV1.getClientCert();
        this.clientCertKey = frostyManifestV1.getClientCertKey();
        this.version = ManifestVersion.V2;
        if (this.containerMap == null) {
            this.containerMap = new HashMap<>();
        } else {
            // convert bucket names to full S3 ARNs
            for (Map.Entry<String, String> entry: this.containerMap.entrySet()) {
                try {
                    // Values are replaced in place in the map returned by getBucketMap, so the V1
                    // object now holds ARNs too. For example, mybucket becomes
                    // arn:aws:s3:::mybucket.
                    entry.setValue(new ARN("aws", "s3", null, null, entry.getValue()).toString());
                } catch (ARNSyntaxException e) {
                    // One bad name aborts the whole conversion, and entries already visited stay
                    // converted.
                    throw new ManifestParseException("Invalid ARN string found.", e);
                }
            }
        }
        if (this.containerKeyMap == null) {
            this.containerKeyMap = new HashMap<>();
        }
    }

    /**
     * Complete the mappings constructed from manifest fields
     * For example:
     * <pre><code>
     *     FrostyManifest manifest = new Gson().fromJson(manifestLockerString, FrostyManifest.class).completeContainerIdContainerKeyIdMap();
     *     // Use the constructed map to retrieve objects
     *     List&lt;String&gt; sessionKeys = manifest.getBucketKeyIdList("a-container-id");
     * </code></pre>
     *
     * @return the complete manifest
     */
    @Deprecated
    public FrostyManifest completeBucketIdBucketKeyIdMap() {
        return completeContainerIdContainerKeyIdMap();
    }

    public FrostyManifest completeContainerIdContainerKeyIdMap() {
        // Inverse lookup from ARN to id. Collectors.toMap throws IllegalStateException if two ids
        // share an ARN.
        containerARNIdMap = containerMap.entrySet().stream().collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey));

        containerIdContainerKeyIdMap = new HashMap<>();
        // Assumes key Ids are ordered the same as container Ids.
        List<String> containerKeyIds = new ArrayList<>(containerKeyMap.keySet());
        Set<String> containerIds = containerMap.keySet();
        int cnt = 0;
        // Integer division: any keys left over are not assigned to any container. With 2
        // containers and 5 keys, each gets 2 and the fifth key is unused. An empty containerMap
        // yields 0 instead of dividing by zero.
        int keyNumPerContainer = containerMap.size() == 0 ? 0 : containerKeyMap.size() / containerMap.size();
        for (String containerId : containerIds) {
            containerIdContainerKeyIdMap.put(containerId, new ArrayList<>());
            for (int i = 0; i < keyNumPerContainer; i++) {
                // Keys are interleaved round-robin. With containers A and B and keys k0 to k3, A
                // gets k0 and k2, and B gets k1 and k3.
                containerIdContainerKeyIdMap.get(containerId).add(containerKeyIds.get(containerIds.size() * i + cnt));
            }
            cnt++;
        }
        return this;
    }

    /**
     * Add new containers and their keys to the manifest
     * @param containerArn container's arn which starts "arn:aws:s3:::", e.g., arn:aws:s3:::testcontainer
     * @param containerId container's move_id
     * @param containerKeyIdToKeyMapping new map for all the container keys belong to the new container
     *                              key being keyId, and value being encrypted key
     */
    public void addNewContainerAndKeys(String containerArn,
                                      String containerId,
                                      Map<String, String> containerKeyIdToKeyMapping) {
        // Both checks run before any map is changed, so a rejected call leaves the manifest
        // untouched.
        if (containerARNIdMap.containsKey(containerArn))
            throw new IllegalArgumentException("Container already exists");
        if (containerMap.containsKey(containerId))
            throw new IllegalArgumentException("Container Id already exists");
        containerMap.put(containerId, containerArn);
        containerARNIdMap.put(containerArn, containerId);
        // A key id that already exists is overwritten with the new encrypted key.
        containerKeyMap.putAll(containerKeyIdToKeyMapping);
        containerIdContainerKeyIdMap.put(containerId, new ArrayList<>(containerKeyIdToKeyMapping.keySet()));
    }

    /**
     * Get list of keyIds of given container Id
     *
     * @param containerId container id
     * @return keyId list
     */
    @Deprecated
    public List<String> getBucketKeyIdList(String containerId) {
        return getContainerKeyIdList(containerId);
    }

    public List<String> getContainerKeyIdList(String containerId) {
        return this.containerIdContainerKeyIdMap.get(containerId);
    }

    /**
     * (Deprecated)
     * Get container move_id given a bucket name.
     * Note this method only works for jobs with only 1 associated account.
     * For jobs with multiple associated accounts that also duplicated container names across accounts,
     * this method cannot help you return the correct id.
     * In this case, you need to pass an ARN to {@link #getContainerId(String)} to identify an container in an account.
     *
     * @param bucketName name of the bucket
     * @return container move_id
     */
    @Deprecated
    public String getBucketId(String bucketName) throws ManifestParseException {
        try {
            // Builds the same region-less ARN form the V1 conversion stores, so the lookup
            // matches.
            return getContainerId(new ARN("aws", "s3", null, null, bucketName).toString());
        } catch (ARNSyntaxException e) {
            throw new ManifestParseException("Invalid ARN found:" + e.getMessage(), e);
        }
    }

    /**
     * Get container move_id given container ARN
     *
     * @param containerARN region-invariant container ARN
     * @return container move_id
     */
    public String getContainerId(String containerARN) {
        // Exact string match: the ARN must be in the region-less form stored in containerMap.
        return containerARNIdMap.get(containerARN);
    }

    /**
     * Get name of a container given moveid
     *
     * @param bucketId container move_id
     * @return container name of the container
     */
    @Deprecated
    public String getBucketName(String bucketId) throws ManifestParseException {
        return getContainerName(bucketId);
    }

    /**
     * Get name of a container given move_id
     *
     * @param containerId container move_id
     * @return container name of the container
     */
    public String getContainerName(String containerId) throws ManifestParseException {
        ARN arn = null;
        try {
            arn = ARN.fromString(containerMap.get(containerId));
        } catch (ARNSyntaxException e) {
            throw new ManifestParseException("Invalid ARN found:" + e.getMessage(), e);
        }
        // For glacier the relative id vaults/myvault yields myvault; other vendors return the
        // relative id unchanged.
        if (ContainerPrefixesMap.getContainerNamePrefixes().containsKey(arn.getVendor())) {
            return arn.getRelativeId().substring(ContainerPrefixesMap.getContainerNamePrefixes().get(arn.getVendor()).length());
        }
        return arn.getRelativeId();
    }

    /**
     * Get container ARN string from container move_id
     * @param containerId container move_id
     * @return container ARN string
     */
    public String getContainerARNString(String containerId) {
        return containerMap.get(containerId);
    }

    /**
     * Get key from a container key move_id
     *
     * @param bucketKeyId container key move_id
     * @return the container key
     */
    @Deprecated
    public String getBucketKey(String bucketKeyId) {
        return getContainerKey(bucketKeyId);
    }

    /**
     * Get key from a container key move_id
     *
     * @param containerKeyId container key move_id
     * @return the container key
     */
    public String getContainerKey(String containerKeyId) {
        return containerKeyMap.get(containerKeyId);
    }

    /**
     * Get map from container move_id to container ARN.
     *
     * @return container move_id -> ARN map
     */
    @Deprecated
    public Map<String, String> getBucketMap() {
        return getContainerMap();
    }

    @Deprecated
    public void setBucketMap(Map<String, String> bucketMap) {
        setContainerMap(bucketMap);
    }

    /**
     * Get map from container key move_id to encrypted key
     *
     * @return container key move_id -> encrypted key map
     */
    @Deprecated
    public Map<String, String> getBucketKeyMap() {
        return getContainerKeyMap();
    }

    @Deprecated
    public void setBucketKeyMap(Map<String, String> bucketKeyMap) {
        setContainerKeyMap(bucketKeyMap);
    }
}
