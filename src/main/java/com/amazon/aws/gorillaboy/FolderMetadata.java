/*
 * Holds one folder's metadata as plain fields with getters and setters, where annotations on the
 * getters declare each field's required flag, length range, pattern or allowed values while the
 * setters store whatever they are given. Equality is defined by compareTo, which walks all
 * thirteen fields in a fixed order and lets the first difference decide, sorting null before any
 * value. hashCode adds up the hashes of the same thirteen fields, so instances whose fields are
 * equal hash alike.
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
 * Object containing metadata of a folder
 */
@Shape
@XmlName("FolderMetadata")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class FolderMetadata implements Comparable<FolderMetadata> {
    /**
     * Required per its getter and limited to 1 to 256 characters, a wider limit than the 128
     * allowed for id and originalParentFolderId.
     */
    private String parentFolderId;
    /**
     * Holds the caller's list reference as is; changing that list later changes this object's
     * hashCode and its place in any ordering.
     */
    private List<PermissionMetadata> permissionsGranted;
    private String originalName;
    private String name;
    private String resourceState;
    private String modified;
    private User owner;
    private String ownerId;
    /**
     * A primitive, so it is false on a new instance, is never null, and is the one field compareTo
     * handles without the null and Comparable checks.
     */
    private boolean sharedWithOrganization;
    private String id;
    private String originalParentFolderId;
	private String hash;
	private String created;

    public FolderMetadata() {
    }

    /**
     * ID of the parent folder
     */
    @Pattern("[&\\w+-.@]+")
    @Required
    @MinLength(1)
    @MaxLength(256)
    public String getParentFolderId() { return parentFolderId; }

    /**
     * In the getter's pattern, the +-. inside the brackets is a range from '+' to '.', so besides
     * letters, digits, underscore, '&' and '@' it also admits ',' and '-'.
     */
    public void setParentFolderId(String parentFolderId) { this.parentFolderId = parentFolderId; }

    /**
     * List of permissions granted on the folder
     */
    @MinLength(0)
    @MaxLength(256)
    public List<PermissionMetadata> getPermissionsGranted() { return permissionsGranted; }

    public void setPermissionsGranted(List<PermissionMetadata> permissionsGranted) {
        this.permissionsGranted = permissionsGranted;
    }

    /**
     * Original name of the folder
     */
    @Pattern("[\\u0020-\\u202D\\u202F-\\uFFFF]+")
    @MinLength(1)
    @MaxLength(128)
    public String getOriginalName() { return originalName; }

    /**
     * The name pattern accepts any character from U+0020 upward except the single code point
     * U+202E, so control characters below the space are rejected, within 1 to 128 characters.
     */
    public void setOriginalName(String originalName) { this.originalName = originalName; }

    /**
     * Name of the folder
     */
    @Pattern("[\\u0020-\\u202D\\u202F-\\uFFFF]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    /**
     * Shows the resource state
     */
    @EnumValues({"ACTIVE", "RESTORING", "RECYCLING", "RECYCLED"})
    public String getResourceState() { return resourceState; }

    /**
     * The allowed values appear only on the getter; this setter accepts any string, and compareTo
     * orders states as plain strings: ACTIVE, RECYCLED, RECYCLING, RESTORING.
     */
    public void setResourceState(String resourceState) { this.resourceState = resourceState; }

    /**
     * Timestamp when the folder was last modified
     */
    @Pattern("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}(Z|[\\+\\-][0-9]{2}:[0-9]{2})")
    @Required
    @MinLength(24)
    @MaxLength(24)
    public String getModified() { return modified; }

    /**
     * A 24-character limit fits only the form ending in Z: 23 characters for date, time and
     * milliseconds plus 'Z' makes 24, while a +hh:mm offset would make 29.
     */
    public void setModified(String modified) { this.modified = modified; }

    /**
     * User object of the owner
     */
    @Required
    public User getOwner() { return owner; }

    /**
     * Required by the getter; compareTo uses User's own ordering if it implements Comparable, and
     * otherwise its equals and hashCode.
     */
    public void setOwner(User owner) { this.owner = owner; }

    /**
     * ID of the owner
     */
    @Pattern("[&\\w+-.@]+")
    @MinLength(1)
    @MaxLength(256)
    public String getOwnerId() { return ownerId; }

    public void setOwnerId(String ownerId) { this.ownerId = ownerId; }

    /**
     * True if shared with organization and false otherwise
     */
    public boolean isSharedWithOrganization() { return sharedWithOrganization; }

    public void setSharedWithOrganization(boolean sharedWithOrganization) {
        this.sharedWithOrganization = sharedWithOrganization;
    }

    /**
     * Unique identifier of the folder
     */
    @Pattern("[\\w+-.@]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getId() { return id; }

    /**
     * Unlike parentFolderId and ownerId, the getter's pattern for id leaves out '&'.
     */
    public void setId(String id) { this.id = id; }

    /**
     * ID of the original parent folder
     */
    @Pattern("[\\w+-.@]+")
    @MinLength(1)
    @MaxLength(128)
    public String getOriginalParentFolderId() { return originalParentFolderId; }

    public void setOriginalParentFolderId(String originalParentFolderId) {
        this.originalParentFolderId = originalParentFolderId;
    }

    @Pattern("[&\\w+-.@]+")
    @MinLength(0)
    @MaxLength(128)
    public String getHash() { return hash; }

    public void setHash(String hash) { this.hash = hash; }

    /**
     * Timestamp when the folder was created
     */
    @Pattern("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}(Z|[\\+\\-][0-9]{2}:[0-9]{2})")
    @Required
    @MinLength(24)
    @MaxLength(24)
    public String getCreated() { return created; }

    public void setCreated(String created) { this.created = created; }

    @Override
    public int hashCode() {
        // Starting at 1 and adding each field's hash means a fully empty instance hashes to 1, or
        // 2 once shared; sums past the int range wrap silently.
        int hashCode = 1;
        hashCode += (getParentFolderId() == null) ? 0 : getParentFolderId().hashCode();
        hashCode += (getPermissionsGranted() == null) ? 0 : getPermissionsGranted().hashCode();
        hashCode += (getOriginalName() == null) ? 0 : getOriginalName().hashCode();
        hashCode += (getName() == null) ? 0 : getName().hashCode();
        hashCode += (getResourceState() == null) ? 0 : getResourceState().hashCode();
        hashCode += (getModified() == null) ? 0 : getModified().hashCode();
        hashCode += (getOwner() == null) ? 0 : getOwner().hashCode();
        hashCode += (getOwnerId() == null) ? 0 : getOwnerId().hashCode();
        // Adds 1 for true and 0 for false, not Boolean.hashCode's values.
        hashCode += isSharedWithOrganization() ? 1 : 0;
        hashCode += (getId() == null) ? 0 : getId().hashCode();
        hashCode += (getOriginalParentFolderId() == null) ? 0 : getOriginalParentFolderId().hashCode();
        hashCode += (getHash() == null) ? 0 : getHash().hashCode();
        hashCode += (getCreated() == null) ? 0 : getCreated().hashCode();
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false; any subclass instance
        // passes and is compared field by field.
        if (obj instanceof FolderMetadata) {
            return compareTo((FolderMetadata) obj) == 0;
        }
        return false;
    }

    @Override
    public int compareTo(FolderMetadata other) {
        // Returns -1 for a null argument instead of throwing, which places this instance before
        // null.
        if (other == null) {
            return -1;
        }
        if (other == this) {
            return 0;
        }
        // Fields are compared in this order: parentFolderId, permissionsGranted, originalName,
        // name, resourceState, modified, owner, ownerId, sharedWithOrganization, id,
        // originalParentFolderId, hash, created.
        FolderMetadata that = other;
        Object thisParentFolderId = getParentFolderId();
        Object thatParentFolderId = that.getParentFolderId();
        // Skipping when both references are the same also covers the case where both are null, so
        // two nulls count as equal and the comparison moves on.
        if (thisParentFolderId != thatParentFolderId) {
            // A null value sorts before any non-null one; the mirrored check below returns 1.
            if (thisParentFolderId == null) {
                return -1;
            }
            if (thatParentFolderId == null) {
                return 1;
            }
            // Strings compare by UTF-16 code units, so uppercase letters sort before lowercase:
            // 'A' (65) comes before 'b' (98), giving "Alpha" before "beta".
            if (thisParentFolderId instanceof Comparable) {
                Comparable comparable = (Comparable) thisParentFolderId;
                int result = comparable.compareTo(thatParentFolderId);
                if (result != 0) {
                    return result;
                }
            } else if (!thisParentFolderId.equals(thatParentFolderId)) {
                // When a value is neither Comparable nor equal, only the hash codes decide, and
                // equal hash codes let the comparison go on to the next field.
                int thisHash = thisParentFolderId.hashCode();
                int thatHash = thatParentFolderId.hashCode();
                if (thisHash < thatHash) {
                    return -1;
                } else if (thisHash > thatHash) {
                    return 1;
                }
            }
        }
        Object thisPermissionsGranted = getPermissionsGranted();
        Object thatPermissionsGranted = that.getPermissionsGranted();
        if (thisPermissionsGranted != thatPermissionsGranted) {
            if (thisPermissionsGranted == null) {
                return -1;
            }
            if (thatPermissionsGranted == null) {
                return 1;
            }
            // A List is not Comparable unless its implementation adds that, so lists usually go to
            // the equals branch, which matches equal elements in the same order.
            if (thisPermissionsGranted instanceof Comparable) {
                Comparable comparable = (Comparable) thisPermissionsGranted;
                int result = comparable.compareTo(thatPermissionsGranted);
                if (result != 0) {
                    return result;
                }
            } else if (!thisPermissionsGranted.equals(thatPermissionsGranted)) {
                // Two lists that are not equal but share a hash code count as equal here, and the
                // comparison continues with originalName.
                int thisHash = thisPermissionsGranted.hashCode();
                int thatHash = thatPermissionsGranted.hashCode();
                if (thisHash < thatHash) {
                    return -1;
                } else if (thisHash > thatHash) {
                    return 1;
                }
            }
        }
        Object thisOriginalName = getOriginalName();
        Object thatOriginalName = that.getOriginalName();
        if (thisOriginalName != thatOriginalName) {
            if (thisOriginalName == null) {
                return -1;
            }
            if (thatOriginalName == null) {
                return 1;
            }
            if (thisOriginalName instanceof Comparable) {
                Comparable comparable = (Comparable) thisOriginalName;
                int result = comparable.compareTo(thatOriginalName);
                if (result != 0) {
                    return result;
                }
            } else if (!thisOriginalName.equals(thatOriginalName)) {
                int thisHash = thisOriginalName.hashCode();
                int thatHash = thatOriginalName.hashCode();
                if (thisHash < thatHash) {
                    return -1;
                } else if (thisHash > thatHash) {
                    return 1;
                }
            }
        }
        Object thisName = getName();
        Object thatName = that.getName();
        // name is reached only after parentFolderId, permissionsGranted and originalName match, so
        // it never decides between folders in different parents.
        if (thisName != thatName) {
            if (thisName == null) {
                return -1;
            }
            if (thatName == null) {
                return 1;
            }
            if (thisName instanceof Comparable) {
                Comparable comparable = (Comparable) thisName;
                int result = comparable.compareTo(thatName);
                if (result != 0) {
                    return result;
                }
            } else if (!thisName.equals(thatName)) {
                int thisHash = thisName.hashCode();
                int thatHash = thatName.hashCode();
                if (thisHash < thatHash) {
                    return -1;
                } else if (thisHash > thatHash) {
                    return 1;
                }
            }
        }
        Object thisResourceState = getResourceState();
        Object thatResourceState = that.getResourceState();
        // As strings, the allowed states order alphabetically: "RECYCLED" comes before "RECYCLING"
        // because 'E' precedes 'I'.
        if (thisResourceState != thatResourceState) {
            if (thisResourceState == null) {
                return -1;
            }
            if (thatResourceState == null) {
                return 1;
            }
            if (thisResourceState instanceof Comparable) {
                Comparable comparable = (Comparable) thisResourceState;
                int result = comparable.compareTo(thatResourceState);
                if (result != 0) {
                    return result;
                }
            } else if (!thisResourceState.equals(thatResourceState)) {
                int thisHash = thisResourceState.hashCode();
                int thatHash = thatResourceState.hashCode();
                if (thisHash < thatHash) {
                    return -1;
                } else if (thisHash > thatHash) {
                    return 1;
                }
            }
        }
        Object thisModified = getModified();
        Object thatModified = that.getModified();
        // For two timestamps in the same fixed 24-character Z form, string order equals time
        // order, since each field has a fixed width and runs from most to least significant.
        if (thisModified != thatModified) {
            if (thisModified == null) {
                return -1;
            }
            if (thatModified == null) {
                return 1;
            }
            if (thisModified instanceof Comparable) {
                Comparable comparable = (Comparable) thisModified;
                int result = comparable.compareTo(thatModified);
                if (result != 0) {
                    return result;
                }
            } else if (!thisModified.equals(thatModified)) {
                int thisHash = thisModified.hashCode();
                int thatHash = thatModified.hashCode();
                if (thisHash < thatHash) {
                    return -1;
                } else if (thisHash > thatHash) {
                    return 1;
                }
            }
        }
        Object thisOwner = getOwner();
        Object thatOwner = that.getOwner();
        // Comparing owner before ownerId means two folders with different User objects are ordered
        // by the User first, even when their owner IDs match.
        if (thisOwner != thatOwner) {
            if (thisOwner == null) {
                return -1;
            }
            if (thatOwner == null) {
                return 1;
            }
            if (thisOwner instanceof Comparable) {
                Comparable comparable = (Comparable) thisOwner;
                int result = comparable.compareTo(thatOwner);
                if (result != 0) {
                    return result;
                }
            } else if (!thisOwner.equals(thatOwner)) {
                int thisHash = thisOwner.hashCode();
                int thatHash = thatOwner.hashCode();
                if (thisHash < thatHash) {
                    return -1;
                } else if (thisHash > thatHash) {
                    return 1;
                }
            }
        }
        Object thisOwnerId = getOwnerId();
        Object thatOwnerId = that.getOwnerId();
        if (thisOwnerId != thatOwnerId) {
            if (thisOwnerId == null) {
                return -1;
            }
            if (thatOwnerId == null) {
                return 1;
            }
            if (thisOwnerId instanceof Comparable) {
                Comparable comparable = (Comparable) thisOwnerId;
                int result = comparable.compareTo(thatOwnerId);
                if (result != 0) {
                    return result;
                }
            } else if (!thisOwnerId.equals(thatOwnerId)) {
                int thisHash = thisOwnerId.hashCode();
                int thatHash = thatOwnerId.hashCode();
                if (thisHash < thatHash) {
                    return -1;
                } else if (thisHash > thatHash) {
                    return 1;
                }
            }
        }
        // false sorts before true, so a folder not shared with the organization comes first when
        // everything before it matches.
        if (!isSharedWithOrganization() && that.isSharedWithOrganization()) {
            return -1;
        }
        if (isSharedWithOrganization() && !that.isSharedWithOrganization()) {
            return 1;
        }
        // id is compared only after nine earlier fields, so two records with the same id but
        // different names are unequal and are ordered by name.
        Object thisId = getId();
        Object thatId = that.getId();
        if (thisId != thatId) {
            if (thisId == null) {
                return -1;
            }
            if (thatId == null) {
                return 1;
            }
            if (thisId instanceof Comparable) {
                Comparable comparable = (Comparable) thisId;
                int result = comparable.compareTo(thatId);
                if (result != 0) {
                    return result;
                }
            } else if (!thisId.equals(thatId)) {
                int thisHash = thisId.hashCode();
                int thatHash = thatId.hashCode();
                if (thisHash < thatHash) {
                    return -1;
                } else if (thisHash > thatHash) {
                    return 1;
                }
            }
        }
        Object thisOriginalParentFolderId = getOriginalParentFolderId();
        Object thatOriginalParentFolderId = that.getOriginalParentFolderId();
        if (thisOriginalParentFolderId != thatOriginalParentFolderId) {
            if (thisOriginalParentFolderId == null) {
                return -1;
            }
            if (thatOriginalParentFolderId == null) {
                return 1;
            }
            if (thisOriginalParentFolderId instanceof Comparable) {
                Comparable comparable = (Comparable) thisOriginalParentFolderId;
                int result = comparable.compareTo(thatOriginalParentFolderId);
                if (result != 0) {
                    return result;
                }
            } else if (!thisOriginalParentFolderId.equals(thatOriginalParentFolderId)) {
            	int thisHash = thisOriginalParentFolderId.hashCode();
            	int thatHash = thatOriginalParentFolderId.hashCode();
            	if (thisHash < thatHash) {
            		return -1;
            	} else if (thisHash > thatHash) {
            		return 1;
            	}
            }
        }
        Object thisHashValue = getHash();
        Object thatHashValue = that.getHash();
        // The local names end in HashValue so they don't clash with thisHash and thatHash declared
        // in the fallback branch below.
        if (thisHashValue != thatHashValue) {
            if (thisHashValue == null) {
                return -1;
            }
            if (thatHashValue == null) {
                return 1;
            }
            if (thisHashValue instanceof Comparable) {
                Comparable comparable = (Comparable) thisHashValue;
                int result = comparable.compareTo(thatHashValue);
                if (result != 0) {
                    return result;
                }
            } else if (!thisHashValue.equals(thatHashValue)) {
                int thisHash = thisHashValue.hashCode();
                int thatHash = thatHashValue.hashCode();
                if (thisHash < thatHash) {
                    return -1;
                } else if (thisHash > thatHash) {
                    return 1;
                }
            }
        }
        Object thisCreated = getCreated();
        Object thatCreated = that.getCreated();
        // created is compared last, so two records that differ only in creation time are still
        // unequal.
        if (thisCreated != thatCreated) {
            if (thisCreated == null) {
                return -1;
            }
            if (thatCreated == null) {
                return 1;
            }
            if (thisCreated instanceof Comparable) {
                Comparable comparable = (Comparable) thisCreated;
                int result = comparable.compareTo(thatCreated);
                if (result != 0) {
                    return result;
                }
            } else if (!thisCreated.equals(thatCreated)) {
                int thisHash = thisCreated.hashCode();
                int thatHash = thatCreated.hashCode();
                if (thisHash < thatHash) {
                    return -1;
                } else if (thisHash > thatHash) {
                    return 1;
                }
            }
        }
        // Reached only when all thirteen fields match, which is what makes equals return true.
        return 0;
    }
}
