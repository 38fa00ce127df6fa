/*
 * Lays out the puzzle pieces that are not placed (placementValid false, or overlapping) in a paged
 * grid of cells, animates them between those cells and their board targets, and turns a tap on a
 * cell into a held piece. layoutForCount sets the grid size, gives each listed piece a cell index
 * (variant), and records per-frame startPositions and targetPositions. animatePieces and
 * slidePieces then read those arrays to run actions. Static moveDuration and lastMoveTime are
 * shared with a(GL10), which keeps calling refreshBuffers while a move runs. The transitioning
 * flag blocks touches until setFinishedTransisition is called back.
 */
package com.lanratix.puzzlegrid;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.nodes.CCNode;

/**
 * The constructor is protected, so outside code builds the instance through create and reaches it
 * through getInstance.
 */
public class PiecePickerLayer extends org.cocos2d.d.b {

    /**
     * Creates a Piece Picker Layer
     */
    protected PiecePickerLayer() {
    }
    /**
     * While game is null, both a(GL10) and a(MotionEvent) skip their work; create is the only
     * shown place that sets it.
     */
    HelloWorld game;
    /**
     * Set to .333 by create and copied into moveDuration at the end of layoutForCount.
     */
    public static float defaultMoveDuration;
    /**
     * moveDuration and lastMoveTime are static, so every instance shares them; a lastMoveTime of 0
     * means no move is running.
     */
    public static float moveDuration;
    public static float lastMoveTime;
    /**
     * pageIndex stays between 0 and pageCount - 1, and after layout only the arrow taps in
     * a(MotionEvent) change it.
     */
    int pageCount, pageIndex;
    float cellWidth;
    float cellHeight;
    int rows, columns;
    org.cocos2d.nodes.e leftArrow;
    org.cocos2d.nodes.e rightArrow;
    boolean dragging;
    boolean busy;
    /**
     * Set by slidePieces and cleared by setFinishedTransisition; while it is true, a(MotionEvent)
     * returns false at once.
     */
    boolean transitioning;
    /**
     * Boxed copy of the array given to setPieceCounts, indexed by pieceId when pieces return home
     * in animatePieces.
     */
    ArrayList pieceCounts;

    public static PiecePickerLayer getInstance() {
        // Returns whatever create last stored in the static HelloWorld.piecePicker, so each create
        // call replaces the instance this returns.
        return HelloWorld.piecePicker;
    }

    /**
     * Creates a new Piece Picker Layer
     */
    public static void create(HelloWorld game) {
        PiecePickerLayer node = new PiecePickerLayer();
        node.transitioning = false;

        node.game = game;

        // Static, so every create resets the shared default for all later layouts.
        defaultMoveDuration = .333f;
        HelloWorld.piecePicker = node;

    }

    /**
     * Slides the listed pieces and the page controls by one screen width.
     */
    private void slidePieces(boolean reverse) {
        // Stays true until a queued setFinishedTransisition callback runs, which stops taps from
        // starting a second slide mid-way.
        transitioning = true;

        // Uses hudSpacingLarge for the slide; setFinishedTransisition makes the matching call with
        // hudSpacingSmall once the slide ends.
        org.cocos2d.nodes.c.h().a(1f / GameConfig.hudSpacingLarge);
        org.cocos2d.j.c vec;
        float duration = .375f;
        // reverse moves everything by +screenHeight on x and is used when pageIndex goes down;
        // forward moves by -screenHeight. The pieces use the same .375 as duration.
        if (reverse) {
            vec = org.cocos2d.j.c.c(GameConfig.screenHeight, 0);
        } else {
            vec = org.cocos2d.j.c.c(-GameConfig.screenHeight, 0);
        }

        for (PieceB piece : PieceB.pieces) {
            if (!piece.placementValid || piece.overlapping) {
                // Highlighted pieces are skipped, so neither their frames nor their stored
                // startPositions move.
                if (!piece.highlighted) {
                    int index = 0;
                    for (Object obj : piece.container.H()) {
                        org.cocos2d.nodes.e frame = (org.cocos2d.nodes.e) obj;

                        // Each frame gets its own callback; repeat calls are harmless because
                        // setFinishedTransisition only acts while transitioning is true.
                        CCCallFunc func = CCCallFunc.a(this, "setFinishedTransisition");
                        // startPositions is recomputed from vec, so a later animatePieces with
                        // returnHome aims at the frame's cell on the page now shown.
                        org.cocos2d.j.c startPt = org.cocos2d.j.c.b(vec, piece.startPositions[index]);
                        frame.a(org.cocos2d.actions.c.n.a(org.cocos2d.actions.c.j.a(.375f, vec), func));
                        piece.startPositions[index] = startPt;
                        index++;
                    }
                }
            }

        }

        Object obj;
        for (Iterator iterator = H().iterator(); iterator.hasNext(); ) {
            obj = iterator.next();
            CCNode control = (CCNode) obj;
            // Only children whose F() returns 1000 slide with the page. Any other child, such as
            // the arrows passed to a(..., 100), stays where it is.
            if (control.F() == 1000) {
                control.a(org.cocos2d.actions.c.j.a(duration, vec));
            }
        }

        // Lets a(GL10) keep refreshing buffers until duration has passed.
        lastMoveTime = HelloWorld.getElapsedTime();
        moveDuration = duration;
    }

