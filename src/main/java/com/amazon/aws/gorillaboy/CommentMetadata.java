/*
 * Holds one comment's data (contributor, text, per-user total, id, status and creation timestamp)
 * as a mutable bean whose getters declare length, pattern and enum constraints. hashCode adds the
 * field hashes together, while equals delegates to compareTo, which orders two instances field by
 * field in a fixed sequence and reports zero only when every field ties. Both equality and hashing
 * read through the getters, so changing a field after the object is placed in a hash-based
 * collection changes its hash.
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

/**
 * Every field takes part in equals, hashCode and compareTo, so a new field has to be added to all
 * three to keep equal objects comparing to zero and sharing a hash.
 */
@Shape
@XmlName("CommentMetadata")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class CommentMetadata
implements Comparable<CommentMetadata> {

    /**
     * Returns user object
     */
    public User getContributor() {
        return contributor;
    }
    
    /**
     * Sets user object
     */
    public void setContributor(User contributor) {
        this.contributor = contributor;
    }
    
    /**
     * Returns text of the comment
     */
    @MinLength(1)
    @MaxLength(2048)
    @Sensitive
    public String getText() {
        return text;
    }
    
    /**
     * Sets text of the comment
     */
    public void setText(String text) {
        this.text = text;
    }
    
    
    /**
     * Returns total # of comments by user
     */
    public Integer getTotalByUser() {
        return totalByUser;
    }
    
    /**
     * Sets total # of comments by user
     */
    public void setTotalByUser(Integer totalByUser) {
        this.totalByUser = totalByUser;
    }
    
    /**
     * Returns comment id
     */
    @Pattern("[\\w+-.@]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getCommentId() {
        return commentId;
    }
    
    /**
     * Sets comment id
     */
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
    
    /**
     * Returns comment status
     */
    @EnumValues({"DRAFT",
        "PUBLISHED"
    })
    public String getCommentStatus() {
        // Status is declared to be DRAFT or PUBLISHED, matching the constants in
        // CommentStatusType; the setter itself stores any string, including null.
        return commentStatus;
    }
    
    /**
     * Sets comment status
     */
    public void setCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
    }
    
    
    /**
     * Returns the created time stamp for comment
     */
    @Pattern("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}(Z|[\\+\\-][0-9]{2}:[0-9]{2})")
    @MinLength(24)
    @MaxLength(24)
    public String getCreated() {
        // The declared length of exactly 24 admits only the Z suffix: 10 date characters, the T, 8
        // time characters and a dot with 3 digits make 23, plus Z gives 24, whereas a +hh:mm
        // offset would give 29.
        return created;
    }
    
    /**
     * Sets the created time stamp for comment
     */
    public void setCreated(String created) {
        this.created = created;
    }
    
    @Override
    public int hashCode()
    {
        // Starts at 1, so an instance with every field null hashes to 1; with only commentId "x"
        // set the result is 1 + 120 = 121.
        int result = 1;
        // Terms are added without a multiplier, so the order of fields has no effect on the total;
        // the int sum wraps silently on overflow.
        result = result
        + ((getContributor() == null) ? 0 : getContributor()
           .hashCode())
        + ((getText() == null) ? 0 : getText().hashCode())
        + ((getTotalByUser() == null) ? 0 : getTotalByUser()
           .hashCode())
        + ((getCommentId() == null) ? 0 : getCommentId()
           .hashCode())
        + ((getCommentStatus() == null) ? 0 : getCommentStatus()
           .hashCode())
        + ((getCreated() == null) ? 0 : getCreated()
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
        if (obj instanceof CommentMetadata)
        {
            // Equality is a zero from compareTo, so it covers exactly the six fields compareTo
            // walks, including the contributor and the timestamp string.
            return compareTo((CommentMetadata) obj) == 0;
        }
        return false;
    }
    
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public int compareTo(CommentMetadata other)
    {
        // A null argument sorts this instance first instead of throwing, so compareTo(null)
        // returns -1.
        if (other == null) return -1;
        if (other == this)
        {
            return 0;
        }
        CommentMetadata that = other;
        Object thisContributor = this.getContributor();
        Object thatContributor = that.getContributor();
        // The identity test skips the field when both references are the same object, which also
        // covers both being null.
        if (thisContributor != thatContributor)
        {
            // Null sorts before any value: a null contributor here returns -1, and a null on the
            // other side returns 1.
            if (thisContributor == null) return -1;
            else if (thatContributor == null) return 1;
            else if (thisContributor instanceof Comparable)
            {
                // When the contributor type implements Comparable its own ordering decides, and a
                // zero result falls through to the text field.
                Comparable _this = (Comparable) thisContributor;
                int c = _this.compareTo(thatContributor);
                if (c != 0) return c;
            }
            else if (!thisContributor.equals(thatContributor))
            {
                // For a non-Comparable contributor that is not equal to the other, hash codes
                // decide; if those hashes match, the field counts as a tie and comparison
                // continues with text.
                int thisHash = thisContributor.hashCode();
                int thatHash = thatContributor.hashCode();
                if (thisHash < thatHash) return -1;
                else if (thisHash > thatHash) return 1;
            }
        }
        // Text compares lexicographically by String.compareTo, so "Apple" sorts before "apple"
        // because uppercase letters have lower code points.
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
        // Integer totals compare numerically, so 9 sorts before 10 even though "9" would follow
        // "10" as text.
        Object thisTotalByUser = this.getTotalByUser();
        Object thatTotalByUser = that.getTotalByUser();
        if (thisTotalByUser != thatTotalByUser)
        {
            if (thisTotalByUser == null) return -1;
            else if (thatTotalByUser == null) return 1;
            else if (thisTotalByUser instanceof Comparable)
            {
                Comparable _this = (Comparable) thisTotalByUser;
                int c = _this.compareTo(thatTotalByUser);
                if (c != 0) return c;
            }
            else if (!thisTotalByUser.equals(thatTotalByUser))
            {
                int thisHash = thisTotalByUser.hashCode();
                int thatHash = thatTotalByUser.hashCode();
                if (thisHash < thatHash) return -1;
                else if (thisHash > thatHash) return 1;
            }
        }
        // The same null-first, then natural-order rule repeats for id, status and created in that
        // order; a non-zero result from an earlier field always takes precedence.
        Object thisCommentId = this.getCommentId();
        Object thatCommentId = that.getCommentId();
        if (thisCommentId != thatCommentId)
        {
            if (thisCommentId == null) return -1;
            else if (thatCommentId == null) return 1;
            else if (thisCommentId instanceof Comparable)
            {
                Comparable _this = (Comparable) thisCommentId;
                int c = _this.compareTo(thatCommentId);
                if (c != 0) return c;
            }
            else if (!thisCommentId.equals(thatCommentId))
            {
                int thisHash = thisCommentId.hashCode();
                int thatHash = thatCommentId.hashCode();
                if (thisHash < thatHash) return -1;
                else if (thisHash > thatHash) return 1;
            }
        }
        // Status strings compare alphabetically, so DRAFT sorts before PUBLISHED.
        Object thisCommentStatus = this.getCommentStatus();
        Object thatCommentStatus = that.getCommentStatus();
        if (thisCommentStatus != thatCommentStatus)
        {
            if (thisCommentStatus == null) return -1;
            else if (thatCommentStatus == null) return 1;
            else if (thisCommentStatus instanceof Comparable)
            {
                Comparable _this = (Comparable) thisCommentStatus;
                int c = _this.compareTo(thatCommentStatus);
                if (c != 0) return c;
            }
            else if (!thisCommentStatus.equals(thatCommentStatus))
            {
                int thisHash = thisCommentStatus.hashCode();
                int thatHash = thatCommentStatus.hashCode();
                if (thisHash < thatHash) return -1;
                else if (thisHash > thatHash) return 1;
            }
        }
        // Created values compare as plain strings; for two timestamps in the 24-character Z form
        // written the same way apart from their digits, string order follows time order.
        Object thisCreated = this.getCreated();
        Object thatCreated = that.getCreated();
        if (thisCreated != thatCreated)
        {
            if (thisCreated == null) return -1;
            else if (thatCreated == null) return 1;
            else if (thisCreated instanceof Comparable)
            {
                Comparable _this = (Comparable) thisCreated;
                int c = _this.compareTo(thatCreated);
                if (c != 0) return c;
            }
            else if (!thisCreated.equals(thatCreated))
            {
                int thisHash = thisCreated.hashCode();
                int thatHash = thatCreated.hashCode();
                if (thisHash < thatHash) return -1;
                else if (thisHash > thatHash) return 1;
            }
        }
        // Reached only when all six fields tie, which is also the sole case where equals returns
        // true for a different instance.
        return 0;
    }
    
    private User contributor;
    private String text;
    /**
     * Boxed Integer, so an absent total stays null and sorts first rather than defaulting to 0.
     */
    private Integer totalByUser;
    private String commentId;
    private String commentStatus;
    private String created;
    
}
