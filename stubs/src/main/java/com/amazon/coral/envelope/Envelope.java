// Stand-in for the internal RPC framework's envelope (no registry serves the framework): an operation's
// input or output as JSON text, members named as in the service model (UserId, AuthenticationToken, ...),
// unset members left out.
// Jackson does the reading and writing.
package com.amazon.coral.envelope;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.SerializationFeature;

public final class Envelope {

    private static final ObjectMapper JSON = new ObjectMapper()
            .setPropertyNamingStrategy(PropertyNamingStrategies.UPPER_CAMEL_CASE)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

    private final String json;

    public Envelope(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    /** Puts a model object (a request or response) in an envelope. */
    public static Envelope of(Object value) {
        try {
            return new Envelope(JSON.writeValueAsString(value));
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("cannot put " + value.getClass().getName() + " in an envelope", e);
        }
    }

    /** Takes the model object of the given type out of this envelope. */
    public <T> T read(Class<T> type) {
        try {
            return JSON.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("envelope does not hold a " + type.getSimpleName(), e);
        }
    }
}
