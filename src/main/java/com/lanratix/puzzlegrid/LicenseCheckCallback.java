/*
 * Handles the three license-check outcomes for the activity and does nothing once the activity is
 * finishing. a() reports the response to the activity; b() does the same and then opens dialog 0;
 * c() takes the b() path.
 */
package com.lanratix.puzzlegrid;

final class LicenseCheckCallback implements com.android.vending.licensing.l {
        
        final GameActivity activity;
        
        LicenseCheckCallback(GameActivity act)
        {
            activity = act;
        }

        @Override
        public final void a()
        {
            if (!activity.isFinishing())
            {
                activity.getString(R.string.allow);
                activity.onLicenseResponse();
            }
        }

        @Override
        public final void b()
        {
            if (!activity.isFinishing())
            {
                activity.getString(R.string.dont_allow);
                activity.onLicenseResponse();
                activity.showDialog(0);
            }
        }

        @Override
        public final void c()
        {   
            b();
        }
    }
