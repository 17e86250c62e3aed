/*
 * Immutable snapshot of cluster storage health: a Durability level, per-appliance storage
 * statuses, error statuses and the leader node's endpoint. Lombok's @Value makes the fields
 * private and final with getters, @Builder assembles instances in code, and toJson and fromJson
 * convert to and from JSON with Gson by reading and writing the fields directly. Durability acts
 * like an enum with four shared constants, each pairing a level name with a user-facing
 * explanation. Gson builds new Durability objects when reading, so after fromJson compare levels
 * with getLevel rather than with == against the constants.
 */
package com.amazon.aws.awsie.snowball.controller.model;

import com.google.gson.Gson;

import java.net.URI;
import java.util.List;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class ClusterStorageStatus {

    /**
     * This class represents the status of the SnowballEdge cluster durability.
     */
    public static final class Durability  {

        /**
         * With the constructor private, these four constants are the only Durability objects
         * created in code; decoded copies are separate objects with the same fields.
         */
        public static final Durability HEALTHY = new Durability("HEALTHY",
                "The Snowball Edge cluster is highly durable.");
        public static final Durability REDUCED = new Durability("REDUCED",
                "The Snowball Edge cluster is operating at reduced capacity, as one or more appliances is unavailable. "
                        + "The cluster can still read and write data as normal, however we recommend that you check the power "
                        + "and network status of all your appliances to ensure they’re operating. If any appliances continue to "
                        + "be unresponsive, order replacements. For more information, see our online Snowball Edge documentation.");
        public static final Durability AT_RISK = new Durability("AT_RISK",
                "The Snowball Edge cluster is operating at severely reduced capacity, as one or more appliances is unavailable. "
                        + "You cannot write data to the cluster while in this state, however you will be able to read data as normal. "
                        + "We recommend that you check the power and network status of all your appliances to ensure they’re operating. "
                        + "If any appliances continue to be unresponsive, order replacements and contact AWS support. For more "
                        + "information, see our online Snowball Edge documentation.");
        public static final Durability DATA_UNAVAILABLE = new Durability("DATA_UNAVAILABLE",
                "The Snowball Edge cluster cannot guarantee durability and some data will be unavailable. You cannot read or "
                        + "write data while the cluster is in this state. We recommend that you check the power and network status "
                        + "of all your appliances to ensure they’re operating. If any appliances continue to be unresponsive, contact AWS "
                        + "support immediately. For more information, see our online Snowball Edge documentation.");

        private final String level;
        private final String description;

        /**
         * The name argument becomes level and the message argument becomes description.
         */
        private Durability(String name, String message) {
            this.level = name;
            this.description = message;

        }

        @Override
        public String toString() {
            // For example, HEALTHY prints as "HEALTHY - The Snowball Edge cluster is highly
            // durable.".
            return String.format("%s - %s", level, description);
        }

        public String getLevel() {
            return level;
        }

        public String getDescription() {
            return description;
        }

    }

    /**
     * Overall cluster durability; null if the builder never set it.
     */
    private final Durability durability;
    /**
     * Storage status of each appliance in the cluster.
     */
    private final List<SnowballStorageStatus> statusList;
    /**
     * Errors gathered while collecting the status.
     */
    private final List<ErrorStatus> errorStatusList;
    /**
     * Endpoint of the node currently leading the cluster.
     */
    private final URI leaderNodeEndpoint;

    /**
     * Uses a fresh default Gson each call, so null fields are left out of the output.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Gson fills the fields reflectively without going through the builder, and returns null for a
     * null or empty input string.
     */
    public static ClusterStorageStatus fromJson(String json) {
        return new Gson().fromJson(json, ClusterStorageStatus.class);
    }
}
