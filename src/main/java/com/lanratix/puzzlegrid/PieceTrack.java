/*
 * Records one touch pointer's start time and point; target starts as the same object as origin, so
 * editing one in place changes both until target is reassigned.
 */
package com.lanratix.puzzlegrid;

public final class PieceTrack {
	public int pointerIndex;
	public int rank;
	public int hits;
	public long lastTime;
	public long startTime;
	public org.cocos2d.j.c target;
	public org.cocos2d.j.c origin;

	public PieceTrack(long sTime, int pointerIndex, org.cocos2d.j.c startPoint) {
		startTime = sTime;
		lastTime = sTime;
		this.pointerIndex = pointerIndex;
		hits = 0;
		rank = 0;
		origin = startPoint;
		target = origin;
	}
}
