/*
 * Holds one user event record: who acted, what was targeted, on which platform, from which
 * address, when, and under what event name. The getters carry the declared length, pattern and
 * required constraints, while the setters store values without checking them. hashCode, equals and
 * compareTo all read the fields through the getters, so overriding a getter changes all three.
 * compareTo walks the seven fields in a fixed order and the first difference decides. equals is
 * defined as compareTo returning zero, so two events are equal exactly when no field comparison
 * finds a difference.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * Information about the context of a user event
 */
@Shape
@XmlName("UserEventType")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class UserEventType implements Comparable<UserEventType> {
    /**
     * Who or what is targeted by the operation
     */
    private String recipient;
    /**
     * The platform the user performed the event on (e.g. iOS)
     */
    private String platform;
    /**
     * The resource(s) the event was applied to
     */
    private String resource;
    /**
     * Information about the user who initiated this event.
     */
    private User user;
    /**
     * The time of the event
     */
    private String eventTime;
    /**
     * The users remote address.
     */
    private String remoteAddress;
    /**
     * The name of the event that took place.
     */
    private String event;

    /**
     * Who or what is targeted by the operation
     */
    @MinLength(1)
    @MaxLength(128)
    public String getRecipient() {
        return this.recipient;
    }

    /**
     * Who or what is targeted by the operation
     */
    public void setRecipient(String recipient) {
        // The annotations on the getter only declare the 1 to 128 character limit; this setter
        // accepts null, an empty string or a 300-character value unchanged.
        this.recipient = recipient;
    }

    /**
     * The platform the user performed the event on (e.g. iOS)
     */
    @MinLength(1)
    @MaxLength(128)
    public String getPlatform() {
        return this.platform;
    }

    /**
     * The platform the user performed the event on (e.g. iOS)
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * The resource(s) the event was applied to
     */
    @MinLength(1)
    @MaxLength(128)
    public String getResource() {
        return this.resource;
    }

    /**
     * The resource(s) the event was applied to
     */
    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * Information about the user who initiated this event.
     */
    @Required
    public User getUser() {
        // User is the only field that is not a String, so how it takes part in compareTo depends
        // on whether the User class implements Comparable.
        return this.user;
    }

    /**
     * Information about the user who initiated this event.
     */
    public void setUser(User user) {
        // Stored by reference, so any later change made through the passed User object also
        // changes this event's hash code and its ordering.
        this.user = user;
    }

    /**
     * The time of the event
     */
    @Pattern("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}(Z|[\\+\\-][0-9]{2}:[0-9]{2})")
    @MinLength(24)
    @MaxLength(24)
    public String getEventTime() {
        // The fixed length of 24 is filled exactly by a value ending in Z, such as
        // 2020-01-02T03:04:05.678Z; an offset suffix such as +01:00 makes the value 29 characters,
        // so it passes the pattern but not the length limits.
        return this.eventTime;
    }

    /**
     * The time of the event
     */
    public void setEventTime(String eventTime) {
        // Kept as text and never parsed here, so compareTo orders event times by their characters,
        // not by the instant they denote.
        this.eventTime = eventTime;
    }

    /**
     * The users remote address.
     */
    @MinLength(1)
    @MaxLength(128)
    public String getRemoteAddress() {
        return this.remoteAddress;
    }

    /**
     * The users remote address.
     */
    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    /**
     * The name of the event that took place.
     */
    @Pattern("[a-zA-Z0-9._%+-]*")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getEvent() {
        // The pattern allows letters, digits and the characters . _ % + -, so file.upload matches
        // and file upload does not because of the space; MinLength(1) rules out the empty string
        // that the * would otherwise allow.
        return this.event;
    }

    /**
     * The name of the event that took place.
     */
    public void setEvent(String event) {
        this.event = event;
    }

    @Override
    public int hashCode() {
        // Adds each field's hash code to a starting value of 1, and a null field adds 0. For
        // example, recipient "a" (hash 97) with every other field null gives 98. Because a sum
        // ignores order, swapping the same two strings between two fields gives the same hash.
        int hashCode = 1;
        hashCode += (this.getRecipient() == null) ? 0 : this.getRecipient().hashCode();
        hashCode += (this.getPlatform() == null) ? 0 : this.getPlatform().hashCode();
        hashCode += (this.getResource() == null) ? 0 : this.getResource().hashCode();
        hashCode += (this.getUser() == null) ? 0 : this.getUser().hashCode();
        hashCode += (this.getEventTime() == null) ? 0 : this.getEventTime().hashCode();
        hashCode += (this.getRemoteAddress() == null) ? 0 : this.getRemoteAddress().hashCode();
        hashCode += (this.getEvent() == null) ? 0 : this.getEvent().hashCode();
        // int addition wraps on overflow, so large field hashes can make the total negative; the
        // value is still stable for equal field contents.
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance is equal without reading any field.
        if (obj == this) {
            return true;
        }
        // instanceof is false for null and for unrelated classes, so both return false; instances
        // of subclasses pass and are compared field by field.
        if (obj instanceof UserEventType) {
            return compareTo((UserEventType)obj) == 0;
        }
        return false;
    }

    // Field-by-field comparison; null fields sort first.
    @Override
    public int compareTo(UserEventType other) {
        // A null argument returns -1, so a non-null event sorts before a null one; the opposite of
        // how null fields are ordered.
        if (other == null) {
            return -1;
        }
        // Comparing an instance with itself returns 0 without calling any getter.
        if (other == this) {
            return 0;
        }
        UserEventType that = other;
        
        {
            // Fields are compared in the order recipient, platform, resource, user, eventTime,
            // remoteAddress, event, so recipient has the strongest effect on sort order.
            Object thisValue = this.getRecipient();
            Object thatValue = that.getRecipient();
            // Reference equality skips the block when both values are null or are the same object,
            // and the next field decides.
            if (thisValue != thatValue) {
                if (thisValue == null) {
                    return -1;
                }
                if (thatValue == null) {
                    return 1;
                }
                // For String this is String.compareTo, which compares UTF-16 code units in turn;
                // "Bob" sorts before "alice" because 'B' (66) is lower than 'a' (97).
                if (thisValue instanceof Comparable) {
                    int cmp = ((Comparable) thisValue).compareTo(thatValue);
                    if (cmp != 0) {
                        return cmp;
                    }
                } else if (!thisValue.equals(thatValue)) {
                    // Used only when the value is not Comparable and equals reports a difference:
                    // the lower hash code sorts first, and when the two hash codes are the same
                    // the field counts as tied and the next field decides.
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
            Object thisValue = this.getPlatform();
            Object thatValue = that.getPlatform();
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
            Object thisValue = this.getResource();
            Object thatValue = that.getResource();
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
            // If User implements Comparable its own compareTo decides; otherwise the User values
            // go through equals and then hash codes.
            Object thisValue = this.getUser();
            Object thatValue = that.getUser();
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
            // Compared as strings, so "2020-01-02T00:00:00.000Z" sorts before
            // "2020-01-10T00:00:00.000Z" because at index 8 the character '0' is lower than '1'.
            Object thisValue = this.getEventTime();
            Object thatValue = that.getEventTime();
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
            Object thisValue = this.getRemoteAddress();
            Object thatValue = that.getRemoteAddress();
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
            // The event name is the last tie-breaker, reached only when the six fields before it
            // compared equal.
            Object thisValue = this.getEvent();
            Object thatValue = that.getEvent();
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
        // All seven fields tied, which equals treats as equality.
        return 0;
    }
}
