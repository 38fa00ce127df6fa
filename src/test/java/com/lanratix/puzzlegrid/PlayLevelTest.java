package com.lanratix.puzzlegrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.cocos2d.j.c;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the shipped levels by touch: dragging pieces (and the hint numbers' colours), rotating,
 * panning and zooming the board, the double tap that lays loose pieces out, and the piece picker.
 * Positions to aim at are read from the scene: the pieces' cell sprites, the board's origin and cell
 * size.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest {
    /** A dragged piece rides one block (screen height / 8) above the finger, away from the bottom. */
    static final float LIFT = 320 / 8f;
    /**
     * Colours are packed as 0xRRGGBB, the form hintColours returns.
     */
    static final int WHITE = 0xffffff, GREEN = 0x00ff00, RED = 0xff0000;

    GameDriver game;

    @After
    public void leave() {
        game.controller.pause().stop().destroy();
    }

    /** From the title: Play, the pack tile in the first row at x, then the level button at (x, y). */
    static GameDriver startLevel(float packX, float levelX, float levelY) {
        // Each screen gets 1 s, and the level gets 3 s to load.
        return GameDriver.launch().tap(240, 210).idle(1000).tap(packX, 270).idle(1000).tap(levelX, levelY).idle(3000);
    }

    static PieceB piece(int id) {
        // Pieces are found by pieceId, not by their place in the array.
        for (PieceB piece : PieceB.pieces) {
            if (piece.pieceId == id) {
                return piece;
            }
        }
        throw new AssertionError("no piece " + id);
    }

    static List<c> blocks(PieceB piece) {
        List<c> at = new ArrayList<c>();
        for (Object block : piece.container.H()) {
            // Child order is kept, so index 0 is always the cell dragPiece holds.
            at.add(((org.cocos2d.nodes.CCNode) block).B());
        }
        return at;
    }

    /** Holds the piece by its first cell and lets go with it over the board cell (col, row). */
    static void dragPiece(GameDriver game, PieceB piece, int col, int row) {
        Level level = HelloWorld.currentLevel;
        c from = blocks(piece).get(0);
        // x moves from the held cell by whole cells. Going from col 3 to col 1 with 40-pixel cells
        // shifts it by -80.
        float x = from.a + (col - piece.col) * level.getScaledCellSize();
        // y is absolute: row 0 lies on the board's origin, and each row adds a cell.
        float y = level.getOriginY() + row * level.getScaledCellSize();
        // Within a fifth of the screen from the bottom the lift shrinks: there it is -20 + 60 y / 64.
        y = y - LIFT >= 64 ? y - LIFT : (y + 20) * 64 / 124;
        // The piece is held 200 ms before moving, and four moves to the same point give the game
        // several updates there.
        game.down(from.a, from.b).idle(200);
        for (int k = 0; k < 4; k++) {
            game.move(x, y).idle(100);
        }
        game.up(x, y).idle(200);
    }

    static void assertMovedBy(List<c> before, PieceB piece, float dx, float dy) {
        List<c> after = blocks(piece);
        for (int k = 0; k < before.size(); k++) {
            // Half a pixel of slack absorbs float rounding in positions.
            assertEquals(before.get(k).a + dx, after.get(k).a, 0.5f);
            assertEquals(before.get(k).b + dy, after.get(k).b, 0.5f);
        }
    }

    /** The colours of the hint numbers: the columns' (along the bottom), then the rows'. */
    static List<Integer> hintColours() {
        List<Integer> colours = new ArrayList<Integer>();
        for (Object hint : HelloWorld.currentLevel.getHintLabels()) {
            org.cocos2d.j.h colour = ((Cell) hint).sprite.t();
            // The three channel fields are shifted into one int so they compare with the constants
            // above.
            colours.add(colour.j << 16 | colour.k << 8 | colour.l);
        }
        return colours;
    }

    /** The cells a piece shows, in cells from its lowest, leftmost one. */
    static TreeSet<String> shape(PieceB piece) {
        float size = HelloWorld.currentLevel.getScaledCellSize();
        List<c> at = blocks(piece);
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
        for (c p : at) {
            minX = Math.min(minX, p.a);
            minY = Math.min(minY, p.b);
        }
        TreeSet<String> cells = new TreeSet<String>();
        for (c p : at) {
            // Offsets are rounded to whole cells. With 40-pixel cells, x 180 against a minimum of
            // 100 gives column 2.
            cells.add(Math.round((p.a - minX) / size) + "," + Math.round((p.b - minY) / size));
        }
        return cells;
    }

    static TreeSet<String> quarterTurn(TreeSet<String> cells, int width) {
        TreeSet<String> turned = new TreeSet<String>();
        for (String cell : cells) {
            String[] xy = cell.split(",");
            // A cell (x, y) goes to (y, width − 1 − x). With width 3, (0, 0) becomes (0, 2) and
            // (2, 1) becomes (1, 0).
            turned.add(xy[1] + "," + (width - 1 - Integer.parseInt(xy[0])));
        }
        return turned;
    }

    @Test
    public void draggingMovesThePieceCellByCellAndColoursTheHints() {
        game = startLevel(50, 75, 265); // Easy (no rotate), E01
        PieceB piece = piece(0);
        float size = HelloWorld.currentLevel.getScaledCellSize();
        // E01 has five hint numbers, all white before any piece is on the grid.
        assertEquals(Arrays.asList(WHITE, WHITE, WHITE, WHITE, WHITE), hintColours());

        List<c> before = blocks(piece);
        int col = piece.col, row = piece.row; // laid out below the grid
        game.tap(before.get(0).a, before.get(0).b).idle(500);
        assertMovedBy(before, piece, 0, 0); // no turning in this pack, and no tip about it
        assertFalse(GameDriver.labels().contains("Tap piece to rotate"));

        dragPiece(game, piece, 1, 0);
        // The column and row saved before the drag turn the cell offset into pixels.
        assertMovedBy(before, piece, (1 - col) * size, (0 - row) * size);
        // Column 1 is full of one piece where 2 are wanted, column 2 has its one piece and a gap.
        assertEquals(Arrays.asList(WHITE, RED, RED, WHITE, WHITE), hintColours());

        dragPiece(game, piece, 0, 0);
        assertMovedBy(before, piece, (0 - col) * size, (0 - row) * size);
        assertEquals(Arrays.asList(GREEN, WHITE, WHITE, WHITE, WHITE), hintColours());
    }

    @Test
    public void aQuickTapTurnsAHeldPieceAQuarterInARotatingPack() {
        game = startLevel(149, 75, 265); // Medium, M01
        assertTrue(GameDriver.labels().contains("Tap piece to rotate"));
        PieceB piece = piece(0);
        int rotation = piece.rotation;
        TreeSet<String> shape = shape(piece);
        int width = piece.shapeWidth;

        c first = blocks(piece).get(0);
        game.tap(first.a, first.b).idle(500);

        // The rotation wraps from 3 back to 0.
        assertEquals((rotation + 1) % 4, piece.rotation);
        assertEquals(quarterTurn(shape, width), shape(piece));
    }

    @Test
    public void draggingTheEmptyBoardPansItAndTwoFingersZoomIt() {
        game = startLevel(149, 75, 265); // M01: the pieces lie left of the grid and along it
        Level level = HelloWorld.currentLevel;
        c board = level.getBoardNode().B();
        List<c> before = blocks(piece(0));

        float dy = board.b + 30 <= level.maxBoardY ? 30 : -30; // up if the board may go there
        // The drag starts on empty board, so the board moves by -40 in x rather than any piece
        // moving.
        game.drag(440, 160, 400, 160 + dy, 5);
        assertEquals(board.a - 40, level.getBoardNode().B().a, 0.5f);
        assertEquals(board.b + dy, level.getBoardNode().B().b, 0.5f);
        assertMovedBy(before, piece(0), -40, dy);

        float scale = level.getScale(), size = level.getScaledCellSize();
        game.down(440, 100).idle(100);
        // The fingers start 120 apart and end 200 apart, which zooms in.
        game.touch2(MotionEvent.ACTION_POINTER_DOWN, 440, 100, 440, 220).idle(100);
        for (int k = 1; k <= 4; k++) {
            game.touch2(MotionEvent.ACTION_MOVE, 440, 100 - 10 * k, 440, 220 + 10 * k).idle(100);
        }
        game.touch2(MotionEvent.ACTION_POINTER_UP, 440, 60, 440, 260).idle(100);
        // The second finger lifts first, then the first finger ends the gesture.
        game.up(440, 60).idle(500);
        assertTrue(level.getScale() > scale + 0.05f);
        assertTrue(level.getScaledCellSize() > size);
        for (c block : blocks(piece(0))) { // the pieces stay on the grid's cells at the new size
            // A block counts as on the grid when its offset from the origin is a whole number of
            // cells plus a half. y is tested one pixel higher.
            float x = (block.a - level.getOriginX()) / level.getScaledCellSize() - 0.5f;
            float y = (block.b + 1 - level.getOriginY()) / level.getScaledCellSize() - 0.5f;
            assertEquals(Math.round(x), x, 0.01f);
            assertEquals(Math.round(y), y, 0.01f);
        }
    }

    @Test
    public void aDoubleTapFarFromThePiecesLaysLoosePiecesOutAgain() {
        game = startLevel(50, 75, 265);
        PieceB piece = piece(0);
        List<c> laidOut = blocks(piece);
        // At column 2 the piece is only half on the grid, so its placement is invalid.
        dragPiece(game, piece, 2, 0); // half of it off the grid
        assertFalse(piece.placementValid);
        List<c> loose = blocks(piece);

        // The second down comes 500 ms after the first, close enough to count as a double tap.
        // After the first tap alone the piece must not have moved.
        game.tap(440, 200).idle(300);
        assertMovedBy(loose, piece, 0, 0);
        game.tap(440, 200).idle(1000);
        assertMovedBy(laidOut, piece, 0, 0);
    }

    @Test
    public void thePickerShowsLoosePiecesAndHandsTheChosenOneOnAsADrag() {
        game = startLevel(50, 75, 265);
        game.tap(432, 26).idle(1000); // the piece-picker button
        // Two kinds: a 2 x 2 grid of screen quarters, the first kind bottom left, the next above it.
        for (PieceB piece : PieceB.pieces) {
            assertTrue(piece.container.E() instanceof PiecePickerLayer);
            for (c block : blocks(piece)) {
                // For variant 1 the band is y 160 up to but not including 320. Every kind stays in
                // the left half.
                assertTrue(block.a + "," + block.b + " is out of its picker cell", block.a < 240
                        && block.b >= 160 * piece.variant && block.b < 160 * (piece.variant + 1));
            }
        }

        PieceB chosen = piece(1);
        c held = blocks(chosen).get(0);
        // Pressing a piece in the picker closes the picker and hands the piece to the game layer
        // before any move.
        game.down(held.a, held.b).idle(200);
        assertFalse(HelloWorld.piecePickerOpen);
        assertTrue(chosen.container.E() instanceof HelloWorld);
        Level level = HelloWorld.currentLevel;
        float x = level.getOriginX() + level.getScaledCellSize(), y = level.getOriginY() - LIFT;
        for (int k = 0; k < 4; k++) {
            game.move(x, y).idle(100);
        }
        game.up(x, y).idle(500);
        assertEquals(1, chosen.col);
        assertEquals(0, chosen.row);
        assertTrue(chosen.placementValid);
    }

    @Test
    public void thePickerShowsHowManyCopiesAKindHas() {
        game = startLevel(149, 185, 265); // M02: pieces 0 and 1 are the same
        game.tap(432, 26).idle(1000);
        // Exactly one "x2" label shows, since only pieces 0 and 1 share a kind.
        assertEquals(1, GameDriver.labels().stream().filter("x2"::equals).count());
        assertEquals(piece(0).variant, piece(1).variant);
        assertNotEquals(piece(0).variant, piece(2).variant);
    }
}
