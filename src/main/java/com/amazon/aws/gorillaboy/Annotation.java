/*
 * Holds one annotation's data: a starting page number, a creation timestamp string, a list of
 * rectangle regions, sensitive text, the contributing user, a type, a status and a required id.
 * Annotations on the getters declare validation limits, and the type and status accept the same
 * strings that AnnotationType and AnnotationStatusType define as constants. Hashing, equality and
 * ordering walk the eight fields in declaration order, and equals means compareTo returns zero.
 */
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

import java.util.List;

@Shape
@XmlName("Annotation")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class Annotation implements Comparable<Annotation> {
    
  /**
   * The page number is an Integer so that it can be absent; in compareTo a null sorts before any
   * number.
   */
  private Integer startPageNumber;
    
  private String created;
    
  private List<Rectangle> regions;
    
  private String text;
    
  private User contributor;
    
  private String annotationType;
    
  private String annotationStatus;
    
  private String annotationId;
    
  public Integer getStartPageNumber() {
    return startPageNumber;
  }
    
  public void setStartPageNumber(Integer startPageNumber) {
    this.startPageNumber = startPageNumber;
  }
    
  /**
   * A valid timestamp must pass the pattern and the exact 24-character length check together;
   * because every digit group has a fixed width, the length check and the pattern work on the same
   * layout.
   */
  @Pattern("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}(Z|[\\+\\-][0-9]{2}:[0-9]{2})")
  @MinLength(24)
  @MaxLength(24)
  public String getCreated() {
    return created;
  }
    
  public void setCreated(String created) {
    this.created = created;
  }
    
  /**
   * These bounds count list entries, 1 to 256, and no per-entry constraint is declared for the
   * rectangles.
   */
  @MinLength(1)
  @MaxLength(256)
  public List<Rectangle> getRegions() {
    return regions;
  }
    
  public void setRegions(List<Rectangle> regions) {
    this.regions = regions;
  }
    
  @MinLength(1)
  @MaxLength(2048)
  @Sensitive
  public String getText() {
    return text;
  }
    
  public void setText(String text) {
    this.text = text;
  }
    
  /**
   * The contributor is a nested User object, and its own equals, hashCode and any Comparable
   * ordering feed into this class's hashing and comparison.
   */
  public User getContributor() {
    return contributor;
  }
    
  public void setContributor(User contributor) {
    this.contributor = contributor;
  }
    
  /**
   * Accepts the same two strings that AnnotationType defines as constants.
   */
  @EnumValues({ "REGION", "HIGHLIGHT" })
  public String getAnnotationType() {
    return annotationType;
  }
    
  public void setAnnotationType(String annotationType) {
    this.annotationType = annotationType;
  }
    
  /**
   * Accepts the same two strings that AnnotationStatusType defines as constants.
   */
  @EnumValues({ "DRAFT", "PUBLISHED" })
  public String getAnnotationStatus() {
    return annotationStatus;
  }
    
  public void setAnnotationStatus(String annotationStatus) {
    this.annotationStatus = annotationStatus;
  }
    
  /**
   * This is the only required field, limited to 1 to 128 characters that match the pattern. It is
   * compared last, so it decides the order only when every other field ties.
   */
  @Pattern("[\\w+-.@]+")
  @Required
  @MinLength(1)
  @MaxLength(128)
  public String getAnnotationId() {
    return annotationId;
  }
    
  public void setAnnotationId(String annotationId) {
    this.annotationId = annotationId;
  }
    
  @Override
  public int hashCode() {
    // An unweighted sum starting at 1, where null fields add 0 and overflow wraps. Because the
    // terms are simply added, swapping the values of two String fields, such as type and status,
    // leaves the hash unchanged.
    int hashCode = 1;
    hashCode += (getStartPageNumber() == null) ? 0 : getStartPageNumber().hashCode();
    hashCode += (getCreated() == null) ? 0 : getCreated().hashCode();
    hashCode += (getRegions() == null) ? 0 : getRegions().hashCode();
    hashCode += (getText() == null) ? 0 : getText().hashCode();
    hashCode += (getContributor() == null) ? 0 : getContributor().hashCode();
    hashCode += (getAnnotationType() == null) ? 0 : getAnnotationType().hashCode();
    hashCode += (getAnnotationStatus() == null) ? 0 : getAnnotationStatus().hashCode();
    hashCode += (getAnnotationId() == null) ? 0 : getAnnotationId().hashCode();
    return hashCode;
  }
    
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // Rejects null and objects of other types before the cast.
    if (o instanceof Annotation == false) return false;
    return compareTo((Annotation) o) == 0;
  }
    
  public int compareTo(Annotation o) {
    // A null argument returns -1, which ranks this object first.
    if (o == null) return -1;
    if (o == this) return 0;
    Annotation t = o;
    {
      // Integer compares numerically, so page 3 against page 10 gives a negative result, whereas
      // comparing the digit strings "3" and "10" would not.
      final Object o1 = getStartPageNumber();
      final Object o2 = t.getStartPageNumber();
      if (o1 != o2) {
        if (o1 == null) return -1;
        if (o2 == null) return 1;
        if (o1 instanceof Comparable) {
          final Comparable c1 = (Comparable) o1;
          final int ret = c1.compareTo(o2);
          if (ret != 0) return ret;
        } else {
          if (o1.equals(o2) == false) {
            final int hc1 = o1.hashCode();
            final int hc2 = o2.hashCode();
            if (hc1 < hc2) return -1;
            if (hc1 > hc2) return 1;
          }
        }
      }
    }
    {
      // Timestamps are compared as strings; with fixed-width digit groups and the same suffix,
      // lexicographic order follows time order.
      final Object o1 = getCreated();
      final Object o2 = t.getCreated();
      if (o1 != o2) {
        if (o1 == null) return -1;
        if (o2 == null) return 1;
        if (o1 instanceof Comparable) {
          final Comparable c1 = (Comparable) o1;
          final int ret = c1.compareTo(o2);
          if (ret != 0) return ret;
        } else {
          if (o1.equals(o2) == false) {
            final int hc1 = o1.hashCode();
            final int hc2 = o2.hashCode();
            if (hc1 < hc2) return -1;
            if (hc1 > hc2) return 1;
          }
        }
      }
    }
    {
      // Unless the list implementation is Comparable, differing lists are ordered by their hash
      // codes, which come from the Rectangle elements. Equal hash codes with different contents
      // fall through as a tie.
      final Object o1 = getRegions();
      final Object o2 = t.getRegions();
      if (o1 != o2) {
        if (o1 == null) return -1;
        if (o2 == null) return 1;
        if (o1 instanceof Comparable) {
          final Comparable c1 = (Comparable) o1;
          final int ret = c1.compareTo(o2);
          if (ret != 0) return ret;
        } else {
          if (o1.equals(o2) == false) {
            final int hc1 = o1.hashCode();
            final int hc2 = o2.hashCode();
            if (hc1 < hc2) return -1;
            if (hc1 > hc2) return 1;
          }
        }
      }
    }
    {
      final Object o1 = getText();
      final Object o2 = t.getText();
      if (o1 != o2) {
        if (o1 == null) return -1;
        if (o2 == null) return 1;
        if (o1 instanceof Comparable) {
          final Comparable c1 = (Comparable) o1;
          final int ret = c1.compareTo(o2);
          if (ret != 0) return ret;
        } else {
          if (o1.equals(o2) == false) {
            final int hc1 = o1.hashCode();
            final int hc2 = o2.hashCode();
            if (hc1 < hc2) return -1;
            if (hc1 > hc2) return 1;
          }
        }
      }
    }
    {
      // Whether User implements Comparable decides the branch: if it does, its own compareTo
      // orders contributors; if not, equals and then hashCode are used.
      final Object o1 = getContributor();
      final Object o2 = t.getContributor();
      if (o1 != o2) {
        if (o1 == null) return -1;
        if (o2 == null) return 1;
        if (o1 instanceof Comparable) {
          final Comparable c1 = (Comparable) o1;
          final int ret = c1.compareTo(o2);
          if (ret != 0) return ret;
        } else {
          if (o1.equals(o2) == false) {
            final int hc1 = o1.hashCode();
            final int hc2 = o2.hashCode();
            if (hc1 < hc2) return -1;
            if (hc1 > hc2) return 1;
          }
        }
      }
    }
    {
      // Type and status compare as plain strings, so HIGHLIGHT orders before REGION and DRAFT
      // orders before PUBLISHED.
      final Object o1 = getAnnotationType();
      final Object o2 = t.getAnnotationType();
      if (o1 != o2) {
        if (o1 == null) return -1;
        if (o2 == null) return 1;
        if (o1 instanceof Comparable) {
          final Comparable c1 = (Comparable) o1;
          final int ret = c1.compareTo(o2);
          if (ret != 0) return ret;
        } else {
          if (o1.equals(o2) == false) {
            final int hc1 = o1.hashCode();
            final int hc2 = o2.hashCode();
            if (hc1 < hc2) return -1;
            if (hc1 > hc2) return 1;
          }
        }
      }
    }
    {
      final Object o1 = getAnnotationStatus();
      final Object o2 = t.getAnnotationStatus();
      if (o1 != o2) {
        if (o1 == null) return -1;
        if (o2 == null) return 1;
        if (o1 instanceof Comparable) {
          final Comparable c1 = (Comparable) o1;
          final int ret = c1.compareTo(o2);
          if (ret != 0) return ret;
        } else {
          if (o1.equals(o2) == false) {
            final int hc1 = o1.hashCode();
            final int hc2 = o2.hashCode();
            if (hc1 < hc2) return -1;
            if (hc1 > hc2) return 1;
          }
        }
      }
    }
    {
      final Object o1 = getAnnotationId();
      final Object o2 = t.getAnnotationId();
      if (o1 != o2) {
        if (o1 == null) return -1;
        if (o2 == null) return 1;
        if (o1 instanceof Comparable) {
          final Comparable c1 = (Comparable) o1;
          final int ret = c1.compareTo(o2);
          if (ret != 0) return ret;
        } else {
          if (o1.equals(o2) == false) {
            final int hc1 = o1.hashCode();
            final int hc2 = o2.hashCode();
            if (hc1 < hc2) return -1;
            if (hc1 > hc2) return 1;
          }
        }
      }
    }
    // Returns zero only when all eight fields tied.
    return 0;
  }
}
