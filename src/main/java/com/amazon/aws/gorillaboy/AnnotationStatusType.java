/*
 * Constant holder for the two annotation status strings; the private constructor throws, so the
 * class is never instantiated.
 */
package com.amazon.aws.gorillaboy;

public class AnnotationStatusType {
    
  private AnnotationStatusType() { throw new UnsupportedOperationException(); }
    
  public static final String DRAFT = "DRAFT";
    
  public static final String PUBLISHED = "PUBLISHED";
    
  private static final String[] values = {
          DRAFT,
          PUBLISHED,
  };
    
  public static String[] values() { return values; }
}
