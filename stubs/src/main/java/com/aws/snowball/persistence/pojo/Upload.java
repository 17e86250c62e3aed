// Stand-in for the device's metadata persistence library (a database client no registry serves); keeps
// real records in memory. See README "SDK".
package com.aws.snowball.persistence.pojo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A multipart upload in progress; its id is also the internal path its parts are stored under.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Upload {
    private String id;
    private String arn;
}
