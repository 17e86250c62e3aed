package com.amazon.aws.awsie.http;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import org.bouncycastle.openssl.jcajce.JcaMiscPEMGenerator;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;
import org.bouncycastle.util.io.pem.PemWriter;

/**
 * A common class that implements IO actions on certificates and private/public keys.
 */
public final class PemConverter {

    private PemConverter() {
    }

    /**
     * Get the PEM string for the given key or certificate. A {@link PublicKey} is returned as a plain
     * base64 encoded string of its encoded form.
     *
     * @param keyOrCert a certificate or a private/public key.
     * @return a string representing the given key or certificate.
     */
    public static String getPem(Object keyOrCert) {
        // A public key is returned as plain base64 of its X.509 encoding, with no BEGIN/END lines.
        // toPubKey expects exactly this form.
        if (keyOrCert instanceof PublicKey) {
            return Base64.getEncoder().encodeToString(((PublicKey) keyOrCert).getEncoded());
        }
        try {
            // Any other object must be a type the generator can encode, such as a certificate or
            // private key. Otherwise generation fails and surfaces as RuntimeException.
            JcaMiscPEMGenerator pemGenerator = new JcaMiscPEMGenerator(keyOrCert);
            PemObject pemObject = pemGenerator.generate();
            StringWriter strWriter = new StringWriter();
            PemWriter pemWriter = new JcaPEMWriter(strWriter);
            pemWriter.writeObject(pemObject);
            // Closing the PEM writer flushes its buffered text into strWriter. Reading strWriter
            // before the close could return partial output.
            pemWriter.close();
            strWriter.close();
            return strWriter.toString();
        } catch (IOException e) {
            throw new RuntimeException("Failed to generate PEM version of certificate.", e);
        }
    }

    /**
     * Read a PEM string, usually a certificate or key, and return the corresponding byte array.
     *
     * @param pemString the content of a certificate or key in PEM format.
     * @return a byte array representing the given PEM string.
     * @throws IOException if the given input is not reasonable PEM string
     */
    public static byte[] readPem(String pemString) throws IOException {
        Reader reader = new StringReader(pemString);
        PemReader pemReader = new PemReader(reader);
        // Only the first PEM block is read. Any later blocks in the string are ignored.
        PemObject pemObject = pemReader.readPemObject();
        if (pemObject == null) {
            throw new IOException("No PEM block found in the given string.");
        }
        return pemObject.getContent();
    }

    /**
     * Create a {@link PublicKey} object from a base64 encoded string.
     *
     * @param pubKeyPem the base64 encoded string of the public key.
     * @return a public key contained in the given string.
     * @throws NoSuchAlgorithmException if there was not available algorithm
     * @throws InvalidKeySpecException if the given key specification is inappropriate for the key factory to produce a
     *                                 public key
     */
    public static PublicKey toPubKey(String pubKeyPem) throws NoSuchAlgorithmException, InvalidKeySpecException,
            IOException {
        // The basic decoder rejects characters outside the base64 alphabet, including line breaks
        // and PEM header lines, with IllegalArgumentException.
        byte[] publicBytes = Base64.getDecoder().decode(pubKeyPem);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicBytes);
        // Only RSA public keys are accepted.
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        return keyFactory.generatePublic(keySpec);
    }

    /**
     * Create a {@link PrivateKey} object from a PEM string.
     *
     * @param privateKeyPem the private key in PEM format.
     * @return a private key contained in the given PEM string.
     * @throws InvalidKeySpecException if the given key specification is inappropriate for the key factory to produce a
     *                                 private key
     * @throws NoSuchAlgorithmException if there was not available algorithm
     * @throws IOException if the given input is not reasonable PEM string.
     */
    public static PrivateKey toPrivateKey(String privateKeyPem) throws InvalidKeySpecException,
            NoSuchAlgorithmException, IOException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // The PEM block must hold an unencrypted PKCS#8 key. Any other key encoding fails with
        // InvalidKeySpecException.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(readPem(privateKeyPem));
        return keyFactory.generatePrivate(keySpec);
    }
}
