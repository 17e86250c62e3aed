package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.MapKeyConstraint;
import com.amazon.coral.annotation.MapValueConstraint;
import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Sensitive;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.Map;

/**
 * <p>
 * Represents a DocumentVersionMetadata object.
 * </p>
 */
@Shape
@XmlName("DocumentVersionMetadata")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
@SuppressWarnings("deprecation")
public class DocumentVersionMetadata implements Comparable<DocumentVersionMetadata> {
    private String created;
    private String name;
    private String downloadUrl;
    private String pdfPreviewStatus;
    private String modified;
    private String status;
    private String md5;
    private String versionOwnerId;
    private Map<String, String> thumbnailUrlMap;
    private String annotatedVersionTimestamp;
    private Long size;
    private String contentType;
    private User contributor;
    private boolean annotatedVersionAvailable;
    private String versionId;

    /**
     * <p>
     * Gets the value of the created field.
     * </p>
     *
     * @return The value of the created field.
     */
    @Pattern("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}(Z|[\\+\\-][0-9]{2}:[0-9]{2})")
    @Required
    @MinLength(24)
    @MaxLength(24)
    public String getCreated() {
        // The pattern and the fixed length of 24 together allow only the "Z" suffix. Year, month,
        // day, time and milliseconds take 23 characters, so "Z" makes 24, while a "+hh:mm" offset
        // would make 29 and fail @MaxLength.
        return created;
    }
    /**
     * <p>
     * Sets the value of the created field.
     * </p>
     *
     * @param created The new value of the created field.
     */
    public void setCreated(String created) {
        // Stored as given, with no parsing or format check. The value stays a string for hashing
        // and ordering.
        this.created = created;
    }

    /**
     * <p>
     * Gets the value of the name field.
     * </p>
     *
     * @return The value of the name field.
     */
    @Pattern("[\\u0020-\\u202D\\u202F-\\uFFFF]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getName() {
        // Requires at least one character, each at or above U+0020. Tabs, newlines and other
        // controls below that are rejected, as is the single code point U+202E, which the two
        // ranges skip.
        return name;
    }
    /**
     * <p>
     * Sets the value of the name field.
     * </p>
     *
     * @param name The new value of the name field.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * <p>
     * Gets the value of the downloadUrl field.
     * </p>
     *
     * @return The value of the downloadUrl field.
     */
    @MinLength(1)
    @MaxLength(1024)
    @Sensitive
    public String getDownloadUrl() {
        return downloadUrl;
    }
    /**
     * <p>
     * Sets the value of the downloadUrl field.
     * </p>
     *
     * @param downloadUrl The new value of the downloadUrl field.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * <p>
     * Gets the value of the pdfPreviewStatus field.
     * </p>
     *
     * @return The value of the pdfPreviewStatus field.
     */
    @EnumValues({"PENDING", "ACTIVE", "FAILED", "UNSUPPORTED"})
    @Required
    public String getPdfPreviewStatus() {
        // Declared as a String rather than an enum, so any value can be stored. Only PENDING,
        // ACTIVE, FAILED and UNSUPPORTED are listed as valid.
        return pdfPreviewStatus;
    }
    /**
     * <p>
     * Sets the value of the pdfPreviewStatus field.
     * </p>
     *
     * @param pdfPreviewStatus The new value of the pdfPreviewStatus field.
     */
    public void setPdfPreviewStatus(String pdfPreviewStatus) {
        this.pdfPreviewStatus = pdfPreviewStatus;
    }

    /**
     * <p>
     * Gets the value of the modified field.
     * </p>
     *
     * @return The value of the modified field.
     */
    @Pattern("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}(Z|[\\+\\-][0-9]{2}:[0-9]{2})")
    @Required
    @MinLength(24)
    @MaxLength(24)
    public String getModified() {
        // Same rule as created: exactly 24 characters, which leaves only the "Z" form of the
        // pattern.
        return modified;
    }
    /**
     * <p>
     * Sets the value of the modified field.
     * </p>
     *
     * @param modified The new value of the modified field.
     */
    public void setModified(String modified) {
        this.modified = modified;
    }

