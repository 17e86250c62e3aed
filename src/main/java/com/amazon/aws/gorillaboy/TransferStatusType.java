package com.amazon.aws.gorillaboy;

/** Constants Container for TransferStatus */
@SuppressWarnings("unused")
public class TransferStatusType {
    public static final String TRANSFERRING = "TRANSFERRING";
    public static final String COMPLETE = "COMPLETE";

    
    /**
     * This private constructor should never be called.
     */
    private TransferStatusType() {
        // Throws so that the class cannot be instantiated, even through reflection.
        throw new UnsupportedOperationException();
    }
    
    /**
     * Keep in step with the constants above. values() returns this array.
     */
    private static final String[] values = new String[] {
            "TRANSFERRING",
            "COMPLETE",
        };
            
    /**
     * @return a string array of the possible enum values
     */
    public static String[] values() {
        return values;
    }
    
    
}
