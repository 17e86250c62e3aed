/*
 * Names the single resource path component field, name; values() lists it, and a throwing
 * constructor blocks instantiation.
 */
package com.amazon.aws.gorillaboy;

public class ResourcePathComponentField {

    public static final String NAME = "name";
    
    private ResourcePathComponentField() {
        throw new UnsupportedOperationException();
    }
    
    private static final String[] values = {
        "name"
    };
    
    public static String[] values() {
        return values;
    }
}
