package com.amazon.aws.awsie.frozen.manifest;

import com.amazon.aws.awsie.frozen.crypto.CryptoConstants;
import com.amazon.aws.awsie.frozen.crypto.EncryptionHelper;
import com.amazon.aws.awsie.frozen.crypto.GCMEncrypter;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.edge.ManifestEdge;
import com.amazon.aws.awsie.frozen.manifest.edge.ManifestEdgePayload;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

/**
 * Manifest builder class. Responsibility of creating, decrypting, and parsing manifest files.
 */
public class ManifestBuilder {
    /**
     * Returns a new instance each time. The class holds no fields, so instances share no state.
     */
    public static ManifestBuilder getInstance() {
        return new ManifestBuilder();
    }

    /**
     * Loads a manifest from file path and passPhrase
     * @param manifestPath - File path
     * @param passPhrase - Passphrase
     * @return the parsed manifest
     */
    public FrostyManifest loadManifest(final Path manifestPath,
                                           final String passPhrase) throws FrozenEncryptionException,
                                                                            ManifestParseException {
        // The decryption key is the hash from ManifestPassphrase, not the passphrase bytes
        // themselves, so encryption must use the same derived key.
        return build(readAll(manifestPath), getPassphraseHash(passPhrase));
    }

    /**
     * Loads a manifest edge from file path and passPhrase
     * @param manifestPath - File path
     * @param passPhrase - Passphrase
     * @return the parsed manifest
     * @throws ManifestParseException if parsing fails
     */
    public ManifestEdge loadManifestEdge(final Path manifestPath,
                                         final String passPhrase) throws ManifestParseException, FrozenEncryptionException {
        return buildManifestEdge(readAll(manifestPath), getPassphraseHash(passPhrase));        
    }

    private byte[] readAll(final Path path) throws ManifestParseException {
        try {
            return Files.readAllBytes(path);
        } catch (final IOException e) {
            // Wraps the IOException with the path so the caller sees which file failed.
            throw new ManifestParseException("Failed to load manifest file at " + path.toString(), e);
        }

    }

    private byte[] getPassphraseHash(final String formattedPassphrase) {
        return new ManifestPassphrase().setFormattedString(formattedPassphrase).getSha256Hash();
    }

    public byte[] encryptAndSerialize(final Object manifest, final byte[] key) throws FrozenEncryptionException {
        return encrypt(toJSONString(manifest), key);
    }

    /**
     * Take the manifest and encrypt, returning b64 encoded string
     * @param payload to be serialised
     * @param key key used to encrypt manifest
     * @return Base64 encoded string
     * @throws FrozenEncryptionException
     */
    public String encryptAndSerializeAsB64String(final Object payload, final byte[] key) throws FrozenEncryptionException {
        // Uses the standard Base64 alphabet with padding, which is what buildPayload decodes.
        return Base64.getEncoder().encodeToString(encryptAndSerialize(payload, key));
    }

    /**
     * Creates FrostyManifest from encrypted byte array.
     * Decrypts, parses and builds the FrostyManifest.
     *
     * @param encryptedData byte array that holds the encrypted data.
     * @param key the key used to decrypt the data.
     * @return {@link FrostyManifest} built from the @param EncryptedData.
     * @throws FrozenEncryptionException if the encryptedData cannot be decrypted.
     */
    public FrostyManifest build(final byte[] encryptedData, final byte[] key)
            throws FrozenEncryptionException, ManifestParseException {
        // Only this path runs completeContainerIdContainerKeyIdMap; callers of buildFromString
        // alone get the manifest without that step.
        return buildFromString(decryptAsString(encryptedData, key)).completeContainerIdContainerKeyIdMap();
    }

    /**
     * Parse the JSON in the given input String into a frosty manifest
     * @param json string to be parse
     * @return the parsed manifest
     */
    public FrostyManifest buildFromString(final String json) throws ManifestParseException {
        final JsonElement jsonElement = new JsonParser().parse(json);
        // A JSON document that is not an object throws an unchecked exception here rather than
        // ManifestParseException.
        final JsonObject jsonObject = jsonElement.getAsJsonObject();
        final JsonElement version = jsonObject.get("version");
        // A missing "version" is read as V1, and the match ignores case. V1 JSON is parsed into
        // FrostyManifestV1 and wrapped, while V2 maps directly. Any other value throws.
        if (null == version || version.getAsString().equalsIgnoreCase(ManifestVersion.V1.toString())) {
            return new FrostyManifest(fromJson(json, FrostyManifestV1.class));
        } else if (version.getAsString().equalsIgnoreCase(ManifestVersion.V2.toString())){
            return fromJson(json, FrostyManifest.class);
        } else {
            throw new ManifestParseException("Invalid \"version\" field \"" + version + "\"found.");
        }
    }
    public ManifestEdgePayload buildPayload(final String b64String, final byte[] key)
        throws FrozenEncryptionException
    {
        // An invalid Base64 string throws IllegalArgumentException from the decoder, before any
        // decryption is attempted.
        return decryptAndBuild(ManifestEdgePayload.class, Base64.getDecoder().decode(b64String), key).completeMap();
    }

