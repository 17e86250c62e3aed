/*
 * Lets callers walk the ShardInfo entries of a paged listShards call with a for-each loop. Each
 * iterator() call builds a fresh ShardInfoIterator that replays the listing from the original
 * request, and no page is fetched until the first hasNext(). The iterator holds the current page's
 * entries and its continuation token, and refills both from the datastore as pages run out.
 * hasNext() must be called before the first next(), because the page iterator is only created
 * there.
 */
package com.amazon.aws.awsie.snowball.cluster;

import com.amazon.aws.awsie.snowball.api.SnowballDataStore;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.ListShardsRequest;
import com.amazon.aws.awsie.snowball.model.ListShardsResponse;
import com.amazon.aws.awsie.snowball.model.ShardInfo;

import java.util.Iterator;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

@RequiredArgsConstructor
public class ShardInfoIterable implements Iterable<ShardInfo> {

    private static final Logger log = Logger.getLogger(ShardInfoIterable.class);

    private final SnowballDataStore datastore;
    private final ListShardsRequest listShardsRequest;

    @RequiredArgsConstructor
    public static class ShardInfoIterator implements Iterator<ShardInfo> {

        private final SnowballDataStore datastore;
        private final ListShardsRequest request;

        /**
         * Null until the first page loads; after that it points at the entries of the most recent
         * page.
         */
        private Iterator<ShardInfo> iterator;
        /**
         * Continuation token of the most recent page; null or empty means that page was the last.
         */
        private String nextToken;

        @Override
        public boolean hasNext() {
            // The first load sends the caller's request unchanged, so any token it already carries
            // is honoured.
            if (iterator == null) {
                loadNextPage(request);
            }
            // When the current page is used up, this fetches the page named by nextToken. Empty
            // pages that still carry a token are passed over until an entry or the last page.
            while (!iterator.hasNext() && !StringUtils.isEmpty(nextToken)) {
                loadNextPage(request, nextToken);
            }
            return iterator.hasNext();
        }

        private boolean loadNextPage(ListShardsRequest request, String nextToken) {
            if (StringUtils.isEmpty(nextToken)) {
                return false;
            }

            // Only the token and the volume path are carried into the next page's request; other
            // fields of the first request are not copied.
            ListShardsRequest requestForNextPage =
                ListShardsRequest.builder()
                .nextToken(nextToken)
                .volumePath(request.getVolumePath())
                .build();

            return loadNextPage(requestForNextPage);
        }

        private boolean loadNextPage(ListShardsRequest request) {
            try {
                ListShardsResponse response = datastore.listShards(request);
                // The guard skips building the message string when debug logging is off.
                if (log.isDebugEnabled()) {
                    log.debug(
                        "ShardInfo list returned for volume " + request.getVolumePath()
                            + " on node " + datastore.getNodeId()
                            + " with size " + response.getShardInfoList().size());
                }
                iterator = response.getShardInfoList().iterator();
                nextToken = response.getNextToken();
                return iterator.hasNext();
            } catch (SnowballServiceException | SnowballClientException e) {
                // hasNext() cannot throw checked exceptions, so the datastore's failures are
                // wrapped, with the volume and node in the message.
                throw new RuntimeException(
                    "Unable to load ShardInfo object for volume " + request.getVolumePath()
                        + " on node " + datastore.getNodeId(),
                    e);
            }
        }

        @Override
        public ShardInfo next() {
            return iterator.next();
        }
    }

    @Override
    public Iterator<ShardInfo> iterator() {
        return new ShardInfoIterator(datastore, listShardsRequest);
    }
}
