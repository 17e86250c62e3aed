/*
 * Constant holder for the two annotation type strings, which values() lists in declaration order;
 * the class cannot be instantiated.
 */
package com.amazon.aws.gorillaboy;

public class AnnotationType {
    
  private AnnotationType() { throw new UnsupportedOperationException(); }
    
  public static final String REGION = "REGION";
    
  public static final String HIGHLIGHT = "HIGHLIGHT";
    
  private static final String[] values = {
          REGION,
          HIGHLIGHT,
  };
    
  public static String[] values() { return values; }
}
