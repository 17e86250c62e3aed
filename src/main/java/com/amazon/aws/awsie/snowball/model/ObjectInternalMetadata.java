package com.amazon.aws.awsie.snowball.model;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The internal metadata of the object with default values for fields that are not present.
 * The setters return this object so that calls can be chained.
 */
public class ObjectInternalMetadata {
    private static final Logger log = Logger.getLogger(ObjectInternalMetadata.class);

    /**
     * checks whether the object is of multipart. By default isMultipart is TRUE
     */
    private boolean isMultipart = true;
    /**
     * has the compression version of the data. By default cryptoCompressionVersion is LEGACY
     */
    private CryptoCompressionVersion cryptoCompressionVersion = CryptoCompressionVersion.LEGACY;
    /**
     * gives information about user agent. By default userAgent is DEFAULT
     */
    private UserAgent userAgent = UserAgent.DEFAULT;
    /**
     * depicts the class of storage. By default storageClass is null
     */
    private StorageClass storageClass;

    /**
     * depicts the window size of encrypted data. By default it is -1
     */
    private int encryptionWindowSize = -1;

    /**
     * Returns true if encryption window size is specified
     */
    public boolean hasEncryptionWindowSize() {
        // Only a positive size counts as set, so both the default -1 and 0 read as unset.
        return encryptionWindowSize > 0;
    }

    /**
     * Returns a new instance of ObjectInternalMetadata built from the given internal metadata map. Fields missing from
     * the map, or a null map, keep their default values.
     */
    public static ObjectInternalMetadata fromMap(Map<String, String> internalMetadata) {
        ObjectInternalMetadata objectInternalMetadata = new ObjectInternalMetadata();
        if (internalMetadata != null) {
            String isMultipart = internalMetadata.get(InternalMetadataKeys.IS_MULTIPART.getInternalKey());
            // Only the text "false", in any case, clears the flag; a missing value or any other
            // text keeps the default true.
            if (Boolean.FALSE.toString().equalsIgnoreCase(isMultipart)) {
                objectInternalMetadata.setMultipart(false);
            }
            String ccvString = internalMetadata.get(InternalMetadataKeys.CRYPTO_COMPRESSION_VERSION.getInternalKey());
            if (ccvString != null) {
                CryptoCompressionVersion ccv = CryptoCompressionVersion.fromInternalValue(ccvString);
                if (ccv != null) {
                    objectInternalMetadata.setCryptoCompressionVersion(ccv);
                } else {
                    // An unrecognised version is logged and the LEGACY default is kept, so the
                    // rest of the map is still read.
                    log.error("Cannot determine the CryptoCompressionVersion from internal metadata value: " + ccvString);
                }
            }
            String uaString = internalMetadata.get(InternalMetadataKeys.USER_AGENT.getInternalKey());
            if (uaString != null) {
                objectInternalMetadata.setUserAgent(new UserAgent(uaString));
            }

            // This always calls the setter, but a missing or unmatched name gives null, which
            // equals the default. Names match ignoring case.
            StorageClass storageClass = StorageClass.getStorageClassFromString(internalMetadata.get(InternalMetadataKeys.STORAGE_CLASS.getInternalKey()));
            objectInternalMetadata.setStorageClass(storageClass);

            // A key present with a null or non-numeric value makes parseInt throw
            // NumberFormatException, so the whole conversion fails.
            if(internalMetadata.containsKey(InternalMetadataKeys.ENCRYPTION_WINDOW_SIZE.getInternalKey())) {
                objectInternalMetadata.setEncryptionWindowSize(Integer.parseInt(internalMetadata.get(InternalMetadataKeys.ENCRYPTION_WINDOW_SIZE.getInternalKey())));
            }

        }
        return objectInternalMetadata;
    }

    /**
     * Returns the internal metadata map representation of the ObjectInternalMetadata object.
     */
    public Map<String, String> toMap() {
        // Every field but storage class is always written, defaults included. A window size of -1
        // is written as "-1" and reads back as unset.
        Map<String, String> internalMetadata = new HashMap<>();
        internalMetadata.put(InternalMetadataKeys.IS_MULTIPART.getInternalKey(), String.valueOf(isMultipart));
        // The setters accept null, but this dereferences the version and the user agent, so both
        // must be non-null before calling toMap.
        internalMetadata.put(InternalMetadataKeys.CRYPTO_COMPRESSION_VERSION.getInternalKey(), cryptoCompressionVersion.internalValueAsString());
        internalMetadata.put(InternalMetadataKeys.USER_AGENT.getInternalKey(), userAgent.getUserAgentAsString());

        // Storage class is left out when null. name() is written, which getStorageClassFromString
        // matches back on the next fromMap.
        if (storageClass != null) {
            internalMetadata.put(InternalMetadataKeys.STORAGE_CLASS.getInternalKey(), storageClass.name());
        }
        internalMetadata.put(InternalMetadataKeys.ENCRYPTION_WINDOW_SIZE.getInternalKey(), String.valueOf(encryptionWindowSize));

        return internalMetadata;
    }

