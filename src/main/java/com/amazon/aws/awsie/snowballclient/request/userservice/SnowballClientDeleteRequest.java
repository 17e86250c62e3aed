/*
 * Carries the inputs of a delete operation: a recursion flag, the source paths and the SDK client.
 * A Lombok builder sets them and getters read them.
 */
package com.amazon.aws.awsie.snowballclient.request.userservice;

import com.amazon.aws.awsie.snowballsdk.AmazonSnowballClient;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

import java.util.List;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Getter
public class SnowballClientDeleteRequest {
    /**
     * Boxed, so it stays null rather than false when the builder never sets it.
     */
    private Boolean ifRecursive;
    private List<String> sources;
    private AmazonSnowballClient snowballSdk;
}
