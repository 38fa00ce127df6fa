/*
 * Dialog click handler that ends the game activity whichever button was pressed: finish is called
 * first, and then onDestroy is called directly.
 */
package com.lanratix.puzzlegrid;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {

    final GameActivity activity;

    FinishOnClickListener(GameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
        activity.onDestroy();
    }
}
