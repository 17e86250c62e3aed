/*
 * Guice module that builds a SnowballControllerRunner from a CredentialFormatter, an edge manifest
 * and a controller client. The manifest is loaded from the configured path with the unlock code.
 * Its identifier, client certificate, private key and root certificate become the SSL pack for a
 * secure client to the configured IP. Every provider is a @Singleton, so one injector hands out
 * one instance per type.
 */
package com.amazon.aws.awsie.snowball.controller.guice;

import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.ManifestBuilder;
import com.amazon.aws.awsie.frozen.manifest.ManifestParseException;
import com.amazon.aws.awsie.frozen.manifest.edge.ManifestEdge;
import com.amazon.aws.awsie.http.cert.SSLCertificatePack;
import com.amazon.aws.awsie.snowball.controller.SnowballController;
import com.amazon.aws.awsie.snowball.controller.SnowballControllerClient;
import com.amazon.aws.awsie.snowball.controller.cli.CredentialFormatter;
import com.amazon.aws.awsie.snowball.controller.cli.SnowballControllerRunner;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;

import java.nio.file.Paths;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.experimental.FieldDefaults;

/**
 * Fields are final and private, and the constructor is package-private, so callers outside the
 * package set ip, manifest path and unlock code through the builder.
 */
@Builder
@FieldDefaults(makeFinal=true, level= AccessLevel.PRIVATE)
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class SnowballEdgeGuiceModule extends AbstractModule  {
  String ip;
  String manifestPathAsString;
  String unlockCode;

  @Override
  protected void configure() {}

  @Provides
  @Singleton
  protected SnowballControllerRunner getSnowballControllerRunner(
      final CredentialFormatter credentialFormatter,
      final ManifestEdge manifestEdge,
      final SnowballController controller){
    return new SnowballControllerRunner(
            credentialFormatter,
            manifestEdge,
            controller
    );
  }

  @Provides
  @Singleton
  protected SnowballController getSnowballController() throws ManifestParseException, FrozenEncryptionException {
    // This calls getManifestEdge as a plain method rather than having Guice inject it, so this
    // provider loads the manifest itself.
    ManifestEdge man=getManifestEdge();
    // The manifest identifier becomes the certificate common name. The root certificate is the
    // trust anchor for the server, and the client certificate and key authenticate this side.
    SSLCertificatePack certPack = new SSLCertificatePack()
            .setCommonName(man.getIdentifier())
            .setCertPem(man.getClientCert())
            .setTrustedCertPem(man.getRootCert())
            .setCertPrivateKeyPem(man.getClientCertKey());
    return SnowballControllerClient.newSecureClient(ip, certPack);
  }

  @Provides
  @Singleton
  protected ManifestEdge getManifestEdge() throws ManifestParseException, FrozenEncryptionException {
    // Decoding fails with ManifestParseException or FrozenEncryptionException, which propagate out
    // of injection.
    return new ManifestBuilder().loadManifestEdge(Paths.get(manifestPathAsString), unlockCode);
  }

  @Provides
  @Singleton
  protected CredentialFormatter getCredentialFormatter(){
    return new CredentialFormatter();
  }

}
