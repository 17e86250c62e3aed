/*
 * Immutable wrapper around one IAM AccessKey; @ConstructorProperties names the constructor
 * argument so bean-aware deserializers can map the accessKey property.
 */
package com.amazon.aws.awsie.snowball.controller.model;

import com.amazonaws.services.identitymanagement.model.AccessKey;

import java.beans.ConstructorProperties;

import lombok.Getter;

@Getter
public class GetCredentialsResult {
    private final AccessKey accessKey;

    /**
     * Throws NullPointerException when built with a null key.
     */
    @Override
    public String toString() {
        return this.accessKey.toString();
    }

    @ConstructorProperties({ "accessKey"})
    public GetCredentialsResult(AccessKey accessKey) {
        this.accessKey = accessKey;
    }
}
