/*
 * Reads a T from an input stream, letting IOException propagate.
 */
package com.amazon.aws.awsie.common.transform;

import java.io.IOException;
import java.io.InputStream;

public interface Unmarshaller<T> {
    T unmarshall(InputStream inputStream) throws IOException;
}
