/*
 * Holds the id of a created object; Gson's @SerializedName maps a JSON field named id onto
 * objectId, and withId sets it in a fluent chain.
 */
package com.amazon.aws.awsie.snowball.model;

import com.google.gson.annotations.SerializedName;

public class CreateObjectResult {
    @SerializedName("id")
    private String objectId;

    public CreateObjectResult withId(final String id) {
        this.objectId = id;
        return this;
    }


    public String getObjectId() {
        return objectId;
    }


    @Override
    public String toString() {
        return "CreateObjectResult{" +
                "objectId='" + objectId + '\'' +
                '}';
    }
}
