package com.amazon.aws.awsie.snowball.controller.model;

/**
 * Defines the various states of the Unlock Snowball process.
 *
 */
public enum UnlockStatus {
    /**
     * The Snowball has not yet been unlocked.
     */
    NOT_UNLOCKED,
    
    /**
     * The Snowball is in the process of unlocking.
     */
    UNLOCKING,
    
    /**
     * The Snowball has been successfully unlocked
     */
    SUCCESS,
    
    /**
     * The Snowball was not successfully unlocked
     */
    FAILED
    
}
