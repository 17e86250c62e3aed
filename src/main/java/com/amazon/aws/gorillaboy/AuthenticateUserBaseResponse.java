/*
 * Declares an empty response shape, serialized under a fixed XML name and namespace, whose
 * equality delegates to compareTo.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * This class has no fields, so every instance hashes to 1 and compareTo returns 0 for any non-null
 * argument.
 */
@Shape
@XmlName("AuthenticateUserBaseResponse")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class AuthenticateUserBaseResponse implements Comparable<AuthenticateUserBaseResponse> {
  @Override
  public int hashCode() {
    int hashCode = 1;
    return hashCode;
  }
    
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // The exact-class check keeps a subclass instance unequal to a base instance, even though
    // compareTo would return 0 for them.
    if (o instanceof AuthenticateUserBaseResponse == false || o.getClass() != getClass()) return false;
    return compareTo((AuthenticateUserBaseResponse) o) == 0;
  }
    
  public int compareTo(AuthenticateUserBaseResponse o) {
    // A null argument yields -1, ordering this instance before null.
    if (o == null) return -1;
    if (o == this) return 0;
    return 0;
  }
}
