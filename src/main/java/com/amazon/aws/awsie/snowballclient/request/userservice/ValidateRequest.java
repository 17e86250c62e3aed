/*
 * Carries the targets, manifest, client and observer for a validate operation, built only through
 * the nested builder because the constructor is package-private. The builder keeps references
 * until build(), and build() passes them to the constructor, which copies the target list. The
 * other three values are shared as given.
 */
package com.amazon.aws.awsie.snowballclient.request.userservice;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.netty.SnowballClient;
import com.amazon.aws.awsie.snowballclient.service.validateservice.ValidateObserver;

import lombok.Getter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

public class ValidateRequest {
    @Getter
    private List<String> targets;
    @Getter
    private FrostyManifest manifest;
    @Getter
    private SnowballClient client;
    @Getter
    private ValidateObserver observer;

    /**
     * targets.size() is read before anything else, so calling build() without targets() throws
     * NullPointerException. Copying into a new ArrayList means later edits to the caller's list do
     * not reach this request.
     */
    ValidateRequest(List<String> targets, SnowballClient client,
                    FrostyManifest manifest, ValidateObserver observer) {
        this.client = client;
        this.manifest = manifest;
        this.observer = observer;
        this.targets = new ArrayList<>(targets.size());
        this.targets.addAll(targets);
    }

    /**
     * Each call returns a fresh builder, so two requests never share builder state.
     */
    public static ValidateRequestBuilder builder() {return new ValidateRequestBuilder();}

    /**
     * The generated toString lists the four builder fields and their current values.
     */
    @ToString
    public static class ValidateRequestBuilder {
        private List<String> targets;
        private SnowballClient client;
        private FrostyManifest manifest;
        private ValidateObserver observer;

        ValidateRequestBuilder() {}

        public ValidateRequestBuilder targets(List<String> targets) {
            this.targets = targets;
            return this;
        }

        public ValidateRequestBuilder client(SnowballClient client) {
            this.client = client;
            return this;
        }

        public ValidateRequestBuilder manifest(FrostyManifest manifest) {
            this.manifest = manifest;
            return this;
        }

        public ValidateRequestBuilder observer(ValidateObserver observer){
            this.observer = observer;
            return this;
        }

        /**
         * Can be called repeatedly. Each call copies the current target list again, so requests
         * built from one builder do not share a list.
         */
        public ValidateRequest build() {
            return new ValidateRequest(targets, client, manifest, observer);
        }
    }
}
