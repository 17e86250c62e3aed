/*
 * Wires the Snowball client's object graph for Guice. configure binds the parsed command line, the
 * two loggers, the manifest store directory, a console validation observer and the assisted-inject
 * factories, while the provider methods build shared singletons. The named path feeds the
 * singleton ManifestStore, which in turn backs both the AmazonSnowballClient singleton and each
 * FrostyManifest request. The exact parser instance passed to the constructor is what gets bound,
 * so it must be ready before the injector is created.
 */
package com.amazon.aws.awsie.snowballclient.configuration;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.SnowballDeviceIF;
import com.amazon.aws.awsie.snowballclient.logging.MessageDisplayer;
import com.amazon.aws.awsie.snowballclient.logging.ObserverManager;
import com.amazon.aws.awsie.snowballclient.logging.UserConsoleLogger;
import com.amazon.aws.awsie.snowballclient.parser.CommandLineParser;
import com.amazon.aws.awsie.snowballclient.service.internalservice.ThreadPoolManager;
import com.amazon.aws.awsie.snowballclient.service.listservice.ListServiceFactory;
import com.amazon.aws.awsie.snowballclient.service.transferservice.TransferServiceFactory;
import com.amazon.aws.awsie.snowballclient.service.validateservice.ValidateObserver;
import com.amazon.aws.awsie.snowballsdk.AmazonSnowball;
import com.amazon.aws.awsie.snowballsdk.AmazonSnowballClient;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.manifest.ManifestStore;
import com.amazon.aws.awsie.snowballsdk.observers.SnowballTransferListener;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.google.inject.name.Named;
import com.google.inject.name.Names;

import java.nio.file.Path;

import org.apache.log4j.Logger;

public class SnowballModule extends AbstractModule {
    /**
     * Every injection of CommandLineParser receives this same instance and its parsed arguments.
     */
    private CommandLineParser parser;

    /**
     * Guice generates this factory's implementation in configure, so callers can build clients
     * with or without a transfer listener.
     */
    public interface AmazonSnowballClientProvider {
        AmazonSnowballClient createWithListener(
                SnowballDeviceIF snowball, FrostyManifest frostyManifest, SnowballTransferListener listener);
        AmazonSnowballClient createWithoutListener(
                SnowballDeviceIF snowball, FrostyManifest frostyManifest);
    }

    public SnowballModule(CommandLineParser parser) {
        this.parser = parser;
    }

    @Override
    protected void configure() {

        bind(CommandLineParser.class).toInstance(parser);
        // Unqualified Logger injections get the root logger, while those marked UserConsoleLogger
        // get the logger named by USER_LOGGER for user-facing output.
        bind(Logger.class).toInstance(Logger.getRootLogger());
        bind(Logger.class)
                .annotatedWith(UserConsoleLogger.class)
                .toInstance(Logger.getLogger(ClientConstant.USER_LOGGER));
        // With user.home set to /home/user, this resolves to
        // /home/user/.aws/snowball/manifest-store.
        bind(Path.class).annotatedWith(Names.named(BuldaGuiceConstants.MANIFEST_STORE_PATH))
                .toInstance(BuldaConstants.MANIFEST_STORES_LOCATION
                        .resolve(".aws")
                        .resolve("snowball")
                        .resolve("manifest-store"));

        // One observer writing to standard output is shared by every injection point.
        bind(ValidateObserver.class).toInstance(new ValidateObserver(System.out));

        install(new FactoryModuleBuilder().build(AmazonSnowballClientProvider.class));
        install(new FactoryModuleBuilder().build(TransferServiceFactory.class));
        install(new FactoryModuleBuilder().build(ListServiceFactory.class));
    }

    /**
     * This is not scoped, so each injection asks the singleton ManifestStore for its manifest
     * again.
     */
    @Provides
    public FrostyManifest getManifest(ManifestStore manifestStore) {
        return manifestStore.getManifest();
    }

    /**
     * Uses the same ManifestStore as getManifest; an AmazonSnowballException thrown while
     * constructing the client surfaces from the injector as a provisioning failure.
     */
    @Provides
    @Singleton
    public AmazonSnowball getAmazonSnowball(ManifestStore manifestStore) throws AmazonSnowballException {
        return new AmazonSnowballClient(manifestStore);
    }

    @Provides
    @Singleton
    public ThreadPoolManager getThreadPoolManager() {
        return new ThreadPoolManager();
    }

    @Provides
    @Singleton
    public MessageDisplayer getMessageDisplayer() {
        return new MessageDisplayer();
    }

    /**
     * Takes the named path bound in configure, so changing that binding moves where manifests are
     * kept.
     */
    @Provides
    @Singleton
    public ManifestStore getManifestStore(@Named(BuldaGuiceConstants.MANIFEST_STORE_PATH) Path manifestStorePath) {
        return new ManifestStore(manifestStorePath);
    }

    /**
     * Singleton scope makes every consumer share one ObserverManager.
     */
    @Provides
    @Singleton
    @Inject
    public ObserverManager getObserverManager() {
        return new ObserverManager();
    }
}
