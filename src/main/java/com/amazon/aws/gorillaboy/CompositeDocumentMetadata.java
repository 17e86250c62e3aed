/*
 * Extends DocumentMetadata with a last-accessed timestamp and feedback request metadata, folding
 * the parent's state into its own hash and ordering. compareTo checks the two added fields first
 * and hands any tie to DocumentMetadata.compareTo, and hashCode scales its own field sum by 31
 * before adding the parent's hash. Because equals runs through compareTo, two instances are equal
 * only when the added fields tie and the parent comparison also returns zero.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@XmlName("CompositeDocumentMetadata")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class CompositeDocumentMetadata
extends DocumentMetadata {

    /**
     * Returns last accessed timestamp
     */
    @Pattern("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}(Z|[\\+\\-][0-9]{2}:[0-9]{2})")
    @MinLength(24)
    @MaxLength(24)
    public String getAccessed() {
        // Declared as exactly 24 characters in the same timestamp pattern, so only the form ending
        // in Z fits.
        return accessed;
    }
    
    /**
     * Sets last accessed timestamp
     */
    public void setAccessed(String accessed) {
        this.accessed = accessed;
    }
    
    /**
     * Returns the feedback request metadata for a document.
     */
    public DocumentFeedbackRequestMetadata getFeedbackRequestMetadata() {
        return feedbackRequestMetadata;
    }
    
    /**
     * Sets the feedback request metadata for a document.
     */
    public void setFeedbackRequestMetadata(DocumentFeedbackRequestMetadata feedbackRequestMetadata) {
        this.feedbackRequestMetadata = feedbackRequestMetadata;
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = result
        + ((getAccessed() == null) ? 0 : getAccessed()
           .hashCode())
        + ((getFeedbackRequestMetadata() == null) ? 0 : getFeedbackRequestMetadata()
           .hashCode());
        // With both added fields null the local sum is 1, giving 31 * 1 + super.hashCode(); the
        // local sum is scaled by 31 before the parent hash is added.
        result = prime * result + super.hashCode();
        return result;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (obj instanceof CompositeDocumentMetadata)
        {
            // The cast argument goes to compareTo(DocumentMetadata), so the equality check also
            // covers the parent's fields through super.compareTo.
            return compareTo((CompositeDocumentMetadata) obj) == 0;
        }
        return false;
    }
    
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public int compareTo(DocumentMetadata other)
    {
        if (other == null) return -1;
        if (other == this)
        {
            return 0;
        }
        // Any DocumentMetadata that is not a CompositeDocumentMetadata sorts before this one: the
        // method returns 1 without looking at fields.
        if (!(other instanceof CompositeDocumentMetadata))
        {
            return 1;
        }
        CompositeDocumentMetadata that = (CompositeDocumentMetadata) other;
        Object thisAccessed = this.getAccessed();
        Object thatAccessed = that.getAccessed();
        if (thisAccessed != thatAccessed)
        {
            if (thisAccessed == null) return -1;
            else if (thatAccessed == null) return 1;
            else if (thisAccessed instanceof Comparable)
            {
                Comparable _this = (Comparable) thisAccessed;
                int c = _this.compareTo(thatAccessed);
                if (c != 0) return c;
            }
            else if (!thisAccessed.equals(thatAccessed))
            {
                int thisHash = thisAccessed.hashCode();
                int thatHash = thatAccessed.hashCode();
                if (thisHash < thatHash) return -1;
                else if (thisHash > thatHash) return 1;
            }
        }
        Object thisFeedbackRequestMetadata = this.getFeedbackRequestMetadata();
        Object thatFeedbackRequestMetadata = that.getFeedbackRequestMetadata();
        // Feedback metadata uses its own compareTo if it implements Comparable, otherwise equals
        // and then hash codes; a hash tie between unequal values falls through to the parent
        // comparison.
        if (thisFeedbackRequestMetadata != thatFeedbackRequestMetadata)
        {
            if (thisFeedbackRequestMetadata == null) return -1;
            else if (thatFeedbackRequestMetadata == null) return 1;
            else if (thisFeedbackRequestMetadata instanceof Comparable)
            {
                Comparable _this = (Comparable) thisFeedbackRequestMetadata;
                int c = _this.compareTo(thatFeedbackRequestMetadata);
                if (c != 0) return c;
            }
            else if (!thisFeedbackRequestMetadata.equals(thatFeedbackRequestMetadata))
            {
                int thisHash = thisFeedbackRequestMetadata.hashCode();
                int thatHash = thatFeedbackRequestMetadata.hashCode();
                if (thisHash < thatHash) return -1;
                else if (thisHash > thatHash) return 1;
            }
        }
        // Reached when accessed and feedback metadata tie; the parent's ordering of inherited
        // fields then decides, using the original argument.
        return super.compareTo(other);
    }
    
    private String accessed;
    /**
     * Both added fields start null; null values sort first and contribute 0 to the local hash sum.
     */
    private DocumentFeedbackRequestMetadata feedbackRequestMetadata;
    
}
