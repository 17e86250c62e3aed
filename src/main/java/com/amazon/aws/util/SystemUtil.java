package com.amazon.aws.util;

/**
 * Static methods used to get system information.
 * 
 */
public final class SystemUtil {
  /**
   * Static utility class, so no instances are created.
   */
  private SystemUtil() {}

  /** 1 kilobytes == 1024 bytes. **/
  private static final int KB = 1024;

  /** The 'os.name' property: the operating system we're executing on. **/
  private static final String SYSTEM = java.lang.System.getProperty("os.name");

  /** True if the operating system name is exactly 'Linux'. **/
  private static final boolean LINUX = SYSTEM.matches("Linux");

  /** True if the operating system name starts with 'Windows'. **/
  private static final boolean WINDOWS = SYSTEM.matches("Windows.*");

  /** The 'java.home' property: the java home directory on the local filesystem we're working with. **/
  private static final String JAVA_HOME = java.lang.System.getProperty("java.home");

  /** The 'user.name' property: the name of the user running the system. **/
  private static final String USER = java.lang.System.getProperty("user.name");

  /**
   * Uses a prefix match, so any user name beginning with "root" counts. A missing user.name gives
   * false.
   */
  private static final boolean ROOT = (USER != null) && USER.startsWith("root");

  /** @return True if the host is running on Linux. */
  public static boolean isLinux() {
    // Fixed at class load. matches needs the whole name to match, so "Linux" passes but "linux" or
    // "GNU/Linux" do not.
    return LINUX;
  }

  /** @return True if the host is running on an OS that started with the word 'Windows.'. */
  public static boolean isWindows() {
    // Any name starting with "Windows" passes, e.g. "Windows 10" or "Windows Server 2019".
    return WINDOWS;
  }

  /** @return True if the current user name starts with 'root'. */
  public static boolean isRoot() {
    return ROOT;
  }
}
