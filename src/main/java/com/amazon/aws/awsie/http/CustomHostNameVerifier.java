/*
 * Checks a TLS peer by the common name in its certificate instead of by host name. verify reads
 * the subject of the first certificate in the peer's chain and accepts if any CN there equals the
 * configured name exactly. The hostname argument appears only in log messages, and a mismatch or
 * any read failure is logged and returns false.
 */
package com.amazon.aws.awsie.http;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.apache.log4j.Logger;

/**
 * Accepts the peer whose certificate's common name is the expected one, whatever host name was dialled.
 */
public class CustomHostNameVerifier implements HostnameVerifier {

    private static final Logger logger = Logger.getLogger(CustomHostNameVerifier.class);

    private final String commonName;

    public CustomHostNameVerifier(String commonName) {
        this.commonName = commonName;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            Certificate[] chain = session.getPeerCertificates();
            // chain[0] is the peer's own certificate, the first one in the chain the session
            // returns.
            String dn = ((X509Certificate) chain[0]).getSubjectX500Principal().getName();
            for (Rdn rdn : new LdapName(dn).getRdns()) {
                // The attribute type is matched ignoring case, but its value must equal commonName
                // exactly.
                if ("CN".equalsIgnoreCase(rdn.getType()) && commonName.equals(String.valueOf(rdn.getValue()))) {
                    return true;
                }
            }
            logger.warn("Peer certificate " + dn + " does not carry the common name " + commonName);
        } catch (SSLPeerUnverifiedException | InvalidNameException e) {
            logger.warn("Could not verify peer " + hostname + ": " + e.getMessage());
        }
        return false;
    }
}
