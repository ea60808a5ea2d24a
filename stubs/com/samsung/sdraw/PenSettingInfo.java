/*
 * Stand-in for the drawing engine's pen settings, which are not rebuilt here. It keeps a width,
 * alpha and colour for each pen type, and the eraser width, which pen type 4 (the eraser) uses.
 */
package com.samsung.sdraw;

import android.util.SparseIntArray;

public class PenSettingInfo {
    private static final int ERASER = 4;
    private int penType = 0;
    private int eraserWidth = 1;
    private final SparseIntArray penWidths = new SparseIntArray();
    private final SparseIntArray penAlphas = new SparseIntArray();
    private final SparseIntArray penColors = new SparseIntArray();

    public void setPenType(int penType) {
        this.penType = penType;
    }

    public void setPenWidth(int width) {
        setPenWidth(penType, width);
    }

    public void setPenWidth(int penType, int width) {
        penWidths.put(penType, width);
    }

    public void setEraserWidth(int width) {
        eraserWidth = width;
    }

    public void setPenAlpha(int alpha) {
        setPenAlpha(penType, alpha);
    }

    public void setPenAlpha(int penType, int alpha) {
        penAlphas.put(penType, alpha);
    }

    public void setPenColor(int color) {
        setPenColor(penType, color);
    }

    public void setPenColor(int penType, int color) {
        penColors.put(penType, color);
    }

    int getWidth() {
        return penType == ERASER ? eraserWidth : penWidths.get(penType, 1);
    }

    int getAlpha() {
        return penAlphas.get(penType, 255);
    }

    int getColor() {
        return penColors.get(penType);
    }
}
