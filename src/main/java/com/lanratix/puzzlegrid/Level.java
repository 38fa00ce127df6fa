/*
 * Builds and maintains one puzzle board. reset() clears the fixed 41 by 31 cell grid, has
 * LevelXmlParser fill it from the current level file, then calls setupLevel(), which derives cell
 * borders, piece data, scales, the grid bitmap, hint labels and vertex buffers, in that order.
 * After that, setBoardPosition() is the hub for panning and zooming: it clamps the position,
 * passes new coordinates to each lattice point, lays out hint labels, moves all pieces by the
 * offset and runs checkComplete(). updateHints() works out which piece covers each cell and marks
 * each row and column hint label against the distinct-piece counts built by createHints(). The
 * line and border point arrays hold the cells' own point objects, so refreshBuffers() can copy
 * their current values into the float buffers that drawBorder() passes to OpenGL.
 */
package com.lanratix.puzzlegrid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.e.a;
import org.cocos2d.nodes.CCNode;

public class Level
{
	/**
	 * Fixed-capacity grid indexed [x][y]. The lattice loops touch index levelWidth and
	 * levelHeight, so a level can be at most 40 wide and 30 high.
	 */
	PuzzleState[][] cells = new PuzzleState[41][31];

	/**
	 * Playable size read from the level file; reset() sets both to -10 until the parser supplies
	 * them through setLevelWidth and setLevelHeight.
	 */
	int levelWidth;
	int levelHeight;
	/**
	 * Stay 0 until the first reset(), which is how reset() knows the cell objects still have to be
	 * allocated.
	 */
	int maxWidth;
	int maxHeight;

	org.cocos2d.nodes.e cursorNode;
	org.cocos2d.nodes.e boardNode;
	org.cocos2d.e.g cursorTexture;

	boolean frozen;
	boolean solved;
	boolean ready;
	boolean sizeFixed;
	float scale;
	/**
	 * setScale() clamps every scale request to the range from minScale to maxScale.
	 */
	float maxScale;
	float minScale;
	/**
	 * Scale that fits the pieces' bounds on screen. setupLevel() records it before lowering
	 * minScale to 66% of it, so the player can zoom out below the fitted size.
	 */
	float fitScale;
	float cellScale;
	float deltaOffsetX;
	float deltaOffsetY;
	float centerOffsetX;
	float centerOffsetY;
	float targetOffsetX;
	float targetOffsetY;
	/**
	 * Clamp range for the board position, recomputed by computeBounds() each time the scale
	 * changes.
	 */
	float minBoardX;
	float minBoardY;
	float maxBoardX;
	float maxBoardY;
	float boardMaxX;
	float boardMaxY;
	float marginSize;
	Bitmap gridBitmap;
	/**
	 * Static scratch list used only while the line segment list is built; reset() sets it to null,
	 * and setupLevel() builds the lines only when it and linePoints are both null.
	 */
	static ArrayList lineVertexList = null;
	int cellSize;
	/**
	 * Direct native-order buffer shared by all instances. It is reallocated only when too small,
	 * and lineBuffer is an alias of it.
	 */
	private static FloatBuffer lineStorage;
	FloatBuffer lineBuffer;
	/**
	 * Holds the same point objects as the cells, not copies, so refreshBuffers() always sees the
	 * latest lattice coordinates.
	 */
	org.cocos2d.j.c[] linePoints;
	org.cocos2d.j.c[] borderPoints;
	private static FloatBuffer borderStorage;
	ArrayList borderVertexList;
	FloatBuffer borderBuffer;
	static int cellStateNone = 0;
	static int cellStateSingle = 1;
	static int cellStateDouble = 2;
	static int cellStateTriple = 3;
	static int cellStateFive = 5;
	static int cellStateSix = 6;
	static int cellStateSeven = 7;
	static int cellStateEight = 8;
	/**
	 * Added to a column's y index to find that column's label in hintLabels; createHints() and
	 * reset() both set it to 0.
	 */
	public static int columnHintOffset;
	/**
	 * One entry per y index: the number of distinct solution ids in that line. rowHintCounts holds
	 * the same for each x index.
	 */
	ArrayList columnHintCounts;
	ArrayList rowHintCounts;
	/**
	 * Filled by createHints() with levelWidth entries for the x lines first, then levelHeight
	 * entries for the y lines.
	 */
	ArrayList hintLabels;
	org.cocos2d.j.j backgroundColor;
	org.cocos2d.j.j lineColor;
	int opacity;
	float gridOffset;
	float baseMargin;
	public float halfCellSize;
	float scaledCellSize;
	float lineWidth;
	boolean pendingHints;
	/**
	 * Computed once per setup from fill ratio and piece count; see the end of setupLevel().
	 */
	float difficulty;
	boolean loaded = false;

	// positioning
	float touchOffsetX;
	float touchOffsetY;
	org.cocos2d.j.c boardPosition;
	org.cocos2d.j.c boardOffset;
	org.cocos2d.j.c boardCenter;
	org.cocos2d.j.c gridCenter = new org.cocos2d.j.c();
	org.cocos2d.j.c hintPosition = new org.cocos2d.j.c();
	float hintLeftX;
	float hintBottomY;
	float hintHalfSize;
	float hintBaseY;
	float hintBaseX;
	static org.cocos2d.j.c tmpPointA = new org.cocos2d.j.c();
	static org.cocos2d.j.c tmpPointB = new org.cocos2d.j.c();
	float originX;
	float originY;
	float vertexX;
	float vertexY;
	float rowStartY;
	float scaledGridOffset;

	boolean needsRedraw;

	int filledCellCount;

	/**
	 * Reused scratch list in updateHints() that collects the distinct piece ids seen along one
	 * line.
	 */
	ArrayList tempValues = new ArrayList();

	public Level()
	{
	}

	// returns the cell inside the level bounds (edges included), or null
	private PuzzleState levelCell(int x, int y)
	{
		PuzzleState tempCell = null;

		// Index levelWidth and index levelHeight are accepted because the lattice of corner points
		// is one larger than the cell grid in each direction.
		if(x < 0 || x > levelWidth)
		{
			return tempCell;
		}
		else if(y < 0 || y > levelHeight)
		{
			return tempCell;
		}

		return cells[x][y];
	}

