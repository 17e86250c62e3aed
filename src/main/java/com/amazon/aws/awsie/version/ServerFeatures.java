package com.amazon.aws.awsie.version;

/**
 * Class which lists any features clients might want to know about ahead of time.
 * Client's version negotiation might check to see whether a version contains a
 * specific feature to determine how it should handle requests.
 */
public enum ServerFeatures {
    // whether the server allows creating parent folder for sub-projects or targets
    // as needed (or
    // does it requires the exact target to exist?)
    CREATE_PARENT_FOLDERS_AS_NEEDED,

    // Whether the server supports erasing a bucket using the empty bucket API call
    EMPTY_BUCKET_API,

    // whether the server supports cassandra
    CASSANDRA_SUPPORTED,

    // whether the server supports climber placing by chunk
    PLACE_BY_CHUNK,

    // whether the server supports metrics
    METRICS_SUPPORTED,

    // whether the client/server pair supports writing/reading streaming data
    DATA_STREAMING,

    // whether the server supports data streaming v2 header format.
    DATA_STREAMING_V2_HEADER,

    // wether the server supports listing objects without a prefix
    LIST_WITHOUT_PREFIX,

    // whether the server reads encrypted blocks with data headers
    WINDOW_BASED_ENCRYPTION
}
