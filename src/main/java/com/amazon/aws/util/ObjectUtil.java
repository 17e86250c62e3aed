package com.amazon.aws.util;

import java.util.Arrays;

/**
 * Null-safe equality helpers for objects, primitives and arrays.
 */
public final class ObjectUtil {

  private ObjectUtil() {
    // prevent instantiation
  }

  /**
   * Determines if two references are "equal".  Returns true if the two references are the same reference, if both
   * are arrays of the same type with equal contents, or if <code>first.equals( second )</code> is true.  Returns
   * false otherwise, including when exactly one of them is null.
   *
   * @param first  reference to compare (may be <code>null</code>).
   * @param second other reference to compare (may be <code>null</code>).
   *
   * @return true if they're equal per the rules for this method.
   */
  public static final boolean equals(final Object first, final Object second) {
    // shortcut, also covers both being null
    if (first == second) {
      return true;
    }

    // Checked before getClass, which would throw on a null reference.
    if ((first == null) || (second == null)) {
      return false;
    }

    // Only the first argument's class decides the array path. If first is not an array,
    // first.equals(second) decides even when second is one.
    final Class<? extends Object> firstClass = first.getClass();

     if (firstClass.isArray() == false) {
      // first is not an array
      return first.equals(second);
     } else {
      // firstClass might be an int[] while second is an Object[]; arrays of
      // different types are never considered equal.
      if (firstClass.equals(second.getClass()) == false) {
        // both arrays, but of different types
        return false;
      }
      
      // they are both of the same array type:  they are either Object[] or some primitive type.
      while (true) {
        // Covers any reference-element array, such as String[] or int[][]. Elements are compared
        // with equals, so two separate int[][] holding {{1}} are unequal, because the inner int[]
        // are compared by reference.
        if (first instanceof Object[]) {
          return Arrays.equals((Object[]) first, (Object[]) second);
        }
        if (first instanceof boolean[]) {
          return Arrays.equals((boolean[]) first, (boolean[]) second);
        }
        if (first instanceof byte[]) {
          return Arrays.equals((byte[]) first, (byte[]) second);
        }
        if (first instanceof short[]) {
          return Arrays.equals((short[]) first, (short[]) second);
        }
        if (first instanceof char[]) {
          return Arrays.equals((char[]) first, (char[]) second);
        }
        if (first instanceof int[]) {
          return Arrays.equals((int[]) first, (int[]) second);
        }
        if (first instanceof long[]) {
          return Arrays.equals((long[]) first, (long[]) second);
        }
        if (first instanceof float[]) {
          // Arrays.equals compares float bits, so NaN equals NaN and 0.0f differs from -0.0f. The
          // float overload with == gives the opposite on both.
          return Arrays.equals((float[]) first, (float[]) second);
        }
        if (first instanceof double[]) {
          // Same bit comparison as float: NaN matches NaN, and 0.0 and -0.0 differ.
          return Arrays.equals((double[]) first, (double[]) second);
        }
        
        return first.equals(second);
      }
    }
  }

  /**
   * Insures identical boolean values to be equal.
   *
   * @param first  value to compare.
   * @param second value to compare.
   *
   * @return true if they're equal
   */
  public static final boolean equals(final boolean first, final boolean second) {
    return (first == second);
  }

  /**
   * Insures identical byte values to be equal.
   *
   * @param first  value to compare.
   * @param second value to compare.
   *
   * @return true if they're equal
   */
  public static final boolean equals(final byte first, final byte second) {
    return (first == second);
  }

  /**
   * Insures identical short values to be equal.
   *
   * @param first  value to compare.
   * @param second value to compare.
   *
   * @return true if they're equal
   */
  public static final boolean equals(final short first, final short second) {
    return (first == second);
  }

  /**
   * Insures identical character values to be equal.
   *
   * @param first  value to compare.
   * @param second value to compare.
   *
   * @return true if they're equal
   */
  public static final boolean equals(final char first, final char second) {
    return (first == second);
  }

  /**
   * Insures identical integers to be equal.
   *
   * @param first  value to compare.
   * @param second value to compare.
   *
   * @return true if they're equal
   */
  public static final boolean equals(final int first, final int second) {
    return (first == second);
  }

  /**
   * Insures identical long values to be equal.
   *
   * @param first  value to compare.
   * @param second value to compare.
   *
   * @return true if they're equal
   */
  public static final boolean equals(final long first, final long second) {
    return (first == second);
  }

  /**
   * Insures identical float values to be equal.
   *
   * @param first  value to compare.
   * @param second value to compare.
   *
   * @return true if they're equal
   */
  public static final boolean equals(final float first, final float second) {
    // With ==, NaN never equals itself, and 0.0f equals -0.0f.
    return (first == second);
  }

  /**
   * Insures identical double values to be equal.
   *
   * @param first  value to compare.
   * @param second value to compare.
   *
   * @return true if they're equal
   */
  public static final boolean equals(final double first, final double second) {
    // Same == rules as float: NaN is never equal, and 0.0 equals -0.0.
    return (first == second);
  }

