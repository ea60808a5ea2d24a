/*
 * Immutable value: style, width and colour are stored as given, with no range checks, and read
 * back through getters.
 */
package com.samsung.spen.settings;

/**
 * Pen or eraser settings: stroke style, width and colour.
 */
public class SettingStrokeInfo {
	/**
	 * Style numbers match pen types, since StrokeStyleConverter returns them unchanged.
	 */
	private int strokeStyle;
	private float strokeWidth;
	private int strokeColor;

	public SettingStrokeInfo(int strokeStyle, float strokeWidth, int strokeColor) {
		this.strokeStyle = strokeStyle;
		this.strokeWidth = strokeWidth;
		this.strokeColor = strokeColor;
	}

	public int getStrokeStyle() {
		return this.strokeStyle;
	}

	public float getStrokeWidth() {
		return this.strokeWidth;
	}

	public int getStrokeColor() {
		return this.strokeColor;
	}
}
