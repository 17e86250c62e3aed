/*
 * Computes an HMAC-SHA256 tag over an object's folder flag, size, bucket, S3 key and id tag, and
 * renders the same fields as text; no setters exist, so both methods see the constructor's values.
 */
package com.amazon.aws.awsie.snowball.model;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import lombok.Builder;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

public class AuthTag {

  private final Logger logger = Logger.getLogger(getClass());

  private boolean isFolder;
  private String fileSize;
  private String bucketId;
  private String s3Key;
  private String idTag;

  @Builder
  public AuthTag(boolean isFolder, String fileSize, String bucketId, String s3Key, String idTag) {
    this.isFolder = isFolder;
    this.fileSize = fileSize;
    this.bucketId = bucketId;
    this.s3Key = s3Key;
    this.idTag = idTag;
  }

  /**
   * Returns the Base64 digest of the fields joined with no separator, e.g. isFolder false,
   * fileSize "10", bucketId "b", s3Key "k", idTag "t" sign the UTF-8 bytes of "010bkt"; a verifier
   * must join them in the same order, and a null field joins as "null".
   */
  public String generate(byte[] objectKey) {

    Mac sha256HMAC;

    try {
      sha256HMAC = Mac.getInstance("HmacSHA256");
      final SecretKey secretKey = new SecretKeySpec(objectKey, "HmacSHA256");
      sha256HMAC.init(secretKey);
    } catch (NoSuchAlgorithmException | InvalidKeyException e) {
      String errorMsg = "error when generating auth tag";
      logger.error(errorMsg, e);
      throw new RuntimeException(errorMsg, e);
    }

    final String isFolderStr = this.isFolder ? "1" : "0";

    return Base64.toBase64String(sha256HMAC.doFinal(
        (isFolderStr + fileSize + bucketId + s3Key + idTag)
            .getBytes(StandardCharsets.UTF_8)));
  }

  /**
   * Lists the same fields as generate plus encryptedObjectKey, which takes no part in the MAC.
   */
  public String getData(final String encryptedObjectKey) {

    final String isFolderStr = this.isFolder ? "1" : "0";

    return "isFolder: " + isFolderStr +
        ", fileSize: " + fileSize +
        ", bucketId: " + bucketId +
        ", s3Key: " + s3Key +
        ", idTag: " + idTag +
        ", encryptedObjectKey: " + encryptedObjectKey;
  }
}
