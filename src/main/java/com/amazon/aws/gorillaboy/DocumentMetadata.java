/*
 * Holds one document's metadata as a mutable bean: owner, permissions, version, names, ids, folder
 * links, timestamps, resource state and an organization-sharing flag. Setters store whatever they
 * are given with no checks. The constraints appear only as annotations on the getters, which state
 * patterns, lengths, required fields and allowed string values. Equality and ordering share one
 * path: equals delegates to compareTo, which walks the fields in declaration order and returns at
 * the first difference. hashCode adds up per-field hashes over the same fields, so a field added
 * to the class needs an entry in all three methods to keep them consistent.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

/**
 * <p>
 * This data type contains metadata for a document.
 * </p>
 */
@Shape
@XmlName("DocumentMetadata")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class DocumentMetadata implements Comparable<DocumentMetadata> {

    /**
     * Owner identifier as a plain string; it is compared first in compareTo, so it is the primary
     * sort key.
     */
    private String ownerId;

    /**
     * Document-level permission value; compareTo uses its natural order if its type is Comparable,
     * otherwise its equals and hash code.
     */
    private DocumentLevelPermissionType documentLevelPermissions;

    /**
     * Permissions list; standard List implementations are not Comparable, so compareTo falls back
     * to equals and then to comparing the lists' hash codes.
     */
    private List<PermissionMetadata> permissionsGranted;

    /**
     * Version details; in compareTo a null value sorts before a non-null one.
     */
    private DocumentVersionMetadata versionMetadata;

    /**
     * Name as given; compared lexicographically as a String.
     */
    private String originalName;

    /**
     * Last-modified timestamp kept as text, so ordering by it is string comparison of the
     * formatted value rather than comparison of instants.
     */
    private String modified;

    /**
     * Document identifier; compared after the owner, permission, version, name and modified
     * fields, so it only decides order when all of those tie.
     */
    private String id;

    /**
     * Folder holding the document, stored as an identifier string.
     */
    private String parentFolderId;

    /**
     * Optional earlier parent folder identifier; unlike parentFolderId its getter is not marked
     * required.
     */
    private String originalParentFolderId;

    /**
     * One of the state names listed on its getter, stored as a string rather than an enum.
     */
    private String resourceState;

    /**
     * Creation timestamp in the same text format as modified.
     */
    private String created;

    /**
     * Organization-wide permission name, one of the values listed on its getter.
     */
    private String organizationLevelPermissionsGranted;

    /**
     * Owner details as a User object; compared by natural order if User is Comparable, else by
     * equals and hash code.
     */
    private User owner;

    /**
     * Primitive flag, defaulting to false; it can never be null and is compared last.
     */
    private boolean sharedWithOrganization;

    /**
     * <p>
     * The ID of the document owner.
     * </p>
     * 
     * @return The ID of the document owner.
     */
    @Pattern("[&\\w+-.@]+")
    @MinLength(1)
    @MaxLength(256)
    public String getOwnerId() {
        // Returns the stored value unchanged; the annotations describe a 1 to 256 character run of
        // word characters and the listed punctuation, but no check happens here.
        return this.ownerId;
    }

    /**
     * <p>
     * The ID of the document owner.
     * </p>
     * 
     * @param ownerId
     *        The ID of the document owner.
     */
    public void setOwnerId(String ownerId) {
        // Stores the value as given, including null or values outside the getter's declared
        // pattern.
        this.ownerId = ownerId;
    }

    public DocumentLevelPermissionType getDocumentLevelPermissions() {
        return this.documentLevelPermissions;
    }

    public void setDocumentLevelPermissions(DocumentLevelPermissionType documentLevelPermissions) {
        this.documentLevelPermissions = documentLevelPermissions;
    }

    /**
     * The 0 to 256 length bounds apply to the number of list entries; the stored list itself is
     * returned, so callers share the same instance.
     */
    @MinLength(0)
    @MaxLength(256)
    public List<PermissionMetadata> getPermissionsGranted() {
        return this.permissionsGranted;
    }

    public void setPermissionsGranted(List<PermissionMetadata> permissionsGranted) {
        // Keeps a reference to the caller's list, so later changes to that list show up in this
        // object's hashCode, equals and compareTo.
        this.permissionsGranted = permissionsGranted;
    }

    @Required
    public DocumentVersionMetadata getVersionMetadata() {
        return this.versionMetadata;
    }

    public void setVersionMetadata(DocumentVersionMetadata versionMetadata) {
        this.versionMetadata = versionMetadata;
    }

    /**
     * The pattern admits characters from the space up to U+FFFF except the single code point
     * U+202E, so control characters below the space are excluded; length is 1 to 128.
     */
    @Pattern("[\\u0020-\\u202D\\u202F-\\uFFFF]+")
    @MinLength(1)
    @MaxLength(128)
    public String getOriginalName() {
        return this.originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    /**
     * The pattern describes a date, a T, a time with three fractional digits and either Z or a
     * signed hh:mm offset; an exact length of 24 fits only the Z form, since 23 characters precede
     * the suffix and a signed offset adds six.
     */
    @Pattern("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}(Z|[\\+\\-][0-9]{2}:[0-9]{2})")
    @Required
    @MinLength(24)
    @MaxLength(24)
    public String getModified() {
        return this.modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    /**
     * Same 1 to 128 character word-and-punctuation form as the folder identifiers, and marked
     * required.
     */
    @Pattern("[\\w+-.@]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Pattern("[\\w+-.@]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getParentFolderId() {
        return this.parentFolderId;
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    /**
     * Not marked required, unlike the parent folder, so null is an expected value here.
     */
    @Pattern("[\\w+-.@]+")
    @MinLength(1)
    @MaxLength(128)
    public String getOriginalParentFolderId() {
        return this.originalParentFolderId;
    }

    public void setOriginalParentFolderId(String originalParentFolderId) {
        this.originalParentFolderId = originalParentFolderId;
    }

    /**
     * These values are compared as plain strings in compareTo, so their order is alphabetical,
     * ACTIVE, RECYCLED, RECYCLING, RESTORING, not the order listed here.
     */
    @EnumValues({ "ACTIVE", "RESTORING", "RECYCLING", "RECYCLED" })
    public String getResourceState() {
        return this.resourceState;
    }

    public void setResourceState(String resourceState) {
        this.resourceState = resourceState;
    }

    /**
     * Same 24-character timestamp form as getModified.
     */
    @Pattern("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}(Z|[\\+\\-][0-9]{2}:[0-9]{2})")
    @Required
    @MinLength(24)
    @MaxLength(24)
    public String getCreated() {
        return this.created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * Compared alphabetically as CONTRIBUTE, COOWNER, VIEW, which matches the listed order.
     */
    @EnumValues({ "VIEW", "CONTRIBUTE", "COOWNER" })
    public String getOrganizationLevelPermissionsGranted() {
        return this.organizationLevelPermissionsGranted;
    }

    public void setOrganizationLevelPermissionsGranted(String organizationLevelPermissionsGranted) {
        this.organizationLevelPermissionsGranted = organizationLevelPermissionsGranted;
    }

    /**
     * Marked required, but the setter accepts null and compareTo orders a null owner first.
     */
    @Required
    public User getOwner() {
        return this.owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean.
     */
    public boolean isSharedWithOrganization() {
        return this.sharedWithOrganization;
    }

    public void setSharedWithOrganization(boolean sharedWithOrganization) {
        this.sharedWithOrganization = sharedWithOrganization;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("boxing")
    public int hashCode() {
        // Starts at 1 and adds each field's hash, with 0 for null; integer overflow simply wraps.
        // Example: an instance with only id set to "a" and the flag true gives 1 + 97 + 1 = 99.
        int hashCode = 1;

        hashCode += (getOwnerId() == null) ? 0 : getOwnerId().hashCode();
        hashCode += (getDocumentLevelPermissions() == null) ? 0 : getDocumentLevelPermissions().hashCode();
        hashCode += (getPermissionsGranted() == null) ? 0 : getPermissionsGranted().hashCode();
        hashCode += (getVersionMetadata() == null) ? 0 : getVersionMetadata().hashCode();
        hashCode += (getOriginalName() == null) ? 0 : getOriginalName().hashCode();
        hashCode += (getModified() == null) ? 0 : getModified().hashCode();
        hashCode += (getId() == null) ? 0 : getId().hashCode();
        hashCode += (getParentFolderId() == null) ? 0 : getParentFolderId().hashCode();
        hashCode += (getOriginalParentFolderId() == null) ? 0 : getOriginalParentFolderId().hashCode();
        hashCode += (getResourceState() == null) ? 0 : getResourceState().hashCode();
        hashCode += (getCreated() == null) ? 0 : getCreated().hashCode();
        hashCode += (getOrganizationLevelPermissionsGranted() == null) ? 0 : getOrganizationLevelPermissionsGranted().hashCode();
        hashCode += (getOwner() == null) ? 0 : getOwner().hashCode();
        // The flag contributes 1 when true and 0 when false.
        hashCode += (isSharedWithOrganization() ? 1 : 0);

        return hashCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        // The same instance is equal without comparing any field.
        if (o == this) {
            return true;
        } else if (o instanceof DocumentMetadata && o.getClass() == getClass()) {
            // Reached only when the runtime classes match exactly, so a subclass instance never
            // equals a base instance even with identical fields; the field comparison is done by
            // compareTo.
            return compareTo((DocumentMetadata) o) == 0;
        } else {
            // Null and objects of other classes end up here.
            return false;
        }
    }

    /**
     * The raw Comparable casts below need the unchecked suppression because each field value is
     * held only as Object at that point.
     */
    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(DocumentMetadata o) {
        // A null argument yields -1, placing this non-null instance before it.
        if (o == null) {
            return -1;
        } else if (o == this) {
            return 0;
        }

        DocumentMetadata other = o;

        // Each field block follows one rule: identical references or both null skip the field; a
        // null on this side returns -1 and on the other side 1; Comparable values use their own
        // compareTo; unequal non-Comparable values are ordered by hash code, and equal hash codes
        // let the comparison move on to the next field.
        Object xOwnerId = getOwnerId();
        Object yOwnerId = other.getOwnerId();
        if (xOwnerId != yOwnerId) {
            if (xOwnerId == null)
                return -1;
            if (yOwnerId == null)
                return 1;
            if (xOwnerId instanceof Comparable<?>) {
                Comparable cx = (Comparable) xOwnerId;
                // Example: owner IDs "abc" and "abd" give 'c' minus 'd', so -1 is returned and no
                // later field is consulted.
                int cmp = cx.compareTo(yOwnerId);
                if (cmp != 0)
                    return cmp;
            } else if (!xOwnerId.equals(yOwnerId)) {
                // Reached for non-Comparable values that differ; hash codes give a fixed but
                // arbitrary order between them.
                int hx = xOwnerId.hashCode();
                int hy = yOwnerId.hashCode();
                if (hx < hy)
                    return -1;
                if (hx > hy)
                    return 1;
            }
        }
        Object xDocumentLevelPermissions = getDocumentLevelPermissions();
        Object yDocumentLevelPermissions = other.getDocumentLevelPermissions();
        if (xDocumentLevelPermissions != yDocumentLevelPermissions) {
            if (xDocumentLevelPermissions == null)
                return -1;
            if (yDocumentLevelPermissions == null)
                return 1;
            if (xDocumentLevelPermissions instanceof Comparable<?>) {
                Comparable cx = (Comparable) xDocumentLevelPermissions;
                int cmp = cx.compareTo(yDocumentLevelPermissions);
                if (cmp != 0)
                    return cmp;
            } else if (!xDocumentLevelPermissions.equals(yDocumentLevelPermissions)) {
                int hx = xDocumentLevelPermissions.hashCode();
                int hy = yDocumentLevelPermissions.hashCode();
                if (hx < hy)
                    return -1;
                if (hx > hy)
                    return 1;
            }
        }
        // A list goes through the equals and hash code branch, so two lists with the same entries
        // in the same order tie and the comparison continues.
        Object xPermissionsGranted = getPermissionsGranted();
        Object yPermissionsGranted = other.getPermissionsGranted();
        if (xPermissionsGranted != yPermissionsGranted) {
            if (xPermissionsGranted == null)
                return -1;
            if (yPermissionsGranted == null)
                return 1;
            if (xPermissionsGranted instanceof Comparable<?>) {
                Comparable cx = (Comparable) xPermissionsGranted;
                int cmp = cx.compareTo(yPermissionsGranted);
                if (cmp != 0)
                    return cmp;
            } else if (!xPermissionsGranted.equals(yPermissionsGranted)) {
                int hx = xPermissionsGranted.hashCode();
                int hy = yPermissionsGranted.hashCode();
                if (hx < hy)
                    return -1;
                if (hx > hy)
                    return 1;
            }
        }
        Object xVersionMetadata = getVersionMetadata();
        Object yVersionMetadata = other.getVersionMetadata();
        if (xVersionMetadata != yVersionMetadata) {
            if (xVersionMetadata == null)
                return -1;
            if (yVersionMetadata == null)
                return 1;
            if (xVersionMetadata instanceof Comparable<?>) {
                Comparable cx = (Comparable) xVersionMetadata;
                int cmp = cx.compareTo(yVersionMetadata);
                if (cmp != 0)
                    return cmp;
            } else if (!xVersionMetadata.equals(yVersionMetadata)) {
                int hx = xVersionMetadata.hashCode();
                int hy = yVersionMetadata.hashCode();
                if (hx < hy)
                    return -1;
                if (hx > hy)
                    return 1;
            }
        }
        Object xOriginalName = getOriginalName();
        Object yOriginalName = other.getOriginalName();
        if (xOriginalName != yOriginalName) {
            if (xOriginalName == null)
                return -1;
            if (yOriginalName == null)
                return 1;
            if (xOriginalName instanceof Comparable<?>) {
                Comparable cx = (Comparable) xOriginalName;
                int cmp = cx.compareTo(yOriginalName);
                if (cmp != 0)
                    return cmp;
            } else if (!xOriginalName.equals(yOriginalName)) {
                int hx = xOriginalName.hashCode();
                int hy = yOriginalName.hashCode();
                if (hx < hy)
                    return -1;
                if (hx > hy)
                    return 1;
            }
        }
        // Timestamps compare as text, which follows chronological order when both use the Z
        // suffix.
        Object xModified = getModified();
        Object yModified = other.getModified();
        if (xModified != yModified) {
            if (xModified == null)
                return -1;
            if (yModified == null)
                return 1;
            if (xModified instanceof Comparable<?>) {
                Comparable cx = (Comparable) xModified;
                int cmp = cx.compareTo(yModified);
                if (cmp != 0)
                    return cmp;
            } else if (!xModified.equals(yModified)) {
                int hx = xModified.hashCode();
                int hy = yModified.hashCode();
                if (hx < hy)
                    return -1;
                if (hx > hy)
                    return 1;
            }
        }
        Object xId = getId();
        Object yId = other.getId();
        if (xId != yId) {
            if (xId == null)
                return -1;
            if (yId == null)
                return 1;
            if (xId instanceof Comparable<?>) {
                Comparable cx = (Comparable) xId;
                int cmp = cx.compareTo(yId);
                if (cmp != 0)
                    return cmp;
            } else if (!xId.equals(yId)) {
                int hx = xId.hashCode();
                int hy = yId.hashCode();
                if (hx < hy)
                    return -1;
                if (hx > hy)
                    return 1;
            }
        }
        Object xParentFolderId = getParentFolderId();
        Object yParentFolderId = other.getParentFolderId();
        if (xParentFolderId != yParentFolderId) {
            if (xParentFolderId == null)
                return -1;
            if (yParentFolderId == null)
                return 1;
            if (xParentFolderId instanceof Comparable<?>) {
                Comparable cx = (Comparable) xParentFolderId;
                int cmp = cx.compareTo(yParentFolderId);
                if (cmp != 0)
                    return cmp;
            } else if (!xParentFolderId.equals(yParentFolderId)) {
                int hx = xParentFolderId.hashCode();
                int hy = yParentFolderId.hashCode();
                if (hx < hy)
                    return -1;
                if (hx > hy)
                    return 1;
            }
        }
        Object xOriginalParentFolderId = getOriginalParentFolderId();
        Object yOriginalParentFolderId = other.getOriginalParentFolderId();
        if (xOriginalParentFolderId != yOriginalParentFolderId) {
            if (xOriginalParentFolderId == null)
                return -1;
            if (yOriginalParentFolderId == null)
                return 1;
            if (xOriginalParentFolderId instanceof Comparable<?>) {
                Comparable cx = (Comparable) xOriginalParentFolderId;
                int cmp = cx.compareTo(yOriginalParentFolderId);
                if (cmp != 0)
                    return cmp;
            } else if (!xOriginalParentFolderId.equals(yOriginalParentFolderId)) {
                int hx = xOriginalParentFolderId.hashCode();
                int hy = yOriginalParentFolderId.hashCode();
                if (hx < hy)
                    return -1;
                if (hx > hy)
                    return 1;
            }
        }
        // Resource states compare alphabetically, so RECYCLED sorts before RECYCLING.
        Object xResourceState = getResourceState();
        Object yResourceState = other.getResourceState();
        if (xResourceState != yResourceState) {
            if (xResourceState == null)
                return -1;
            if (yResourceState == null)
                return 1;
            if (xResourceState instanceof Comparable<?>) {
                Comparable cx = (Comparable) xResourceState;
                int cmp = cx.compareTo(yResourceState);
                if (cmp != 0)
                    return cmp;
            } else if (!xResourceState.equals(yResourceState)) {
                int hx = xResourceState.hashCode();
                int hy = yResourceState.hashCode();
                if (hx < hy)
                    return -1;
                if (hx > hy)
                    return 1;
            }
        }
        Object xCreated = getCreated();
        Object yCreated = other.getCreated();
        if (xCreated != yCreated) {
            if (xCreated == null)
                return -1;
            if (yCreated == null)
                return 1;
            if (xCreated instanceof Comparable<?>) {
                Comparable cx = (Comparable) xCreated;
                int cmp = cx.compareTo(yCreated);
                if (cmp != 0)
                    return cmp;
            } else if (!xCreated.equals(yCreated)) {
                int hx = xCreated.hashCode();
                int hy = yCreated.hashCode();
                if (hx < hy)
                    return -1;
                if (hx > hy)
                    return 1;
            }
        }
        Object xOrganizationLevelPermissionsGranted = getOrganizationLevelPermissionsGranted();
        Object yOrganizationLevelPermissionsGranted = other.getOrganizationLevelPermissionsGranted();
        if (xOrganizationLevelPermissionsGranted != yOrganizationLevelPermissionsGranted) {
            if (xOrganizationLevelPermissionsGranted == null)
                return -1;
            if (yOrganizationLevelPermissionsGranted == null)
                return 1;
            if (xOrganizationLevelPermissionsGranted instanceof Comparable<?>) {
                Comparable cx = (Comparable) xOrganizationLevelPermissionsGranted;
                int cmp = cx.compareTo(yOrganizationLevelPermissionsGranted);
                if (cmp != 0)
                    return cmp;
            } else if (!xOrganizationLevelPermissionsGranted.equals(yOrganizationLevelPermissionsGranted)) {
                int hx = xOrganizationLevelPermissionsGranted.hashCode();
                int hy = yOrganizationLevelPermissionsGranted.hashCode();
                if (hx < hy)
                    return -1;
                if (hx > hy)
                    return 1;
            }
        }
        // Owner is the last object field; after it only the boolean flag can break a tie.
        Object xOwner = getOwner();
        Object yOwner = other.getOwner();
        if (xOwner != yOwner) {
            if (xOwner == null)
                return -1;
            if (yOwner == null)
                return 1;
            if (xOwner instanceof Comparable<?>) {
                Comparable cx = (Comparable) xOwner;
                int cmp = cx.compareTo(yOwner);
                if (cmp != 0)
                    return cmp;
            } else if (!xOwner.equals(yOwner)) {
                int hx = xOwner.hashCode();
                int hy = yOwner.hashCode();
                if (hx < hy)
                    return -1;
                if (hx > hy)
                    return 1;
            }
        }
        // False sorts before true, so an unshared document comes first when all other fields
        // match.
        if (!isSharedWithOrganization() && other.isSharedWithOrganization())
            return -1;
        if (isSharedWithOrganization() && !other.isSharedWithOrganization())
            return 1;

        // Zero here means every field matched, which is also what equals reports as equality.
        return 0;
    }

}
