// Stand-in for the Facebook SDK exception (obfuscated name kept).
package com.facebook;

public class k extends RuntimeException {

    public k(String message) {
        super(message);
    }
}
