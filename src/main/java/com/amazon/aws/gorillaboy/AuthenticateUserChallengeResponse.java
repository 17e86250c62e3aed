/*
 * Extends a base authentication response with an encrypted session string of 1 to 8192 characters
 * and a list of posture assessment challenges. Hashing, equality and ordering cover these two
 * fields first and then defer to the base class for its own state, so both levels must match for
 * equals to hold.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

@Shape
@XmlName("AuthenticateUserChallengeResponse")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class AuthenticateUserChallengeResponse extends AuthenticateUserBaseResponse {
    
  private String encryptedSession;
    
  private List<PostureAssessmentChallenge> postureChallenges;
    
  @MinLength(1)
  @MaxLength(8192)
  public String getEncryptedSession() {
    return encryptedSession;
  }
    
  public void setEncryptedSession(String encryptedSession) {
    this.encryptedSession = encryptedSession;
  }
    
  public List<PostureAssessmentChallenge> getPostureChallenges() {
    return postureChallenges;
  }
    
  public void setPostureChallenges(List<PostureAssessmentChallenge> postureChallenges) {
    this.postureChallenges = postureChallenges;
  }
    
  @Override
  public int hashCode() {
    // The two field hashes are summed over a start value of 1 and then combined as 31 times that
    // sum plus the base hash. Example: with both fields null this gives 31 * 1 + the base hash.
    int hashCode = 1;
    hashCode += (getEncryptedSession() == null) ? 0 : getEncryptedSession().hashCode();
    hashCode += (getPostureChallenges() == null) ? 0 : getPostureChallenges().hashCode();
    return 31 * hashCode + super.hashCode();
  }
    
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // Requires an instance of this class or a subclass, so a plain base response is never equal to
    // one of these.
    if (o instanceof AuthenticateUserChallengeResponse == false) return false;
    return compareTo((AuthenticateUserChallengeResponse) o) == 0;
  }
    
  /**
   * Accepts the base type, as super.compareTo does. Any base-type instance that is not this
   * subclass makes the method return 1, which ranks that instance before this one.
   */
  public int compareTo(AuthenticateUserBaseResponse o) {
    if (o == null) return -1;
    if (o == this) return 0;
    if (o instanceof AuthenticateUserChallengeResponse == false) return 1;
    AuthenticateUserChallengeResponse t = (AuthenticateUserChallengeResponse) o;
    {
      final Object o1 = getEncryptedSession();
      final Object o2 = t.getEncryptedSession();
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
      // Unless the list implementation is Comparable, differing challenge lists are ordered by
      // hash code, and equal hash codes count as a tie.
      final Object o1 = getPostureChallenges();
      final Object o2 = t.getPostureChallenges();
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
    // Only when both subclass fields tie does the base class's comparison decide, using the same
    // argument.
    return super.compareTo(o);
  }
}
