// Stand-in for the device's metadata persistence library (a database client no registry serves); keeps
// real records in memory. See README "SDK".
package com.aws.snowball.persistence.pojo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Where one part of a file is stored: its volume and subvolume.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PartMetadata {
    private long volumeId;
    private int subVolumeId;
}
