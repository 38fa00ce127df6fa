// Stand-in for the obfuscated social-network SDK behind com.a.a (not available): a failed dialog.
package com.a.a;

public class e extends Exception {
    public e(String message) {
        super(message);
    }
}
