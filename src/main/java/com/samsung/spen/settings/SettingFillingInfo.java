/*
 * Immutable: the colour int is set once in the constructor and returned unchanged.
 */
package com.samsung.spen.settings;

/**
 * Filling settings: the filling colour.
 */
public class SettingFillingInfo {
	private int fillingColor;

	public SettingFillingInfo(int fillingColor) {
		this.fillingColor = fillingColor;
	}

	public int getFillingColor() {
		return this.fillingColor;
	}
}
