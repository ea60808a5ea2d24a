/*
 * Declares object change, object draw and single stroke-point draw operations, each returning a
 * boolean result.
 */
package com.samsung.spen.canvas;

import com.samsung.samm.common.SObject;

public interface SObjectHandler
{

    public abstract boolean changeObject(SObject object);

    public abstract boolean drawObject(SObject object);

    public abstract boolean drawStrokePoint(int type, float x, float y, float pressure, int color, long timeMs, long eventTimeMs);
}
