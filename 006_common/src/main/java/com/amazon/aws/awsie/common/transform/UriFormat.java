package com.amazon.aws.awsie.common.transform;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Takes any property of a request (through Jackson's convertValue) and prints them as a query string.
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
                .map(e -> e.getKey() + "=" + URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
    }
}
