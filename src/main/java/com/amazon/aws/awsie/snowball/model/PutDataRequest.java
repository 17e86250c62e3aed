package com.amazon.aws.awsie.snowball.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;

import lombok.Builder;
import lombok.Value;

/**
 * Stores the remaining bytes of data at a device path.
 */
@Value
@Builder
public class PutDataRequest {
    private final String path;
    private final ByteBuffer data;

    /**
     * Reads the data through a duplicate, so the caller's buffer position is left unchanged.
     */
    public Snowball.Request.PutData toProtoBuf() {
        return Snowball.Request.PutData.newBuilder()
                .setPath(path)
                .setData(ByteString.copyFrom(data.duplicate()))
                .build();
    }
}
