package com.lanratix.puzzlegrid;

import android.content.Context;

/**
 * Background job that stores one score, then reports the outcome to the shared listener, if any,
 * back on this worker thread.
 */
final class ScoreSubmitTask implements Runnable {
   private final Context context;
   private final String playerName;
   private final String levelName;
   private final PurchaseState scoreRecord;
   private final long timestamp;
   private final String gameId;

   ScoreSubmitTask(Context context, String playerName, String levelName, PurchaseState scoreRecord, long timestamp, String gameId) {
      this.context = context;
      this.playerName = playerName;
      this.levelName = levelName;
      this.scoreRecord = scoreRecord;
      this.timestamp = timestamp;
      this.gameId = gameId;
   }

   public final void run() {
      ScoreDatabase database = new ScoreDatabase(this.context);
      // Database is closed right after the single save; the returned int is passed on to the
      // listener unchanged.
      int score = database.saveScore(this.playerName, this.levelName, this.scoreRecord, this.timestamp, this.gameId);
      database.close();

      // Locking on ScoreSubmitter.class keeps the listener from being swapped between the null
      // check and the call.
      synchronized(ScoreSubmitter.class) {
         if(ScoreSubmitter.helper != null) {
            ScoreSubmitter.helper.postCallback(this.scoreRecord, this.levelName, score, this.timestamp, this.gameId);
         }

      }
   }
}
