/*
 * Maps each compression setting to its protobuf counterpart in both directions, with
 * getProtoBuffType open only to this package.
 */
package com.amazon.aws.awsie.snowball.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;

public enum CompressionType {

    NONE(Snowball.CompressionType.NONE),
    GZIP(Snowball.CompressionType.GZIP),
    ;
    private final Snowball.CompressionType protoBuffType;

    /**
     * The check runs during class initialization, so an unmapped constant stops the enum from
     * loading; the returned constant is discarded, as it may not be assigned yet.
     */
    CompressionType(Snowball.CompressionType protoBuffType) {
        this.protoBuffType = protoBuffType;
        // fails for protobuf types that have no mapping
        fromProtoBuff(protoBuffType);
    }

    public static CompressionType fromProtoBuff(Snowball.CompressionType protoBuffType) {

        switch (protoBuffType) {

            case NONE:
                return NONE;
            case GZIP:
                return GZIP;
            default:
                throw new UnsupportedOperationException("Cannot convert from " +  protoBuffType.name() + " to CompressionType");

        }

    }

    Snowball.CompressionType getProtoBuffType() {
        return protoBuffType;
    }

}