    /**
     * Must run before animatePieces or a tap, because it fills the startPositions,
     * targetPositions, scale and pickerScaleRatio fields they read. It also sets the grid and page
     * fields that the touch code uses.
     */
    public final void layoutForCount(int numPieces) {
        this.busy = false;
        this.dragging = false;
        this.pageIndex = 0;

        // For example, 5 pieces give 2 rows by 3 columns, and 11 pieces give 3 rows with 11 / 3 =
        // 3 columns plus one for the remainder, so 4.
        if (numPieces <= 4) {
            this.rows = 2;
            this.columns = 2;
        } else if (numPieces <= 6) {
            this.rows = 2;
            this.columns = 3;
        } else if (numPieces <= 9) {
            this.rows = 3;
            this.columns = 3;
        } else {
            this.rows = 3;
            this.columns = numPieces / this.rows;
            if (numPieces % this.rows > 0) {
                this.columns++;
            }

        }
        // Above nine pieces, cells are sized for a 3 by 3 page whatever the column count, so the
        // extra columns fall past screenHeight on later pages.
        if (numPieces > 9) {
            this.cellWidth = GameConfig.screenHeight / 3.0F;
            this.cellHeight = GameConfig.screenWidth / 3.0F;
        } else {
            this.cellWidth = GameConfig.screenHeight / this.columns;
            this.cellHeight = GameConfig.screenWidth / this.rows;
        }

        // nine cells fit on one page
        this.pageCount = (numPieces / 9);

        // Rounds up: 11 pieces give 11 / 9 = 1 plus 1, so 2 pages. 0 pieces give 0 pages, and the
        // arrows are not built.
        if (numPieces % 9 != 0) {
            this.pageCount += 1;
        }

        this.pageIndex = 0;

        // Each call with more than one page builds new arrow sprites, 24 * scaleFactor above the
        // bottom, with the right one a cell in from the right edge. Only the right arrow is passed
        // to a(..., 100) here; the left one waits for the first page change.
        if (this.pageCount > 1) {
            this.rightArrow = org.cocos2d.nodes.e.a("arrow_right_h.png");
            this.rightArrow.d(org.cocos2d.j.c.c(GameConfig.screenHeight - this.cellWidth, 24 * GameConfig.scaleFactor));
            this.rightArrow.f(GameConfig.scaleFactor);

            a(this.rightArrow, 100);

            this.leftArrow = org.cocos2d.nodes.e.a("arrow_left_h.png");
            this.leftArrow.d(org.cocos2d.j.c.c(this.cellWidth, 24 * GameConfig.scaleFactor));
            this.leftArrow.f(GameConfig.scaleFactor);

        }

        // Clearing every variant to -1 first lets the loop below tell assigned pieces from
        // unassigned ones.
        for (PieceB piece : PieceB.pieces) {
            piece.variant = -1;
        }

        // assign each listed piece (or group of pieces) its own cell index
        int variant = 0;
        for (PieceB piece : PieceB.pieces) {
            if (piece.variant < 0) {
                if (!piece.placementValid || piece.overlapping) {
                    // A piece with groupId >= 0 shares a cell with its group parent, the piece
                    // whose pieceId equals that groupId. All listed children of that parent get
                    // the same variant.
                    if (piece.groupId >= 0) {
                        PieceB cplxPiece = null;
                        for (PieceB pieceB : PieceB.pieces) {
                            if (pieceB.pieceId == piece.groupId) {
                                cplxPiece = pieceB;
                                break;
                            }
                        }
                        // The parent already has a cell, so each listed child copies it and is
                        // marked not interchangeable with the parent.
                        if (cplxPiece.variant >= 0) {
                            for (PieceB pieceB : PieceB.pieces) {
                                if (!pieceB.placementValid || pieceB.overlapping) {
                                    if (cplxPiece.pieceId == pieceB.groupId) {
                                        pieceB.variant = cplxPiece.variant;
                                        PieceB.notInterchangeable(cplxPiece, pieceB, false);
                                        pieceB.updateValidity();
                                    }
                                }
                            }
                        } else {
                            // The parent takes the new variant only if it is itself listed, but
                            // its listed children take it either way. The counter then advances
                            // once for the whole group.
                            if (!cplxPiece.placementValid || cplxPiece.overlapping) {
                                cplxPiece.variant = variant;
                            }

                            for (PieceB pieceB : PieceB.pieces) {
                                if (!pieceB.placementValid || pieceB.overlapping) {
                                    if (cplxPiece.pieceId == pieceB.groupId) {
                                        pieceB.variant = variant;
                                        PieceB.notInterchangeable(cplxPiece, pieceB, false);
                                        pieceB.updateValidity();
                                    }
                                }
                            }
                            variant++;
                        }
                    } else {
                        piece.variant = variant;
                        variant++;
                    }

                }
            }
            // Runs for every listed piece, including ones that were already assigned as group
            // members earlier.
            if (!piece.placementValid || piece.overlapping) {
                PieceB.bringToFront(piece);
            }
        }

        PiecePickerLayer.moveDuration = defaultMoveDuration;

        for (PieceB piece : PieceB.pieces) {
            if (!piece.placementValid || piece.overlapping) {
                float xFactor = 0;
                float yFactor = 0;
                // Rotations 0 and 2 keep the piece's cols along x; 1 and 3 swap rows and cols so
                // the footprint matches the turned shape.
                if (piece.rotation == 0 || piece.rotation == 2) {
                    xFactor = this.cellWidth / (piece.cols * HelloWorld.currentLevel.getCellSize());
                    yFactor = this.cellHeight / (piece.rows * HelloWorld.currentLevel.getCellSize());
                } else {
                    xFactor = this.cellWidth / (piece.rows * HelloWorld.currentLevel.getCellSize());
                    yFactor = this.cellHeight / (piece.cols * HelloWorld.currentLevel.getCellSize());
                }
                // Taking the smaller factor fits the whole piece in the cell. For example, a 200
                // by 150 cell with a 2-column, 3-row piece and cellSize 50 gives 2.0 and 1.0, so
                // scale 1.0.
                if (xFactor < yFactor) {
                    piece.scale = xFactor;
                } else {
                    piece.scale = yFactor;
                }

                // The scale is capped at boardScale; when it stays below that cap it is shrunk
                // to 80% to leave a margin inside the cell.
                if (piece.scale > piece.boardScale) {
                    piece.scale = piece.boardScale;
                } else {
                    piece.scale *= .8f;
                }

                // Cells fill column by column: with 3 rows, variant 4 lands in column 1, row 1.
                // pageIndex was zeroed above, so the page offset is 0 here; y sits 20 units above
                // the cell bottom.
                piece.startX = ((piece.variant / this.rows) * this.cellWidth) - (GameConfig.screenHeight * this.pageIndex);
                piece.startY = ((piece.variant % this.rows) * cellHeight) + 20;
                // Half the free space in the cell is added on each axis, which centres the scaled
                // piece in its cell.
                if (piece.rotation == 0 || piece.rotation == 2) {
                    piece.startX += ((cellWidth - (piece.cols * HelloWorld.currentLevel.getCellSize() * piece.scale)) / 2f);
                    piece.startY += ((cellHeight - (piece.rows * HelloWorld.currentLevel.getCellSize() * piece.scale)) / 2f);
                } else {
                    piece.startY += ((cellHeight - (piece.cols * HelloWorld.currentLevel.getCellSize() * piece.scale)) / 2f);
                    piece.startX += ((cellWidth - (piece.rows * HelloWorld.currentLevel.getCellSize() * piece.scale)) / 2f);
                }
            }
        }

        int frameCount;

        // updatePixelPosition runs for every piece, placed or not, before the frame offsets below
        // are measured against pixelX and pixelY.
        for (PieceB piece : PieceB.pieces) {
            piece.updatePixelPosition();
            if (!piece.placementValid || piece.overlapping) {

                frameCount = 0;
                float scaledBoxWidth = piece.scale * HelloWorld.currentLevel.getCellSize();
                for (Object obj : piece.container.H()) {
                    org.cocos2d.nodes.e frame = (org.cocos2d.nodes.e) obj;

                    // Gives each frame's offset from the piece origin in whole board cells, using
                    // the values returned by frame.B().
                    float xDiff = frame.B().a - piece.pixelX;
                    xDiff /= HelloWorld.currentLevel.getScaledCellSize();
                    float yDiff = frame.B().b - piece.pixelY;
                    yDiff /= HelloWorld.currentLevel.getScaledCellSize();
                    // The +.1 moves the rounding edge, so an offset of 0.45 cells counts as one
                    // cell. The offset then becomes picker spacing at this piece's scale, with y
                    // shifted down by one cell.
                    float x = piece.startX + (Math.round(xDiff + .1) * scaledBoxWidth);
                    float y = piece.startY + ((Math.round(yDiff + .1) - 1) * scaledBoxWidth);
                    piece.startPositions[frameCount] = org.cocos2d.j.c.a(x, y);
                    // Keeps the frame's current B() value as the destination that animatePieces
                    // uses when returnHome is false.
                    piece.targetPositions[frameCount] = frame.B();

                    frameCount++;
                }

                // pickerScaleRatio holds the ratio of picker scale to board scale; the return-home
                // scale action uses it.
                piece.pickerScaleRatio = piece.scale / piece.boardScale;
            }

        }

        moveDuration = defaultMoveDuration;

    }

