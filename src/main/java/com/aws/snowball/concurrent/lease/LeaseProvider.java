package com.aws.snowball.concurrent.lease;

import com.aws.snowball.persistence.dao.LeaseDAO;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.time.Duration;
import java.util.UUID;

/**
 * Hands out leases over the lease records of the metadata database. All leases of one provider
 * (one per injector) share one holder id.
 */
@Singleton
public class LeaseProvider {

    static final Duration DEFAULT_LEASE_DURATION = Duration.ofMinutes(1);

    private final LeaseDAO leaseDAO;
    private final String holder = UUID.randomUUID().toString();

    @Inject
    public LeaseProvider(final LeaseDAO leaseDAO) {
        this.leaseDAO = leaseDAO;
    }

    public Lease lease(final String resource) {
        return lease(resource, DEFAULT_LEASE_DURATION);
    }

    public Lease lease(final String resource, final Duration duration) {
        return new Lease(leaseDAO, resource, holder, duration);
    }
}
