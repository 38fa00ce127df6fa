/*
 * Builds a share bundle from the player's stats when a(Bundle) is called and passes it to
 * GameActivity.facebook.a with the path "me/feed" and "POST". The rank in the message is picked
 * from GameConfig.rankNames by levelsCompleted thresholds, so GameConfig.initialize must have
 * filled rankNames and playerStats before this runs.
 */
package com.lanratix.puzzlegrid;

import android.os.Bundle;

import com.a.a.a;

final class FeedShareListener implements com.a.a.d {
   final TitleScene titleScene;

   FeedShareListener(TitleScene scene) {
      this.titleScene = scene;
   }

   public final void a(Bundle values) {
      Bundle params = new Bundle();
      params.putString("name", "Puzzle Grid for Android");
      StringBuilder link = new StringBuilder();
      link.append("Playing Puzzle Grid! Challenging puzzle game for iPad, iPhone and now Android!\n\t     ");
      PlayerProgress psm = GameConfig.playerStats;
      String rank;
      // Thresholds are checked from the highest down and the first match wins; for example 120
      // levels fails 300, 200 and 150, passes 100 and picks rankNames[4].
      if(psm.levelsCompleted >= 300) {
         rank = GameConfig.rankNames[7];
      } else if(psm.levelsCompleted >= 200) {
         rank = GameConfig.rankNames[6];
      } else if(psm.levelsCompleted >= 150) {
         rank = GameConfig.rankNames[5];
      } else if(psm.levelsCompleted >= 100) {
         rank = GameConfig.rankNames[4];
      } else if(psm.levelsCompleted >= 50) {
         rank = GameConfig.rankNames[3];
      } else if(psm.levelsCompleted >= 20) {
         rank = GameConfig.rankNames[2];
      } else if(psm.levelsCompleted >= 5) {
         rank = GameConfig.rankNames[1];
      } else {
         rank = GameConfig.rankNames[0];
      }

      link.append("Puzzle Rank: " + rank);
      // Score and level count are read again from GameConfig.playerStats, the same object held in
      // psm.
      link.append("\n" + "Score: " + GameConfig.playerStats.scoreTotal);
      link.append("\n" + "Levels Complete: " + GameConfig.playerStats.levelsCompleted);
      params.putString("message", link.toString());
      String linkStr = "http://market.android.com/details?id=com.lanratix.puzzlegrid";
      params.putString("link", linkStr);
      String imageStr = "http://www.studio-site.example/img/l2.png";
      params.putString("picture", imageStr);

      // Any exception from the call is caught and dropped, so a failed share never reaches the
      // caller.
      try {
         GameActivity.facebook.a("me/feed", params, "POST");
      } catch (Exception exc) {
      }

   }

   public final void a(a error) {
   }

   public final void a() {
   }

   public final void a(com.a.a.e error) {
   }
}
