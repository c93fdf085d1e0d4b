// Stand-in for the Facebook SDK argument checks (obfuscated name kept).
package com.facebook.internal;

public final class y {

    /** Throws when the argument is null. */
    public static void a(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }
}
