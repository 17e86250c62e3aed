package com.aws.snowball.concurrent.lease;

import com.aws.snowball.persistence.dao.LeaseDAO;
import com.aws.snowball.persistence.exception.SnowballPersistenceException;

import java.time.Duration;

import org.apache.log4j.Logger;

/**
 * A lease on a named resource, taken for one holder. While it lasts no other holder can acquire
 * it; the holder keeps it by renewing. A failed database call counts as not holding the lease.
 */
public class Lease {

    private static final Logger log = Logger.getLogger(Lease.class);

    private final LeaseDAO leaseDAO;
    private final String resource;
    private final String holder;
    private final Duration duration;

    Lease(final LeaseDAO leaseDAO, final String resource, final String holder, final Duration duration) {
        this.leaseDAO = leaseDAO;
        this.resource = resource;
        this.holder = holder;
        this.duration = duration;
    }

    /**
     * Takes the lease for its duration if no one holds it.
     *
     * @return true if the lease was taken
     */
    public boolean acquire() {
        try {
            return leaseDAO.acquire(resource, holder, duration);
        } catch (SnowballPersistenceException e) {
            log.warn("Failed to acquire lease " + resource, e);
            return false;
        }
    }

    /**
     * Extends the lease by its duration if this holder still holds it.
     *
     * @return true if the lease was extended
     */
    public boolean renew() {
        try {
            return leaseDAO.renew(resource, holder, duration);
        } catch (SnowballPersistenceException e) {
            log.warn("Failed to renew lease " + resource, e);
            return false;
        }
    }
}
