/*
 * Holds each puzzle piece's shape, board position, turn and per-cell sprites, and drives
 * placement, overlap colouring and auto-solving across the shared static pieces array. A shape
 * lives in boolean grids: cells as marked, baseCells as its transpose, and rotatedCells or
 * flippedCells rebuilt by rotate for the current turn. Moves and turns go through updateValidity,
 * which checks every filled cell against active board cells, and through recolor or updateColors,
 * which tint cells by overlap and pick one of three generated textures. Setup needs initialize
 * before createNodes, initCells before markCell, and initializeBoard once pieces is filled; a
 * piece must be turned back before it is locked.
 */
package com.lanratix.puzzlegrid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.h.a;
import org.cocos2d.nodes.CCNode;

public class PieceB {

	/* Puzzle piece display and behavior class */
	public static int MODE_IDLE = 0;
	/**
	 * These three values select how recolor and positionCell place cells: MODE_IDLE from
	 * pixelX/pixelY at the board's scaled cell size, MODE_TOUCH from the touch state's
	 * restPosition, and MODE_SCALED from startX/startY at scale times the unscaled cell size.
	 */
	public static int MODE_SCALED = 1;
	public static int MODE_TOUCH = 2;

	/**
	 * Source colour for all three generated textures; createTextures divides its values to get
	 * each edge shade, so every band's shade follows it.
	 */
	static org.cocos2d.j.h defaultColor = org.cocos2d.j.h.a(255, 255, 255);
	/**
	 * baseColor, selectedColor and errorColor are set only by initialize, and only while baseColor
	 * is still null, so later calls keep the first values.
	 */
	public static org.cocos2d.j.h baseColor;
	public static org.cocos2d.j.h selectedColor;
	public static org.cocos2d.j.h errorColor;
	
	/**
	 * Applied per cell by applyTint when the piece is both highlighted and locked, after the plain
	 * tint.
	 */
	org.cocos2d.j.h lockedHighlightColor = org.cocos2d.j.h.a(0, 50, 170);
	/**
	 * Colour from assignTints; applyTint gives it to non-overlapping cells of an unlocked,
	 * unhighlighted piece and to every cell of an unhighlighted locked piece.
	 */
	public org.cocos2d.j.h tint;
	/**
	 * Colour given to a cell of an unlocked, unhighlighted piece when overlapsAt finds another
	 * piece filling that board cell.
	 */
	org.cocos2d.j.h overlapCellColor = org.cocos2d.j.h.a(255, 255, 255);
	
	public int variant;
	public int declaredCount;
		
	/**
	 * Built by createTextures from the level's cell size; recolor and updateColors pick
	 * invalidTexture for an overlapping unlocked piece, normalTexture for other unlocked pieces
	 * and correctTexture for locked ones.
	 */
	public static org.cocos2d.e.g normalTexture;
	public static org.cocos2d.e.g correctTexture;
	public static org.cocos2d.e.g invalidTexture;
	
	/**
	 * notInterchangeable and checkSolvedPieces treat two pieces as related when either's groupId
	 * equals the other's pieceId or their groupIds match; initializeBoard also builds pieceCounts
	 * from these ids.
	 */
	public int groupId;
	public int pieceId;
	/**
	 * Quarter turns in 0..3, kept in range by rotate; turn 0 reads cells, turn 1 rotatedCells,
	 * turns 2 and 3 flippedCells.
	 */
	public int rotation;
	/**
	 * row and col are the board cell of the shape's top-left corner in its current turn and go
	 * negative for pieces that arrangePieces parks left of or above the board; originRow and
	 * originCol are the solution cell used by markCell and checkSolvedPieces.
	 */
	public int row;
	public int col;
	public int originRow;
	public int originCol;

	/**
	 * rows and cols are the unturned size of cells; shapeWidth and shapeHeight are the size in the
	 * current turn, swapped by rotate for turns 1 and 3.
	 */
	public int rows;
	public int cols;
	public int shapeWidth;
	public int shapeHeight;

	/**
	 * Filled cells counted by markCell; createNodes makes this many sprites, and recolor hands
	 * them out in the order it visits filled cells.
	 */
	public int cellCount;
	/**
	 * Draw order for the container; bringToFront keeps maxZOrder bounded, and overlapsAt ignores
	 * unlocked pieces with a higher value than this one.
	 */
	public int zOrder;

	/**
	 * cells is [rows][cols] as marked; baseCells is [cols][rows], its transpose filled by
	 * syncCellGrids; rotatedCells and flippedCells are rebuilt from these by rotate and set to
	 * null between turns.
	 */
	public boolean[][] cells;
	public boolean[][] baseCells;
	public boolean[][] rotatedCells;
	public boolean[][] flippedCells;
	public org.cocos2d.nodes.h container;
	
	/**
	 * Highest draw order handed out, reset to 10 by initialize and raised by bringToFront and by
	 * saved zOrder values restored in initializeBoard.
	 */
	public static int maxZOrder;
	/**
	 * Piece whose solve effects are running; set by playMagicSoundAndEffect and read by
	 * updateEffectPositions.
	 */
	public static PieceB focusPiece;
	
	public boolean highlighted;
	public float pixelX;
	public float pixelY;
	/**
	 * invalidated is set for every piece by markAllUnplaced. overlapping is true when any cell
	 * overlapped in the last recolor or updateColors pass; placementValid is true when every
	 * filled cell lands on an active board cell; a locked piece ignores rotate and gets
	 * correctTexture.
	 */
	public boolean invalidated;
	public boolean overlapping;
	public boolean locked;
	public boolean dirty;
	public boolean placementValid;
	public boolean selected;
	/**
	 * scale and startX/startY place cells in MODE_SCALED; boardScale is the level scale captured
	 * by each MODE_IDLE recolor and used for the other modes.
	 */
	public float scale;
	public float boardScale;
	public double pickerScaleRatio;
	
	org.cocos2d.j.c startPosition = new org.cocos2d.j.c();
	public float startX;
	public float startY;
	public static int parsedPieceCount;
	int spin = 0;
	/**
	 * The array every static method walks; only moveAll skips null entries, the other loops
	 * dereference each entry.
	 */
	public static PieceB pieces[];
	/**
	 * Per-id copy counts built at the end of initializeBoard.
	 */
	public static int[] pieceCounts;
	
	/**
	 * One slot per container child, allocated by initializeBoard with (-1, -1); layoutPieces fills
	 * targetPositions in child order.
	 */
	public org.cocos2d.j.c targetPositions[];
	public org.cocos2d.j.c startPositions[];
	
	/**
	 * hidden stops positionCell from tinting and scaling, recolor from changing the texture and
	 * updateValidity from checking placement; frozen stops only the tinting in positionCell and
	 * the texture change in recolor.
	 */
	public static boolean hidden;
	public static boolean frozen;
	
	// pieces added through register()
	public static ArrayList<PieceB> pendingPieces = new ArrayList<PieceB>();

	// cell lookup state used by isCellFilled
	boolean[][] lookupCells;
	int lookupX;
	int lookupY;

	// board cell last tested by overlapsAt
	int testX;
	int testY;

	/**
	 * Resets draw order and the parsed count, sets the three shared colours on the first call
	 * only, then regenerates the textures, which needs HelloWorld.currentLevel already set because
	 * createTextures reads its cell size. It must run before createNodes, which builds sprites
	 * from normalTexture.
	 */
	public static void initialize() {
		
		maxZOrder = 10;
		parsedPieceCount = 0;
		
		if(baseColor == null) {
			baseColor = org.cocos2d.j.h.a(50, 150, 200);
			selectedColor = org.cocos2d.j.h.a(0, 255, 255);
			errorColor = org.cocos2d.j.h.a(120, 0, 0);
		}
		
		createTextures();
	}
	
	/**
	 * Either revalidates every piece in place, or shifts each piece's pixel origin by dx, dy and
	 * redraws it at MODE_IDLE. The shift lasts only until the next updatePixelPosition, which
	 * recomputes pixelX and pixelY from col and row; updateValidity does that first, so the
	 * updateValidityOnly path discards any earlier shift.
	 */
	public static void moveAll(float dx, float dy, boolean updateValidityOnly) {
		
		for(PieceB p: pieces) {
			if(p != null) {
				if(updateValidityOnly) {
					p.updateValidity();
				}
				else {
					p.pixelX += dx;
					p.pixelY += dy;
					p.recolor(PieceB.MODE_IDLE);
				}
			}
		}		
	}
	
	public static void setParsedPieceCount(int count) {
		
		parsedPieceCount = count;
	}
	
	/**
	 * Gives piece the top draw order. While maxZOrder stays within pieces.length + 10 it raises
	 * maxZOrder by one; past that limit it lowers the pieces above the target by one and reuses
	 * maxZOrder, so the counter stops growing.
	 */
	public static void bringToFront(PieceB piece) {
		
		if(maxZOrder > pieces.length + 10) {
			// repack the indexes numerically
			for(PieceB p: pieces) {
				// For example with zOrders 11, 13 and 16, maxZOrder 16 and the target at 13: the
				// piece at 16 drops to 15, the one at 11 stays, and the target then takes 16.
				if(p.zOrder > piece.zOrder || p.zOrder == maxZOrder) {
					p.zOrder--;
				}
				if(p != piece)
					p.container.E().b(p.container, p.zOrder);
			}
			piece.zOrder = maxZOrder;
			piece.container.E().b(piece.container, piece.zOrder);
		}
		else {
			piece.zOrder = ++maxZOrder;
			piece.container.E().b(piece.container, piece.zOrder);
			
			for(PieceB p: pieces) {
				// Any other piece at or above the new value gets one below it; only its zOrder
				// field changes, with no call made on its container.
				if(p != piece && piece.zOrder <= p.zOrder){
					p.zOrder = piece.zOrder - 1;
				}
			}
		}
	}

