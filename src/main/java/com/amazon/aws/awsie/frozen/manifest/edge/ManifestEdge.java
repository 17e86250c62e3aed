/*
 * Edge device manifest for Gson, where only @Expose fields are read or written when exposure
 * filtering is on. Lombok generates accessors, equals and toString, and its setters return this
 * for chaining.
 */
package com.amazon.aws.awsie.frozen.manifest.edge;

import com.amazon.aws.awsie.frozen.manifest.ManifestVersion;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

@Data
@RequiredArgsConstructor
@Accessors(chain = true)
public class ManifestEdge {
    /**
     * Stays EDGE unless a setter or deserializer replaces it.
     */
    @Expose
    private ManifestVersion version = ManifestVersion.EDGE;
    @Expose
    private String identifier;
    @Expose
    private String rootCert;
    @Expose
    private String clientCert;
    @Expose
    private String clientCertKey;
    @Expose
    private Map<String, String> tpmEncryptedKeyMap;
    @Expose
    private String encryptedPayloadB64;
    @Expose
    private List<NFCPayload> nfcPayload;
}
