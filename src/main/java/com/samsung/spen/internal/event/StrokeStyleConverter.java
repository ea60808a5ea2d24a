/*
 * Identity mapping: toPenType returns its argument, so style 4 gives pen type 4.
 */
package com.samsung.spen.internal.event;

public class StrokeStyleConverter {
	/**
	 * Stroke styles and pen types share their numbers; 4 is the eraser.
	 */
	public static int toPenType(int strokeStyle) {
		return strokeStyle;
	}
}
