/*
 * Wraps a single HTTP response so it can be checked and turned into a typed result. The Request
 * and the Unmarshaller are fixed at construction. A response is then attached with setHttpResponse
 * before each call to handle. handle either unmarshalls a 200 body or throws an
 * HttpServiceException built from the status and body.
 */
package com.amazon.aws.awsie.http;

import com.amazon.aws.awsie.common.exceptions.HttpClientException;
import com.amazon.aws.awsie.common.exceptions.HttpServiceException;
import com.amazon.aws.awsie.common.http.Request;
import com.amazon.aws.awsie.common.transform.Unmarshaller;
import com.amazon.aws.awsie.service.io.IOUtils;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.log4j.Logger;

/**
 * A helper class to deal with the http response.
 */
public class HttpResponseHandler<T> {

    private static final Logger logger = Logger.getLogger(HttpResponseHandler.class);

    private static final int HTTP_OK_CODE = 200;

    private Unmarshaller<T> responseUnmarshaller;

    private CloseableHttpResponse httpResponse;

    /**
     * Used only to rebuild the request URI for the error message. It plays no part in reading the
     * response.
     */
    private Request request;

    public HttpResponseHandler(Request request, Unmarshaller<T> unmarshaller) {
        this.request = request;
        this.responseUnmarshaller = unmarshaller;
    }

    public void setHttpResponse(CloseableHttpResponse httpResponse) {
        this.httpResponse = httpResponse;
    }

    /**
     * Turns any status other than 200 into an HttpServiceException that carries the status code
     * and the error body. Otherwise it unmarshalls the body. The response is closed on every path,
     * so setHttpResponse must supply a new response before each call.
     */
    public T handle() throws HttpClientException, HttpServiceException {
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        try {
            if (statusCode != HTTP_OK_CODE) {
                String error = IOUtils.toUTF8String(httpResponse.getEntity().getContent());
                // Stays null if the URI cannot be rebuilt. The exception is then thrown with a
                // null message but still carries the status code and error body.
                String message = null;
                try {
                    message = "Received Error for snowball request. " +
                            "[request=" + HttpUtils.getURI(request) + ", status=" + statusCode +
                            ", message=" + httpResponse.getStatusLine().getReasonPhrase() +
                            ", server message=" + error + "]";
                } catch (URISyntaxException e) {
                    logger.warn("invalid uri");
                }
                logger.error(message);

                throw new HttpServiceException(message)
                        .setStatusCode(statusCode)
                        .setErrorMessage(error);
            }

            // Reached only for status 200, so the unmarshaller never sees an error body.
            return responseUnmarshaller.unmarshall(httpResponse.getEntity().getContent());
        } catch (IOException e) {
            throw new HttpClientException(e.getMessage(), e);
        } finally {
            // An IOException from close replaces any exception already being thrown from the try
            // block, including the HttpServiceException.
            try {
                httpResponse.close();
            } catch (IOException e) {
                throw new HttpClientException(e.getMessage(), e);
            }
        }
    }
}
