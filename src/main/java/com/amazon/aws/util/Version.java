package com.amazon.aws.util;

/**
 * Convenience class which stores and retrieves software and product version.
 * <p/>
 * Version information can be set using the following static constants found below:
 * <p/>
 * <li>VERSION_MAJOR - the major version for the product</li>
 * <li>VERSION_MINOR - the minor version for the product</li>
 * <li>VERSION_BUILD - the build version for the product</li>
 * 
 */
public final class Version {

  /** Major build of the release. **/
  private static final int VERSION_MAJOR = 4;

  /** Minor build of the release. **/
  private static final int VERSION_MINOR = 3;

  /** Build number of release. **/
  private static final int VERSION_BUILD = 2;

  /**
   * Retrieves the version number of the software, including the major, minor and build in
   * the format '[major].[minor].[build]'.
   *
   * @return formatted string representing the full version.
   */
  public static String getVersion() {
    // The first + joins an int with ".", which makes it string concatenation rather than addition.
    // So 4, 3 and 2 give "4.3.2", not a sum.
    return (VERSION_MAJOR + "." + VERSION_MINOR + "." + VERSION_BUILD);
  }
}
