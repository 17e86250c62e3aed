/*
 * Carries nine nullable request fields as a mutable bean: each getter holds the validation
 * constraints for its field, and each setter stores the value unchanged. No constructor sets
 * anything, so every field starts null until its setter runs. hashCode, equals and compareTo all
 * read the fields through the getters. equals is defined as compareTo returning 0, so equality and
 * ordering agree field by field.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.Documentation;
import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.ListMemberConstraint;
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

import java.util.List;

@Shape
@XmlName("InitiateDocumentVersionUploadRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
@Documentation("Deprecated fields: PermissionsGranted, SharedWithOrganization," +
        " DocumentLevelPermissions, OrganizationLevelPermissionsGranted")
public class InitiateDocumentVersionUploadRequest implements Comparable<InitiateDocumentVersionUploadRequest> {
    private String parentFolderId;
    private String authenticationToken;
    private String documentVersionHash;
    private List<String> exclude;
    private String documentName;
    private String contentType;
    private String uploadMethod;
    private Long documentSizeInBytes;
    private String documentId;

    /**
     * Inside the brackets "+-." is a range from '+' to '.', so besides word characters the pattern
     * admits '+', ',', '-', '.' and '@'; "folder-1.a@b" matches, while a value containing a space
     * does not.
     */
    @Pattern("[\\w+-.@]+")
    @Required
    @MinLength(value=1)
    @MaxLength(value=128)
    public String getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(final String attrValue) {
        parentFolderId = attrValue;
    }

    /**
     * The token also feeds hashCode and compareTo, so two requests that differ only in their token
     * are unequal.
     */
    @Required
    @MinLength(value=1)
    @MaxLength(value=2055)
    @Sensitive
    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public void setAuthenticationToken(final String attrValue) {
        authenticationToken = attrValue;
    }

    /**
     * Unlike the id fields this one is optional with a minimum length of 0, and its character
     * class adds '&' to the same '+' to '.' range the ids use.
     */
    @Pattern("[&\\w+-.@]+")
    @MinLength(value=0)
    @MaxLength(value=128)
    public String getDocumentVersionHash() {
        return documentVersionHash;
    }

    public void setDocumentVersionHash(final String attrValue) {
        documentVersionHash = attrValue;
    }

    /**
     * Each list element must be one of the two listed names; the list itself may be null, which
     * hashCode counts as 0 and compareTo sorts first.
     */
    @ListMemberConstraint(@NestedConstraints(enumValues=@EnumValues({"OLD_PERMISSIONS","PRINCIPALS"})))
    public List<String> getExclude() {
        return exclude;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list also change this request's
     * hashCode and comparison results.
     */
    public void setExclude(final List<String> attrValue) {
        exclude = attrValue;
    }

    /**
     * The two ranges cover every UTF-16 code unit from U+0020 upward except U+202E, so control
     * characters below the space and that one code point are rejected.
     */
    @Pattern("[\\u0020-\\u202D\\u202F-\\uFFFF]+")
    @Required
    @MinLength(value=1)
    @MaxLength(value=128)
    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(final String attrValue) {
        documentName = attrValue;
    }

    /**
     * Only the length is limited; no pattern restricts which characters the content type may
     * contain.
     */
    @MinLength(value=1)
    @MaxLength(value=128)
    public String getContentType() {
        return contentType;
    }

    public void setContentType(final String attrValue) {
        contentType = attrValue;
    }

    /**
     * Limited to the three listed values, though the field stays a plain String rather than a Java
     * enum.
     */
    @EnumValues({"PUT","POST","MULTIPART"})
    public String getUploadMethod() {
        return uploadMethod;
    }

    public void setUploadMethod(final String attrValue) {
        uploadMethod = attrValue;
    }

    /**
     * The getter carries no constraint annotation; the boxed Long lets an unset size stay null,
     * which hashCode counts as 0.
     */
    public Long getDocumentSizeInBytes() {
        return documentSizeInBytes;
    }

    public void setDocumentSizeInBytes(final Long attrValue) {
        documentSizeInBytes = attrValue;
    }

    /**
     * Optional, but when present it uses the same character set and 1 to 128 length as the parent
     * folder id.
     */
    @Pattern("[\\w+-.@]+")
    @MinLength(value=1)
    @MaxLength(value=128)
    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(final String attrValue) {
        documentId = attrValue;
    }

    /**
     * Starts at 1 and adds each field's hash, using 0 for null; with every field null the result
     * is 1, and with only documentSizeInBytes set to 5L it is 1 + 5 = 6. Because the terms are
     * summed, swapping values between two String fields leaves the hash unchanged, and the int sum
     * wraps silently on overflow.
     */
    public int hashCode() {
        int hashCode = 1;
        hashCode += (getParentFolderId() == null ? 0 : getParentFolderId().hashCode());
        hashCode += (getAuthenticationToken() == null ? 0 : getAuthenticationToken().hashCode());
        hashCode += (getDocumentVersionHash() == null ? 0 : getDocumentVersionHash().hashCode());
        hashCode += (getExclude() == null ? 0 : getExclude().hashCode());
        hashCode += (getDocumentName() == null ? 0 : getDocumentName().hashCode());
        hashCode += (getContentType() == null ? 0 : getContentType().hashCode());
        hashCode += (getUploadMethod() == null ? 0 : getUploadMethod().hashCode());
        hashCode += (getDocumentSizeInBytes() == null ? 0 : getDocumentSizeInBytes().hashCode());
        hashCode += (getDocumentId() == null ? 0 : getDocumentId().hashCode());
        return hashCode;
    }

    /**
     * The same reference gives true; null and objects of other classes fail the instanceof test
     * and give false; anything else is equal exactly when compareTo returns 0.
     */
    public boolean equals(final Object other) {
        if (other == this)
            return true;
        if (other instanceof com.amazon.aws.gorillaboy.InitiateDocumentVersionUploadRequest)
            return compareTo((com.amazon.aws.gorillaboy.InitiateDocumentVersionUploadRequest)other) == 0;
        else
            return false;
    }

    /**
     * The cast to Comparable<Object> is unchecked because each field value is held as Object.
     */
    @SuppressWarnings("unchecked")
    public int compareTo(final com.amazon.aws.gorillaboy.InitiateDocumentVersionUploadRequest other) {
        // A null argument does not throw; it returns -1, placing this object first.
        if (other == null)
            return -1;
        if (other == this)
            return 0;
        int ret;
        final com.amazon.aws.gorillaboy.InitiateDocumentVersionUploadRequest target = other;
        Object thisValue;
        Object otherValue;
        {
            // Fields are compared in a fixed order (parentFolderId, authenticationToken,
            // documentVersionHash, exclude, documentName, contentType, uploadMethod,
            // documentSizeInBytes, documentId), and the first difference decides the result. A
            // null field sorts before a non-null one, so a null parentFolderId against "a" gives
            // -1. The reference check lets two nulls, or one shared value, count as equal.
            thisValue = getParentFolderId();
            otherValue = target.getParentFolderId();
            if (thisValue != otherValue) {
                if (thisValue == null)
                    return -1;
                else if (otherValue == null)
                    return 1;
                else if (thisValue instanceof Comparable) {
                    // Strings compare lexicographically, so "a" against "b" returns a negative
                    // value and the later fields are never read.
                    if ((ret = (((Comparable<Object>)thisValue).compareTo(otherValue))) != 0)
                        return ret;
                }
                else if (!thisValue.equals(otherValue)) {
                    if ((ret = Integer.compare(thisValue.hashCode(), otherValue.hashCode())) != 0)
                        return ret;
                }
            }
        }
        {
            thisValue = getAuthenticationToken();
            otherValue = target.getAuthenticationToken();
            if (thisValue != otherValue) {
                if (thisValue == null)
                    return -1;
                else if (otherValue == null)
                    return 1;
                else if (thisValue instanceof Comparable) {
                    if ((ret = (((Comparable<Object>)thisValue).compareTo(otherValue))) != 0)
                        return ret;
                }
                else if (!thisValue.equals(otherValue)) {
                    if ((ret = Integer.compare(thisValue.hashCode(), otherValue.hashCode())) != 0)
                        return ret;
                }
            }
        }
        {
            thisValue = getDocumentVersionHash();
            otherValue = target.getDocumentVersionHash();
            if (thisValue != otherValue) {
                if (thisValue == null)
                    return -1;
                else if (otherValue == null)
                    return 1;
                else if (thisValue instanceof Comparable) {
                    if ((ret = (((Comparable<Object>)thisValue).compareTo(otherValue))) != 0)
                        return ret;
                }
                else if (!thisValue.equals(otherValue)) {
                    if ((ret = Integer.compare(thisValue.hashCode(), otherValue.hashCode())) != 0)
                        return ret;
                }
            }
        }
        {
            // java.util.List does not extend Comparable, so unless the runtime list type
            // implements it, order falls to the equals and hash-code branch; unequal lists whose
            // hash codes match give no result here, and comparison moves on to documentName.
            thisValue = getExclude();
            otherValue = target.getExclude();
            if (thisValue != otherValue) {
                if (thisValue == null)
                    return -1;
                else if (otherValue == null)
                    return 1;
                else if (thisValue instanceof Comparable) {
                    if ((ret = (((Comparable<Object>)thisValue).compareTo(otherValue))) != 0)
                        return ret;
                }
                else if (!thisValue.equals(otherValue)) {
                    if ((ret = Integer.compare(thisValue.hashCode(), otherValue.hashCode())) != 0)
                        return ret;
                }
            }
        }
        {
            thisValue = getDocumentName();
            otherValue = target.getDocumentName();
            if (thisValue != otherValue) {
                if (thisValue == null)
                    return -1;
                else if (otherValue == null)
                    return 1;
                else if (thisValue instanceof Comparable) {
                    if ((ret = (((Comparable<Object>)thisValue).compareTo(otherValue))) != 0)
                        return ret;
                }
                else if (!thisValue.equals(otherValue)) {
                    if ((ret = Integer.compare(thisValue.hashCode(), otherValue.hashCode())) != 0)
                        return ret;
                }
            }
        }
        {
            thisValue = getContentType();
            otherValue = target.getContentType();
            if (thisValue != otherValue) {
                if (thisValue == null)
                    return -1;
                else if (otherValue == null)
                    return 1;
                else if (thisValue instanceof Comparable) {
                    if ((ret = (((Comparable<Object>)thisValue).compareTo(otherValue))) != 0)
                        return ret;
                }
                else if (!thisValue.equals(otherValue)) {
                    if ((ret = Integer.compare(thisValue.hashCode(), otherValue.hashCode())) != 0)
                        return ret;
                }
            }
        }
        {
            thisValue = getUploadMethod();
            otherValue = target.getUploadMethod();
            if (thisValue != otherValue) {
                if (thisValue == null)
                    return -1;
                else if (otherValue == null)
                    return 1;
                else if (thisValue instanceof Comparable) {
                    if ((ret = (((Comparable<Object>)thisValue).compareTo(otherValue))) != 0)
                        return ret;
                }
                else if (!thisValue.equals(otherValue)) {
                    if ((ret = Integer.compare(thisValue.hashCode(), otherValue.hashCode())) != 0)
                        return ret;
                }
            }
        }
        {
            // Long values compare numerically, so a 9-byte size sorts before a 10-byte one
            // whatever their digit counts.
            thisValue = getDocumentSizeInBytes();
            otherValue = target.getDocumentSizeInBytes();
            if (thisValue != otherValue) {
                if (thisValue == null)
                    return -1;
                else if (otherValue == null)
                    return 1;
                else if (thisValue instanceof Comparable) {
                    if ((ret = (((Comparable<Object>)thisValue).compareTo(otherValue))) != 0)
                        return ret;
                }
                else if (!thisValue.equals(otherValue)) {
                    if ((ret = Integer.compare(thisValue.hashCode(), otherValue.hashCode())) != 0)
                        return ret;
                }
            }
        }
        {
            thisValue = getDocumentId();
            otherValue = target.getDocumentId();
            if (thisValue != otherValue) {
                if (thisValue == null)
                    return -1;
                else if (otherValue == null)
                    return 1;
                else if (thisValue instanceof Comparable) {
                    if ((ret = (((Comparable<Object>)thisValue).compareTo(otherValue))) != 0)
                        return ret;
                }
                else if (!thisValue.equals(otherValue)) {
                    if ((ret = Integer.compare(thisValue.hashCode(), otherValue.hashCode())) != 0)
                        return ret;
                }
            }
        }
        // Reached only when all nine fields compared equal, which is the case equals reports as
        // equal.
        return 0;
    }
}
