// Stand-in for the internal RPC framework's model annotation of this name (no registry serves it).
package com.amazon.coral.annotation;

public @interface EnumValues {
    String[] value();
}
