package com.amazon.aws.gorillaboy;

/**
 * enum constants for comment types e.g.
 * 		DRAFT        The comment is a draft.                                        
        PUBLISHED    The comment has been published.
 */
public class CommentStatusType
{
    /**
     * Constant holder only. Throwing here also stops instances made through reflection.
     */
    private CommentStatusType()
    {
        throw new UnsupportedOperationException();
    }
    public static final String DRAFT = "DRAFT";
    public static final String PUBLISHED = "PUBLISHED";
    private static final String[] values = {
        DRAFT,
        PUBLISHED
    };
    
    public static String[] values() { return values; }
}
