/*
 * Reads optional HTTPS proxy settings from proxy.properties, in the directory named by the system
 * property proxyFileDir. It applies them to JVM system properties and the default Authenticator,
 * or to an AWS SDK ClientConfiguration. The settings live in static fields that are reset before
 * every read, so each call reflects the file as it is now. Values are taken only when the file has
 * a non-empty https.proxyHost; otherwise every field stays an empty string.
 */
package com.amazon.aws.util;

import com.amazonaws.ClientConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.Properties;

public class NetworkUtil {

  /**
   * Includes the metadata service address, so ImdsUtil's plain-HTTP lookups bypass any proxy.
   */
  private static final String NON_PROXY_HOSTS = "localhost|127.0.0.1|169.254.169.254";
  private static String proxyHost = "";
  private static String proxyPort = "";
  private static String proxyDomain = "";
  private static String proxyUsername = "";
  private static String proxyPassword = "";

  private static void resetSettings() {
    proxyHost = "";
    proxyPort = "";
    proxyDomain = "";
    proxyUsername = "";
    proxyPassword = "";
  }

  public static void writeProxySettings() {
    resetSettings();
    readFromEnv();
    System.setProperty("https.proxyHost", proxyHost);
    System.setProperty("https.proxyPort", proxyPort);
    System.setProperty("https.proxyUser", proxyUsername);
    System.setProperty("https.proxyPassword", proxyPassword);
    System.setProperty("https.proxyDomain", proxyDomain);
    // by default, skip local hosts and the instance metadata service
    System.setProperty("http.nonProxyHosts", NON_PROXY_HOSTS);
    // Installed only for a non-empty username; once installed, a later call without a username
    // does not remove it, and it reads the static fields at request time.
    if (!"".equals(proxyUsername)) {
      Authenticator authenticator = new Authenticator() {
        public PasswordAuthentication getPasswordAuthentication() {
          return (new PasswordAuthentication(proxyUsername, proxyPassword.toCharArray()));
        }
      };
      Authenticator.setDefault(authenticator);
    }
  }

  private static void readFromEnv() {
    resetSettings();
    // If the property is unset, concatenation gives the path "null/proxy.properties".
    String proxyFileDir = System.getProperty("proxyFileDir");
    File f = new File(proxyFileDir + File.separator + "proxy.properties");

    if (f.exists()) {
      Properties props = new Properties();
      try (FileInputStream input = new FileInputStream(f)) {
        props.load(input);
      } catch (IOException e) {
        // On a read error the trace is printed and whatever was loaded, possibly nothing, is still
        // examined below.
        e.printStackTrace();
      }
      if (props.getProperty("https.proxyHost") != null && !"".equals(props.getProperty("https.proxyHost"))) {
        proxyHost = props.getProperty("https.proxyHost", "");
        proxyPort = props.getProperty("https.proxyPort", "");
        proxyDomain = props.getProperty("https.proxyDomain", "");
        proxyUsername = props.getProperty("https.proxyUsername", "");
        proxyPassword = props.getProperty("https.proxyPassword", "");
      }
    }
  }

  public static boolean hasProxySettings() {
    readFromEnv();

    return proxyHost != null && !"".equals(proxyHost);
  }

  public static void setClientConfig(ClientConfiguration cc) {
    NetworkUtil.writeProxySettings();
    cc.setProxyDomain(proxyDomain);
    cc.setProxyHost(proxyHost);
    // With no proxy file or an empty port, proxyPort is "" and Integer.parseInt throws
    // NumberFormatException.
    cc.setProxyPort(Integer.parseInt(proxyPort));
    cc.setProxyUsername(proxyUsername);
    cc.setProxyPassword(proxyPassword);
  }
}