    /**
     * <p>
     * Gets the value of the status field.
     * </p>
     *
     * @return The value of the status field.
     */
    @EnumValues({"INITIALIZED", "ACTIVE"})
    @Required
    public String getStatus() {
        // Only INITIALIZED and ACTIVE are listed. As with the preview status, the setter accepts
        // any string.
        return status;
    }
    /**
     * <p>
     * Sets the value of the status field.
     * </p>
     *
     * @param status The new value of the status field.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * <p>
     * Gets the value of the md5 field.
     * </p>
     *
     * @return The value of the md5 field.
     */
    @Pattern("[&\\w+-.@]+")
    @MinLength(0)
    @MaxLength(128)
    public String getMd5() {
        // Optional. When present it is at most 128 characters drawn from the listed character
        // class.
        return md5;
    }
    /**
     * <p>
     * Sets the value of the md5 field.
     * </p>
     *
     * @param md5 The new value of the md5 field.
     */
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * <p>
     * Gets the value of the versionOwnerId field.
     * </p>
     *
     * @return The value of the versionOwnerId field.
     */
    @Pattern("[&\\w+-.@]+")
    @MinLength(1)
    @MaxLength(256)
    public String getVersionOwnerId() {
        // Optional, at most 256 characters. This is twice the limit on versionId.
        return versionOwnerId;
    }
    /**
     * <p>
     * Sets the value of the versionOwnerId field.
     * </p>
     *
     * @param versionOwnerId The new value of the versionOwnerId field.
     */
    public void setVersionOwnerId(String versionOwnerId) {
        this.versionOwnerId = versionOwnerId;
    }

    /**
     * <p>
     * Gets the value of the thumbnailUrlMap field.
     * </p>
     *
     * @return The value of the thumbnailUrlMap field.
     */
    @MapKeyConstraint(@NestedConstraints(enumValues=@EnumValues({"SMALL", "SMALL_HQ", "LARGE"})))
    @MapValueConstraint(@NestedConstraints(minLength=@MinLength(1),maxLength=@MaxLength(1024)))
    public Map<String, String> getThumbnailUrlMap() {
        // Returns the stored map itself. Changing its entries changes this object's hashCode and
        // its result in equals and compareTo.
        return thumbnailUrlMap;
    }
    /**
     * <p>
     * Sets the value of the thumbnailUrlMap field.
     * </p>
     *
     * @param thumbnailUrlMap The new value of the thumbnailUrlMap field.
     */
    public void setThumbnailUrlMap(Map<String, String> thumbnailUrlMap) {
        // Keeps the caller's map reference. Later changes the caller makes to that map show up
        // here. Keys are limited to SMALL, SMALL_HQ and LARGE, so a valid map has at most three
        // entries.
        this.thumbnailUrlMap = thumbnailUrlMap;
    }

    /**
     * <p>
     * Gets the value of the annotatedVersionTimestamp field.
     * </p>
     *
     * @return The value of the annotatedVersionTimestamp field.
     */
    @Pattern("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}(Z|[\\+\\-][0-9]{2}:[0-9]{2})")
    @MinLength(24)
    @MaxLength(24)
    public String getAnnotatedVersionTimestamp() {
        // Optional. When set, the same 24-character rule as created applies.
        return annotatedVersionTimestamp;
    }
    /**
     * <p>
     * Sets the value of the annotatedVersionTimestamp field.
     * </p>
     *
     * @param annotatedVersionTimestamp The new value of the annotatedVersionTimestamp field.
     */
    public void setAnnotatedVersionTimestamp(String annotatedVersionTimestamp) {
        this.annotatedVersionTimestamp = annotatedVersionTimestamp;
    }

    /**
     * <p>
     * Gets the value of the size field.
     * </p>
     *
     * @return The value of the size field.
     */
    public Long getSize() {
        // A boxed Long, so null means unset and is distinct from a size of 0 in both hashCode and
        // compareTo.
        return size;
    }
    /**
     * <p>
     * Sets the value of the size field.
     * </p>
     *
     * @param size The new value of the size field.
     */
    public void setSize(Long size) {
        this.size = size;
    }

