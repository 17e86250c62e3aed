/*
 * Holds the fields of an annotation request: target regions, starting page, annotation type,
 * document and version ids, optional text and an authentication token, each exposed through
 * getters that declare constraints. equals delegates to compareTo, which walks the seven fields in
 * the order regions, start page, type, document id, text, token, version id and returns the first
 * non-zero result. hashCode adds the seven field hashes to 1, so the token takes part in hashing
 * as well as in equality.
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

/**
 * setRegions keeps the caller's list reference, so changing that list afterwards also changes this
 * request's hash and comparisons.
 */
@Shape
@XmlName("CreateAnnotationRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class CreateAnnotationRequest
implements Comparable<CreateAnnotationRequest> {
    
    /**
     * Returns the list of regions to apply annotation on.
     */
    @Required
    @MinLength(1)
    @MaxLength(256)
    public List<Rectangle> getRegions() {
        // The getter declares bounds of 1 and 256 and marks the list required, but the setter
        // stores any list, including an empty list or null.
        return regions;
    }
    
    /**
     * Sets the list of regions to apply annotation on.
     */
    public void setRegions(List<Rectangle> regions) {
        this.regions = regions;
    }
    
    /**
     * Returns the starting page number
     */
    @Required
    public Integer getStartPageNumber() {
        // Declared required but held as a boxed Integer, so an unset page number is null and sorts
        // ahead of any number.
        return startPageNumber;
    }
    
    /**
     * Sets the starting page number
     */
    public void setStartPageNumber(Integer startPageNumber) {
        this.startPageNumber = startPageNumber;
    }
    
    /**
     * Returns annotation type. 
     * REGION is for region annotations and 
     * HIGHLIGHT is for text highlight.
     */
    @EnumValues({"REGION",
        "HIGHLIGHT"
    })
    @Required
    public String getAnnotationType() {
        // Type is declared as REGION or HIGHLIGHT; in compareTo these order alphabetically, so
        // HIGHLIGHT sorts before REGION.
        return annotationType;
    }
    
    /**
     * Sets the annotation type
     */
    public void setAnnotationType(String annotationType) {
        this.annotationType = annotationType;
    }
    
    /**
     * Returns Document Identifier for the annotation
     */
    @Pattern("[\\w+-.@]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getDocumentId() {
        return documentId;
    }
    
    /**
     * Sets Document Identifier for the annotation
     */
    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }
    
    /**
     * Returns annotation text.
     */
    @MinLength(1)
    @MaxLength(2048)
    @Sensitive
    public String getText() {
        // Text is the only string here without Required, so null is an expected value; it then
        // adds 0 to the hash and sorts first.
        return text;
    }
    
    /**
     * Sets the annotation text.
     */
    public void setText(String text) {
        this.text = text;
    }
    
    /**
     * Returns the authentication token
     */
    @Required
    @MinLength(1)
    @MaxLength(2055)
    @Sensitive
    public String getAuthenticationToken() {
        // Declared as 1 to 2055 characters, longer than the 128 allowed for the ids.
        return authenticationToken;
    }
    
    /**
     * Sets the authentication token
     */
    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }
    
    /**
     * Returns version context for annotations
     */
    @Pattern("[\\w+-.@]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getVersionId() {
        return versionId;
    }
    
    /**
     * Sets version context for annotations
     */
    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }
    
    @Override
    public int hashCode()
    {
        // Starts at 1, so all-null fields give 1; with startPageNumber 3 and everything else null
        // the result is 1 + 3 = 4, since an Integer hashes to its value.
        int result = 1;
        // Terms are summed without a multiplier, so their order does not affect the result, and
        // the int sum wraps on overflow.
        result = result
        + ((getRegions() == null) ? 0 : getRegions()
           .hashCode())
        + ((getStartPageNumber() == null) ? 0 : getStartPageNumber()
           .hashCode())
        + ((getAnnotationType() == null) ? 0 : getAnnotationType()
           .hashCode())
        + ((getDocumentId() == null) ? 0 : getDocumentId()
           .hashCode())
        + ((getText() == null) ? 0 : getText()
           .hashCode())
        + ((getAuthenticationToken() == null) ? 0 : getAuthenticationToken()
           .hashCode())
        + ((getVersionId() == null) ? 0 : getVersionId()
           .hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (obj instanceof CreateAnnotationRequest)
        {
            // Equality is a zero from compareTo, so it follows the same seven-field walk,
            // including its handling of the regions list.
            return compareTo((CreateAnnotationRequest) obj) == 0;
        }
        return false;
    }
    
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public int compareTo(CreateAnnotationRequest other)
    {
        // compareTo(null) returns -1, putting this request before null instead of throwing.
        if (other == null) return -1;
        if (other == this)
        {
            return 0;
        }
        CreateAnnotationRequest that = other;
        Object thisRegions = this.getRegions();
        Object thatRegions = that.getRegions();
        // A standard library List does not implement Comparable, so for such lists the equals
        // branch decides: element-wise List.equals, then the lists' hash codes.
        if (thisRegions != thatRegions)
        {
            if (thisRegions == null) return -1;
            else if (thatRegions == null) return 1;
            else if (thisRegions instanceof Comparable)
            {
                Comparable _this = (Comparable) thisRegions;
                int c = _this.compareTo(thatRegions);
                if (c != 0) return c;
            }
            else if (!thisRegions.equals(thatRegions))
            {
                // When the lists are unequal but their hash codes match, neither return fires and
                // comparison moves on to startPageNumber.
                int thisHash = thisRegions.hashCode();
                int thatHash = thatRegions.hashCode();
                if (thisHash < thatHash) return -1;
                else if (thisHash > thatHash) return 1;
            }
        }
        // Page numbers compare numerically via Integer.compareTo, so page 2 sorts before page 10.
        Object thisStartPageNumber = this.getStartPageNumber();
        Object thatStartPageNumber = that.getStartPageNumber();
        if (thisStartPageNumber != thatStartPageNumber)
        {
            if (thisStartPageNumber == null) return -1;
            else if (thatStartPageNumber == null) return 1;
            else if (thisStartPageNumber instanceof Comparable)
            {
                Comparable _this = (Comparable) thisStartPageNumber;
                int c = _this.compareTo(thatStartPageNumber);
                if (c != 0) return c;
            }
            else if (!thisStartPageNumber.equals(thatStartPageNumber))
            {
                int thisHash = thisStartPageNumber.hashCode();
                int thatHash = thatStartPageNumber.hashCode();
                if (thisHash < thatHash) return -1;
                else if (thisHash > thatHash) return 1;
            }
        }
        Object thisAnnotationType = this.getAnnotationType();
        Object thatAnnotationType = that.getAnnotationType();
        if (thisAnnotationType != thatAnnotationType)
        {
            if (thisAnnotationType == null) return -1;
            else if (thatAnnotationType == null) return 1;
            else if (thisAnnotationType instanceof Comparable)
            {
                Comparable _this = (Comparable) thisAnnotationType;
                int c = _this.compareTo(thatAnnotationType);
                if (c != 0) return c;
            }
            else if (!thisAnnotationType.equals(thatAnnotationType))
            {
                int thisHash = thisAnnotationType.hashCode();
                int thatHash = thatAnnotationType.hashCode();
                if (thisHash < thatHash) return -1;
                else if (thisHash > thatHash) return 1;
            }
        }
        // Document id is compared after regions, start page and type, so it only matters when
        // those three tie.
        Object thisDocumentId = this.getDocumentId();
        Object thatDocumentId = that.getDocumentId();
        if (thisDocumentId != thatDocumentId)
        {
            if (thisDocumentId == null) return -1;
            else if (thatDocumentId == null) return 1;
            else if (thisDocumentId instanceof Comparable)
            {
                Comparable _this = (Comparable) thisDocumentId;
                int c = _this.compareTo(thatDocumentId);
                if (c != 0) return c;
            }
            else if (!thisDocumentId.equals(thatDocumentId))
            {
                int thisHash = thisDocumentId.hashCode();
                int thatHash = thatDocumentId.hashCode();
                if (thisHash < thatHash) return -1;
                else if (thisHash > thatHash) return 1;
            }
        }
        // Text compares lexicographically; when earlier fields tie, a request without text sorts
        // before one with text.
        Object thisText = this.getText();
        Object thatText = that.getText();
        if (thisText != thatText)
        {
            if (thisText == null) return -1;
            else if (thatText == null) return 1;
            else if (thisText instanceof Comparable)
            {
                Comparable _this = (Comparable) thisText;
                int c = _this.compareTo(thatText);
                if (c != 0) return c;
            }
            else if (!thisText.equals(thatText))
            {
                int thisHash = thisText.hashCode();
                int thatHash = thatText.hashCode();
                if (thisHash < thatHash) return -1;
                else if (thisHash > thatHash) return 1;
            }
        }
        // The token takes part in ordering like any other string, so requests matching on every
        // earlier field still order by token.
        Object thisAuthenticationToken = this.getAuthenticationToken();
        Object thatAuthenticationToken = that.getAuthenticationToken();
        if (thisAuthenticationToken != thatAuthenticationToken)
        {
            if (thisAuthenticationToken == null) return -1;
            else if (thatAuthenticationToken == null) return 1;
            else if (thisAuthenticationToken instanceof Comparable)
            {
                Comparable _this = (Comparable) thisAuthenticationToken;
                int c = _this.compareTo(thatAuthenticationToken);
                if (c != 0) return c;
            }
            else if (!thisAuthenticationToken.equals(thatAuthenticationToken))
            {
                int thisHash = thisAuthenticationToken.hashCode();
                int thatHash = thatAuthenticationToken.hashCode();
                if (thisHash < thatHash) return -1;
                else if (thisHash > thatHash) return 1;
            }
        }
        // Version id is the final tiebreaker, so two requests for different versions compare by
        // version only when all six earlier fields tie.
        Object thisVersionId = this.getVersionId();
        Object thatVersionId = that.getVersionId();
        if (thisVersionId != thatVersionId)
        {
            if (thisVersionId == null) return -1;
            else if (thatVersionId == null) return 1;
            else if (thisVersionId instanceof Comparable)
            {
                Comparable _this = (Comparable) thisVersionId;
                int c = _this.compareTo(thatVersionId);
                if (c != 0) return c;
            }
            else if (!thisVersionId.equals(thatVersionId))
            {
                int thisHash = thisVersionId.hashCode();
                int thatHash = thatVersionId.hashCode();
                if (thisHash < thatHash) return -1;
                else if (thisHash > thatHash) return 1;
            }
        }
        // Reached when all seven fields tie, or when unequal regions lists share a hash code and
        // the remaining fields tie.
        return 0;
    }
    
    /**
     * Holds the caller's list as given; a null list sorts first and adds 0 to the hash.
     */
    private List<Rectangle> regions;
    private Integer startPageNumber;
    private java.lang.String annotationType;
    private String documentId;
    private String text;
    private String authenticationToken;
    private String versionId;
}
