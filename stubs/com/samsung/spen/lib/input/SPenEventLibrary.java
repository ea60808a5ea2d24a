/*
 * Stand-in for the pen input library's capability checks, which ask the pen device. Hover
 * listeners exist from Android 4.0 (API 14) on, and the stand-in device supports hover icons.
 */
package com.samsung.spen.lib.input;

import android.content.Context;
import android.os.Build;

public class SPenEventLibrary {
    public static boolean isHoverListenerSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isHoverIconSupport(Context context) {
        return true;
    }
}