    /**
     * <p>
     * Gets the value of the contentType field.
     * </p>
     *
     * @return The value of the contentType field.
     */
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getContentType() {
        return contentType;
    }
    /**
     * <p>
     * Sets the value of the contentType field.
     * </p>
     *
     * @param contentType The new value of the contentType field.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * <p>
     * Gets the value of the contributor field.
     * </p>
     *
     * @return The value of the contributor field.
     */
    public User getContributor() {
        // Optional. How two contributors compare depends on User's own equals, hashCode and
        // Comparable support.
        return contributor;
    }
    /**
     * <p>
     * Sets the value of the contributor field.
     * </p>
     *
     * @param contributor The new value of the contributor field.
     */
    public void setContributor(User contributor) {
        this.contributor = contributor;
    }

    /**
     * <p>
     * Gets the value of the annotatedVersionAvailable field.
     * </p>
     *
     * @return The value of the annotatedVersionAvailable field.
     */
    public boolean isAnnotatedVersionAvailable() {
        // A primitive, so it is never absent and defaults to false on a new instance.
        return annotatedVersionAvailable;
    }
    /**
     * <p>
     * Sets the value of the annotatedVersionAvailable field.
     * </p>
     *
     * @param annotatedVersionAvailable The new value of the annotatedVersionAvailable field.
     */
    public void setAnnotatedVersionAvailable(boolean annotatedVersionAvailable) {
        this.annotatedVersionAvailable = annotatedVersionAvailable;
    }

    /**
     * <p>
     * Gets the value of the versionId field.
     * </p>
     *
     * @return The value of the versionId field.
     */
    @Pattern("[\\w+-.@]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getVersionId() {
        // Required, at most 128 characters from the listed character class.
        return versionId;
    }
    /**
     * <p>
     * Sets the value of the versionId field.
     * </p>
     *
     * @param versionId The new value of the versionId field.
     */
    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    /**
     * <p>
     * Generates a hash code for this object.
     * <p/>
     * @return A hash code for this object.
     */
    @Override
    @SuppressWarnings("all")
    public int hashCode() {
        // The hash is the sum of the field hashes plus 1, with null adding 0. For example, with
        // only name set to "a" (hash 97) and the flag false, the result is 1 + 97 = 98. Addition
        // wraps silently on int overflow, and field order does not affect the sum.
        int hashCode = 1;

        hashCode += (this.getCreated() == null ? 0 : this.getCreated().hashCode());
        hashCode += (this.getName() == null ? 0 : this.getName().hashCode());
        hashCode += (this.getDownloadUrl() == null ? 0 : this.getDownloadUrl().hashCode());
        hashCode += (this.getPdfPreviewStatus() == null ? 0 : this.getPdfPreviewStatus().hashCode());
        hashCode += (this.getModified() == null ? 0 : this.getModified().hashCode());
        hashCode += (this.getStatus() == null ? 0 : this.getStatus().hashCode());
        hashCode += (this.getMd5() == null ? 0 : this.getMd5().hashCode());
        hashCode += (this.getVersionOwnerId() == null ? 0 : this.getVersionOwnerId().hashCode());
        hashCode += (this.getThumbnailUrlMap() == null ? 0 : this.getThumbnailUrlMap().hashCode());
        hashCode += (this.getAnnotatedVersionTimestamp() == null ? 0 : this.getAnnotatedVersionTimestamp().hashCode());
        hashCode += (this.getSize() == null ? 0 : this.getSize().hashCode());
        hashCode += (this.getContentType() == null ? 0 : this.getContentType().hashCode());
        hashCode += (this.getContributor() == null ? 0 : this.getContributor().hashCode());
        // Adds 1 or 0. This differs from Boolean.hashCode, which returns 1231 or 1237.
        hashCode += (this.isAnnotatedVersionAvailable() ? 1 : 0);
        hashCode += (this.getVersionId() == null ? 0 : this.getVersionId().hashCode());

        return hashCode;
    }

