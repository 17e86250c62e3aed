package com.amazon.aws.gorillaboy;

/**
* Utilities to enumerate DocumentCollectionType.
*/
public class DocumentCollectionType {
  public static final String RECENT = "RECENT";
  public static final String OUT_FOR_REVIEW = "OUT_FOR_REVIEW";
  public static final String AWAITING_FEEDBACK = "AWAITING_FEEDBACK";
  
  /**
   * Throws, so the holder cannot be created even through reflection.
   */
  private DocumentCollectionType() {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Must list exactly the three constants above, since values() hands out this array.
   */
  private static final String[] values = new String[] {
    "RECENT",
    "OUT_FOR_REVIEW",
    "AWAITING_FEEDBACK"
  };
  
  /**
  * Enumerate the values of the enumeration.
  * @return the values
  */
  public static String[] values() {
    return values;
  }
}
