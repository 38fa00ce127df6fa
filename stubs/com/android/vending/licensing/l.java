// Stand-in for the licence-check library (com.android.vending.licensing, not available): the
// callback told of the outcome of a licence check.
package com.android.vending.licensing;

public interface l {
    /** The user may use the app. */
    void a();

    /** The user may not use the app. */
    void b();

    /** The check failed. */
    void c();
}
