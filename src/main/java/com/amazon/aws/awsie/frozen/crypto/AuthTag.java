/*
 * Computes a Base64 HMAC-SHA256 tag over a file's folder flag, size, bucket id, S3 key and id tag,
 * using a key supplied by the caller. The constructor captures the attributes, and generate builds
 * a fresh Mac on each call, so one instance can be tagged under different keys.
 */
package com.amazon.aws.awsie.frozen.crypto;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

/**
 * Builds an HMAC-SHA256 tag over a file's attributes, keyed by its object key.
 */
public class AuthTag {

    private final Logger logger = Logger.getLogger(this.getClass());
    private boolean isFolder;
    private String fileSize;
    private String bucketId;
    private String s3Key;
    private String idTag;

    public AuthTag(boolean isFolder, String fileSize, String bucketId, String s3Key, String idTag) {
        this.isFolder = isFolder;
        this.fileSize = fileSize;
        this.bucketId = bucketId;
        this.s3Key = s3Key;
        this.idTag = idTag;
    }

    public String generate(final byte[] objectKey) {
        Mac sha256HMAC;
        try {
            sha256HMAC = Mac.getInstance("HmacSHA256");
            SecretKey secretKey = new SecretKeySpec(objectKey, "HmacSHA256");
            sha256HMAC.init(secretKey);
        } catch (NoSuchAlgorithmException|InvalidKeyException e) {
            final String errorMsg = "error when generating auth tag";
            logger.error(errorMsg, e);
            throw new RuntimeException(errorMsg, e);
        }

        String isFolderStr = isFolder ? "1" : "0";
        // The fields are joined in this fixed order with no separators and encoded as UTF-8: flag
        // "1" or "0", size, bucket, key, id tag; a null field is joined as the text "null".
        return Base64.toBase64String(sha256HMAC.doFinal((isFolderStr + fileSize + bucketId + s3Key + idTag).getBytes(Charset.forName("UTF8"))));
    }

}
