/*
 * Names the six document activity types as string constants and lists them, in the same order, in
 * an array that values() returns. The same six strings are declared as allowed values for the
 * activity type of a feed element.
 */
package com.amazon.aws.gorillaboy;

/**
* Utilities to enumerate DocumentActivityType.
*/
public class DocumentActivityType {
  public static final String SHARED = "SHARED";
  public static final String FEEDBACK_REQUESTED = "FEEDBACK_REQUESTED";
  public static final String FEEDBACK_PROVIDED = "FEEDBACK_PROVIDED";
  public static final String VERSION_UPLOADED = "VERSION_UPLOADED";
  public static final String CREATED_SHAREABLE_LINK = "CREATED_SHAREABLE_LINK";
  public static final String TRANSFERRED_OWNERSHIP = "TRANSFERRED_OWNERSHIP";
  
  /**
   * Throwing here means even a reflective call to the private constructor cannot create an
   * instance.
   */
  private DocumentActivityType() {
    throw new UnsupportedOperationException();
  }
  
  private static final String[] values = new String[] {
    "SHARED",
    "FEEDBACK_REQUESTED",
    "FEEDBACK_PROVIDED",
    "VERSION_UPLOADED",
    "CREATED_SHAREABLE_LINK",
    "TRANSFERRED_OWNERSHIP"
  };
  
  /**
  * Enumerate the values of the enumeration.
  * @return the values
  */
  public static String[] values() {
    return values;
  }
}
