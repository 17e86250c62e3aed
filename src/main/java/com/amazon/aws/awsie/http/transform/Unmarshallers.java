/*
 * Turns a stream into an object of a given class by reading it as UTF-8 text and parsing that text
 * as JSON with Gson. JSON names in lower_case_with_underscores map onto the Java field names.
 */
package com.amazon.aws.awsie.http.transform;

import com.amazon.aws.awsie.common.transform.Unmarshaller;
import com.amazon.aws.awsie.service.io.IOUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;

public class Unmarshallers {

    /**
     * A protocol unmarshaller for JSON.
     */
    public static class JsonStringUnmarshaller<T>
            implements Unmarshaller<T> {

        private final Class<T> clazz;

        public JsonStringUnmarshaller(final Class<T> clazz) {
            this.clazz = clazz;
        }

        /**
         * Shared by all instances whatever their type argument, and built on first use.
         */
        private static Gson gson;
        private static Gson getGson() {
            if (gson == null) {
                gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            }

            return gson;
        }

        @Override
        public T unmarshall(final InputStream in) throws IOException {
            String responseStr = IOUtils.toUTF8String(in);
            try {
                return getGson().fromJson(responseStr, clazz);
            } finally {
                in.close();
            }
        }
    }
}