	/**
	 * Colours one sprite for the cell at shape offset (x, y) and folds that cell's overlap into
	 * the overlapping field. Because wasOverlapping is ORed back in, overlapping ends a pass true
	 * if any cell overlapped, which is why recolor and updateColors clear it before their loops. A
	 * locked, unhighlighted piece ends each pass with overlapping false and its own tint.
	 */
	private void applyTint(org.cocos2d.nodes.e piece, int x, int y) {
		
		// Locked pieces get their tint first, so a highlighted locked cell is then overwritten
		// with lockedHighlightColor just below.
		if(locked) {
			piece.a(tint);
		}
		
		boolean wasOverlapping = overlapping;	

		// A highlighted piece keeps its existing tint and only records overlap. A locked
		// highlighted piece shows lockedHighlightColor.
		if(highlighted) {

			if(locked) {
				piece.a(lockedHighlightColor);
			}

			// testing for positional overlap
			overlapping = overlapsAt(x, y);
			
			if(wasOverlapping)
				overlapping = true;
		}
		else if(locked) {
			overlapping = false;
			piece.a(tint);
		}
		else {

			// testing for positional overlap
			overlapping = overlapsAt(x, y);	
			
			// When the cell overlaps another piece it gets overlapCellColor; otherwise it gets the
			// piece's own tint.
			if(overlapping) {
				piece.a(overlapCellColor);
			}
			else {
				piece.a(tint);
			}
			
			if(wasOverlapping)
				overlapping = true;
		}

	}
	
	// draw position of the last placed cell
	float drawX;
	float drawY;
	/**
	 * Works out the centre of the cell at shape offset (col, row) for the given mode and passes it
	 * to cell.c, keeping it in drawX/drawY. In MODE_IDLE with pixelX 100, col 2, a scaled cell
	 * size of 30 and halfCellSize 15, drawX is 100 + 60 + 15 = 175. Y in MODE_IDLE and MODE_TOUCH
	 * subtracts one more than the X formula, and an unknown mode leaves both at 0.
	 */
	private void positionCell(org.cocos2d.nodes.e cell, int col, int row, int mode) {

		if(hidden == false && frozen == false) {
			applyTint(cell, col, row);
		}

		drawX = 0;
		drawY = 0;
		if(mode == MODE_IDLE) {
			drawX = pixelX + (col * HelloWorld.currentLevel.getScaledCellSize()) + HelloWorld.currentLevel.halfCellSize;
			drawY = pixelY + (row * HelloWorld.currentLevel.getScaledCellSize()) + HelloWorld.currentLevel.halfCellSize - 1;
		}
		else if(mode == MODE_TOUCH) {
			drawX = HelloWorld.getTouchState().restPosition.a + (col * HelloWorld.currentLevel.getScaledCellSize()) + HelloWorld.currentLevel.halfCellSize;
			drawY = HelloWorld.getTouchState().restPosition.b + (row * HelloWorld.currentLevel.getScaledCellSize()) + HelloWorld.currentLevel.halfCellSize - 1;
		}
		else if(mode == MODE_SCALED) {
			drawX = startX + (col * scale * HelloWorld.currentLevel.getCellSize()) + (scale * HelloWorld.currentLevel.getCellSize())/2f;
			drawY = startY + (row * scale * HelloWorld.currentLevel.getCellSize()) + (scale * HelloWorld.currentLevel.getCellSize())/2f;
		}
		
		cell.c(drawX, drawY);
		
		// The scale step is skipped while hidden; MODE_SCALED uses the piece's own scale, the
		// other modes the boardScale captured by recolor.
		if(hidden == false) {
			if(mode == MODE_SCALED) {
				cell.f(scale);
			}
			else {
				cell.f(boardScale);					
			}
		}
		
	}

	/**
	 * Fills targetPositions for every piece by reading each child's current B(), snapping it to a
	 * grid cell relative to a reference origin, and turning that cell back into board coordinates
	 * at the scaled size. The reference origin is read before updatePixelPosition runs, so with
	 * useCurrentTiles it is the old pixelX/pixelY while the targets use the new one.
	 * targetPositions must already hold one slot per child, as initializeBoard allocates.
	 */
	private static void layoutPieces(boolean useCurrentTiles) {
		
		for(PieceB p: pieces) {

			float ax;
			float ay;
			float as;
			
			if(useCurrentTiles) {

				ax = p.pixelX;
				ay = p.pixelY;
				as = HelloWorld.currentLevel.getScaledCellSize();
			}
			else {
				ax = p.startX;
				ay = p.startY;
				as = (p.scale * HelloWorld.currentLevel.getCellSize());
			}
			p.updatePixelPosition();
			int pcount = 0;
			
			for(CCNode child: (List<CCNode>) p.container.H()) {
				org.cocos2d.nodes.e cell = (org.cocos2d.nodes.e)child;
			
				float cellX = (cell.B().a - ax) / as;
				float cellY = (cell.B().b - ay) / as;

				// With as 30 and a child 75 right of ax, cellX is 2.5, Math.round(2.6) is 3 and
				// the trailing -1 gives column 2; targetX then becomes 2 * 30 + pixelX + 15,
				// matching positionCell's MODE_IDLE X when halfCellSize is 15. The 0.1 pushes
				// exact halves upward before rounding.
				float gridX = Math.round(cellX + 0.1) - 1L;
				float gridY = Math.round(cellY + 0.1);

				// With useCurrentTiles Y gets the same -1 that X always gets; a MODE_IDLE cell in
				// row 2 at size 30 sits 74 below ay, so round(2.567) = 3 comes back to 2.
				if(useCurrentTiles) 
					gridY -= 1;

				float targetX = gridX * HelloWorld.currentLevel.getScaledCellSize() + p.pixelX + HelloWorld.currentLevel.getScaledCellSize()/2f;
				float targetY = gridY * HelloWorld.currentLevel.getScaledCellSize() + p.pixelY + HelloWorld.currentLevel.getScaledCellSize()/2f - 1;
						
				p.targetPositions[pcount] = org.cocos2d.j.c.c(targetX, targetY);
				pcount++;
			}
		}
	}
	
	public static int boundsLeft;
	public static int boundsRight;
	public static int boundsBottom;
	public static int boundsTop;
	/**
	 * Parks every piece that is not already validly placed and overlap-free, or every piece when
	 * randomize is set, in bands outside the board: a column to the left, a column to the right,
	 * or a row above. A band grows until it passes the level height or width, then a new band is
	 * chosen from the widened bounds. Each moved piece is then cleared to not valid and not
	 * overlapping; with setState its sprites are animated to the new cells. The final extents go
	 * to boundsLeft/Right/Bottom/Top.
	 */
	public static void arrangePieces(boolean randomize, boolean setState) {

		int maxY = HelloWorld.currentLevel.getLevelHeight();
		int rightEdge = HelloWorld.currentLevel.getLevelWidth();
		int offsetX = 0;
		int offsetY = 0;
		int topEdge = 0;
		int leftEdge = 0;

		int column = 0;
		int row = 0;
		boolean columnAlign = false;
		boolean rowAlign = false;
		boolean frameAlign = false;
		boolean firstAlign = true;
		
		int left = 0;
		int right = rightEdge;
		int bottom = maxY;
		int top = 0;
		int index = 0;
		for(PieceB piece: pieces) {
			
			if(randomize == false && piece.placementValid == true && piece.overlapping == false) {
				index++;
				continue;
			}
			
			if(firstAlign) {
				rowAlign = false;
				
				// Band choice: when the screen's height-to-width ratio beats the bounds'
				// width-to-height ratio, a side column is used, alternating left and right through
				// the row and column counters; otherwise a row goes above. For a 10-wide, 8-high
				// level at the start the bounds give 10 / 8 = 1.25, so a screen ratio of 1.5 opens
				// a left column.
				if(GameConfig.screenHeight/GameConfig.screenWidth > (float)(right - left)/(maxY - top)) {
					
					if(row <= column) {
						columnAlign = true;
						frameAlign = false;
					}
					else {
						rowAlign = true;
						columnAlign = false;
						frameAlign = false;
					}
				}
				else {
					columnAlign = false;
					frameAlign = true;
				}

				if(columnAlign) {
					offsetY = top;
					offsetX = left;
				}
				else if(rowAlign) {
					// A right column starts at row 0 rather than at the current top.
					offsetY = 0;
					offsetX = right;
				}
				else if(frameAlign) {
					offsetY = top;
					offsetX = left;
				}

				firstAlign = false;
				topEdge = top;
				rightEdge = right;
				leftEdge = left;
			}
			
			if(columnAlign) {
				// stack down the left side
				piece.col = leftEdge - piece.shapeWidth - 1;
				piece.row = offsetY;

				offsetY += piece.shapeHeight;

				if(piece.col < left)
					left = piece.col;
				
				// Once the stack passes the level height the next piece opens a new band; row
				// counts the left columns opened so far.
				if(offsetY > HelloWorld.currentLevel.getLevelHeight()) {
					row++;
					firstAlign = true;
				}
				if(piece.row + piece.shapeHeight > bottom)
					bottom = piece.row + piece.shapeHeight;
			}
			else if(rowAlign) {
				// stack down the right side
				piece.col = rightEdge + 1;
				piece.row = offsetY;

				offsetY += piece.shapeHeight;
				
				if(piece.col + piece.shapeWidth > right)
					right = piece.col + piece.shapeWidth;
				
				if(offsetY > HelloWorld.currentLevel.getLevelHeight()) {
					column++;
					firstAlign = true;
				}
				if(piece.row + piece.shapeHeight > bottom)
					bottom = piece.row + piece.shapeHeight;
			}
			else if(frameAlign) {
				// line up along the top
				piece.col = offsetX;
				// A row sits two cells above topEdge: a 2-high piece with topEdge 0 gets row -4,
				// and each piece advances offsetX by its width plus one gap.
				piece.row = topEdge - piece.shapeHeight - 2;
				offsetX += piece.shapeWidth + 1;
	
				if(piece.row < top)
					top = piece.row;
					
				PieceB next = null;
				// The look-ahead reads the next entry in pieces even when that piece will be
				// skipped as already placed.
				if(pieces.length > index + 1)
					next = pieces[index + 1];
				
				if(next != null && next.shapeWidth + offsetX > right) {
					firstAlign = true;
				}
			}

			// Only an overlapping piece needs its tint reset, since applyTint may have given some
			// of its cells overlapCellColor.
			if(piece.overlapping)
				piece.resetTint();
			
			piece.placementValid = false;
			piece.overlapping = false;
			
			// With setState the validity check is left out, so moved pieces stay marked not valid
			// here.
			if(setState == false) {
				piece.updateValidity();
			}

			index++;
			
			piece.updateColors();
		}
		
		// An open picker makes layoutPieces measure from startX/startY at the picker scale;
		// otherwise it measures from the board tiles, the move takes 0.25 seconds and hints are
		// refreshed.
		if(setState) {
			
			if(HelloWorld.piecePickerOpen) {
				layoutPieces(false);
				HelloWorld.piecePicker.animatePieces(false, false, PiecePickerLayer.defaultMoveDuration);
			}
			else {
				layoutPieces(true);
				HelloWorld.piecePicker.animatePieces(false, true, 0.25f);
				HelloWorld.currentLevel.updateHints(true);
			}
		}

		boundsLeft = left;
		boundsRight = right;
		boundsBottom = bottom;
		boundsTop = top;
	}

