package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Sensitive;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * <p>
 * Represents a DownloadDocumentVersionRequest object.
 * </p>
 */
@Shape
@XmlName("DownloadDocumentVersionRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
@SuppressWarnings("deprecation")
public class DownloadDocumentVersionRequest implements Comparable<DownloadDocumentVersionRequest> {
    /**
     * Fields hold exactly what the setters were given. The annotations on the getters declare the
     * limits, but this class does not enforce them.
     */
    private String documentId;
    private String withAnnotations;
    private String versionId;
    private String authenticationToken;

    /**
     * <p>
     * Gets the value of the documentId field.
     * </p>
     *
     * @return The value of the documentId field.
     */
    @Pattern("[\\w+-.@]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getDocumentId() {
        // Required, 1 to 128 characters from the listed character class.
        return documentId;
    }
    /**
     * <p>
     * Sets the value of the documentId field.
     * </p>
     *
     * @param documentId The new value of the documentId field.
     */
    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /**
     * <p>
     * Gets the value of the withAnnotations field.
     * </p>
     *
     * @return The value of the withAnnotations field.
     */
    @EnumValues({"TRUE", "FALSE"})
    public String getWithAnnotations() {
        // A string limited to "TRUE" or "FALSE" rather than a boolean. It is optional, so null
        // means the caller did not say, and nothing here parses it.
        return withAnnotations;
    }
    /**
     * <p>
     * Sets the value of the withAnnotations field.
     * </p>
     *
     * @param withAnnotations The new value of the withAnnotations field.
     */
    public void setWithAnnotations(String withAnnotations) {
        this.withAnnotations = withAnnotations;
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
        // Same limits as documentId: required, 1 to 128 characters.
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
     * Gets the value of the authenticationToken field.
     * </p>
     *
     * @return The value of the authenticationToken field.
     */
    @Required
    @MinLength(1)
    @MaxLength(2055)
    @Sensitive
    public String getAuthenticationToken() {
        // Required, up to 2055 characters. Although marked @Sensitive, it still feeds hashCode and
        // compareTo, so two requests that differ only in token are unequal.
        return authenticationToken;
    }
    /**
     * <p>
     * Sets the value of the authenticationToken field.
     * </p>
     *
     * @param authenticationToken The new value of the authenticationToken field.
     */
    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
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
        // The hash is the sum of the four field hashes plus 1, with null adding 0. For example,
        // with only withAnnotations set to "TRUE" (hash 2583950), the result is 2583951. Overflow
        // wraps.
        int hashCode = 1;

        hashCode += (this.getDocumentId() == null ? 0 : this.getDocumentId().hashCode());
        hashCode += (this.getWithAnnotations() == null ? 0 : this.getWithAnnotations().hashCode());
        hashCode += (this.getVersionId() == null ? 0 : this.getVersionId().hashCode());
        hashCode += (this.getAuthenticationToken() == null ? 0 : this.getAuthenticationToken().hashCode());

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
        if (o == this) {
            return true;
        } else if (o instanceof DownloadDocumentVersionRequest) {
            // Equal only when compareTo returns 0, which means all four fields match, the token
            // included.
            return compareTo((DownloadDocumentVersionRequest)o) == 0;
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
    public int compareTo(DownloadDocumentVersionRequest other) {
        // A null argument returns -1, placing this request first. A null field, by contrast, sorts
        // before a non-null one below.
        if (other == null) {
            return -1;
        } else if (other == this) {
            return 0;
        } else {
            final int OTHER_BIGGER = -1;
            final int THIS_BIGGER = 1;
            final int EQUAL_SO_FAR = 0;

            DownloadDocumentVersionRequest thatObject = other;
            int retVal;
            Object thisFieldValue;
            Object thatFieldValue;

            // documentId is compared first, so sorting groups requests for the same document
            // together before looking at the flag, version or token.
            thisFieldValue = getDocumentId();
            thatFieldValue = thatObject.getDocumentId();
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

            thisFieldValue = getWithAnnotations();
            thatFieldValue = thatObject.getWithAnnotations();
            if (thisFieldValue != thatFieldValue) {
                // An unset flag sorts before "FALSE", which sorts before "TRUE" in plain string
                // order.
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

            thisFieldValue = getAuthenticationToken();
            thatFieldValue = thatObject.getAuthenticationToken();
            if (thisFieldValue != thatFieldValue) {
                if (thisFieldValue == null) {
                    return OTHER_BIGGER;
                } else if (thatFieldValue == null) {
                    return THIS_BIGGER;
                }

                if (thisFieldValue instanceof Comparable) {
                    Comparable thisFieldValueComparable = (Comparable)thisFieldValue;

                    // String.compareTo can return any negative or positive int, not just -1 or 1.
                    // Callers should test only the sign.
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

            // Every field matched, including the token.
            return EQUAL_SO_FAR;
        }
    }

}
