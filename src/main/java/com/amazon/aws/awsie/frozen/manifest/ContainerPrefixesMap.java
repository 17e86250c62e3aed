/*
 * Maps an ARN vendor to the prefix that is stripped from its relative ID to get a container name.
 */
package com.amazon.aws.awsie.frozen.manifest;

import java.util.HashMap;
import java.util.Map;

public class ContainerPrefixesMap {
    private static final Map<String, String> CONTAINER_NAME_PREFIXES = new HashMap<String, String>() {{
        put("glacier", "vaults/");
    }};

    public static Map<String, String> getContainerNamePrefixes() {
        // Returns the shared mutable map itself, not a copy.
        return CONTAINER_NAME_PREFIXES;
    }
}
