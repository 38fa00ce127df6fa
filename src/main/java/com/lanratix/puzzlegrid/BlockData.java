package com.lanratix.puzzlegrid;

/**
 * Plain mutable holder with public fields and no checks.
 */
public final class BlockData {
   public boolean isSolved;
   public int tileIndex;
   public int row;
   public int column;
   public int hintsUsed;
   public int moves;
}
