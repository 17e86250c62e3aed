package com.amazon.aws.awsie.snowball.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;

import lombok.Builder;
import lombok.Value;

/**
 * Checksum of a whole object: the MD5 of its data, or the S3-style multipart MD5.
 */
@Value
@Builder
public class Checksum {

    public enum Type {
        MD5(Snowball.Checksum.Type.MD5),
        MULTIPART_MD5(Snowball.Checksum.Type.MULTIPART_MD5);

        private final Snowball.Checksum.Type snowballType;

        Type(final Snowball.Checksum.Type snowballType) {
            this.snowballType = snowballType;
        }
    }

    private final Type type;
    private final String value;

    public Snowball.Checksum getSnowballChecksum() {
        Snowball.Checksum.Builder builder = Snowball.Checksum.newBuilder();
        if (type != null) {
            builder.setType(type.snowballType);
        }
        if (value != null) {
            builder.setValue(value);
        }
        return builder.build();
    }

    /**
     * Returns null when the protobuf checksum is absent or has neither type nor value.
     */
    public static Checksum fromSnowballChecksum(final Snowball.Checksum checksum) {
        if (checksum == null || (!checksum.hasType() && !checksum.hasValue())) {
            return null;
        }
        return Checksum.builder()
                .type(checksum.getType() == Snowball.Checksum.Type.MULTIPART_MD5 ? Type.MULTIPART_MD5 : Type.MD5)
                .value(checksum.hasValue() ? checksum.getValue() : null)
                .build();
    }
}