	/**
	 * This returns true when the two pieces cannot stand in for each other:
	 * either they are unrelated by groupId/pieceId, or their shapes differ in the current
	 * orientations. When simpleTest is false, a mismatch rotates the second piece one step right
	 * and returns false instead, so repeated calls walk the second piece through its orientations.
	 */
	public static boolean notInterchangeable(PieceB first, PieceB second, boolean simpleTest) {
		// compares the shapes in their current orientations; true when they differ

		boolean[][] baseCells;
		// This local baseCells shadows the field: it holds the first piece's grid for its current
		// turn, indexed [y][x] for turns 0 and 1 and [x][y] for turns 2 and 3.
		if(first.rotation == 0)
			baseCells = first.cells;
		else if(first.rotation == 1)
			baseCells = first.rotatedCells;
		else
			baseCells = first.flippedCells;

		boolean[][] testCells;
		
		if(first.groupId == second.pieceId || second.groupId == first.pieceId 
				|| first.groupId == second.groupId) {

			if(first.shapeWidth != second.shapeWidth) {
				if(simpleTest)
					return true;
				else {
					second.rotate(true, false); // increments to other rotation
					return false;
				}
			}
			
			if(second.rotation == 0)
				testCells = second.cells;
			else if(second.rotation == 1)
				testCells = second.rotatedCells;
			else if(second.rotation > 1)
				testCells = second.flippedCells;
			else
				testCells = second.cells;

			// Grids for turns 2 and 3 store their axes swapped relative to turns 0 and 1, so when
			// the two pieces fall on different sides of that split the second grid is read
			// transposed. The loops run over the first piece's grid.
			if(first.rotation < 2) { // 0 or 1

				for(int col = 0; col < baseCells.length; col++) {
					for(int row = 0; row < baseCells[0].length; row++) {
						if(second.rotation < 2) { // 0 or 1

							if(baseCells[col][row] != testCells[col][row]) {

								if(simpleTest)
									return true;
								second.rotate(true, false);
								return false;
							}
						}
						else {
							if(baseCells[col][row] != testCells[row][col]) {
								if(simpleTest)
									return true;
								second.rotate(true, false);
								return false;
							}
						}

					}
				}
			}
			else {
				for(int col = 0; col < baseCells.length; col++) {
					for(int row = 0; row < baseCells[0].length; row++) {
						if(second.rotation < 2) { // 0 or 1

							if(baseCells[col][row] != testCells[row][col]) {
								if(simpleTest)
									return true;
								second.rotate(true, false);
								return false;
							}
						}
						else {
							if(baseCells[col][row] != testCells[col][row]) {
								if(simpleTest)
									return true;
								second.rotate(true, false);
								return false;
							}
						}
					}
				}
			}
			// Every compared cell matched, so the pair counts as interchangeable.
			return false;
		}
		
		return true;

	}

	/**
	 * Appends pg to pendingPieces; the same piece added twice appears twice.
	 */
	public static void register(PieceB pg) {
		pendingPieces.add(pg);
	}

	public static int[] getPieceCounts(){
		
		return pieceCounts;
	}
	
	/**
	 * Prepares pieces for play: resets draw order, fills baseCells, marks all pieces unplaced and
	 * tints them, then either restores a saved layout from GameConfig.levelStats or scrambles
	 * turns and parks every piece, and finally builds pieceCounts and the per-child position
	 * arrays. Tints are assigned before the swap below, so each tint stays with its piece.
	 */
	public static void initializeBoard() {

		int highestRef = -1;

		for(PieceB p: pieces) {
			p.zOrder = 10;
		}
		
		Random r = new Random();

		// rotate builds its grids from baseCells, so this has to run after markCell has filled
		// cells and before any turn is applied below.
		syncCellGrids();
		
		markAllUnplaced();

		assignTints();
		
		// move a piece with fewer cells than the last one to the end
		for(int index = 0; index < pieces.length - 1; index++) {
			if(pieces[index].container.H().size() < pieces[pieces.length - 1].container.H().size()) {
				PieceB min = pieces[index];
				PieceB max = pieces[pieces.length - 1];
				pieces[index] = max;
				pieces[pieces.length - 1] = min;
				break;
			}
		}

		// A saved layout is used only when it has one entry per piece; otherwise it is dropped in
		// the else branch.
		if(GameConfig.levelStats != null && GameConfig.levelStats.length == pieces.length) {

			if(GameConfig.levelStats != null) {
				// The bounds start inverted so the first restored piece moves them.
				boundsBottom = -1000;
				boundsTop = 1000;
				boundsLeft = 1000;
				boundsRight = -1000;
			
				// arranging pieces after a stats load
				for(int k = 0; k < GameConfig.levelStats.length; k++) {

					BlockData stats = GameConfig.levelStats[k];
					int pieceId = stats.pieceId;
					
					for(PieceB p: pieces) {

						// Pieces recorded in the three GameConfig slots are locked again; this
						// runs for every piece on each saved entry, so all of them are already
						// locked during the first entry's pass.
						if(p.pieceId == GameConfig.totalPoints) {
							p.locked = true;
							p.updateColors();
						}
						else if(p.pieceId == GameConfig.comboCount) {
							p.locked = true;
							p.updateColors();
						}
						else if(p.pieceId == GameConfig.hintCount) {
							p.locked = true;
							p.updateColors();
						}
						
						// Saved entries are matched by pieceId, not by array position, so the
						// earlier swap does not disturb the restore.
						if(p.pieceId == pieceId) {
							
							p.col = stats.col;
							p.row = stats.row;
							p.zOrder = stats.zOrder;
							
							if(stats.locked) {
								p.locked = true;
								p.updateColors();
							}

							if(p.zOrder > maxZOrder)
								maxZOrder = p.zOrder;

							// rotation restores the turns: 1 is one right turn, 2 is two right
							// turns, 3 is one left turn. These apply before locking through
							// updateColors only if the piece was not already locked above, because
							// rotate returns on locked pieces.
							if(stats.rotation == 1) {
								p.rotate(true, false);
							}
							else if(stats.rotation == 2) {
								p.rotate(true, false);
								p.rotate(true, false);
							}
							else if(stats.rotation == 3) {
								p.rotate(false, false);
							}

							// The else-if branches mean a piece that lowers boundsTop or
							// boundsLeft does not also get its far edge checked. The first match sets
							// only boundsTop/boundsLeft; boundsBottom/boundsRight change only for a later piece.
							if(p.row < boundsTop)
								boundsTop = p.row;
							else if((p.row + p.cols) > boundsBottom)
								boundsBottom = p.row + p.cols;	
							
							if(p.col < boundsLeft)
								boundsLeft = p.col;
							else if((p.col + p.shapeWidth) > boundsRight)
								boundsRight = p.col + p.shapeWidth;	
							
							p.updateValidity();							
						}
					}
				}
				
				// Clearing levelStats keeps the layout from being restored a second time.
				GameConfig.levelStats = null;
			}
			
			// Overlaps are measured again once every piece is back at its saved cell.
			for(PieceB p: pieces)
				p.updateColors();
			// Only pieces still invalid or overlapping after the restore are parked.
			arrangePieces(false, false);
		}
		else {
			// saved states don't match the board: drop them and scramble
		
			if(GameConfig.levelStats != null) {
				OptionsLayer.clearHintState();
				GameConfig.levelStats = null;
			}

			// r.nextInt(4) gives 0 to 3, and 0 leaves the piece unturned; rotate itself returns at
			// once while rowCount is 0.
			if(GameConfig.rowCount > 0) {
				for(PieceB p: pieces) {
					int spinDir = r.nextInt(4);
					if(spinDir == 1)
						p.rotate(true, false);
					else if(spinDir == 2) {
						p.rotate(true, false);
						p.rotate(true, false);
					}
					else if(spinDir == 3)
						p.rotate(false, false);
				}
			}

			arrangePieces(true, false);
		}
		
		// find the highest piece id for the per-group counts

		for(PieceB p: pieces) {
			if(p.pieceId > highestRef) 
				highestRef = p.pieceId;
		}
		
		// pieceCounts has one slot per id up to the highest: each starts at 1, a piece with
		// groupId >= 0 adds one to its group's slot and zeroes its own. For ids 0, 1 and 2 where 1
		// and 2 have groupId 0 the result is 3, 0, 0. A groupId above the highest pieceId would
		// index past the array.
		pieceCounts = new int[highestRef+1];
		for(int k = 0; k < highestRef+1; k++) {
			pieceCounts[k] = 1;
		}
		
		for(PieceB p: pieces) {
			if(p.groupId >= 0) {
				pieceCounts[p.groupId]++;
				pieceCounts[p.pieceId] = 0;
			}
		}
		
		// create position arrays for every cell node

		for(PieceB p: pieces) {
			// These arrays are created only after the arrangePieces call above, which works
			// because that call passes setState false and so never reaches layoutPieces.
			p.targetPositions = new org.cocos2d.j.c[p.container.H().size()];
			for(int k = 0; k < p.container.H().size(); k++) {
				p.targetPositions[k] = org.cocos2d.j.c.c(-1, -1);
			}					
									
			p.startPositions = new org.cocos2d.j.c[p.container.H().size()];
			for(int k = 0; k < p.container.H().size(); k++) {
				p.startPositions[k] = org.cocos2d.j.c.c(-1, -1);
			}					
		}
	}

	/**
	 * Converts a shape offset to a board cell and reports whether any other piece fills that cell.
	 * Unlocked pieces with a higher zOrder are ignored, so a piece only shows overlap against
	 * pieces at or below its draw order or against locked pieces. The first hit returns true.
	 */
	private boolean overlapsAt(int testCol, int testRow) {
		
		testX = col + testCol;
		testY = row + testRow;

		for(PieceB p: pieces) {

			if((zOrder < p.zOrder && p.locked == false) || (p == this)) 
				continue;
			
			// The box test reaches one cell past each far edge; isCellFilled then does the exact
			// check and returns false outside the grid.
			if(p.col + p.shapeWidth >= testX && p.col <= testX) {
				if(p.row + p.shapeHeight >= testY && p.row <= testY) {
					
					if(p.isCellFilled(testX, testY))
						return true;
				}
			}
		}
		return false;
	}

	public static PieceB[] getPieces() {
		return pieces;		
	}

	public static int getParsedPieceCount() {
		return parsedPieceCount;
	}

