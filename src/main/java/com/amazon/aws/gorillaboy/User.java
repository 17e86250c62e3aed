/*
 * Holds one user record as a mutable bean whose getters carry annotation metadata: required flags,
 * length bounds, regular-expression patterns and allowed enum strings. The setters store whatever
 * they are given, so those constraints are declarations read by other code, not checks made here.
 * Equality, hashing and ordering read all twenty fields through their getters. hashCode sums
 * per-field hashes, compareTo walks the fields in declaration order and returns at the first one
 * that differs, and equals is defined as compareTo returning 0. Changing a field after an instance
 * is put into a hash-based or sorted collection changes its hash and its position.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.ListMemberConstraint;
import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

/**
 * The annotations attach the XML element name, the namespace and the shape and wrapper markers to
 * this type. Implementing Comparable<User> supplies the field-by-field ordering in compareTo, and
 * equals reuses that ordering.
 */
@Shape
@XmlName("User")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class User implements Comparable<User> {
    private OwnershipTransferInfo ownershipTransferInfo;
    private String timeZoneId;
    /**
     * Each element is meant to be one of the three group names listed on getGroupTypes. The setter
     * keeps the caller's list instance, so the caller's later edits to it show through this
     * object.
     */
    private List<String> groupTypes;
    private String recycleBinFolderId;
    private String rootFolderId;
    /**
     * Kept as timestamp text, not a parsed time, so compareTo orders it by String comparison of
     * the characters.
     */
    private String created;
    private UserStorageMetadata storage;
    /**
     * Primitive, so it defaults to false and can never be null, unlike every other required field.
     */
    private boolean administrator;
    private String status;
    private String id;
    private String emailAddress;
    private String username;
    private String locale;
    private String surname;
    private Organization organization;
    private String organizationId;
    private ProfilePhotoMetadata profilePhotoMetadata;
    private WebPreferencesType webPreferences;
    private String modified;
    private String givenName;

    /**
     * ownershipTransferInfo.
     */
    public OwnershipTransferInfo getOwnershipTransferInfo() {
        // May be null: the field starts unset and has no Required marker.
        return ownershipTransferInfo;
    }

    /**
     * @see #getOwnershipTransferInfo()
     *
     * @param ownershipTransferInfo
     */
    public void setOwnershipTransferInfo(final OwnershipTransferInfo ownershipTransferInfo) {
        // Stored by reference. compareTo uses this object's own compareTo if its type is
        // Comparable, and otherwise equals and hashCode.
        this.ownershipTransferInfo = ownershipTransferInfo;
    }

    /**
     * timeZoneId.
     */
    @MinLength(1)
    @MaxLength(256)
    public String getTimeZoneId() {
        // The 1 to 256 character bounds are declared on this getter only. It returns whatever
        // setTimeZoneId last stored, including null.
        return timeZoneId;
    }

    /**
     * @see #getTimeZoneId()
     *
     * @param timeZoneId
     */
    public void setTimeZoneId(final String timeZoneId) {
        // Stores the value as given; no length or null check happens here.
        this.timeZoneId = timeZoneId;
    }

    /**
     * groupTypes.
     */
    @MinLength(0)
    @ListMemberConstraint(
        @NestedConstraints(
            enumValues = @EnumValues({
                "ZOCALO_ADMIN",
                "ZOCALO_USER",
                "WORKSPACES_USER"
            })
        )
    )
    public List<String> getGroupTypes() {
        // MinLength(0) permits an empty list. The ListMemberConstraint applies the three names to
        // each member, not to the list as a whole.
        return groupTypes;
    }

    /**
     * @see #getGroupTypes()
     *
     * @param groupTypes
     */
    public void setGroupTypes(final List<String> groupTypes) {
        // Keeps the caller's List instance itself. Later edits made through that reference change
        // this user's hashCode and ordering.
        this.groupTypes = groupTypes;
    }

    /**
     * recycleBinFolderId.
     */
    @Pattern("[\\w+-.@]+")
    @MinLength(1)
    @MaxLength(128)
    public String getRecycleBinFolderId() {
        // Unlike rootFolderId, this id is not marked Required, so null is a declared-valid state.
        // A null value sorts this user first when all earlier fields tie.
        return recycleBinFolderId;
    }

    /**
     * @see #getRecycleBinFolderId()
     *
     * @param recycleBinFolderId
     */
    public void setRecycleBinFolderId(final String recycleBinFolderId) {
        // No pattern or length check here; the annotated bounds of 1 to 128 characters live on the
        // getter.
        this.recycleBinFolderId = recycleBinFolderId;
    }

    /**
     * rootFolderId.
     */
    @Pattern("[\\w+-.@]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getRootFolderId() {
        // Same pattern and 1 to 128 length as the recycle-bin id, but marked Required.
        return rootFolderId;
    }

    /**
     * @see #getRootFolderId()
     *
     * @param rootFolderId
     */
    public void setRootFolderId(final String rootFolderId) {
        // Accepts null despite the Required marker on the getter.
        this.rootFolderId = rootFolderId;
    }

    /**
     * created.
     */
    @Pattern("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}(Z|[\\+\\-][0-9]{2}:[0-9]{2})")
    @Required
    @MinLength(24)
    @MaxLength(24)
    public String getCreated() {
        // Length is fixed at 24. The date, T, time and three-digit fraction take 10 + 1 + 8 + 4 =
        // 23 characters, and a trailing Z makes 24. An offset such as +hh:mm would give 29, so
        // only the Z form fits both the pattern and the bounds.
        return created;
    }

    /**
     * @see #getCreated()
     *
     * @param created
     */
    public void setCreated(final String created) {
        // Accepts any string. For two values in the fixed 24-character Z form, the String
        // comparison in compareTo matches time order, because every part is fixed-width digits.
        this.created = created;
    }

    /**
     * storage.
     */
    public UserStorageMetadata getStorage() {
        // Optional nested metadata; null until set.
        return storage;
    }

    /**
     * @see #getStorage()
     *
     * @param storage
     */
    public void setStorage(final UserStorageMetadata storage) {
        // Stored by reference, with no copy made.
        this.storage = storage;
    }

    /**
     * administrator.
     */
    @Required
    public boolean isAdministrator() {
        // Marked Required even though a primitive can never be absent, so an unset user simply
        // reads false.
        return administrator;
    }

    /**
     * @see #isAdministrator()
     *
     * @param administrator
     */
    public void setAdministrator(final boolean administrator) {
        // The boolean adds exactly 1 or 0 to hashCode and sorts false before true in compareTo.
        this.administrator = administrator;
    }

    /**
     * status.
     */
    @EnumValues({
        "ACTIVE",
        "INACTIVE",
        "PENDING"
    })
    @Required
    public String getStatus() {
        // Returns the raw string; nothing in this class restricts it to the three listed values.
        return status;
    }

    /**
     * @see #getStatus()
     *
     * @param status
     */
    public void setStatus(final String status) {
        // Any string is stored, including ones outside ACTIVE, INACTIVE and PENDING.
        this.status = status;
    }

    /**
     * id.
     */
    @Pattern("[&\\w+-.@]+")
    @Required
    @MinLength(1)
    @MaxLength(256)
    public String getId() {
        // The pattern admits '&' in addition to the folder-id characters. It also allows up to 256
        // characters rather than 128.
        return id;
    }

    /**
     * @see #getId()
     *
     * @param id
     */
    public void setId(final String id) {
        // Stored as given; identity in compareTo is not decided by this field alone, since twelve
        // other fields are compared before it.
        this.id = id;
    }

    /**
     * emailAddress.
     */
    @Pattern("[\\u0020-\\u00FF]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getEmailAddress() {
        // The pattern limits characters to code points U+0020 through U+00FF, with a length of 1
        // to 128.
        return emailAddress;
    }

    /**
     * @see #getEmailAddress()
     *
     * @param emailAddress
     */
    public void setEmailAddress(final String emailAddress) {
        // No character-range check here; any Unicode text is stored.
        this.emailAddress = emailAddress;
    }

    /**
     * username.
     */
    @Pattern("[&\\w+-.@]+")
    @Required
    @MinLength(1)
    @MaxLength(256)
    public String getUsername() {
        // Same character set and 1 to 256 length as getId.
        return username;
    }

    /**
     * @see #getUsername()
     *
     * @param username
     */
    public void setUsername(final String username) {
        // Stored unchanged; compareTo consults it only after id and emailAddress tie.
        this.username = username;
    }

    /**
     * locale.
     */
    @EnumValues({
        "en",
        "fr",
        "ko",
        "de",
        "es",
        "ja",
        "ru",
        "zh_CN",
        "zh_TW",
        "pt_BR",
        "default"
    })
    public String getLocale() {
        // Plain strings from the listed set, including the literal default. compareTo orders them
        // by String comparison, not by their position in this list.
        return locale;
    }

    /**
     * @see #getLocale()
     *
     * @param locale
     */
    public void setLocale(final String locale) {
        // Any string is accepted, not only the listed codes.
        this.locale = locale;
    }

    /**
     * surname.
     */
    @Pattern("[\\u0020-\\u00FF]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getSurname() {
        // Same U+0020 to U+00FF character set and 1 to 128 length as emailAddress and givenName.
        return surname;
    }

    /**
     * @see #getSurname()
     *
     * @param surname
     */
    public void setSurname(final String surname) {
        // Stored unchanged and compared after locale.
        this.surname = surname;
    }

    /**
     * organization.
     */
    public Organization getOrganization() {
        // Held alongside organizationId; nothing in this class keeps the two consistent.
        return organization;
    }

    /**
     * @see #getOrganization()
     *
     * @param organization
     */
    public void setOrganization(final Organization organization) {
        // Stored by reference. Its own equals, hashCode and compareTo, if it has one, feed into
        // this user's equality and ordering.
        this.organization = organization;
    }

    /**
     * organizationId.
     */
    @Pattern("[&\\w+-.@]+")
    @Required
    @MinLength(1)
    @MaxLength(256)
    public String getOrganizationId() {
        // Same pattern and 1 to 256 length as id and username.
        return organizationId;
    }

    /**
     * @see #getOrganizationId()
     *
     * @param organizationId
     */
    public void setOrganizationId(final String organizationId) {
        // Stored unchanged, with no pattern check.
        this.organizationId = organizationId;
    }

    /**
     * profilePhotoMetadata.
     */
    @Required
    public ProfilePhotoMetadata getProfilePhotoMetadata() {
        // Marked Required, but the setter still stores null. compareTo then ranks this user first
        // on this field.
        return profilePhotoMetadata;
    }

    /**
     * @see #getProfilePhotoMetadata()
     *
     * @param profilePhotoMetadata
     */
    public void setProfilePhotoMetadata(final ProfilePhotoMetadata profilePhotoMetadata) {
        // Stored by reference.
        this.profilePhotoMetadata = profilePhotoMetadata;
    }

    /**
     * webPreferences.
     */
    public WebPreferencesType getWebPreferences() {
        // Optional, with no constraints declared.
        return webPreferences;
    }

    /**
     * @see #getWebPreferences()
     *
     * @param webPreferences
     */
    public void setWebPreferences(final WebPreferencesType webPreferences) {
        // Stored by reference; null is allowed.
        this.webPreferences = webPreferences;
    }

    /**
     * modified.
     */
    @Pattern("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}(Z|[\\+\\-][0-9]{2}:[0-9]{2})")
    @Required
    @MinLength(24)
    @MaxLength(24)
    public String getModified() {
        // Same fixed 24-character timestamp shape as getCreated.
        return modified;
    }

    /**
     * @see #getModified()
     *
     * @param modified
     */
    public void setModified(final String modified) {
        // Accepts any string, so a value that does not match the pattern can still be stored.
        this.modified = modified;
    }

    /**
     * givenName.
     */
    @Pattern("[\\u0020-\\u00FF]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getGivenName() {
        // Same character set and 1 to 128 length as surname.
        return givenName;
    }

    /**
     * @see #getGivenName()
     *
     * @param givenName
     */
    public void setGivenName(final String givenName) {
        // Stored unchanged; it is the last field compareTo reads.
        this.givenName = givenName;
    }

    /**
     * Adds each field's hash to a starting value of 1, with null counting as 0 and administrator
     * adding 1 when true. A fresh instance with every reference null and administrator false
     * hashes to 1; setting administrator to true makes it 2. Because addition ignores order, users
     * whose string values are swapped between two fields hash the same. Int overflow wraps
     * silently.
     */
    @Override
    public int hashCode() {
        int hashCode = 1;

        hashCode += this.getOwnershipTransferInfo() == null ? 0 : this.getOwnershipTransferInfo().hashCode();
        hashCode += this.getTimeZoneId() == null ? 0 : this.getTimeZoneId().hashCode();
        // A List hash depends on element order and content, so reordering groupTypes changes the
        // user's hash.
        hashCode += this.getGroupTypes() == null ? 0 : this.getGroupTypes().hashCode();
        hashCode += this.getRecycleBinFolderId() == null ? 0 : this.getRecycleBinFolderId().hashCode();
        hashCode += this.getRootFolderId() == null ? 0 : this.getRootFolderId().hashCode();
        hashCode += this.getCreated() == null ? 0 : this.getCreated().hashCode();
        hashCode += this.getStorage() == null ? 0 : this.getStorage().hashCode();
        // Contributes 1 or 0 directly instead of using Boolean.hashCode.
        hashCode += this.isAdministrator() ? 1 : 0;
        hashCode += this.getStatus() == null ? 0 : this.getStatus().hashCode();
        hashCode += this.getId() == null ? 0 : this.getId().hashCode();
        hashCode += this.getEmailAddress() == null ? 0 : this.getEmailAddress().hashCode();
        hashCode += this.getUsername() == null ? 0 : this.getUsername().hashCode();
        hashCode += this.getLocale() == null ? 0 : this.getLocale().hashCode();
        hashCode += this.getSurname() == null ? 0 : this.getSurname().hashCode();
        hashCode += this.getOrganization() == null ? 0 : this.getOrganization().hashCode();
        hashCode += this.getOrganizationId() == null ? 0 : this.getOrganizationId().hashCode();
        hashCode += this.getProfilePhotoMetadata() == null ? 0 : this.getProfilePhotoMetadata().hashCode();
        hashCode += this.getWebPreferences() == null ? 0 : this.getWebPreferences().hashCode();
        hashCode += this.getModified() == null ? 0 : this.getModified().hashCode();
        hashCode += this.getGivenName() == null ? 0 : this.getGivenName().hashCode();

        // Stays consistent with equals only while no field is changed between the two calls.
        return hashCode;
    }

    /**
     * Equality is delegated to compareTo, so two users are equal exactly when no field decides the
     * order. The instanceof test returns false for null and for other types before the cast.
     */
    @Override
    public boolean equals(Object o) {
        // Quick reference equality test
        if (o == this) {
            return true;
        }

        return o instanceof User && this.compareTo((User) o) == 0;
    }

    /**
     * Orders users by their fields in declaration order and stops at the first field that decides.
     * Every reference field goes through the same steps: identical references (including both
     * null) tie, a null sorts before a non-null, a Comparable value uses its own compareTo, and
     * any other value uses equals and then compares hashCode values. For example, two users that
     * tie on every field before status, with ACTIVE against PENDING, get a negative result because
     * 'A' precedes 'P'.
     */
    @Override
    public int compareTo(User o) {
        // A null argument ranks after this user, so this.compareTo(null) is -1.
        if (o == null) {
            return -1;
        }

        // The same instance ties without any field being read.
        if (o == this) {
            return 0;
        }

        User that = o;

        Object thisOwnershipTransferInfo = this.getOwnershipTransferInfo();
        Object thatOwnershipTransferInfo = that.getOwnershipTransferInfo();

        // Same object: continue
        if (thisOwnershipTransferInfo != thatOwnershipTransferInfo) {
            // Null: this < that
            if (thisOwnershipTransferInfo == null) {
                return -1;
            }

            // Null: this > that
            if (thatOwnershipTransferInfo == null) {
                return 1;
            }

            // use Comparable if available
            if (thisOwnershipTransferInfo instanceof Comparable) {
                Comparable comparable = (Comparable) thisOwnershipTransferInfo;
                // The raw cast works because both values come from the same getter and so share a
                // type.
                int ret = comparable.compareTo(thatOwnershipTransferInfo);

                // A zero result falls through to the next field rather than returning, so a tie
                // here does not end the comparison.
                if (ret != 0) {
                    return ret;
                }
            }

            // Otherwise use equals
            else if (!thisOwnershipTransferInfo.equals(thatOwnershipTransferInfo)) {
                // fall back to hashcode ordering
                int thisHash = thisOwnershipTransferInfo.hashCode();
                // Reached only when the values are unequal. If their hashes also match, neither
                // branch returns, and comparison moves on to timeZoneId as though this field tied.
                int thatHash = thatOwnershipTransferInfo.hashCode();

                if (thisHash < thatHash) {
                    return -1;
                }

                if (thisHash > thatHash) {
                    return 1;
                }
            }
        }

        // A String, so a tie on ownershipTransferInfo is broken by lexicographic comparison of the
        // zone text.
        Object thisTimeZoneId = this.getTimeZoneId();
        Object thatTimeZoneId = that.getTimeZoneId();

        // Same object: continue
        if (thisTimeZoneId != thatTimeZoneId) {
            // Null: this < that
            if (thisTimeZoneId == null) {
                return -1;
            }

            // Null: this > that
            if (thatTimeZoneId == null) {
                return 1;
            }

            // use Comparable if available
            if (thisTimeZoneId instanceof Comparable) {
                Comparable comparable = (Comparable) thisTimeZoneId;
                int ret = comparable.compareTo(thatTimeZoneId);

                if (ret != 0) {
                    return ret;
                }
            }

            // Otherwise use equals
            else if (!thisTimeZoneId.equals(thatTimeZoneId)) {
                // fall back to hashcode ordering
                int thisHash = thisTimeZoneId.hashCode();
                int thatHash = thatTimeZoneId.hashCode();

                if (thisHash < thatHash) {
                    return -1;
                }

                if (thisHash > thatHash) {
                    return 1;
                }
            }
        }

        // A java.util.List is not itself Comparable, so unless the stored list class implements
        // it, unequal lists are ordered by hashCode. Two lists holding the same members in a
        // different order are unequal, and their hash difference decides which user comes first.
        Object thisGroupTypes = this.getGroupTypes();
        Object thatGroupTypes = that.getGroupTypes();

        // Same object: continue
        if (thisGroupTypes != thatGroupTypes) {
            // Null: this < that
            if (thisGroupTypes == null) {
                return -1;
            }

            // Null: this > that
            if (thatGroupTypes == null) {
                return 1;
            }

            // use Comparable if available
            if (thisGroupTypes instanceof Comparable) {
                Comparable comparable = (Comparable) thisGroupTypes;
                int ret = comparable.compareTo(thatGroupTypes);

                if (ret != 0) {
                    return ret;
                }
            }

            // Otherwise use equals
            else if (!thisGroupTypes.equals(thatGroupTypes)) {
                // fall back to hashcode ordering
                int thisHash = thisGroupTypes.hashCode();
                int thatHash = thatGroupTypes.hashCode();

                if (thisHash < thatHash) {
                    return -1;
                }

                if (thisHash > thatHash) {
                    return 1;
                }
            }
        }

        // A null recycleBinFolderId, allowed because it lacks Required, puts this user first when
        // all earlier fields tie.
        Object thisRecycleBinFolderId = this.getRecycleBinFolderId();
        Object thatRecycleBinFolderId = that.getRecycleBinFolderId();

        // Same object: continue
        if (thisRecycleBinFolderId != thatRecycleBinFolderId) {
            // Null: this < that
            if (thisRecycleBinFolderId == null) {
                return -1;
            }

            // Null: this > that
            if (thatRecycleBinFolderId == null) {
                return 1;
            }

            // use Comparable if available
            if (thisRecycleBinFolderId instanceof Comparable) {
                Comparable comparable = (Comparable) thisRecycleBinFolderId;
                int ret = comparable.compareTo(thatRecycleBinFolderId);

                if (ret != 0) {
                    return ret;
                }
            }

            // Otherwise use equals
            else if (!thisRecycleBinFolderId.equals(thatRecycleBinFolderId)) {
                // fall back to hashcode ordering
                int thisHash = thisRecycleBinFolderId.hashCode();
                int thatHash = thatRecycleBinFolderId.hashCode();

                if (thisHash < thatHash) {
                    return -1;
                }

                if (thisHash > thatHash) {
                    return 1;
                }
            }
        }

        // Compared as Strings, character by character, so "A1" sorts before "a1" because uppercase
        // code points are lower.
        Object thisRootFolderId = this.getRootFolderId();
        Object thatRootFolderId = that.getRootFolderId();

        // Same object: continue
        if (thisRootFolderId != thatRootFolderId) {
            // Null: this < that
            if (thisRootFolderId == null) {
                return -1;
            }

            // Null: this > that
            if (thatRootFolderId == null) {
                return 1;
            }

            // use Comparable if available
            if (thisRootFolderId instanceof Comparable) {
                Comparable comparable = (Comparable) thisRootFolderId;
                int ret = comparable.compareTo(thatRootFolderId);

                if (ret != 0) {
                    return ret;
                }
            }

            // Otherwise use equals
            else if (!thisRootFolderId.equals(thatRootFolderId)) {
                // fall back to hashcode ordering
                int thisHash = thisRootFolderId.hashCode();
                int thatHash = thatRootFolderId.hashCode();

                if (thisHash < thatHash) {
                    return -1;
                }

                if (thisHash > thatHash) {
                    return 1;
                }
            }
        }

        // Compared character by character. With the fixed 24-character Z form, the earlier instant
        // sorts first, so among otherwise tied users the older record comes first.
        Object thisCreated = this.getCreated();
        Object thatCreated = that.getCreated();

        // Same object: continue
        if (thisCreated != thatCreated) {
            // Null: this < that
            if (thisCreated == null) {
                return -1;
            }

            // Null: this > that
            if (thatCreated == null) {
                return 1;
            }

            // use Comparable if available
            if (thisCreated instanceof Comparable) {
                Comparable comparable = (Comparable) thisCreated;
                int ret = comparable.compareTo(thatCreated);

                if (ret != 0) {
                    return ret;
                }
            }

            // Otherwise use equals
            else if (!thisCreated.equals(thatCreated)) {
                // fall back to hashcode ordering
                int thisHash = thisCreated.hashCode();
                int thatHash = thatCreated.hashCode();

                if (thisHash < thatHash) {
                    return -1;
                }

                if (thisHash > thatHash) {
                    return 1;
                }
            }
        }

        // The nested type decides the order here through Comparable if it implements it, and
        // otherwise through equals and hashCode.
        Object thisStorage = this.getStorage();
        Object thatStorage = that.getStorage();

        // Same object: continue
        if (thisStorage != thatStorage) {
            // Null: this < that
            if (thisStorage == null) {
                return -1;
            }

            // Null: this > that
            if (thatStorage == null) {
                return 1;
            }

            // use Comparable if available
            if (thisStorage instanceof Comparable) {
                Comparable comparable = (Comparable) thisStorage;
                int ret = comparable.compareTo(thatStorage);

                if (ret != 0) {
                    return ret;
                }
            }

            // Otherwise use equals
            else if (!thisStorage.equals(thatStorage)) {
                // fall back to hashcode ordering
                int thisHash = thisStorage.hashCode();
                int thatHash = thatStorage.hashCode();

                if (thisHash < thatHash) {
                    return -1;
                }

                if (thisHash > thatHash) {
                    return 1;
                }
            }
        }

        // Booleans have an ordering of false < true
        boolean thisAdministrator = this.isAdministrator();
        // Primitives cannot be null, so only the two mixed cases decide; a non-administrator comes
        // first when every earlier field ties.
        boolean thatAdministrator = that.isAdministrator();

        if (!thisAdministrator && thatAdministrator) {
            return -1;
        }

        if (thisAdministrator && !thatAdministrator) {
            return 1;
        }

        // Only the three-letter start of the enum texts matters in practice: ACTIVE, then
        // INACTIVE, then PENDING, in String order.
        Object thisStatus = this.getStatus();
        Object thatStatus = that.getStatus();

        // Same object: continue
        if (thisStatus != thatStatus) {
            // Null: this < that
            if (thisStatus == null) {
                return -1;
            }

            // Null: this > that
            if (thatStatus == null) {
                return 1;
            }

            // use Comparable if available
            if (thisStatus instanceof Comparable) {
                Comparable comparable = (Comparable) thisStatus;
                int ret = comparable.compareTo(thatStatus);

                if (ret != 0) {
                    return ret;
                }
            }

            // Otherwise use equals
            else if (!thisStatus.equals(thatStatus)) {
                // fall back to hashcode ordering
                int thisHash = thisStatus.hashCode();
                int thatHash = thatStatus.hashCode();

                if (thisHash < thatHash) {
                    return -1;
                }

                if (thisHash > thatHash) {
                    return 1;
                }
            }
        }

        // Reached only after status and every earlier field tie, so two users with different ids
        // can still be ordered by timeZoneId or created first.
        Object thisId = this.getId();
        Object thatId = that.getId();

        // Same object: continue
        if (thisId != thatId) {
            // Null: this < that
            if (thisId == null) {
                return -1;
            }

            // Null: this > that
            if (thatId == null) {
                return 1;
            }

            // use Comparable if available
            if (thisId instanceof Comparable) {
                Comparable comparable = (Comparable) thisId;
                int ret = comparable.compareTo(thatId);

                if (ret != 0) {
                    return ret;
                }
            }

            // Otherwise use equals
            else if (!thisId.equals(thatId)) {
                // fall back to hashcode ordering
                int thisHash = thisId.hashCode();
                int thatHash = thatId.hashCode();

                if (thisHash < thatHash) {
                    return -1;
                }

                if (thisHash > thatHash) {
                    return 1;
                }
            }
        }

        // String comparison is case-sensitive, so an address starting with an uppercase letter
        // sorts before the same address in lowercase.
        Object thisEmailAddress = this.getEmailAddress();
        Object thatEmailAddress = that.getEmailAddress();

        // Same object: continue
        if (thisEmailAddress != thatEmailAddress) {
            // Null: this < that
            if (thisEmailAddress == null) {
                return -1;
            }

            // Null: this > that
            if (thatEmailAddress == null) {
                return 1;
            }

            // use Comparable if available
            if (thisEmailAddress instanceof Comparable) {
                Comparable comparable = (Comparable) thisEmailAddress;
                int ret = comparable.compareTo(thatEmailAddress);

                if (ret != 0) {
                    return ret;
                }
            }

            // Otherwise use equals
            else if (!thisEmailAddress.equals(thatEmailAddress)) {
                // fall back to hashcode ordering
                int thisHash = thisEmailAddress.hashCode();
                int thatHash = thatEmailAddress.hashCode();

                if (thisHash < thatHash) {
                    return -1;
                }

                if (thisHash > thatHash) {
                    return 1;
                }
            }
        }

        // Compared the same way as id, after emailAddress.
        Object thisUsername = this.getUsername();
        Object thatUsername = that.getUsername();

        // Same object: continue
        if (thisUsername != thatUsername) {
            // Null: this < that
            if (thisUsername == null) {
                return -1;
            }

            // Null: this > that
            if (thatUsername == null) {
                return 1;
            }

            // use Comparable if available
            if (thisUsername instanceof Comparable) {
                Comparable comparable = (Comparable) thisUsername;
                int ret = comparable.compareTo(thatUsername);

                if (ret != 0) {
                    return ret;
                }
            }

            // Otherwise use equals
            else if (!thisUsername.equals(thatUsername)) {
                // fall back to hashcode ordering
                int thisHash = thisUsername.hashCode();
                int thatHash = thatUsername.hashCode();

                if (thisHash < thatHash) {
                    return -1;
                }

                if (thisHash > thatHash) {
                    return 1;
                }
            }
        }

        // Locales compare as strings. For example, "de" sorts before "default" because it is a
        // prefix of it, and both sort before "en" since 'd' < 'e'.
        Object thisLocale = this.getLocale();
        Object thatLocale = that.getLocale();

        // Same object: continue
        if (thisLocale != thatLocale) {
            // Null: this < that
            if (thisLocale == null) {
                return -1;
            }

            // Null: this > that
            if (thatLocale == null) {
                return 1;
            }

            // use Comparable if available
            if (thisLocale instanceof Comparable) {
                Comparable comparable = (Comparable) thisLocale;
                int ret = comparable.compareTo(thatLocale);

                if (ret != 0) {
                    return ret;
                }
            }

            // Otherwise use equals
            else if (!thisLocale.equals(thatLocale)) {
                // fall back to hashcode ordering
                int thisHash = thisLocale.hashCode();
                int thatHash = thatLocale.hashCode();

                if (thisHash < thatHash) {
                    return -1;
                }

                if (thisHash > thatHash) {
                    return 1;
                }
            }
        }

        // Case-sensitive String order, as with emailAddress.
        Object thisSurname = this.getSurname();
        Object thatSurname = that.getSurname();

        // Same object: continue
        if (thisSurname != thatSurname) {
            // Null: this < that
            if (thisSurname == null) {
                return -1;
            }

            // Null: this > that
            if (thatSurname == null) {
                return 1;
            }

            // use Comparable if available
            if (thisSurname instanceof Comparable) {
                Comparable comparable = (Comparable) thisSurname;
                int ret = comparable.compareTo(thatSurname);

                if (ret != 0) {
                    return ret;
                }
            }

            // Otherwise use equals
            else if (!thisSurname.equals(thatSurname)) {
                // fall back to hashcode ordering
                int thisHash = thisSurname.hashCode();
                int thatHash = thatSurname.hashCode();

                if (thisHash < thatHash) {
                    return -1;
                }

                if (thisHash > thatHash) {
                    return 1;
                }
            }
        }

        // Compared as an object before organizationId, so two users can be ordered by organization
        // content even when their organizationId values differ.
        Object thisOrganization = this.getOrganization();
        Object thatOrganization = that.getOrganization();

        // Same object: continue
        if (thisOrganization != thatOrganization) {
            // Null: this < that
            if (thisOrganization == null) {
                return -1;
            }

            // Null: this > that
            if (thatOrganization == null) {
                return 1;
            }

            // use Comparable if available
            if (thisOrganization instanceof Comparable) {
                Comparable comparable = (Comparable) thisOrganization;
                int ret = comparable.compareTo(thatOrganization);

                if (ret != 0) {
                    return ret;
                }
            }

            // Otherwise use equals
            else if (!thisOrganization.equals(thatOrganization)) {
                // fall back to hashcode ordering
                int thisHash = thisOrganization.hashCode();
                int thatHash = thatOrganization.hashCode();

                if (thisHash < thatHash) {
                    return -1;
                }

                if (thisHash > thatHash) {
                    return 1;
                }
            }
        }

        // Plain String order over the id text.
        Object thisOrganizationId = this.getOrganizationId();
        Object thatOrganizationId = that.getOrganizationId();

        // Same object: continue
        if (thisOrganizationId != thatOrganizationId) {
            // Null: this < that
            if (thisOrganizationId == null) {
                return -1;
            }

            // Null: this > that
            if (thatOrganizationId == null) {
                return 1;
            }

            // use Comparable if available
            if (thisOrganizationId instanceof Comparable) {
                Comparable comparable = (Comparable) thisOrganizationId;
                int ret = comparable.compareTo(thatOrganizationId);

                if (ret != 0) {
                    return ret;
                }
            }

            // Otherwise use equals
            else if (!thisOrganizationId.equals(thatOrganizationId)) {
                // fall back to hashcode ordering
                int thisHash = thisOrganizationId.hashCode();
                int thatHash = thatOrganizationId.hashCode();

                if (thisHash < thatHash) {
                    return -1;
                }

                if (thisHash > thatHash) {
                    return 1;
                }
            }
        }

        // Uses the photo metadata's own ordering or equality; both null counts as a tie.
        Object thisProfilePhotoMetadata = this.getProfilePhotoMetadata();
        Object thatProfilePhotoMetadata = that.getProfilePhotoMetadata();

        // Same object: continue
        if (thisProfilePhotoMetadata != thatProfilePhotoMetadata) {
            // Null: this < that
            if (thisProfilePhotoMetadata == null) {
                return -1;
            }

            // Null: this > that
            if (thatProfilePhotoMetadata == null) {
                return 1;
            }

            // use Comparable if available
            if (thisProfilePhotoMetadata instanceof Comparable) {
                Comparable comparable = (Comparable) thisProfilePhotoMetadata;
                int ret = comparable.compareTo(thatProfilePhotoMetadata);

                if (ret != 0) {
                    return ret;
                }
            }

            // Otherwise use equals
            else if (!thisProfilePhotoMetadata.equals(thatProfilePhotoMetadata)) {
                // fall back to hashcode ordering
                int thisHash = thisProfilePhotoMetadata.hashCode();
                int thatHash = thatProfilePhotoMetadata.hashCode();

                if (thisHash < thatHash) {
                    return -1;
                }

                if (thisHash > thatHash) {
                    return 1;
                }
            }
        }

        // Optional, so a user without web preferences sorts before one with them when all earlier
        // fields tie.
        Object thisWebPreferences = this.getWebPreferences();
        Object thatWebPreferences = that.getWebPreferences();

        // Same object: continue
        if (thisWebPreferences != thatWebPreferences) {
            // Null: this < that
            if (thisWebPreferences == null) {
                return -1;
            }

            // Null: this > that
            if (thatWebPreferences == null) {
                return 1;
            }

            // use Comparable if available
            if (thisWebPreferences instanceof Comparable) {
                Comparable comparable = (Comparable) thisWebPreferences;
                int ret = comparable.compareTo(thatWebPreferences);

                if (ret != 0) {
                    return ret;
                }
            }

            // Otherwise use equals
            else if (!thisWebPreferences.equals(thatWebPreferences)) {
                // fall back to hashcode ordering
                int thisHash = thisWebPreferences.hashCode();
                int thatHash = thatWebPreferences.hashCode();

                if (thisHash < thatHash) {
                    return -1;
                }

                if (thisHash > thatHash) {
                    return 1;
                }
            }
        }

        // Same character-by-character ordering as created, which gives time order for equal-length
        // Z-suffixed values.
        Object thisModified = this.getModified();
        Object thatModified = that.getModified();

        // Same object: continue
        if (thisModified != thatModified) {
            // Null: this < that
            if (thisModified == null) {
                return -1;
            }

            // Null: this > that
            if (thatModified == null) {
                return 1;
            }

            // use Comparable if available
            if (thisModified instanceof Comparable) {
                Comparable comparable = (Comparable) thisModified;
                int ret = comparable.compareTo(thatModified);

                if (ret != 0) {
                    return ret;
                }
            }

            // Otherwise use equals
            else if (!thisModified.equals(thatModified)) {
                // fall back to hashcode ordering
                int thisHash = thisModified.hashCode();
                int thatHash = thatModified.hashCode();

                if (thisHash < thatHash) {
                    return -1;
                }

                if (thisHash > thatHash) {
                    return 1;
                }
            }
        }

        // Last tiebreaker. If given names also match, the method falls through to 0.
        Object thisGivenName = this.getGivenName();
        Object thatGivenName = that.getGivenName();

        // Same object: continue
        if (thisGivenName != thatGivenName) {
            // Null: this < that
            if (thisGivenName == null) {
                return -1;
            }

            // Null: this > that
            if (thatGivenName == null) {
                return 1;
            }

            // use Comparable if available
            if (thisGivenName instanceof Comparable) {
                Comparable comparable = (Comparable) thisGivenName;
                int ret = comparable.compareTo(thatGivenName);

                if (ret != 0) {
                    return ret;
                }
            }

            // Otherwise use equals
            else if (!thisGivenName.equals(thatGivenName)) {
                // fall back to hashcode ordering
                int thisHash = thisGivenName.hashCode();
                int thatHash = thatGivenName.hashCode();

                if (thisHash < thatHash) {
                    return -1;
                }

                if (thisHash > thatHash) {
                    return 1;
                }
            }
        }

        // Every field tied, so the users are treated as equal; equals returns true in exactly this
        // case.
        return 0;
    }
}
