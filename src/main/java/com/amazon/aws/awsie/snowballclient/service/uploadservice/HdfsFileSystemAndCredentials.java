/*
 * Immutable holder, through Lombok @Value, of HDFS login settings and configuration paths.
 */
package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Value;

@Value
@AllArgsConstructor
public class HdfsFileSystemAndCredentials {
    private final String principal;
    private final String keytab;
    private final boolean isSecure;
    private final List<String> hdfsConfigPath;


    public boolean areCredentialsProvided() {
        // True only when principal and keytab are both non-null and non-empty.
        return principal!= null && keytab != null && !principal.equals("") && !keytab.equals("");
    }

}
