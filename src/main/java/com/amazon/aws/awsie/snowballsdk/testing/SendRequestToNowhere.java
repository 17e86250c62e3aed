package com.amazon.aws.awsie.snowballsdk.testing;

/**
 * Fictional, mimics the delay incurred by sending an HTTPS request over the internet.
 */
public final class SendRequestToNowhere {

    private SendRequestToNowhere() {
    }

    public static final int SEND_HTTPS_REQUEST_DELAY = 10;

    public static <T> void send(T req) throws InterruptedException {
        // Sleeps 10 ms; the request itself is never read.
        Thread.sleep(SEND_HTTPS_REQUEST_DELAY);
    }
}