    /* Returns true if object is multipart. Returns true by default*/
    public boolean isMultipart() {
        return isMultipart;
    }

    /* Returns the crypto compression version of the object. Returns LEGACY by default*/
    public CryptoCompressionVersion getCryptoCompressionVersion() {
        return cryptoCompressionVersion;
    }

    /* Returns the user agent of the object. Returns DEFAULT by default*/
    public UserAgent getUserAgent() {
        return userAgent;
    }

    /* Returns the storage class of the object */
    public StorageClass getStorageClass() {
        return storageClass;
    }

    /**
     * Returns the encryption window size
     */
    public int getEncryptionWindowSize() {
        return encryptionWindowSize;
    }

    /**
     * set the object as multipart or not.
     *
     * @param isMultipart true if object is multipart object
     */
    public ObjectInternalMetadata setMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    /**
     * set the object cryptoCompressionVersion.
     *
     * @param cryptoCompressionVersion Compression Version of the data
     */
    public ObjectInternalMetadata setCryptoCompressionVersion(CryptoCompressionVersion cryptoCompressionVersion) {
        this.cryptoCompressionVersion = cryptoCompressionVersion;
        return this;
    }

    /**
     * set the user agent of the object.
     *
     * @param userAgent Info about user agent.
     */
    public ObjectInternalMetadata setUserAgent(UserAgent userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /**
     * set the storage class of the object.
     *
     * @param storageClass type of storage to be used
     */
    public ObjectInternalMetadata setStorageClass(StorageClass storageClass) {
        this.storageClass = storageClass;
        return this;
    }

    /**
     * Set the encryption window size
     * @param encryptionWindowSize encryption window size
     * @return this object
     */
    public ObjectInternalMetadata setEncryptionWindowSize(int encryptionWindowSize) {
        this.encryptionWindowSize = encryptionWindowSize;
        return this;
    }

    /**
     * All five fields take part. canEqual lets a subclass refuse equality with plain instances,
     * keeping equals symmetric.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ObjectInternalMetadata)) return false;
        final ObjectInternalMetadata other = (ObjectInternalMetadata) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.isMultipart() != other.isMultipart()) return false;
        final Object this$cryptoCompressionVersion = this.getCryptoCompressionVersion();
        final Object other$cryptoCompressionVersion = other.getCryptoCompressionVersion();
        if (this$cryptoCompressionVersion == null ? other$cryptoCompressionVersion != null : !this$cryptoCompressionVersion.equals(other$cryptoCompressionVersion))
            return false;
        final Object this$userAgent = this.getUserAgent();
        final Object other$userAgent = other.getUserAgent();
        if (this$userAgent == null ? other$userAgent != null : !this$userAgent.equals(other$userAgent)) return false;
        final Object this$storageClass = this.getStorageClass();
        final Object other$storageClass = other.getStorageClass();
        if (this$storageClass == null ? other$storageClass != null : !this$storageClass.equals(other$storageClass))
            return false;
        if (this.getEncryptionWindowSize() != other.getEncryptionWindowSize()) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ObjectInternalMetadata;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // This must use the same fields as equals. True adds 79, false 97, null 43, and the window
        // size is added as is.
        result = result * PRIME + (this.isMultipart() ? 79 : 97);
        final Object $cryptoCompressionVersion = this.getCryptoCompressionVersion();
        result = result * PRIME + ($cryptoCompressionVersion == null ? 43 : $cryptoCompressionVersion.hashCode());
        final Object $userAgent = this.getUserAgent();
        result = result * PRIME + ($userAgent == null ? 43 : $userAgent.hashCode());
        final Object $storageClass = this.getStorageClass();
        result = result * PRIME + ($storageClass == null ? 43 : $storageClass.hashCode());
        result = result * PRIME + this.getEncryptionWindowSize();
        return result;
    }

    @Override
    public String toString() {
        return "ObjectInternalMetadata(isMultipart=" + this.isMultipart() + ", cryptoCompressionVersion=" + this.getCryptoCompressionVersion() + ", userAgent=" + this.getUserAgent() + ", storageClass=" + this.getStorageClass() + ", encryptionWindowSize=" + this.getEncryptionWindowSize() + ")";
    }
}
