/*
 * Stores the PEM text of a trusted certificate, a leaf certificate and its private key, plus a
 * common name. Each PEM field has two setters: one takes the PEM string directly, the other
 * converts a certificate holder or key through PemConverter. Every setter returns this so calls
 * can be chained. Nothing is validated, so a field that is never set stays null.
 */
package com.amazon.aws.awsie.http.cert;

import com.amazon.aws.awsie.http.PemConverter;

import java.security.PrivateKey;

import lombok.Getter;
import lombok.ToString;

import org.bouncycastle.cert.X509CertificateHolder;

/**
 * Holds a trusted cert, a leaf cert and its private key, all as PEM strings. The generated
 * toString prints every field except the private key PEM.
 */
@ToString(exclude = "certPrivateKeyPem")
public class SSLCertificatePack {

    @Getter
    private String commonName;
    private String trustedCertPem;
    private String certPem;
    private String certPrivateKeyPem;

    public SSLCertificatePack setTrustedCert(X509CertificateHolder cert) {
        this.trustedCertPem = PemConverter.getPem(cert);
        return this;
    }

    public SSLCertificatePack setTrustedCertPem(String cert) {
        this.trustedCertPem = cert;
        return this;
    }


    public SSLCertificatePack setCert(X509CertificateHolder cert) {
        this.certPem = PemConverter.getPem(cert);
        return this;
    }

    public SSLCertificatePack setCertPem(String cert) {
        this.certPem = cert;
        return this;
    }

    /**
     * SSLCertificatePackHandler.generateKeyStores later decodes this PEM as a PKCS#8 RSA key spec,
     * so the stored key must match that form.
     */
    public SSLCertificatePack setCertPrivateKey(PrivateKey privateKey) {
        this.certPrivateKeyPem = PemConverter.getPem(privateKey);
        return this;
    }

    public SSLCertificatePack setCertPrivateKeyPem(String privateKey) {
        this.certPrivateKeyPem = privateKey;
        return this;
    }

    public SSLCertificatePack setCommonName(String commonName) {
        this.commonName = commonName;
        return this;
    }

    public String getTrustedCertPem() {
        return trustedCertPem;
    }

    public String getCertPem() {
        return certPem;
    }

    public String getCertPrivateKeyPem() {
        return certPrivateKeyPem;
    }
}
