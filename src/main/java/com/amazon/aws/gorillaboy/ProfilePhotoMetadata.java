/*
 * Carries profile photo details: thumbnail entries keyed by size name, an upload URL and a preview
 * status, each declared @Required by its getter. Setters keep the given references, and the
 * annotations declare the allowed keys, value lengths and status names. hashCode sums the three
 * fields' hashes, equals is compareTo returning 0, and compareTo checks thumbnails, upload URL and
 * status in that order.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.MapKeyConstraint;
import com.amazon.coral.annotation.MapValueConstraint;
import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Sensitive;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.Map;

@Shape
@XmlName("ProfilePhotoMetadata")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class ProfilePhotoMetadata implements Comparable<ProfilePhotoMetadata> {
    /** A map containing the profile photo thumbnails, keyed by "SMALL", "SMALL_HQ" or "LARGE". */
    private Map<String, String> profilePhotoThumbnails;

    /** The URL for uploading the profile photo. */
    private String profilePhotoUploadUrl;

    /** Whether the preview is pending, active, or not available. */
    private String profilePhotoPreviewStatus;

    /**
     * Keys must be one of the three size names and each value must be 1 to 1024 characters. Since
     * keys are limited to three names, a valid map holds at most three entries.
     */
    @Required
    @MapKeyConstraint(@NestedConstraints(enumValues = @EnumValues({"SMALL", "SMALL_HQ", "LARGE"})))
    @MapValueConstraint(@NestedConstraints(minLength = @MinLength(1), maxLength = @MaxLength(1024)))
    public Map<String, String> getProfilePhotoThumbnails() {
        return profilePhotoThumbnails;
    }

    /**
     * Keeps the caller's map reference, so later changes to that map show up in hashCode, equals
     * and compareTo.
     */
    public void setProfilePhotoThumbnails(Map<String, String> profilePhotoThumbnails) {
        this.profilePhotoThumbnails = profilePhotoThumbnails;
    }

    @Required
    @MinLength(1)
    @MaxLength(1024)
    @Sensitive
    public String getProfilePhotoUploadUrl() {
        return profilePhotoUploadUrl;
    }

    public void setProfilePhotoUploadUrl(String profilePhotoUploadUrl) {
        this.profilePhotoUploadUrl = profilePhotoUploadUrl;
    }

    /**
     * The three names are declared here directly; only PENDING and ACTIVE also appear among
     * PreviewStatusType's constants.
     */
    @EnumValues({"PENDING", "ACTIVE", "NOT_AVAILABLE"})
    @Required
    public String getProfilePhotoPreviewStatus() {
        return profilePhotoPreviewStatus;
    }

    public void setProfilePhotoPreviewStatus(String profilePhotoPreviewStatus) {
        this.profilePhotoPreviewStatus = profilePhotoPreviewStatus;
    }

    /**
     * Starts at 1 and adds each field's hash, counting null as 0. An empty map hashes to 0 under
     * the Map contract, so an instance with an empty thumbnail map and nothing else set hashes to
     * 1, the same as an instance with every field null.
     */
    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode = hashCode + ((getProfilePhotoThumbnails()==null) ? 0 : getProfilePhotoThumbnails().hashCode()); 
        hashCode = hashCode + ((getProfilePhotoUploadUrl()==null) ? 0 : getProfilePhotoUploadUrl().hashCode()); 
        hashCode = hashCode + ((getProfilePhotoPreviewStatus()==null) ? 0 : getProfilePhotoPreviewStatus().hashCode()); 
        return hashCode;
    }

    /**
     * Checks identity, then type, and otherwise defers to compareTo returning 0.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ProfilePhotoMetadata) {
            return (compareTo((ProfilePhotoMetadata) o) == 0);
        } else {
            return false;
        }
    }

    /**
     * Compares thumbnails, upload URL and preview status in turn and returns the first non-zero
     * result. A null field sorts before a value, and a field holding the same reference on both
     * sides is skipped.
     */
    @Override
    public int compareTo(ProfilePhotoMetadata o) {
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }

        final ProfilePhotoMetadata t = o;
        int ret;

        // Standard Map classes are not Comparable, so thumbnails take the equals path, where Map
        // equality ignores entry order, and unequal maps are ordered by hashCode.
        final Object o1 = this.getProfilePhotoThumbnails();
        final Object o2 = t.getProfilePhotoThumbnails();

        if (o1 != o2) {

          if (o1 == null) {
              return -1;
          } else if (o2 == null) {
              return 1;
          } else if (o1 instanceof Comparable) {
              Comparable c1 = (Comparable)o1;
              ret = c1.compareTo(o2);

              if (ret != 0) {
                  return ret;
              }
          } else if (!o1.equals(o2)) {
              int hc1 = o1.hashCode();
              int hc2 = o2.hashCode();

              if (hc1 < hc2) {
                  return -1;
              } else if (hc1 > hc2) {
                  return 1;
              }
          }
        }

        final Object o11 = this.getProfilePhotoUploadUrl();
        final Object o21 = t.getProfilePhotoUploadUrl();

        if (o11 != o21) {

          if (o11 == null) {
              return -1;
          } else if (o21 == null) {
              return 1;
          } else if (o11 instanceof Comparable) {
              Comparable c1 = (Comparable)o11;
              ret = c1.compareTo(o21);

              if (ret != 0) {
                  return ret;
              }
          } else if (!o11.equals(o21)) {
              int hc1 = o11.hashCode();
              int hc2 = o21.hashCode();

              if (hc1 < hc2) {
                  return -1;
              } else if (hc1 > hc2) {
                  return 1;
              }
          }
        }

        // Status strings sort as text, giving the order ACTIVE, NOT_AVAILABLE, PENDING.
        final Object o12 = this.getProfilePhotoPreviewStatus();
        final Object o22 = t.getProfilePhotoPreviewStatus();

        if (o12 != o22) {

          if (o12 == null) {
              return -1;
          } else if (o22 == null) {
              return 1;
          } else if (o12 instanceof Comparable) {
              Comparable c1 = (Comparable)o12;
              ret = c1.compareTo(o22);

              if (ret != 0) {
                  return ret;
              }
          } else if (!o12.equals(o22)) {
              int hc1 = o12.hashCode();
              int hc2 = o22.hashCode();

              if (hc1 < hc2) {
                  return -1;
              } else if (hc1 > hc2) {
                  return 1;
              }
          }
        }


        // Every field matched, so equals reports true.
        return 0;
    }

}
