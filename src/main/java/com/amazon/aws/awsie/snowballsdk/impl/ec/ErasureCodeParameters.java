/*
 * Fixes a read quorum for erasure-coded storage, derives the write quorums from it, and checks
 * whether a set of datastores is the right size for reads or deletes. Each instance takes its
 * erasure code from a static cache keyed by read quorum, so instances with the same quorum share
 * one code object. The two quorum methods reject fewer datastores than the required quorum or more
 * than the code's maximum, and pass the surplus to ClusterUtils.DataStoresQuorum.
 */
package com.amazon.aws.awsie.snowballsdk.impl.ec;

import com.amazon.aws.awsie.snowball.api.DataStoreWithStreaming;
import com.amazon.aws.awsie.snowballsdk.impl.ClusterUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import s3.ec.ErasureCodeType;
import s3.ec.client.ErasureCode;
import s3.ec.client.ErasureCodeFactory;

public class ErasureCodeParameters {
    public static final int WRITE_TO_READ_GROWTH_RATIO = 3;
    public static final int MIN_READ_QUORUM_STANDARD = 3;
    public static final int MIN_WRITE_QUORUM_TEST = 2;

    private final ErasureCodeLevel level;
    private final int readQuorum;
    private final ErasureCode code;

    private final int minWriteQuorum;
    private final int desiredWriteQuorum;

    /**
     * Shared by all instances and guarded by synchronizing on the map itself, with one entry per
     * read quorum.
     */
    static final Map<Integer, ErasureCode> CODES = new HashMap<Integer, ErasureCode>();

    public ClusterUtils.DataStoresQuorum getReadQuorumWithDataStores(final Collection<DataStoreWithStreaming> dataStores) {
        if( dataStores.size() < readQuorum ) {
            throw new IllegalArgumentException( "Need at least " + readQuorum + " datastores, only have " + dataStores.size() );
        }
        if( dataStores.size() > getCode().getMaxN() ) {
            throw new IllegalArgumentException( "Can only accept at most " + getCode().getMaxN() + " datastores, have " + dataStores.size());
        }
        // Passes the surplus over the read quorum; 5 datastores with a read quorum of 3 gives 2.
        return new ClusterUtils.DataStoresQuorum( dataStores.size() - readQuorum, dataStores, "read" );
    }

    public ClusterUtils.DataStoresQuorum getDeleteQuorumWithDataStores(final Collection<DataStoreWithStreaming> dataStores) {
        if( dataStores.size() < minWriteQuorum ) {
            throw new IllegalArgumentException("Need at least " + minWriteQuorum + " datastores, only have " + dataStores.size());
        }
        if( dataStores.size() > getCode().getMaxN() ) {
            throw new IllegalArgumentException( "Can only accept at most " + getCode().getMaxN() + " datastores, have " + dataStores.size());
        }
        // Same checks as for reads but against the minimum write quorum; 5 datastores with a read
        // quorum of 3, and so a minimum write quorum of 4, gives a surplus of 1.
        return new ClusterUtils.DataStoresQuorum( dataStores.size() - minWriteQuorum, dataStores, "delete" );
    }

    public enum ErasureCodeLevel {
        /** TEST is for use in a local setup without enough nodes for a standard erasure code */
        TEST,
        /** Standard erasure code installation */
        STANDARD
    }

    /**
     * Defaults to the TEST level, whose minimum read quorum is 2.
     */
    public ErasureCodeParameters() {
        this( ErasureCodeLevel.TEST );
    }

    /**
     * A read quorum of exactly 2 selects TEST and any other value selects STANDARD, so 1 is
     * rejected for falling below the standard minimum of 3.
     */
    public ErasureCodeParameters( final int readQuorum ) {
        this( readQuorum == MIN_WRITE_QUORUM_TEST ? ErasureCodeLevel.TEST : ErasureCodeLevel.STANDARD,
              readQuorum );
    }

    public ErasureCodeParameters( final ErasureCodeLevel level ) {
        this( level, minReadQuorum( level ) );
    }

    public ErasureCodeParameters( final ErasureCodeLevel level, final int readQuorum ) {
        final int minReadQuorum = minReadQuorum( level );
        if( readQuorum < minReadQuorum ) {
            throw new IllegalArgumentException( "Minimum read quorum (" +
                                                minReadQuorum +
                                                ") not met: " +
                                                readQuorum );
        }
        this.level = level;
        this.readQuorum = readQuorum;
        // Integer division adds one write member per three read members: a read quorum of 2 gives
        // 2 and desired 3, 3 gives 4 and desired 5, 6 gives 8 and desired 9.
        this.minWriteQuorum = readQuorum + ( readQuorum / WRITE_TO_READ_GROWTH_RATIO );
        this.desiredWriteQuorum = minWriteQuorum + 1;
        // Checking and inserting under one lock keeps two threads from each creating a code for
        // the same quorum.
        synchronized( CODES ) {
            if(!CODES.containsKey( readQuorum ) ) {
                CODES.put( readQuorum,
                           ErasureCodeFactory.getInstance().getCode( ErasureCodeType.CAUCHY_REED_SOLOMON64, readQuorum ) );
            }
            this.code = CODES.get( readQuorum );
        }
    }

    /**
     * TEST requires a read quorum of at least 2, STANDARD at least 3.
     */
    private static int minReadQuorum( final ErasureCodeLevel level ) {
        return level == ErasureCodeLevel.TEST ? MIN_WRITE_QUORUM_TEST : MIN_READ_QUORUM_STANDARD;
    }

    public ErasureCodeLevel getLevel() {
        return level;
    }

    public int getReadQuorum() {
        return readQuorum;
    }

    public ErasureCode getCode() {
        return code;
    }

    public int getMinWriteQuorum() {
        return minWriteQuorum;
    }

    public int getDesiredWriteQuorum() {
        return desiredWriteQuorum;
    }
}