    /**
     * <p>
     * Determines whether the specified object represents the same data as
     * this one.
     * <p/>
     * @param o The object to compare with this one.
     *
     * @return True if the specified object represents the same data
     *         as this one.
     */
    @Override
    @SuppressWarnings({"all", "unchecked"})
    public boolean equals(Object o) {
        // Identity shortcut. It also spares the field-by-field walk in compareTo.
        if (o == this) {
            return true;
        } else if (o instanceof DocumentVersionMetadata) {
            // Equality means compareTo returns 0, so all fifteen fields must match. Because of
            // instanceof, a subclass instance can compare equal to a plain instance.
            return compareTo((DocumentVersionMetadata)o) == 0;
        } else {
            return false;
        }
    }

    /**
     * <p>
     * Compares this object to another.
     * <p/>
     * @param other The object to compare to this object.
     *
     * @return The result of the comparison.
     */
    @Override
    @SuppressWarnings({"all", "unchecked"})
    public int compareTo(DocumentVersionMetadata other) {
        // A null argument returns -1, placing this object before it. Null field values are handled
        // the other way round further down: a null field sorts before a non-null one.
        if (other == null) {
            return -1;
        } else if (other == this) {
            return 0;
        } else {
            final int OTHER_BIGGER = -1;
            final int THIS_BIGGER = 1;
            final int EQUAL_SO_FAR = 0;

            DocumentVersionMetadata thatObject = other;
            int retVal;
            Object thisFieldValue;
            Object thatFieldValue;

            // Fields are compared in declaration order and the first difference decides. That
            // makes created the primary sort key. For two values that both meet the 24-character
            // "Z" form, string order is the same as time order.
            thisFieldValue = getCreated();
            thatFieldValue = thatObject.getCreated();
            // Reference inequality skips the block both when the values are the same instance and
            // when both are null.
            if (thisFieldValue != thatFieldValue) {
                if (thisFieldValue == null) {
                    // A null field on this side sorts first, whatever the other value is.
                    return OTHER_BIGGER;
                } else if (thatFieldValue == null) {
                    return THIS_BIGGER;
                }

                if (thisFieldValue instanceof Comparable) {
                    Comparable thisFieldValueComparable = (Comparable)thisFieldValue;

                    // String.compareTo returns a character or length difference, not just -1 or 1.
                    // For example, "ACTIVE".compareTo("FAILED") is 'A' - 'F' = -5. Callers should
                    // test only the sign.
                    retVal = thisFieldValueComparable.compareTo(thatFieldValue);
                    if (retVal != EQUAL_SO_FAR) {
                        return retVal;
                    }
                } else if (!thisFieldValue.equals(thatFieldValue)) {
                    // Values that do not implement Comparable are ordered by their hash codes.
                    // That order is consistent for a given pair but carries no meaning of its own.
                    int thisHash = thisFieldValue.hashCode();
                    int thatHash = thatFieldValue.hashCode();

                    if (thisHash < thatHash) {
                        return OTHER_BIGGER;
                    } else if (thisHash > thatHash) {
                        return THIS_BIGGER;
                    }
                }
            }

            thisFieldValue = getName();
            thatFieldValue = thatObject.getName();
            if (thisFieldValue != thatFieldValue) {
                if (thisFieldValue == null) {
                    return OTHER_BIGGER;
                } else if (thatFieldValue == null) {
                    return THIS_BIGGER;
                }

                if (thisFieldValue instanceof Comparable) {
                    Comparable thisFieldValueComparable = (Comparable)thisFieldValue;

                    retVal = thisFieldValueComparable.compareTo(thatFieldValue);
                    if (retVal != EQUAL_SO_FAR) {
                        return retVal;
                    }
                } else if (!thisFieldValue.equals(thatFieldValue)) {
                    int thisHash = thisFieldValue.hashCode();
                    int thatHash = thatFieldValue.hashCode();

                    if (thisHash < thatHash) {
                        return OTHER_BIGGER;
                    } else if (thisHash > thatHash) {
                        return THIS_BIGGER;
                    }
                }
            }

            thisFieldValue = getDownloadUrl();
            thatFieldValue = thatObject.getDownloadUrl();
            if (thisFieldValue != thatFieldValue) {
                if (thisFieldValue == null) {
                    return OTHER_BIGGER;
                } else if (thatFieldValue == null) {
                    return THIS_BIGGER;
                }

                if (thisFieldValue instanceof Comparable) {
                    Comparable thisFieldValueComparable = (Comparable)thisFieldValue;

                    retVal = thisFieldValueComparable.compareTo(thatFieldValue);
                    if (retVal != EQUAL_SO_FAR) {
                        return retVal;
                    }
                } else if (!thisFieldValue.equals(thatFieldValue)) {
                    int thisHash = thisFieldValue.hashCode();
                    int thatHash = thatFieldValue.hashCode();

                    if (thisHash < thatHash) {
                        return OTHER_BIGGER;
                    } else if (thisHash > thatHash) {
                        return THIS_BIGGER;
                    }
                }
            }

            // Compared as plain strings, so the order is alphabetical: ACTIVE, FAILED, PENDING,
            // UNSUPPORTED. This is not the order a preview moves through.
            thisFieldValue = getPdfPreviewStatus();
            thatFieldValue = thatObject.getPdfPreviewStatus();
            if (thisFieldValue != thatFieldValue) {
                if (thisFieldValue == null) {
                    return OTHER_BIGGER;
                } else if (thatFieldValue == null) {
                    return THIS_BIGGER;
                }

                if (thisFieldValue instanceof Comparable) {
                    Comparable thisFieldValueComparable = (Comparable)thisFieldValue;

                    retVal = thisFieldValueComparable.compareTo(thatFieldValue);
                    if (retVal != EQUAL_SO_FAR) {
                        return retVal;
                    }
                } else if (!thisFieldValue.equals(thatFieldValue)) {
                    int thisHash = thisFieldValue.hashCode();
                    int thatHash = thatFieldValue.hashCode();

                    if (thisHash < thatHash) {
                        return OTHER_BIGGER;
                    } else if (thisHash > thatHash) {
                        return THIS_BIGGER;
                    }
                }
            }

            thisFieldValue = getModified();
            thatFieldValue = thatObject.getModified();
            if (thisFieldValue != thatFieldValue) {
                if (thisFieldValue == null) {
                    return OTHER_BIGGER;
                } else if (thatFieldValue == null) {
                    return THIS_BIGGER;
                }

                if (thisFieldValue instanceof Comparable) {
                    Comparable thisFieldValueComparable = (Comparable)thisFieldValue;

                    retVal = thisFieldValueComparable.compareTo(thatFieldValue);
                    if (retVal != EQUAL_SO_FAR) {
                        return retVal;
                    }
                } else if (!thisFieldValue.equals(thatFieldValue)) {
                    int thisHash = thisFieldValue.hashCode();
                    int thatHash = thatFieldValue.hashCode();

                    if (thisHash < thatHash) {
                        return OTHER_BIGGER;
                    } else if (thisHash > thatHash) {
                        return THIS_BIGGER;
                    }
                }
            }

            // Alphabetical order puts ACTIVE before INITIALIZED.
            thisFieldValue = getStatus();
            thatFieldValue = thatObject.getStatus();
            if (thisFieldValue != thatFieldValue) {
                if (thisFieldValue == null) {
                    return OTHER_BIGGER;
                } else if (thatFieldValue == null) {
                    return THIS_BIGGER;
                }

                if (thisFieldValue instanceof Comparable) {
                    Comparable thisFieldValueComparable = (Comparable)thisFieldValue;

                    retVal = thisFieldValueComparable.compareTo(thatFieldValue);
                    if (retVal != EQUAL_SO_FAR) {
                        return retVal;
                    }
                } else if (!thisFieldValue.equals(thatFieldValue)) {
                    int thisHash = thisFieldValue.hashCode();
                    int thatHash = thatFieldValue.hashCode();

                    if (thisHash < thatHash) {
                        return OTHER_BIGGER;
                    } else if (thisHash > thatHash) {
                        return THIS_BIGGER;
                    }
                }
            }

            thisFieldValue = getMd5();
            thatFieldValue = thatObject.getMd5();
            if (thisFieldValue != thatFieldValue) {
                if (thisFieldValue == null) {
                    return OTHER_BIGGER;
                } else if (thatFieldValue == null) {
                    return THIS_BIGGER;
                }

                if (thisFieldValue instanceof Comparable) {
                    Comparable thisFieldValueComparable = (Comparable)thisFieldValue;

                    retVal = thisFieldValueComparable.compareTo(thatFieldValue);
                    if (retVal != EQUAL_SO_FAR) {
                        return retVal;
                    }
                } else if (!thisFieldValue.equals(thatFieldValue)) {
                    int thisHash = thisFieldValue.hashCode();
                    int thatHash = thatFieldValue.hashCode();

                    if (thisHash < thatHash) {
                        return OTHER_BIGGER;
                    } else if (thisHash > thatHash) {
                        return THIS_BIGGER;
                    }
                }
            }

            thisFieldValue = getVersionOwnerId();
            thatFieldValue = thatObject.getVersionOwnerId();
            if (thisFieldValue != thatFieldValue) {
                if (thisFieldValue == null) {
                    return OTHER_BIGGER;
                } else if (thatFieldValue == null) {
                    return THIS_BIGGER;
                }

                if (thisFieldValue instanceof Comparable) {
                    Comparable thisFieldValueComparable = (Comparable)thisFieldValue;

                    retVal = thisFieldValueComparable.compareTo(thatFieldValue);
                    if (retVal != EQUAL_SO_FAR) {
                        return retVal;
                    }
                } else if (!thisFieldValue.equals(thatFieldValue)) {
                    int thisHash = thisFieldValue.hashCode();
                    int thatHash = thatFieldValue.hashCode();

                    if (thisHash < thatHash) {
                        return OTHER_BIGGER;
                    } else if (thisHash > thatHash) {
                        return THIS_BIGGER;
                    }
                }
            }

            // Map does not extend Comparable, so for a typical map the result comes from equals
            // and then hash codes, not from its entries in order.
            thisFieldValue = getThumbnailUrlMap();
            thatFieldValue = thatObject.getThumbnailUrlMap();
            if (thisFieldValue != thatFieldValue) {
                if (thisFieldValue == null) {
                    return OTHER_BIGGER;
                } else if (thatFieldValue == null) {
                    return THIS_BIGGER;
                }

                if (thisFieldValue instanceof Comparable) {
                    Comparable thisFieldValueComparable = (Comparable)thisFieldValue;

                    retVal = thisFieldValueComparable.compareTo(thatFieldValue);
                    if (retVal != EQUAL_SO_FAR) {
                        return retVal;
                    }
                } else if (!thisFieldValue.equals(thatFieldValue)) {
                    int thisHash = thisFieldValue.hashCode();
                    int thatHash = thatFieldValue.hashCode();

                    if (thisHash < thatHash) {
                        return OTHER_BIGGER;
                    } else if (thisHash > thatHash) {
                        return THIS_BIGGER;
                    }
                }
            }

            thisFieldValue = getAnnotatedVersionTimestamp();
            thatFieldValue = thatObject.getAnnotatedVersionTimestamp();
            if (thisFieldValue != thatFieldValue) {
                if (thisFieldValue == null) {
                    return OTHER_BIGGER;
                } else if (thatFieldValue == null) {
                    return THIS_BIGGER;
                }

                if (thisFieldValue instanceof Comparable) {
                    Comparable thisFieldValueComparable = (Comparable)thisFieldValue;

                    retVal = thisFieldValueComparable.compareTo(thatFieldValue);
                    if (retVal != EQUAL_SO_FAR) {
                        return retVal;
                    }
                } else if (!thisFieldValue.equals(thatFieldValue)) {
                    int thisHash = thisFieldValue.hashCode();
                    int thatHash = thatFieldValue.hashCode();

                    if (thisHash < thatHash) {
                        return OTHER_BIGGER;
                    } else if (thisHash > thatHash) {
                        return THIS_BIGGER;
                    }
                }
            }

            // Long implements Comparable, so sizes compare numerically. For example, 9 sorts
            // before 10, unlike the string "9" and "10".
            thisFieldValue = getSize();
            thatFieldValue = thatObject.getSize();
            if (thisFieldValue != thatFieldValue) {
                if (thisFieldValue == null) {
                    return OTHER_BIGGER;
                } else if (thatFieldValue == null) {
                    return THIS_BIGGER;
                }

                if (thisFieldValue instanceof Comparable) {
                    Comparable thisFieldValueComparable = (Comparable)thisFieldValue;

                    retVal = thisFieldValueComparable.compareTo(thatFieldValue);
                    if (retVal != EQUAL_SO_FAR) {
                        return retVal;
                    }
                } else if (!thisFieldValue.equals(thatFieldValue)) {
                    int thisHash = thisFieldValue.hashCode();
                    int thatHash = thatFieldValue.hashCode();

                    if (thisHash < thatHash) {
                        return OTHER_BIGGER;
                    } else if (thisHash > thatHash) {
                        return THIS_BIGGER;
                    }
                }
            }

            thisFieldValue = getContentType();
            thatFieldValue = thatObject.getContentType();
            if (thisFieldValue != thatFieldValue) {
                if (thisFieldValue == null) {
                    return OTHER_BIGGER;
                } else if (thatFieldValue == null) {
                    return THIS_BIGGER;
                }

                if (thisFieldValue instanceof Comparable) {
                    Comparable thisFieldValueComparable = (Comparable)thisFieldValue;

                    retVal = thisFieldValueComparable.compareTo(thatFieldValue);
                    if (retVal != EQUAL_SO_FAR) {
                        return retVal;
                    }
                } else if (!thisFieldValue.equals(thatFieldValue)) {
                    int thisHash = thisFieldValue.hashCode();
                    int thatHash = thatFieldValue.hashCode();

                    if (thisHash < thatHash) {
                        return OTHER_BIGGER;
                    } else if (thisHash > thatHash) {
                        return THIS_BIGGER;
                    }
                }
            }

            // If User is Comparable, its compareTo decides here. Otherwise the equals and
            // hash-code path is used.
            thisFieldValue = getContributor();
            thatFieldValue = thatObject.getContributor();
            if (thisFieldValue != thatFieldValue) {
                if (thisFieldValue == null) {
                    return OTHER_BIGGER;
                } else if (thatFieldValue == null) {
                    return THIS_BIGGER;
                }

                if (thisFieldValue instanceof Comparable) {
                    Comparable thisFieldValueComparable = (Comparable)thisFieldValue;

                    retVal = thisFieldValueComparable.compareTo(thatFieldValue);
                    if (retVal != EQUAL_SO_FAR) {
                        return retVal;
                    }
                } else if (!thisFieldValue.equals(thatFieldValue)) {
                    int thisHash = thisFieldValue.hashCode();
                    int thatHash = thatFieldValue.hashCode();

                    if (thisHash < thatHash) {
                        return OTHER_BIGGER;
                    } else if (thisHash > thatHash) {
                        return THIS_BIGGER;
                    }
                }
            }

            // The primitive flag needs no null checks. False sorts before true, matching
            // Boolean.compare.
            if (!isAnnotatedVersionAvailable() && (thatObject.isAnnotatedVersionAvailable())) {
                return OTHER_BIGGER;
            } else if (isAnnotatedVersionAvailable() && (!thatObject.isAnnotatedVersionAvailable())) {
                return THIS_BIGGER;
            }

            // versionId is compared last. Two entries differing only in version id are therefore
            // still ordered by created and the other fields first.
            thisFieldValue = getVersionId();
            thatFieldValue = thatObject.getVersionId();
            if (thisFieldValue != thatFieldValue) {
                if (thisFieldValue == null) {
                    return OTHER_BIGGER;
                } else if (thatFieldValue == null) {
                    return THIS_BIGGER;
                }

                if (thisFieldValue instanceof Comparable) {
                    Comparable thisFieldValueComparable = (Comparable)thisFieldValue;

                    retVal = thisFieldValueComparable.compareTo(thatFieldValue);
                    if (retVal != EQUAL_SO_FAR) {
                        return retVal;
                    }
                } else if (!thisFieldValue.equals(thatFieldValue)) {
                    int thisHash = thisFieldValue.hashCode();
                    int thatHash = thatFieldValue.hashCode();

                    if (thisHash < thatHash) {
                        return OTHER_BIGGER;
                    } else if (thisHash > thatHash) {
                        return THIS_BIGGER;
                    }
                }
            }

            // Every field matched. This is the only path, besides identity, on which equals
            // returns true.
            return EQUAL_SO_FAR;
        }
    }

}