	public static void resetAllTints() {
		
		for(PieceB p: pieces) {
			p.resetTint();
		}
		
	}

	/**
	 * Locked pieces first get normalTexture and a cell-size rectangle through each child's a; then
	 * every child of every piece gets GameConfig.gridColor and 255 through the same a overloads.
	 */
	public static void applyAlphaAll() {

		for(PieceB p: pieces) {
			
			if(p.locked) {
				p.container.a(PieceB.normalTexture);
				for(CCNode children: (List<CCNode>) p.container.H()){
					((org.cocos2d.nodes.e)children).a(org.cocos2d.j.d.a(0.0f, 0.0f, HelloWorld.currentLevel.getCellSize(), HelloWorld.currentLevel.getCellSize()));
				}
			}
		
			for(CCNode child: (List<CCNode>) p.container.H()) {
				org.cocos2d.nodes.e s = (org.cocos2d.nodes.e)child;
				s.a(GameConfig.gridColor);
				s.a(255);
			}
			
		}
	}

	/**
	 * Finds the first piece away from its solution cell that can move there without clashing with
	 * a same-shaped relative, and starts its solve sequence; at most one piece starts per call. A
	 * piece is skipped when a related same-shaped piece has its solution at this piece's current
	 * cell, or when one already sits on this piece's solution cell.
	 */
	public static void checkSolvedPieces() {

		for(PieceB piece: pieces) {
			if(piece.col != piece.originCol || piece.row != piece.originRow) {

				// is another piece of the same shape already sitting here in its own spot?
				boolean blocked = false;
				for(PieceB other: pieces) {
					boolean matches = false;
					// && binds tighter than ||, so the groupId >= 0 guard applies only to the
					// same-group test. The other piece is compared in turn 0 by undoing its turns,
					// and its turn is redone afterwards.
					if((other.groupId == piece.pieceId || other.pieceId == piece.groupId
							|| other.groupId == piece.groupId && other.groupId >= 0)
							&& other.originCol == piece.col && other.originRow == piece.row) {

						int oldRotation = other.rotation;
						// rotate is not a pure grid change: for a piece on the board it also
						// revalidates, recolours every piece and calls checkComplete, so each
						// probe runs those too. A locked other ignores rotate and is compared in
						// its current turn.
						if(other.rotation != 0) {
							if(other.rotation == 1) {
								other.rotate(false, false);
							}
							else if(other.rotation == 2) {
								other.rotate(false, false);
								other.rotate(false, false);
							}
							else if(other.rotation == 3) {
								other.rotate(true, false);
							}
						}

						if(!notInterchangeable(piece, other, true))
							matches = true;

						if(oldRotation != 0) {
							if(oldRotation == 1) {
								other.rotate(true, false);
							}
							else if(oldRotation == 2) {
								other.rotate(true, false);
								other.rotate(true, false);
							}
							else if(oldRotation == 3) {
								other.rotate(false, false);
							}
						}
					}
					if(matches) {
						blocked = true;
						break;
					}
				}

				if(!blocked) {
					int oldRotation = piece.rotation;
					if(piece.rotation != 0) {
						if(piece.rotation == 1) {
							piece.rotate(false, false);
						}
						else if(piece.rotation == 2) {
							piece.rotate(false, false);
							piece.rotate(false, false);
						}
						else if(piece.rotation == 3) {
							piece.rotate(true, false);
						}
					}

					// is a piece of the same shape on this piece's own spot?
					for(PieceB other: pieces) {
						if((other.groupId == piece.pieceId || other.pieceId == piece.groupId
								|| other.groupId == piece.groupId && other.groupId >= 0)
								&& other.col == piece.originCol && other.row == piece.originRow
								&& !notInterchangeable(piece, other, true)) {
							blocked = true;
							break;
						}
					}

					if(oldRotation != 0) {
						if(oldRotation == 1) {
							piece.rotate(true, false);
						}
						else if(oldRotation == 2) {
							piece.rotate(true, false);
							piece.rotate(true, false);
						}
						else if(oldRotation == 3) {
							piece.rotate(false, false);
						}
					}

					if(!blocked) {
						int count = 0;
						for(CCNode child: (List<CCNode>) piece.container.H()) {
							org.cocos2d.nodes.e sprite = (org.cocos2d.nodes.e)child;
							org.cocos2d.actions.c.d startAction = org.cocos2d.actions.c.d.c(1.2F);
							org.cocos2d.actions.c.c endAction = org.cocos2d.actions.c.c.c(1.2F);
							// CCCallFunc looks methods up by name, so movePieceToCorrectPos,
							// moveGridToTargetPiece, playMagicSoundAndEffect and the scene's
							// addBackground must keep these exact names; only the first child
							// carries the callbacks, the others run just the start and end
							// actions.
							if(count == 0) {
								CCCallFunc func = CCCallFunc.a(piece, "playMagicSoundAndEffect");
								sprite.a(org.cocos2d.actions.c.n.a(startAction, CCCallFunc.a(piece, "movePieceToCorrectPos"),
										CCCallFunc.a(piece, "moveGridToTargetPiece"), func, endAction,
										CCCallFunc.a(HelloWorld.currentScene, "addBackground")));
							}
							else {
								sprite.a(org.cocos2d.actions.c.n.a(startAction, endAction));
							}
							count++;
						}
						if(HelloWorld.currentScene.background.E() != null) {
							HelloWorld.currentScene.a(HelloWorld.currentScene.background, false);
						}
						// Returning here limits each call to one piece.
						return;
					}
				}
			}
		}
	}

	/**
	 * Keeps the solve effects on the moving cells: the k-th scene child tagged 79 gets, through d,
	 * the B() of the k-th child of focusPiece's container, and tagged nodes beyond the child count
	 * are left alone. It reads focusPiece whenever the level is not solved, so
	 * playMagicSoundAndEffect must have run first.
	 */
	public static void updateEffectPositions() {

		if(!HelloWorld.currentLevel.solved) {
			int last = focusPiece.container.H().size() - 1;
			int index = 0;
			// effects are tagged 79 in playMagicSoundAndEffect
			for(CCNode node: (List<CCNode>) HelloWorld.currentScene.H()) {
				if(node.F() == 79) {
					if(index <= last) {
						node.d(((org.cocos2d.nodes.e) focusPiece.container.H().get(index)).B());
					}
					index++;
				}
			}
		}
	}

	/**
	 * Regenerates the textures at the current cell size and then revalidates every piece, which
	 * recolours each one and reapplies a texture.
	 */
	public static void rebuildTextures() {

		createTextures();
		for(PieceB p: pieces) {
			p.updateValidity();
		}
	}
	