    /**
     * Creates ManifestEdge from encrypted byte array.
     * Decrypts, parses and builds the ManifestEdge.
     *
     * @param encryptedData byte array that holds the encrypted data.
     * @param key the key used to decrypt the data.
     * @return {@link ManifestEdge} built from the @param EncryptedData.
     * @throws FrozenEncryptionException if the encryptedData cannot be decrypted.
     */
    public ManifestEdge buildManifestEdge(final byte[] encryptedData, final byte[] key)
        throws FrozenEncryptionException
    {
        return decryptAndBuild(ManifestEdge.class, encryptedData, key);
    }

    /**
     * Creates JSON string from an object, serializing only fields with the {@code Expose} annotation.
     *
     * @param object object to create a JSON string from.
     * @return the created JSON string from the object param.
     */
    protected String toJSONString(final Object object) {
        // Only @Expose fields are written. A new field without the annotation is silently dropped
        // from the encrypted manifest.
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(object);
    }

    /**
     * Creates Object of class 'classOfResult' from provided JSON-formatted String.
     *
     * @param json JSON-formatted String.
     * @param classOfResult class of the object which 'json' would be converted to.
     * @return an object of class 'classOfResult' created from the provided JSON-formatted String.
     */
    @SuppressWarnings("unchecked")
    private <T> T fromJson(final String json, final Class<T> classOfResult) {
        // Uses the same @Expose filter as toJSONString, so unannotated fields stay at their
        // defaults after parsing.
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.fromJson(json, classOfResult);
    }

    private <T> T decryptAndBuild(final Class<T> clazz, final byte[] encryptedData, final byte[] key)
            throws FrozenEncryptionException {
        return fromJson(decryptAsString(encryptedData, key), clazz);
    }

    /**
     * Encrypts a given String with GCM, prefixing the result with the generated 16-byte IV.
     *
     * @param json the String to be encrypted.
     * @param key the secret key used for cryptographic operation.
     * @return a byte[] containing the IV followed by the encrypted 'json' String.
     */
    private byte[] encrypt(final String json, final byte[] key) throws FrozenEncryptionException {
        final byte[] iv = EncryptionHelper.generateIvBytes();
        // Each call requests a new IV; GCM must not reuse an IV under the same key.
        final byte[] encryptedData = GCMEncrypter.encrypt(json.getBytes(StandardCharsets.UTF_8), key, iv, null);

        // Output layout is a 16-byte IV followed by the GCM output. decryptAsString splits at the
        // same fixed 16 bytes, so the two methods must stay in step.
        final byte[] finalData = new byte[encryptedData.length + CryptoConstants.IV_LENGTH];

        System.arraycopy(iv, 0, finalData, 0, iv.length);
        System.arraycopy(encryptedData, 0, finalData, iv.length, encryptedData.length);
        return finalData;
    }

    /**
     * Decrypts data into a String.
     *
     * @param encryptedData byte array that holds the encrypted data.
     * @param key the key used to decrypt the data.
     * @return a String built from a byte array formed by decrypting the byte array encryptedData.
     */
    private String decryptAsString(final byte[] encryptedData, final byte[] key) throws FrozenEncryptionException{
        // The first 16 bytes are taken as the IV. Input shorter than 16 bytes fails in arraycopy
        // with an unchecked exception, not FrozenEncryptionException.
        final byte[] iv = new byte[CryptoConstants.IV_LENGTH];
        System.arraycopy(encryptedData, 0, iv, 0, iv.length);

        final byte[] cipheredText = new byte[encryptedData.length - CryptoConstants.IV_LENGTH];
        System.arraycopy(encryptedData, CryptoConstants.IV_LENGTH, cipheredText, 0, cipheredText.length);

        final byte[] plainText = GCMEncrypter.decrypt(cipheredText, key, iv, null);
        // UTF-8 matches the encoding used in encrypt, so the round trip keeps non-ASCII text
        // intact.
        return new String(plainText, StandardCharsets.UTF_8);
    }
}
