/*
 * Builds the full URI for a Request in two parts: scheme, host, path, port and custom query go
 * through one builder, while the parameter map is encoded by a second builder and appended
 * afterwards.
 */
package com.amazon.aws.awsie.http;

import com.amazon.aws.awsie.common.http.Request;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.apache.http.client.utils.URIBuilder;

/**
 * A util class to deal with http utils.
 */
public final class HttpUtils {

    private HttpUtils() {
    }

    public static URI getURI(Request request) throws URISyntaxException {
        URIBuilder uriBuilder = new URIBuilder()
                .setScheme(request.getHttpScheme().getCode())
                .setHost(request.getEndPoint())
                .setPath(request.getPath())
                .setPort(request.getPort())
                .setCustomQuery(request.getQuery());
        URIBuilder paramBuilder = new URIBuilder();
        for (Map.Entry<String, String> pair : request.getParameters().entrySet()) {
            paramBuilder.addParameter(pair.getKey(), pair.getValue());
        }
        URI uri = uriBuilder.build();
        // The raw query is null when the map added no parameters, so an empty map returns the URI
        // unchanged.
        String paramQuery = paramBuilder.build().getRawQuery();
        if (paramQuery == null) {
            return uri;
        }
        // Joins with "?" when the built URI has no query, else "&". For example, custom query
        // "a=1" plus parameter b=2 gives "...?a=1&b=2".
        return new URI(uri.toString() + (uri.getRawQuery() == null ? "?" : "&") + paramQuery);
    }
}
