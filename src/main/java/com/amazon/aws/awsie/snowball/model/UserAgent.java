package com.amazon.aws.awsie.snowball.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;

import lombok.NonNull;
import lombok.Value;

/**
 * Represents a client application identifier, that can be set as an
 * attribute of a StorageObject.
 */
@Value
public class UserAgent {
    /**
     * The default UserAgent value.
     */
    public static final UserAgent DEFAULT = new UserAgent("DEFAULT");

    /**
     * The user agent string.
     */
    @NonNull
    private final String userAgentAsString;

    /**
     * Creates a UserAgent from a Protocol Buffers representation.
     * If the provided protobuf is {@code null}, the DEFAULT
     * UserAgent is returned.
     *
     * @param userAgent The Protocol Buffers UserAgent.
     * @return A UserAgent.
     */
    public static UserAgent fromProtobuf(final Snowball.UserAgent userAgent)
    {
        // Only a missing protobuf maps to DEFAULT.
        if (userAgent == null)
        {
            return DEFAULT;
        }

        // Protobuf string getters return "" rather than null for an unset field, so this can build
        // an empty UserAgent. StorageObjectDescription.getUserAgent maps that to DEFAULT.
        return new UserAgent(userAgent.getUserAgent());
    }
}
