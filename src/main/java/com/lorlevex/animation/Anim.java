/*
 * Defines eight slide animations, each holding X and Y start and end deltas and a 500 ms duration.
 * Each IN entry starts at 100 or -100 on one axis and ends at 0; each OUT entry starts at 0 and
 * ends at 100 or -100.
 */
package com.lorlevex.animation;

public enum Anim{

	/**
	 * For example, SLIDE_BOTTOM_IN keeps X at 0 and moves Y from 100 to 0.
	 */
	SLIDE_BOTTOM_IN (0, 0, 100, 0, 500),
	SLIDE_BOTTOM_OUT(0, 0, 0, 100, 500),
	SLIDE_LEFT_IN (-100, 0, 0, 0, 500),
	SLIDE_LEFT_OUT (0, -100, 0, 0, 500),
	SLIDE_RIGHT_IN (100, 0, 0, 0, 500),
	SLIDE_RIGHT_OUT (0, 100, 0, 0, 500),
	SLIDE_TOP_IN (0, 0, -100, 0, 500),
	SLIDE_TOP_OUT (0, 0, 0, -100, 500),	
	
	;

	private int fromXDelta;
	private int toXDelta;
	private int fromYDelta;
	private int toYDelta;
	private int duration;


	/**
	 * Arguments come in the order fromX, toX, fromY, toY, duration, matching the getters.
	 */
	private Anim(int fromXDelta, int toXDelta, int fromYDelta, int toYDelta, int duration){
		this.fromXDelta 	= fromXDelta;
		this.toXDelta 		= toXDelta;
		this.fromYDelta 	= fromYDelta;
		this.toYDelta 		= toYDelta;
		this.duration 		= duration;
	}


	public final int getFromXDelta() {
		return fromXDelta;
	}

	public final int getToXDelta() {
		return toXDelta;
	}

	public final int getFromYDelta() {
		return fromYDelta;
	}

	public final int getToYDelta() {
		return toYDelta;
	}

	public final int getDuration() {
		return duration;
	}
	
	
	
}