  /**
   * Determines if two Object array references are "equal".  Returns true if both are null, are the same reference,
   * or have equal contents per {@link Arrays#equals(Object[], Object[])}.  Returns false otherwise.
   *
   * @param first  reference to compare (may be <code>null</code>).
   * @param second other reference to compare (may be <code>null</code>).
   *
   * @return true if they're equal per the rules for this method.
   */
  public static final boolean equals(final Object[] first, final Object[] second) {
    // Overloads are chosen by static type. This one runs only when both arguments are declared
    // Object[]; otherwise the Object overload is used.
    if (first == second) {
      return true;
    }

    if ((first == null) || (second == null)) {
      return false;
    }

    return Arrays.equals(first, second);
  }

  /**
   * Determines if two boolean array references are "equal".
   *
   * @param first  reference to compare (may be <code>null</code>).
   * @param second other reference to compare (may be <code>null</code>).
   *
   * @return true if they're equal per the rules for this method.
   */
  public static final boolean equals(final boolean[] first, final boolean[] second) {
    // Same null rules as the Object[] overload: both null gives true, and exactly one null gives
    // false.
    if (first == second) {
      return true;
    }

    if ((first == null) || (second == null)) {
      return false;
    }

    return Arrays.equals(first, second);
  }

  /**
   * Determines if two byte array references are "equal".
   *
   * @param first  reference to compare (may be <code>null</code>).
   * @param second other reference to compare (may be <code>null</code>).
   *
   * @return true if they're equal per the rules for this method.
   */
  public static final boolean equals(final byte[] first, final byte[] second) {
    // Null handling matches the other array overloads. Contents are compared element by element.
    if (first == second) {
      return true;
    }

    if ((first == null) || (second == null)) {
      return false;
    }

    return Arrays.equals(first, second);
  }

  /**
   * Determines if two short array references are "equal".
   *
   * @param first  reference to compare (may be <code>null</code>).
   * @param second other reference to compare (may be <code>null</code>).
   *
   * @return true if they're equal per the rules for this method.
   */
  public static final boolean equals(final short[] first, final short[] second) {
    // Arrays of different lengths are unequal, e.g. {1} and {1, 0}.
    if (first == second) {
      return true;
    }

    if ((first == null) || (second == null)) {
      return false;
    }

    return Arrays.equals(first, second);
  }

  /**
   * Determines if two char array references are "equal".
   *
   * @param first  reference to compare (may be <code>null</code>).
   * @param second other reference to compare (may be <code>null</code>).
   *
   * @return true if they're equal per the rules for this method.
   */
  public static final boolean equals(final char[] first, final char[] second) {
    // Null handling matches the other array overloads.
    if (first == second) {
      return true;
    }

    if ((first == null) || (second == null)) {
      return false;
    }

    return Arrays.equals(first, second);
  }

  /**
   * Determines if two int array references are "equal".
   *
   * @param first  reference to compare (may be <code>null</code>).
   * @param second other reference to compare (may be <code>null</code>).
   *
   * @return true if they're equal per the rules for this method.
   */
  public static final boolean equals(final int[] first, final int[] second) {
    // Null handling matches the other array overloads. An empty array equals another empty array.
    if (first == second) {
      return true;
    }

    if ((first == null) || (second == null)) {
      return false;
    }

    return Arrays.equals(first, second);
  }

  /**
   * Determines if two long array references are "equal".
   *
   * @param first  reference to compare (may be <code>null</code>).
   * @param second other reference to compare (may be <code>null</code>).
   *
   * @return true if they're equal per the rules for this method.
   */
  public static final boolean equals(final long[] first, final long[] second) {
    // Null handling matches the other array overloads.
    if (first == second) {
      return true;
    }

    if ((first == null) || (second == null)) {
      return false;
    }

    return Arrays.equals(first, second);
  }

  /**
   * Determines if two float array references are "equal".
   *
   * @param first  reference to compare (may be <code>null</code>).
   * @param second other reference to compare (may be <code>null</code>).
   *
   * @return true if they're equal per the rules for this method.
   */
  public static final boolean equals(final float[] first, final float[] second) {
    if (first == second) {
      return true;
    }

    if ((first == null) || (second == null)) {
      return false;
    }

    return Arrays.equals(first, second);
  }

  /**
   * Determines if two double array references are "equal".
   *
   * @param first  reference to compare (may be <code>null</code>).
   * @param second other reference to compare (may be <code>null</code>).
   *
   * @return true if they're equal per the rules for this method.
   */
  public static final boolean equals(final double[] first, final double[] second) {
    if (first == second) {
      return true;
    }

    if ((first == null) || (second == null)) {
      return false;
    }

    return Arrays.equals(first, second);
  }
  
  public static String convertDotName(String dotName) {
    // Replaces every dot, so "com.amazon.aws" becomes "com/amazon/aws". A null name throws
    // NullPointerException.
    return dotName.replace('.', '/');
  }
}
