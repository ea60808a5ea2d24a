/*
 * Declares a canvas contract that adds event, file-process and SammLib wiring, plus bitmap access,
 * to the object-drawing methods inherited from SObjectHandler.
 */
package com.samsung.spen.canvas;

import android.graphics.Bitmap;

import com.samsung.samm.lib.SammLib;
import com.samsung.spen.event.SCanvasEventListener;
import com.samsung.spensdk.applistener.FileProcessListener;

public interface SCanvasController extends SObjectHandler
{

    public abstract void setEventListener(SCanvasEventListener listener);

    public abstract void setFileProcessListener(FileProcessListener listener);

    /**
     * Gives the canvas image as raw bytes, beside the Bitmap form below.
     */
    public abstract byte[] getBitmapData();

    public abstract Bitmap getBitmap();

    public abstract void setUsingHistoricalEvent(boolean enabled);

    public abstract void setSammLib(SammLib sammLib);
}
