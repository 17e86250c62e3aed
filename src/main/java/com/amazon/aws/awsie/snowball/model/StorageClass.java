package com.amazon.aws.awsie.snowball.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;

/**
 * Storage classes of an object, each mapped to its Snowball protobuf representation.
 */
public enum StorageClass {
    STANDARD(Snowball.StorageClass.STANDARD),
    STANDARD_IA(Snowball.StorageClass.STANDARD_IA),
    REDUCED_REDUNDANCY(Snowball.StorageClass.REDUCED_REDUNDANCY);

    private final Snowball.StorageClass storageClass;

    /**
     * A null argument makes the switch throw NullPointerException. Any protobuf value not listed
     * maps to null.
     */
    public static StorageClass fromSnowballStorageClassType(Snowball.StorageClass storageClass) {
        switch (storageClass) {
            case STANDARD: return STANDARD;
            case STANDARD_IA: return STANDARD_IA;
            case REDUCED_REDUNDANCY: return REDUCED_REDUNDANCY;
            default: return null;
        }
    }

    StorageClass(final Snowball.StorageClass storageClass) {
        this.storageClass = storageClass;
    }

    /**
     * Returns the Snowball representation of the storage class.
     * @return the Snowball representation of the storage class.
     */
    public Snowball.StorageClass getSnowballStorageClass() {
        return storageClass;
    }

    /**
     * Converts the String representation of the storage Class to the respective storage class enum. It returns null if no matching
     * storage class is found for the String Parameter.
     * @param storageClassString storage class name, matched ignoring case
     * @return the matching storage class, or null
     */
    public static StorageClass getStorageClassFromString(final String storageClassString) {

        // Matches on toString, which is the constant name here. A null or unknown string matches
        // nothing and returns null.
        StorageClass toReturn = null;
        for (final StorageClass storageClassType : StorageClass.values()) {
            if (storageClassType.toString().equalsIgnoreCase(storageClassString)) {
                toReturn = storageClassType;
                break;
            }
        }
        return toReturn;
    }

    /*
     * Returns the Snowball representation of the storage class.
     */
    public Snowball.StorageClass getStorageClass() {
        return storageClass;
    }
}
