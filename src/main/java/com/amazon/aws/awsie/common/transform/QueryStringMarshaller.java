package com.amazon.aws.awsie.common.transform;

import com.fasterxml.jackson.databind.ObjectMapper;

/** This marshaller marshal the request to the query string */
public class QueryStringMarshaller {
    public String marshall(Object object) {

        ObjectMapper objectMapper = new ObjectMapper();
        // Jackson's convertValue throws IllegalArgumentException when the object cannot map onto
        // UriFormat.
        UriFormat uriFormat = objectMapper.convertValue(object, UriFormat.class);

        return uriFormat.toString();
    }
}