	/**
	 * Paints three square bitmaps, each one cell wide, and wraps them as normalTexture,
	 * correctTexture and invalidTexture. All three share a vertical gradient and edge bands shaded
	 * from defaultColor; the correct one adds a filled five-vertex path with crossing edges and
	 * the invalid one a filled triangle in the top-left corner. Each Bitmap is recycled right
	 * after being handed to a, so it must not be drawn into again.
	 */
	private static void createTextures() {
		Bitmap texture;
		Canvas canvas;
		
		Paint p2;
		Path path;
		Shader shader;
		int color;
		
		// generate the regular normal texture render
		texture = Bitmap.createBitmap(HelloWorld.currentLevel.getCellSize(), HelloWorld.currentLevel.getCellSize(), Bitmap.Config.ARGB_8888);
		color = defaultColor.j;
		// Edge strokes are a fifth of the cell wide and the border a twelfth; for a 40-pixel cell
		// that is 8 and about 3.33 pixels. Strokes are centred on their path, so along the
		// bitmap's edge only half of each shows, 4 pixels for the side bands.
		float texelWidth = HelloWorld.currentLevel.getCellSize()/5f;
		float texelHeight = HelloWorld.currentLevel.getCellSize()/12f;
		
		canvas = new Canvas(texture);

		canvas.drawColor(Color.argb(255, 255, 255, 255));
		
		Paint p = new Paint();
		p.setColor(Color.argb(255, color, defaultColor.k, defaultColor.l));
		p.setStyle(Paint.Style.FILL);
		
		// The gradient runs from black half a cell above the top to white at the bottom and
		// mirrors outside that span, so at y = 0 it is already a third of the way to white; with a
		// shader set, the paint's solid colour is not used for the fill.
		shader = new LinearGradient(0, -(HelloWorld.currentLevel.getCellSize()*.5f), 0, HelloWorld.currentLevel.getCellSize(), Color.BLACK, Color.WHITE, Shader.TileMode.MIRROR);
		p.setShader(shader);
		canvas.drawPaint(p);
	
		path = new Path();
		p2 = new Paint();
		
		p2.setColor(Color.argb(255, (int)(color*.75f), (int)(defaultColor.k*.75f), (int)(defaultColor.l*.75f)));
		
		p2.setColor(Color.argb(255, color/3, defaultColor.k/3, defaultColor.l/3));
		
		// Left band: each value divided by 3; the bottom band uses a fifth, the right band divides
		// by 1.5 and the top band uses the full values.
		p2.setStrokeWidth(texelWidth);
		p2.setStyle(Paint.Style.STROKE);
		path.moveTo(0, 0);
		path.lineTo(0, HelloWorld.currentLevel.getCellSize());
		path.close();
		canvas.drawPath(path, p2);
		
		p2.setColor(Color.argb(255, color/5, defaultColor.k/5, defaultColor.l/5));
		p2.setStrokeWidth(texelWidth);
		p2.setStyle(Paint.Style.STROKE);
		path = new Path();
		path.moveTo(0, HelloWorld.currentLevel.getCellSize());
		path.lineTo(HelloWorld.currentLevel.getCellSize(), HelloWorld.currentLevel.getCellSize());
		path.close();
		canvas.drawPath(path, p2);

		p2.setColor(Color.argb(255, (int)(color/1.5f), (int)(defaultColor.k/1.5f), (int)(defaultColor.l/1.5f)));
		p2.setStrokeWidth(texelWidth);
		p2.setStyle(Paint.Style.STROKE);
		path = new Path();
		path.moveTo(HelloWorld.currentLevel.getCellSize(), 0);
		path.lineTo(HelloWorld.currentLevel.getCellSize(), HelloWorld.currentLevel.getCellSize());
		path.close();
		canvas.drawPath(path, p2);

		p2.setColor(Color.argb(255, color/1, defaultColor.k/1, defaultColor.l/1));
		p2.setStrokeWidth(texelWidth);
		p2.setStyle(Paint.Style.STROKE);
		path = new Path();
		path.moveTo(0, 0);
		path.lineTo(HelloWorld.currentLevel.getCellSize(), 0);
		path.close(); 
		canvas.drawPath(path, p2);
		
		// The closing outline traces all four edges with the thinner stroke at a fifth of each
		// value.
		p2.setColor(Color.argb(255, color/5, defaultColor.k/5, defaultColor.l/5));
		p2.setStrokeWidth(texelHeight);
		p2.setStyle(Paint.Style.STROKE);
		path = new Path();
		path.moveTo(0, 0);
		path.lineTo(HelloWorld.currentLevel.getCellSize(), 0);
		path.lineTo(HelloWorld.currentLevel.getCellSize(), HelloWorld.currentLevel.getCellSize());
		path.lineTo(0, HelloWorld.currentLevel.getCellSize());
		path.lineTo(0, 0);
		path.close();
		canvas.drawPath(path, p2);
						    	
		normalTexture = new org.cocos2d.e.g();
		normalTexture.a(texture);
		texture.recycle();

		
		// generate the special render for correct piece placement
		texture = Bitmap.createBitmap(HelloWorld.currentLevel.getCellSize(), HelloWorld.currentLevel.getCellSize(), Bitmap.Config.ARGB_8888);
		color = defaultColor.j;
		texelWidth = HelloWorld.currentLevel.getCellSize()/5f;
		texelHeight = HelloWorld.currentLevel.getCellSize()/12f;

		canvas = new Canvas(texture);

		canvas.drawColor(Color.argb(255, 0, 0, 0));
		canvas.drawColor(Color.argb(255, 255, 255, 255));
		
		p = new Paint();
		p.setColor(Color.argb(255, color, defaultColor.k, defaultColor.l));
		p.setStyle(Paint.Style.FILL);
		
		shader = new LinearGradient(0, -(HelloWorld.currentLevel.getCellSize()*.5f), 0, HelloWorld.currentLevel.getCellSize(), Color.BLACK, Color.WHITE, Shader.TileMode.MIRROR);
		p.setShader(shader);
		canvas.drawPaint(p);
	
		path = new Path();
		p2 = new Paint();
		
		p2.setColor(Color.argb(255, (int)(color*.75f), (int)(defaultColor.k*.75f), (int)(defaultColor.l*.75f)));
		
		p2.setColor(Color.argb(255, color/3, defaultColor.k/3, defaultColor.l/3));
		
		p2.setStrokeWidth(texelWidth);
		p2.setStyle(Paint.Style.STROKE);
		path.moveTo(0, 0);
		path.lineTo(0, HelloWorld.currentLevel.getCellSize());
		path.close();
		canvas.drawPath(path, p2);
		
		p2.setColor(Color.argb(255, color/5, defaultColor.k/5, defaultColor.l/5));
		p2.setStrokeWidth(texelWidth);
		p2.setStyle(Paint.Style.STROKE);
		path = new Path();
		path.moveTo(0, HelloWorld.currentLevel.getCellSize());
		path.lineTo(HelloWorld.currentLevel.getCellSize(), HelloWorld.currentLevel.getCellSize());
		path.close();
		canvas.drawPath(path, p2);

		p2.setColor(Color.argb(255, (int)(color/1.5f), (int)(defaultColor.k/1.5f), (int)(defaultColor.l/1.5f)));
		p2.setStrokeWidth(texelWidth);
		p2.setStyle(Paint.Style.STROKE);
		path = new Path();
		path.moveTo(HelloWorld.currentLevel.getCellSize(), 0);
		path.lineTo(HelloWorld.currentLevel.getCellSize(), HelloWorld.currentLevel.getCellSize());
		path.close();
		canvas.drawPath(path, p2);

		p2.setColor(Color.argb(255, color/1, defaultColor.k/1, defaultColor.l/1));
		p2.setStrokeWidth(texelWidth);
		p2.setStyle(Paint.Style.STROKE);
		path = new Path();
		path.moveTo(0, 0);
		path.lineTo(HelloWorld.currentLevel.getCellSize(), 0);
		path.close(); 
		canvas.drawPath(path, p2);
		
		p2.setColor(Color.argb(255, color/5, defaultColor.k/5, defaultColor.l/5));
		p2.setStrokeWidth(texelHeight);
		p2.setStyle(Paint.Style.STROKE);
		path = new Path();
		path.moveTo(0, 0);
		path.lineTo(HelloWorld.currentLevel.getCellSize(), 0);
		path.lineTo(HelloWorld.currentLevel.getCellSize(), HelloWorld.currentLevel.getCellSize());
		path.lineTo(0, HelloWorld.currentLevel.getCellSize());
		path.lineTo(0, 0);
		path.close();
		canvas.drawPath(path, p2);
						    	
		p2.setColor(Color.argb(255, color/5, defaultColor.k/5, defaultColor.l/5));
		
		p2.setStrokeWidth(texelHeight < 1 ? 1 : texelHeight);
		p2.setStyle(Paint.Style.FILL);
		path = new Path();
		// Five vertices at fractions of the cell; at a 40-pixel cell the top one is (20, 10) and
		// the two lower ones (13, 29) and (27, 29), with the edges crossing in between.
		path.moveTo(HelloWorld.currentLevel.getCellSize()*.325f, HelloWorld.currentLevel.getCellSize()*.725f);
		path.lineTo(HelloWorld.currentLevel.getCellSize()*.5f, HelloWorld.currentLevel.getCellSize()*.25f);
		path.lineTo(HelloWorld.currentLevel.getCellSize()*.675f, HelloWorld.currentLevel.getCellSize()*.725f);
		path.lineTo(HelloWorld.currentLevel.getCellSize()*.26f, HelloWorld.currentLevel.getCellSize()*.425f);
		path.lineTo(HelloWorld.currentLevel.getCellSize()*.74f, HelloWorld.currentLevel.getCellSize()*.425f);
		path.lineTo(HelloWorld.currentLevel.getCellSize()*.325f, HelloWorld.currentLevel.getCellSize()*.725f);
		
		path.close();
		canvas.drawPath(path, p2);

		correctTexture = new org.cocos2d.e.g();
		correctTexture.a(texture);
		texture.recycle();

		// generate the special render for invalid piece placement
		texture = Bitmap.createBitmap(HelloWorld.currentLevel.getCellSize(), HelloWorld.currentLevel.getCellSize(), Bitmap.Config.ARGB_8888);
		color = defaultColor.j;
		
		texelWidth = HelloWorld.currentLevel.getCellSize()/5f;
		texelHeight = HelloWorld.currentLevel.getCellSize()/12f;

		canvas = new Canvas(texture);

		canvas.drawColor(Color.argb(255, 0, 0, 0));
		canvas.drawColor(Color.argb(255, 255, 255, 255)); // clear the black
		
		p = new Paint();
		p.setColor(Color.argb(255, color, defaultColor.k, defaultColor.l));
		p.setStyle(Paint.Style.FILL);
		
		shader = new LinearGradient(0, -(HelloWorld.currentLevel.getCellSize()*.5f), 0, HelloWorld.currentLevel.getCellSize(), Color.BLACK, Color.WHITE, Shader.TileMode.MIRROR);
		p.setShader(shader);
		canvas.drawPaint(p);
	
		path = new Path();
		p2 = new Paint();
		
		p2.setColor(Color.argb(255, (int)(color*.75f), (int)(defaultColor.k*.75f), (int)(defaultColor.l*.75f)));
		
		p2.setColor(Color.argb(255, color/3, defaultColor.k/3, defaultColor.l/3));
		
		p2.setStrokeWidth(texelWidth);
		p2.setStyle(Paint.Style.STROKE);
		path.moveTo(0, 0);
		path.lineTo(0, HelloWorld.currentLevel.getCellSize());
		path.close();
		canvas.drawPath(path, p2);
		
		p2.setColor(Color.argb(255, color/5, defaultColor.k/5, defaultColor.l/5));
		p2.setStrokeWidth(texelWidth);
		p2.setStyle(Paint.Style.STROKE);
		path = new Path();
		path.moveTo(0, HelloWorld.currentLevel.getCellSize());
		path.lineTo(HelloWorld.currentLevel.getCellSize(), HelloWorld.currentLevel.getCellSize());
		path.close();
		canvas.drawPath(path, p2);

		p2.setColor(Color.argb(255, (int)(color/1.5f), (int)(defaultColor.k/1.5f), (int)(defaultColor.l/1.5f)));
		p2.setStrokeWidth(texelWidth);
		p2.setStyle(Paint.Style.STROKE);
		path = new Path();
		path.moveTo(HelloWorld.currentLevel.getCellSize(), 0);
		path.lineTo(HelloWorld.currentLevel.getCellSize(), HelloWorld.currentLevel.getCellSize());
		path.close();
		canvas.drawPath(path, p2);

		p2.setColor(Color.argb(255, color/1, defaultColor.k/1, defaultColor.l/1));
		p2.setStrokeWidth(texelWidth);
		p2.setStyle(Paint.Style.STROKE);
		path = new Path();
		path.moveTo(0, 0);
		path.lineTo(HelloWorld.currentLevel.getCellSize(), 0);
		path.close(); 
		canvas.drawPath(path, p2);
		
		p2.setColor(Color.argb(255, color/5, defaultColor.k/5, defaultColor.l/5));
		p2.setStrokeWidth(texelHeight);
		p2.setStyle(Paint.Style.STROKE);
		path = new Path();
		path.moveTo(0, 0);
		path.lineTo(HelloWorld.currentLevel.getCellSize(), 0);
		path.lineTo(HelloWorld.currentLevel.getCellSize(), HelloWorld.currentLevel.getCellSize());
		path.lineTo(0, HelloWorld.currentLevel.getCellSize());
		path.lineTo(0, 0);
		path.close();
		canvas.drawPath(path, p2);
						    
		p2.setStyle(Paint.Style.FILL);
		p2.setColor(Color.argb(255, color/5, defaultColor.k/5, defaultColor.l/5));
		
		p2.setStrokeWidth(texelHeight);
		path = new Path();
		// A right triangle with legs of 0.4 of the cell along the top and left edges, 16 pixels at
		// a 40-pixel cell.
		path.moveTo(0, HelloWorld.currentLevel.getCellSize()*.4f);
		path.lineTo(0, 0);
		path.lineTo(HelloWorld.currentLevel.getCellSize()*.4f, 0);
		path.lineTo(0, HelloWorld.currentLevel.getCellSize()*.4f);
		
		path.close();
		canvas.drawPath(path, p2);
						    	
		invalidTexture = new org.cocos2d.e.g();
		invalidTexture.a(texture);
		texture.recycle();	
	}

