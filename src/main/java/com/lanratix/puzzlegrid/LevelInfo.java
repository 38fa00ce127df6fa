package com.lanratix.puzzlegrid;

public final class LevelInfo {
	String title;
	String imageName;
	int bestScore;
	int difficulty;
	int rank;
	boolean locked;
	TextBox textBox;
	int sortOrder;
	org.cocos2d.nodes.e sprite;
    int index;

	
	/**
	 * Reads the stored best result for the given index, which must hold a non-null Integer in the
	 * player results.
	 */
	public static LevelInfo create(final String t, final String i,final int ID, final int rnk, final int der, final int odr) {
		// Selecting a level marks selection state 2, distinct from the state 1 set by the page
		// list.
		GameConfig.selectedIndex = 2;
		
		final LevelInfo ls = new LevelInfo();
		
		ls.title = t;
		ls.imageName = i;		
		ls.bestScore = (Integer)(GameConfig.playerStats.progressArr.get(ID));
		
		ls.rank = rnk;
		
		ls.difficulty = der;
		ls.sortOrder = odr;
		ls.index = ID;
	
		return ls;
	}

}
