// Stand-in for the obfuscated social-network SDK behind com.a.a (not available): an error the
// service answered with.
package com.a.a;

public class a extends RuntimeException {
    public a(String message) {
        super(message);
    }
}