	/**
	 * Gives each piece a Palette colour by its position in pieces, cycling through 25 entries so
	 * the 26th piece reuses the first entry. gridColorIndex 0 to 3 choose the starting order, with
	 * 0 and 2 using the same order; any other value leaves every tint as it was.
	 */
	private static void assignTints() {

		if(GameConfig.gridColorIndex == 0) {
			
		    int loc = 0;
			for(PieceB p: pieces){
				
				if (loc == 0)
					p.tint = Palette.paletteP;
				else if (loc == 1)
					p.tint = Palette.paletteL;
				else if (loc == 2)
					p.tint = Palette.paletteC;
				else if (loc == 3)
					p.tint = Palette.paletteG;
				else if (loc == 4)
					p.tint = Palette.paletteO;
				else if (loc == 5)
					p.tint = Palette.paletteT;
				else if (loc == 6)
					p.tint = Palette.paletteUpperB;
				else if (loc == 7)
					p.tint = Palette.paletteY;
				else if (loc == 8)
					p.tint = Palette.paletteH;
				else if (loc == 9)
					p.tint = Palette.paletteX;
				else if (loc == 10)
					p.tint = Palette.paletteUpperC;
				else if (loc == 11)
					p.tint = Palette.paletteZ;
				else if (loc == 12)
					p.tint = Palette.paletteUpperL;
				else if (loc == 13)
					p.tint = Palette.paletteR;
				else if (loc == 14)
					p.tint = Palette.paletteW;
				else if (loc == 15)
					p.tint = Palette.paletteUpperA;
				else if (loc == 16)
					p.tint = Palette.paletteS;
				else if (loc == 17)
					p.tint = Palette.paletteQ;
				else if (loc == 18)
					p.tint = Palette.paletteU;
				else if (loc == 19)
					p.tint = Palette.paletteUpperM;
				else if (loc == 20)
					p.tint = Palette.paletteUpperE;
				else if (loc == 21)
					p.tint = Palette.paletteUpperJ;
				else if (loc == 22)
					p.tint = Palette.paletteUpperG;
				else if (loc == 23)
					p.tint = Palette.paletteUpperF;
				else if (loc == 24) {
					p.tint = Palette.paletteV;
					// Setting loc to -1 lets the increment below bring it back to 0 for the next
					// piece.
					loc = -1;
				}
				loc+=1;
			}
		}
		else if(GameConfig.gridColorIndex == 1) {
			
		    int loc = 0;
			for(PieceB p: pieces){
				
				if (loc == 0)
					p.tint = Palette.paletteUpperB;
				else if (loc == 1)
					p.tint = Palette.paletteY;
				else if (loc == 2)
					p.tint = Palette.paletteH;
				else if (loc == 3)
					p.tint = Palette.paletteX;
				else if (loc == 4)
					p.tint = Palette.paletteUpperC;
				else if (loc == 5)
					p.tint = Palette.paletteZ;
				else if (loc == 6)
					p.tint = Palette.paletteUpperL;
				else if (loc == 7)
					p.tint = Palette.paletteR;
				else if (loc == 8)
					p.tint = Palette.paletteW;
				else if (loc == 9)
					p.tint = Palette.paletteUpperA;
				else if (loc == 10)
					p.tint = Palette.paletteP;
				else if (loc == 11)
					p.tint = Palette.paletteL;
				else if (loc == 12)
					p.tint = Palette.paletteC;
				else if (loc == 13)
					p.tint = Palette.paletteG;
				else if (loc == 14)
					p.tint = Palette.paletteO;
				else if (loc == 15)
					p.tint = Palette.paletteT;
				else if (loc == 16)
					p.tint = Palette.paletteS;
				else if (loc == 17)
					p.tint = Palette.paletteQ;
				else if (loc == 18)
					p.tint = Palette.paletteU;
				else if (loc == 19)
					p.tint = Palette.paletteUpperM;
				else if (loc == 20)
					p.tint = Palette.paletteUpperE;
				else if (loc == 21)
					p.tint = Palette.paletteUpperJ;
				else if (loc == 22)
					p.tint = Palette.paletteUpperG;
				else if (loc == 23)
					p.tint = Palette.paletteUpperF;
				else if (loc == 24) {
					p.tint = Palette.paletteV;
					loc = -1;
				}
				loc+=1;
			}
		}
		else if(GameConfig.gridColorIndex == 2) {
			
		    int loc = 0;
			for(PieceB p: pieces){
				
				if (loc == 0)
					p.tint = Palette.paletteP;
				else if (loc == 1)
					p.tint = Palette.paletteL;
				else if (loc == 2)
					p.tint = Palette.paletteC;
				else if (loc == 3)
					p.tint = Palette.paletteG;
				else if (loc == 4)
					p.tint = Palette.paletteO;
				else if (loc == 5)
					p.tint = Palette.paletteT;
				else if (loc == 6)
					p.tint = Palette.paletteUpperB;
				else if (loc == 7)
					p.tint = Palette.paletteY;
				else if (loc == 8)
					p.tint = Palette.paletteH;
				else if (loc == 9)
					p.tint = Palette.paletteX;
				else if (loc == 10)
					p.tint = Palette.paletteUpperC;
				else if (loc == 11)
					p.tint = Palette.paletteZ;
				else if (loc == 12)
					p.tint = Palette.paletteUpperL;
				else if (loc == 13)
					p.tint = Palette.paletteR;
				else if (loc == 14)
					p.tint = Palette.paletteW;
				else if (loc == 15)
					p.tint = Palette.paletteUpperA;
				else if (loc == 16)
					p.tint = Palette.paletteS;
				else if (loc == 17)
					p.tint = Palette.paletteQ;
				else if (loc == 18)
					p.tint = Palette.paletteU;
				else if (loc == 19)
					p.tint = Palette.paletteUpperM;
				else if (loc == 20)
					p.tint = Palette.paletteUpperE;
				else if (loc == 21)
					p.tint = Palette.paletteUpperJ;
				else if (loc == 22)
					p.tint = Palette.paletteUpperG;
				else if (loc == 23)
					p.tint = Palette.paletteUpperF;
				else if (loc == 24) {
					p.tint = Palette.paletteV;
					loc = -1;
				}
				loc+=1;
			}
		}
		else if(GameConfig.gridColorIndex == 3) {
			
		    int loc = 0;
			for(PieceB p: pieces){
				
				if (loc == 0)
					p.tint = Palette.paletteG;
				else if (loc == 1)
					p.tint = Palette.paletteO;
				else if (loc == 2)
					p.tint = Palette.paletteT;
				else if (loc == 3)
					p.tint = Palette.paletteUpperB;
				else if (loc == 4)
					p.tint = Palette.paletteY;
				else if (loc == 5)
					p.tint = Palette.paletteH;
				else if (loc == 6)
					p.tint = Palette.paletteX;
				else if (loc == 7)
					p.tint = Palette.paletteUpperC;
				else if (loc == 8)
					p.tint = Palette.paletteZ;
				else if (loc == 9)
					p.tint = Palette.paletteP;
				else if (loc == 10)
					p.tint = Palette.paletteL;
				else if (loc == 11)
					p.tint = Palette.paletteC;
				else if (loc == 12)
					p.tint = Palette.paletteUpperL;
				else if (loc == 13)
					p.tint = Palette.paletteR;
				else if (loc == 14)
					p.tint = Palette.paletteW;
				else if (loc == 15)
					p.tint = Palette.paletteUpperA;
				else if (loc == 16)
					p.tint = Palette.paletteS;
				else if (loc == 17)
					p.tint = Palette.paletteQ;
				else if (loc == 18)
					p.tint = Palette.paletteU;
				else if (loc == 19)
					p.tint = Palette.paletteUpperM;
				else if (loc == 20)
					p.tint = Palette.paletteUpperE;
				else if (loc == 21)
					p.tint = Palette.paletteUpperJ;
				else if (loc == 22)
					p.tint = Palette.paletteUpperG;
				else if (loc == 23)
					p.tint = Palette.paletteUpperF;
				else if (loc == 24) {
					p.tint = Palette.paletteV;
					loc = -1;
				}
				loc+=1;
			}
		}
	}
	
	/**
	 * Copies each marked cell into baseCells with the axes swapped, so baseCells[x][y] mirrors
	 * cells[y][x]. It only sets true values and never clears, relying on initCells having left
	 * baseCells all false.
	 */
	private static void syncCellGrids() {

		for(PieceB p: pieces) {
			
			for(int x = 0; x < p.baseCells.length; x++) {
				for(int y = 0; y < p.baseCells[0].length; y++) {
					if(p.cells[y][x] == true)
						p.baseCells[x][y] = true;
				}
			}			
		}		
	}
	
	private static void markAllUnplaced() {

		if(pieces != null) {
			
			// mark all pieces as not yet placed
			for(PieceB p: pieces)
				p.invalidated = true;

		}
		
	}

	/**
	 * Drops both derived grids so only the one for the new turn is rebuilt; turn 0 reads cells and
	 * needs neither.
	 */
	private void clearCells() {
		flippedCells = null;
		rotatedCells = null;	
	}
	
	/**
	 * Records one filled cell of this piece from a board-wide listing: it counts only when the id
	 * matches and the cell lies in the rows by cols box at the solution origin. With origin column
	 * 3, row 5, cols 2 and rows 3, board cell (4, 6) sets cells[1][1]. Each call adds one to
	 * cellCount, so the same cell marked twice counts twice; it must run after initCells and
	 * before createNodes.
	 */
	public final void markCell(int pieceId, int x, int y) {

		if((x >= originCol && x < originCol + cols) && (y >= originRow && y < originRow + rows)) {
			if(this.pieceId == pieceId) {
				int xref = x - originCol;
				int yref = y - originRow;
				cells[yref][xref] = true;
				cellCount++;
			}
		}
	}

