package com.amazon.aws.awsie.common.transform;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Takes any property of a request (through Jackson's convertValue) and prints them as a query string,
 * unescaped: HttpUtils hands it to URIBuilder.setCustomQuery, which escapes it.
 */
public class UriFormat {

    private final Map<String, Object> parameters = new LinkedHashMap<>();

    @JsonAnySetter
    public void set(String name, Object value) {
        if (value != null) {
            parameters.put(name, value);
        }
    }

    @Override
    public String toString() {
        return parameters.entrySet().stream()
                .map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining("&"));
    }
}
