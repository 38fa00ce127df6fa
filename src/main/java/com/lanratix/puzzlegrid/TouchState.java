/*
 * Holds touch and drag state for the board, and reset() writes its starting values. The
 * constructor sets nothing, so the position fields stay null until reset() runs. lastTapPoint
 * alone is created at construction, and reset() leaves it untouched, so it keeps its value across
 * resets.
 */
package com.lanratix.puzzlegrid;

public final class TouchState {
	boolean isLocked;
	boolean isHolding;
	org.cocos2d.j.c boardPosition;
	float dragStartValue;
	long lastTapTime;
	PieceTrack firstPiece;
	PieceTrack secondPiece;
	PieceTrack thirdPiece;
	float pinchStartScale;
	boolean isDragging;
	boolean isMoving;
	org.cocos2d.j.c anchorPoint;

	org.cocos2d.j.c lastPosition;

	org.cocos2d.j.c restPosition;
	org.cocos2d.j.c targetPosition;
	org.cocos2d.j.c currentPosition;
	org.cocos2d.j.c startPosition;
	boolean isReleased;
	long lastFrameTime;
	boolean isSwiping;
	long releaseTime;
	float pinchStartDistance;
	PieceB targetPiece;
	PieceB heldPiece;
	PieceB hoverPiece;
	org.cocos2d.j.c touchDownPoint;
	long holdStartTime;
	float offsetX;
	float offsetY;
	org.cocos2d.j.c lastValidPosition;
	org.cocos2d.j.c screenPosition;
	long lastTouchTime;

	public TouchState() {
	}
	org.cocos2d.j.c lastTapPoint = new org.cocos2d.j.c();
	/**
	 * Unset markers use fixed sentinels: -11111 for dragStartValue and restPosition, -111 for the
	 * anchor, last and target positions, and -111111 for boardPosition; code testing for "unset"
	 * must compare against the same numbers.
	 */
	public final void reset() {
		this.dragStartValue = -11111.0F;
		this.isDragging = false;
		this.isSwiping = false;
		this.isMoving = false;
		this.restPosition = org.cocos2d.j.c.c(-11111.0F, -11111.0F);
		this.firstPiece = null;
		this.secondPiece = null;
		this.thirdPiece = null;
		this.anchorPoint = org.cocos2d.j.c.c(-111.0F, -111.0F);
		this.lastPosition = org.cocos2d.j.c.c(-111.0F, -111.0F);
		this.targetPosition = org.cocos2d.j.c.c(-111.0F, -111.0F);
		this.currentPosition = org.cocos2d.j.c.c(0.0F, 0.0F);
		this.pinchStartScale = 0.0F;
		this.heldPiece = null;
		this.targetPiece = null;
		this.hoverPiece = null;
		this.pinchStartDistance = 0.0F;
		this.isHolding = false;
		// The time fields take the clock at reset, so intervals measured from them start here.
		this.lastFrameTime = System.currentTimeMillis();
		this.holdStartTime = System.currentTimeMillis();
		this.releaseTime = System.currentTimeMillis();
		this.offsetX = 0.0F;
		this.offsetY = 0.0F;
		this.isLocked = false;
		// lastValidPosition becomes null rather than a sentinel point.
		this.lastValidPosition = null;
		this.screenPosition = org.cocos2d.j.c.c(0.0F, 0.0F);
		this.lastTouchTime = System.currentTimeMillis();


		// Board values are read only when currentScene, currentLevel and its board node all exist;
		// otherwise boardPosition gets the -111111 sentinel and dragStartValue keeps -11111.
		if (HelloWorld.currentScene != null && HelloWorld.currentLevel != null) {
			if (HelloWorld.currentLevel.getBoardNode() != null) {
				this.boardPosition = org.cocos2d.j.c.c(HelloWorld.currentLevel.getBoardNode().B().a, HelloWorld.currentLevel.getBoardNode().B().b + 1.0F);
				// Sits just above the level's fitScale; for example 0.75 gives 0.76.
				this.dragStartValue = HelloWorld.currentLevel.fitScale + 0.01F;
			} else {
				this.boardPosition = org.cocos2d.j.c.c(-111111.0F, -111111.0F);
			}
		} else {
			this.boardPosition = org.cocos2d.j.c.c(-111111.0F, -111111.0F);
		}
	}


}
