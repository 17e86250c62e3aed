/*
 * Holds a user's identity and display details: an id, a username, given name and surname, and a
 * map from thumbnail size names to thumbnail strings. The getters declare the allowed keys,
 * lengths and character patterns, and the setters store values without checking them. hashCode
 * sums the field hashes, and equals returns true exactly when compareTo finds no field that
 * differs. compareTo checks surname, then the thumbnail map, then id, username and given name, and
 * the first field that differs decides the order.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.MapKeyConstraint;
import com.amazon.coral.annotation.MapValueConstraint;
import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.Map;

/**
 * Information about a user
 */
@Shape
@XmlName("UserMetadata")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class UserMetadata implements Comparable<UserMetadata> {
    /**
     * The users surname
     */
    private String surname;
    /**
     * A map of profile photo thumbnails for allowed dimensions.
     */
    private Map<String, String> profilePhotoThumbnails;
    /**
     * The id of the user
     */
    private String id;
    /**
     * The users username
     */
    private String username;
    /**
     * The users given name
     */
    private String givenName;

    /**
     * The users surname
     */
    @Pattern("[\\u0020-\\u00FF]+")
    @MinLength(1)
    @MaxLength(128)
    public String getSurname() {
        // The pattern accepts only characters from U+0020 (space) to U+00FF, so a surname
        // containing a character above U+00FF fails even when its length is within 1 to 128.
        return this.surname;
    }

    /**
     * The users surname
     */
    public void setSurname(String surname) {
        // No validation happens here; a null or over-long surname is stored as given.
        this.surname = surname;
    }

    /**
     * A map of profile photo thumbnails for allowed dimensions.
     */
    @MapKeyConstraint(@NestedConstraints(
        enumValues = @EnumValues({
            "SMALL",
            "SMALL_HQ",
            "LARGE",
        })
    ))
    @MapValueConstraint(@NestedConstraints(
        minLength = @MinLength(1),
        maxLength = @MaxLength(1024)
    ))
    public Map<String, String> getProfilePhotoThumbnails() {
        // Map keys are limited to SMALL, SMALL_HQ and LARGE, so the map has at most three entries
        // when valid; each value must be 1 to 1024 characters.
        return this.profilePhotoThumbnails;
    }

    /**
     * A map of profile photo thumbnails for allowed dimensions.
     */
    public void setProfilePhotoThumbnails(Map<String, String> profilePhotoThumbnails) {
        // The map is stored by reference, not copied, so a later put or remove on the caller's map
        // changes this object's hash code and how it compares.
        this.profilePhotoThumbnails = profilePhotoThumbnails;
    }

    /**
     * The id of the user
     */
    @Pattern("[&\\w+-.@]+")
    @MinLength(1)
    @MaxLength(256)
    public String getId() {
        // The id and the username share the same pattern and the same 1 to 256 character range.
        return this.id;
    }

    /**
     * The id of the user
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * The users username
     */
    @Pattern("[&\\w+-.@]+")
    @MinLength(1)
    @MaxLength(256)
    public String getUsername() {
        return this.username;
    }

    /**
     * The users username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The users given name
     */
    @Pattern("[\\u0020-\\u00FF]+")
    @MinLength(1)
    @MaxLength(128)
    public String getGivenName() {
        return this.givenName;
    }

    /**
     * The users given name
     */
    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and adds each field's hash code, with null fields adding 0; for example, id
        // "a" (hash 97) alone gives 98.
        int hashCode = 1;
        hashCode += (this.getSurname() == null) ? 0 : this.getSurname().hashCode();
        // By the Map contract, a map's hash code is the sum of its entries' hashes, so two maps
        // with the same entries hash alike whatever their insertion order.
        hashCode += (this.getProfilePhotoThumbnails() == null) ? 0 : this.getProfilePhotoThumbnails().hashCode();
        hashCode += (this.getId() == null) ? 0 : this.getId().hashCode();
        hashCode += (this.getUsername() == null) ? 0 : this.getUsername().hashCode();
        hashCode += (this.getGivenName() == null) ? 0 : this.getGivenName().hashCode();
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance is equal without reading any field.
        if (obj == this) {
            return true;
        }
        // Null and objects of other classes fail instanceof, so they are never equal; subclass
        // instances are compared field by field.
        if (obj instanceof UserMetadata) {
            return compareTo((UserMetadata)obj) == 0;
        }
        return false;
    }

    // Field-by-field comparison; null fields sort first.
    @Override
    public int compareTo(UserMetadata other) {
        // A null argument returns -1, so a non-null object sorts before null.
        if (other == null) {
            return -1;
        }
        // Comparing an instance with itself returns 0 without calling any getter.
        if (other == this) {
            return 0;
        }
        UserMetadata that = other;
        
        {
            // Surname is compared first with String.compareTo, so "Doe" sorts before "Smith"
            // whatever the other fields hold.
            Object thisValue = this.getSurname();
            Object thatValue = that.getSurname();
            // Skips the comparison when both values are null or are the same object.
            if (thisValue != thatValue) {
                if (thisValue == null) {
                    return -1;
                }
                if (thatValue == null) {
                    return 1;
                }
                if (thisValue instanceof Comparable) {
                    int cmp = ((Comparable) thisValue).compareTo(thatValue);
                    if (cmp != 0) {
                        return cmp;
                    }
                } else if (!thisValue.equals(thatValue)) {
                    int thisHashCode = thisValue.hashCode();
                    int thatHashCode = thatValue.hashCode();
                    if (thisHashCode < thatHashCode) {
                        return -1;
                    }
                    if (thisHashCode > thatHashCode) {
                        return 1;
                    }
                }
            }
        }
        
        {
            // A map is ordered by compareTo only if its class implements Comparable; otherwise,
            // maps with the same entries are equal under the Map contract and the next field
            // decides. Unequal maps are ordered by hash code, and a tie in hash codes also passes
            // the decision to the next field.
            Object thisValue = this.getProfilePhotoThumbnails();
            Object thatValue = that.getProfilePhotoThumbnails();
            if (thisValue != thatValue) {
                if (thisValue == null) {
                    return -1;
                }
                if (thatValue == null) {
                    return 1;
                }
                if (thisValue instanceof Comparable) {
                    int cmp = ((Comparable) thisValue).compareTo(thatValue);
                    if (cmp != 0) {
                        return cmp;
                    }
                } else if (!thisValue.equals(thatValue)) {
                    int thisHashCode = thisValue.hashCode();
                    int thatHashCode = thatValue.hashCode();
                    if (thisHashCode < thatHashCode) {
                        return -1;
                    }
                    if (thisHashCode > thatHashCode) {
                        return 1;
                    }
                }
            }
        }
        
        {
            // The id is reached only when the surname and the thumbnail map tied.
            Object thisValue = this.getId();
            Object thatValue = that.getId();
            if (thisValue != thatValue) {
                if (thisValue == null) {
                    return -1;
                }
                if (thatValue == null) {
                    return 1;
                }
                if (thisValue instanceof Comparable) {
                    int cmp = ((Comparable) thisValue).compareTo(thatValue);
                    if (cmp != 0) {
                        return cmp;
                    }
                } else if (!thisValue.equals(thatValue)) {
                    int thisHashCode = thisValue.hashCode();
                    int thatHashCode = thatValue.hashCode();
                    if (thisHashCode < thatHashCode) {
                        return -1;
                    }
                    if (thisHashCode > thatHashCode) {
                        return 1;
                    }
                }
            }
        }
        
        {
            Object thisValue = this.getUsername();
            Object thatValue = that.getUsername();
            if (thisValue != thatValue) {
                if (thisValue == null) {
                    return -1;
                }
                if (thatValue == null) {
                    return 1;
                }
                if (thisValue instanceof Comparable) {
                    int cmp = ((Comparable) thisValue).compareTo(thatValue);
                    if (cmp != 0) {
                        return cmp;
                    }
                } else if (!thisValue.equals(thatValue)) {
                    int thisHashCode = thisValue.hashCode();
                    int thatHashCode = thatValue.hashCode();
                    if (thisHashCode < thatHashCode) {
                        return -1;
                    }
                    if (thisHashCode > thatHashCode) {
                        return 1;
                    }
                }
            }
        }
        
        {
            Object thisValue = this.getGivenName();
            Object thatValue = that.getGivenName();
            if (thisValue != thatValue) {
                // Given name is the last tie-breaker; a null given name sorts before any non-null
                // one.
                if (thisValue == null) {
                    return -1;
                }
                if (thatValue == null) {
                    return 1;
                }
                if (thisValue instanceof Comparable) {
                    int cmp = ((Comparable) thisValue).compareTo(thatValue);
                    if (cmp != 0) {
                        return cmp;
                    }
                } else if (!thisValue.equals(thatValue)) {
                    int thisHashCode = thisValue.hashCode();
                    int thatHashCode = thatValue.hashCode();
                    if (thisHashCode < thatHashCode) {
                        return -1;
                    }
                    if (thisHashCode > thatHashCode) {
                        return 1;
                    }
                }
            }
        }
        // All five fields tied, which equals treats as equality.
        return 0;
    }
}
