// Stand-in for the device's metadata persistence library (a database client no registry serves); keeps
// real records in memory. See README "SDK".
package com.aws.snowball.persistence.dao;

import com.aws.snowball.persistence.exception.SnowballPersistenceException;
import com.aws.snowball.persistence.metadatastorage.InMemoryMetadataDatabase;

import java.time.Duration;
import java.time.Instant;

import lombok.Value;

/**
 * Lease records: a resource is held by one holder until its expiry. Each call is one atomic
 * conditional write.
 */
public class LeaseDAO {
    private final InMemoryMetadataDatabase database;

    public LeaseDAO(final InMemoryMetadataDatabase database) {
        this.database = database;
    }

    /**
     * Takes the resource for the holder when nobody holds it or the last lease has expired.
     *
     * @return true if the holder now holds the resource for the duration
     */
    public boolean acquire(final String resource, final String holder, final Duration duration)
            throws SnowballPersistenceException {
        final Instant now = Instant.now();
        final Holding wanted = new Holding(holder, now.plus(duration));
        return database.leases().compute(resource,
                (name, current) -> current == null || !current.getExpiry().isAfter(now) ? wanted : current) == wanted;
    }

    /**
     * Extends the lease by the duration from now, if the holder still holds it.
     *
     * @return true if the lease was extended
     */
    public boolean renew(final String resource, final String holder, final Duration duration)
            throws SnowballPersistenceException {
        final Instant now = Instant.now();
        final Holding wanted = new Holding(holder, now.plus(duration));
        return database.leases().computeIfPresent(resource,
                (name, current) -> current.getHolder().equals(holder) && current.getExpiry().isAfter(now)
                        ? wanted : current) == wanted;
    }

    /**
     * The holder of a resource and when its lease ends.
     */
    @Value
    public static class Holding {
        private final String holder;
        private final Instant expiry;
    }
}
