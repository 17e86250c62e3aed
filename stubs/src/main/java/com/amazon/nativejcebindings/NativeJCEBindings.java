// Stand-in for the outside native JCE provider (com.amazon.nativejcebindings, not on Maven Central).
// install() registers nothing, so GCMEncrypter falls back to BouncyCastle/JCE.
package com.amazon.nativejcebindings;

public final class NativeJCEBindings {

    private NativeJCEBindings() {
    }

    public static void install() {
        // no native provider here
    }
}
