package com.amazon.aws.dataprovider;

import com.amazon.aws.dataprovider.vhostmd.VhostmdProvider;
import com.amazon.aws.util.CommandLineParser;
import com.amazon.aws.util.LogWriter;
import com.amazon.aws.util.Version;

/**
 * Starts the data provider: the log writer and the vhostmd server on http://127.0.0.1:8888/vhostmd,
 * serving until the process is stopped. Option: -proxyFileDir=DIR, the folder of the proxy.properties
 * that NetworkUtil reads.
 */
public final class DataProvider {

  private DataProvider() {}

  public static VhostmdProvider start(String[] args) {
    CommandLineParser parser = new CommandLineParser(args);
    String proxyFileDir = parser.getOptions().getProperty("proxyFileDir");
    if (proxyFileDir != null) {
      System.setProperty("proxyFileDir", proxyFileDir);
    }
    LogWriter.getInstance().info("VH_STARTING", Version.getVersion());
    return new VhostmdProvider();
  }

  public static void stop(VhostmdProvider provider) {
    provider.shutdown();
    LogWriter.shutdown();
  }

  public static void main(String[] args) {
    VhostmdProvider provider = start(args);
    if (!provider.isStarted()) {
      stop(provider);
      System.exit(1);
    }
    Runtime.getRuntime().addShutdownHook(new Thread(() -> stop(provider)));
  }
}
