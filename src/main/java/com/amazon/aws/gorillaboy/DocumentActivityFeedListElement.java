/*
 * Carries one entry of a document's activity feed: who acted, when, on which comment or version,
 * which kind of activity it was, and the users, groups and recipients involved. The annotations on
 * the getters declare format and length limits, while the setters store whatever they receive.
 * equals, hashCode and compareTo all cover the same eleven fields. compareTo checks the fields in
 * declared order, starting with activityTime, and equals is defined as compareTo returning 0. Any
 * field added later must be added to all three methods to keep them consistent.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.ListMemberConstraint;
import com.amazon.coral.annotation.MapKeyConstraint;
import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Sensitive;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;
import java.util.Map;

/**
* An element of a document activity feed.
*/
@Shape
@XmlName("DocumentActivityFeedListElement")
@XmlNamespace(value = "https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class DocumentActivityFeedListElement implements Comparable<DocumentActivityFeedListElement> {
  /**
  * Timestamp of the activity.
  */
  private String activityTime;
  /**
  * The comment ID for the activity.
  */
  private String commentId;
  /**
  * Dynamic list of words to describe the activity.
  */
  private List<String> humanReadableDescription;
  /**
  * Map of id to user metadata.
  */
  private Map<String, UserMetadata> users;
  /**
  * Array of GroupItem for the recipients of the activity.
  */
  private List<GroupItem> recipientGroups;
  /**
  * Map of id to group metadata.
  */
  private Map<String, GroupMetadata> groups;
  /**
  * ID of the actor of the activity.
  */
  private String actor;
  /**
  * For recipients of the activity, an array of IDs for each recipient.
  */
  private List<String> recipients;
  /**
  * The text body of the comment.
  */
  private String text;
  /**
  * Describe the activity type.
  */
  private String documentActivityType;
  /**
  * The document version ID for the activity.
  */
  private String documentVersion;
  /**
  * Timestamp of the activity.
  */
  @Pattern("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}(Z|[\\+\\-][0-9]{2}:[0-9]{2})")
  @MinLength(24)
  @MaxLength(24)
  public String getActivityTime() {
    // The declared format is a date, a 'T', a time with milliseconds, then a zone. The UTC form
    // ending in 'Z' is exactly 24 characters: 10 for the date, 1 for 'T', 12 for hh:mm:ss.mmm and
    // 1 for 'Z'.
    return activityTime;
  }
  /**
  * Timestamp of the activity.
  */
  public void setActivityTime(String activityTime) {
    this.activityTime = activityTime;
  }
  /**
  * The comment ID for the activity.
  */
  @Pattern("[\\w+-.@]+")
  @MinLength(1)
  @MaxLength(128)
  public String getCommentId() {
    // Declared as 1 to 128 characters from the given character class; the same limits are declared
    // for documentVersion.
    return commentId;
  }
  /**
  * The comment ID for the activity.
  */
  public void setCommentId(String commentId) {
    this.commentId = commentId;
  }
  /**
  * Dynamic list of words to describe the activity.
  */
  @ListMemberConstraint(@NestedConstraints(minLength = @MinLength(0), maxLength = @MaxLength(2048)))
  public List<String> getHumanReadableDescription() {
    // Each entry may be empty or up to 2048 characters. No size limit is declared for the list
    // itself.
    return humanReadableDescription;
  }
  /**
  * Dynamic list of words to describe the activity.
  */
  public void setHumanReadableDescription(List<String> humanReadableDescription) {
    this.humanReadableDescription = humanReadableDescription;
  }
  /**
  * Map of id to user metadata.
  */
  @MapKeyConstraint(@NestedConstraints(pattern = @Pattern("[&\\w+-.@]+"), minLength = @MinLength(1), maxLength = @MaxLength(256)))
  public Map<String, UserMetadata> getUsers() {
    // The constraint applies to the map keys only, not to the UserMetadata values. The key pattern
    // and the 1 to 256 length match those declared for actor and for each recipients entry.
    return users;
  }
  /**
  * Map of id to user metadata.
  */
  public void setUsers(Map<String, UserMetadata> users) {
    this.users = users;
  }
  /**
  * Array of GroupItem for the recipients of the activity.
  */
  @MinLength(1)
  @MaxLength(256)
  public List<GroupItem> getRecipientGroups() {
    // The 1 to 256 limits are declared on the list itself. Unlike recipients, no constraint is
    // declared for its members.
    return recipientGroups;
  }
  /**
  * Array of GroupItem for the recipients of the activity.
  */
  public void setRecipientGroups(List<GroupItem> recipientGroups) {
    this.recipientGroups = recipientGroups;
  }
  /**
  * Map of id to group metadata.
  */
  @MapKeyConstraint(@NestedConstraints(pattern = @Pattern("[&\\w+-.@]+"), minLength = @MinLength(1), maxLength = @MaxLength(256)))
  public Map<String, GroupMetadata> getGroups() {
    // Same key constraint as users; the GroupMetadata values carry no declared limits here.
    return groups;
  }
  /**
  * Map of id to group metadata.
  */
  public void setGroups(Map<String, GroupMetadata> groups) {
    this.groups = groups;
  }
  /**
  * ID of the actor of the activity.
  */
  @Pattern("[&\\w+-.@]+")
  @MinLength(1)
  @MaxLength(256)
  public String getActor() {
    // An ID of 1 to 256 characters whose character class, unlike commentId's, also admits '&'.
    return actor;
  }
  /**
  * ID of the actor of the activity.
  */
  public void setActor(String actor) {
    this.actor = actor;
  }
  /**
  * For recipients of the activity, an array of IDs for each recipient.
  */
  @MinLength(1)
  @MaxLength(256)
  @ListMemberConstraint(@NestedConstraints(pattern = @Pattern("[&\\w+-.@]+"), minLength = @MinLength(1), maxLength = @MaxLength(256)))
  public List<String> getRecipients() {
    // Limits are declared at two levels: 1 to 256 on the list, and for each member the actor ID
    // pattern with 1 to 256 characters.
    return recipients;
  }
  /**
  * For recipients of the activity, an array of IDs for each recipient.
  */
  public void setRecipients(List<String> recipients) {
    this.recipients = recipients;
  }
  /**
  * The text body of the comment.
  */
  @MinLength(0)
  @MaxLength(2048)
  @Sensitive
  public String getText() {
    // The declared range starts at 0, so empty comment text is within bounds.
    return text;
  }
  /**
  * The text body of the comment.
  */
  public void setText(String text) {
    this.text = text;
  }
  /**
  * Describe the activity type.
  */
  @EnumValues(value = {"SHARED", "FEEDBACK_REQUESTED", "FEEDBACK_PROVIDED", "VERSION_UPLOADED", "CREATED_SHAREABLE_LINK", "TRANSFERRED_OWNERSHIP"})
  public String getDocumentActivityType() {
    // The allowed values are the six strings defined as constants in DocumentActivityType, in the
    // same order. The field is a plain String, so the setter accepts any value.
    return documentActivityType;
  }
  /**
  * Describe the activity type.
  */
  public void setDocumentActivityType(String documentActivityType) {
    this.documentActivityType = documentActivityType;
  }
  /**
  * The document version ID for the activity.
  */
  @Pattern("[\\w+-.@]+")
  @MinLength(1)
  @MaxLength(128)
  public String getDocumentVersion() {
    return documentVersion;
  }
  /**
  * The document version ID for the activity.
  */
  public void setDocumentVersion(String documentVersion) {
    this.documentVersion = documentVersion;
  }
  
  /**
   * Starts at 1 and adds the hash of each non-null field, so an element with every field null
   * hashes to 1. Sums may overflow and wrap, which is harmless for a hash. Each field that
   * compareTo checks is also included here.
   */
  @Override
  public int hashCode() {
    int hashCode = 1;
    hashCode += getActivityTime() == null ? 0 : getActivityTime().hashCode();
    hashCode += getCommentId() == null ? 0 : getCommentId().hashCode();
    hashCode += getHumanReadableDescription() == null ? 0 : getHumanReadableDescription().hashCode();
    hashCode += getUsers() == null ? 0 : getUsers().hashCode();
    hashCode += getRecipientGroups() == null ? 0 : getRecipientGroups().hashCode();
    hashCode += getGroups() == null ? 0 : getGroups().hashCode();
    hashCode += getActor() == null ? 0 : getActor().hashCode();
    hashCode += getRecipients() == null ? 0 : getRecipients().hashCode();
    hashCode += getText() == null ? 0 : getText().hashCode();
    hashCode += getDocumentActivityType() == null ? 0 : getDocumentActivityType().hashCode();
    hashCode += getDocumentVersion() == null ? 0 : getDocumentVersion().hashCode();
    return hashCode;
  }
  
  /**
   * Equal exactly when compareTo returns 0. A null argument or another type fails the instanceof
   * test and gives false.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    return o instanceof DocumentActivityFeedListElement ? compareTo((DocumentActivityFeedListElement) o) == 0 : false;
  }
  
  /**
   * For each field in turn: the same reference, or both null, is a tie; a null value sorts before
   * a non-null one; a Comparable value decides by its own compareTo; otherwise values unequal by
   * equals are ordered by hashCode. For example, two elements whose activityTime strings are the
   * same reference but whose commentIds are "a" and "b" return a negative number from the second
   * block and never look at the later fields.
   */
  @Override @SuppressWarnings("unchecked")
  public int compareTo(DocumentActivityFeedListElement o) {
    // A null argument sorts after this element, so the result is -1 instead of an exception.
    if (o == null) {
      return -1;
    }
    if (o == this) {
      return 0;
    }
    
    DocumentActivityFeedListElement other = o;
    {
      // Compared as Strings. For timestamps that all use the fixed-width 'Z' form, string order
      // equals time order, because the digits run from year down to milliseconds; for example, an
      // hour of "09" sorts before "10" since '0' is less than '1'.
      Object thisActivityTime = getActivityTime();
      Object otherActivityTime = other.getActivityTime();
      // The reference test comes first, so both-null and identical values skip the null checks,
      // which therefore only see one null at a time.
      if (thisActivityTime != otherActivityTime) {
        if (thisActivityTime == null) {
          return -1;
        }
        if (otherActivityTime == null) {
          return 1;
        }
        if (thisActivityTime instanceof Comparable<?>) {
          Comparable<Object> comparable = (Comparable<Object>) thisActivityTime;
          final int result = comparable.compareTo(otherActivityTime);
          if (result != 0) {
            return result;
          }
        }
        else if (!thisActivityTime.equals(otherActivityTime)) {
          // Fallback for non-Comparable values that are unequal by equals. For example, hashes 3
          // and 7 give -1. If the two hashes happen to match, the field is treated as a tie and
          // comparison moves to the next field.
          final int thisHash = thisActivityTime.hashCode();
          final int otherHash = otherActivityTime.hashCode();
          if (thisHash < otherHash) {
            return -1;
          }
          if (thisHash > otherHash) {
            return 1;
          }
        }
      }
    }
    
    {
      Object thisCommentId = getCommentId();
      Object otherCommentId = other.getCommentId();
      if (thisCommentId != otherCommentId) {
        if (thisCommentId == null) {
          return -1;
        }
        if (otherCommentId == null) {
          return 1;
        }
        if (thisCommentId instanceof Comparable<?>) {
          Comparable<Object> comparable = (Comparable<Object>) thisCommentId;
          final int result = comparable.compareTo(otherCommentId);
          if (result != 0) {
            return result;
          }
        }
        else if (!thisCommentId.equals(otherCommentId)) {
          final int thisHash = thisCommentId.hashCode();
          final int otherHash = otherCommentId.hashCode();
          if (thisHash < otherHash) {
            return -1;
          }
          if (thisHash > otherHash) {
            return 1;
          }
        }
      }
    }
    
    {
      // The list uses its own compareTo only if its runtime class is Comparable. Otherwise, list
      // equality decides a tie, and unequal lists are ordered by hash.
      Object thisHumanReadableDescription = getHumanReadableDescription();
      Object otherHumanReadableDescription = other.getHumanReadableDescription();
      if (thisHumanReadableDescription != otherHumanReadableDescription) {
        if (thisHumanReadableDescription == null) {
          return -1;
        }
        if (otherHumanReadableDescription == null) {
          return 1;
        }
        if (thisHumanReadableDescription instanceof Comparable<?>) {
          Comparable<Object> comparable = (Comparable<Object>) thisHumanReadableDescription;
          final int result = comparable.compareTo(otherHumanReadableDescription);
          if (result != 0) {
            return result;
          }
        }
        else if (!thisHumanReadableDescription.equals(otherHumanReadableDescription)) {
          final int thisHash = thisHumanReadableDescription.hashCode();
          final int otherHash = otherHumanReadableDescription.hashCode();
          if (thisHash < otherHash) {
            return -1;
          }
          if (thisHash > otherHash) {
            return 1;
          }
        }
      }
    }
    
    {
      // A map is ordered by its own compareTo only if its runtime class is Comparable. Otherwise,
      // equal maps tie and unequal ones fall back to hash order.
      Object thisUsers = getUsers();
      Object otherUsers = other.getUsers();
      if (thisUsers != otherUsers) {
        if (thisUsers == null) {
          return -1;
        }
        if (otherUsers == null) {
          return 1;
        }
        if (thisUsers instanceof Comparable<?>) {
          Comparable<Object> comparable = (Comparable<Object>) thisUsers;
          final int result = comparable.compareTo(otherUsers);
          if (result != 0) {
            return result;
          }
        }
        else if (!thisUsers.equals(otherUsers)) {
          final int thisHash = thisUsers.hashCode();
          final int otherHash = otherUsers.hashCode();
          if (thisHash < otherHash) {
            return -1;
          }
          if (thisHash > otherHash) {
            return 1;
          }
        }
      }
    }
    
    {
      Object thisRecipientGroups = getRecipientGroups();
      Object otherRecipientGroups = other.getRecipientGroups();
      if (thisRecipientGroups != otherRecipientGroups) {
        if (thisRecipientGroups == null) {
          return -1;
        }
        if (otherRecipientGroups == null) {
          return 1;
        }
        if (thisRecipientGroups instanceof Comparable<?>) {
          Comparable<Object> comparable = (Comparable<Object>) thisRecipientGroups;
          final int result = comparable.compareTo(otherRecipientGroups);
          if (result != 0) {
            return result;
          }
        }
        else if (!thisRecipientGroups.equals(otherRecipientGroups)) {
          final int thisHash = thisRecipientGroups.hashCode();
          final int otherHash = otherRecipientGroups.hashCode();
          if (thisHash < otherHash) {
            return -1;
          }
          if (thisHash > otherHash) {
            return 1;
          }
        }
      }
    }
    
    {
      Object thisGroups = getGroups();
      Object otherGroups = other.getGroups();
      if (thisGroups != otherGroups) {
        if (thisGroups == null) {
          return -1;
        }
        if (otherGroups == null) {
          return 1;
        }
        if (thisGroups instanceof Comparable<?>) {
          Comparable<Object> comparable = (Comparable<Object>) thisGroups;
          final int result = comparable.compareTo(otherGroups);
          if (result != 0) {
            return result;
          }
        }
        else if (!thisGroups.equals(otherGroups)) {
          final int thisHash = thisGroups.hashCode();
          final int otherHash = otherGroups.hashCode();
          if (thisHash < otherHash) {
            return -1;
          }
          if (thisHash > otherHash) {
            return 1;
          }
        }
      }
    }
    
    {
      Object thisActor = getActor();
      Object otherActor = other.getActor();
      if (thisActor != otherActor) {
        if (thisActor == null) {
          return -1;
        }
        if (otherActor == null) {
          return 1;
        }
        if (thisActor instanceof Comparable<?>) {
          Comparable<Object> comparable = (Comparable<Object>) thisActor;
          final int result = comparable.compareTo(otherActor);
          if (result != 0) {
            return result;
          }
        }
        else if (!thisActor.equals(otherActor)) {
          final int thisHash = thisActor.hashCode();
          final int otherHash = otherActor.hashCode();
          if (thisHash < otherHash) {
            return -1;
          }
          if (thisHash > otherHash) {
            return 1;
          }
        }
      }
    }
    
    {
      Object thisRecipients = getRecipients();
      Object otherRecipients = other.getRecipients();
      if (thisRecipients != otherRecipients) {
        if (thisRecipients == null) {
          return -1;
        }
        if (otherRecipients == null) {
          return 1;
        }
        if (thisRecipients instanceof Comparable<?>) {
          Comparable<Object> comparable = (Comparable<Object>) thisRecipients;
          final int result = comparable.compareTo(otherRecipients);
          if (result != 0) {
            return result;
          }
        }
        else if (!thisRecipients.equals(otherRecipients)) {
          final int thisHash = thisRecipients.hashCode();
          final int otherHash = otherRecipients.hashCode();
          if (thisHash < otherHash) {
            return -1;
          }
          if (thisHash > otherHash) {
            return 1;
          }
        }
      }
    }
    
    {
      Object thisText = getText();
      Object otherText = other.getText();
      if (thisText != otherText) {
        if (thisText == null) {
          return -1;
        }
        if (otherText == null) {
          return 1;
        }
        if (thisText instanceof Comparable<?>) {
          Comparable<Object> comparable = (Comparable<Object>) thisText;
          final int result = comparable.compareTo(otherText);
          if (result != 0) {
            return result;
          }
        }
        else if (!thisText.equals(otherText)) {
          final int thisHash = thisText.hashCode();
          final int otherHash = otherText.hashCode();
          if (thisHash < otherHash) {
            return -1;
          }
          if (thisHash > otherHash) {
            return 1;
          }
        }
      }
    }
    
    {
      // The activity type is compared as a String, so types order by their text, not by their
      // position in the allowed-values list.
      Object thisDocumentActivityType = getDocumentActivityType();
      Object otherDocumentActivityType = other.getDocumentActivityType();
      if (thisDocumentActivityType != otherDocumentActivityType) {
        if (thisDocumentActivityType == null) {
          return -1;
        }
        if (otherDocumentActivityType == null) {
          return 1;
        }
        if (thisDocumentActivityType instanceof Comparable<?>) {
          Comparable<Object> comparable = (Comparable<Object>) thisDocumentActivityType;
          final int result = comparable.compareTo(otherDocumentActivityType);
          if (result != 0) {
            return result;
          }
        }
        else if (!thisDocumentActivityType.equals(otherDocumentActivityType)) {
          final int thisHash = thisDocumentActivityType.hashCode();
          final int otherHash = otherDocumentActivityType.hashCode();
          if (thisHash < otherHash) {
            return -1;
          }
          if (thisHash > otherHash) {
            return 1;
          }
        }
      }
    }
    
    {
      Object thisDocumentVersion = getDocumentVersion();
      Object otherDocumentVersion = other.getDocumentVersion();
      if (thisDocumentVersion != otherDocumentVersion) {
        if (thisDocumentVersion == null) {
          return -1;
        }
        if (otherDocumentVersion == null) {
          return 1;
        }
        if (thisDocumentVersion instanceof Comparable<?>) {
          Comparable<Object> comparable = (Comparable<Object>) thisDocumentVersion;
          final int result = comparable.compareTo(otherDocumentVersion);
          if (result != 0) {
            return result;
          }
        }
        else if (!thisDocumentVersion.equals(otherDocumentVersion)) {
          final int thisHash = thisDocumentVersion.hashCode();
          final int otherHash = otherDocumentVersion.hashCode();
          if (thisHash < otherHash) {
            return -1;
          }
          if (thisHash > otherHash) {
            return 1;
          }
        }
      }
    }
    
    // Reached only when all eleven fields tie, which is also what makes equals return true.
    return 0;
  }
}
