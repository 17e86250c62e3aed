package com.amazon.aws.awsie.common.http;

import java.util.HashMap;
import java.util.Map;

/** class of HttpRequest. */
public class Request {

    /**
     * Retry limit used unless setMaxRetry overrides it; this class never compares reqCount against
     * it.
     */
    private static final int DEFAULT_MAX_RETRY = 2;

    private int maxRetry = DEFAULT_MAX_RETRY;

    private final int port;

    private final String endPoint;

    private final String path;

    private final HttpMethod httpMethod;

    private final HttpScheme httpScheme;

    /**
     * Starts at 0 and only grows through increaseReqCount; nothing resets it, so a reused Request
     * keeps its count.
     */
    private int reqCount;

    /**
     * Stays null until setPostBody is called.
     */
    private String postBody;

    private Map<String, String> parameters;

    private String query;

    /**
     * the construction of Request
     *
     * @param endPoint
     * @param path
     * @param httpMethod
     * @param scheme
     * @param port
     */
    public Request(
            String endPoint, String path, HttpMethod httpMethod, HttpScheme scheme, int port) {
        this.httpScheme = scheme;
        this.endPoint = endPoint;
        this.httpMethod = httpMethod;
        this.path = path;
        this.port = port;
        this.parameters = new HashMap<String, String>();
        this.reqCount = 0;
    }

    /**
     * add the parameter
     *
     * @param key
     * @param value
     */
    public void addParameter(final String key, final String value) {
        // A repeated key overwrites the earlier value, and HashMap keeps no insertion order.
        this.parameters.put(key, value);
    }

    /** increase the request count */
    public void increaseReqCount() {
        this.reqCount++;
    }

    /**
     * get max retry
     *
     * @return
     */
    public int getMaxRetry() {
        return maxRetry;
    }

    /**
     * set the max retry and return this for chain call.
     *
     * @param maxRetry
     * @return
     */
    public Request setMaxRetry(int maxRetry) {
        // Any int is stored as given, including zero or negative values.
        this.maxRetry = maxRetry;
        return this;
    }

    /**
     * get port
     *
     * @return
     */
    public int getPort() {
        return port;
    }

    /**
     * get end point
     *
     * @return
     */
    public String getEndPoint() {
        return endPoint;
    }

    /**
     * get path
     *
     * @return
     */
    public String getPath() {
        return path;
    }

    /**
     * get http method
     *
     * @return
     */
    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    /**
     * get http scheme
     *
     * @return
     */
    public HttpScheme getHttpScheme() {
        return httpScheme;
    }

    /**
     * get current request ct
     *
     * @return
     */
    public int getReqCount() {
        return reqCount;
    }

    /**
     * return post body
     *
     * @return
     */
    public String getPostBody() {
        return postBody;
    }

    /**
     * set post body
     *
     * @param postBody
     * @return
     */
    public Request setPostBody(String postBody) {
        this.postBody = postBody;
        return this;
    }

    /**
     * get parameters
     *
     * @return
     */
    public Map<String, String> getParameters() {
        // Returns the live map, so changes the caller makes show up in this request.
        return parameters;
    }

    /**
     * get query
     *
     * @return
     */
    public String getQuery() {
        // Null until setQuery is called.
        return query;
    }

    /**
     * set query
     *
     * @param query
     * @return
     */
    public Request setQuery(String query) {
        this.query = query;
        return this;
    }
}
