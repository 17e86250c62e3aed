/*
 * Sends a single plain-HTTP request with HttpURLConnection. openHttpConnection must be called
 * first, because it creates the connection that every other method uses. Headers and the method
 * are set on it next. checkReturnCode sends the request and rejects any non-200 status, and
 * readStringFromResponse decodes the body as UTF-8.
 */
package com.amazon.aws.awsie.http;

import com.amazon.aws.awsie.common.exceptions.HttpServiceException;
import com.amazon.aws.awsie.service.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class InternalHttpConnection {

    private final String serverAddress;
    private final int serverPort;
    private HttpURLConnection con;

    public InternalHttpConnection(String serverAddress, int serverPort) throws IOException {
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
    }

    public void openHttpConnection(final String queryPath) throws IOException { // ONLY http
        // With serverPort 8080 and queryPath "/status", the server address is followed by
        // ":8080/status". queryPath must therefore begin with a slash.
        final String url = "http://" + serverAddress + ":" + String.valueOf(serverPort) + queryPath;
        con = (HttpURLConnection) new URL(url).openConnection();
    }

    public void setHeader(final String header, final String content) {
        con.setRequestProperty(header, content);
    }

    public void setRequestMethod(final String requestMethod) throws ProtocolException {
        con.setRequestMethod(requestMethod);
    }

    public void checkReturnCode() throws IOException, HttpServiceException {

        // Asking for the response code sends the request if it has not been sent yet.
        if (con.getResponseCode() != 200) {
            throw new HttpServiceException()
                    .setStatusCode(con.getResponseCode())
                    .setErrorMessage(con.getResponseMessage());
        }

    }

    public String readStringFromResponse() throws IOException {
        // For an error status, HttpURLConnection throws IOException here instead of returning a
        // stream.
        final InputStream response = con.getInputStream();
        return IOUtils.toUTF8String(response);
    }
}