    @Override
    public final void a(GL10 gl) {

        // Does nothing while paused. A lastMoveTime above 0.01 means a move started by slidePieces
        // or animatePieces may still be running.
        if (game != null && !game.paused) {

            if (pageCount > 0) {
                if (pageIndex > 0) {
                }

            }
            if (lastMoveTime > 0.01) {
                double elapsed = HelloWorld.getElapsedTime() - lastMoveTime;
                // Once more than moveDuration has passed, lastMoveTime drops to 0 and this block
                // stops running. Until then, each call refreshes the level buffers and moves the
                // pause time forward.
                if (elapsed > moveDuration) {
                    lastMoveTime = 0;
                } else {
                    HelloWorld.currentLevel.refreshBuffers();
                    HelloWorld.setPauseTime(HelloWorld.getElapsedTime());
                }
            }

        }
    }

    /**
     * Moves the frames of every listed, non-highlighted piece. returnHome sends them to
     * startPositions at pickerScaleRatio; otherwise they go to targetPositions at endScale. The
     * parameter shadows the static moveDuration and is stored into it at the end.
     */
    public final void animatePieces(boolean returnHome, boolean instantSnap, float moveDuration) {

        for (PieceB piece : PieceB.pieces) {

            // Reset for each piece, then taken from the piece's first frame, so all frames of a
            // piece scale to the same value.
            float endScale = 0;

            if (!piece.placementValid || piece.overlapping) {
                if (!piece.highlighted) {
                    int frameCount = 0;
                    for (Object obj : piece.container.H()) {
                        org.cocos2d.nodes.e frame = (org.cocos2d.nodes.e) obj;

                        // For example, with scaledCellSize 40, cellSize 50 and frame.y() 0.5,
                        // endScale is 40 / 25 = 1.6.
                        if (frameCount == 0) {
                            if (!returnHome) {
                                endScale = HelloWorld.currentLevel.getScaledCellSize() / (HelloWorld.currentLevel.getCellSize() * frame.y());

                            }
                        }

                        org.cocos2d.j.c target;
                        org.cocos2d.actions.c.l scaleAction;
                        // instantSnap skips every scaleAction below, and each frame only gets its
                        // move sequence.
                        if (instantSnap) {
                            endScale = 1;
                        }
                        if (returnHome) {

                            target = piece.startPositions[frameCount];
                            scaleAction = org.cocos2d.actions.c.l.a(moveDuration, (float) piece.pickerScaleRatio);
                        } else {
                            target = piece.targetPositions[frameCount];
                            scaleAction = org.cocos2d.actions.c.l.a(moveDuration, endScale);
                        }

                        org.cocos2d.actions.b.d moveAction;
                        if (returnHome) {
                            moveAction = org.cocos2d.actions.b.b.a(org.cocos2d.actions.c.k.b(moveDuration, target));
                        } else {
                            moveAction = org.cocos2d.actions.b.c.a(org.cocos2d.actions.c.k.b(moveDuration, target), 1.5f);
                        }

                        // The 0.1 delay in each sequence runs before finishFunc, so the
                        // transitioning flag clears a little after the move ends.
                        org.cocos2d.actions.c.b delay = org.cocos2d.actions.c.b.c(.1f);
                        // CCCallFunc finds the method by this string, so renaming
                        // setFinishedTransisition would break these callbacks.
                        CCCallFunc finishFunc = CCCallFunc.a(this, "setFinishedTransisition");

                        // the last frame of a piece going back to the grid snaps it into place
                        if (frame == piece.container.H().get(piece.container.H().size() - 1) && !returnHome) {

                            CCCallFunc validityFunc = CCCallFunc.a(piece, "updateValidity");

                            // Only the last frame gets the updateValidity callback, and it runs
                            // right after that frame's move, before the delay.
                            if (!instantSnap) {
                                frame.a(scaleAction);
                                frame.a(org.cocos2d.actions.c.n.a(moveAction, validityFunc, delay, finishFunc));
                            } else {
                                frame.a(org.cocos2d.actions.c.n.a(moveAction, validityFunc, delay, finishFunc));
                            }
                        } else {
                            if (!instantSnap) {
                                frame.a(scaleAction);
                                // On return home, only the first frame shows the copy count, and
                                // only when pieceCounts lists more than one copy of this pieceId.
                                if (frame == piece.container.H().get(0) && returnHome) {
                                    // Precondition: setPieceCounts must already have been called
                                    // with an entry for every listed pieceId.
                                    Integer count = (Integer) pieceCounts.get(piece.pieceId);
                                    if (count > 1) {
                                        frame.a(org.cocos2d.actions.c.n.a(moveAction, delay, finishFunc,
                                                org.cocos2d.actions.instant.b.a(piece, "displayCountForId", count)));
                                    } else {
                                        frame.a(org.cocos2d.actions.c.n.a(moveAction, delay, finishFunc));
                                    }
                                } else {
                                    frame.a(org.cocos2d.actions.c.n.a(moveAction, delay, finishFunc));
                                }
                            } else {
                                frame.a(org.cocos2d.actions.c.n.a(moveAction, delay, finishFunc));
                            }
                        }
                        frameCount++;

                    }
                }
            }

        }

        // Starts the window in which a(GL10) refreshes buffers, using the duration passed in.
        lastMoveTime = HelloWorld.getElapsedTime();
        PiecePickerLayer.moveDuration = moveDuration;
    }

