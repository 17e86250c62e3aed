// Stand-in for the device's metadata persistence library (a database client no registry serves); keeps
// real records in memory. See README "SDK".
package com.aws.snowball.persistence.pojo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A stored file: its object ARN and version, the internal path its data lives under, and its
 * parts in order (part n is stored at v{volume}/sv{subvolume}/{internalPath}/n).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SnowballFile {
    private String internalPath;
    private String arn;
    private UUID version;
    private List<PartMetadata> partMetadataList = new ArrayList<>();
}
