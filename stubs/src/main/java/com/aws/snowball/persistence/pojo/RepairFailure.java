// Stand-in for the device's metadata persistence library (a database client no registry serves); keeps
// real records in memory. See README "SDK".
package com.aws.snowball.persistence.pojo;

import java.util.Date;
import java.util.UUID;

import lombok.Data;

/**
 * A shard of a file that could not be repaired on a node, with the time of the last attempt.
 */
@Data
public class RepairFailure {
    private long volumeId;
    private String internalPath;
    private int shardIndex;
    private String arn;
    private UUID version;
    private String node;
    private Date lastRepair;
}