    /**
     * Replaces the whole list on each call; entries stay in input order, so index i is the count
     * for pieceId i.
     */
    public final void setPieceCounts(int[] pieceCounts) {
        this.pieceCounts = new ArrayList();
        for (int i = 0; i < pieceCounts.length; i++) {
            this.pieceCounts.add(pieceCounts[i]);
        }
    }

    @Override
    public final boolean a(MotionEvent event) {

        // Touches are handled only while game is set and GameConfig.achievementsReady is false;
        // otherwise this returns false.
        if (game != null && !GameConfig.achievementsReady) {
            if (transitioning) {
                return false;
            }

            // A tap on the player button toggles the picker and takes priority over arrows and
            // cells.
            if (HelloWorld.isPiecePickerOpen()) {
                org.cocos2d.j.c point = org.cocos2d.j.c.c(event.getX(), event.getY());
                point = org.cocos2d.nodes.c.h().a(point);
                if (HelloWorld.hitsPlayerButton(point)) {
                    HelloWorld.togglePiecePicker();
                    return true;
                }
                if (pageCount > 1) {
                    // Each arrow is hit-tested only when a page exists in its direction. The arrow
                    // for the end page just reached is passed to a(..., false), and the opposite
                    // arrow to a(..., 100) unless its E() already returns this layer.
                    if (pageIndex > 0 && GameConfig.hitTestNode(leftArrow, point, 0.5f)) {
                        pageIndex--;
                        if (pageIndex == 0) {
                            a(leftArrow, false);

                        }
                        if (rightArrow != null) {
                            if (rightArrow.E() != this) {
                                a(rightArrow, 100);
                            }
                        }
                        slidePieces(true);

                        return true;
                    } else if (pageIndex < pageCount - 1 && GameConfig.hitTestNode(rightArrow, point, 0.5f)) {
                        pageIndex++;
                        if (pageIndex == pageCount - 1) {
                            a(rightArrow, false);
                        }
                        if (leftArrow != null) {
                            if (leftArrow.E() != this) {
                                a(leftArrow, 100);
                            }

                        }

                        slidePieces(false);
                        return true;
                    }
                }

                // find the grid cell under the touch
                org.cocos2d.j.c gridPos = org.cocos2d.j.c.c(-1.0F, -1.0F);

                // Cells do not overlap, so at most one matches. With cellWidth 160 and cellHeight
                // 240, a point at (350, 100) gives column 2, row 0; points with y at or below 0
                // never match.
                for (int row = 0; row < rows; row++) {
                    for (int col = 0; col < columns; col++) {
                        if (point.b > 0) {
                            if (point.a >= col * cellWidth && point.a < (col + 1) * cellWidth) {
                                if (point.b >= row * cellHeight && point.b < (row + 1) * cellHeight) {
                                    gridPos = org.cocos2d.j.c.c(col, row);
                                }

                            }
                        }
                    }
                }

                // A tap outside every cell still returns true, but no piece is picked.
                if (gridPos.a < 0) {
                    return true;
                }

                HelloWorld.getTouchState().releaseTime = (event.getEventTime());
                boolean validPiece = false;
                PieceB pickedPiece = null;

                // The first listed piece whose first frame falls inside the tapped cell is the one
                // chosen, and the break below stops the search there.
                for (PieceB pieceVal : PieceB.pieces) {
                    if (!pieceVal.placementValid || pieceVal.overlapping) {
                        CCNode frame = (CCNode) pieceVal.container.H().get(0);
                        org.cocos2d.j.c pos = frame.B();

                        validPiece = gridPos.a * cellWidth <= pos.a
                                && (gridPos.a + 1) * cellWidth > pos.a
                                && gridPos.b * cellHeight <= pos.b
                                && (gridPos.b + 1) * cellHeight > pos.b;

                        if (validPiece) {
                            int zVal = pieceVal.zOrder;
                            pieceVal.highlighted = true;

                            pickedPiece = pieceVal;

                            // with several copies, take the topmost related piece
                            boolean valid = PieceB.pieceCounts[pieceVal.pieceId] > 1;
                            // When copies exist, the pick moves to the related listed piece with
                            // the highest zOrder. Related means the same group, the group parent,
                            // or a child of this piece, and the highlight moves with the pick.
                            if (valid || (pieceVal.groupId >= 0 && PieceB.pieceCounts[pieceVal.groupId] > 1)) {
                                for (PieceB subPiece : PieceB.pieces) {
                                    if (!subPiece.placementValid || subPiece.overlapping) {
                                        valid = (pieceVal.groupId >= 0 && subPiece.groupId == pieceVal.groupId) || subPiece.pieceId == pieceVal.groupId || pieceVal.pieceId == subPiece.groupId;
                                        if (valid) {
                                            valid = subPiece.zOrder > zVal;
                                            if (valid) {
                                                pickedPiece.highlighted = false;
                                                zVal = subPiece.zOrder;
                                                subPiece.highlighted = true;
                                                pickedPiece = subPiece;
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                }

                int actionResult = 0;
                if (pickedPiece != null) {
                    pickedPiece.highlighted = true;
                    actionResult = 1;
                }

                if (actionResult != 0) {
                    for (Object obj : pickedPiece.container.H()) {
                        org.cocos2d.nodes.e sprite = (org.cocos2d.nodes.e) obj;
                        org.cocos2d.actions.a_2.a().a(sprite);
                    }

                    HelloWorld.getTouchState().offsetX = 0;
                    HelloWorld.getTouchState().offsetY = 0;
                    HelloWorld.getTouchState().firstPiece = (new PieceTrack(System.currentTimeMillis(), 0, point));
                    HelloWorld.getTouchState().targetPiece = null;
                    HelloWorld.getTouchState().hoverPiece = null;
                    HelloWorld.getTouchState().anchorPoint = point;

                    HelloWorld.getTouchState().isReleased = false;
                    HelloWorld.getTouchState().isMoving = true;
                    HelloWorld.getTouchState().isHolding = true;

                    HelloWorld.getTouchState().heldPiece = pickedPiece;

                    org.cocos2d.nodes.e frame = (org.cocos2d.nodes.e) pickedPiece.container.H().get(0);
                    // offsetX keeps the horizontal gap between the first frame and the finger, so
                    // the piece does not jump sideways when dragging starts.
                    HelloWorld.getTouchState().offsetX = frame.B().a - point.a;

                    HelloWorld.getTouchState().restPosition = org.cocos2d.j.c.c(point.a + HelloWorld.getTouchState().offsetX, point.b);

                    // touchDownPoint and currentPosition are read only after pickAt and
                    // updatePixelPosition have run on the picked piece.
                    pickedPiece.pickAt(point.a, point.b);
                    pickedPiece.updatePixelPosition();
                    HelloWorld.getTouchState().touchDownPoint = org.cocos2d.j.c.c(pickedPiece.col, pickedPiece.row);
                    HelloWorld.getTouchState().currentPosition = org.cocos2d.j.c.c(pickedPiece.pixelX, pickedPiece.pixelY);

                    HelloWorld.getTouchState().restPosition = org.cocos2d.j.c.c(-10000.0F, -10000.0F);

                    HelloWorld.getTouchState().startPosition = point;

                    // Brings the held piece to the front, then calls b(container, zOrder) with the
                    // new zOrder before the tint is applied.
                    PieceB.bringToFront(HelloWorld.getTouchState().heldPiece);

                    b(HelloWorld.getTouchState().heldPiece.container, HelloWorld.getTouchState().heldPiece.zOrder);
                    HelloWorld.getTouchState().heldPiece.applyTintFromFirst();
                    HelloWorld.getTouchState().isLocked = false;
                    // Toggling here, as the player button does, ends the pick once the touch state
                    // has been set up for the held piece.
                    HelloWorld.togglePiecePicker();
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Clears the same three fields that layoutForCount clears first, but keeps the grid size and
     * piece positions.
     */
    public final void reset() {
        this.busy = false;
        this.dragging = false;
        this.pageIndex = 0;
    }

    @Override
    public final boolean b(MotionEvent event) {

        if (game != null && !GameConfig.achievementsReady && !transitioning) {
        }
        return true;
    }

    public final void clearLayer() {
        // Arrows exist only after a layout with more than one page. Each one is passed to a(...,
        // true) only while its E() returns this layer.
        if (pageCount > 1) {
            if (this.rightArrow.E() == this) {
                a(rightArrow, true);
            }
            if (this.leftArrow.E() == this) {
                a(leftArrow, true);
            }
        }
        // Walks H() from the last index down to 0, so the loop still works if each a(node, true)
        // call shortens that list.
        for (int i = H().size() - 1; i >= 0; i--) {
            CCNode node = (CCNode) H().get(i);
            a(node, true);
        }
    }

    @Override
    public final boolean c(MotionEvent event) {

        if (game != null && !GameConfig.achievementsReady && !transitioning && HelloWorld.isPiecePickerOpen()) {
        }
        return true;
    }

    /**
     * A container whose E() returns this layer is first passed to a(..., true) and then to
     * currentScene.a. Every container, moved or not, is then passed to currentScene.b with its
     * zOrder.
     */
    public final void attachPieces() {
        for (PieceB piece : PieceB.pieces) {
            if (piece.container.E() == this) {
                a(piece.container, true);
                HelloWorld.currentScene.a(piece.container, piece.zOrder);
            }
            HelloWorld.currentScene.b(piece.container, piece.zOrder);
        }
    }

    @Override
    public final void h() {
        super.h();
        this.ap = false;
        v();
    }

    /**
     * The spacing call runs only on the first callback after a slide or animation; later callbacks
     * find transitioning already false.
     */
    public void setFinishedTransisition() {
        if (transitioning) {
            org.cocos2d.nodes.c.h().a(1.0 / GameConfig.hudSpacingSmall);
        }
        transitioning = false;
    }
}
