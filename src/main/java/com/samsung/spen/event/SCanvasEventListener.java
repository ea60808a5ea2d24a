/*
 * Declares callbacks for object changes, object and stroke-point drawing, canvas bitmap data
 * requests, the historical-event setting for strokes, and selected-object list updates.
 */
package com.samsung.spen.event;

import com.samsung.samm.common.SObject;

public interface SCanvasEventListener
{

    public abstract boolean onChangeObject(SObject object);

    public abstract boolean onDrawObject(SObject object, boolean redraw);

    public abstract boolean onDrawSAMMStrokePoint(int type, float x, float y, float pressure, int color, long timeMs, long eventTimeMs);

    public abstract byte[] onGetSCanvasBitmapData();

    public abstract void onSetUsingHistoricalEventForStroke(boolean enabled);

    public abstract void onUpdateSelectedObjectList();
}