	/**
	 * Must run after the parser has filled the cells and PieceB.pendingPieces. createGridBitmap()
	 * has to come before createHints() and setBoardPosition(), because both read cursorNode, which
	 * it assigns.
	 */
	private void setupLevel()
	{
		// Example: cellSize 40 gives baseMargin 40/10 + 2 = 6.
		baseMargin = (cellSize / 10.0f) + 2;
		lineWidth = 2;
		gridOffset = baseMargin;

		for(int x = 0; x < maxWidth; x++)
		{
			for(int y = 0; y < maxHeight; y++)
			{
				// Starting lattice coordinates at scale 1; setBoardPosition() later replaces them
				// with screen positions.
				cells[x][y].point.a = (int)((cellSize * x) + gridOffset);
				cells[x][y].point.b = (int)((cellSize * y) + gridOffset);
			}
		}

		// Moves the pieces collected during parsing into the static array that every later step
		// iterates.
		PieceB.pieces = new PieceB[ PieceB.pendingPieces.size() ];
		PieceB.pendingPieces.toArray(PieceB.pieces);
		PieceB.initialize();

		for(int x = 0; x < PieceB.pieces.length; x++)
		{
			PieceB.pieces[x].initCells();
		}

		// Each piece gets a markCell() call for every grid cell with that cell's solution id, so
		// it can pick out its own target cells.
		for(int x = 0; x < maxWidth; x++)
			for(int y = 0; y < maxHeight; y++)
				for(int i = 0; i < PieceB.pieces.length; i++)
				{
					PieceB.pieces[i].markCell( cells[x][y].solutionId, x, y );
				}

		for(int x = 0; x < PieceB.pieces.length; x++)
		{
			PieceB.pieces[x].createNodes();
		}

		filledCellCount = 0;

		// An active cell gets a border flag on each side whose neighbour is outside the grid or
		// inactive. Inactive cells are cleared so that no stale flags from an earlier level
		// remain.
		for(int x = 0; x < maxWidth; x++)
			for(int y = 0; y < maxHeight; y++)
			{
				if(cells[x][y].active == true)
				{
					filledCellCount++;

					if(x == 0 || cells[x - 1][y].active == false) { cells[x][y].borderLeft = true; }
					else cells[x][y].borderLeft = false;

					if(x == maxWidth - 1 || cells[x + 1][y].active == false) { cells[x][y].borderRight = true; }
					else cells[x][y].borderRight = false;

					if(y == 0 || cells[x][y - 1].active == false) { cells[x][y].borderTop = true; }
					else cells[x][y].borderTop = false;

					// The last row is tested on its own, so cells[x][y + 1] is never read past the
					// array.
					if(y == maxHeight - 1) { cells[x][y].borderBottom = true; }
					else
					{
						if(cells[x][y + 1].active == false) { cells[x][y].borderBottom = true; }
						else cells[x][y].borderBottom = false;
					}
				}
				else
				{
					cells[x][y].borderLeft = false;
					cells[x][y].borderRight = false;
					cells[x][y].borderTop = false;
					cells[x][y].borderBottom = false;
				}
			}

		// Maximum zoom: the scale at which ten cells span screenHeight.
		maxScale = (GameConfig.screenHeight / (cellSize*10));
		minScale = 0.5f;
		scale = 1.0f;
		opacity = 255;

		OptionsLayer.initLayout();
		GameConfig.score = 3;
		createGridBitmap();
		PieceB.initializeBoard();
		createHints();

		// A bounds value beyond plus or minus 100 is treated as unset, and the level's own edge is
		// used in its place.
		if(PieceB.boundsBottom < -100)
			PieceB.boundsBottom = levelHeight;
		if(PieceB.boundsTop > 100)
			PieceB.boundsTop = 0;
		if(PieceB.boundsLeft > 100)
			PieceB.boundsLeft = 0;
		if(PieceB.boundsRight < -100)
			PieceB.boundsRight = levelWidth;

		// The pieces' bounding box plus one cell of padding on each side. The horizontal extent is
		// measured against screenHeight and the vertical one against screenWidth, and the smaller
		// ratio wins so the whole box fits.
		float boundsW = (PieceB.boundsRight-PieceB.boundsLeft+2) * cellSize;
		float boundsH = (PieceB.boundsBottom-PieceB.boundsTop+2) * cellSize;
		float widthRatio = (GameConfig.screenHeight / boundsW);
		float heightRatio = (GameConfig.screenWidth / boundsH);

		if(widthRatio < heightRatio)
			minScale = widthRatio;
		else
			minScale = heightRatio;
		scale = minScale;
		fitScale = scale;
		
		// Moves the board so the bounds' left edge sits at the origin. It then adds a two-cell
		// inset when the fitted width fills under 75% of screenHeight, or a one-cell inset under
		// 85%.
		float offX = PieceB.boundsLeft*-1*cellSize*scale;
		if(scale*boundsW < GameConfig.screenHeight*0.75)
			offX += cellSize*2*scale;
		else if(scale*boundsW < GameConfig.screenHeight*0.85)
			offX += cellSize*scale;

		// Adds a one-cell vertical inset when the bounds start at row 0, and another when the
		// fitted height leaves more than 10 pixels to spare.
		float offY = PieceB.boundsTop*-1*cellSize*scale;
		if (PieceB.boundsTop == 0)
			offY += cellSize*scale;

		if(scale*boundsH < GameConfig.screenWidth - 10)
			offY += cellSize*scale;

		boardOffset = org.cocos2d.j.c.c(offX, offY);

		// Scale that would fit the whole level (width plus 2 cells, height plus 1), reduced to
		// 80%. boardCenter below uses it to centre the full grid.
		float widthRatio2 = (GameConfig.screenHeight / ((levelWidth+2)*cellSize));
		float heightRatio2 = (GameConfig.screenWidth / ((levelHeight+1)*cellSize));
		if(widthRatio2 < heightRatio2)
			cellScale = widthRatio2;
		else
			cellScale = heightRatio2;

		cellScale = (float) (cellScale*0.8);

		computeBounds();

		// Centred position for cellScale, the same formula as centerForScale(cellScale).
		boardCenter = org.cocos2d.j.c.c(((GameConfig.screenHeight-((cellScale*cellSize)*levelWidth))/2), (GameConfig.screenWidth-((cellScale*cellSize)*levelHeight))/2);

		// Applied after fitScale is recorded, so zooming out can reach 0.66 times the fitted
		// scale.
		minScale = (float) (minScale*0.66);

		// setScale() must come first: it recomputes the clamp bounds that setBoardPosition()
		// applies to boardOffset.
		setScale(fitScale);
		setBoardPosition(boardOffset.a, boardOffset.b, true);

		// The touch state gets the same boardOffset object, not a copy.
		HelloWorld.getTouchState().targetPosition = boardOffset;

		for(int x = 0; x < PieceB.pieces.length; x++)
		{
			PieceB.pieces[x].updateValidity();
		}

		ready = true;

		// Example: 30 of 40 cells filled with 4 pieces gives 0.75 * 4 * 4 * 10 = 120. The cast
		// keeps the fill ratio a float.
		difficulty = ((float)filledCellCount / (levelWidth*levelHeight)) *
					 PieceB.pieces.length * PieceB.pieces.length * 10;

		// After the swap, borderTop marks the edge toward y + 1 and borderBottom the edge toward y
		// - 1. This matches the lattice points used when the line segments are built below.
		for( int x = 0; x < maxWidth; x++ )
			for( int y = 0; y < maxHeight; y++ )
			{
				boolean temp = cells[x][y].borderTop;
				cells[x][y].borderTop = cells[x][y].borderBottom;
				cells[x][y].borderBottom = temp;
			}
		// Copies each flagged edge onto the neighbour that shares it, so both cells on an edge
		// carry it, including inactive cells. levelCell() returns null outside 0..levelWidth and
		// 0..levelHeight, and those neighbours are skipped.
		for( int x = 0; x < maxWidth; x++ )
			for( int y = 0; y < maxHeight; y++ )
			{
				if( cells[x][y].borderTop == true )
				{
					PuzzleState tmpcell = levelCell(x, y+1);

					if( tmpcell != null )
						tmpcell.borderBottom = true;
				}
				if( cells[x][y].borderBottom == true )
				{
					PuzzleState tmpcell = levelCell(x, y-1);

					if( tmpcell != null )
						tmpcell.borderTop = true;
				}
				if( cells[x][y].borderLeft == true )
				{
					PuzzleState tmpcell = levelCell(x-1, y);

					if( tmpcell != null )
						tmpcell.borderRight = true;
				}
				if( cells[x][y].borderRight == true )
				{
					PuzzleState tmpcell = levelCell(x+1, y);

					if( tmpcell != null )
						tmpcell.borderLeft = true;
				}
			}
		HelloWorld.restartLevel();

		// Builds one two-point segment per flagged edge of each active cell. Consecutive entries
		// form GL_LINES pairs.
		if(lineVertexList == null && linePoints == null)
		{
			lineVertexList = new ArrayList();

			for( int x = 0; x < HelloWorld.currentLevel.levelWidth; x++ )
				for( int y = 0; y < HelloWorld.currentLevel.levelHeight; y++ )
				{
					if( cells[x][y].active == true )
					{
						// Left edge runs from point[x][y] to point[x][y+1]. Right uses column x+1,
						// top uses row y+1 and bottom uses row y, all from the same lattice.
						if( cells[x][y].borderLeft == true ) {
							lineVertexList.add( cells[x][y].point );
							lineVertexList.add( cells[x][y+1].point );
						}
						if( cells[x][y].borderRight == true ) {
							lineVertexList.add( cells[x+1][y].point);
							lineVertexList.add( cells[x+1][y+1].point);
						}
						if( cells[x][y].borderTop == true ) {
							lineVertexList.add( cells[x][y+1].point );
							lineVertexList.add( cells[x+1][y+1].point );
						}
						if( cells[x][y].borderBottom == true ) {
							lineVertexList.add( cells[x][y].point );
							lineVertexList.add( cells[x+1][y].point );
						}
					}
				}

			linePoints = new org.cocos2d.j.c[ lineVertexList.size() ];
			lineVertexList.toArray(linePoints);

			lineVertexList.clear();

			// Two floats per point. Float.SIZE / Byte.SIZE is 4 bytes per float, so 100 points
			// need 200 floats, or 800 bytes.
			int bufferLength = linePoints.length * 2;

			if(lineStorage == null || lineStorage.capacity() < bufferLength )
			{
				ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bufferLength * Float.SIZE / Byte.SIZE);
				byteBuffer.order(ByteOrder.nativeOrder());

				lineStorage = byteBuffer.asFloatBuffer();
			}

			lineStorage.rewind();
			lineBuffer = lineStorage;

			for(int i = 0; i < linePoints.length; i++)
			{
				lineBuffer.put(linePoints[i].a);
				lineBuffer.put(linePoints[i].b);
			}
			// Rewinds after filling so a reader of the buffer starts at the first vertex.
			lineBuffer.position(0);

			createBorderBuffer();
		}
	}

	/**
	 * Must run after createGridBitmap(), since label positions are offset from cursorNode's B()
	 * values.
	 */
	private void createHints()
	{
		int labelSize = (int)(cellSize * 0.9f);

		// row hints
		float labelScale = cellSize / 28.0f;

		// For each x, collects the distinct non-negative solution ids along all y. Cells with id
		// -1 are not counted. Example: ids 2, 2, -1, 5 give a hint of 2.
		for(int x = 0; x < levelWidth; x++)
		{
			int knownValues = 0;
			ArrayList knownVals = new ArrayList();

			for(int y = 0; y < levelHeight; y++)
			{
				knownValues = 0;

				Iterator it = knownVals.iterator();
				while(it.hasNext())
				{
					Integer vali = (Integer)it.next();

					if(cells[x][y].solutionId >= 0 && vali == cells[x][y].solutionId)
						knownValues = 1;
				}

				if(cells[x][y].solutionId >= 0)
				{
					if(knownValues == 0)
						knownVals.add(cells[x][y].solutionId);
				}
			}
			// The count is also kept in rowHintCounts by index, because updateHints() compares
			// against it later.
			Integer hintValue = knownVals.size();

			rowHintCounts.add(hintValue);

			if(hintValue != 0)
			{
				a tmpLabel = a.a( "" + hintValue.toString(), "arial_bold_outline_56.fnt" );
				// Places the label above its x line: one cell per index plus gridOffset, centred
				// by the leftover width beyond 60% of labelSize.
				tmpLabel.d(org.cocos2d.j.c.c(cursorNode.B().a + (cellSize * x) + gridOffset + ((cellSize - (labelSize * 0.6f)) / 2), (cursorNode.B().b - cellSize)));
				tmpLabel.f(labelScale);

				// Lines with a zero count still get a Cell with a null sprite, so list positions
				// keep matching x and y indices.
				Cell curCell = Cell.create(x, true, tmpLabel, false);
				hintLabels.add(curCell);
			}
			else
			{
				Cell curCell = Cell.create(x, true, null, true);
				hintLabels.add(curCell);
			}
		}

		// column hints
		for(int y = 0; y < levelHeight; y++)
		{
			// Same distinct-id count for each y across all x. Stopping at the first match gives
			// the same result as the full scan above.
			ArrayList knownVals = new ArrayList();

			for(int x = 0; x < levelWidth; x++)
			{
				boolean knownValues = false;

				Iterator it = knownVals.iterator();
				while(it.hasNext())
				{
					Integer vali = (Integer)it.next();

					if(cells[x][y].solutionId >= 0 && vali == cells[x][y].solutionId)
					{
						knownValues = true;
						break;
					}
				}

				if(cells[x][y].solutionId >= 0)
				{
					if(knownValues == false)
						knownVals.add(cells[x][y].solutionId);
				}
			}

			Integer hintValue = knownVals.size();

			columnHintCounts.add(hintValue);

			if(hintValue != 0)
			{
				a tmpLabel = a.a(""+hintValue.toString(), "arial_bold_outline_56.fnt");
				tmpLabel.d(org.cocos2d.j.c.c((cursorNode.B().a - ((cellSize - (labelSize * 0.6f)) / 2)), cursorNode.B().b + (cellSize * y) + ((gridOffset*2)) ));
				tmpLabel.f(labelScale);
				Cell curCell = Cell.create(y, false, tmpLabel, false);
				hintLabels.add(curCell);
			}
			else
			{
				Cell curCell = Cell.create(y, false, null, true);
				hintLabels.add(curCell);
			}
		}
	}

	/**
	 * Paints every active cell as a filled square into a bitmap and wraps it in a texture for
	 * boardNode. It also creates the texture and node for cursorNode, replacing any earlier ones,
	 * which is what lets reloadTextures() call it again.
	 */
	private void createGridBitmap()
	{
		// Example: width 10 and cellSize 40 with baseMargin 6 gives 11 * 40 + 12 = 452 pixels.
		float imageW = (levelWidth + 1) * cellSize + (2 * baseMargin);
		float imageH = (levelHeight + 1) * cellSize + (2 * baseMargin);
		float margin = baseMargin;

		gridBitmap = Bitmap.createBitmap((int)imageW, (int)imageH, Bitmap.Config.ARGB_4444);

		Canvas drawCanvas = new Canvas(gridBitmap);

		Path path = new Path();
		Paint cellPaint = new Paint();

		// Only indices 0 to 3 set a tint, each at alpha 230; any other index leaves the paint's
		// default color.
		if(GameConfig.gridColorIndex == 0)
			cellPaint.setColor(Color.argb(230, 130, 140, 140));
		else if(GameConfig.gridColorIndex == 1)
			cellPaint.setColor(Color.argb(230, 140, 130, 140));
		else if(GameConfig.gridColorIndex == 2)
			cellPaint.setColor(Color.argb(230, 130, 140, 130));
		else if(GameConfig.gridColorIndex == 3)
			cellPaint.setColor(Color.argb(230, 140, 140, 130));
		cellPaint.setStyle(Paint.Style.FILL);
		cellPaint.setStrokeWidth(baseMargin);

		for(int x = 0; x < levelWidth; x++)
			for(int y = 0; y < levelHeight; y++)
			{
				// Each square's corner is offset by the margin, and inactive cells stay
				// transparent.
				if(cells[x][y].active == true)
				{
					path = new Path();

					path.moveTo((cellSize * x) + (margin), (cellSize * y) + (margin));
					path.lineTo((cellSize * x) + (margin), (cellSize * y)
								+ (cellSize) + (margin));
					path.lineTo((cellSize * x) + (margin) + cellSize + 0, (cellSize * y)
							+ (cellSize) + (margin));
					path.lineTo((cellSize * x) + (margin) + cellSize + 0, (cellSize * y)
							+ (margin));
					path.close();

					drawCanvas.drawPath(path, cellPaint);
				}
			}

		org.cocos2d.e.g tmpTexture = new org.cocos2d.e.g();
		tmpTexture.a(gridBitmap);
		boardNode = org.cocos2d.nodes.e.a(tmpTexture);
		boardNode.e();

		// create cursor tile
		Bitmap cursorBitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ALPHA_8);
		// A 16 by 16 alpha-only bitmap filled fully transparent, so cursorNode carries no visible
		// image; the board code uses it through its B() values.
		Canvas cursorCanvas = new Canvas(cursorBitmap);

		cursorCanvas.drawColor(Color.argb(0, 0, 0, 0));

		org.cocos2d.e.g tmpTexture2 = new org.cocos2d.e.g();
		tmpTexture2.a(cursorBitmap);
		cursorTexture = tmpTexture2;
		cursorNode = org.cocos2d.nodes.e.a(cursorTexture);
		cursorNode.c(org.cocos2d.j.c.c(0, 0));
		cursorNode.f(1);

		// The bitmap is recycled only after the texture has taken it; reloadTextures() rebuilds it
		// instead of reusing this one.
		gridBitmap.recycle();
	}

	/**
	 * Collects one segment for every lattice column and every lattice row, spanning the full grid,
	 * so the buffer draws the complete grid of lines.
	 */
	private void createBorderBuffer()
	{
		borderVertexList = new ArrayList();
		
		// Example: width 10 and height 8 give 11 + 9 = 20 segments, which is 40 points and 80
		// floats.
		for( int x = 0; x <= HelloWorld.currentLevel.levelWidth; x++ )
		{
			borderVertexList.add( cells[x][0].point );
			borderVertexList.add( cells[x][HelloWorld.currentLevel.levelHeight].point );
		}
		for( int y = 0; y <= HelloWorld.currentLevel.levelHeight; y++ )
		{
			borderVertexList.add( cells[0][y].point );
			borderVertexList.add( cells[HelloWorld.currentLevel.levelWidth][y].point );
		}
		
		borderPoints = new org.cocos2d.j.c[ borderVertexList.size() ];
		borderVertexList.toArray( borderPoints );
		
		borderVertexList.clear();

		// Same reuse rule as lineStorage: the static storage is reallocated only when its capacity
		// is too small.
		int bufferLength = borderPoints.length * 2;

		if( borderStorage == null || borderStorage.capacity() < bufferLength )
		{
			ByteBuffer byteBuffer = ByteBuffer.allocateDirect( bufferLength * Float.SIZE / Byte.SIZE );

			byteBuffer.order( ByteOrder.nativeOrder() );

			borderStorage = byteBuffer.asFloatBuffer();
		}
			
		borderStorage.rewind();
		borderBuffer = borderStorage;

		for( int i = 0; i < borderPoints.length; i++ )
		{
			borderBuffer.put( borderPoints[i].a );
			borderBuffer.put( borderPoints[i].b );
		}
		borderBuffer.position(0);
	}

	/**
	 * Lets the board move until about six cells remain on screen. Example: cellSize 40, width 10
	 * and scale 1 give minBoardX = -(40 * 4) = -160 and maxBoardX = screenHeight - 240.
	 */
	private void computeBounds()
	{
		minBoardX = -((float)cellSize * (float)(levelWidth-6) * scale);
		maxBoardX = GameConfig.screenHeight - ((float)cellSize * 6 * scale);
		minBoardY = -((float)cellSize * (float)(levelHeight-6) * scale);
		maxBoardY = GameConfig.screenWidth - ((float)cellSize * 5 * scale);
	}

	/**
	 * Unlike levelCell(), this checks against the array capacity rather than the level size, so
	 * cells beyond the level can still be returned.
	 */
	public final PuzzleState getCell(int x, int y)
	{
		if(x >= maxWidth || x < 0) return null;
		if(y >= maxHeight || y < 0) return null;
	
		return cells[x][y];
	}

	/**
	 * Position that centres a grid of levelWidth by levelHeight cells drawn at scale s.
	 */
	public final org.cocos2d.j.c centerForScale(float s)
	{
		return org.cocos2d.j.c.c((GameConfig.screenHeight-((cellSize*s)*levelWidth))/2, (GameConfig.screenWidth-((cellSize*s)*levelHeight))/2);
	}

	/**
	 * Full reload of the current level: clears shared buffers and static lists, resets every cell,
	 * parses GameConfig.currentLevelInfo, then runs setupLevel().
	 */
	public final void reset()
	{
		// The parser refills this static list, so leftovers from the previous level must go first.
		if(PieceB.pendingPieces != null)
			PieceB.pendingPieces.clear();

		if(borderBuffer != null)
			borderBuffer.clear();
		if(lineBuffer != null)
			lineBuffer.clear();
		if(borderPoints != null)
		{
			for(int x = 0; x < borderPoints.length; x++)
			{
				borderPoints[x] = null;
			}
			borderPoints = null;
		}
		if(linePoints != null)
		{
			for(int x = 0; x < linePoints.length; x++)
			{
				linePoints[x] = null;
			}
			linePoints = null;
		}
		borderBuffer = null;
		lineBuffer = null;
		if(lineVertexList != null)
		{
			lineVertexList.clear();
		}
		lineVertexList = null;
		if(borderVertexList != null)
		{
			borderVertexList.clear();
		}
		borderVertexList = null;
		linePoints = null;

		GameConfig.score = 0;

		ready = false;
		// Starting cell size that setLevelWidth() and setLevelHeight() then shrink as needed to
		// fit the level.
		cellSize = 50;
		sizeFixed = false;

		// positioning
		boardPosition = new org.cocos2d.j.c();

		// board size
		if(maxWidth != 41)
		{
			// Runs only on the first call; later resets reuse the cell objects and only clear
			// their flags.
			maxWidth = 41;
			maxHeight = 31;

			for( int x = 0; x < maxWidth; x++ )
				for( int y = 0; y < maxHeight; y++ ) {
					PuzzleState tmpState = new PuzzleState();
					int pointX = (int)((cellSize * x) + gridOffset);
					int pointY = (int)((cellSize * y) + gridOffset);
					tmpState.gridX = x;
					tmpState.gridY = y;
					tmpState.borderLeft = false;
					tmpState.borderRight = false;
					tmpState.borderTop = false;
					tmpState.borderBottom = false;
					tmpState.point = org.cocos2d.j.c.a(pointX, pointY);
					tmpState.active = false;
					tmpState.solutionId = -1;
					tmpState.checked = false;
					cells[x][y] = tmpState;
				}
		}
		else
		{
			for(int x = 0; x < maxWidth; x++)
				for(int y = 0; y < maxHeight; y++)
				{
					PuzzleState tmpState = cells[x][y];

					if(tmpState != null)
					{
						tmpState.borderLeft = false;
						tmpState.borderRight = false;
						tmpState.borderTop = false;
						tmpState.borderBottom = false;
						tmpState.active = false;
						tmpState.solutionId = -1;
						tmpState.checked = false;
					}
				}
		}

		hintLabels = new ArrayList();

		columnHintOffset = 0;
		columnHintCounts = new ArrayList();
		rowHintCounts = new ArrayList();
		if(GameConfig.levelStats == null)
			OptionsLayer.clearHintState();
		// Negative placeholders until the parser calls setLevelWidth() and setLevelHeight().
		levelWidth = -10;
		levelHeight = -10;

		solved = false;
		frozen = false;

		backgroundColor = new org.cocos2d.j.j();
		org.cocos2d.j.a.i.a(backgroundColor, (GameConfig.gridColor.j * 0.7f) / 255.0f, (GameConfig.gridColor.k * 0.7f) / 255.0f, (GameConfig.gridColor.l * 0.7f) / 255.0f, 1.0f);
		lineColor = new org.cocos2d.j.j();
		org.cocos2d.j.a.i.a(lineColor, 8.0f / 255.0f, 95.0f / 255.0f, 97.0f / 255.0f, 1.0f);

		marginSize = 0;
		ready = false;

		// The parser fills cells and PieceB.pendingPieces; setupLevel() depends on both.
		String levelLoad=GameConfig.currentLevelInfo.fileName;
		LevelXmlParser lxp = new LevelXmlParser(levelLoad);
		lxp.loadLevel();

		setupLevel();
	}

	/**
	 * Clamps (x, y) to the computed bounds and stores it as boardPosition. From that it derives
	 * the scaled grid origin, the hint label positions and every lattice point. It then moves all
	 * pieces and checks for completion; forcePositionUpdate is passed on to PieceB.moveAll.
	 */
	public final void setBoardPosition(float x, float y, boolean forcePositionUpdate)
	{
		if( x < minBoardX )
		{
			x = minBoardX;
		}
		else if( x > maxBoardX )
		{
			x = maxBoardX;
		}

		if( y < minBoardY )
		{
			y = minBoardY;
		}
		else if( y > maxBoardY )
		{
			y = maxBoardY;
		}

		// Offset between the new position and cursorNode's B() values, read before boardPosition
		// is handed to cursorNode; PieceB.moveAll receives it.
		touchOffsetX = x - cursorNode.B().a;
		touchOffsetY = y - cursorNode.B().b;

		boardPosition.b(x, y);

		scaledCellSize = cellSize * scale;
		cursorNode.d(boardPosition);

		halfCellSize = scaledCellSize / 2;

		scaledGridOffset = (gridOffset * scale);

		originX = boardPosition.a + scaledGridOffset;

		originY = boardPosition.b + scaledGridOffset;

		boardMaxX = (cursorNode.B().a + (levelWidth * cellSize * scale)+ scaledGridOffset);

		boardMaxY = (cursorNode.B().b + (levelHeight * cellSize * scale)+ (scaledGridOffset));

		org.cocos2d.j.c nodePos = cursorNode.B();

		// Labels are repositioned only while unsolved and sharing is enabled. Fixed cells step
		// along the bottom edge by index times scaledCellSize; the others step up the left edge.
		if(!solved && GameConfig.shareEnabled)
		{
			hintBaseX = nodePos.a;
			hintBaseY = nodePos.b;
			hintHalfSize = (scaledCellSize / 2) + gridOffset * scale;

			hintBottomY = hintBaseY - hintHalfSize;
			hintLeftX = hintBaseX - hintHalfSize;
			hintBaseY = hintBaseY + hintHalfSize;
			hintBaseX = hintBaseX + hintHalfSize;

			for( Cell curCell : (ArrayList<Cell>)hintLabels )
			{
				if(curCell.fixed)
				{
					hintPosition.b( hintBaseX + (curCell.index * scaledCellSize), hintBottomY);
				}
				else
				{
					hintPosition.b( hintLeftX, hintBaseY + (curCell.index * scaledCellSize) );
				}

				if( curCell.sprite != null ) {
					curCell.sprite.d( hintPosition );
				}
			}
		}

		// vertexY starts one cell below originY and is increased before each use, so point[x][y]
		// gets (originX + x * s, originY + y * s). Example: s 20 and origin (100, 50) give
		// point[2][3] the values (140, 110).
		vertexX = originX;
		rowStartY = originY - scaledCellSize;

		vertexY = rowStartY;

		for(int x1 = 0; x1 < levelWidth + 1; x1++)
		{
			for(int y1 = 0; y1 < levelHeight + 1; y1++)
			{
				vertexY += scaledCellSize;

				cells[x1][y1].point.b(vertexX, vertexY);
			}
			vertexY = rowStartY;
			vertexX += scaledCellSize;
		}

		// Centre of the lattice shifted by half a cell, passed to boardNode, whose scale is set
		// just under the real scale.
		gridCenter.b(originX + halfCellSize + ((boardMaxX - originX)/2), originY + halfCellSize-1 + ((boardMaxY - originY)/2));

		boardNode.d(gridCenter);
		boardNode.f(scale*0.99f);

		// Pieces move before checkComplete() so completion is judged on their new positions.
		PieceB.moveAll(touchOffsetX, touchOffsetY, forcePositionUpdate);

		checkComplete();
	}

	/**
	 * Shrinks cellSize so that width plus 2 cells fits in 512 pixels. Example: width 10 gives 512
	 * / 12 = 42.67, so cellSize 50 becomes 42.
	 */
	public final void setLevelWidth(int width)
	{
		levelWidth = width;

		if(!sizeFixed)
		{
			if( 512.0 / (float)(levelWidth + 2) < cellSize) {
			cellSize = (int)(512f / (levelWidth + 2));
			}
		}
	}

	/**
	 * Draws the grid lines only when borderBuffer exists, dimmed and translucent while the piece
	 * picker is open. Texturing and the color and texture-coordinate arrays are switched off for
	 * the untextured lines and switched back on afterwards.
	 */
	public final void drawBorder( javax.microedition.khronos.opengles.GL10 gl )
	{
		if(borderBuffer != null)
		{
			gl.glEnable(GL10.GL_LINE_SMOOTH);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

			if(HelloWorld.piecePickerOpen)
				gl.glColor4f(0.125f, 0.125f, 0.125f, 0.294117f);
			else
				gl.glColor4f(0.333f, 0.333f, 0.333f, 1.0f);

			gl.glLineWidth( 1 );

			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, borderBuffer);
			// Vertex count is the point count; GL_LINES joins them in pairs, so 40 points draw 20
			// segments.
			gl.glDrawArrays(GL10.GL_LINES, 0, borderPoints.length);

			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
	}

	/**
	 * Rebuilds piece ownership for a region, then re-marks the hint label of each x and y line in
	 * that region. With no held piece or fullUpdate set, the region is the whole level.
	 */
	public final void updateHints(boolean fullUpdate)
	{
		needsRedraw = false;
		pendingHints = false;

		PieceB tmpPiece = HelloWorld.getTouchState().heldPiece;

		if( tmpPiece == null ) fullUpdate = true;

		int startX = 0;
		int startY = 0;
		int endX = levelWidth;
		int endY = levelHeight;

		// Starts from the held piece's footprint and widens it toward the touch state's
		// screenPosition, so both the old and new spots get recomputed.
		if( !fullUpdate ) {
			startX = tmpPiece.col;
			startY = tmpPiece.row;

			endX = tmpPiece.col + tmpPiece.shapeWidth;
			endY = tmpPiece.row + tmpPiece.shapeHeight;

			// When the piece has not moved, the region becomes a square of the larger shape
			// dimension.
			if(tmpPiece.col == HelloWorld.getTouchState().screenPosition.a && tmpPiece.row == HelloWorld.getTouchState().screenPosition.b) {
				if(tmpPiece.shapeWidth > tmpPiece.shapeHeight) {
					endX = tmpPiece.col + tmpPiece.shapeWidth;
					endY = tmpPiece.row + tmpPiece.shapeWidth;
				} else {
					endX = tmpPiece.col + tmpPiece.shapeHeight;
					endY = tmpPiece.row + tmpPiece.shapeHeight;
				}
			} else {
				
				if( HelloWorld.getTouchState().screenPosition.a < startX ) {
					startX = (int)HelloWorld.getTouchState().screenPosition.a;
				}
				else {
					endX = (int)HelloWorld.getTouchState().screenPosition.a + tmpPiece.shapeWidth;
				}

				if( HelloWorld.getTouchState().screenPosition.b < startY ) {
					startY = (int)HelloWorld.getTouchState().screenPosition.b;
				}
				else {
					endY = (int)HelloWorld.getTouchState().screenPosition.b + tmpPiece.shapeHeight;
				}
			}
		}

		// Widens the region by one row toward y = 0 before clamping to the level.
		startY -= 1;

		if( startX < 0 )
			startX = 0;
		if( startY < 0 )
			startY = 0;

		if( endX > levelWidth )
			endX = levelWidth;
		if( endY > levelHeight )
			endY = levelHeight;

		// A partial update with an empty region returns without touching any label.
		if( !fullUpdate && !(startX <= endX && startY <= endY && endX >= 0 && endY >= 0) )
			return;

		// Sets each cell's pieceId to the first piece that fills it, or -1 when none does;
		// inactive cells keep -1.
		for(int x = startX; x < endX; x++) {
			for(int y = startY; y < endY; y++) {
				cells[x][y].pieceId = -1;

				if( cells[x][y].active == false )
					continue;
				
				for( int i = 0; i < PieceB.pieces.length; i++ ) {
					tmpPiece = PieceB.pieces[i];

					if( tmpPiece.isCellFilled(x, y) ) {
						cells[x][y].pieceId = tmpPiece.pieceId;

						break;
					}
				}
			}
		}
		int seenId;
		boolean isValid;
		boolean alreadyUsed;

		// For each x in the region, scans all y: the line is valid only if every active cell is
		// covered, and tempValues collects the distinct piece ids.
		for(int x = startX; x < endX; x++)
		{
			// Row Hint Check
			tempValues.clear();
			isValid = true;

			for(int y = 0; y < levelHeight; y++)
			{
				if( cells[x][y].active == false )
					continue;

				if( cells[x][y].pieceId < 0 ) {
					// empty cell, the row isn't complete
					isValid = false;
				}

				alreadyUsed = false;

				for (Iterator iterator = tempValues.iterator(); iterator.hasNext();)
				{
					seenId = (Integer)iterator.next();

					if( cells[x][y].pieceId >= 0 && seenId == cells[x][y].pieceId)
					{
						alreadyUsed = true;
					} else if( cells[x][y].pieceId < 0) {
						isValid = false;
					}
				}

				if(cells[x][y].pieceId >= 0) {
					if(alreadyUsed == false)
						tempValues.add( cells[x][y].pieceId );
				}
				
			} // end row loop

				// Not full with at least the hinted number of pieces: deselect. Not full
				// otherwise: reset. Full: select on an exact match and deselect on a mismatch. A
				// zero hint leaves a full line's label unchanged.
				if( isValid == false ) {
					if((Integer)rowHintCounts.get(x) > 0 && tempValues.size() >= (Integer)rowHintCounts.get(x)) {
						// row not yet complete but already has too many pieces
						((Cell)hintLabels.get(startX)).deselect();
					}
					else {
						// row not yet complete, no error so far
						((Cell)hintLabels.get(startX)).reset();
					}
				}
				else {
					if((Integer)rowHintCounts.get(x) > 0 ) {
						if(tempValues.size() == (Integer)rowHintCounts.get(x))
							// row is correct
							((Cell)hintLabels.get(startX)).select();
						else
							// row is full but the piece count is wrong
							((Cell)hintLabels.get(startX)).deselect();
					}
				}
				// startX is increased together with x, so it equals x whenever it is used as a
				// label index above.
				startX ++;
		} // end x row loop

		// Same check for each y line across all x, with startY tracking y.
		for(int y = startY; y < endY; y++) {
			if( tempValues != null )
				tempValues.clear();

			// Column Hint Check
			isValid = true;

			for(int x = 0; x < levelWidth; x++) {
				if( cells[x][y].active == false )
					continue;
				
				if( cells[x][y].pieceId < 0 ) {
					// empty cell, the column isn't complete
					isValid = false;
				}

				alreadyUsed = false;

				for (Iterator iterator = tempValues.iterator(); iterator.hasNext();)
				{
					seenId = (Integer)iterator.next();

					if( cells[x][y].pieceId >= 0 && seenId == cells[x][y].pieceId)
					{
						alreadyUsed = true;
					} else if( cells[x][y].pieceId < 0) {
						isValid = false;
					}
				}

				// count each placed piece only once
				if(cells[x][y].pieceId >= 0) {
					if(alreadyUsed == false)
						tempValues.add( cells[x][y].pieceId );
				}
			} // end column loop

				// The label index is columnHintOffset plus startY; the selection rules are the
				// same as for the x lines.
				if( isValid == false ) {
					if(tempValues.size() >= (Integer)columnHintCounts.get(y) && (Integer)columnHintCounts.get(y) > 0) {
						// color "too many" error on label
						((Cell)hintLabels.get(columnHintOffset + startY)).deselect();
					}
					else {
						// column not yet complete, no error so far
						((Cell)hintLabels.get(columnHintOffset + startY)).reset();
					}
				}
				else {
					if((Integer)columnHintCounts.get(y) > 0 ) {
						if(tempValues.size() == (Integer)columnHintCounts.get(y))
							// column is correct
							((Cell)hintLabels.get(columnHintOffset + startY)).select();
						else {
								((Cell)hintLabels.get(columnHintOffset + startY)).deselect();
						}
					}
				}
				startY ++;
		} // end full grid sweep
	}

	/**
	 * Copies the current values of the shared point objects back into the border and line buffers.
	 * Both must exist, so setupLevel() has to have built them first.
	 */
	public final void refreshBuffers()
	{
		borderBuffer.position(0);

		for( int i = 0; i < borderPoints.length; i++ )
		{
			borderBuffer.put( borderPoints[i].a );
			borderBuffer.put( borderPoints[i].b );
		}
		borderBuffer.position(0);


		lineBuffer.position(0);
		for( int i = 0; i < linePoints.length; i++ )
		{
			lineBuffer.put( linePoints[i].a );
			lineBuffer.put( linePoints[i].b );
		}
		lineBuffer.position(0);
	}

	/**
	 * Zooms about the screen centre: positions at the touch point with the new scale, then shifts
	 * by the difference between the centre offset rescaled from pinchStartScale and the original
	 * offset.
	 */
	public final void setScaleAndCenter(float scale)
	{
		if(scale != this.scale)
		{
			setScale(scale);

			setBoardPosition( HelloWorld.getTouchState().currentPosition.a, HelloWorld.getTouchState().currentPosition.b, true );

			centerOffsetX = ((GameConfig.screenHeight - marginSize) / 2) - HelloWorld.getTouchState().currentPosition.a;
			targetOffsetX = this.scale * (centerOffsetX / HelloWorld.getTouchState().pinchStartScale);
			centerOffsetY = ((GameConfig.screenWidth - marginSize) / 2) - HelloWorld.getTouchState().currentPosition.b;
			targetOffsetY = this.scale * (centerOffsetY / HelloWorld.getTouchState().pinchStartScale);

			deltaOffsetX = targetOffsetX - centerOffsetX;
			deltaOffsetY = targetOffsetY - centerOffsetY;

			setBoardPosition(cursorNode.B().a - deltaOffsetX, cursorNode.B().b - deltaOffsetY, true);
		}
	}

	/**
	 * Same 512-pixel fit as setLevelWidth(), then cellSize is reduced by 2 more. Example: height 8
	 * gives 51.2, which leaves 42, and the reduction makes it 40.
	 */
	public final void setLevelHeight(int height)
	{
		levelHeight = height;

		if(!sizeFixed)
		{
			if( 512.0 / (float)(levelHeight + 2) < cellSize) {
				cellSize = (int)(512f / (levelHeight + 2));
			}

			cellSize = cellSize - 2;
		}

		// Each of these sizes is moved off by one, so a cell size of 32 becomes 31.
		if( cellSize == 4 ) cellSize = 5;
		else if( cellSize == 8 ) cellSize = 7;
		else if( cellSize == 16 ) cellSize = 15;
		else if( cellSize == 32 ) cellSize = 31;
		else if( cellSize == 64 ) cellSize = 63;
	}

	public final ArrayList getHintLabels()
	{
		return hintLabels;
	}

	/**
	 * Scale grows by byValue / (cellSize * 20) from the pinch's starting scale. Example: cellSize
	 * 40 and byValue 400 add 0.5. The same centre-keeping shift as setScaleAndCenter follows.
	 */
	public final void zoomBy(float byValue)
	{
		float newScale = HelloWorld.getTouchState().pinchStartScale + byValue / (cellSize * 20);

		if(newScale != scale)
		{
			setScale(newScale);

			setBoardPosition( HelloWorld.getTouchState().currentPosition.a, HelloWorld.getTouchState().currentPosition.b, true );

			centerOffsetX = ((GameConfig.screenHeight - marginSize) / 2) - HelloWorld.getTouchState().currentPosition.a;
			targetOffsetX = scale * (centerOffsetX / HelloWorld.getTouchState().pinchStartScale);
			centerOffsetY = ((GameConfig.screenWidth - marginSize) / 2) - HelloWorld.getTouchState().currentPosition.b;
			targetOffsetY = scale * (centerOffsetY / HelloWorld.getTouchState().pinchStartScale);

			deltaOffsetX = targetOffsetX - centerOffsetX;
			deltaOffsetY = targetOffsetY - centerOffsetY;

			setBoardPosition(cursorNode.B().a - deltaOffsetX, cursorNode.B().b - deltaOffsetY, true);
		}
	}

	public final void setOpacity(int targetOpacity)
	{
		opacity = targetOpacity;
	}

	/**
	 * Returns cursorNode, the node that setBoardPosition() positions, rather than boardNode.
	 */
	public final org.cocos2d.nodes.e getBoardNode()
	{
		return cursorNode;
	}

	/**
	 * Clamps the requested scale, applies it to both nodes, rescales each label to one scaled cell
	 * relative to its A().b value, and recomputes the pan bounds.
	 */
	public final void setScale(float scaleAmount)
	{
		if(scaleAmount < minScale)
			scale = minScale;
		else if(scaleAmount > maxScale)
			scale = maxScale;
		else
			scale = scaleAmount;

		boardNode.f(scale);
		cursorNode.f(scale);
				
		if(!(hintLabels == null || hintLabels.size() < 1))
		{
			for( Cell curCell : (ArrayList<Cell>)hintLabels )
			{
				if(curCell.sprite == null) continue;

				float labelScale = (scale*cellSize) / curCell.sprite.A().b;
					curCell.sprite.f(labelScale);
			}
		}

			computeBounds();
	}

	public final int getCellSize()
	{
		return cellSize;
	}

	public final int getLevelWidth()
	{
		return levelWidth;
	}

	public final int getLevelHeight()
	{
		return levelHeight;
	}

	public final float getScaledCellSize()
	{
		return scaledCellSize;
	}

	public final float getOriginX()
	{
		return originX;
	}

	public final float getOriginY()
	{
		return originY;
	}

	public final float getScale()
	{
		return scale;
	}

	/**
	 * Marks the level solved only when there is more than one piece, every piece has a valid
	 * placement without overlap, and each piece's container returns a non-null E(). Once solved,
	 * later calls return at once.
	 */
	public final void checkComplete()
	{
		if(solved) return;
	
		// clear all per-cell check flags
		for( int x = 0; x < levelWidth; x++ ) {
			for( int y = 0; y < levelHeight; y++ ) {
				cells[x][y].checked = false;
			}
		}

		boolean isSolved = false;

		if(PieceB.pieces.length > 1)
		{
			if(PieceB.pieces.length > 1)
				isSolved = true;
			for(int i = 0; i < PieceB.pieces.length; i++) {
				PieceB curPiece = PieceB.pieces[i];

				if( curPiece.placementValid == false ) {
					isSolved = false;

					break;
				} else if( curPiece.overlapping ) {
					isSolved = false;

					break;
				}
			}
			// Each container's E() result gets b(container, 10) and every child shape gets a(255);
			// a null E() cancels the solve.
			if(isSolved)
			{
				for(int i = 0; i < PieceB.pieces.length; i++)
				{
					PieceB curPiece = PieceB.pieces[i];

					if(curPiece.container.E() != null)
						curPiece.container.E().b( curPiece.container, 10 );
					else
					{
						isSolved = false;

						break;
					}

					for(CCNode shape : (List<CCNode>)(curPiece.container.H()))
						((org.cocos2d.nodes.e)shape).a(255);
				}
			}
		}

		// updateHints(false) runs before solved is set, and then every piece refreshes its
		// validity.
		if(isSolved)
		{
			HelloWorld.currentLevel.updateHints(false);
			
			solved = true;
		
			for(int r = 0; r < PieceB.pieces.length; r++)
				PieceB.pieces[r].updateValidity();
		}
	}

	public final boolean isComplete()
	{
		return solved;
	}

	public final boolean isFrozen()
	{
		return frozen;
	}

	/**
	 * Returns every label, including those without a sprite, to its neutral state.
	 */
	public final void hideHints()
	{
		for(Cell curCell : (ArrayList<Cell>)hintLabels)
			curCell.reset();
	}

	/**
	 * Rebuilds the bitmap, textures and nodes through createGridBitmap(), then recreates all hint
	 * labels. Before the list is cleared, each old sprite with a non-null E() is passed to that
	 * result's a(sprite, true).
	 */
	public void reloadTextures()
	{
		createGridBitmap();
		cursorNode.b(cursorTexture);

		for( Cell curCell : (ArrayList<Cell>)hintLabels )
			if(curCell.sprite != null && curCell.sprite.E() != null)
				curCell.sprite.E().a(curCell.sprite, true );

		hintLabels.clear();

		columnHintOffset = 0;

		createHints();

		if( !GameConfig.hintGridShown )
			HelloWorld.currentScene.showNumHints();
	}
}
