/*
 * Two separately built lease providers compete for the same lease name with a 300 ms duration.
 * While the first holds the lease, the second can neither acquire nor renew it, and the first can
 * renew but not acquire again. Once the duration passes without renewal, the second takes the
 * lease and the first loses its renew.
 */
package com.aws.snowball.concurrent.lease;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.aws.snowball.metrics.NullMetricsClient;
import com.aws.snowball.persistence.dao.LeaseDAO;
import com.aws.snowball.persistence.metadatastorage.SnowballMetadataPersistenceClient;
import com.google.inject.Guice;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class LeaseProviderTest {

    /** Each node builds its provider by Guice from the LeaseDAO of its own client of the shared database. */
    private static LeaseProvider node() {
        LeaseDAO dao = new SnowballMetadataPersistenceClient("127.0.0.1-lease-test", new NullMetricsClient()).getLeaseDAO();
        // A fresh injector per call, bound to that call's DAO, makes the two nodes distinct
        // provider objects over distinct clients.
        return Guice.createInjector(binder -> binder.bind(LeaseDAO.class).toInstance(dao)).getInstance(LeaseProvider.class);
    }

    @Test
    void leaseIsRefusedToSecondHolderWhileHeldAndFreedWhenExpired() throws Exception {
        Duration duration = Duration.ofMillis(300);
        Lease first = node().lease("CreateVolumeResource", duration);
        Lease second = node().lease("CreateVolumeResource", duration);

        assertTrue(first.acquire());
        assertFalse(second.acquire());
        assertFalse(second.renew());
        assertTrue(first.renew());
        assertFalse(first.acquire(), "a held lease is renewed, not acquired again");

        // The wait is 400 ms, 100 ms past the duration, so the first's last successful renew has
        // surely expired before the second tries again.
        Thread.sleep(duration.toMillis() + 100);
        assertTrue(second.acquire());
        assertFalse(first.renew());
    }
}
