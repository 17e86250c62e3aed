/*
 * Names the Guice binding that carries the manifest store directory.
 */
package com.amazon.aws.awsie.snowballclient.configuration;

public final class BuldaGuiceConstants {
    private BuldaGuiceConstants() {}
    
    public static final String MANIFEST_STORE_PATH = "ManifestStorePath";
}
