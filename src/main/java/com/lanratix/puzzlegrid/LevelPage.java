/*
 * Holds one page of levels as an inclusive index range, firstIndex to lastIndex, into the player's
 * progress list; countSolved counts entries in that range whose stored value is above zero.
 */
package com.lanratix.puzzlegrid;

public final class LevelPage {
    public int totalCount;
    public int pageCount;
    public int firstIndex;
    public int lastIndex;
    public int difficulty;
    public int category;
    public org.cocos2d.nodes.e sprite;

    public final int countSolved() {
        int numCompleted = 0;
        int k = firstIndex;

        while( k <= lastIndex )
        {
            if( ((Integer)(GameConfig.playerStats.progressArr.get(k))) > 0 )
            {
                numCompleted++;
            }
            k++;
        }
        
        return numCompleted;
    }

}
