/*
 * Holds the target Snowball address and client for a status query. Hand-written fluent setters
 * each return this, so one chained expression can fill both fields.
 */
package com.amazon.aws.awsie.snowballclient.request.userservice;

import com.amazon.aws.awsie.snowball.netty.SnowballClient;

public class SnowballClientStatusRequest {
    private String snowballIp;
    private SnowballClient client;

    /**
     * No null check, so an unset field stays null.
     */
    public SnowballClientStatusRequest withClient(SnowballClient client){
        this.client = client;
        return this;
    }

    public SnowballClientStatusRequest withSnowballIp(String snowballIp){
        this.snowballIp = snowballIp;
        return this;
    }

    public String getSnowballIp(){
        return this.snowballIp;
    }

    public SnowballClient getClient(){
        return this.client;
    }
}
