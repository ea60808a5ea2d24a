/*
 * Stand-in for the pen device's hover icon service, which the real library reaches by
 * reflection. The stand-in device has no pointer to change: it numbers each custom icon and
 * writes every icon change to the log.
 */
package com.samsung.spen.lib.input.core;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

public class HoverIconController {
    private static final String TAG = "HoverIconController";
    private static HoverIconController instance = null;
    private int lastCustomIconId = 0;

    public static HoverIconController getInstance() {
        if (instance == null) {
            instance = new HoverIconController();
        }
        return instance;
    }

    public int setCustomHoveringIcon(int type, Drawable icon) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        lastCustomIconId++;
        Log.i(TAG, "custom icon " + lastCustomIconId + " set: type " + type + ", "
                + icon.getIntrinsicWidth() + "x" + icon.getIntrinsicHeight());
        return lastCustomIconId;
    }

    public void setHoveringIcon(int iconId) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Log.i(TAG, "icon " + iconId + " set");
    }

    public void removeCustomHoveringIcon(int iconId) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Log.i(TAG, "custom icon " + iconId + " removed");
    }
}
