/*
 * Mutable record with public fields and no behavior: a lock flag, z order, column, row, rotation
 * and piece id.
 */
package com.lanratix.puzzlegrid;

public final class BlockData {
   public boolean locked;
   public int zOrder;
   public int col;
   public int row;
   public int rotation;
   public int pieceId;
}
