/*
 * Renders an IAM AccessKey as a credentials-file style profile block under the fixed header
 * snowballEdge, with one key per line.
 */
package com.amazon.aws.awsie.snowball.controller.cli;

import com.amazonaws.services.identitymanagement.model.AccessKey;

public class CredentialFormatter {
    public static final String DEFAULT_PROFILE_NAME = "snowballEdge";

    /**
     * Example output: "[snowballEdge]\naws_access_key_id = <id>\naws_secret_access_key =
     * <secret>\n", ending with a newline.
     */
    public String format(AccessKey accessKey) {
        StringBuilder builder = new StringBuilder();
        builder.append("[").append(DEFAULT_PROFILE_NAME).append("]\n");
        builder.append("aws_access_key_id = ").append(accessKey.getAccessKeyId()).append("\n");
        builder.append("aws_secret_access_key = ").append(accessKey.getSecretAccessKey()).append("\n");
        return builder.toString();
    }
}
