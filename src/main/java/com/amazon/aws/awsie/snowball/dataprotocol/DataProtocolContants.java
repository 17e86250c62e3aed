package com.amazon.aws.awsie.snowball.dataprotocol;

public final class DataProtocolContants {

  /**
   * The port we listen to for plain text transfer requests.
   */
  public static final int FILE_TRANSFER_PORT = 8694;

  /**
   * The port we listen to for SSL transfer requests.
   */
  public static final int FILE_TRANSFER_SSL_PORT = 8695;

  /**
   * We'll use a null cipher for our SSL transfers.
   */
  public static final String[] SSL_CIPHER_SUITES = {"TLS_RSA_WITH_NULL_SHA256"};
}
