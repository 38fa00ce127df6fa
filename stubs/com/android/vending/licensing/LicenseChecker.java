// Stand-in for the licence-check library (com.android.vending.licensing, not available). It asks
// no licence server: every check is refused, as a licence server stand-in must answer.
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    public LicenseChecker(Context context) {
    }

    /** Checks the licence; the callback hears the refusal on the main thread, as it would later. */
    public void checkAccess(final l callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.b();
            }
        });
    }
}
