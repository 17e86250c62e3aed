/*
 * Checks that SnowballAuthClient.getAccessKey returns an Active key for the named user, with a
 * 20-character id of uppercase letters and digits and a 40-character alphanumeric secret. It also
 * checks that two calls for the same user return different key ids.
 */
package com.amazon.aws.snowball.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.services.identitymanagement.model.AccessKey;
import com.amazonaws.services.identitymanagement.model.CreateAccessKeyRequest;
import org.junit.jupiter.api.Test;

class SnowballAuthClientTest {

    @Test
    void givesANewActiveKeyForTheUser() {
        SnowballAuthClient client = new SnowballAuthClient();
        AccessKey first = client.getAccessKey(new CreateAccessKeyRequest().withUserName("alice"));
        AccessKey second = client.getAccessKey(new CreateAccessKeyRequest().withUserName("alice"));

        assertEquals("alice", first.getUserName());
        assertEquals("Active", first.getStatus());
        assertTrue(first.getAccessKeyId().matches("[A-Z0-9]{20}"), first.getAccessKeyId());
        assertTrue(first.getSecretAccessKey().matches("[A-Za-z0-9]{40}"), first.getSecretAccessKey());
        // Only the key ids are compared; whether the secrets differ is not checked.
        assertNotEquals(first.getAccessKeyId(), second.getAccessKeyId());
    }
}
