// Stand-in for the obfuscated social-network SDK behind com.a.a (not available): the listener of a
// sign-in or dialog, told of completion, an error, or a cancel.
package com.a.a;

import android.os.Bundle;

public interface d {
    /** Completed, with the values the service returned. */
    void a(Bundle values);

    /** The service answered with an error. */
    void a(a error);

    /** Cancelled by the user. */
    void a();

    /** The dialog failed. */
    void a(e error);
}
