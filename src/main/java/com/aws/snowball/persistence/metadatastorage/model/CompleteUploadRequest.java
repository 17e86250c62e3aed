/*
 * Mutable request for completing an upload, with setters that return this for chaining, which
 * toProtobuf turns into a CompleteUpload protobuf message. The upload id is always set; the
 * checksum and the parts list are optional.
 */
package com.aws.snowball.persistence.metadatastorage.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class CompleteUploadRequest {
    private String uploadId;
    private String checksum;
    private List<PartInfo> partInfoList;

    public Snowball.Request.CompleteUpload toProtobuf() {
        Snowball.Request.CompleteUpload.Builder builder = Snowball.Request.CompleteUpload.newBuilder()
                .setUploadId(uploadId);
        // Generated protobuf setters throw on null, so optional values are copied only when
        // present and otherwise stay unset in the message.
        if (checksum != null) {
            builder.setChecksum(checksum);
        }
        // A null list adds no parts; otherwise parts are added in list order, each with its
        // number, size and, if present, its MD5.
        if (partInfoList != null) {
            for (PartInfo partInfo : partInfoList) {
                Snowball.PartInfo.Builder part = Snowball.PartInfo.newBuilder()
                        .setPartNumber(partInfo.getPartNumber())
                        .setSize(partInfo.getSize());
                if (partInfo.getMd5Checksum() != null) {
                    part.setMd5Checksum(partInfo.getMd5Checksum());
                }
                builder.addParts(part);
            }
        }
        return builder.build();
    }
}