	/**
	 * Moves the piece so its top-left lands on the board cell under (x, y), returning true only
	 * when the cell changed. While the level is complete the offset is truncated, otherwise
	 * rounded; with origin 50 and cell size 30, x = 127 gives 2.57, which rounds to column 3 but
	 * truncates to 2. Before a move the old col and row are stored as the touch state's
	 * screenPosition with the touch time.
	 */
	public final boolean pickAt(float x, float y) {

		int adjustedX;
		int adjustedY;
		
		if(GameConfig.levelComplete) {
			adjustedX = (int)((x - HelloWorld.currentLevel.getOriginX())/HelloWorld.currentLevel.getScaledCellSize());
			adjustedY = (int)((y - HelloWorld.currentLevel.getOriginY())/HelloWorld.currentLevel.getScaledCellSize());
		}
		else {
			adjustedX = Math.round((x - HelloWorld.currentLevel.getOriginX())/HelloWorld.currentLevel.getScaledCellSize());
			adjustedY = Math.round((y - HelloWorld.currentLevel.getOriginY())/HelloWorld.currentLevel.getScaledCellSize());
		}

		boolean moved = false;
		if(adjustedX == col && adjustedY == row) {
			if(GameConfig.levelComplete == false)
				recolor(PieceB.MODE_TOUCH);
		}
		else {
			HelloWorld.getTouchState().lastTouchTime = System.currentTimeMillis();
			HelloWorld.getTouchState().screenPosition = org.cocos2d.j.c.c(col, row);
			moveTo(adjustedX, adjustedY);
			if(GameConfig.levelComplete == false)
				recolor(PieceB.MODE_TOUCH);
			moved = true;
		}
		return moved;
	}

	/**
	 * Tells whether board cell (x, y) is filled by this piece in its current turn, reading the
	 * turn's grid as [y][x] for turns 0 and 1 and [x][y] for turns 2 and 3. Cells outside the grid
	 * return false, so callers may pass any board cell; the grid for the current turn must exist,
	 * which rotate builds when entering turns 1 to 3.
	 */
	public final boolean isCellFilled(int x, int y) {

		if(rotation == 0) {
			lookupCells = cells;
		}
		else if(rotation == 1) {
			lookupCells = rotatedCells;
		}
		else
			lookupCells = flippedCells;
		
		lookupX = x - col;
		lookupY = y - row;
		
		if(rotation < 2) {
			if(lookupY < 0 || lookupY >= lookupCells.length)
				return false;
			if(lookupX < 0 || lookupX >= lookupCells[0].length)
				return false;
			return lookupCells[lookupY][lookupX];
		}
		else {
			if(lookupX < 0 || lookupX >= lookupCells.length)
				return false;
			if(lookupY < 0 || lookupY >= lookupCells[0].length)
				return false;
			return lookupCells[lookupX][lookupY];
		}
	
	}
	
	org.cocos2d.nodes.e currentSprite;
	boolean[][] cellMask;
	/**
	 * Repositions and retints every sprite for the given mode, then picks the container texture.
	 * Filled cells are visited in a fixed order per turn and the k-th filled cell gets the k-th
	 * child, so the container must hold one child per filled cell. overlapping is cleared first so
	 * it reflects this pass only, and MODE_IDLE refreshes boardScale from the level.
	 */
	public final void recolor(int mode) {
		int yref = 0;

		overlapping = false;
		if(mode == PieceB.MODE_IDLE)
			this.boardScale = HelloWorld.currentLevel.getScale();

		if(rotation == 0) {
			for(int y = 0; y < rows; y++) {
				for(int x = 0; x < cols; x++){
					if(cells[y][x] == true) {
						currentSprite = (org.cocos2d.nodes.e)container.H().get(yref);
						positionCell(currentSprite, x, y, mode);
						yref++;
					}
				}
			}
		}
		else if(rotation == 1){
			// rotatedCells is [cols][rows], so the loop passes (y, x) and the shape offset follows
			// the turned axes.
			for(int x = 0; x < cols; x++) {
				for(int y = 0; y < rows; y++){
					if(rotatedCells[x][y] == true) {
						currentSprite = (org.cocos2d.nodes.e)container.H().get(yref);
						positionCell(currentSprite, y, x, mode);
						yref++;
					}
				}
			}
		}
		else if(rotation == 2){
			for(int y = 0; y < rows; y++) {
				for(int x = 0; x < cols; x++){
					if(flippedCells[x][y] == true) {
						currentSprite = (org.cocos2d.nodes.e)container.H().get(yref);
						positionCell(currentSprite, x, y, mode);
						yref++;
					}
				}
			}
		}
		else if(rotation == 3){
			for(int x = 0; x < cols; x++) {
				for(int y = 0; y < rows; y++){
					if(flippedCells[y][x] == true) {
						currentSprite = (org.cocos2d.nodes.e)container.H().get(yref);
						positionCell(currentSprite, y, x, mode);
						yref++;
					}
				}
			}
		}		

		// Unlike updateColors, the texture is left alone while hidden or frozen.
		if(hidden == false && frozen == false) {
			
			if(overlapping && locked == false)
				container.a(invalidTexture);
			else if(locked == false)
				container.a(normalTexture);
			else if(locked == true)  
				container.a(correctTexture);
		}
	}

	/**
	 * Places the piece at a board cell and revalidates it, then refreshes every piece still marked
	 * overlapping, since this move may have cleared their overlap. checkComplete runs only when
	 * the touch state reports no movement or the level is already complete, so it is not called
	 * while a drag is in progress.
	 */
	public final void moveTo(int col, int row) {

		this.col = col;
		this.row = row;
			
		updateValidity();

		// update the colors of overlapping pieces
		for(PieceB p: PieceB.pieces) {
			if(p.overlapping)
				p.updateColors();
		}

		if(GameConfig.levelComplete || HelloWorld.getTouchState().isMoving == false)
			HelloWorld.currentLevel.checkComplete();
	}
	
	/**
	 * Turns the piece a quarter step and rebuilds its shape grids. rotation always stays in 0..3:
	 * one step right from 3 wraps to 0, and one step left from 0 wraps to 3. It does nothing while
	 * GameConfig.rowCount is 0 or the piece is locked, so callers that rotate a piece back before
	 * locking it must do so before setting locked. The rotate sound plays only when playSound
	 * is set while sound is not muted.
	 */
	public final void rotate(boolean rotatingRight, boolean playSound) {

		if(GameConfig.rowCount == 0)
			return;
		
		if(locked)
			return;
		
		int len;

		if(GameConfig.soundMuted == false && playSound) {
			a.a().b(GameActivity.getAppContext(), R.raw.soundeffect_rotatesound1);
		}
		
		if(rotatingRight)
			rotation++;
		else
			rotation--;

		if(rotation > 3) {
			rotation = 0;
		}
		if(rotation < 0) {
			rotation = 3;
		}

		int r;

		// handle rotation cases
		if(rotation == 0) {
			clearCells();			
			shapeWidth = cols;
			shapeHeight = rows;
		}
		else if(rotation == 1) {
			clearCells();
			
			// Reversing the rows of baseCells gives a quarter turn. For cells rows T F F and T T
			// T, baseCells is (T,T), (F,T), (F,T), and rotatedCells becomes (F,T), (F,T), (T,T): 2
			// wide and 3 high, read as [y][x].
			rotatedCells = new boolean[baseCells.length][];
			r = 0;
			
			for(int k = baseCells.length - 1; k >= 0; k--, r++) {
				rotatedCells[r] = baseCells[k].clone();
			}
			
			shapeWidth = rows;
			shapeHeight = cols;
		}
		else if(rotation == 2) {

			shapeWidth = cols;
			shapeHeight = rows;
			
			clearCells();

			flippedCells = new boolean[baseCells.length][];
			r = 0;
			
			for(int k = baseCells.length - 1; k >= 0; k--, r++) {
				flippedCells[r] = baseCells[k].clone();
			}
			
			// Reversing each row with two indexes moving inward completes the half turn; for a row
			// of 3 it swaps positions 0 and 2 and stops when both reach 1.
			for(int k = 0; k < flippedCells.length; k++) {
				len = flippedCells[k].length - 1;
				for(int k2 = 0; k2 < len; k2++, len--) {
					boolean a = flippedCells[k][k2];
					boolean b = flippedCells[k][len];
					flippedCells[k][k2] = b;
					flippedCells[k][len] = a;
				}
			}
		}
		else if(rotation == 3) {
			shapeWidth = rows;
			shapeHeight = cols;

			clearCells();

			// Turn 3 is built from cells, not baseCells, giving a [rows][cols] grid that
			// isCellFilled reads as [x][y].
			flippedCells = new boolean[cells.length][];
			r = 0;
			
			for(int k = cells.length - 1; k >= 0; k--, r++) {
				flippedCells[r] = cells[k].clone();
			}
						
		}
		
		// A piece parked off the board with negative col or row, as arrangePieces places them,
		// skips revalidation and checkComplete; on the board every piece is recoloured, and a
		// level now complete returns before the final recolor.
		if(col >= 0 && row >= 0) {
			
			updateValidity();
			
			for(PieceB p: pieces) {
				p.updateColors();
			}
			
			HelloWorld.currentLevel.checkComplete();
			
			if(GameConfig.levelComplete)
				return;
		}
		else if(GameConfig.levelComplete) {
			recolor(PieceB.MODE_IDLE);
			return;
		}
		
		// Without an early return the piece is redrawn at the touch state's restPosition.
		recolor(PieceB.MODE_TOUCH);
	}

	public final void setOpacity(int opac) {

		for(CCNode child: (List<CCNode>) container.H()) {
			((org.cocos2d.nodes.e)child).a(opac);
		}
	}

	/**
	 * Recomputes pixelX/pixelY from col and row, redraws at MODE_IDLE, then sets placementValid to
	 * whether every filled cell lands on a non-null, active cell from getCell. The labelled break
	 * leaves both loops at the first failing cell. It returns true on every path, so callers read
	 * placementValid for the outcome; while hidden, placementValid keeps its old value.
	 */
	public final boolean updateValidity() {
		
		updatePixelPosition();
		
		recolor(PieceB.MODE_IDLE);

		if(!hidden) {
		
			if(rotation == 0) {
				cellMask = cells;
			}
			else if(rotation == 1) {
				cellMask = rotatedCells;
			}
			else
				cellMask = flippedCells;

			PuzzleState tile;
			boolean success;
			
			bailout: {
				if(rotation < 2) {
					int y = 0;
					// Turns 0 and 1 store rows of the grid, so the outer loop advances y; turns 2
					// and 3 store columns and advance x.
					for(boolean[] line: cellMask) {
						int x = 0;
						for(boolean bit: line) {
							if(bit) {
								tile = HelloWorld.currentLevel.getCell(col + x, row + y);
								if(tile == null || tile.active == false) {
									success = false;
									break bailout;
								}
							}
							x++;
						}
						y++;
					}
				}
				else {
					int x = 0;
					for(boolean[] line: cellMask) {
						int y = 0;
						for(boolean bit: line) {
							if(bit) {
								tile = HelloWorld.currentLevel.getCell(col + x, row + y);
								if(tile == null || tile.active == false) {
									success = false;
									break bailout;
								}
							}
							y++;
						}
						x++;
					}
				}
				success = true;
			}
			
			placementValid = success; 
		}
		return true;
	}

