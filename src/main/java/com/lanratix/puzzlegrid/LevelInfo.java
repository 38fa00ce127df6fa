package com.lanratix.puzzlegrid;

public final class LevelInfo {
	String fileName;
	String imageName;
	int bestScore;
	int difficulty;
	int maxBlocks;
	boolean locked;
	TextBox textBox;
	int unlockRequirement;
	org.cocos2d.nodes.e sprite;
    int index;

	
	/**
	 * Reads the stored best result for the given index, which must hold a non-null Integer in the
	 * player results.
	 */
	public static LevelInfo create(final String fileName, final String levelName,final int levelIndex, final int maxBlocks, final int difficulty, final int unlockRequirement) {
		// Reading a level entry marks screen 2, the level list, distinct from the screen 1
		// set by the page list.
		GameConfig.currentScreen = 2;
		
		final LevelInfo ls = new LevelInfo();
		
		ls.fileName = fileName;
		ls.imageName = levelName;		
		ls.bestScore = (Integer)(GameConfig.playerStats.progressArr.get(levelIndex));
		
		ls.maxBlocks = maxBlocks;
		
		ls.difficulty = difficulty;
		ls.unlockRequirement = unlockRequirement;
		ls.index = levelIndex;
	
		return ls;
	}

}
