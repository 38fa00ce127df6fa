package com.lanratix.puzzlegrid;

/**
 * Hides the indeterminate progress indicator. This changes the UI, so it has to run on the UI
 * thread.
 */
final class HideProgressBarTask implements Runnable {
    
    final GameActivity activity;

    HideProgressBarTask(GameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.setProgressBarIndeterminateVisibility(false);
    }
}
