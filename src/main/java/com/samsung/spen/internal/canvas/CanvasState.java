/*
 * Immutable value: the three fields are set once in the constructor and only read through getters.
 */
package com.samsung.spen.internal.canvas;

/**
 * Canvas mode (10 and 11 stroke, 12 text, 14 filling) and whether the eraser or the colour
 * picker is on.
 */
public class CanvasState {
	private int canvasMode;
	private boolean eraserMode;
	private boolean colorPickerMode;

	public CanvasState(int canvasMode, boolean eraserMode, boolean colorPickerMode) {
		this.canvasMode = canvasMode;
		this.eraserMode = eraserMode;
		this.colorPickerMode = colorPickerMode;
	}

	/**
	 * Returns the mode number as given; the constructor does not check it against the listed
	 * modes.
	 */
	public int getCanvasMode() {
		return this.canvasMode;
	}

	public boolean isEraserMode() {
		return this.eraserMode;
	}

	public boolean isColorPickerMode() {
		return this.colorPickerMode;
	}
}
