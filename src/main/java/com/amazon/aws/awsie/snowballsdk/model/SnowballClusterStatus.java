/*
 * Holds a snapshot of a Snowball Edge cluster's health: one of four fixed Durability levels, the
 * status of each appliance, current errors and the leader node's URI. Instances are built with the
 * generated builder or rebuilt from JSON. toJson and fromJson use Gson so a status can be sent as
 * text and read back.
 */
package com.amazon.aws.awsie.snowballsdk.model;

import com.google.gson.Gson;

import java.beans.ConstructorProperties;
import java.net.URI;
import java.util.List;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class SnowballClusterStatus {

    /**
     * Durability SnowballClusterService State.
     */
    private final Durability durability;

    /**
     * Get status for each Snowball in cluster.
     */
    private final List<SnowballStatus> statusList;

    /**
     * Get current error status for cluster.
     */
    private final List<ErrorStatus> errorStatusList;

    /**
     * Get current leader Node endpoint.
     */
    private final URI leaderNodeEndpoint;

    /**
     * Get JSON representation of Cluster status.
     * @return JSON representation for Cluster status
     */
    public String toJson() {
        // Gson writes the fields by reflection, so Durability appears as a nested object with its
        // level and description. Null fields are left out by default.
        return new Gson().toJson(this);
    }

    /**
     * Get SnowballClusterStatus object from its JSON representation.
     * @param  json JSON representation for SnowballClusterStatus object
     * @return      SnowballClusterStatus object
     */
    public static SnowballClusterStatus fromJson(String json) {
        // Gson fills the fields reflectively without calling the private constructor, so
        // Durability comes back as a new object rather than one of the shared constants.
        // Durability has no equals, so compare getLevel values instead of using ==.
        return new Gson().fromJson(json, SnowballClusterStatus.class);
    }

    /**
     * The names tell bean tooling which property feeds each parameter, in order; the builder's
     * build() also passes its four values through this constructor.
     */
    @ConstructorProperties({"durability", "statusList", "errorStatusList", "leaderNodeEndpoint"})
    SnowballClusterStatus(Durability durability, List<SnowballStatus> statusList,
                          List<ErrorStatus> errorStatusList, URI leaderNodeEndpoint) {
        this.durability = durability;
        this.statusList = statusList;
        this.errorStatusList = errorStatusList;
        this.leaderNodeEndpoint = leaderNodeEndpoint;
    }

    /**
     * Closed set of levels: the constructor is private, so apart from JSON reading the only
     * instances are the four constants below.
     */
    public static final class Durability {
        private final String level;
        private final String description;

        private Durability(String name, String message) {
            this.level = name;
            this.description = message;
        }

        @Override
        public String toString() {
            // Gives for example "HEALTHY - The Snowball Edge cluster is highly durable."
            return String.format("%s - %s", level, description);
        }

        /**
         * Get level of durability.
         */
        public String getLevel() {
            return this.level;
        }

        /**
         * Get description of durability.
         */
        public String getDescription() {
            return this.description;
        }

        // The apostrophes are written as unicode escapes
        public static final Durability HEALTHY = new Durability("HEALTHY",
                "The Snowball Edge cluster is highly durable.");
        /**
         * Reads and writes still work while one or more appliances are down.
         */
        public static final Durability REDUCED = new Durability("REDUCED",
                "The Snowball Edge cluster is operating at reduced capacity, as one or more appliances is unavailable. "
                    + "The cluster can still read and write data as normal, however we recommend that you check the "
                    + "power and network status of all your appliances to ensure they\u2019re operating. If any appliances "
                    + "continue to be unresponsive, order replacements. For more information, see our online Snowball "
                    + "Edge documentation.");
        /**
         * Writes are refused, but reads still work.
         */
        public static final Durability AT_RISK = new Durability("AT_RISK",
                "The Snowball Edge cluster is operating at severely reduced capacity, as one or more appliances is "
                    + "unavailable. You cannot write data to the cluster while in this state, however you will be able "
                    + "to read data as normal. We recommend that you check the power and network status of all your "
                    + "appliances to ensure they\u2019re operating. If any appliances continue to be unresponsive, order "
                    + "replacements and contact AWS support. For more information, see our online Snowball Edge "
                    + "documentation.");
        /**
         * Neither reads nor writes are possible in this state.
         */
        public static final Durability DATA_UNAVAILABLE = new Durability("DATA_UNAVAILABLE",
                "The Snowball Edge cluster cannot guarantee durability and some data will be unavailable. You cannot "
                    + "read or write data while the cluster is in this state. We recommend that you check the power "
                    + "and network status of all your appliances to ensure they\u2019re operating. If any appliances "
                    + "continue to be unresponsive, contact AWS support immediately. For more information, see our "
                    + "online Snowball Edge documentation.");
    }
}