	/**
	 * Plays the sound unless muted, makes this the focusPiece that updateEffectPositions follows,
	 * and creates one fire particle effect at each child's B(), tagged 79 so that
	 * updateEffectPositions can find them among the scene's children.
	 */
	public void playMagicSoundAndEffect() {
		
		if(!GameConfig.soundMuted) {
			a.a().b(GameActivity.getAppContext(), R.raw.soundeffect_magical);
		}

		org.cocos2d.j.c center = org.cocos2d.j.c.c(-111111, -11);
		focusPiece = this;
		
		for(CCNode child: (List<CCNode>) container.H()) {
			org.cocos2d.nodes.e sprite = (org.cocos2d.nodes.e)child;

			if(center.a < -11111)
				center = sprite.B();
			
			org.cocos2d.f.a effect = HelloWorld.createFireParticles(sprite.B());
			effect.b(79);
			sprite.E().E().a(effect, 99);
		}
	}
		
	/**
	 * Snaps the piece onto its solution cell: correct texture, origin col and row, top draw order,
	 * turn undone to 0, revalidation, then locked, valid and not overlapping. The turn must be
	 * undone before locked is set because rotate ignores locked pieces. Every piece is then
	 * recoloured and arrangePieces(false, true) reparks any piece now invalid or overlapping.
	 */
	public void movePieceToCorrectPos() {
				
		float scale = ((org.cocos2d.nodes.e)container.H().get(0)).A().a;
		container.a(PieceB.correctTexture);

		for(CCNode child: (List<CCNode>) container.H()){
			((org.cocos2d.nodes.e)child).a(org.cocos2d.j.d.a(0.0f, 0.0f, scale, scale));
		}
		
		this.col = originCol;
		this.row = originRow;
		bringToFront(this);
		
		if(rotation != 0) {
			if(rotation == 1) {
				rotate(false, false);
			}
			else if(rotation == 2) {
				rotate(false, false);
				rotate(false, false);
			}
			else if(rotation == 3) {
				rotate(true, false);
			}
		}
		
		updateValidity();
		
        container.E().b(container, zOrder);
        locked = true;
        placementValid = true;
        overlapping = false;
                
        // The first three pieces locked this way are recorded in totalPoints, comboCount and
        // hintCount, each of which is negative while unused. initializeBoard locks pieces with
        // these ids again on load.
        if(GameConfig.totalPoints < 0) {
        	 GameConfig.totalPoints = this.pieceId;
        }
        else if(GameConfig.comboCount < 0) {
        	 GameConfig.comboCount = this.pieceId;
        }
        else if(GameConfig.hintCount < 0) {
        	 GameConfig.hintCount = this.pieceId;
        }
        
        for(PieceB p: pieces) {
        	p.updateColors();
        }
        
        arrangePieces(false, true);

	}

	/**
	 * Board cell to pixel origin at the scaled size: col -4 with a scaled cell of 30 and originX
	 * 200 gives pixelX 80, so parked pieces get pixels left of the board origin.
	 */
	public final void updatePixelPosition() {
		pixelX = HelloWorld.currentLevel.getScaledCellSize() * col + HelloWorld.currentLevel.getOriginX();
		pixelY = HelloWorld.currentLevel.getScaledCellSize() * row + HelloWorld.currentLevel.getOriginY();	
	}

	/**
	 * Called by name once the first frame of a kind with several copies reaches the piece picker.
	 * The count shows on the picker layer at that frame, so it goes when the picker closes.
	 */
	public void displayCountForId(Integer count) {
		// For count 3 the text is x3; it is placed at the first child's B() and added to the piece
		// picker with 200.
		org.cocos2d.e.a countLabel = org.cocos2d.e.a.a("x" + count, "arial_bold_outline_56.fnt");
		countLabel.f(0.5f * GameConfig.scaleFactor);
		countLabel.d(((CCNode) container.H().get(0)).B());
		HelloWorld.piecePicker.a(countLabel, 200);
	}

	public void moveGridToTargetPiece() {
		// pan the grid when the placed piece lies off screen

		org.cocos2d.j.c targetEndPosition = org.cocos2d.j.c.c(HelloWorld.currentLevel.getBoardNode().B().a + ((col + this.shapeWidth) * HelloWorld.currentLevel.getScaledCellSize()), 
				HelloWorld.currentLevel.getBoardNode().B().b + ((row + this.shapeHeight) * HelloWorld.currentLevel.getScaledCellSize()));

		org.cocos2d.j.c targetStartPosition = org.cocos2d.j.c.c(HelloWorld.currentLevel.getBoardNode().B().a + (col * HelloWorld.currentLevel.getScaledCellSize()), 
				HelloWorld.currentLevel.getBoardNode().B().b + (row * HelloWorld.currentLevel.getScaledCellSize()));

		if((targetEndPosition.a > GameConfig.screenHeight || targetEndPosition.b > GameConfig.screenWidth)
				|| (targetStartPosition.a < 0 || targetStartPosition.b < 0)) {
			
			// Panning happens when the box's far corner passes the screen or its near corner is
			// negative; X is compared with GameConfig.screenHeight and Y with screenWidth in both
			// the test and the target. shapeWidth/2 uses integer division, so width 3 at col 10
			// and cell 30 gives an X target of screenHeight/2 - 270.
			CameraPanAction cameraMoveAction = CameraPanAction.create(0.4f, org.cocos2d.j.c.c(GameConfig.screenHeight/2.0f - ((col - this.shapeWidth/2) * HelloWorld.currentLevel.getScaledCellSize()), 
					GameConfig.screenWidth/2.0f - ((row - this.shapeHeight/2) * HelloWorld.currentLevel.getScaledCellSize())));
			HelloWorld.currentLevel.getBoardNode().a(cameraMoveAction);
		}
	}
	
	public final org.cocos2d.nodes.h getContainer() {
		return container;
	}

	// initialize the shape as rows by cols and cols by rows boolean grids
	public final void initCells() {

		// The pixel origin here uses the unscaled cell size, unlike updatePixelPosition; both
		// grids start all false, which markCell and syncCellGrids rely on, so this must run before
		// markCell and before any rotate.
		dirty = false;
		
		// translate the position of the pixel coordinate
		pixelX = originCol * HelloWorld.currentLevel.getCellSize();
		pixelY = originRow * HelloWorld.currentLevel.getCellSize();
		
		cells = new boolean[rows][];
				
		for(int k = 0; k < rows; k++) {
			boolean[] colCreate = new boolean[cols];
			for(int j = 0; j < cols; j++) {
				colCreate[j] = false;
			}	
			cells[k] = colCreate;
		}
		
		baseCells = new boolean[cols][];
		for(int k = 0; k < cols; k++) {
			boolean[] colCreate = new boolean[rows];
			for(int j = 0; j < rows; j++) {
				colCreate[j] = false;
			}	
			baseCells[k] = colCreate;
		}
		zOrder = 10;
	}

	// one sprite per cell in a shared container
	public final void createNodes() {
		// Builds the container from normalTexture, so initialize must have run, and adds cellCount
		// children; markCell must be finished, since recolor expects one child per filled cell.
		container = org.cocos2d.nodes.h.a(PieceB.normalTexture, cellCount);
		
		for(int k = 0; k < cellCount; k++) {
			container.a((CCNode) org.cocos2d.nodes.e.a(normalTexture));
		}
	}

	/**
	 * Unlocked pieces go back to normalTexture while locked ones keep theirs; every child gets the
	 * piece's tint, dropping any overlap colour.
	 */
	public final void resetTint() {
		
		if(locked == false)
			container.a(normalTexture);

		for(CCNode child: (List<CCNode>) container.H()) {
			((org.cocos2d.nodes.e)child).a(tint);
		}
	}

	/**
	 * Retints every cell and re-derives overlapping like recolor but leaves positions alone, and
	 * it tints and sets the texture even while hidden or frozen.
	 */
	public final void updateColors() {

		overlapping = false;
		int yref = 0;

		if(rotation == 0) {
			for(int y = 0; y < rows; y++) {
				for(int x = 0; x < cols; x++){
					if(cells[y][x] == true) {
						applyTint((org.cocos2d.nodes.e)container.H().get(yref), x, y);
						yref++;
					}
				}
			}
		}
		else if(rotation == 1){
			for(int x = 0; x < cols; x++) {
				for(int y = 0; y < rows; y++){
					if(rotatedCells[x][y] == true) {
						applyTint((org.cocos2d.nodes.e)container.H().get(yref), y, x);
						yref++;
					}
				}
			}
		}
		else if(rotation == 2){
			for(int y = 0; y < rows; y++) {
				for(int x = 0; x < cols; x++){
					if(flippedCells[x][y] == true) {
						applyTint((org.cocos2d.nodes.e)container.H().get(yref), x, y);
						yref++;
					}
				}
			}
		}
		else if(rotation == 3){
			for(int x = 0; x < cols; x++) {
				for(int y = 0; y < rows; y++){
					if(flippedCells[y][x] == true) {
						applyTint((org.cocos2d.nodes.e)container.H().get(yref), y, x);
						yref++;
					}
				}
			}
		}		

		if(overlapping && locked == false)
			container.a(invalidTexture);
		else if(locked == false)
			container.a(normalTexture);
		else if(locked == true)  
			container.a(correctTexture);
	}

	/**
	 * Takes the first child's t() values, raises each of the three by 75 with a cap of 255, and
	 * gives that colour to every child including the first: 200, 100 and 0 become 255, 175 and 75.
	 * An empty container is left unchanged.
	 */
	public final void applyTintFromFirst() { 
		
		org.cocos2d.j.h c = org.cocos2d.j.h.a(0, 0, 0);

		int count = 0;
		for(CCNode child: (List<CCNode>) container.H()) {
			org.cocos2d.nodes.e cell = (org.cocos2d.nodes.e)child;
			if(count == 0) {
				int r = cell.t().j;
				int g = cell.t().k;
				int b = cell.t().l;
	
				if((r + 75) > 255)
					r = 255;
				else
					r += 75;
				if((g + 75) > 255)
					g = 255;
				else
					g += 75;
				if((b + 75) > 255)
					b = 255;
				else
					b += 75;	
				
				c = org.cocos2d.j.h.a(r, g, b);
				count++;
			}
			cell.a(c);
		}					
	}
}
